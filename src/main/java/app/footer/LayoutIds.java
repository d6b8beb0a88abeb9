/*
 * Gives each layout resource id of this package's R class a public constant of the same name, to
 * pass to an inflater.
 */
package app.footer;

/**
 * The layouts of the sign-in screens.
 */
public final class LayoutIds {
  public static final int activity_login = R.layout.activity_login;
  public static final int activity_password_reset = R.layout.activity_password_reset;
  public static final int activity_register = R.layout.activity_register;
  public static final int view_image_footer_logo = R.layout.view_image_footer_logo;
  public static final int view_layout_apps_footer = R.layout.view_layout_apps_footer;
}
