/*
 * Maps string resource names to integer ids in the app's resource table, each held in a public
 * static final int for callers that need a string resource id. Most fields get their value in
 * their own declaration. Three are blank finals that the static block assigns once, when the class
 * is initialized.
 */
package app.resources;

/**
 * String ids in the app's resource table (package 0x7f, type 0x10), one field per name.
 */
public final class StringIds {

	/**
	 * Each id packs a package byte, a type byte and a 16-bit entry index, so 0x7f100002 is entry
	 * 0x0002 of type 0x10 in package 0x7f. The indices here skip values and don't follow
	 * declaration order, so a neighbouring id can't be found by adding one.
	 */
	public static final int abc_action_bar_home_description/*string*/ = 0x7f100002;
	public static final int abc_action_bar_up_description/*string*/ = 0x7f100003;
	public static final int abc_action_menu_overflow_description/*string*/ = 0x7f100004;
	public static final int abc_action_mode_done/*string*/ = 0x7f100005;
	public static final int abc_activity_chooser_view_see_all/*string*/ = 0x7f100006;
	public static final int abc_activitychooserview_choose_application/*string*/ = 0x7f100007;
	public static final int abc_capital_off/*string*/ = 0x7f100008;
	public static final int abc_capital_on/*string*/ = 0x7f100009;
	public static final int abc_font_family_body_1_material/*string*/ = 0x7f10000a;
	public static final int abc_font_family_body_2_material/*string*/ = 0x7f10000b;
	public static final int abc_font_family_button_material/*string*/ = 0x7f10000c;
	public static final int abc_font_family_caption_material/*string*/ = 0x7f10000d;
	public static final int abc_font_family_display_1_material/*string*/ = 0x7f10000e;
	public static final int abc_font_family_display_2_material/*string*/ = 0x7f10000f;
	public static final int abc_font_family_display_3_material/*string*/ = 0x7f100010;
	public static final int abc_font_family_display_4_material/*string*/ = 0x7f100011;
	public static final int abc_font_family_headline_material/*string*/ = 0x7f100012;
	public static final int abc_font_family_menu_material/*string*/ = 0x7f100013;
	public static final int abc_font_family_subhead_material/*string*/ = 0x7f100014;
	public static final int abc_font_family_title_material/*string*/ = 0x7f100015;
	public static final int abc_search_hint/*string*/ = 0x7f100020;
	public static final int abc_searchview_description_clear/*string*/ = 0x7f100021;
	public static final int abc_searchview_description_query/*string*/ = 0x7f100022;
	public static final int abc_searchview_description_search/*string*/ = 0x7f100023;
	public static final int abc_searchview_description_submit/*string*/ = 0x7f100024;
	public static final int abc_searchview_description_voice/*string*/ = 0x7f100025;
	public static final int abc_shareactionprovider_share_with/*string*/ = 0x7f100026;
	public static final int abc_shareactionprovider_share_with_application/*string*/ = 0x7f100027;
	public static final int abc_toolbar_collapse_description/*string*/ = 0x7f100028;
	public static final int activity_gallery_action_clear/*string*/ = 0x7f100031;
	public static final int activity_gallery_action_select_all/*string*/ = 0x7f100032;
	public static final int activity_gallery_no_images/*string*/ = 0x7f100037;
	public static final int activity_gallery_permission_request_explanation/*string*/ = 0x7f100038;
	public static final int activity_gallery_permission_request_settings/*string*/ = 0x7f100039;
	/**
	 * Blank final whose value comes from the static block, so it is not a compile-time constant.
	 * Javac won't inline it into other classes, and it can't be used as a switch case label.
	 */
	public static final int activity_gallery_bucket_all_media/*string*/;
	public static final int activity_gallery_checkbox_transition/*string*/;
	public static final int activity_gallery_image_transition/*string*/;
	/**
	 * Declared after the three blank finals, yet its entry 0x0036 follows their 0x0033 to 0x0035,
	 * so field order does not match id order.
	 */
	public static final int activity_gallery_max_selection_reached/*string*/ = 0x7f100036;
	public static final int activity_gallery_will_exceed_max_selection/*string*/ = 0x7f10003a;
	public static final int appbar_scrolling_view_behavior/*string*/ = 0x7f10004b;
	public static final int bottom_sheet_behavior/*string*/ = 0x7f100054;
	public static final int character_counter_pattern/*string*/ = 0x7f10006a;
	public static final int password_toggle_content_description/*string*/ = 0x7f100161;
	public static final int path_password_eye/*string*/ = 0x7f100162;
	public static final int path_password_eye_mask_strike_through/*string*/ = 0x7f100163;
	public static final int path_password_eye_mask_visible/*string*/ = 0x7f100164;
	public static final int path_password_strike_through/*string*/ = 0x7f100165;
	public static final int search_menu_title/*string*/ = 0x7f100199;
	public static final int status_bar_notification_info_overflow/*string*/ = 0x7f1001ac;

	static {
		// Runs once, at class initialization. Each blank final must be assigned exactly once
		// before the block ends or the class won't compile. Reading any of these three fields
		// first triggers that initialization, so callers always see the assigned ids.
		activity_gallery_bucket_all_media = 0x7f100033;
		activity_gallery_checkbox_transition = 0x7f100034;
		activity_gallery_image_transition = 0x7f100035;
	}
}
