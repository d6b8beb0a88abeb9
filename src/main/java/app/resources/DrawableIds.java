/*
 * Holds a flat table of named int identifiers for drawable images, one public static final field
 * per drawable, for other code to pass around or compare instead of the images themselves. The
 * class has no methods, no instance state and nothing that changes at run time, so no call order
 * has to be kept. The numbers rise strictly from the first field to the last, and that makes every
 * value distinct. They are grouped by name prefix, and gaps inside the range mean that counts or
 * positions cannot be worked out from the first and last values.
 */
package app.resources;

/**
 * Final, so no subclass can add or hide constants. Every member is a static constant, so callers
 * reach each one through the class name, and making an instance would give them nothing. Each
 * field is a constant variable in the Java sense, which lets it serve as a switch case label.
 * Because no two values are equal, a switch over any set of these fields compiles without a
 * duplicate-label error.
 */
public final class DrawableIds {
  /**
   * Lowest value in the table. From here each field's number is larger than the one before it, and
   * the names also run in alphabetical order. A new field placed between two neighbours needs a
   * number strictly between theirs to keep that order. Since these are compile-time constants,
   * classes compiled against this one copy the number into their own code. If a value here
   * changes, those classes keep the old number until they are recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230733;

  public static final int abc_action_bar_item_background_material = 2131230734;

  public static final int abc_btn_borderless_material = 2131230735;

  public static final int abc_btn_check_material = 2131230736;

  /**
   * The _anim entry and the plain abc_btn_check_material entry before it are separate identifiers
   * (2131230737 versus 2131230736). Code that accepts one of them will not match the other.
   */
  public static final int abc_btn_check_material_anim = 2131230737;

  /**
   * The numeric suffixes are part of the name, not offsets. The _000 and _015 entries differ by 1
   * (2131230738 and 2131230739), not by 15, so adding a suffix number to the _000 value does not
   * give the matching entry.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_colored_material = 2131230740;

  public static final int abc_btn_default_mtrl_shape = 2131230741;

  /**
   * The radio group has the same shape as the check group above it: base, _anim, then _000 and
   * _015. Each radio value is exactly 6 above its check partner, for example 2131230742 -
   * 2131230736 = 6. That holds only while no field is added between the two groups.
   */
  public static final int abc_btn_radio_material = 2131230742;

  public static final int abc_btn_radio_material_anim = 2131230743;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230744;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230745;

  /**
   * Same rule as the check and radio frames: _00001 and _00012 sit one apart (2131230746 and
   * 2131230747) even though their suffixes differ by 11.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230746;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230747;

  public static final int abc_cab_background_internal_bg = 2131230748;

  public static final int abc_cab_background_top_material = 2131230749;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230750;

  public static final int abc_control_background_material = 2131230751;

  public static final int abc_dialog_material_background = 2131230752;

  public static final int abc_edit_text_material = 2131230753;

  public static final int abc_ic_ab_back_material = 2131230754;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230755;

  public static final int abc_ic_clear_material = 2131230756;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230757;

  public static final int abc_ic_go_search_api_material = 2131230758;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230759;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230760;

  public static final int abc_ic_menu_overflow_material = 2131230761;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230762;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230763;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230764;

  public static final int abc_ic_search_api_material = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  /**
   * The dark and light variants of this item background are adjacent values. Picking a theme
   * variant by adding 1 to the dark value works for this pair, but it is not a rule for the whole
   * table.
   */
  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  /**
   * In the list_selector family each dark entry is directly followed by its light entry, for
   * example 2131230775 then 2131230776. The disabled and plain selector pairs below keep the same
   * order.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  /**
   * The three abc_scrubber_control entries run without gaps from 2131230786 to 2131230788. The
   * cast_ entries further down with the same endings get their own numbers, so the two sets never
   * compare equal.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_star_black_48dp = 2131230796;

  public static final int abc_star_half_black_48dp = 2131230797;

  public static final int abc_switch_thumb_material = 2131230798;

  public static final int abc_switch_track_mtrl_alpha = 2131230799;

  public static final int abc_tab_indicator_material = 2131230800;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230801;

  public static final int abc_text_cursor_material = 2131230802;

  public static final int abc_text_select_handle_left_mtrl = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl = 2131230804;

  public static final int abc_text_select_handle_right_mtrl = 2131230805;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230806;

  public static final int abc_textfield_default_mtrl_alpha = 2131230807;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_material = 2131230810;

  /**
   * Last field with the abc_ prefix. The next field jumps from 2131230811 to 2131230816, so the
   * four values in between are declared nowhere in this table. Code that loops over a numeric
   * range of these identifiers must not assume every number in it is a field here.
   */
  public static final int abc_vector_test = 2131230811;

