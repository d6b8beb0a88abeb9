/*
 * Supplies fixed int identifiers as public static final fields of one final class, which other
 * code reads by name; there are no methods and no instance state, so every use is a static field
 * read. Most fields get their value in the declaration and so are compile-time constants, which
 * the compiler copies into each class that reads them. Twenty-eight fields are declared blank and
 * set in the static initializer at the end, so they are read at run time after this class
 * initializes and cannot appear where Java requires a constant expression. Fields appear in name
 * order, upper-case names first.
 */
package app.resources;

// View id constants.
public final class ViewIds {
  /**
   * Upper-case names such as this one and the SHOW_ fields come first because upper-case letters
   * sort before lower-case ones. Its value is compiled into callers, so after changing it every
   * class that reads it must be recompiled or it keeps the old number.
   */
  public static final int NO_DEBUG = 2131361798;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS take three consecutive values, 2131361800 to 2131361802,
   * while NO_DEBUG sits two below SHOW_ALL; the gaps are not uniform, so compare against the named
   * fields rather than offsets from one of them.
   */
  public static final int SHOW_ALL = 2131361800;

  public static final int SHOW_PATH = 2131361801;

  public static final int SHOW_PROGRESS = 2131361802;

  /**
   * From here the list follows character order, in which '_' sorts after upper-case letters and
   * digits but before lower-case letters, so actionUp precedes action_bar and
   * expand_activities_button precedes expanded_menu.
   */
  public static final int accelerate = 2131361806;

  public static final int accessibility_action_clickable_span = 2131361808;

  /**
   * The thirty-two accessibility_custom_action_ fields, suffixes 0 to 31, are ordered by suffix as
   * text rather than as a number, and their values rise one at a time in that text order, from
   * 2131361809 here to 2131361840 for suffix 9.
   */
  public static final int accessibility_custom_action_0 = 2131361809;

  public static final int accessibility_custom_action_1 = 2131361810;

  /**
   * Suffix 10 directly follows suffix 1: 2131361810 + 1 = 2131361811. Adding a suffix to the value
   * for suffix 0 therefore fails: 2131361809 + 2 gives 2131361811, the field for suffix 10, not
   * suffix 2.
   */
  public static final int accessibility_custom_action_10 = 2131361811;

  public static final int accessibility_custom_action_11 = 2131361812;

  public static final int accessibility_custom_action_12 = 2131361813;

  public static final int accessibility_custom_action_13 = 2131361814;

  public static final int accessibility_custom_action_14 = 2131361815;

  public static final int accessibility_custom_action_15 = 2131361816;

  public static final int accessibility_custom_action_16 = 2131361817;

  public static final int accessibility_custom_action_17 = 2131361818;

  public static final int accessibility_custom_action_18 = 2131361819;

  public static final int accessibility_custom_action_19 = 2131361820;

  /**
   * Suffix 2 comes only after all of 10 to 19, so its value is 2131361821, twelve above suffix 0
   * rather than two.
   */
  public static final int accessibility_custom_action_2 = 2131361821;

  public static final int accessibility_custom_action_20 = 2131361822;

  public static final int accessibility_custom_action_21 = 2131361823;

  public static final int accessibility_custom_action_22 = 2131361824;

  public static final int accessibility_custom_action_23 = 2131361825;

  public static final int accessibility_custom_action_24 = 2131361826;

  public static final int accessibility_custom_action_25 = 2131361827;

  public static final int accessibility_custom_action_26 = 2131361828;

  public static final int accessibility_custom_action_27 = 2131361829;

  public static final int accessibility_custom_action_28 = 2131361830;

  public static final int accessibility_custom_action_29 = 2131361831;

  /**
   * Suffix 3 follows the twenties at 2131361832, and suffixes 30 and 31 sit right after it at
   * 2131361833 and 2131361834, ahead of suffix 4.
   */
  public static final int accessibility_custom_action_3 = 2131361832;

  public static final int accessibility_custom_action_30 = 2131361833;

  public static final int accessibility_custom_action_31 = 2131361834;

  public static final int accessibility_custom_action_4 = 2131361835;

  public static final int accessibility_custom_action_5 = 2131361836;

