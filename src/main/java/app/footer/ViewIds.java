/*
 * Gives each view id from this package's generated R class a public static final int of the same
 * name, so the sign-in views can be looked up through one class. Nothing here creates or finds
 * views; each constant is only an id.
 */
package app.footer;

/**
 * The ids of the sign-in screens' views.
 */
public final class ViewIds {
  /**
   * Each constant only finds a view inside a hierarchy inflated from a layout that declares that
   * id; elsewhere findViewById returns null.
   */
  public static final int vrtlogin_button_cancel = R.id.vrtlogin_button_cancel;
  public static final int vrtlogin_button_emailpass = R.id.vrtlogin_button_emailpass;
  public static final int vrtlogin_button_hasprofilealready = R.id.vrtlogin_button_hasprofilealready;
  public static final int vrtlogin_button_noprofileyet = R.id.vrtlogin_button_noprofileyet;
  public static final int vrtlogin_button_passwordforgotton = R.id.vrtlogin_button_passwordforgotton;
  public static final int vrtlogin_button_register = R.id.vrtlogin_button_register;
  public static final int vrtlogin_button_requestagain = R.id.vrtlogin_button_requestagain;
  public static final int vrtlogin_button_return = R.id.vrtlogin_button_return;
  /**
   * Renaming or removing an id in a layout removes the matching R.id field, so the constant of the
   * same name here stops compiling and must change with it.
   */
  public static final int vrtlogin_edit_confirmpassword = R.id.vrtlogin_edit_confirmpassword;
  public static final int vrtlogin_edit_email = R.id.vrtlogin_edit_email;
  public static final int vrtlogin_edit_password = R.id.vrtlogin_edit_password;
  public static final int vrtlogin_image_vrtprofile = R.id.vrtlogin_image_vrtprofile;
  public static final int vrtlogin_input_confirmpassword = R.id.vrtlogin_input_confirmpassword;
  public static final int vrtlogin_input_email = R.id.vrtlogin_input_email;
  public static final int vrtlogin_input_password = R.id.vrtlogin_input_password;
  public static final int vrtlogin_label_benefit1 = R.id.vrtlogin_label_benefit1;
  public static final int vrtlogin_label_benefit2 = R.id.vrtlogin_label_benefit2;
  public static final int vrtlogin_label_benefit3 = R.id.vrtlogin_label_benefit3;
  public static final int vrtlogin_label_confirmpassword = R.id.vrtlogin_label_confirmpassword;
  public static final int vrtlogin_label_email = R.id.vrtlogin_label_email;
  public static final int vrtlogin_label_explain = R.id.vrtlogin_label_explain;
  public static final int vrtlogin_label_or = R.id.vrtlogin_label_or;
  public static final int vrtlogin_label_password = R.id.vrtlogin_label_password;
  public static final int vrtlogin_layout_applogos = R.id.vrtlogin_layout_applogos;
  /**
   * Constants are referenced by name, so their order in this class has no effect.
   */
  public static final int vrtlogin_label_passwordrequirements = R.id.vrtlogin_label_passwordrequirements;
  public static final int vrtlogin_layout_buttons = R.id.vrtlogin_layout_buttons;
  public static final int vrtlogin_line_or = R.id.vrtlogin_line_or;
  public static final int vrtlogin_login_progress = R.id.vrtlogin_login_progress;
  /**
   * Like the others, this holds only the view's id; the view's type is fixed by whichever layout
   * declares it.
   */
  public static final int vrtlogin_stepprogress_passwordstrength = R.id.vrtlogin_stepprogress_passwordstrength;
  public static final int vrtlogin_text_connect = R.id.vrtlogin_text_connect;
  public static final int vrtlogin_text_forgotten = R.id.vrtlogin_text_forgotten;
  public static final int vrtlogin_text_moreinfo = R.id.vrtlogin_text_moreinfo;
  public static final int vrtlogin_text_noposting = R.id.vrtlogin_text_noposting;
  public static final int vrtlogin_text_register = R.id.vrtlogin_text_register;
  public static final int vrtlogin_text_result = R.id.vrtlogin_text_result;
}