  /**
   * The atom_button fields alternate between _background and _color for primary, secondary and
   * transparent, covering six consecutive values from 2131230816 to 2131230821.
   */
  public static final int atom_button_primary_background = 2131230816;

  public static final int atom_button_primary_color = 2131230817;

  public static final int atom_button_secondary_background = 2131230818;

  public static final int atom_button_secondary_color = 2131230819;

  public static final int atom_button_transparent_background = 2131230820;

  public static final int atom_button_transparent_color = 2131230821;

  /**
   * Another gap, from 2131230821 to 2131230827. The btn_checkbox and btn_radio entries then run
   * without gaps through 2131230834. The checked and unchecked states and their two transition
   * animations each have their own value.
   */
  public static final int btn_checkbox_checked_mtrl = 2131230827;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230828;

  public static final int btn_checkbox_unchecked_mtrl = 2131230829;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230830;

  public static final int btn_radio_off_mtrl = 2131230831;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230832;

  public static final int btn_radio_on_mtrl = 2131230833;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230834;

  /**
   * Mirrors abc_scrubber_control_off_mtrl_alpha under the cast_ prefix but with a different
   * number: 2131230835 versus 2131230786, a difference of 49. Equal name suffixes under different
   * prefixes never imply equal identifiers in this table.
   */
  public static final int cast_abc_scrubber_control_off_mtrl_alpha = 2131230835;

  public static final int cast_abc_scrubber_control_to_pressed_mtrl_000 = 2131230836;

  public static final int cast_abc_scrubber_control_to_pressed_mtrl_005 = 2131230837;

  public static final int cast_abc_scrubber_primary_mtrl_alpha = 2131230838;

  /**
   * The placeholder and its _large form are adjacent but separate values. A caller that wants a
   * size choice has to name the field it needs.
   */
  public static final int cast_album_art_placeholder = 2131230839;

  public static final int cast_album_art_placeholder_large = 2131230840;

  public static final int cast_expanded_controller_actionbar_bg_gradient_light = 2131230841;

  public static final int cast_expanded_controller_bg_gradient_light = 2131230842;

  public static final int cast_expanded_controller_live_indicator_drawable = 2131230843;

  public static final int cast_expanded_controller_seekbar_thumb = 2131230844;

  public static final int cast_expanded_controller_seekbar_track = 2131230845;

  /**
   * The expanded_controller icons and the mini_controller icons below them are two separate runs.
   * For example, the play entries are 2131230850 and 2131230860, so the same control in the two
   * layouts never shares an identifier.
   */
  public static final int cast_ic_expanded_controller_closed_caption = 2131230846;

  public static final int cast_ic_expanded_controller_forward30 = 2131230847;

  public static final int cast_ic_expanded_controller_mute = 2131230848;

  public static final int cast_ic_expanded_controller_pause = 2131230849;

  public static final int cast_ic_expanded_controller_play = 2131230850;

  public static final int cast_ic_expanded_controller_rewind30 = 2131230851;

  public static final int cast_ic_expanded_controller_skip_next = 2131230852;

  public static final int cast_ic_expanded_controller_skip_previous = 2131230853;

  public static final int cast_ic_expanded_controller_stop = 2131230854;

  public static final int cast_ic_mini_controller_closed_caption = 2131230855;

  public static final int cast_ic_mini_controller_forward30 = 2131230856;

  public static final int cast_ic_mini_controller_mute = 2131230857;

  public static final int cast_ic_mini_controller_pause = 2131230858;

  /**
   * The mini_controller pause, play and stop entries each have a _large partner right after them.
   * Skip and rewind do not, so an index offset cannot map a control onto its large form across the
   * whole group.
   */
  public static final int cast_ic_mini_controller_pause_large = 2131230859;

  public static final int cast_ic_mini_controller_play = 2131230860;

  public static final int cast_ic_mini_controller_play_large = 2131230861;

  public static final int cast_ic_mini_controller_rewind30 = 2131230862;

  public static final int cast_ic_mini_controller_skip_next = 2131230863;

  public static final int cast_ic_mini_controller_skip_prev = 2131230864;

  public static final int cast_ic_mini_controller_stop = 2131230865;

  public static final int cast_ic_mini_controller_stop_large = 2131230866;

  /**
   * The three numbered notification entries run contiguously: _0 is 2131230867 and _2 is
   * 2131230869. An offset of 0 to 2 from _0 reaches them, but _connecting follows at 2131230870,
   * so an offset of 3 would not give a numbered entry.
   */
  public static final int cast_ic_notification_0 = 2131230867;

  public static final int cast_ic_notification_1 = 2131230868;

  public static final int cast_ic_notification_2 = 2131230869;

  public static final int cast_ic_notification_connecting = 2131230870;

  public static final int cast_ic_notification_disconnect = 2131230871;

  public static final int cast_ic_notification_forward = 2131230872;