  public static final int accessibility_custom_action_6 = 2131361837;

  public static final int accessibility_custom_action_7 = 2131361838;

  public static final int accessibility_custom_action_8 = 2131361839;

  /**
   * Suffix 9 ends the series at 2131361840; mapping a numeric suffix to its field has to go
   * through the names, for example an array listing the fields in numeric order, not through
   * arithmetic on these values.
   */
  public static final int accessibility_custom_action_9 = 2131361840;

  /**
   * Though it ends in a digit, action0 has a different prefix from the series above and follows it
   * at 2131361841 only because its name sorts there.
   */
  public static final int action0 = 2131361841;

  public static final int actionDown = 2131361842;

  public static final int actionDownUp = 2131361843;

  public static final int actionUp = 2131361844;

  public static final int action_bar = 2131361845;

  public static final int action_bar_activity_content = 2131361846;

  public static final int action_bar_container = 2131361847;

  public static final int action_bar_root = 2131361848;

  public static final int action_bar_spinner = 2131361849;

  public static final int action_bar_subtitle = 2131361850;

  public static final int action_bar_title = 2131361851;

  public static final int action_container = 2131361852;

  public static final int action_context_bar = 2131361853;

  public static final int action_divider = 2131361854;

  public static final int action_image = 2131361855;

  public static final int action_menu_divider = 2131361856;

  public static final int action_menu_presenter = 2131361857;

  public static final int action_mode_bar = 2131361858;

  public static final int action_mode_bar_stub = 2131361859;

  public static final int action_mode_close_button = 2131361860;

  public static final int action_text = 2131361861;

  public static final int actions = 2131361862;

  public static final int activity_chooser_view_content = 2131361863;

  public static final int ad_background_image_view = 2131361864;

  public static final int ad_container = 2131361865;

  public static final int ad_image_view = 2131361866;

  public static final int ad_in_progress_label = 2131361867;

  public static final int ad_label = 2131361868;

  /**
   * First of the blank finals: it has no initializer here and receives 2131361869 in the static
   * block, the value between ad_label and add. Because it is not a constant variable, no reader
   * gets its value copied in at compile time, and it cannot be a case label in a switch.
   */
  public static final int ad_skip_button;

  /**
   * Assigned 2131361870 in the static block; Java requires each blank static final to be assigned
   * exactly once there, so deleting or duplicating that assignment stops compilation.
   */
  public static final int ad_skip_text;

  public static final int add = 2131361871;

  public static final int adjust_height = 2131361872;

  public static final int adjust_width = 2131361873;

  public static final int alertTitle = 2131361874;

  public static final int aligned = 2131361875;

  public static final int allStates = 2131361877;

  public static final int animateToEnd = 2131361880;

  public static final int animateToStart = 2131361881;

  public static final int antiClockwise = 2131361882;

  public static final int anticipate = 2131361883;

  public static final int asConfigured = 2131361885;

  public static final int async = 2131361886;

  /**
   * The three atom_controls_button_ fields are all blank finals, set to the consecutive values
   * 2131361887 to 2131361889 in the static block.
   */
  public static final int atom_controls_button_icon;

  public static final int atom_controls_button_indicator_bottom;

  public static final int atom_controls_button_indicator_top;

  public static final int audio_list_view = 2131361890;

  public static final int auto = 2131361891;

  public static final int autoComplete = 2131361892;

  public static final int autoCompleteToEnd = 2131361893;

  public static final int autoCompleteToStart = 2131361894;

  /**
   * Blank, set to 2131361898 in the static block, while background_image_view and
   * background_place_holder_image_view next to it are ordinary constants; a switch can name those
   * two but not this field.
   */
  public static final int background;

  public static final int background_image_view = 2131361899;

  public static final int background_place_holder_image_view = 2131361900;

  /**
   * Blank final set to 2131361901; forward further down is handled the same way.
   */
  public static final int backward;

  public static final int baseline = 2131361903;

  public static final int bestChoice = 2131361906;

  public static final int blocking = 2131361907;

  public static final int blurred_background_image_view = 2131361908;

  public static final int bottom = 2131361909;

