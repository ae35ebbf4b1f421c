package com.obtelor.yaoji;

public final class R {
    /**
     * <p>
     * This class contains the XML attributes used by views and view groups.
     */
    public static final class styleable {
        /* AvatarBarSty attr */
        public static final int AvatarBarSty_barAvatarContour = 0;
        public static final int AvatarBarSty_barAvatarBarIcon = 1;
        public static final int AvatarBarSty_barVerifyWidth = 2;
        public static final int AvatarBarSty_barVerifyHeight = 3;
        public static final int AvatarBarSty_barVerifyBarIcon = 4;
        public static final int AvatarBarSty_barVerifyMark = 5;
        public static final int[] AvatarBarSty = {
                2130771990,
                2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995
        };

        public static final int BarrageItemView_avatarImage = 0;
        public static final int BarrageItemView_avatarShow = 1;
        public static final int BarrageItemView_commentContent = 2;
        public static final int BarrageItemView_commentColor = 3;
        public static final int[] BarrageItemView = {
                2130772061,
                2130772062,
                2130772063,
                2130772064,
        };
        public static final int BarrageViewSty_max_row = 0;
        public static final int BarrageViewSty_pick_interval = 1;
        public static final int BarrageViewSty_max_running_per_row = 2;
        public static final int BarrageViewSty_show_debug = 3;
        public static final int BarrageViewSty_start_Y_offset = 4;
        public static final int BarrageViewSty_end_Y_offset = 5;
        public static final int[] BarrageViewSty = {
                2130772055,
                2130772056,
                2130772057,
                2130772058,
                2130772059,
                2130772060,
        };
        public static final int CircleImageView_circleBorderWidth = 0;
        public static final int CircleImageView_circleBorderColor = 1;
        public static final int CircleImageView_circleBorderOverlay = 2;
        public static final int CircleImageView_circleBackground = 3;
        public static final int[] CircleImageView = {2130772044, 2130772045,
                2130772046, 2130772047};
        public static final int EditTextTabSty_tabHint = 0;
        public static final int EditTextTabSty_tabHeadName = 1;
        public static final int EditTextTabSty_tabHeadNameSize = 2;
        public static final int EditTextTabSty_tabHeadNameColor = 3;
        public static final int[] EditTextTabSty = {
                2130772022,
                2130772023,
                2130772024,
                2130772025
        };
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int[] PagerSlidingTabStrip = {
                2130772033,
                2130772034,
                2130772035,
                2130772036,
                2130772037,
                2130772038,
                2130772039,
                2130772040,
                2130772041,
                2130772042,
                2130772043
        };
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_aspectRatio = 9;
        public static final int[] PercentLayout_Layout = {2130772012, 2130772013,
                2130772014, 2130772015, 2130772016,
                2130772017, 2130772018,
                2130772019, 2130772020, 2130772021};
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
        public static final int[] PullToRefresh = {2130771968, 2130771969,
                2130771970, 2130771971, 2130771972, 2130771973,
                2130771974, 2130771975, 2130771976, 2130771977,
                2130771978, 2130771979, 2130771980,
                2130771981, 2130771982,
                2130771983, 2130771984, 2130771985,
                2130771986};
        public static final int RoundedView_android_scaleType = 0;
        public static final int RoundedView_roundedLeftTopRadius = 1;
        public static final int RoundedView_roundedRightTopRadius = 2;
        public static final int RoundedView_roundedLeftBottomRadius = 3;
        public static final int RoundedView_roundedRightBottomRadius = 4;
        public static final int RoundedView_roundedBorderWidth = 5;
        public static final int RoundedView_roundedBorderColor = 6;
        public static final int RoundedView_roundedCircle = 7;
        public static final int[] RoundedView = {android.R.attr.scaleType, 2130772048,
                2130772049, 2130772050, 2130772051,
                2130772052, 2130772053, 2130772054};
        public static final int SearchBarSty_searchBarBackground = 0;
        public static final int SearchBarSty_searchBarInputBackground = 1;
        public static final int SearchBarSty_searchBarInputHint = 2;
        public static final int SearchBarSty_searchBarInput = 3;
        public static final int SearchBarSty_searchBarInputRemove = 4;
        public static final int SearchBarSty_searchBarInputRemoveShow = 5;
        public static final int SearchBarSty_searchBarTo = 6;
        public static final int[] SearchBarSty = {2130772026,
                2130772027, 2130772028, 2130772029,
                2130772030, 2130772031, 2130772032};
        public static final int TopBarSty_titleBarLeftImage = 6;
        public static final int TopBarSty_titleBarLeftLogo = 7;
        public static final int TopBarSty_titleBarLeftMark = 3;
        public static final int TopBarSty_titleBarLeftMarkCount = 4;
        public static final int TopBarSty_titleBarLeftName = 1;
        public static final int TopBarSty_titleBarLeftNameColor = 2;
        public static final int TopBarSty_titleBarLeftOtherName = 8;
        public static final int TopBarSty_titleBarLeftUnreadMessageCount = 5;
        public static final int TopBarSty_titleBarRightIcon = 13;
        public static final int TopBarSty_titleBarRightImage = 9;
        public static final int TopBarSty_titleBarRightMark = 12;
        public static final int TopBarSty_titleBarRightName = 11;
        public static final int TopBarSty_titleBarRightSmallImage = 10;
        public static final int TopBarSty_titleBarRightUpload = 14;
        public static final int TopBarSty_titleBarTitle = 0;
        public static final int TopBarSty_titleBarBackground = 15;
        public static final int[] TopBarSty = {
                2130771996,
                2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007,
                2130772008,
                2130772009,
                2130772010,
                2130772011,
        };
        public static final int drop_down_list_attr_isDropDownStyle = 0;
        public static final int drop_down_list_attr_isOnBottomStyle = 1;
        public static final int drop_down_list_attr_isAutoLoadOnBottom = 2;
        public static final int[] drop_down_list_attr = {2130771987, 2130771988,
                2130771989};
    }