  /**
   * forward, forward10 and forward30 are three adjacent values (2131230872 to 2131230874). The
   * rewind set below repeats the same order at 2131230878 to 2131230880, six higher each.
   */
  public static final int cast_ic_notification_forward10 = 2131230873;

  public static final int cast_ic_notification_forward30 = 2131230874;

  public static final int cast_ic_notification_on = 2131230875;

  public static final int cast_ic_notification_pause = 2131230876;

  public static final int cast_ic_notification_play = 2131230877;

  public static final int cast_ic_notification_rewind = 2131230878;

  public static final int cast_ic_notification_rewind10 = 2131230879;

  public static final int cast_ic_notification_rewind30 = 2131230880;

  public static final int cast_ic_notification_skip_next = 2131230881;

  public static final int cast_ic_notification_skip_prev = 2131230882;

  public static final int cast_ic_notification_small_icon = 2131230883;

  public static final int cast_ic_notification_stop_live_stream = 2131230884;

  public static final int cast_ic_stop_circle_filled_grey600 = 2131230885;

  public static final int cast_ic_stop_circle_filled_white = 2131230886;

  public static final int cast_mini_controller_gradient_light = 2131230887;

  public static final int cast_mini_controller_progress_drawable = 2131230888;

  public static final int cast_skip_ad_label_border = 2131230889;

  /**
   * Last cast_ field. The next value jumps from 2131230890 to 2131230911, which leaves twenty
   * unused numbers between the groups.
   */
  public static final int cast_tooltip_background = 2131230890;

  public static final int common_full_open_on_phone = 2131230911;

  /**
   * The icon entries come in dark, disabled and light runs of base, _focused, _normal and
   * _normal_background. The text entries below repeat the layout exactly 9 higher. For example,
   * the icon dark value is 2131230912 and the text dark value is 2131230921; the disabled entries
   * go from 2131230916 to 2131230925.
   */
  public static final int common_google_signin_btn_icon_dark = 2131230912;

  public static final int common_google_signin_btn_icon_dark_focused = 2131230913;

  public static final int common_google_signin_btn_icon_dark_normal = 2131230914;

  public static final int common_google_signin_btn_icon_dark_normal_background = 2131230915;

  public static final int common_google_signin_btn_icon_disabled = 2131230916;

  public static final int common_google_signin_btn_icon_light = 2131230917;

  public static final int common_google_signin_btn_icon_light_focused = 2131230918;

  public static final int common_google_signin_btn_icon_light_normal = 2131230919;

  public static final int common_google_signin_btn_icon_light_normal_background = 2131230920;

  public static final int common_google_signin_btn_text_dark = 2131230921;

  public static final int common_google_signin_btn_text_dark_focused = 2131230922;

  public static final int common_google_signin_btn_text_dark_normal = 2131230923;

  public static final int common_google_signin_btn_text_dark_normal_background = 2131230924;

  public static final int common_google_signin_btn_text_disabled = 2131230925;

  public static final int common_google_signin_btn_text_light = 2131230926;

  public static final int common_google_signin_btn_text_light_focused = 2131230927;

  public static final int common_google_signin_btn_text_light_normal = 2131230928;

  public static final int common_google_signin_btn_text_light_normal_background = 2131230929;

  /**
   * The largest gap in the table, from 2131230929 to 2131231028: ninety-eight values unused here.
   * The two googleg_ entries then sit side by side, disabled before standard.
   */
  public static final int googleg_disabled_color_18 = 2131231028;

  public static final int googleg_standard_color_18 = 2131231029;

  public static final int ic_arrow_down_24dp = 2131231030;

  public static final int ic_audiotrack_dark = 2131231031;

  public static final int ic_audiotrack_light = 2131231032;

  /**
   * ic_checked_checkbox is 2131231033 and ic_unchecked_checkbox is much later at 2131231217. The
   * two checkbox states are not adjacent, because the ordering follows the full name.
   */
  public static final int ic_checked_checkbox = 2131231033;

  public static final int ic_dialog_close_dark = 2131231037;

  public static final int ic_dialog_close_light = 2131231038;

  /**
   * Sixteen collapse frames, _00 through _15, fill 2131231039 to 2131231054 with no gaps. The
   * value _00 plus n gives frame n for n from 0 to 15; for example, 2131231039 + 15 = 2131231054.
   * This lasts only while no field is inserted inside the run.
   */
  public static final int ic_group_collapse_00 = 2131231039;

  public static final int ic_group_collapse_01 = 2131231040;

  public static final int ic_group_collapse_02 = 2131231041;

  public static final int ic_group_collapse_03 = 2131231042;

  public static final int ic_group_collapse_04 = 2131231043;

  public static final int ic_group_collapse_05 = 2131231044;

  public static final int ic_group_collapse_06 = 2131231045;

  public static final int ic_group_collapse_07 = 2131231046;

