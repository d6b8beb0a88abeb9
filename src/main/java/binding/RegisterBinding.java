/*
 * Gives typed access to the views of the registration layout. Either inflate overload loads
 * LayoutIds.activity_register and passes its root to bind, and bind can also be called directly on
 * an existing tree. bind looks up every required id in a fixed order and builds the binding only
 * when all are present, otherwise throwing with the first missing id. The root must be a
 * ScrollView, which doubles as the container field, and the StepProgress view is found under the
 * vrtlogin_stepprogress_passwordstrength id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.footer.LayoutIds;
import app.footer.ViewIds;

import be.zaltator.login.ui.StepProgress;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RegisterBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final Button buttonHasprofilealready;

  @NonNull
  public final Button buttonRegister;

  /**
   * The three text inputs and their layouts keep the vrtlogin prefix of their ids as field names;
   * the constructor parameters for the same views drop it.
   */
  @NonNull
  public final TextInputEditText vrtloginEditConfirmpassword;

  @NonNull
  public final TextInputEditText vrtloginEditEmail;

  @NonNull
  public final TextInputEditText vrtloginEditPassword;

  @NonNull
  public final TextInputLayout vrtloginInputConfirmpassword;

  @NonNull
  public final TextInputLayout vrtloginInputEmail;

  @NonNull
  public final TextInputLayout vrtloginInputPassword;

  @NonNull
  public final TextView labelPasswordrequirements;

  @NonNull
  public final LinearLayout vrtloginLayoutButtons;

  /**
   * When built through bind this is the root view itself, not a separate child.
   */
  @NonNull
  public final ScrollView vrtloginLayoutContainer;

  /**
   * Typed as StepProgress, so the layout must declare that class under this id or the assignment
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final StepProgress stepProgress;

  /**
   * Takes every required view in the same order bind looks them up and passes them; a direct
   * caller must keep that order, because many parameters are TextViews and a swap between them
   * still compiles.
   */
  public RegisterBinding(@NonNull ScrollView rootView, @NonNull ImageButton buttonCancel,
      @NonNull Button buttonHasprofilealready, @NonNull Button buttonRegister,
      @NonNull TextInputEditText editConfirmpassword, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editPassword, @NonNull ImageView imageVrtprofile,
      @NonNull TextInputLayout inputConfirmpassword, @NonNull TextInputLayout inputEmail,
      @NonNull TextInputLayout inputPassword, @NonNull TextView labelBenefit1,
      @NonNull TextView labelBenefit2, @NonNull TextView labelBenefit3,
      @NonNull TextView labelConfirmpassword, @NonNull TextView labelEmail,
      @NonNull TextView labelExplain, @NonNull TextView labelOr, @NonNull TextView labelPassword,
      @NonNull TextView labelPasswordrequirements, @NonNull LinearLayout layoutButtons,
      @NonNull ScrollView layoutContainer, @NonNull StepProgress stepProgress,
      @NonNull TextView textNoposting, @NonNull TextView textRegister) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonHasprofilealready = buttonHasprofilealready;
    this.buttonRegister = buttonRegister;
    this.vrtloginEditConfirmpassword = editConfirmpassword;
    this.vrtloginEditEmail = editEmail;
    this.vrtloginEditPassword = editPassword;
    this.vrtloginInputConfirmpassword = inputConfirmpassword;
    this.vrtloginInputEmail = inputEmail;
    this.vrtloginInputPassword = inputPassword;
    this.labelPasswordrequirements = labelPasswordrequirements;
    this.vrtloginLayoutButtons = layoutButtons;
    this.vrtloginLayoutContainer = layoutContainer;
    this.stepProgress = stepProgress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the binding detached; the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the layout root itself; a given parent only
    // provides layout params until the explicit addView below.
    View root = inflater.inflate(LayoutIds.activity_register, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true and parent is null.
      parent.addView(root);
    }
    // The root is already attached when bind runs, so a missing view leaves it in the parent while
    // the exception propagates.
    return bind(root);
  }

  @NonNull
  public static RegisterBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out with its id set.
    int id;
    // Every lookup that finds nothing breaks out of this block, so the constructor call at its end
    // runs only when all views exist; with vrtlogin_label_benefit2 and vrtlogin_text_register both
    // absent, lookup stops at benefit2 and only that id is reported.
    missingId: {
      id = ViewIds.vrtlogin_button_cancel;
      ImageButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_hasprofilealready;
      Button buttonHasprofilealready = rootView.findViewById(id);
      if (buttonHasprofilealready == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_register;
      Button buttonRegister = rootView.findViewById(id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_edit_confirmpassword;
      TextInputEditText editConfirmpassword = rootView.findViewById(id);
      if (editConfirmpassword == null) {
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

      id = ViewIds.vrtlogin_input_confirmpassword;
      TextInputLayout inputConfirmpassword = rootView.findViewById(id);
      if (inputConfirmpassword == null) {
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

      id = ViewIds.vrtlogin_label_benefit1;
      TextView labelBenefit1 = rootView.findViewById(id);
      if (labelBenefit1 == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_benefit2;
      TextView labelBenefit2 = rootView.findViewById(id);
      if (labelBenefit2 == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_benefit3;
      TextView labelBenefit3 = rootView.findViewById(id);
      if (labelBenefit3 == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_confirmpassword;
      TextView labelConfirmpassword = rootView.findViewById(id);
      if (labelConfirmpassword == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_email;
      TextView labelEmail = rootView.findViewById(id);
      if (labelEmail == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_label_explain;
      TextView labelExplain = rootView.findViewById(id);
      if (labelExplain == null) {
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

      id = ViewIds.vrtlogin_label_passwordrequirements;
      TextView labelPasswordrequirements = rootView.findViewById(id);
      if (labelPasswordrequirements == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_layout_buttons;
      LinearLayout layoutButtons = rootView.findViewById(id);
      if (layoutButtons == null) {
        break missingId;
      }

      // The container is the root cast to ScrollView with no null check; a root of another type
      // throws ClassCastException here, before stepProgress and the two text views are looked up,
      // so their missing ids are never reported.
      ScrollView layoutContainer = (ScrollView) rootView;

      id = ViewIds.vrtlogin_stepprogress_passwordstrength;
      StepProgress stepProgress = rootView.findViewById(id);
      if (stepProgress == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_text_noposting;
      TextView textNoposting = rootView.findViewById(id);
      if (textNoposting == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_text_register;
      TextView textRegister = rootView.findViewById(id);
      if (textRegister == null) {
        break missingId;
      }

      // The root is cast again for the first argument, so rootView and the container field hold
      // the same object.
      return new RegisterBinding((ScrollView) rootView, buttonCancel, buttonHasprofilealready,
          buttonRegister, editConfirmpassword, editEmail, editPassword, imageVrtprofile,
          inputConfirmpassword, inputEmail, inputPassword, labelBenefit1, labelBenefit2,
          labelBenefit3, labelConfirmpassword, labelEmail, labelExplain, labelOr, labelPassword,
          labelPasswordrequirements, layoutButtons, layoutContainer, stepProgress, textNoposting,
          textRegister);
    }
    // Resolves the id to its full resource name through the root's resources so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
