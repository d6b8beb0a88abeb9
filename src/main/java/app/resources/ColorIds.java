/*
 * Copies the two button icon colour ids from R into plain int constants of this package.
 */
package app.resources;

import resource.R;

/**
 * The colours of the player controls' buttons.
 */
public final class ColorIds {
  public static final int player_video_controls_button_icon_color_active = R.color.player_video_controls_button_icon_color_active;
  public static final int player_video_controls_button_icon_color_default = R.color.player_video_controls_button_icon_color_default;
}