  public static final int ic_group_collapse_08 = 2131231047;

  public static final int ic_group_collapse_09 = 2131231048;

  public static final int ic_group_collapse_10 = 2131231049;

  public static final int ic_group_collapse_11 = 2131231050;

  public static final int ic_group_collapse_12 = 2131231051;

  public static final int ic_group_collapse_13 = 2131231052;

  public static final int ic_group_collapse_14 = 2131231053;

  public static final int ic_group_collapse_15 = 2131231054;

  /**
   * The expand frames begin one past collapse_15, so expand frame n equals collapse frame n plus
   * 16. For example, expand_00 is 2131231039 + 16 = 2131231055, and expand_15 is 2131231070.
   */
  public static final int ic_group_expand_00 = 2131231055;

  public static final int ic_group_expand_01 = 2131231056;

  public static final int ic_group_expand_02 = 2131231057;

  public static final int ic_group_expand_03 = 2131231058;

  public static final int ic_group_expand_04 = 2131231059;

  public static final int ic_group_expand_05 = 2131231060;

  public static final int ic_group_expand_06 = 2131231061;

  public static final int ic_group_expand_07 = 2131231062;

  public static final int ic_group_expand_08 = 2131231063;

  public static final int ic_group_expand_09 = 2131231064;

  public static final int ic_group_expand_10 = 2131231065;

  public static final int ic_group_expand_11 = 2131231066;

  public static final int ic_group_expand_12 = 2131231067;

  public static final int ic_group_expand_13 = 2131231068;

  public static final int ic_group_expand_14 = 2131231069;

  public static final int ic_group_expand_15 = 2131231070;

  /**
   * After a gap of three values (2131231071 to 2131231073), the media pause, play and stop icons
   * follow in dark-then-light pairs, from 2131231074 to 2131231079.
   */
  public static final int ic_media_pause_dark = 2131231074;

  public static final int ic_media_pause_light = 2131231075;

  public static final int ic_media_play_dark = 2131231076;

  public static final int ic_media_play_light = 2131231077;

  public static final int ic_media_stop_dark = 2131231078;

  public static final int ic_media_stop_light = 2131231079;

  /**
   * The connected frames interleave dark and light. Frame n dark is 2131231080 + 2n and its light
   * form is one more. For frame 30 that gives 2131231080 + 60 = 2131231140 dark and 2131231141
   * light. Thirty-one frames, _00 to _30, make 62 values.
   */
  public static final int ic_mr_button_connected_00_dark = 2131231080;

  public static final int ic_mr_button_connected_00_light = 2131231081;

  public static final int ic_mr_button_connected_01_dark = 2131231082;

  public static final int ic_mr_button_connected_01_light = 2131231083;

  public static final int ic_mr_button_connected_02_dark = 2131231084;

  public static final int ic_mr_button_connected_02_light = 2131231085;

  public static final int ic_mr_button_connected_03_dark = 2131231086;

  public static final int ic_mr_button_connected_03_light = 2131231087;

  public static final int ic_mr_button_connected_04_dark = 2131231088;

  public static final int ic_mr_button_connected_04_light = 2131231089;

  public static final int ic_mr_button_connected_05_dark = 2131231090;

  public static final int ic_mr_button_connected_05_light = 2131231091;

  public static final int ic_mr_button_connected_06_dark = 2131231092;

  public static final int ic_mr_button_connected_06_light = 2131231093;

  public static final int ic_mr_button_connected_07_dark = 2131231094;

  public static final int ic_mr_button_connected_07_light = 2131231095;

  public static final int ic_mr_button_connected_08_dark = 2131231096;

  public static final int ic_mr_button_connected_08_light = 2131231097;

  public static final int ic_mr_button_connected_09_dark = 2131231098;

  public static final int ic_mr_button_connected_09_light = 2131231099;

  public static final int ic_mr_button_connected_10_dark = 2131231100;

  public static final int ic_mr_button_connected_10_light = 2131231101;

  public static final int ic_mr_button_connected_11_dark = 2131231102;

  public static final int ic_mr_button_connected_11_light = 2131231103;

  public static final int ic_mr_button_connected_12_dark = 2131231104;

  public static final int ic_mr_button_connected_12_light = 2131231105;

  public static final int ic_mr_button_connected_13_dark = 2131231106;

  public static final int ic_mr_button_connected_13_light = 2131231107;

  public static final int ic_mr_button_connected_14_dark = 2131231108;

  public static final int ic_mr_button_connected_14_light = 2131231109;

  public static final int ic_mr_button_connected_15_dark = 2131231110;

  public static final int ic_mr_button_connected_15_light = 2131231111;

  public static final int ic_mr_button_connected_16_dark = 2131231112;

  public static final int ic_mr_button_connected_16_light = 2131231113;

  public static final int ic_mr_button_connected_17_dark = 2131231114;

