package com.taltevo.android.uikit;

public final class R {

	private R(){}
	
	public static final class drawable { 
		private drawable(){}
		
		public final static int uikit_action_view_collect_btn_normal = 2131232185;
		public final static int uikit_action_view_collect_btn_pressed = 2131232186;
		public final static int uikit_action_view_collect_btn_selector = 2131232187;
		public final static int uikit_action_view_copy_link_btn_normal = 2131232188;
		public final static int uikit_action_view_copy_link_btn_pressed = 2131232189;
		public final static int uikit_blankpage_coming_soon_icon = 2131232190;
		public final static int uikit_blankpage_empty_icon = 2131232191;
		public final static int uikit_blankpage_error_interface_icon = 2131232192;
		public final static int uikit_blankpage_no_wifi_icon = 2131232193;
		public final static int uikit_blankpage_only_inside_icon = 2131232194;
		public final static int uikit_container_bg_dot = 2131232213;
		public final static int uikit_default_icon = 2131232214;
		public final static int uikit_guide_arrow_lower_left_corner = 2131232215;
		public final static int uikit_guide_arrow_lower_right_corner = 2131232216;
		public final static int uikit_guide_arrow_top_left_corner = 2131232217;
		public final static int uikit_guide_arrow_top_right_corner = 2131232218;
		public final static int uikit_keyboard_address_btn_normal = 2131232219;
		public final static int uikit_keyboard_address_btn_pressed = 2131232220;
		public final static int uikit_keyboard_address_btn_selector = 2131232221;
		public final static int uikit_keyboard_phone_btn_normal = 2131232222;
		public final static int uikit_keyboard_phone_btn_pressed = 2131232223;
		public final static int uikit_keyboard_phone_btn_selector = 2131232224;
		public final static int uikit_keyboard_photograph_btn_normal = 2131232225;
		public final static int uikit_keyboard_photograph_btn_pressed = 2131232226;
		public final static int uikit_keyboard_photograph_btn_selector = 2131232227;
		public final static int uikit_keyboard_pic_btn_normal = 2131232228;
		public final static int uikit_keyboard_pic_btn_pressed = 2131232229;
		public final static int uikit_keyboard_pic_btn_selector = 2131232230;
		public final static int uikit_listview_news_like_icon = 2131232231;
		public final static int uikit_manpicker_add_btn = 2131232232;
		public final static int uikit_manpicker_add_btn_normal = 2131232233;
		public final static int uikit_manpicker_add_btn_pressed = 2131232234;
		public final static int uikit_manpicker_delete_btn = 2131232235;
		public final static int uikit_menu_add_icon = 2131232236;
		public final static int uikit_menu_administrator_icon = 2131232237;
		public final static int uikit_menu_collecticon_icon = 2131232238;
		public final static int uikit_menu_delete_icon = 2131232239;
		public final static int uikit_menu_detail_icon = 2131232240;
		public final static int uikit_menu_edit_icon = 2131232241;
		public final static int uikit_menu_message_icon = 2131232242;
		public final static int uikit_menu_message_new_icon = 2131232243;
		public final static int uikit_menu_more_icon = 2131232244;
		public final static int uikit_menu_scan_icon = 2131232245;
		public final static int uikit_menu_search_icon = 2131232246;
		public final static int uikit_menu_setting_icon = 2131232247;
		public final static int uikit_menu_share_icon = 2131232248;
		public final static int uikit_navigator_add_btn_normal = 2131232249;
		public final static int uikit_navigator_already_collected_black_btn_normal = 2131232250;
		public final static int uikit_navigator_already_collected_black_btn_pressed = 2131232251;
		public final static int uikit_navigator_already_collected_black_btn_selector = 2131232252;
		public final static int uikit_navigator_already_collected_btn_normal = 2131232253;
		public final static int uikit_navigator_already_collected_btn_pressed = 2131232254;
		public final static int uikit_navigator_already_collected_btn_selector = 2131232255;
		public final static int uikit_navigator_back_black_btn_normal = 2131232256;
		public final static int uikit_navigator_back_black_btn_pressed = 2131232257;
		public final static int uikit_navigator_back_black_btn_selector = 2131232258;
		public final static int uikit_navigator_back_btn_normal = 2131232259;
		public final static int uikit_navigator_back_btn_pressed = 2131232260;
		public final static int uikit_navigator_back_btn_selector = 2131232261;
		public final static int uikit_navigator_calendar_btn_normal = 2131232262;
		public final static int uikit_navigator_calendar_btn_pressed = 2131232263;
		public final static int uikit_navigator_calendar_btn_selector = 2131232264;
		public final static int uikit_navigator_close_btn_normal = 2131232265;
		public final static int uikit_navigator_close_btn_pressed = 2131232266;
		public final static int uikit_navigator_close_btn_selector = 2131232267;
		public final static int uikit_navigator_collection_black_btn_normal = 2131232268;
		public final static int uikit_navigator_collection_black_btn_pressed = 2131232269;
		public final static int uikit_navigator_collection_black_btn_selector = 2131232270;
		public final static int uikit_navigator_collection_btn_normal = 2131232271;
		public final static int uikit_navigator_collection_btn_pressed = 2131232272;
		public final static int uikit_navigator_collection_btn_selector = 2131232273;
		public final static int uikit_navigator_company_switch_black_icon = 2131232274;
		public final static int uikit_navigator_complain_black_btn_normal = 2131232275;
		public final static int uikit_navigator_complain_black_btn_pressed = 2131232276;
		public final static int uikit_navigator_complain_black_btn_selector = 2131232277;
		public final static int uikit_navigator_complain_btn_normal = 2131232278;
		public final static int uikit_navigator_complain_btn_pressed = 2131232279;
		public final static int uikit_navigator_complain_btn_selector = 2131232280;
		public final static int uikit_navigator_delete_black_btn_normal = 2131232281;
		public final static int uikit_navigator_delete_black_btn_pressed = 2131232282;
		public final static int uikit_navigator_delete_black_btn_selector = 2131232283;
		public final static int uikit_navigator_delete_btn_normal = 2131232284;
		public final static int uikit_navigator_delete_btn_pressed = 2131232285;
		public final static int uikit_navigator_delete_btn_selector = 2131232286;
		public final static int uikit_navigator_detail_black_btn_normal = 2131232287;
		public final static int uikit_navigator_detail_btn_normal = 2131232288;
		public final static int uikit_navigator_divider_icon = 2131232289;
		public final static int uikit_navigator_edit_black_btn_normal = 2131232290;
		public final static int uikit_navigator_edit_black_btn_pressed = 2131232291;
		public final static int uikit_navigator_edit_black_btn_selector = 2131232292;
		public final static int uikit_navigator_edit_btn_normal = 2131232293;
		public final static int uikit_navigator_edit_btn_pressed = 2131232294;
		public final static int uikit_navigator_edit_btn_selector = 2131232295;
		public final static int uikit_navigator_location_icon = 2131232296;
		public final static int uikit_navigator_logon_back_btn_normal = 2131232297;
		public final static int uikit_navigator_logon_close_btn_normal = 2131232298;
		public final static int uikit_navigator_message_black_btn_normal = 2131232299;
		public final static int uikit_navigator_message_btn_normal = 2131232300;
		public final static int uikit_navigator_more_black_btn_normal = 2131232301;
		public final static int uikit_navigator_more_btn_normal = 2131232302;
		public final static int uikit_navigator_new_message_black_btn_normal = 2131232303;
		public final static int uikit_navigator_new_message_btn_normal = 2131232304;
		public final static int uikit_navigator_save_btn_normal = 2131232305;
		public final static int uikit_navigator_scan_black_btn_normal = 2131232306;
		public final static int uikit_navigator_scan_btn_normal = 2131232308;
		public final static int uikit_navigator_search_black_btn_normal = 2131232309;
		public final static int uikit_navigator_search_btn_normal = 2131232311;
		public final static int uikit_navigator_setting_black_btn_normal = 2131232312;
		public final static int uikit_navigator_setting_btn_normal = 2131232313;
		public final static int uikit_navigator_share_black_btn_normal = 2131232314;
		public final static int uikit_navigator_share_black_btn_pressed = 2131232315;
		public final static int uikit_navigator_share_black_btn_selector = 2131232316;
		public final static int uikit_navigator_share_btn_normal = 2131232317;
		public final static int uikit_navigator_share_btn_pressed = 2131232318;
		public final static int uikit_navigator_share_btn_selector = 2131232319;
		public final static int uikit_navigator_statistics_btn_normal = 2131232320;
		public final static int uikit_navigator_statistics_btn_pressed = 2131232321;
		public final static int uikit_navigator_statistics_btn_selector = 2131232322;
		public final static int uikit_tablecell_check_btn_disable = 2131232323;
		public final static int uikit_tablecell_check_btn_normal = 2131232324;
		public final static int uikit_tablecell_check_icon = 2131232325;
		public final static int uikit_tablecell_checked_small_btn_normal = 2131232326;
		public final static int uikit_tablecell_next_icon = 2131232327;
		public final static int uikit_tablecell_phone_btn_normal = 2131232328;
		public final static int uikit_tablecell_phone_btn_pressed = 2131232329;
		public final static int uikit_tablecell_phone_btn_selector = 2131232330;
		public final static int uikit_toast_loading_icon = 2131232331;
		public final static int uikit_toast_loading_icon_anim = 2131232332;
		public final static int uikit_toast_successful_icon = 2131232333;
	} 
	
	public static final class string { 
		private string(){}
		
		public final static int app_name = 2131755187;
	} 
}
