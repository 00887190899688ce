package com.ixneren.library;

public final class R {
	public static final class attr {

		/*		 * Custom PullToRefresh attributes		 */
		public static final int ptrRefreshableViewBackground = 2130771987;
		public static final int ptrHeaderBackground = 2130771988;
		public static final int ptrHeaderTextColor = 2130771989;
		public static final int ptrHeaderSubTextColor = 2130771990;
		public static final int ptrMode = 2130771991;
		public static final int ptrShowIndicator = 2130771992;
		public static final int ptrDrawable = 2130771993;
		public static final int ptrDrawableStart = 2130771994;
		public static final int ptrDrawableEnd = 2130771995;
		public static final int ptrOverScroll = 2130771996;
		public static final int ptrHeaderTextAppearance = 2130771997;
		public static final int ptrSubHeaderTextAppearance = 2130771998;
		public static final int ptrAnimationStyle = 2130771999;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130772000;
		public static final int ptrListViewExtrasEnabled = 2130772001;
		public static final int ptrRotateDrawableWhilePulling = 2130772002;
		public static final int ptrAdapterViewBackground = 2130772003;
		public static final int ptrDrawableTop = 2130772004;
		public static final int ptrDrawableBottom = 2130772005;

		/*		 * Custom ShaderImageView attributes		 */
		public static final int siArrowPosition = 2130771969;
		public static final int siBorderType = 2130771970;
		public static final int siStrokeCap = 2130771971;
		public static final int siStrokeJoin = 2130771972;
		public static final int height = 2130771975;

		public static final int siSquare = 2130772006;
		public static final int siBorderColor = 2130772007;
		public static final int siBorderWidth = 2130772008;
		public static final int siBorderAlpha = 2130772009;
		public static final int siForeground = 2130772010;
		public static final int siRadius = 2130772011;
		public static final int siTriangleHeight = 2130772012;
		public static final int siShape = 2130772013;
		public static final int siStrokeMiter = 2130772014;

		/*		 * SlidingMenu attributes		 */
		public static final int mode = 2130772015;
		public static final int viewAbove = 2130772016;
		public static final int viewBehind = 2130772017;
		public static final int behindOffset = 2130772018;
		public static final int behindWidth = 2130772019;
		public static final int behindScrollScale = 2130772020;
		public static final int touchModeAbove = 2130772021;
		public static final int touchModeBehind = 2130772022;
		public static final int shadowDrawable = 2130772023;
		public static final int shadowWidth = 2130772024;
		// fadeEnabled: whether the sliding menu fades in and out as you slide it
		public static final int fadeEnabled = 2130772025;
		// fadeDegree: how much the sliding menu fades in and out
		public static final int fadeDegree = 2130772026;

		// Whether the selector is enabled
		public static final int selectorEnabled = 2130772027;
		public static final int selectorDrawable = 2130772028;

		/*		 * TabIndicateViewPager attributes		 */
		public static final int tipPaddingTop = 2130772034;
		public static final int tipPaddingBottom = 2130772035;
		public static final int tipPaddingLeft = 2130772036;
		public static final int tipPaddingRight = 2130772037;
		public static final int tipTextColor = 2130772038;
		public static final int tipTextSize = 2130772039;
		public static final int tipBackground = 2130772040;
		public static final int tipIndicate = 2130772041;
		public static final int tipIndicateHeight = 2130772042;
		public static final int tipIndicateWidth = 2130772043;
		public static final int tipDividerHeight = 2130772044;
		public static final int tipDivider = 2130772045;
		public static final int tipIsDividerLine = 2130772046;
		public static final int tipIsDividerLinePadding = 2130772047;

		/*		 * Theme attributes 
		 */
		public static final int spinnerStyle = 2130772049;

	}

	public static final class id {

		public static final int bevel = 2131165203;
		public static final int both = 2131165205;
		public static final int butt = 2131165200;
		public static final int disabled = 2131165206;
		public static final int fill = 2131165198;
		public static final int flip = 2131165212;
		public static final int fullscreen = 2131165214;

		public static final int icon = 2131165283;
		public static final int left = 2131165196;
		public static final int manualOnly = 2131165207;
		public static final int margin = 2131165215;
		public static final int match_parent = 2131165218;
		public static final int miter = 2131165204;

		public static final int pullDownFromTop = 2131165208;
		public static final int pullFromEnd = 2131165209;
		public static final int pullFromStart = 2131165210;
		public static final int pullUpFromBottom = 2131165211;
		public static final int right = 2131165197;
		public static final int rotate = 2131165213;
		public static final int round = 2131165201;
		public static final int square = 2131165202;
		public static final int stroke = 2131165199;
		public static final int wrap_content = 2131165219;
		public static final int scrollview = 2131165189;
		public static final int selected_view = 2131165190;
		/**		  * slidingmenu主布局
		  */
		public static final int slidingmenumain = 2131165297;
		