  public static final int ic_mr_button_connected_17_light = 2131231115;

  public static final int ic_mr_button_connected_18_dark = 2131231116;

  public static final int ic_mr_button_connected_18_light = 2131231117;

  public static final int ic_mr_button_connected_19_dark = 2131231118;

  public static final int ic_mr_button_connected_19_light = 2131231119;

  public static final int ic_mr_button_connected_20_dark = 2131231120;

  public static final int ic_mr_button_connected_20_light = 2131231121;

  public static final int ic_mr_button_connected_21_dark = 2131231122;

  public static final int ic_mr_button_connected_21_light = 2131231123;

  public static final int ic_mr_button_connected_22_dark = 2131231124;

  public static final int ic_mr_button_connected_22_light = 2131231125;

  public static final int ic_mr_button_connected_23_dark = 2131231126;

  public static final int ic_mr_button_connected_23_light = 2131231127;

  public static final int ic_mr_button_connected_24_dark = 2131231128;

  public static final int ic_mr_button_connected_24_light = 2131231129;

  public static final int ic_mr_button_connected_25_dark = 2131231130;

  public static final int ic_mr_button_connected_25_light = 2131231131;

  public static final int ic_mr_button_connected_26_dark = 2131231132;

  public static final int ic_mr_button_connected_26_light = 2131231133;

  public static final int ic_mr_button_connected_27_dark = 2131231134;

  public static final int ic_mr_button_connected_27_light = 2131231135;

  public static final int ic_mr_button_connected_28_dark = 2131231136;

  public static final int ic_mr_button_connected_28_light = 2131231137;

  public static final int ic_mr_button_connected_29_dark = 2131231138;

  public static final int ic_mr_button_connected_29_light = 2131231139;

  public static final int ic_mr_button_connected_30_dark = 2131231140;

  public static final int ic_mr_button_connected_30_light = 2131231141;

  /**
   * The connecting frames follow straight after connected_30_light, with the same interleaving
   * starting at 2131231142. Each connecting frame is 62 above the connected frame with the same
   * number and theme. For example, connecting_30_dark is 2131231140 + 62 = 2131231202.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131231142;

  public static final int ic_mr_button_connecting_00_light = 2131231143;

  public static final int ic_mr_button_connecting_01_dark = 2131231144;

  public static final int ic_mr_button_connecting_01_light = 2131231145;

  public static final int ic_mr_button_connecting_02_dark = 2131231146;

  public static final int ic_mr_button_connecting_02_light = 2131231147;

  public static final int ic_mr_button_connecting_03_dark = 2131231148;

  public static final int ic_mr_button_connecting_03_light = 2131231149;

  public static final int ic_mr_button_connecting_04_dark = 2131231150;

  public static final int ic_mr_button_connecting_04_light = 2131231151;

  public static final int ic_mr_button_connecting_05_dark = 2131231152;

  public static final int ic_mr_button_connecting_05_light = 2131231153;

  public static final int ic_mr_button_connecting_06_dark = 2131231154;

  public static final int ic_mr_button_connecting_06_light = 2131231155;

  public static final int ic_mr_button_connecting_07_dark = 2131231156;

  public static final int ic_mr_button_connecting_07_light = 2131231157;

  public static final int ic_mr_button_connecting_08_dark = 2131231158;

  public static final int ic_mr_button_connecting_08_light = 2131231159;

  public static final int ic_mr_button_connecting_09_dark = 2131231160;

  public static final int ic_mr_button_connecting_09_light = 2131231161;

  public static final int ic_mr_button_connecting_10_dark = 2131231162;

  public static final int ic_mr_button_connecting_10_light = 2131231163;

  public static final int ic_mr_button_connecting_11_dark = 2131231164;

  public static final int ic_mr_button_connecting_11_light = 2131231165;

  public static final int ic_mr_button_connecting_12_dark = 2131231166;

  public static final int ic_mr_button_connecting_12_light = 2131231167;

  public static final int ic_mr_button_connecting_13_dark = 2131231168;

  public static final int ic_mr_button_connecting_13_light = 2131231169;

  public static final int ic_mr_button_connecting_14_dark = 2131231170;

  public static final int ic_mr_button_connecting_14_light = 2131231171;

  public static final int ic_mr_button_connecting_15_dark = 2131231172;

  public static final int ic_mr_button_connecting_15_light = 2131231173;

  public static final int ic_mr_button_connecting_16_dark = 2131231174;

  public static final int ic_mr_button_connecting_16_light = 2131231175;

  public static final int ic_mr_button_connecting_17_dark = 2131231176;

  public static final int ic_mr_button_connecting_17_light = 2131231177;

  public static final int ic_mr_button_connecting_18_dark = 2131231178;

  public static final int ic_mr_button_connecting_18_light = 2131231179;

  public static final int ic_mr_button_connecting_19_dark = 2131231180;

  public static final int ic_mr_button_connecting_19_light = 2131231181;

  public static final int ic_mr_button_connecting_20_dark = 2131231182;

  public static final int ic_mr_button_connecting_20_light = 2131231183;

  public static final int ic_mr_button_connecting_21_dark = 2131231184;

  public static final int ic_mr_button_connecting_21_light = 2131231185;

  public static final int ic_mr_button_connecting_22_dark = 2131231186;

  public static final int ic_mr_button_connecting_22_light = 2131231187;

  public static final int ic_mr_button_connecting_23_dark = 2131231188;

  public static final int ic_mr_button_connecting_23_light = 2131231189;

  public static final int ic_mr_button_connecting_24_dark = 2131231190;

  public static final int ic_mr_button_connecting_24_light = 2131231191;

  public static final int ic_mr_button_connecting_25_dark = 2131231192;

  public static final int ic_mr_button_connecting_25_light = 2131231193;

  public static final int ic_mr_button_connecting_26_dark = 2131231194;

  public static final int ic_mr_button_connecting_26_light = 2131231195;

  public static final int ic_mr_button_connecting_27_dark = 2131231196;

  public static final int ic_mr_button_connecting_27_light = 2131231197;

  public static final int ic_mr_button_connecting_28_dark = 2131231198;

  public static final int ic_mr_button_connecting_28_light = 2131231199;

  public static final int ic_mr_button_connecting_29_dark = 2131231200;

  public static final int ic_mr_button_connecting_29_light = 2131231201;

  public static final int ic_mr_button_connecting_30_dark = 2131231202;

  public static final int ic_mr_button_connecting_30_light = 2131231203;

  /**
   * The disabled and disconnected states come in dark and light pairs after the last connecting
   * frame. ic_mr_button_grey ends this run at 2131231208.
   */
  public static final int ic_mr_button_disabled_dark = 2131231204;

