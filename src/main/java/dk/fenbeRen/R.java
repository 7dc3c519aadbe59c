package dk.fenbeRen;

public final class R {
    public static final class anim {
        public static final int slide_down = 2130771986;
        public static final int slide_in_from_left = 2130771987;
        public static final int slide_in_from_right = 2130771988;
        public static final int slide_out_to_left = 2130771989;
        public static final int slide_out_to_right = 2130771990;
        public static final int slide_up = 2130771991;
    }

    public static final class animator {
        public static final int slide_in_from_left = 2130837507;
        public static final int slide_in_from_right = 2130837508;
        public static final int slide_out_to_left = 2130837509;
        public static final int slide_out_to_right = 2130837510;
    }

    public static final class attr {
        public static final int alignment = 2130968614;
        public static final int animEnabled = 2130968618;
        public static final int animSpeed = 2130968619;
        public static final int animationDuration = 2130968620;
        public static final int betweenSpace = 2130968643;
        public static final int bottomInset = 2130968649;
        public static final int bottomLayout = 2130968650;
        public static final int continuous = 2130968718;
        public static final int coordinatorLayoutStyle = 2130968720;
        public static final int cornerSize = 2130968721;
        public static final int dynamicMax = 2130968742;
        public static final int dynamicMin = 2130968743;
        public static final int dynamicRadiusOn = 2130968744;
        public static final int fastScrollEnabled = 2130968778;
        public static final int fastScrollHorizontalThumbDrawable = 2130968779;
        public static final int fastScrollHorizontalTrackDrawable = 2130968780;
        public static final int fastScrollVerticalThumbDrawable = 2130968781;
        public static final int fastScrollVerticalTrackDrawable = 2130968782;
        public static final int font = 2130968784;
        public static final int fontProviderAuthority = 2130968786;
        public static final int fontProviderCerts = 2130968787;
        public static final int fontProviderFetchStrategy = 2130968788;
        public static final int fontProviderFetchTimeout = 2130968789;
        public static final int fontProviderPackage = 2130968790;
        public static final int fontProviderQuery = 2130968791;
        public static final int fontStyle = 2130968792;
        public static final int fontWeight = 2130968793;
        public static final int font_name = 2130968794;
        public static final int keylines = 2130968824;
        public static final int layoutManager = 2130968826;
        public static final int layout_anchor = 2130968827;
        public static final int layout_anchorGravity = 2130968828;
        public static final int layout_behavior = 2130968829;
        public static final int layout_dodgeInsetEdges = 2130968873;
        public static final int layout_insetEdge = 2130968882;
        public static final int layout_keyline = 2130968883;
        public static final int leftInset = 2130968887;
        public static final int leftLayout = 2130968888;
        public static final int lineWidth = 2130968889;
        public static final int maxX = 2130968907;
        public static final int maxY = 2130968908;
        public static final int minX = 2130968912;
        public static final int minY = 2130968913;
        public static final int offBackground = 2130968921;
        public static final int offBackgroundColor = 2130968922;
        public static final int offSwitch = 2130968923;
        public static final int offSwitchColor = 2130968924;
        public static final int on = 2130968925;
        public static final int onBackground = 2130968926;
        public static final int onBackgroundColor = 2130968927;
        public static final int onSwitch = 2130968928;
        public static final int onSwitchColor = 2130968929;
        public static final int paddingInset = 2130968933;
        public static final int paintColor = 2130968936;
        public static final int paintStyle = 2130968937;
        public static final int paintWidth = 2130968938;
        public static final int placeholderColor = 2130968964;
        public static final int placeholderImage = 2130968965;
        public static final int primaryColor = 2130968972;
        public static final int radius = 2130968980;
        public static final int reverseLayout = 2130968987;
        public static final int rightInset = 2130968988;
        public static final int rightLayout = 2130968989;
        public static final int scratch = 2130968992;
        public static final int scratchAmount = 2130968993;
        public static final int secondaryColor = 2130968999;
        public static final int selectedDrawable = 2130969003;
        public static final int spanCount = 2130969010;
        public static final int stackFromEnd = 2130969016;
        public static final int statusBarBackground = 2130969021;
        public static final int topInset = 2130969093;
        public static final int topLayout = 2130969094;
        public static final int unselectedDrawable = 2130969101;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099767;
        public static final int notification_icon_bg_color = 2131099768;
        public static final int notification_material_background_media_default_color = 2131099769;
        public static final int primary_text_default_material_dark = 2131099776;
        public static final int ripple_material_light = 2131099781;
        public static final int secondary_text_default_material_dark = 2131099782;
        public static final int secondary_text_default_material_light = 2131099783;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165272;
        public static final int compat_button_inset_vertical_material = 2131165273;
        public static final int compat_button_padding_horizontal_material = 2131165274;
        public static final int compat_button_padding_vertical_material = 2131165275;
        public static final int compat_control_corner_material = 2131165276;
        public static final int fastscroll_default_thickness = 2131165326;
        public static final int fastscroll_margin = 2131165327;
        public static final int fastscroll_minimum_range = 2131165328;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165338;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165339;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165340;
        public static final int notification_action_icon_size = 2131165341;
        public static final int notification_action_text_size = 2131165342;
        public static final int notification_big_circle_margin = 2131165343;
        public static final int notification_content_margin_start = 2131165344;
        public static final int notification_large_icon_height = 2131165345;
        public static final int notification_large_icon_width = 2131165346;
        public static final int notification_main_column_padding_top = 2131165347;
        public static final int notification_media_narrow_margin = 2131165348;
        public static final int notification_right_icon_size = 2131165349;
        public static final int notification_right_side_padding_top = 2131165350;
        public static final int notification_small_icon_background_padding = 2131165351;
        public static final int notification_small_icon_size_as_large = 2131165352;
        public static final int notification_subtext_size = 2131165353;
        public static final int notification_top_pad = 2131165354;
        public static final int notification_top_pad_large_text = 2131165355;
    }

