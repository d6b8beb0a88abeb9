/*
 * Wraps the root FrameLayout of the activity_vrt_extend_scope layout: inflate builds the views and
 * hands the root to bind, which casts it and keeps it for getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import login.R;

/**
 * Typed reference to the root of activity_vrt_extend_scope.
 */
public final class ActivityVrtExtendScopeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityVrtExtendScopeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVrtExtendScopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVrtExtendScopeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating always passes false for attaching, so the parent only supplies layout params; the
    // view is added by hand below.
    View root = inflater.inflate(R.layout.activity_vrt_extend_scope, parent, false);
    if (attachToParent) {
      // With attachToParent set, parent must be non-null or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVrtExtendScopeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the given root is not a FrameLayout.
    return new ActivityVrtExtendScopeBinding((FrameLayout) rootView);
  }
}
