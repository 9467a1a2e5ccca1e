package app.resources;

/**
 * Integer view ids, one field per name. Every value shares the 0x7f09 high half and differs only
 * in the low 16 bits. In Android's resource id layout, the top byte 0x7f is the application
 * package and the next byte is the resource type. Values are unique and rise with declaration
 * order, for example action0 0x7f09000f then action_bar 0x7f090010. Gaps such as 0x7f090017 have
 * no field here.
 */
public final class ViewIds {

	/**
	 * This modifier order differs from the other fields but means the same thing.
	 */
	public static final int action0/*id*/ = 0x7f09000f;
	public final static int action_bar/*id*/ = 0x7f090010;
	public final static int action_bar_activity_content/*id*/ = 0x7f090011;
	public final static int action_bar_container/*id*/ = 0x7f090012;
	public final static int action_bar_root/*id*/ = 0x7f090013;
	public final static int action_bar_spinner/*id*/ = 0x7f090014;
	public final static int action_bar_subtitle/*id*/ = 0x7f090015;
	public final static int action_bar_title/*id*/ = 0x7f090016;
	/**
	 * Declared without an initializer, so this is not a compile-time constant. Other classes read
	 * it at run time instead of inlining it, and it cannot be a switch case label or an annotation
	 * value. The static block below gives it 0x7f090018, between action_bar_title (0x...16) and
	 * action_container (0x...19).
	 */
	public final static int action_clear/*id*/;
	public final static int action_container/*id*/ = 0x7f090019;
	public final static int action_context_bar/*id*/ = 0x7f09001a;
	public final static int action_divider/*id*/ = 0x7f09001c;
	public final static int action_image/*id*/ = 0x7f09001e;
	public final static int action_menu_divider/*id*/ = 0x7f09001f;
	public final static int action_menu_presenter/*id*/ = 0x7f090020;
	public final static int action_mode_bar/*id*/ = 0x7f090021;
	public final static int action_mode_bar_stub/*id*/ = 0x7f090022;
	public final static int action_mode_close_button/*id*/ = 0x7f090023;
	/**
	 * Blank final like action_clear. It is set to 0x7f090024 below, between
	 * action_mode_close_button (0x...23) and action_text (0x...25).
	 */
	public final static int action_select_all/*id*/;
	public final static int action_text/*id*/ = 0x7f090025;
	public final static int actions/*id*/ = 0x7f090026;
	public final static int activity_chooser_view_content/*id*/ = 0x7f090027;
	public final static int add/*id*/ = 0x7f090028;
	public final static int alertTitle/*id*/ = 0x7f090030;
	public final static int appbar/*id*/ = 0x7f09005a;
	public final static int async/*id*/ = 0x7f09005c;
	public final static int auto/*id*/ = 0x7f09005d;
	public final static int blocking/*id*/ = 0x7f09006f;
	public final static int bottom/*id*/ = 0x7f090070;
	public final static int buttonPanel/*id*/ = 0x7f090092;
	public final static int cancel_action/*id*/ = 0x7f090099;
	public final static int center/*id*/ = 0x7f0900a2;
	/**
	 * Blank final, set to 0x7f0900a8 below, one less than checkbox (0x...a9).
	 */
	public final static int check/*id*/;
	public final static int checkbox/*id*/ = 0x7f0900a9;
	public final static int checked/*id*/ = 0x7f0900aa;
	public final static int chronometer/*id*/ = 0x7f0900ad;
	public final static int container/*id*/ = 0x7f0900ba;
	public final static int contentPanel/*id*/ = 0x7f0900bc;
	public final static int coordinator/*id*/ = 0x7f0900c1;
	public final static int coordinator_layout/*id*/ = 0x7f0900c2;
	public final static int custom/*id*/ = 0x7f0900c7;
	public final static int customPanel/*id*/ = 0x7f0900c8;
	public final static int decor_content_parent/*id*/ = 0x7f0900d5;
	public final static int default_activity_button/*id*/ = 0x7f0900d7;
	public final static int design_bottom_sheet/*id*/ = 0x7f0900e3;
	public final static int design_menu_item_action_area/*id*/ = 0x7f0900e4;
	public final static int design_menu_item_action_area_stub/*id*/ = 0x7f0900e5;
	public final static int design_menu_item_text/*id*/ = 0x7f0900e6;
	public final static int design_navigation_view/*id*/ = 0x7f0900e7;
	public final static int edit_query/*id*/ = 0x7f0900f6;
	public final static int end/*id*/ = 0x7f0900fb;
	public final static int end_padder/*id*/ = 0x7f0900fc;
	public final static int expand_activities_button/*id*/ = 0x7f09010d;
	public final static int expanded_menu/*id*/ = 0x7f09010e;
	public final static int fab_done/*id*/ = 0x7f090116;
	public final static int fill/*id*/ = 0x7f09011b;
	public final static int fixed/*id*/ = 0x7f090124;
	public final static int forever/*id*/ = 0x7f09012c;
	public final static int fragment_gallery/*id*/ = 0x7f09012e;
	public final static int ghost_view/*id*/ = 0x7f090135;
	public final static int home/*id*/ = 0x7f09013e;
	public final static int icon/*id*/ = 0x7f090144;
	public final static int icon_group/*id*/ = 0x7f090145;
	/**
	 * Blank final, set to 0x7f090148 below, between icon_group (0x...45) and info (0x...56).
	 */
	public final static int image/*id*/;
	public final static int info/*id*/ = 0x7f090156;
	public final static int italic/*id*/ = 0x7f09015c;
	public final static int item_touch_helper_previous_elevation/*id*/ = 0x7f090166;
	public final static int largeLabel/*id*/ = 0x7f09016e;
	public final static int left/*id*/ = 0x7f090174;
	public final static int line1/*id*/ = 0x7f090177;
	public final static int line3/*id*/ = 0x7f090178;
	public final static int listMode/*id*/ = 0x7f090179;
	public final static int list_item/*id*/ = 0x7f09017a;
	public final static int masked/*id*/ = 0x7f090197;
	public final static int media_actions/*id*/ = 0x7f090199;
	public final static int message/*id*/ = 0x7f0901a4;
	public final static int mini/*id*/ = 0x7f0901a8;
	public final static int multiply/*id*/ = 0x7f0901b6;
	public final static int navigation_header_container/*id*/ = 0x7f0901bc;
	public final static int none/*id*/ = 0x7f0901c5;
	public final static int normal/*id*/ = 0x7f0901c6;
	public final static int notification_background/*id*/ = 0x7f0901c9;
	public final static int notification_main_column/*id*/ = 0x7f0901cb;
	public final static int notification_main_column_container/*id*/ = 0x7f0901cc;
	public final static int parallax/*id*/ = 0x7f0901ea;
	public final static int parentPanel/*id*/ = 0x7f0901ec;
	public final static int parent_matrix/*id*/ = 0x7f0901ee;
	public final static int pin/*id*/ = 0x7f0901f9;
	public final static int progress_circular/*id*/ = 0x7f09020f;
	public final static int progress_horizontal/*id*/ = 0x7f090211;
	public final static int radio/*id*/ = 0x7f090215;
	/**
	 * Blank final, set to 0x7f090218 below, between radio (0x...15) and right (0x...1d).
	 */
	public final static int recycler_view/*id*/;
	public final static int right/*id*/ = 0x7f09021d;
	public final static int right_icon/*id*/ = 0x7f09021e;
	public final static int right_side/*id*/ = 0x7f09021f;
	public final static int save_image_matrix/*id*/ = 0x7f09022b;
	public final static int save_non_transition_alpha/*id*/ = 0x7f09022c;
	public final static int save_scale_type/*id*/ = 0x7f09022d;
	public final static int screen/*id*/ = 0x7f09022f;
	public final static int scrollIndicatorDown/*id*/ = 0x7f090231;
	public final static int scrollIndicatorUp/*id*/ = 0x7f090232;
	public final static int scrollView/*id*/ = 0x7f090233;
	public final static int scrollable/*id*/ = 0x7f090234;
	public final static int search_badge/*id*/ = 0x7f090235;
	public final static int search_bar/*id*/ = 0x7f090236;
	public final static int search_button/*id*/ = 0x7f090237;
	public final static int search_close_btn/*id*/ = 0x7f090238;
	public final static int search_edit_frame/*id*/ = 0x7f090239;
	public final static int search_go_btn/*id*/ = 0x7f09023a;
	public final static int search_mag_icon/*id*/ = 0x7f09023b;
	public final static int search_plate/*id*/ = 0x7f09023c;
	public final static int search_src_text/*id*/ = 0x7f09023d;
	public final static int search_voice_btn/*id*/ = 0x7f09023e;
	public final static int select_dialog_listview/*id*/ = 0x7f090242;
	public final static int shortcut/*id*/ = 0x7f09024a;
	public final static int smallLabel/*id*/ = 0x7f090252;
	public final static int snackbar_action/*id*/ = 0x7f090253;
	public final static int snackbar_text/*id*/ = 0x7f090254;
	public final static int spacer/*id*/ = 0x7f09025a;
	public final static int split_action_bar/*id*/ = 0x7f09025b;
	public final static int src_atop/*id*/ = 0x7f090262;
	public final static int src_in/*id*/ = 0x7f090263;
	public final static int src_over/*id*/ = 0x7f090264;
	public final static int start/*id*/ = 0x7f090267;
	public final static int status_bar_latest_event_content/*id*/ = 0x7f09026d;
	public final static int submenuarrow/*id*/ = 0x7f090273;
	public final static int submit_area/*id*/ = 0x7f090274;
	public final static int tabMode/*id*/ = 0x7f090281;
	/**
	 * Blank final, set to 0x7f090287 below, one less than text2 (0x...88).
	 */
	public final static int text/*id*/;
	public final static int text2/*id*/ = 0x7f090288;
	public final static int textSpacerNoButtons/*id*/ = 0x7f090289;
	public final static int textSpacerNoTitle/*id*/ = 0x7f09028a;
	public final static int text_input_password_toggle/*id*/ = 0x7f09028c;
	public final static int textinput_counter/*id*/ = 0x7f090290;
	public final static int textinput_error/*id*/ = 0x7f090291;
	public final static int time/*id*/ = 0x7f09029a;
	public final static int title/*id*/ = 0x7f0902a0;
	public final static int titleDividerNoCustom/*id*/ = 0x7f0902a1;
	public final static int title_template/*id*/ = 0x7f0902a2;
	public final static int toolbar/*id*/ = 0x7f0902a5;
	public final static int top/*id*/ = 0x7f0902a7;
	public final static int topPanel/*id*/ = 0x7f0902a8;
	public final static int touch_outside/*id*/ = 0x7f0902ab;
	public final static int transition_current_scene/*id*/ = 0x7f0902af;
	public final static int transition_layout_save/*id*/ = 0x7f0902b0;
	public final static int transition_position/*id*/ = 0x7f0902b1;
	public final static int transition_scene_layoutid_cache/*id*/ = 0x7f0902b2;
	public final static int transition_transform/*id*/ = 0x7f0902b3;
	public final static int unchecked/*id*/ = 0x7f0902cc;
	public final static int uniform/*id*/ = 0x7f0902cd;
	public final static int up/*id*/ = 0x7f0902cf;
	public final static int view_offset_helper/*id*/ = 0x7f0902d4;
	public final static int view_pager/*id*/ = 0x7f0902d6;
	public final static int visible/*id*/ = 0x7f0902d7;
	public final static int wrap_content/*id*/ = 0x7f0902e4;

	static {
		// Each blank final above must be assigned exactly once here. Leaving one out or assigning
		// it twice is a compile error. Reading any of these fields from outside first runs this
		// block.
		action_clear = 0x7f090018;
		action_select_all = 0x7f090024;
		check = 0x7f0900a8;
		image = 0x7f090148;
		recycler_view = 0x7f090218;
		text = 0x7f090287;
	}
}