		public static final int webview_progress_linearlayout = 2131165313;

		public static final int base_webview=2131165184;//webview
		public static final int base_dialog_title_tv=2131165299;
		public static final int base_dialog_title_line=2131165300;
		public static final int base_dialog_msg_layout=2131165301;
		public static final int base_dialog_msg_tv=2131165302;
		public static final int base_dialog_ok_btn=2131165303;
		public static final int base_dialog_btn_line=2131165304;
		public static final int base_dialog_cancel_btn=2131165305;
		public static final int v_loading=2131165306;
		public static final int txt_tip=2131165307;
		public static final int fl_inner = 2131165308;
		public static final int pull_to_refresh_image = 2131165309;
		public static final int pull_to_refresh_progress = 2131165310;
		public static final int pull_to_refresh_text = 2131165311;
		public static final int pull_to_refresh_sub_text = 2131165312;
		public static final int webview_progress=2131165314;
		public static final int anim_image=2131165315;
		public static final int web_refresh_view=2131165316;

		//alertdialog
		public static final int base_wgt_alert_dialog_layout=2131165298;
	}

	public static final class drawable {
		/*		 * Pull-To-Refresh.		 */
		public static final int base_bg_indicator_bottom = 2130837507;
		public static final int base_bg_indicator_top = 2130837508;
		public static final int base_bg_progress_dialog=2130837509;//弹出loading框图片
		public static final int base_bg_toast=2130837510;//弹出toast背景图片
		public static final int base_bg_webview_prog=2130837511; 
		public static final int base_icon_default_ptr_flip=2130837512;//pullrefresh
		public static final int base_icon_default_ptr_rotate=2130837513;
		public static final int base_icon_indicator_arrow=2130837514;
		public static final int base_icon_loading=2130837515;
		public static final int base_layer_webview_progress=2130837516;
		public static final int base_selector_dialog_btn=2130837517;
	}

	public static final class dimen {

		public static final int base_indicator_corner_radius = 2131034132;

		/*		 * Header & Footer 
		 */
		public static final int base_header_footer_bottom_padding = 2131034129;

		public static final int base_header_footer_left_right_padding = 2131034130;
		public static final int base_header_footer_top_padding = 2131034131;
		public static final int base_indicator_internal_padding = 2131034133;
		public static final int base_indicator_right_padding = 2131034134;
	}

	public static final class string {

		public static final int base_pull_to_refresh_from_bottom_pull_label = 2131230729;
		public static final int base_pull_to_refresh_from_bottom_refreshing_label = 2131230730;
		public static final int base_pull_to_refresh_from_bottom_release_label = 2131230731;

		public static final int base_pull_to_refresh_pull_label = 2131230732;
		public static final int base_pull_to_refresh_refreshing_label = 2131230733;
		public static final int base_pull_to_refresh_release_label = 2131230734;
		public static final int base_pull_to_refresh_tap_label = 2131230735;
	}

	public static final class color {
		//webview
		public static final int base_webview_bg=2131099655;
		
		//dialog
		public static final int base_dialog_bg=2131099649;//dialog背景颜色
		public final static int base_dialog_line=2131099650;
		public final static int base_dialog_msg=2131099651;
		public final static int base_dialog_title=2131099652;
		
		//toast
		public final static int base_toast_txt=2131099654;
		
		//loading
		public static final int base_loading_txt=2131099653;
		
		//selector
		public static final int base_selector_dialog_cancel_txt=2131099687;
		public static final int base_selector_dialog_ok_txt=2131099688;

	}

	public static final class anim {

		public static final int base_refresh_anim = 2130968581;

		public static final int base_slide_in_from_bottom = 2130968582;
		public static final int base_slide_in_from_top = 2130968583;
		public static final int base_slide_out_to_bottom = 2130968584;
		public static final int base_slide_out_to_top = 2130968585;
		public static final int base_bottom_dialog_enter=2130968579;//dialog动画
		public static final int base_bottom_dialog_exit=2130968580;//dialog动画
	}

