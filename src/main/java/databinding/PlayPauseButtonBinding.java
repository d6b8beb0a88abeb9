/*
 * Binds the play_pause_button layout, whose FrameLayout root must contain an Icon with id button.
 * inflate loads it detached, adds it to parent when asked, and hands the root to bind, which
 * throws NullPointerException naming the id if the icon is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.zaltator.player.lib.ui.elements.Icon;

import resource.R;

/**
 * Typed references to the views of play_pause_button; made by bind only once every view is there.
 */
public final class PlayPauseButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Icon button;

  private PlayPauseButtonBinding(@NonNull FrameLayout rootView, @NonNull Icon button) {
    this.rootView = rootView;
    this.button = button;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayPauseButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root; adding to parent happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.play_pause_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayPauseButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Icon button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the root is not a FrameLayout.
      return new PlayPauseButtonBinding((FrameLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