  /**
   * Blank, set to 2131361910, which falls between bottom and bounce.
   */
  public static final int bottom_controls;

  public static final int bounce = 2131361911;

  public static final int browser_actions_header_text = 2131361916;

  public static final int browser_actions_menu_item_icon = 2131361917;

  public static final int browser_actions_menu_item_text = 2131361918;

  public static final int browser_actions_menu_items = 2131361919;

  public static final int browser_actions_menu_view = 2131361920;

  /**
   * button, buttonPanel and button_0 to button_3 hold six consecutive values from 2131361921;
   * button_0 + 3 = 2131361926 = button_3, so within this run the digit suffix does match the
   * offset.
   */
  public static final int button = 2131361921;

  public static final int buttonPanel = 2131361922;

  public static final int button_0 = 2131361923;

  public static final int button_1 = 2131361924;

  public static final int button_2 = 2131361925;

  public static final int button_3 = 2131361926;

  public static final int button_play_pause_toggle = 2131361927;

  public static final int callMeasure = 2131361929;

  public static final int cancel_action = 2131361930;

  public static final int carryVelocity = 2131361933;

  /**
   * The nine cast_button_type_ fields run consecutively from 2131361934 to 2131361942 in name
   * order, so their numeric order is the alphabetical order of their suffixes.
   */
  public static final int cast_button_type_closed_caption = 2131361934;

  public static final int cast_button_type_custom = 2131361935;

  public static final int cast_button_type_empty = 2131361936;

  public static final int cast_button_type_forward_30_seconds = 2131361937;

  public static final int cast_button_type_mute_toggle = 2131361938;

  public static final int cast_button_type_play_pause_toggle = 2131361939;

  public static final int cast_button_type_rewind_30_seconds = 2131361940;

  public static final int cast_button_type_skip_next = 2131361941;

  public static final int cast_button_type_skip_previous = 2131361942;

  public static final int cast_featurehighlight_help_text_body_view = 2131361943;

  public static final int cast_featurehighlight_help_text_header_view = 2131361944;

  public static final int cast_featurehighlight_view = 2131361945;

  public static final int cast_notification_id = 2131361946;

  public static final int cast_seek_bar = 2131361947;

  public static final int center = 2131361948;

  public static final int chain = 2131361951;

  public static final int chain2 = 2131361952;

  public static final int checkbox = 2131361954;

  public static final int checked = 2131361955;

  public static final int chronometer = 2131361961;

  public static final int clockwise = 2131361966;

  public static final int closest = 2131361968;

  public static final int constraint = 2131361985;

  /**
   * Blank final set to 2131361986; container_all and container_current follow at 2131361987 and
   * 2131361988 as constants, so the three cannot all be labels in one switch.
   */
  public static final int container;

  public static final int container_all = 2131361987;

  public static final int container_current = 2131361988;

  public static final int content = 2131361989;

  public static final int contentPanel = 2131361990;

  public static final int continuousVelocity = 2131361992;

  public static final int controllers = 2131361993;

  public static final int cos = 2131361995;

  public static final int currentState = 2131361997;

  /**
   * Blank, set to 2131361998, one above currentState at 2131361997.
   */
  public static final int current_time_text;

  public static final int custom = 2131361999;

  public static final int customPanel = 2131362000;

  public static final int dark = 2131362002;

  public static final int decelerate = 2131362004;

  public static final int decelerateAndComplete = 2131362005;

  public static final int decor_content_parent = 2131362006;

  public static final int default_activity_button = 2131362007;

  public static final int deltaRelative = 2131362008;

  public static final int dialog_button = 2131362017;

  public static final int disabled = 2131362024;

  public static final int dragAnticlockwise = 2131362027;

  public static final int dragClockwise = 2131362028;

  public static final int dragDown = 2131362029;

  public static final int dragEnd = 2131362030;

  public static final int dragLeft = 2131362031;

  public static final int dragRight = 2131362032;

  public static final int dragStart = 2131362033;

  public static final int dragUp = 2131362034;

  /**
   * Blank, set to 2131362036; reading it forces this class to initialize, unlike reading a
   * constant such as easeIn, whose value the reader already holds in its own code.
   */
  public static final int duration_time_text;