    /**
     * <p>
     * This class contains all the style values used by the application.
     */
    public static final class style {
        public static final int AlertDialog = 2131361803;
        public static final int AnimBottom = 2131361810;
        public static final int AnimFade = 2131361808;
        public static final int AnimFade2 = 2131361809;
        public static final int AnimHead = 2131361813;
        public static final int AnimTop = 2131361811;
        public static final int AnimTop2 = 2131361812;
        public static final int Anim_style = 2131361814;
        public static final int Anim_style2 = 2131361815;
        public static final int AnimationActivity = 2131361833;
        public static final int AppBaseTheme = 2131361802;
        public static final int AppTheme = 2131361798;
        public static final int AppThemeDark = 2131361792;
        public static final int AppThemeDark_FullScreen = 2131361793;
        public static final int Default = 2131361830;
        public static final int DefaultActivity = 2131361831;
        public static final int GoodsOrderDetailsItemMarkStyle = 2131361836;
        public static final int GoodsOrderDetailsItemMarkValuesStyle = 2131361837;
        public static final int GoodsOrderDetailsItemViewStyle = 2131361835;
        public static final int GoodsSellerTabStyle = 2131361838;
        public static final int HeadScale = 2131361822;
        public static final int HomeTitleType = 2131361856;
        public static final int InAnimationActivity = 2131361834;
        public static final int LoginInputTextType = 2131361855;
        public static final int MyAlertDialog = 2131361819;
        public static final int MyDialogStyle = 2131361818;
        public static final int MyDialogStyleBottom = 2131361820;
        public static final int MyDialogStyleTop = 2131361821;
        public static final int NavPage = 2131361870;
        public static final int PhotoGridLayout = 2131361794;
        public static final int TextSize_15 = 2131361854;
        public static final int TextSize_16 = 2131361853;
        public static final int TextSize_19 = 2131361852;
        public static final int TextType10 = 2131361840;
        public static final int TextType11 = 2131361841;
        public static final int TextType12 = 2131361842;
        public static final int TextType13 = 2131361843;
        public static final int TextType14 = 2131361844;
        public static final int TextType15 = 2131361845;
        public static final int TextType16 = 2131361846;
        public static final int TextType17 = 2131361847;
        public static final int TextType18 = 2131361848;
        public static final int TextType20 = 2131361849;
        public static final int TextType22 = 2131361850;
        public static final int TextType25 = 2131361851;
        public static final int TextType8 = 2131361839;
        public static final int Theme_Base = 2131361796;
        public static final int Theme_Sample = 2131361797;
        public static final int ToInAnimationActivity = 2131361832;
        public static final int TranslucentDarkActionBar = 2131361795;
        public static final int Widget = 2131361799;
        public static final int Widget_SampleMessage = 2131361800;
        public static final int Widget_SampleMessageTile = 2131361801;
        public static final int bottom_line_edit_text_style = 2131361824;
        public static final int chat_content_date_style = 2131361804;
        public static final int chat_text_caveat_style = 2131361807;
        public static final int chat_text_date_style = 2131361806;
        public static final int chat_text_name_style = 2131361805;
        public static final int devide_line_eee = 2131361823;
        public static final int drop_down_list_footer_font_style = 2131361829;
        public static final int drop_down_list_footer_progress_bar_style = 2131361826;
        public static final int drop_down_list_header_font_style = 2131361827;
        public static final int drop_down_list_header_progress_bar_style = 2131361825;
        public static final int drop_down_list_header_second_font_style = 2131361828;
        public static final int entrance_my_info_Type14 = 2131361869;
        public static final int entrance_my_info_Type15 = 2131361868;
        public static final int horizontal_slide = 2131361816;
        public static final int item_star_select_style = 2131361885;
        public static final int item_star_style = 2131361884;
        public static final int linear_horizontal_weightSum = 2131361880;
        public static final int linear_vertical_weightSum = 2131361881;
        public static final int linear_weightSum = 2131361879;
        public static final int linear_weightSum_center = 2131361878;
        public static final int nornal_style = 2131361817;
        public static final int privacy_unlock_style = 2131361857;
        public static final int replyDialog = 2131361858;
        public static final int settings_item = 2131361876;
        public static final int settings_item_title = 2131361877;
        public static final int straight_line = 2131361865;
        public static final int straight_line_black = 2131361863;
        public static final int straight_line_black_40 = 2131361867;
        public static final int straight_line_gray = 2131361860;
        public static final int straight_line_gray1 = 2131361861;
        public static final int straight_line_gray_vertical = 2131361862;
        public static final int straight_line_vertical = 2131361866;
        public static final int straight_line_white = 2131361864;
        public static final int structure_btn = 2131361872;
        public static final int structure_btn_icon = 2131361873;
        public static final int structure_btn_number = 2131361875;
        public static final int structure_btn_relative = 2131361871;
        public static final int structure_btn_title = 2131361874;
        public static final int top_category_scroll_view_item_text = 2131361859;
        public static final int uniform_spacing_horizontal = 2131361883;
        public static final int uniform_spacing_vertical = 2131361882;
    }

