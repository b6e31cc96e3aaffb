/*
 * Maps drawable names to int identifiers through public static fields on an abstract class, which
 * cannot be instantiated, so every use is a static read such as DrawableResources.name. There are
 * no methods and no shared logic; the only state is these fields. Values increase strictly from
 * top to bottom, which makes each one distinct, and every value sits above the largest value in
 * AnimatorResources, so the two classes share no identifier.
 */
package app.resources;

/**
 * Drawable resource IDs.
 */
public abstract class DrawableResources {
  /**
   * Opens a run of 63 consecutive values, 2131165190 through 2131165252, ending at
   * abc_spinner_textfield_background_material; within this run a field's value equals the first
   * one plus its offset, for example the fifth field is 2131165190 + 4 = 2131165194.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 2131165190;
  /**
   * Like every field here it is not final, so the value is read at run time rather than inlined by
   * the compiler, and an assignment from any class would change it for all readers; the Java
   * language also rejects such non-final fields as switch case labels.
   */
  public static int abc_action_bar_item_background_material = 2131165191;
  public static int abc_btn_borderless_material = 2131165192;
  public static int abc_btn_check_material = 2131165193;
  public static int abc_btn_check_material_anim = 2131165194;
  public static int abc_btn_check_to_on_mtrl_000 = 2131165195;
  public static int abc_btn_check_to_on_mtrl_015 = 2131165196;
  public static int abc_btn_colored_material = 2131165197;
  public static int abc_btn_default_mtrl_shape = 2131165198;
  public static int abc_btn_radio_material = 2131165199;
  public static int abc_btn_radio_material_anim = 2131165200;
  public static int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  public static int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  public static int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  public static int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  public static int abc_cab_background_internal_bg = 2131165205;
  public static int abc_cab_background_top_material = 2131165206;
  public static int abc_cab_background_top_mtrl_alpha = 2131165207;
  public static int abc_control_background_material = 2131165208;
  public static int abc_dialog_material_background = 2131165209;
  public static int abc_edit_text_material = 2131165210;
  public static int abc_ic_ab_back_material = 2131165211;
  public static int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  public static int abc_ic_clear_material = 2131165213;
  public static int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  public static int abc_ic_go_search_api_material = 2131165215;
  public static int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  public static int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  public static int abc_ic_menu_overflow_material = 2131165218;
  public static int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  public static int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  public static int abc_ic_menu_share_mtrl_alpha = 2131165221;
  public static int abc_ic_search_api_material = 2131165222;
  public static int abc_ic_voice_search_api_material = 2131165223;
  public static int abc_item_background_holo_dark = 2131165224;
  public static int abc_item_background_holo_light = 2131165225;
  public static int abc_list_divider_material = 2131165226;
  public static int abc_list_divider_mtrl_alpha = 2131165227;
  public static int abc_list_focused_holo = 2131165228;
  public static int abc_list_longpressed_holo = 2131165229;
  public static int abc_list_pressed_holo_dark = 2131165230;
  public static int abc_list_pressed_holo_light = 2131165231;
  public static int abc_list_selector_background_transition_holo_dark = 2131165232;
  public static int abc_list_selector_background_transition_holo_light = 2131165233;
  public static int abc_list_selector_disabled_holo_dark = 2131165234;
  public static int abc_list_selector_disabled_holo_light = 2131165235;
  public static int abc_list_selector_holo_dark = 2131165236;
  public static int abc_list_selector_holo_light = 2131165237;
  public static int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  public static int abc_popup_background_mtrl_mult = 2131165239;
  public static int abc_ratingbar_indicator_material = 2131165240;
  public static int abc_ratingbar_material = 2131165241;
  public static int abc_ratingbar_small_material = 2131165242;
  public static int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  public static int abc_scrubber_primary_mtrl_alpha = 2131165246;
  public static int abc_scrubber_track_mtrl_alpha = 2131165247;
  public static int abc_seekbar_thumb_material = 2131165248;
  public static int abc_seekbar_tick_mark_material = 2131165249;
  public static int abc_seekbar_track_material = 2131165250;
  public static int abc_spinner_mtrl_am_alpha = 2131165251;
  public static int abc_spinner_textfield_background_material = 2131165252;
  /**
   * Jumps from 2131165252 to 2131165255, so 2131165253 and 2131165254 belong to no field in this
   * table; lookups must use names, not arithmetic across this boundary.
   */
  public static int abc_switch_thumb_material = 2131165255;
  public static int abc_switch_track_mtrl_alpha = 2131165256;
  public static int abc_tab_indicator_material = 2131165257;
  public static int abc_tab_indicator_mtrl_alpha = 2131165258;
  public static int abc_text_cursor_material = 2131165259;
  /**
   * Another jump, from 2131165259 to 2131165263, skipping three values; the run from here to
   * abc_vector_test is consecutive again, 2131165263 through 2131165268.
   */
  public static int abc_textfield_activated_mtrl_alpha = 2131165263;
  public static int abc_textfield_default_mtrl_alpha = 2131165264;
  public static int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  public static int abc_textfield_search_default_mtrl_alpha = 2131165266;
  public static int abc_textfield_search_material = 2131165267;
  public static int abc_vector_test = 2131165268;
  /**
   * The gap before this field is seven values, 2131165269 to 2131165275, and a consecutive run of
   * ten follows, ending with btn_radio_on_to_off_mtrl_animation at 2131165285.
   */
  public static int avd_hide_password = 2131165276;
  public static int avd_show_password = 2131165277;
  public static int btn_checkbox_checked_mtrl = 2131165278;
  public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165279;
  public static int btn_checkbox_unchecked_mtrl = 2131165280;
  public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165281;
  public static int btn_radio_off_mtrl = 2131165282;
  public static int btn_radio_off_to_on_mtrl_animation = 2131165283;
  public static int btn_radio_on_mtrl = 2131165284;
  public static int btn_radio_on_to_off_mtrl_animation = 2131165285;
  /**
   * Twenty values, 2131165286 through 2131165305, are skipped before this field, the widest jump
   * in the file; the next five fields run 2131165306 to 2131165310.
   */
  public static int design_fab_background = 2131165306;
  public static int design_ic_visibility = 2131165307;
  public static int design_ic_visibility_off = 2131165308;
  public static int design_password_eye = 2131165309;
  public static int design_snackbar_background = 2131165310;
  /**
   * Skips nine values after 2131165310; from here the nine fields through
   * ic_mtrl_chip_close_circle take 2131165320 to 2131165328 in order.
   */
  public static int ic_clock_black_24dp = 2131165320;
  public static int ic_keyboard_black_24dp = 2131165321;
  public static int ic_m3_chip_check = 2131165322;
  public static int ic_m3_chip_checked_circle = 2131165323;
  public static int ic_m3_chip_close = 2131165324;
  public static int ic_mtrl_checked_circle = 2131165325;
  public static int ic_mtrl_chip_checked_black = 2131165326;
  public static int ic_mtrl_chip_checked_circle = 2131165327;
  public static int ic_mtrl_chip_close_circle = 2131165328;
  /**
   * A one-value jump past 2131165329 starts a run of 37 fields from 2131165330 to 2131165366, so
   * for example material_cursor_drawable, the ninth, is 2131165330 + 8 = 2131165338.
   */
  public static int m3_appbar_background = 2131165330;
  public static int m3_popupmenu_background_overlay = 2131165331;
  public static int m3_radiobutton_ripple = 2131165332;
  public static int m3_selection_control_ripple = 2131165333;
  public static int m3_tabs_background = 2131165334;
  public static int m3_tabs_line_indicator = 2131165335;
  public static int m3_tabs_rounded_line_indicator = 2131165336;
  public static int m3_tabs_transparent_background = 2131165337;
  public static int material_cursor_drawable = 2131165338;
  public static int material_ic_calendar_black_24dp = 2131165339;
  public static int material_ic_clear_black_24dp = 2131165340;
  public static int material_ic_edit_black_24dp = 2131165341;
  public static int material_ic_keyboard_arrow_left_black_24dp = 2131165342;
  public static int material_ic_keyboard_arrow_next_black_24dp = 2131165343;
  public static int material_ic_keyboard_arrow_previous_black_24dp = 2131165344;
  public static int material_ic_keyboard_arrow_right_black_24dp = 2131165345;
  public static int material_ic_menu_arrow_down_black_24dp = 2131165346;
  public static int material_ic_menu_arrow_up_black_24dp = 2131165347;
  /**
   * Values follow list position regardless of name prefix: this field is 2131165348 and
   * mtrl_dropdown_arrow below it is 2131165349, just as the material_ entry above it is
   * 2131165347.
   */
  public static int mtrl_dialog_background = 2131165348;
  public static int mtrl_dropdown_arrow = 2131165349;
  public static int mtrl_ic_arrow_drop_down = 2131165350;
  public static int mtrl_ic_arrow_drop_up = 2131165351;
  public static int mtrl_ic_cancel = 2131165352;
  public static int mtrl_ic_error = 2131165353;
  public static int mtrl_navigation_bar_item_background = 2131165354;
  public static int mtrl_popupmenu_background = 2131165355;
  public static int mtrl_popupmenu_background_overlay = 2131165356;
  public static int mtrl_tabs_default_indicator = 2131165357;
  public static int navigation_empty_icon = 2131165358;
  public static int notification_action_background = 2131165359;
  public static int notification_bg = 2131165360;
  public static int notification_bg_low = 2131165361;
  public static int notification_bg_low_normal = 2131165362;
  public static int notification_bg_low_pressed = 2131165363;
  public static int notification_bg_normal = 2131165364;
  public static int notification_bg_normal_pressed = 2131165365;
  public static int notification_icon_background = 2131165366;
  /**
   * Resumes after a single skipped value, 2131165367, with four consecutive fields up to
   * 2131165371.
   */
  public static int notification_template_icon_bg = 2131165368;
  public static int notification_template_icon_low_bg = 2131165369;
  public static int notification_tile_bg = 2131165370;
  public static int notify_panel_notification_icon_bg = 2131165371;
  /**
   * Stands alone between two gaps: 2131165372 is skipped before it, and 2131165374 and 2131165375
   * after it.
   */
  public static int test_custom_background = 2131165373;
  /**
   * The last two fields are consecutive, 2131165376 and 2131165377; the latter is the largest
   * value here and stays below Integer.MAX_VALUE, 2147483647, so every value in the table is a
   * positive int.
   */
  public static int tooltip_frame_dark = 2131165376;
  public static int tooltip_frame_light = 2131165377;
}