  public static final int easeIn = 2131362037;

  public static final int easeInOut = 2131362038;

  public static final int easeOut = 2131362039;

  public static final int east = 2131362040;

  public static final int edit_query = 2131362041;

  public static final int end = 2131362043;

  public static final int end_padder = 2131362045;

  public static final int end_text = 2131362046;

  public static final int end_text_container = 2131362047;

  public static final int expand_activities_button = 2131362103;

  public static final int expanded_controller_layout = 2131362104;

  public static final int expanded_menu = 2131362105;

  public static final int flip = 2131362121;

  public static final int forever = 2131362124;

  /**
   * Blank final set to 2131362125, one below fragment_container_view_tag.
   */
  public static final int forward;

  public static final int fragment_container_view_tag = 2131362126;

  public static final int frost = 2131362127;

  /**
   * Blank, set to 2131362128 in the static block.
   */
  public static final int full_screen_button;

  public static final int gone = 2131362133;

  public static final int group_divider = 2131362136;

  public static final int home = 2131362143;

  public static final int honorRequest = 2131362147;

  public static final int horizontal_only = 2131362148;

  /**
   * icon and iconHolder are blank finals set to 2131362149 and 2131362150; icon_frame, icon_group,
   * icon_only and icon_view continue the run as constants from 2131362151.
   */
  public static final int icon;

  public static final int iconHolder;

  public static final int icon_frame = 2131362151;

  public static final int icon_group = 2131362152;

  public static final int icon_only = 2131362153;

  public static final int icon_view = 2131362154;

  public static final int ignore = 2131362156;

  public static final int ignoreRequest = 2131362157;

  public static final int image = 2131362158;

  public static final int immediateStop = 2131362159;

  public static final int included = 2131362160;

  public static final int info = 2131362161;

  public static final int invisible = 2131362163;

  public static final int italic = 2131362165;

  /**
   * item1 to item4 take the consecutive values 2131362166 to 2131362169; the next value,
   * 2131362170, belongs to item_touch_helper_previous_elevation.
   */
  public static final int item1 = 2131362166;

  public static final int item2 = 2131362167;

  public static final int item3 = 2131362168;

  public static final int item4 = 2131362169;

  public static final int item_touch_helper_previous_elevation = 2131362170;

  public static final int jumpToEnd = 2131362171;

  public static final int jumpToStart = 2131362172;

  /**
   * Blank, set to 2131362173 in the static block.
   */
  public static final int label;

  public static final int layout = 2131362176;

  public static final int left = 2131362177;

  public static final int light = 2131362180;

  public static final int line1 = 2131362181;

  /**
   * This class has no line2 field, so line1 and line3 are adjacent at 2131362181 and 2131362182
   * and line1 + 1 is line3.
   */
  public static final int line3 = 2131362182;

  public static final int linear = 2131362183;

  public static final int listMode = 2131362184;

  public static final int list_item = 2131362185;

  /**
   * live_indicator and live_indicator_dot are blank finals set to 2131362186 and 2131362187,
   * whereas live_indicator_text and live_indicators right after them are constants; naming both
   * kinds as case labels in one switch does not compile.
   */
  public static final int live_indicator;

  public static final int live_indicator_dot;

  public static final int live_indicator_text = 2131362188;

  public static final int live_indicators = 2131362189;

  /**
   * Blank, set to 2131362191.
   */
  public static final int loading_indicator;

  public static final int manual = 2131362195;

  public static final int match_constraint = 2131362197;

  public static final int match_parent = 2131362198;

  public static final int media_actions = 2131362218;

  public static final int media_controller_compat_view_tag = 2131362219;

  public static final int message = 2131362220;

  public static final int middle = 2131362221;

  public static final int midroll_and_postroll = 2131362222;

  public static final int motion_base = 2131362230;

  public static final int mr_art = 2131362231;

  public static final int mr_cast_checkbox = 2131362232;

  public static final int mr_cast_close_button = 2131362233;

  public static final int mr_cast_divider = 2131362234;

  public static final int mr_cast_group_icon = 2131362235;

