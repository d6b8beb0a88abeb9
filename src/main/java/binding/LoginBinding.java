/*
 * Holds typed references to the views of the login layout so callers use fields instead of
 * repeated lookups. Either inflate overload loads LayoutIds.activity_login, can attach it to a
 * parent and then hands the root to bind, and bind can also be called directly on an existing view
 * tree. bind looks each required id up under the root in a fixed order and calls the constructor
 * only after every lookup succeeds. The root must be a NestedScrollView, which getRoot returns and
 * which is also stored as the layout container.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import app.footer.LayoutIds;
import app.footer.ViewIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final Button buttonEmailpass;

  @NonNull
  public final Button buttonNoprofileyet;

  @NonNull
  public final Button buttonPasswordforgotton;

  /**
   * Fields for the text inputs and their layouts keep the vrtlogin prefix of their ids, while the
   * matching constructor parameters drop it, so editEmail is stored here.
   */
  @NonNull
  public final TextInputEditText vrtloginEditEmail;

  @NonNull
  public final TextInputEditText vrtloginEditPassword;

  @NonNull
  public final TextInputLayout vrtloginInputEmail;

  @NonNull
  public final TextInputLayout vrtloginInputPassword;

  @NonNull
  public final TextView labelEmail;

  @NonNull
  public final TextView labelOr;

  @NonNull
  public final TextView labelPassword;

  @NonNull
  public final LinearLayout vrtloginLayoutButtons;

  /**
   * When built through bind this is the same object as rootView, because bind casts the root
   * itself instead of finding a child by id.
   */
  @NonNull
  public final NestedScrollView vrtloginLayoutContainer;

  @NonNull
  public final View lineOr;

  @NonNull
  public final CircularProgressIndicator loginProgress;

  public LoginBinding(@NonNull NestedScrollView rootView, @NonNull ImageButton buttonCancel,
      @NonNull Button buttonEmailpass, @NonNull Button buttonNoprofileyet,
      @NonNull Button buttonPasswordforgotton, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editPassword, @NonNull ImageView imageVrtprofile,
      @NonNull TextInputLayout inputEmail, @NonNull TextInputLayout inputPassword,
      @NonNull TextView labelEmail, @NonNull TextView labelOr, @NonNull TextView labelPassword,
      @NonNull LinearLayout layoutButtons, @NonNull NestedScrollView layoutContainer,
      @NonNull View lineOr, @NonNull CircularProgressIndicator loginProgress,
      @NonNull TextView textConnect, @NonNull TextView textNoposting) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonEmailpass = buttonEmailpass;
    this.buttonNoprofileyet = buttonNoprofileyet;
    this.buttonPasswordforgotton = buttonPasswordforgotton;
    this.vrtloginEditEmail = editEmail;
    this.vrtloginEditPassword = editPassword;
    this.vrtloginInputEmail = inputEmail;
    this.vrtloginInputPassword = inputPassword;
    this.labelEmail = labelEmail;
    this.labelOr = labelOr;
    this.labelPassword = labelPassword;
    this.vrtloginLayoutButtons = layoutButtons;
    this.vrtloginLayoutContainer = layoutContainer;
    this.lineOr = lineOr;
    this.loginProgress = loginProgress;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is not attached and gets no layout params from a
    // parent; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach set to false so the inflater returns the layout's own root rather than
    // the parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(LayoutIds.activity_login, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since a null one makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing the exception is thrown while
    // the root stays added to the parent.
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out with its id set.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call and leaving id
    // set to the first id not found; if both the email field and the progress indicator are
    // absent, lookup stops at vrtlogin_edit_email and only that id is reported.
    missingId: {
      id = ViewIds.vrtlogin_button_cancel;
      ImageButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_emailpass;
      Button buttonEmailpass = rootView.findViewById(id);
      if (buttonEmailpass == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_noprofileyet;
      Button buttonNoprofileyet = rootView.findViewById(id);
      if (buttonNoprofileyet == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_passwordforgotton;
      Button buttonPasswordforgotton = rootView.findViewById(id);
      if (buttonPasswordforgotton == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_edit_email;
      TextInputEditText editEmail = rootView.findViewById(id);
      if (editEmail == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_edit_password;
      TextInputEditText editPassword = rootView.findViewById(id);
      if (editPassword == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_image_vrtprofile;
      ImageView imageVrtprofile = rootView.findViewById(id);
      if (imageVrtprofile == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_input_email;
      TextInputLayout inputEmail = rootView.findViewById(id);
      if (inputEmail == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_input_password;
      TextInputLayout inputPassword = rootView.findViewById(id);
      if (inputPassword == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_email;
      TextView labelEmail = rootView.findViewById(id);
      if (labelEmail == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_or;
      TextView labelOr = rootView.findViewById(id);
      if (labelOr == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_password;
      TextView labelPassword = rootView.findViewById(id);
      if (labelPassword == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_layout_buttons;
      LinearLayout layoutButtons = rootView.findViewById(id);
      if (layoutButtons == null) {
        break missingId;
      }

      // The container needs no lookup or null check, but a root that is not a NestedScrollView
      // makes this cast throw ClassCastException before the remaining ids are checked.
      NestedScrollView layoutContainer = (NestedScrollView) rootView;

      id = ViewIds.vrtlogin_line_or;
      View lineOr = rootView.findViewById(id);
      if (lineOr == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_login_progress;
      CircularProgressIndicator loginProgress = rootView.findViewById(id);
      if (loginProgress == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_text_connect;
      TextView textConnect = rootView.findViewById(id);
      if (textConnect == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_text_noposting;
      TextView textNoposting = rootView.findViewById(id);
      if (textNoposting == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again here, so rootView and the
      // container field refer to the same object.
      return new LoginBinding((NestedScrollView) rootView, buttonCancel, buttonEmailpass,
          buttonNoprofileyet, buttonPasswordforgotton, editEmail, editPassword, imageVrtprofile,
          inputEmail, inputPassword, labelEmail, labelOr, labelPassword, layoutButtons,
          layoutContainer, lineOr, loginProgress, textConnect, textNoposting);
    }
    // Converts the numeric id back into its full resource name through the root's resources, so
    // the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
