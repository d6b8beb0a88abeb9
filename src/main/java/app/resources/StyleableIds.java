/*
 * Copies the TopBottomButton styleable array and its two attribute indexes from R into constants
 * of this package.
 */
package app.resources;

import resource.R;

/**
 * The attributes of the player controls' TopBottomButton.
 */
public final class StyleableIds {
  public static final int[] TopBottomButton = R.styleable.TopBottomButton;
  /**
   * Each index points into the TopBottomButton array, as used when reading styled attributes.
   */
  public static final int TopBottomButton_align_indicator = R.styleable.TopBottomButton_align_indicator;
  public static final int TopBottomButton_icon_name = R.styleable.TopBottomButton_icon_name;
}