  public static final int mr_cast_group_name = 2131362236;

  public static final int mr_cast_group_progress_bar = 2131362237;

  public static final int mr_cast_header_name = 2131362238;

  public static final int mr_cast_list = 2131362239;

  public static final int mr_cast_meta_art = 2131362240;

  public static final int mr_cast_meta_background = 2131362241;

  public static final int mr_cast_meta_black_scrim = 2131362242;

  public static final int mr_cast_meta_subtitle = 2131362243;

  public static final int mr_cast_meta_title = 2131362244;

  public static final int mr_cast_mute_button = 2131362245;

  public static final int mr_cast_route_icon = 2131362246;

  public static final int mr_cast_route_name = 2131362247;

  public static final int mr_cast_route_progress_bar = 2131362248;

  public static final int mr_cast_stop_button = 2131362249;

  public static final int mr_cast_volume_layout = 2131362250;

  public static final int mr_cast_volume_slider = 2131362251;

  public static final int mr_chooser_list = 2131362252;

  public static final int mr_chooser_route_desc = 2131362253;

  public static final int mr_chooser_route_icon = 2131362254;

  public static final int mr_chooser_route_name = 2131362255;

  public static final int mr_chooser_route_progress_bar = 2131362256;

  public static final int mr_chooser_title = 2131362257;

  public static final int mr_close = 2131362258;

  public static final int mr_control_divider = 2131362259;

  public static final int mr_control_playback_ctrl = 2131362260;

  public static final int mr_control_subtitle = 2131362261;

  public static final int mr_control_title = 2131362262;

  public static final int mr_control_title_container = 2131362263;

  public static final int mr_custom_control = 2131362264;

  public static final int mr_default_control = 2131362265;

  public static final int mr_dialog_area = 2131362266;

  public static final int mr_expandable_area = 2131362267;

  public static final int mr_group_expand_collapse = 2131362268;

  public static final int mr_group_volume_route_name = 2131362269;

  public static final int mr_media_main_control = 2131362270;

  public static final int mr_name = 2131362271;

  public static final int mr_picker_close_button = 2131362272;

  public static final int mr_picker_header_name = 2131362273;

  public static final int mr_picker_list = 2131362274;

  public static final int mr_picker_route_icon = 2131362275;

  public static final int mr_picker_route_name = 2131362276;

  public static final int mr_picker_route_progress_bar = 2131362277;

  public static final int mr_playback_control = 2131362278;

  public static final int mr_title_bar = 2131362279;

  public static final int mr_volume_control = 2131362280;

  public static final int mr_volume_group_list = 2131362281;

  public static final int mr_volume_item_icon = 2131362282;

  public static final int mr_volume_slider = 2131362283;

  public static final int multiply = 2131362321;

  public static final int neverCompleteToEnd = 2131362330;

  public static final int neverCompleteToStart = 2131362331;

  public static final int noState = 2131362334;

  public static final int none = 2131362336;

  public static final int normal = 2131362337;

  public static final int north = 2131362338;

  public static final int notification_background = 2131362339;

  public static final int notification_main_column = 2131362341;

  public static final int notification_main_column_container = 2131362342;

  public static final int off = 2131362346;

  public static final int on = 2131362347;

  public static final int overshoot = 2131362355;

  public static final int packed = 2131362356;

  public static final int parent = 2131362359;

  public static final int parentPanel = 2131362360;

  public static final int parentRelative = 2131362361;

  public static final int path = 2131362364;

  public static final int pathRelative = 2131362365;

  public static final int percent = 2131362367;

  public static final int playAll = 2131362370;

  public static final int playLast = 2131362371;

  public static final int playNone = 2131362372;

  /**
   * play_pause_large and play_pause_small are blank finals at 2131362373 and 2131362374, directly
   * after the constants playAll, playLast and playNone at 2131362370 to 2131362372.
   */
  public static final int play_pause_large;

  public static final int play_pause_small;

  public static final int position = 2131362379;

  public static final int postLayout = 2131362383;

  public static final int preferences_detail = 2131362384;

  public static final int preferences_header = 2131362385;

  public static final int preferences_sliding_pane_layout = 2131362386;