    public static final class drawable {
        public static final int dot_selected = 2131230857;
        public static final int dot_unselected = 2131230858;
        public static final int icon = 2131230880;
        public static final int icon_sun = 2131230894;
        public static final int noimage = 2131230910;
        public static final int notification_action_background = 2131230911;
        public static final int notification_bg = 2131230912;
        public static final int notification_bg_low = 2131230913;
        public static final int notification_bg_low_normal = 2131230914;
        public static final int notification_bg_low_pressed = 2131230915;
        public static final int notification_bg_normal = 2131230916;
        public static final int notification_bg_normal_pressed = 2131230917;
        public static final int notification_icon_background = 2131230918;
        public static final int notification_template_icon_bg = 2131230919;
        public static final int notification_template_icon_low_bg = 2131230920;
        public static final int notification_tile_bg = 2131230921;
        public static final int notify_panel_notification_icon_bg = 2131230922;
        public static final int switch_bg_off = 2131230934;
        public static final int switch_bg_on = 2131230935;
        public static final int switch_marker_off = 2131230936;
        public static final int switch_marker_on = 2131230937;
        public static final int wheel_bg = 2131230944;
        public static final int wheel_disabled_bg = 2131230945;
        public static final int wheel_ind = 2131230946;
    }

    public static final class id {
        public static final int FILL = 2131296266;
        public static final int FILL_AND_STROKE = 2131296267;
        public static final int STROKE = 2131296280;
        public static final int action0 = 2131296283;
        public static final int action_container = 2131296291;
        public static final int action_divider = 2131296293;
        public static final int action_image = 2131296294;
        public static final int action_text = 2131296300;
        public static final int actions = 2131296301;
        public static final int async = 2131296310;
        public static final int blocking = 2131296314;
        public static final int bottom = 2131296315;
        public static final int cancel_action = 2131296334;
        public static final int center = 2131296336;
        public static final int chronometer = 2131296344;
        public static final int end = 2131296381;
        public static final int end_padder = 2131296382;
        public static final int forever = 2131296398;
        public static final int icon = 2131296427;
        public static final int icon_group = 2131296428;
        public static final int info = 2131296441;
        public static final int italic = 2131296448;
        public static final int item_touch_helper_previous_elevation = 2131296453;
        public static final int left = 2131296465;
        public static final int line1 = 2131296467;
        public static final int line3 = 2131296468;
        public static final int list_header_title = 2131296472;
        public static final int media_actions = 2131296480;
        public static final int none = 2131296495;
        public static final int normal = 2131296496;
        public static final int notification_background = 2131296498;
        public static final int notification_main_column = 2131296499;
        public static final int notification_main_column_container = 2131296500;
        public static final int right = 2131296540;
        public static final int right_icon = 2131296541;
        public static final int right_side = 2131296542;
        public static final int start = 2131296596;
        public static final int status_bar_latest_event_content = 2131296597;
        public static final int tag_transition_group = 2131296608;
        public static final int text = 2131296609;
        public static final int text2 = 2131296610;
        public static final int time = 2131296620;
        public static final int title = 2131296621;
        public static final int top = 2131296628;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        public static final int info_list_header = 2131427402;
        public static final int main = 2131427407;
        public static final int notification_action = 2131427408;
        public static final int notification_action_tombstone = 2131427409;
        public static final int notification_media_action = 2131427410;
        public static final int notification_media_cancel_action = 2131427411;
        public static final int notification_template_big_media = 2131427412;
        public static final int notification_template_big_media_custom = 2131427413;
        public static final int notification_template_big_media_narrow = 2131427414;
        public static final int notification_template_big_media_narrow_custom = 2131427415;
        public static final int notification_template_custom_big = 2131427416;
        public static final int notification_template_icon_group = 2131427417;
        public static final int notification_template_lines_media = 2131427418;
        public static final int notification_template_media = 2131427419;
        public static final int notification_template_media_custom = 2131427420;
        public static final int notification_template_part_chronometer = 2131427421;
        public static final int notification_template_part_time = 2131427422;
    }

