package app.footer;

/**
 * The layouts of the sign-in screens.
 */
public final class LayoutIds {
  public static final int activity_login = R.layout.activity_login;
  public static final int activity_password_reset = R.layout.activity_password_reset;
  public static final int activity_register = R.layout.activity_register;
}