  public static final int ic_mr_button_disabled_light = 2131231205;

  public static final int ic_mr_button_disconnected_dark = 2131231206;

  public static final int ic_mr_button_disconnected_light = 2131231207;

  public static final int ic_mr_button_grey = 2131231208;

  /**
   * A gap from 2131231208 to 2131231214 comes before the three ic_stat entries, which take
   * consecutive values up to 2131231216.
   */
  public static final int ic_stat_cloud_done = 2131231214;

  public static final int ic_stat_cloud_download = 2131231215;

  public static final int ic_stat_error = 2131231216;

  public static final int ic_unchecked_checkbox = 2131231217;

  /**
   * In the ic_v1 group an _active partner often comes exactly one after its base, as in airplay at
   * 2131231218 and 2131231219. That does not hold for cast: cast_active is 2131231230, three above
   * cast_1 and one above cast_3. So no arithmetic rule maps every icon to its active form.
   */
  public static final int ic_v1_airplay = 2131231218;

  public static final int ic_v1_airplay_active = 2131231219;

  public static final int ic_v1_arrow_down = 2131231220;

  public static final int ic_v1_arrow_left = 2131231221;

  public static final int ic_v1_arrow_right = 2131231222;

  public static final int ic_v1_arrow_up = 2131231223;

  public static final int ic_v1_audio_description = 2131231224;

  public static final int ic_v1_audio_description_active = 2131231225;

  public static final int ic_v1_backward = 2131231226;

  /**
   * cast_1, cast_2 and cast_3 are consecutive (2131231227 to 2131231229). Stepping through them by
   * adding 0, 1 or 2 to cast_1 works only for these three values.
   */
  public static final int ic_v1_cast_1 = 2131231227;

  public static final int ic_v1_cast_2 = 2131231228;

  public static final int ic_v1_cast_3 = 2131231229;

  public static final int ic_v1_cast_active = 2131231230;

  public static final int ic_v1_forward = 2131231231;

  public static final int ic_v1_fullscreen = 2131231232;

  public static final int ic_v1_fullscreen_active = 2131231233;

  public static final int ic_v1_picture_in_picture = 2131231234;

  public static final int ic_v1_picture_in_picture_active = 2131231235;

  public static final int ic_v1_play_pause = 2131231236;

  public static final int ic_v1_play_pause_active = 2131231237;

  public static final int ic_v1_restart = 2131231238;

  public static final int ic_v1_settings = 2131231239;

  public static final int ic_v1_settings_active = 2131231240;

  /**
   * The skip entries run backward_15, backward_30, forward_15 and then forward_30 (2131231241 to
   * 2131231244). Direction changes before duration, so the two 30-second values are three apart,
   * not one.
   */
  public static final int ic_v1_skip_backward_15 = 2131231241;

  public static final int ic_v1_skip_backward_30 = 2131231242;

  public static final int ic_v1_skip_forward_15 = 2131231243;

