/*
 * Holds typed references to the views of the player_controls layout, whose root is a merge tag, so
 * the controls sit directly inside a caller-supplied parent and have no root of their own. inflate
 * adds the layout's views into parent and binds against parent itself; bind can also be called on
 * a view that already holds those views. bind looks up all 21 views in a fixed order and builds
 * the binding only once every one is found; otherwise it throws, naming the first absent id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import be.zaltator.player.lib.ui.elements.ForwardBackwardButton;
import be.zaltator.player.lib.ui.elements.Icon;
import be.zaltator.player.lib.ui.elements.PlayPauseButton;
import be.zaltator.player.lib.ui.elements.TopBottomButton;

import resource.R;

/**
 * Typed references to the views of player_controls; made by bind only once every view is there.
 */
public final class PlayerControlsBinding implements ViewBinding {
  /**
   * A plain View and not a layout type, because it is whatever parent or view bind was given, and
   * it is never cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ForwardBackwardButton backward;

  /**
   * Typed as ViewGroup, so the view with id cast_container must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final ViewGroup castContainer;

  @NonNull
  public final View clickBlocker;

  @NonNull
  public final View container;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView duration;

  @NonNull
  public final View eventButton;

  @NonNull
  public final ForwardBackwardButton forward;

  @NonNull
  public final TopBottomButton fullscreen;

  @NonNull
  public final View live;

  @NonNull
  public final View loading;

  @NonNull
  public final Icon playPause;

  @NonNull
  public final PlayPauseButton playPauseOverlay;

  @NonNull
  public final SeekBar progress;

  @NonNull
  public final View skipTrailer;

  @NonNull
  public final TextView skipTrailerLabel;

  @NonNull
  public final TopBottomButton subtitles;

  @NonNull
  public final TextView time;

  @NonNull
  public final View timeInfo;

  @NonNull
  public final TextView title;

  private PlayerControlsBinding(@NonNull View rootView, @NonNull View background, @NonNull ForwardBackwardButton backward, @NonNull ViewGroup castContainer, @NonNull View clickBlocker, @NonNull View container, @NonNull View divider, @NonNull TextView duration, @NonNull View eventButton, @NonNull ForwardBackwardButton forward, @NonNull TopBottomButton fullscreen, @NonNull View live, @NonNull View loading, @NonNull Icon playPause, @NonNull PlayPauseButton playPauseOverlay, @NonNull SeekBar progress, @NonNull View skipTrailer, @NonNull TextView skipTrailerLabel, @NonNull TopBottomButton subtitles, @NonNull TextView time, @NonNull View timeInfo, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.backward = backward;
    this.castContainer = castContainer;
    this.clickBlocker = clickBlocker;
    this.container = container;
    this.divider = divider;
    this.duration = duration;
    this.eventButton = eventButton;
    this.forward = forward;
    this.fullscreen = fullscreen;
    this.live = live;
    this.loading = loading;
    this.playPause = playPause;
    this.playPauseOverlay = playPauseOverlay;
    this.progress = progress;
    this.skipTrailer = skipTrailer;
    this.skipTrailerLabel = skipTrailerLabel;
    this.subtitles = subtitles;
    this.time = time;
    this.timeInfo = timeInfo;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout's root is a merge, so its views go straight into parent, which is also the root.
   */
  @NonNull
  public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // @NonNull is only an annotation, so this check makes a null parent fail here with the message
    // parent and not inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which a merge root requires; the views become
    // parent's children and no wrapper view is created.
    inflater.inflate(R.layout.player_controls, parent);
    // Binds against parent, so lookups search all of parent's descendants, and if parent already
    // holds other views with these ids, findViewById returns the first match it finds; parent also
    // becomes getRoot.
    return bind(parent);
  }

  @NonNull
  public static PlayerControlsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so on a break it names the missing view; lookups run
    // in the order listed here, background first and title last, so the earliest missing one is
    // reported.
    missingId: {
      id = R.id.background;
      View background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.backward;
      // A view found under backward that is not a ForwardBackwardButton makes the implicit cast
      // throw ClassCastException instead of breaking to the missing-id message; the same holds for
      // every typed lookup here.
      ForwardBackwardButton backward = rootView.findViewById(id);
      if (backward == null) {
        break missingId;
      }

      id = R.id.cast_container;
      ViewGroup castContainer = rootView.findViewById(id);
      if (castContainer == null) {
        break missingId;
      }

      id = R.id.click_blocker;
      View clickBlocker = rootView.findViewById(id);
      if (clickBlocker == null) {
        break missingId;
      }

      id = R.id.container;
      View container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.event_button;
      View eventButton = rootView.findViewById(id);
      if (eventButton == null) {
        break missingId;
      }

      id = R.id.forward;
      ForwardBackwardButton forward = rootView.findViewById(id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.fullscreen;
      TopBottomButton fullscreen = rootView.findViewById(id);
      if (fullscreen == null) {
        break missingId;
      }

      id = R.id.live;
      View live = rootView.findViewById(id);
      if (live == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.play_pause;
      Icon playPause = rootView.findViewById(id);
      if (playPause == null) {
        break missingId;
      }

      id = R.id.play_pause_overlay;
      PlayPauseButton playPauseOverlay = rootView.findViewById(id);
      if (playPauseOverlay == null) {
        break missingId;
      }

      id = R.id.progress;
      SeekBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.skip_trailer;
      View skipTrailer = rootView.findViewById(id);
      if (skipTrailer == null) {
        break missingId;
      }

      id = R.id.skip_trailer_label;
      TextView skipTrailerLabel = rootView.findViewById(id);
      if (skipTrailerLabel == null) {
        break missingId;
      }

      id = R.id.subtitles;
      TopBottomButton subtitles = rootView.findViewById(id);
      if (subtitles == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.time_info;
      View timeInfo = rootView.findViewById(id);
      if (timeInfo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is passed through uncast, so any view type can serve as the root as long as all
      // 21 ids are found under it.
      return new PlayerControlsBinding(rootView, background, backward, castContainer, clickBlocker, container, divider, duration, eventButton, forward, fullscreen, live, loading, playPause, playPauseOverlay, progress, skipTrailer, skipTrailerLabel, subtitles, time, timeInfo, title);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