    public static final class string {
        public static final int app_name = 2131689507;
        public static final int status_bar_notification_info_overflow = 2131689639;
    }

    public static final class style {
        public static final int RobotoBold = 2131755199;
        public static final int RobotoLight = 2131755200;
        public static final int RobotoLightItalic = 2131755201;
        public static final int RobotoMedium = 2131755202;
        public static final int RobotoRegular = 2131755203;
        public static final int TextAppearance_Compat_Notification = 2131755267;
        public static final int TextAppearance_Compat_Notification_Info = 2131755268;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755269;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755270;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755271;
        public static final int TextAppearance_Compat_Notification_Media = 2131755272;
        public static final int TextAppearance_Compat_Notification_Time = 2131755273;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755274;
        public static final int TextAppearance_Compat_Notification_Title = 2131755275;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755276;
        public static final int Widget_Compat_NotificationActionContainer = 2131755393;
        public static final int Widget_Compat_NotificationActionText = 2131755394;
        public static final int Widget_Support_CoordinatorLayout = 2131755406;
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int IDDotLineView_alignment = 0;
        public static final int IDDotLineView_betweenSpace = 1;
        public static final int IDDotLineView_selectedDrawable = 2;
        public static final int IDDotLineView_unselectedDrawable = 3;
        public static final int IDGraphFrameLayout_bottomInset = 0;
        public static final int IDGraphFrameLayout_bottomLayout = 1;
        public static final int IDGraphFrameLayout_leftInset = 2;
        public static final int IDGraphFrameLayout_leftLayout = 3;
        public static final int IDGraphFrameLayout_paddingInset = 4;
        public static final int IDGraphFrameLayout_rightInset = 5;
        public static final int IDGraphFrameLayout_rightLayout = 6;
        public static final int IDGraphFrameLayout_topInset = 7;
        public static final int IDGraphFrameLayout_topLayout = 8;
        public static final int IDGraphView_maxX = 0;
        public static final int IDGraphView_maxY = 1;
        public static final int IDGraphView_minX = 2;
        public static final int IDGraphView_minY = 3;
        public static final int IDGraphView_paintColor = 4;
        public static final int IDGraphView_paintStyle = 5;
        public static final int IDGraphView_paintWidth = 6;
        public static final int IDNetworkImageView_animEnabled = 0;
        public static final int IDNetworkImageView_animSpeed = 1;
        public static final int IDNetworkImageView_placeholderColor = 2;
        public static final int IDNetworkImageView_placeholderImage = 3;
        public static final int IDScratchView_dynamicMax = 0;
        public static final int IDScratchView_dynamicMin = 1;
        public static final int IDScratchView_dynamicRadiusOn = 2;
        public static final int IDScratchView_radius = 3;
        public static final int IDScratchView_scratch = 4;
        public static final int IDScratchView_scratchAmount = 5;
        public static final int IDSegmentView_cornerSize = 0;
        public static final int IDSegmentView_lineWidth = 1;
        public static final int IDSegmentView_primaryColor = 2;
        public static final int IDSegmentView_secondaryColor = 3;
        public static final int IDSwipeView_continuous = 0;
        public static final int IDSwitchView_animationDuration = 0;
        public static final int IDSwitchView_offBackground = 1;
        public static final int IDSwitchView_offBackgroundColor = 2;
        public static final int IDSwitchView_offSwitch = 3;
        public static final int IDSwitchView_offSwitchColor = 4;
        public static final int IDSwitchView_on = 5;
        public static final int IDSwitchView_onBackground = 6;
        public static final int IDSwitchView_onBackgroundColor = 7;
        public static final int IDSwitchView_onSwitch = 8;
        public static final int IDSwitchView_onSwitchColor = 9;
        public static final int IDTextView_font_name = 0;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] CoordinatorLayout = {2130968824, 2130969021};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130968827, 2130968828, 2130968829, 2130968873, 2130968882, 2130968883};
        public static final int[] FontFamily = {2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968784, 2130968792, 2130968793};
        public static final int[] IDDotLineView = {2130968614, 2130968643, 2130969003, 2130969101};
        public static final int[] IDGraphFrameLayout = {2130968649, 2130968650, 2130968887, 2130968888, 2130968933, 2130968988, 2130968989, 2130969093, 2130969094};
        public static final int[] IDGraphView = {2130968907, 2130968908, 2130968912, 2130968913, 2130968936, 2130968937, 2130968938};
        public static final int[] IDNetworkImageView = {2130968618, 2130968619, 2130968964, 2130968965};
        public static final int[] IDScratchView = {2130968742, 2130968743, 2130968744, 2130968980, 2130968992, 2130968993};
        public static final int[] IDSegmentView = {2130968721, 2130968889, 2130968972, 2130968999};
        public static final int[] IDSwipeView = {2130968718};
        public static final int[] IDSwitchView = {2130968620, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929};
        public static final int[] IDTextView = {2130968794};
        public static final int[] RecyclerView = {16842948, 16842993, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968826, 2130968987, 2130969010, 2130969016};
    }
}
