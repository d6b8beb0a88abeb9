/*
 * Binds the forward_backward_button layout: a FrameLayout root holding an Icon under id button and
 * a TextView under id label. inflate loads the layout detached, optionally adds it to parent, and
 * passes it to bind, which throws naming the first absent id before any binding exists.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.zaltator.player.lib.ui.elements.Icon;

import resource.R;

/**
 * Typed references to the views of forward_backward_button; made by bind only once every view is there.
 */
public final class ForwardBackwardButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Icon button;

  @NonNull
  public final TextView label;

  private ForwardBackwardButtonBinding(@NonNull FrameLayout rootView, @NonNull Icon button, @NonNull TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForwardBackwardButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so bind receives its root and not parent; parent, if given,
    // only supplies layout params, and attachToParent true requires it to be non-null.
    View root = inflater.inflate(R.layout.forward_backward_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForwardBackwardButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Icon button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ForwardBackwardButtonBinding((FrameLayout) rootView, button, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
