/*
 * Binds the top_bottom_button layout: a LinearLayout root holding an Icon with id icon_view and
 * two plain views with ids indicator_bottom and indicator_top. inflate loads the layout detached,
 * attaches it to parent when asked, and passes the root to bind. bind checks the three ids in that
 * order and throws NullPointerException naming the first one missing, so no binding ever has a
 * null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import be.zaltator.player.lib.ui.elements.Icon;

import resource.R;

/**
 * Typed references to the views of top_bottom_button; made by bind only once every view is there.
 */
public final class TopBottomButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Icon iconView;

  @NonNull
  public final View indicatorBottom;

  @NonNull
  public final View indicatorTop;

  private TopBottomButtonBinding(@NonNull LinearLayout rootView, @NonNull Icon iconView, @NonNull View indicatorBottom, @NonNull View indicatorTop) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.indicatorBottom = indicatorBottom;
    this.indicatorTop = indicatorTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopBottomButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflating so bind sees the layout root and not parent; true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.top_bottom_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopBottomButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon_view;
      Icon iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.indicator_bottom;
      View indicatorBottom = rootView.findViewById(id);
      if (indicatorBottom == null) {
        break missingId;
      }

      id = R.id.indicator_top;
      View indicatorTop = rootView.findViewById(id);
      if (indicatorTop == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new TopBottomButtonBinding((LinearLayout) rootView, iconView, indicatorBottom, indicatorTop);
    }
    // Only reached through a break, with id still set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