  public static final int primary = 2131362387;

  public static final int progressBar = 2131362388;

  public static final int progress_circular = 2131362390;

  public static final int progress_horizontal = 2131362391;

  public static final int radio = 2131362393;

  public static final int rectangles = 2131362395;

  public static final int recycler_view = 2131362396;

  /**
   * Blank, set to 2131362399.
   */
  public static final int restart_button;

  public static final int reverseSawtooth = 2131362401;

  public static final int right = 2131362402;

  public static final int right_icon = 2131362404;

  public static final int right_side = 2131362405;

  public static final int sawtooth = 2131362413;

  public static final int screen = 2131362417;

  public static final int scrollIndicatorDown = 2131362419;

  public static final int scrollIndicatorUp = 2131362420;

  public static final int scrollView = 2131362421;

  public static final int search_badge = 2131362424;

  public static final int search_bar = 2131362425;

  public static final int search_button = 2131362426;

  public static final int search_close_btn = 2131362427;

  public static final int search_edit_frame = 2131362428;

  public static final int search_go_btn = 2131362429;

  public static final int search_mag_icon = 2131362430;

  public static final int search_plate = 2131362431;

  public static final int search_src_text = 2131362432;

  public static final int search_voice_btn = 2131362433;

  public static final int secondary = 2131362434;

  /**
   * Blank final at 2131362435; seek_bar_indicators is 2131362436 and seekbar is 2131362437, so the
   * exact spelling decides which value is read.
   */
  public static final int seek_bar;

  public static final int seek_bar_indicators = 2131362436;

  public static final int seekbar = 2131362437;

  public static final int seekbar_value = 2131362438;

  public static final int select_dialog_listview = 2131362439;

  /**
   * Blank, set to 2131362442.
   */
  public static final int settings_button;

  public static final int sharedValueSet = 2131362443;

  public static final int sharedValueUnset = 2131362444;

  public static final int shortcut = 2131362446;

  public static final int sin = 2131362451;

  public static final int skipped = 2131362453;

  public static final int south = 2131362463;

  public static final int spacer = 2131362467;

  public static final int special_effects_controller_view_tag = 2131362468;

  public static final int spinner = 2131362470;

  public static final int spline = 2131362472;

  public static final int split_action_bar = 2131362473;

  public static final int spread = 2131362474;

  public static final int spread_inside = 2131362475;

  public static final int spring = 2131362476;

  public static final int square = 2131362477;

  public static final int src_atop = 2131362478;

  public static final int src_in = 2131362479;

  public static final int src_over = 2131362480;

  public static final int standard = 2131362481;

  public static final int start = 2131362482;

  public static final int startHorizontal = 2131362483;

  public static final int startVertical = 2131362485;

  public static final int start_text = 2131362486;

  public static final int start_text_container = 2131362487;

  public static final int staticLayout = 2131362488;

  public static final int staticPostLayout = 2131362489;

  public static final int status_bar_latest_event_content = 2131362490;

  public static final int status_text = 2131362491;

  public static final int stop = 2131362492;

  public static final int submenuarrow = 2131362494;

  public static final int submit_area = 2131362495;

  public static final int subtitle_view = 2131362497;

  /**
   * Blank, set to 2131362498, one above subtitle_view at 2131362497.
   */
  public static final int subtitles_button;

  public static final int switchWidget = 2131362501;

  public static final int tabMode = 2131362502;

  public static final int tab_host = 2131362503;

  /**
   * The thirteen tag_ fields take consecutive values from 2131362504 here to 2131362516 for
   * tag_window_insets_animation_callback, in name order.
   */
  public static final int tag_accessibility_actions = 2131362504;

  public static final int tag_accessibility_clickable_spans = 2131362505;

  public static final int tag_accessibility_heading = 2131362506;

  public static final int tag_accessibility_pane_title = 2131362507;

  public static final int tag_on_apply_window_listener = 2131362508;

  public static final int tag_on_receive_content_listener = 2131362509;

  public static final int tag_on_receive_content_mime_types = 2131362510;

  public static final int tag_screen_reader_focusable = 2131362511;

  public static final int tag_state_description = 2131362512;