  public static final int ic_v1_skip_forward_30 = 2131231244;

  public static final int ic_v1_step_backward = 2131231245;

  public static final int ic_v1_step_forward = 2131231246;

  public static final int ic_v1_stop = 2131231247;

  public static final int ic_v1_subtitles = 2131231248;

  public static final int ic_v1_subtitles_active = 2131231249;

  public static final int ic_v1_transcript = 2131231250;

  public static final int ic_v1_transcript_active = 2131231251;

  public static final int ic_v1_volume = 2131231252;

  public static final int ic_v1_volume_active = 2131231253;

  /**
   * The ic_vol entries do not keep dark and light together. speaker_dark is 2131231255, but
   * speaker_light comes only after the speaker_group pair, at 2131231258, so adding 1 does not
   * switch theme here.
   */
  public static final int ic_vol_mute = 2131231254;

  public static final int ic_vol_type_speaker_dark = 2131231255;

  public static final int ic_vol_type_speaker_group_dark = 2131231256;

  public static final int ic_vol_type_speaker_group_light = 2131231257;

  public static final int ic_vol_type_speaker_light = 2131231258;

  public static final int ic_vol_type_tv_dark = 2131231259;

  public static final int ic_vol_type_tv_light = 2131231260;

  public static final int ic_vol_unmute = 2131231261;

  /**
   * The mr_button block starts after a gap from 2131231261 to 2131231287. Connected and connecting
   * each have their own dark and light values, separate from the numbered ic_mr_button frames
   * above.
   */
  public static final int mr_button_connected_dark = 2131231287;

  public static final int mr_button_connected_light = 2131231288;

  public static final int mr_button_connecting_dark = 2131231289;

  public static final int mr_button_connecting_light = 2131231290;

  public static final int mr_button_dark = 2131231291;

  /**
   * Each _static entry comes right after its non-static form, for example 2131231291 and
   * 2131231292. They are separate identifiers, so a comparison against one never matches the
   * other.
   */
  public static final int mr_button_dark_static = 2131231292;

  public static final int mr_button_light = 2131231293;

  public static final int mr_button_light_static = 2131231294;

  public static final int mr_cast_checkbox = 2131231295;

  public static final int mr_cast_group_seekbar_track = 2131231296;

  public static final int mr_cast_mute_button = 2131231297;

  public static final int mr_cast_route_seekbar_track = 2131231298;

  public static final int mr_cast_stop = 2131231299;

  public static final int mr_cast_thumb = 2131231300;

  public static final int mr_dialog_close_dark = 2131231301;

  public static final int mr_dialog_close_light = 2131231302;

  public static final int mr_dialog_material_background_dark = 2131231303;

  public static final int mr_dialog_material_background_light = 2131231304;

  /**
   * mr_group_collapse and mr_group_expand are single identifiers, 2131231305 and 2131231306. They
   * are not the first of the numbered ic_group frame runs, so they cannot serve as a base for
   * frame offsets.
   */
  public static final int mr_group_collapse = 2131231305;

  public static final int mr_group_expand = 2131231306;

  public static final int mr_media_pause_dark = 2131231307;

  public static final int mr_media_pause_light = 2131231308;

  public static final int mr_media_play_dark = 2131231309;

  public static final int mr_media_play_light = 2131231310;

  public static final int mr_media_stop_dark = 2131231311;

  public static final int mr_media_stop_light = 2131231312;

  public static final int mr_vol_type_audiotrack_dark = 2131231313;

  public static final int mr_vol_type_audiotrack_light = 2131231314;

  /**
   * notification_action_background is 2131231328, and the next field jumps to 2131231332. The
   * notification_bg family then runs contiguously through notify_panel_notification_icon_bg at
   * 2131231342.
   */
  public static final int notification_action_background = 2131231328;

  public static final int notification_bg = 2131231332;

  public static final int notification_bg_low = 2131231333;

  public static final int notification_bg_low_normal = 2131231334;

  public static final int notification_bg_low_pressed = 2131231335;

  public static final int notification_bg_normal = 2131231336;

  public static final int notification_bg_normal_pressed = 2131231337;

  public static final int notification_icon_background = 2131231338;

  public static final int notification_template_icon_bg = 2131231339;

  public static final int notification_template_icon_low_bg = 2131231340;

  public static final int notification_tile_bg = 2131231341;

  public static final int notify_panel_notification_icon_bg = 2131231342;

  /**
   * overlay_gradient (2131231343) is followed by a gap of three values before
   * preference_list_divider_material at 2131231347.
   */
  public static final int overlay_gradient = 2131231343;

  public static final int preference_list_divider_material = 2131231347;