	public static final class styleable {
		/*		 * Attributes that can be used with a PullToRefresh.		 */
		public static final int[] PullToRefresh = { R.attr.ptrRefreshableViewBackground, R.attr.ptrHeaderBackground,
				R.attr.ptrHeaderTextColor, R.attr.ptrHeaderSubTextColor, R.attr.ptrMode, R.attr.ptrShowIndicator,
				R.attr.ptrDrawable, R.attr.ptrDrawableStart, R.attr.ptrDrawableEnd, R.attr.ptrOverScroll,
				R.attr.ptrHeaderTextAppearance, R.attr.ptrSubHeaderTextAppearance, R.attr.ptrAnimationStyle,
				R.attr.ptrScrollingWhileRefreshingEnabled, R.attr.ptrListViewExtrasEnabled,
				R.attr.ptrRotateDrawableWhilePulling, R.attr.ptrAdapterViewBackground, R.attr.ptrDrawableTop, R.attr.ptrDrawableBottom };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		
		public static final int ShaderImageView_siArrowPosition = 0;
		public static final int ShaderImageView_siBorderType = 1;
		public static final int ShaderImageView_siStrokeCap = 2;
		public static final int ShaderImageView_siStrokeJoin = 3;

		public static final int ShaderImageView_siSquare = 4;
		public static final int ShaderImageView_siBorderColor = 5;
		public static final int ShaderImageView_siBorderWidth = 6;
		public static final int ShaderImageView_siBorderAlpha = 7;
		public static final int ShaderImageView_siForeground = 8;
		public static final int ShaderImageView_siRadius = 9;
		public static final int ShaderImageView_siTriangleHeight = 10;
		public static final int ShaderImageView_siShape = 11;
		public static final int ShaderImageView_siStrokeMiter = 12;

		/*		 * Custom ShaderImageView attributes		 */
		public static final int[] ShaderImageView = { R.attr.siArrowPosition, R.attr.siBorderType, R.attr.siStrokeCap,
				R.attr.siStrokeJoin,
				R.attr.siSquare, R.attr.siBorderColor, R.attr.siBorderWidth, R.attr.siBorderAlpha, R.attr.siForeground,
				R.attr.siRadius, R.attr.siTriangleHeight, R.attr.siShape, R.attr.siStrokeMiter };

		public static final int[] SlidingMenu = { R.attr.mode, R.attr.viewAbove, R.attr.viewBehind, R.attr.behindOffset,
				R.attr.behindWidth, R.attr.behindScrollScale, R.attr.touchModeAbove, R.attr.touchModeBehind,
				R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.fadeEnabled, R.attr.fadeDegree,
				R.attr.selectorEnabled, R.attr.selectorDrawable };

		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] TabIndicateViewPager = { R.attr.tipPaddingTop, R.attr.tipPaddingBottom, R.attr.tipPaddingLeft, R.attr.tipPaddingRight, R.attr.tipTextColor, R.attr.tipTextSize,
				R.attr.tipBackground, R.attr.tipIndicate, R.attr.tipIndicateHeight, R.attr.tipIndicateWidth, R.attr.tipDividerHeight, R.attr.tipDivider, R.attr.tipIsDividerLine, R.attr.tipIsDividerLinePadding };
		public static final int TabIndicateViewPager_tipPaddingTop = 0;
		public static final int TabIndicateViewPager_tipPaddingBottom = 1;
		public static final int TabIndicateViewPager_tipPaddingLeft = 2;
		public static final int TabIndicateViewPager_tipPaddingRight = 3;
		public static final int TabIndicateViewPager_tipTextColor = 4;
		public static final int TabIndicateViewPager_tipTextSize = 5;
		public static final int TabIndicateViewPager_tipBackground = 6;
		public static final int TabIndicateViewPager_tipIndicate = 7;
		public static final int TabIndicateViewPager_tipIndicateHeight = 8;
		public static final int TabIndicateViewPager_tipIndicateWidth = 9;
		public static final int TabIndicateViewPager_tipDividerHeight = 10;
		public static final int TabIndicateViewPager_tipDivider = 11;
		public static final int TabIndicateViewPager_tipIsDividerLine = 12;
		public static final int TabIndicateViewPager_tipIsDividerLinePadding = 13;

		public static final int[] Theme = { 2130772048, R.attr.spinnerStyle, 2130772050, 2130772051 };
		public static final int Theme_spinnerStyle = 1;

		/*		 * <declare-styleable> for "Theme" styles		 */

	}

	
	public static final class layout {  
		//webview
		public static final int base_wgt_webview_layout=2130903071;
		
		public static final int base_slidingmenumain = 2130903065;
		
		
		//alertdialog
		public static final int base_wgt_alert_dialog=2130903066;//弹出框布局
		
		//progressdialog
		public static final int base_wgt_progress_dialog=2130903067;
		
		//下拉刷新横向布局
		public static final int base_wgt_pull_to_refresh_header_horizontal=2130903068;

		//下拉刷新垂直布局
		public static final int base_wgt_pull_to_refresh_header_vertical=2130903069;

		//toast
		public static final int base_wgt_toast=2130903070;
	}

	public static final class style {
		public static final int base_bottom_dialog_anim_style = 2131296258;
		public static final int base_dialog_style = 2131296259;
	}

	public static final class integer {
	}

	public static final class bool {
	}
}
