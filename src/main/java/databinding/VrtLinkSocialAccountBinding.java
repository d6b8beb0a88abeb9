/*
 * Holds typed references to the vrt_link_social_account layout, whose root is a ScrollView. Both
 * inflate overloads pass the loaded root to bind, which finds thirteen child views by id and
 * builds the binding only if every one is present; otherwise it throws NullPointerException naming
 * the first missing id. The fourteenth public field, vrtloginLayoutContainer, is the root itself
 * and not a looked-up child, so it and getRoot return the same ScrollView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import login.R;

/**
 * Typed references to the views of vrt_link_social_account; made by bind only once every view is there.
 */
public final class VrtLinkSocialAccountBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton backButton;

  /**
   * A plain EditText, while the password field below is a TextInputEditText inside a
   * TextInputLayout; bind's implicit casts require these exact types or their subtypes.
   */
  @NonNull
  public final EditText emailField;

  @NonNull
  public final LinearLayout emailPasswordForm;

  @NonNull
  public final TextView explainText;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final Button unsupportedActionButton;

  @NonNull
  public final TextView unsupportedText;

  @NonNull
  public final Button vrtloginButtonEmailpass;

  @NonNull
  public final TextInputEditText vrtloginEditPassword;

  @NonNull
  public final TextInputLayout vrtloginInputPassword;

  /**
   * Assigned the cast root in bind and never looked up by id, so it is the same object as
   * rootView.
   */
  @NonNull
  public final ScrollView vrtloginLayoutContainer;

  /**
   * Typed LinearLayout, so the view with id vrtlogin_social_button must be a LinearLayout, or the
   * lookup's cast throws ClassCastException.
   */
  @NonNull
  public final LinearLayout vrtloginSocialButton;

  private VrtLinkSocialAccountBinding(@NonNull ScrollView rootView, @NonNull ImageButton backButton, @NonNull EditText emailField, @NonNull LinearLayout emailPasswordForm, @NonNull TextView explainText, @NonNull Button forgotPasswordButton, @NonNull ProgressBar progress, @NonNull Button skipButton, @NonNull Button unsupportedActionButton, @NonNull TextView unsupportedText, @NonNull Button vrtloginButtonEmailpass, @NonNull TextInputEditText vrtloginEditPassword, @NonNull TextInputLayout vrtloginInputPassword, @NonNull ScrollView vrtloginLayoutContainer, @NonNull LinearLayout vrtloginSocialButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.emailField = emailField;
    this.emailPasswordForm = emailPasswordForm;
    this.explainText = explainText;
    this.forgotPasswordButton = forgotPasswordButton;
    this.progress = progress;
    this.skipButton = skipButton;
    this.unsupportedActionButton = unsupportedActionButton;
    this.unsupportedText = unsupportedText;
    this.vrtloginButtonEmailpass = vrtloginButtonEmailpass;
    this.vrtloginEditPassword = vrtloginEditPassword;
    this.vrtloginInputPassword = vrtloginInputPassword;
    this.vrtloginLayoutContainer = vrtloginLayoutContainer;
    this.vrtloginSocialButton = vrtloginSocialButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static VrtLinkSocialAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have nothing to resolve against, and the
    // root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VrtLinkSocialAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so root is the layout's own root for bind, since attaching during inflate
    // would return parent; attachToParent true then adds it and requires a non-null parent.
    View root = inflater.inflate(R.layout.vrt_link_social_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VrtLinkSocialAccountBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that failed; views are
    // checked in declaration order, so when several are missing, only the first, starting from
    // back_button, is reported.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.email_field;
      EditText emailField = rootView.findViewById(id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.email_password_form;
      LinearLayout emailPasswordForm = rootView.findViewById(id);
      if (emailPasswordForm == null) {
        break missingId;
      }

      id = R.id.explain_text;
      TextView explainText = rootView.findViewById(id);
      if (explainText == null) {
        break missingId;
      }

      id = R.id.forgot_password_button;
      Button forgotPasswordButton = rootView.findViewById(id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.unsupported_action_button;
      Button unsupportedActionButton = rootView.findViewById(id);
      if (unsupportedActionButton == null) {
        break missingId;
      }

      id = R.id.unsupported_text;
      TextView unsupportedText = rootView.findViewById(id);
      if (unsupportedText == null) {
        break missingId;
      }

      id = R.id.vrtlogin_button_emailpass;
      Button vrtloginButtonEmailpass = rootView.findViewById(id);
      if (vrtloginButtonEmailpass == null) {
        break missingId;
      }

      id = R.id.vrtlogin_edit_password;
      TextInputEditText vrtloginEditPassword = rootView.findViewById(id);
      if (vrtloginEditPassword == null) {
        break missingId;
      }

      id = R.id.vrtlogin_input_password;
      TextInputLayout vrtloginInputPassword = rootView.findViewById(id);
      if (vrtloginInputPassword == null) {
        break missingId;
      }

      id = R.id.vrtlogin_social_button;
      LinearLayout vrtloginSocialButton = rootView.findViewById(id);
      if (vrtloginSocialButton == null) {
        break missingId;
      }

      // Not a lookup: the root itself is the container, and the cast throws ClassCastException
      // unless the layout's root is a ScrollView.
      ScrollView vrtloginLayoutContainer = (ScrollView) rootView;

      // rootView is cast again for the rootView field; both casts yield the same ScrollView.
      return new VrtLinkSocialAccountBinding((ScrollView) rootView, backButton, emailField, emailPasswordForm, explainText, forgotPasswordButton, progress, skipButton, unsupportedActionButton, unsupportedText, vrtloginButtonEmailpass, vrtloginEditPassword, vrtloginInputPassword, vrtloginLayoutContainer, vrtloginSocialButton);
    }
    // Reached only by a break; getResourceName turns the id into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
