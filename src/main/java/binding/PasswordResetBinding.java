/*
 * Gives typed access to the views of the password reset layout, following the same
 * inflate-then-bind path as the login binding: inflate loads LayoutIds.activity_password_reset,
 * optionally attaches it and passes the root to bind. bind requires the cancel button, two action
 * buttons, the profile image and two text views, and builds the binding only if all are present.
 * The root must be a ScrollView, used both by getRoot and as the container field.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.footer.LayoutIds;
import app.footer.ViewIds;

public final class PasswordResetBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final ImageButton buttonCancel;

  @NonNull
  public final Button buttonRequestagain;

  @NonNull
  public final Button buttonReturn;

  /**
   * Set by bind to the root view itself, so this field and rootView are one object.
   */
  @NonNull
  public final ScrollView vrtloginLayoutContainer;

  public PasswordResetBinding(@NonNull ScrollView rootView, @NonNull ImageButton buttonCancel,
      @NonNull Button buttonRequestagain, @NonNull Button buttonReturn,
      @NonNull ImageView imageVrtprofile, @NonNull ScrollView layoutContainer,
      @NonNull TextView textForgotten, @NonNull TextView textResult) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonRequestagain = buttonRequestagain;
    this.buttonReturn = buttonReturn;
    this.vrtloginLayoutContainer = layoutContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.activity_password_reset, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordResetBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; a missing one breaks out with its id set.
    int id;
    // Each break skips the constructor and leaves id naming the first view not found; if the
    // result text is the only one missing, vrtlogin_text_result is reported.
    missingId: {
      id = ViewIds.vrtlogin_button_cancel;
      ImageButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_requestagain;
      Button buttonRequestagain = rootView.findViewById(id);
      if (buttonRequestagain == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_button_return;
      Button buttonReturn = rootView.findViewById(id);
      if (buttonReturn == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_image_vrtprofile;
      ImageView imageVrtprofile = rootView.findViewById(id);
      if (imageVrtprofile == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails here with ClassCastException, before the two text
      // views are looked up.
      ScrollView layoutContainer = (ScrollView) rootView;

      id = ViewIds.vrtlogin_text_forgotten;
      TextView textForgotten = rootView.findViewById(id);
      if (textForgotten == null) {
        break missingId;
      }

      id = ViewIds.vrtlogin_text_result;
      TextView textResult = rootView.findViewById(id);
      if (textResult == null) {
        break missingId;
      }

      return new PasswordResetBinding((ScrollView) rootView, buttonCancel, buttonRequestagain,
          buttonReturn, imageVrtprofile, layoutContainer, textForgotten, textResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception means bind never returns a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