  /**
   * In the quantum_ group, the colour and size at the end of each name make a separate identifier.
   * The pause icon alone has grey600_36, grey600_48 and white_24 entries at 2131231362 to
   * 2131231364, so a caller has to pick the exact variant by name.
   */
  public static final int quantum_ic_art_track_grey600_48 = 2131231348;

  public static final int quantum_ic_bigtop_updates_white_24 = 2131231349;

  public static final int quantum_ic_cast_connected_white_24 = 2131231350;

  public static final int quantum_ic_cast_white_36 = 2131231351;

  public static final int quantum_ic_clear_white_24 = 2131231352;

  public static final int quantum_ic_closed_caption_grey600_36 = 2131231353;

  public static final int quantum_ic_closed_caption_white_36 = 2131231354;

  /**
   * forward_10 and the three forward_30 variants are four adjacent values. The replay entries
   * further down repeat a similar set from 2131231371 to 2131231374, followed by a plain replay at
   * 2131231375.
   */
  public static final int quantum_ic_forward_10_white_24 = 2131231355;

  public static final int quantum_ic_forward_30_grey600_36 = 2131231356;

  public static final int quantum_ic_forward_30_white_24 = 2131231357;

  public static final int quantum_ic_forward_30_white_36 = 2131231358;

  public static final int quantum_ic_keyboard_arrow_down_white_36 = 2131231359;

  public static final int quantum_ic_pause_circle_filled_grey600_36 = 2131231360;

  public static final int quantum_ic_pause_circle_filled_white_36 = 2131231361;

  public static final int quantum_ic_pause_grey600_36 = 2131231362;

  public static final int quantum_ic_pause_grey600_48 = 2131231363;

  public static final int quantum_ic_pause_white_24 = 2131231364;

  public static final int quantum_ic_play_arrow_grey600_36 = 2131231365;

  public static final int quantum_ic_play_arrow_grey600_48 = 2131231366;

  public static final int quantum_ic_play_arrow_white_24 = 2131231367;

  public static final int quantum_ic_play_circle_filled_grey600_36 = 2131231368;

  public static final int quantum_ic_play_circle_filled_white_36 = 2131231369;

  public static final int quantum_ic_refresh_white_24 = 2131231370;

  public static final int quantum_ic_replay_10_white_24 = 2131231371;

  public static final int quantum_ic_replay_30_grey600_36 = 2131231372;

  public static final int quantum_ic_replay_30_white_24 = 2131231373;

  public static final int quantum_ic_replay_30_white_36 = 2131231374;

  public static final int quantum_ic_replay_white_24 = 2131231375;

  public static final int quantum_ic_skip_next_grey600_36 = 2131231376;

  public static final int quantum_ic_skip_next_white_24 = 2131231377;

  public static final int quantum_ic_skip_next_white_36 = 2131231378;

  public static final int quantum_ic_skip_previous_grey600_36 = 2131231379;

  public static final int quantum_ic_skip_previous_white_24 = 2131231380;

  public static final int quantum_ic_skip_previous_white_36 = 2131231381;

  public static final int quantum_ic_stop_grey600_36 = 2131231382;

  public static final int quantum_ic_stop_grey600_48 = 2131231383;

  public static final int quantum_ic_stop_white_24 = 2131231384;

  public static final int quantum_ic_volume_off_grey600_36 = 2131231385;

  public static final int quantum_ic_volume_off_white_36 = 2131231386;

  public static final int quantum_ic_volume_up_grey600_36 = 2131231387;

  public static final int quantum_ic_volume_up_white_36 = 2131231388;

  /**
   * ripple and ripple_small are adjacent, with one unused value before them (2131231389). The gap
   * after them, up to test_level_drawable, is eleven values (2131231392 to 2131231402).
   */
  public static final int ripple = 2131231390;

  public static final int ripple_small = 2131231391;

  public static final int test_level_drawable = 2131231403;

  /**
   * The dark and light tooltip frames are adjacent at 2131231408 and 2131231409, after a
   * four-value gap from test_level_drawable.
   */
  public static final int tooltip_frame_dark = 2131231408;

  public static final int tooltip_frame_light = 2131231409;

  /**
   * The vrt_ group is the last run and has no gaps: six values from 2131231410 to 2131231415. The
   * seekbar entries are separate identifiers for the whole bar, its background, progress,
   * secondary progress and thumb.
   */
  public static final int vrt_live_indicator = 2131231410;

  public static final int vrt_seekbar = 2131231411;

  public static final int vrt_seekbar_background = 2131231412;

  public static final int vrt_seekbar_progress = 2131231413;

  public static final int vrt_seekbar_secondary_progress = 2131231414;

  /**
   * Highest value in the table, 2131231415, which is still well below Integer.MAX_VALUE. Adding
   * small offsets to any field here cannot overflow an int. A field added after this one keeps the
   * ascending order only if its number is larger than this.
   */
  public static final int vrt_seekbar_thumb = 2131231415;

}