    /**
     * <p>
     * This class contains all the string values used by the application.
     */
    public static final class string {
        public static final int File_does_not_exist = 2131165420;
        public static final int UMAppUpdate = 2131165243;
        public static final int UMBreak_Network = 2131165235;
        public static final int UMDialog_InstallAPK = 2131165247;
        public static final int UMGprsCondition = 2131165241;
        public static final int UMIgnore = 2131165245;
        public static final int UMNewVersion = 2131165237;
        public static final int UMNotNow = 2131165244;
        public static final int UMTargetSize = 2131165240;
        public static final int UMToast_IsUpdating = 2131165246;
        public static final int UMUpdateCheck = 2131165248;
        public static final int UMUpdateContent = 2131165238;
        public static final int UMUpdateNow = 2131165242;
        public static final int UMUpdateSize = 2131165239;
        public static final int UMUpdateTitle = 2131165236;
        public static final int a_moment_ago = 2131165192;
        public static final int abnegate = 2131165538;
        public static final int abnegate_upload_topic = 2131165537;
        public static final int about_us = 2131165583;
        public static final int academic = 2131165610;
        public static final int accept_subscribe = 2131165848;
        public static final int account_balance = 2131165683;
        public static final int account_binding = 2131165602;
        public static final int account_exit = 2131165621;
        public static final int account_phone = 2131165622;
        public static final int account_phone_update = 2131165627;
        public static final int account_qq = 2131165623;
        public static final int account_sina = 2131165625;
        public static final int account_wechat = 2131165624;
        public static final int add_blacklist = 2131165564;
        public static final int add_friend = 2131165742;
        public static final int add_label = 2131165787;
        public static final int add_praise = 2131165582;
        public static final int add_tags = 2131165788;
        public static final int age = 2131165402;
        public static final int all_friends_share = 2131165797;
        public static final int all_topics = 2131165804;
        public static final int all_users = 2131165499;
        public static final int already_sold = 2131165831;
        public static final int anonymous = 2131165800;
        public static final int anonymous_posting = 2131165791;
        public static final int anti_harass = 2131165493;
        public static final int app_albunm_name = 2131165361;
        public static final int app_back = 2131165874;
        public static final int app_cancel = 2131165876;
        public static final int app_continue = 2131165877;
        public static final int app_delete = 2131165882;
        public static final int app_edit = 2131165887;
        public static final int app_find = 2131165886;
        public static final int app_finish = 2131165885;
        public static final int app_name = 2131165193;
        public static final int app_nextstep = 2131165883;
        public static final int app_ok = 2131165875;
        public static final int app_prevstep = 2131165884;
        public static final int app_save = 2131165881;
        public static final int app_send = 2131165879;
        public static final int app_set = 2131165880;
        public static final int app_tip = 2131165878;
        public static final int apply_for_certification = 2131165705;
        public static final int aquarius = 2131165662;
        public static final int area_city_select = 2131165684;
        public static final int aries = 2131165652;
        public static final int avatar = 2131165604;
        public static final int back = 2131165363;
        public static final int basic_info = 2131165378;
        public static final int binding = 2131165523;
        public static final int binding_cat = 2131165626;
        public static final int blacklist = 2131165565;
        public static final int browse_destruction = 2131165758;
        public static final int bus = 2131165802;
        public static final int button_send = 2131165709;
        public static final int by = 2131165410;
        public static final int can_not_be_relieved_of_bind = 2131165629;
        public static final int can_not_chat = 2131165673;
        public static final int can_not_chat_self = 2131165674;
        public static final int can_not_gift_self = 2131165675;
        public static final int cancel = 2131165186;
        public static final int cancel_concerned = 2131165562;
        public static final int cancel_concerned_tips = 2131165563;
        public static final int cancel_install_alipay = 2131165260;
        public static final int cancel_install_msp = 2131165259;
        public static final int cancel_shipments = 2131165557;
        public static final int cancel_sticky = 2131165549;
        public static final int cancel_subscribe = 2131165851;
        public static final int cancer = 2131165655;
        public static final int cant_find_pictures = 2131165419;
        public static final int capricorn = 2131165661;
        public static final int cash_exchange = 2131165593;
        public static final int cash_exchange_not_vip = 2131165698;
        public static final int certified_seller = 2131165816;
        public static final int certified_vip = 2131165817;
        public static final int charm = 2131165480;
        public static final int charm_details = 2131165482;
        public static final int chat = 2131165441;
        public static final int chat_background = 2131165760;
        public static final int chat_comment_tips = 2131165719;
        public static final int chat_reply_tips = 2131165720;
        public static final int chat_talk_tips = 2131165721;
        public static final int check_loading = 2131165870;
        public static final int chongzhi = 2131165701;
        public static final int clear_cache = 2131165580;
        public static final int clear_cache_complete_toast = 2131165202;
        public static final int clear_cache_menu = 2131165201;
        public static final int close = 2131165865;
        public static final int close_order = 2131165852;
        public static final int close_subscribe = 2131165849;
        public static final int close_subscribe_tips = 2131165850;
        public static final int close_trading = 2131165846;
        public static final int close_trading_tips = 2131165847;
        public static final int collection = 2131165453;
        public static final int collection_cancel = 2131165455;
        public static final int comment = 2131165443;
        public static final int comment_me = 2131165723;
        public static final int complaints = 2131165573;
        public static final int complaints_seller = 2131165574;
        public static final int complete = 2131165858;
        public static final int concerned_me_on = 2131165560;
        public static final int concerns_news = 2131165473;
        public static final int concerns_topics = 2131165805;
        public static final int concerns_yours = 2131165530;
        public static final int confirm_acceptance = 2131165862;
        public static final int confirm_receipt_tips_content = 2131165690;
        public static final int confirm_receiving = 2131165568;
        public static final int confirm_resend = 2131165733;
        public static final int confirm_shipments = 2131165556;
        public static final int confirm_title = 2131165252;
        public static final int connect_conflict = 2131165640;
        public static final int connect_failuer_toast = 2131165649;
        public static final int constellation = 2131165511;
        public static final int contact_person = 2131165472;
        public static final int contact_the_buyer = 2131165553;
        public static final int contact_the_seller = 2131165566;
        public static final int content_description_icon = 2131165254;
        public static final int continue_upload = 2131165539;
        public static final int copy = 2131165686;
        public static final int count = 2131165664;
        public static final int courier_company = 2131165669;
        public static final int create = 2131165795;
        public static final int current_loading = 2131165811;
        public static final int custom_tutorial_buyers = 2131165854;
        public static final int custom_tutorial_seller = 2131165853;
        public static final int data = 2131165771;
        public static final int date = 2131165672;
        public static final int date_error = 2131165735;
        public static final int date_of_birth = 2131165403;
        public static final int days_ago = 2131165189;
        public static final int def_bank_account = 2131165756;
        public static final int delete = 2131165550;
        public static final int delete_all = 2131165687;
        public static final int dialog_choose_pay_method = 2131165676;
        public static final int dialog_okay = 2131165424;
        public static final int disclaimer = 2131165584;
        public static final int download = 2131165257;
        public static final int download_fail = 2131165258;
        public static final int drag_remind = 2131165732;
        public static final int drag_tips = 2131165731;
        public static final int drop_down_list_footer_default_text = 2131165268;
        public static final int drop_down_list_footer_loading_text = 2131165269;
        public static final int drop_down_list_footer_no_more_text = 2131165270;
        public static final int drop_down_list_header_default_text = 2131165264;
        public static final int drop_down_list_header_loading_text = 2131165267;
        public static final int drop_down_list_header_pull_text = 2131165265;
        public static final int drop_down_list_header_release_text = 2131165266;
        public static final int dynamic = 2131165507;
        public static final int edit = 2131165688;
        public static final int edit_address = 2131165685;
        public static final int emotion = 2131165459;
        public static final int encryption_detail = 2131165451;
        public static final int encryption_title = 2131165450;
        public static final int ensure = 2131165253;
        public static final int entrance_mail_first_tips = 2131165504;
        public static final int evenote_title = 2131165744;
        public static final int event_name = 2131165671;
        public static final int exchange = 2131165595;
        public static final int exchange_description = 2131165596;
        public static final int exchange_description_detail = 2131165597;
        public static final int exit_account = 2131165619;
        public static final int exit_app_yaoji = 2131165620;
        public static final int exp_value = 2131165486;
        public static final int experience_details = 2131165588;
        public static final int fans = 2131165483;
        public static final int feedback = 2131165586;
        public static final int festival = 2131165461;
        public static final int file = 2131165644;
        public static final int for_sale = 2131165541;
        public static final int forgot_password = 2131165372;
    }
}
