/*
 * Gives each colour resource id of this package's R class a public constant of the same name. The
 * values are resource ids, not colours, so they need a Context to resolve.
 */
package app.footer;

/**
 * The colours of the password strength meter and the sign-in footer.
 */
public final class ColorIds {
  public static final int vrtlogin_darkblue_footer = R.color.vrtlogin_darkblue_footer;
  public static final int vrtlogin_strength_background = R.color.vrtlogin_strength_background;
  public static final int vrtlogin_strength_bad = R.color.vrtlogin_strength_bad;
  public static final int vrtlogin_strength_poor = R.color.vrtlogin_strength_poor;
  public static final int vrtlogin_strength_okay = R.color.vrtlogin_strength_okay;
  public static final int vrtlogin_strength_great = R.color.vrtlogin_strength_great;
}
