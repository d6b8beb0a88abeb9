package app.footer;

/**
 * The strings of the sign-in footer.
 */
public final class StringIds {
  public static final int vrtlogin_login_profiel_info_url = R.string.vrtlogin_login_profiel_info_url;
}
