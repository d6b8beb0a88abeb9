/*
 * Holds typed references to the views of the activity_vrt_forgot_password layout, whose root is a
 * ScrollView. Either inflate overload loads the layout and hands its root to bind. bind looks up
 * each required child by id and builds the binding only if every lookup succeeds; otherwise it
 * throws, naming the first missing id. The root ScrollView also serves as vrtloginLayoutContainer,
 * so that field and getRoot return the same view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import login.R;

/**
 * Typed references to the views of activity_vrt_forgot_password; made by bind only once every view is there.
 */
public final class ActivityVrtForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText vrtloginEditEmail;

  @NonNull
  public final TextInputLayout vrtloginInputEmail;

  /**
   * Same object as rootView: bind assigns the cast root to it instead of looking it up by id.
   */
  @NonNull
  public final ScrollView vrtloginLayoutContainer;

  private ActivityVrtForgotPasswordBinding(@NonNull ScrollView rootView, @NonNull ImageButton backButton, @NonNull Button cancelButton, @NonNull Button submitButton, @NonNull TextInputEditText vrtloginEditEmail, @NonNull TextInputLayout vrtloginInputEmail, @NonNull ScrollView vrtloginLayoutContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.submitButton = submitButton;
    this.vrtloginEditEmail = vrtloginEditEmail;
    this.vrtloginInputEmail = vrtloginInputEmail;
    this.vrtloginLayoutContainer = vrtloginLayoutContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVrtForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to resolve against, and the root
    // is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVrtForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps root as the layout's own root, since inflating
    // with true would return parent; a given parent still supplies layout params, and
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_vrt_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVrtForgotPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id holds the id of the latest lookup, so a break out of this block leaves it naming the
    // first view not found, checked in the order back, cancel, submit, edit, input.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.submit_button;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.vrtlogin_edit_email;
      TextInputEditText vrtloginEditEmail = rootView.findViewById(id);
      if (vrtloginEditEmail == null) {
        break missingId;
      }

      id = R.id.vrtlogin_input_email;
      TextInputLayout vrtloginInputEmail = rootView.findViewById(id);
      if (vrtloginInputEmail == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the inflated root is a ScrollView.
      ScrollView vrtloginLayoutContainer = (ScrollView) rootView;

      return new ActivityVrtForgotPasswordBinding((ScrollView) rootView, backButton, cancelButton, submitButton, vrtloginEditEmail, vrtloginInputEmail, vrtloginLayoutContainer);
    }
    // getResourceName gives the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