  public static final int tag_transition_group = 2131362513;

  public static final int tag_unhandled_key_event_manager = 2131362514;

  public static final int tag_unhandled_key_listeners = 2131362515;

  public static final int tag_window_insets_animation_callback = 2131362516;

  public static final int text = 2131362521;

  public static final int text2 = 2131362522;

  public static final int textSpacerNoButtons = 2131362524;

  public static final int textSpacerNoTitle = 2131362525;

  public static final int textTitle = 2131362527;

  public static final int text_list_view = 2131362532;

  /**
   * The six theo_ fields run consecutively from 2131362541 to 2131362546.
   */
  public static final int theo_cast_container = 2131362541;

  public static final int theo_dai_container = 2131362542;

  public static final int theo_ima_container = 2131362543;

  public static final int theo_pip_container = 2131362544;

  public static final int theo_pip_placeholder = 2131362545;

  public static final int theo_player_container = 2131362546;

  public static final int time = 2131362549;

  public static final int title = 2131362550;

  public static final int titleDividerNoCustom = 2131362551;

  public static final int title_template = 2131362552;

  public static final int title_view = 2131362554;

  public static final int toolbar = 2131362556;

  public static final int tooltip = 2131362557;

  public static final int tooltip_container = 2131362558;

  public static final int top = 2131362559;

  public static final int topPanel = 2131362560;

  /**
   * Blank, set to 2131362561, just after topPanel at 2131362560.
   */
  public static final int top_right_ui_slot;

  public static final int transparent = 2131362570;

  public static final int triangle = 2131362571;

  public static final int unchecked = 2131362572;

  public static final int uniform = 2131362573;

  public static final int up = 2131362576;

  public static final int vertical_only = 2131362578;

  /**
   * video_title and video_title_accent are the last blank finals, set to 2131362580 and 2131362581
   * near the end of the static block.
   */
  public static final int video_title;

  public static final int video_title_accent;

  public static final int view_transition = 2131362583;

  public static final int view_tree_lifecycle_owner = 2131362584;

  public static final int view_tree_saved_state_registry_owner = 2131362585;

  public static final int view_tree_view_model_store_owner = 2131362586;

  public static final int visible = 2131362587;

  public static final int visible_removing_fragment_view_tag = 2131362588;

  public static final int volume_item_container = 2131362589;

  public static final int west = 2131362645;

  public static final int wide = 2131362647;

  public static final int wrap = 2131362650;

  public static final int wrap_content = 2131362651;

  public static final int wrap_content_constrained = 2131362652;

  public static final int x_left = 2131362654;

  /**
   * Last declared field; the 28 blank finals above get their values in the block below, which runs
   * after all declarations.
   */
  public static final int x_right = 2131362655;

  static {
    // Runs once, when this class is initialized, which happens on the first read of a blank final
    // field, not on reads of constant fields whose values callers already hold. Until these
    // assignments run the blank fields hold 0, though nothing in this class reads them in the
    // meantime.
    ad_skip_button = 2131361869;
    ad_skip_text = 2131361870;
    atom_controls_button_icon = 2131361887;
    atom_controls_button_indicator_bottom = 2131361888;
    atom_controls_button_indicator_top = 2131361889;
    background = 2131361898;
    backward = 2131361901;
    bottom_controls = 2131361910;
    container = 2131361986;
    current_time_text = 2131361998;
    duration_time_text = 2131362036;
    forward = 2131362125;
    full_screen_button = 2131362128;
    icon = 2131362149;
    iconHolder = 2131362150;
    label = 2131362173;
    live_indicator = 2131362186;
    live_indicator_dot = 2131362187;
    loading_indicator = 2131362191;
    play_pause_large = 2131362373;
    play_pause_small = 2131362374;
    restart_button = 2131362399;
    seek_bar = 2131362435;
    settings_button = 2131362442;
    subtitles_button = 2131362498;
    top_right_ui_slot = 2131362561;
    video_title = 2131362580;
    // After this last assignment every field of the class holds its value, and a read from another
    // class waits for initialization to finish before it sees these numbers.
    video_title_accent = 2131362581;
  }
}
