/*
 * Collects the app's shared literals in one final class of static final fields: string keys, int
 * request, result and message codes, and timing values, plus three nested classes grouping action,
 * chat and user keys. Nothing here holds state or runs logic; callers compare or pass these
 * values. Every field is a compile-time constant, so javac copies its value into each class that
 * reads it, and a change takes effect only once those classes are recompiled. Several int codes
 * and several strings share one value, so a value alone doesn't tell which name produced it.
 */
package com.obtelor.yaoji;

public final class Constants {

	/**
	 * String values here are compared as whole, case-sensitive literals, so renaming a field
	 * changes nothing at runtime while editing its literal changes the key itself.
	 */
	public static final String CONTAINER = "app.container";

	public static final String PHOTO_READ_ID = "photo_read_id";

	public static final String CHAT_BACKGROUND = "chat_background";

	public static final String CHAT_DEF_BG = "def_chat_background";

	/**
	 * The only long constant here (300); the int timing values below widen to long automatically
	 * where one is needed.
	 */
	public static final long COMPRESSION_TIME = 300L;

	public static final String USER_ID = "user_id";

	public static final String CURRENT_ACCOUNT_UID = "current_account_uid";

	public static final String KEY = "key";

	public static final String EMAIL = "email";

	public static final String CONCERNS_LABEL = "concerns_label";

	public static final String USER_NAME = "user_name";

	public static final String AUTO_LOGIN = "auto_login";

	/**
	 * The four DELAY_TIME values equal the numbers in their names: 200, 500, 750 and 1000.
	 */
	public static final int DELAY_TIME_200 = 200;

	public static final int DELAY_TIME_500 = 500;

	public static final int DELAY_TIME_750 = 750;

	public static final int DELAY_TIME_1000 = 1000;

	/**
	 * Read each HANDLER_DELAYED value rather than its suffix: _005 holds 50, _1 holds 1000 and _60
	 * holds 60000.
	 */
	public static final int HANDLER_DELAYED_005 = 50;

	public static final int HANDLER_DELAYED_1 = 1000;

	public static final int HANDLER_DELAYED_2 = 2000;

	public static final int HANDLER_DELAYED_3 = 3000;

	public static final int HANDLER_DELAYED_5 = 5000;

	public static final int HANDLER_DELAYED_10 = 10000;

	public static final int HANDLER_DELAYED_30 = 15000;

	public static final int HANDLER_DELAYED_60 = 60000;

	/**
	 * HANDLER_DELAY_TIME is 1100, which matches none of the HANDLER_DELAYED values.
	 */
	public static final int HANDLER_DELAY_TIME = 1100;

	/**
	 * USER_INFO_UPDATE holds 999, as do LOADING_COMMENT and SLIDE_SHOW_TOP; Java rejects duplicate
	 * case labels, so one switch can't list two of these as separate cases.
	 */
	public static final int USER_INFO_UPDATE = 999;

	/**
	 * ACCOUNT_INFO_UPDATE and INTENT_CHAT both hold 571.
	 */
	public static final int ACCOUNT_INFO_UPDATE = 571;

	/**
	 * Several request and result pairs differ by one, e.g. ENTRANCE_MY_REQUEST 583 and
	 * ENTRANCE_MY_RESULT 584, with ENTRANCE_MY_REFRESH at 585 and ENTRANCE_MY_PROTECTION_REQUEST
	 * at 586.
	 */
	public static final int ENTRANCE_MY_REQUEST = 583;

	public static final int ENTRANCE_MY_RESULT = 584;

	public static final int RECEIVING_ADDRESS_REQUEST = 590;

	public static final int RECEIVING_ADDRESS_RESULT = 591;

	public static final int ENTRANCE_MY_PROTECTION_REQUEST = 586;

	public static final int ENTRANCE_MY_REFRESH = 585;

	public static final int UPDATE_PASS_REQUEST = 587;

	public static final int UPDATE_PASS_RESULT = 588;

	/**
	 * ACCOUNT_BINDING_REQUEST and UPDATE_PASS_SUB_RESULT share 594, so a check against one also
	 * matches the other.
	 */
	public static final int ACCOUNT_BINDING_REQUEST = 594;

	public static final int UPDATE_PASS_SUB_RESULT = 594;

	public static final int CITY_SELECT_RESULT = 593;

	public static final int EDIT_ADDRESS_REQUEST = 596;

	public static final int EDIT_ADDRESS_RESULT = 597;

	/**
	 * BANK_ACCOUNT shares 637 with PERSONAL_WORKS_RESULT, and STTINGS_ALIPAY_ACCOUNT shares 638
	 * with INTENT_GO_DOOR.
	 */
	public static final int BANK_ACCOUNT = 637;

	public static final int STTINGS_ALIPAY_ACCOUNT = 638;

	public static final int PHOTO_SELECTION_REQUEST = 256;

	/**
	 * PHOTO_SELECTION_SUCCESS, VIEW_TO_TOP and CHAT_REQUEST_TO all hold 456.
	 */
	public static final int PHOTO_SELECTION_SUCCESS = 456;

	/**
	 * The COMPRESSION codes 666, 679, 369 and 888 follow no order; COMPRESSION_START equals
	 * BUYERS_UPDATE_ORDER and COMPRESSION_END equals CURRENT_SCROLL_Y.
	 */
	public static final int COMPRESSION_START = 666;

	public static final int COMPRESSION_PHOTO_START = 679;

	public static final int COMPRESSION_PHOTO = 369;

	public static final int COMPRESSION_END = 888;

	public static final int VIEW_TO_TOP = 456;

	public static final int THIRD_PART_LOGIN = 723;

	public static final int LOADING_COMMENT = 999;

	public static final int TOPIC_COMMENT_TIPS = 329;

	public static final String POST_LABEL = "post_label";

	public static final int LABEL_TAGS_RESULT = 383;

	public static final int FRIENDS_TAGS_RESULT = 384;

	public static final int VERIFY_PHONE_REQUEST = 649;

	public static final int VERIFY_PHONE_RESULT = 650;

	public static final int FORGOT_PASSWORD_RESULT = 652;

	public static final int REGISTRATION_REQUEST = 661;

	public static final int REGISTRATION_PASS_REQUEST = 663;

	public static final int REGISTRATION_PASS_RESULT = 664;

	public static final int REGISTRATION_INFO_RESULT = 665;

	public static final int PHOTO_MULTISELECT = 567;

	/**
	 * SLIDE_HIED_TOP and HIDE_PROGRESS both hold 111, while SHOW_PROGRESS is 112 and
	 * SLIDE_SHOW_TOP is 999.
	 */
	public static final int SLIDE_HIED_TOP = 111;

	public static final int SLIDE_SHOW_TOP = 999;

	public static final int HIDE_PROGRESS = 111;

	public static final int SHOW_PROGRESS = 112;

	public static final int HIDE_REFRESH_PROGRESS = 103;

	public static final int CHAT_REQUEST_TO = 456;

	public static final int CHAT_RESULT_KEY = 454;

	public static final int CHAT_PHOTO_SEND = 475;

	/**
	 * The PERSONAL_WORKS codes 633, 634 and 636 are also held by INTENT_GO_ENTRANC_EMAIL,
	 * INTENT_BACK_ENTRANC_EMAIL and INTENT_BACK_REPLY_DETAIL respectively.
	 */
	public static final int PERSONAL_WORKS_DETAIL_REQUEST = 633;

	public static final int PERSONAL_WORKS_DETAIL_RESULT = 634;

	public static final int PERSONAL_WORKS_REQUEST = 636;

	public static final int USERDETAIL_REQUEST_TO = 473;

	public static final int USERDETAIL_RESULT_KEY = 474;

	public static final int USER_SETTING_REQUEST = 568;

	public static final int USER_SETTING_RESULT = 569;

	public static final int INTENT_USER_SETTING_RESULT_ALIPAY = 570;

	public static final int BUYERS_UPDATE_ORDER = 666;

	public static final int RECHARGE_RESULT = 669;

	public static final int RECHARGE_SUCCESS = 670;

	public static final int ORDER_INFO_SELLER_REQUEST = 641;

	public static final int INIT_LOADING_COMMENT = 333;

	/**
	 * PULL_BUFFER_ERROR holds 100, as do TO_DEFAULT_QUICKLY_TIME and TO_DEFAULT_.
	 */
	public static final int PULL_BUFFER_ERROR = 100;

	public static final int HIDE_TOPIC_COMMENT_TIPS = 330;

	public static final int UPLOAD_LABEL_REQUEST = 371;

	public static final int SERVICE_MAINTAIN = 418;

	public static final int GOODS_PAYMENTTAIL_REQUEST = 696;

	public static final int ANTI_HARASS_RESULT = 715;

	public static final int ACCOUNT_SETTINGS = 722;

	public static final int LOGIN_RESULT = 743;

	/**
	 * CHAT_TALK_TIP and REFRESH_ACCOUNT share 744.
	 */
	public static final int CHAT_TALK_TIP = 744;

	public static final int REFRESH_ACCOUNT = 744;

	/**
	 * The request and result codes here both hold 751; LEGALIZE_RESULT is the distinct 752.
	 */
	public static final int LEGALIZE_ACT_REQUEST = 751;

	public static final int LEGALIZE_ACT_RESULT = 751;

	public static final int LEGALIZE_RESULT = 752;

	public static final int SETTINGS_PERMISSION_SEE_REQUEST = 777;

	public static final int GIFT_ARTICLES_REQUEST = 626;

	public static final int SHIPMENTS_RESULT = 642;

	public static final int FUNDS_MANAGEMENT_REQUEST = 613;

	public static final int CASH_EXCHANGE_REQUEST = 623;

	/**
	 * The MY_PRIVACY codes run 441, 442 and 443, and TOKEN_ERROR takes 444, which VIBRATE_CANCEL
	 * also holds.
	 */
	public static final int MY_PRIVACY_UNLOCK = 441;

	public static final int MY_PRIVACY_UNLOCK_SUCCESS = 442;

	public static final int TOKEN_ERROR = 444;

	public static final int MY_PRIVACY_RESET_LOCK_SUCCESS = 443;

	public static final int CASH_EXCHANGE_RESULT = 624;

	/**
	 * The INTENT_GO and INTENT_BACK codes pair up by one: NEW_COMMENT 631/632, ENTRANC_EMAIL
	 * 633/634, REPLY_DETAIL 635/636 and DOOR 638/639; ORDER_INFO_REQUEST and ORDER_INFO_RESULT
	 * reuse 631 and 632.
	 */
	public static final int INTENT_BACK_DOOR = 639;

	public static final int INTENT_BACK_REPLY_DETAIL = 636;

	public static final int INTENT_GO_DOOR = 638;

	public static final int INTENT_GO_ENTRANC_EMAIL = 633;

	public static final int PERSONAL_WORKS_RESULT = 637;

	public static final int BUYERS_RECEIVING_RESULT = 646;

	public static final int ORDER_INFO_BUYERS_REQUEST = 645;

	public static final int INTENT_BACK_NEW_COMMENT = 632;

	public static final int INTENT_GO_REPLY_DETAIL = 635;

	public static final int INTENT_BACK_ENTRANC_EMAIL = 634;

	public static final int ORDER_INFO_REQUEST = 631;

	public static final int INTENT_GO_NEW_COMMENT = 631;

	public static final int ORDER_INFO_RESULT = 632;

	public static final String OUT_APP_ACCOUNT = "out_app_account";

	/**
	 * These profile strings begin with an underscore, unlike the plain keys above; the underscore
	 * is part of the value, so keep it when adding a sibling.
	 */
	public static final String NAME = "_name";

	public static final String SIGNATURE = "_signature";

	public static final String AVATAR = "_avatar";

	public static final String BIRTHDAY = "_birthday";

	public static final String GENDER = "_gender";

	public static final String ADDRESS = "_address";

	public static final String LANGUAGE = "_language";

	public static final String COUNTRY = "_country";

	public static final String CITY = "_city";

	public static final String STATE = "_state";

	public static final String E_HOME_INDEX = "e_home_index";

	public static final String REVIEWS_TIPS = "reviews_tips";

	/**
	 * The lower-case field post holds the same literal as REVIEWS_TIPS, so either name yields one
	 * key.
	 */
	public static final String post = "reviews_tips";

	public static final String POSTING_RULES_TIPS = "posting_rules_tips";

	public static final String SALE_MY_WORKS_TIPS = "sale_my_works_tips";

	public static final String MAIL_FIRST_TIPS = "mail_first_tips";

	public static final String CHAT_MESSAGE_PHOTO_HEIGHT = "image_message_height";

	public static final String CHAT_MESSAGE_PHOTO_WIDTH = "image_message_width";

	public static final String IS_LOGIN_STATUS = "account_login_status";

	public static final String INTENT_TOKEN_ERROR = "intent_token_error";

	/**
	 * The message keys UUID, NEED_SEND and SYSTEM also begin with an underscore.
	 */
	public static final String UUID = "_msg_uuid";

	public static final String NEED_SEND = "_need_send";

	public static final String SYSTEM = "_system_message";

	/**
	 * GIFT_PAGE is upper-case in its literal too; string comparison is case-sensitive, so it
	 * doesn't equal gift_page.
	 */
	public static final String GIFT_PAGE = "GIFT_PAGE";

	public static final String IS_GIFT_MESSAGE = "is_gift_message";

	public static final String IS_IMAGE_MESSAGE = "is_image_message";

	public static final String IS_IMAGE_MESSAGE_BURN = "is_image_message_burn";

	public static final String IMAGE_MESSAGE_ID = "image_message_id";

	public static final int INTENT_CHAT = 571;

	public static final int IM_LOGOUT = 404;

	public static final int IM_VIOLATION_FREEZE = 414;

	/**
	 * The pull timing values are 300, 100, 600 and 150, so PULL_BUFFER_TIME_SOON is shorter than
	 * PULL_QUICKLY_TIME.
	 */
	public static final int PULL_QUICKLY_TIME = 300;

	public static final int TO_DEFAULT_QUICKLY_TIME = 100;

	public static final int PULL_BUFFER_TIME = 600;

	public static final int PULL_BUFFER_TIME_SOON = 150;

	public static final int UPDATE_TITLE_CAT = 249;

	public static final int CURRENT_SCROLL_Y = 888;

	public static final int START_TRANSLATE = 50;

	/**
	 * EMOJI_QUANTITY is a count (29), not a code, so clashes with other int codes don't touch it.
	 */
	public static final int EMOJI_QUANTITY = 29;

	public static final String JABBER_USER = "jabber_user";

	public static final String JABBER_PASSWORD = "jabber_password";

	public static final String LOGIN_STATUS = "login_status";

	public static final String MY_LANGUAGE = "my_language";

	public static final String SHOCK_OPEN = "shock_open";

	public static final String OTHER_LANGUAGE = "other_language";

	public static final String MESSAGE_STATUS = "message_status";

	public static final String RECONNECT_STATE = "reconnect_state";

	public static final String UPDATE_ACTIVITY_COUNT = "update_activity_count";

	public static final String LOGIN_ACCOUNT_TYPE = "login_account_type";

	public static final String UPLOAD_FORUM_DOMAIN = "ing_upload_forum_topic";

	public static final String UPLOAD_TOPICS_DOMAIN = "ing_upload_topic_topic";

	public static final String UPLOAD_ACTIVITY_DOMAIN = "ing_upload_activity_topic";

	public static final String UPLOAD_SUCCESS_FORUM_POST = "upload_success_forum_post";

	public static final String UPLOAD_SUCCESS_TOPICS_POST = "upload_success_topics_post";

	public static final String UPLOAD_SUCCESS_ACTIVITY_POST = "upload_success_activity_post";

	public static final String UPDATE_GOODS_COUNT = "update_goods_count";

	public static final String PRODUCTS_NEW_MESSAGE = "_products_new_message";

	public static final String UPDATE_NEW_ADS = "update_new_ads";

	public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";

	public static final String ALBUM_OVERFLOW = "album_overflow";

	public static final String IS_CHAT_VIBRATION = "is_chat_vibration";

	public static final String GUIDE_ADS_TIME = "guide_ads_time";

	public static final String ENTRANCEFOUND_MARK = "entrancefound_markcount";

	public static final String INDIVIDUAL_SCORES = "individual_scores";

	public static final String MSG_NOTIFICATION = "msg_notification";

	public static final String TOP_CHAT = "top_chat";

	public static final String IS_NEW_APP = "is_new_app";

	public static final String APP_ADS = "app_ads";

	public static final String ENCRYPTION_SWITCH = "encryption_switch";

	public static final String PRIVACY_PASS_SWITCH = "privacy_pass_switch";

	public static final String PRIVACY_PASSWORD = "privacy_password";

	public static final String SHARE_CAT = "share_cat";

	public static final String SPEAKER_OPENS = "speaker_opens";

	public static final String SENSITIVE_WORDS = "sensitive_words";

	public static final String PERMISSION_SEE_VISITOR = "permission_see_visitor";

	public static final String PERMISSION_SEE_GIFT = "permission_see_gift";

	public static final String PERMISSION_SEE_FANS = "permission_see_fans";

	public static final String ANTI_HARASS = "anti_harass";

	public static final String PERMISSION_REMOVE_HARASS_DATE = "permission_remove_harass_date";

	public static final String IS_BROADCAST = "is_broadcast";

	public static final String EVENTS_ITEM = "events_item";

	/**
	 * The animation and vibration values 30, 222, 432, 444 and 40 follow no order; VIBRATE_CANCEL
	 * (444) and CANCEL_VIBRATOR (40) are distinct.
	 */
	public static final int SET_ANIMATION_DRAWABLE = 30;

	public static final int VIBRATE_START = 222;

	public static final int VIBRATE_DELAYED = 432;

	public static final int VIBRATE_CANCEL = 444;

	public static final int CANCEL_VIBRATOR = 40;

	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public static final String ACCOUNT_INFO = "account_info";

	public static final String CLICK_HOME = "home_click";

	/**
	 * These action strings carry no package prefix, unlike the ones in Action below.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "chat.message.received";

	public static final String NEW_MESSAGE_ACTION = "chat.newmessage";

	public static final String SEND_MESSAGE_ACTION = "chat.sendmessage";

	public static final String ACCOUNT_ERROR = "account_error";

	/**
	 * INTENT_ACCOUNT_INFO and ACCOUNT_INFO share the literal account_info.
	 */
	public static final String INTENT_ACCOUNT_INFO = "account_info";

	/**
	 * OTHER_LOGIN holds open_login, so match on the literal rather than on the field name.
	 */
	public static final String OTHER_LOGIN = "open_login";

	public static final String FROM = "_from";

	public static final String TIME = "_time";

	public static final String READ = "_read";

	public static final String TO = "_to";

	public static final int TO_DEFAULT_ = 100;

	/**
	 * Groups the two pay action names, each prefixed with the package name and read as
	 * Constants.Action.PAY_SUCCESS or Constants.Action.PAY_FAILED.
	 */
	public static final class Action {

		public static final String PAY_SUCCESS = "com.obtelor.yaoji.PAY_SUCCESS";

		public static final String PAY_FAILED = "com.obtelor.yaoji.PAY_FAILED";

	}

	/**
	 * Groups the two chat user-name keys apart from the top-level chat strings.
	 */
	public static final class Chat {

		public static final String TO_USER_NAME = "to_user_name";

		public static final String FROM_USER_NAME = "from_user_name";

	}

	/**
	 * Groups keys for user data; USER_ID and USER_NAME repeat the top-level literals user_id and
	 * user_name, so Constants.USER_ID and Constants.User.USER_ID name one key.
	 */
	public static final class User {

		public static final String USER_AVATAR = "user_avatar";

		public static final String USER_ID = "user_id";

		public static final String USER_NAME = "user_name";

		public static final String USER_PASSWORD = "user_password";

		public static final String USER_SEX = "user_sex";

		public static final String USER_PHONE = "user_phone";

		/**
		 * GET_BG_DATE, USER_LEVEL, USER_VERIFY and USER_TOKEN keep upper-case literals, and
		 * matching needs that exact case.
		 */
		public static final String GET_BG_DATE = "GET_BG_DATE";

		public static final String USER_COINS = "user_coins";

		public static final String USER_COINS_CONSUME = "user_coins_consume";

		public static final String USER_LEVEL = "USER_LEVEL";

		/**
		 * USER_LEVEL_NAME is lower-case even though USER_LEVEL is not.
		 */
		public static final String USER_LEVEL_NAME = "user_level_name";

		public static final String USER_UID = "user_uid";

		public static final String USER_SHOW_TOPIC = "user_show_topic";

		public static final String USER_SHOW_WORTH = "user_show_worth";

		public static final String USER_SHOW_PRODUCT = "user_show_product";

		public static final String USER_SHOP_NOTICE = "user_shop_notice";

		// 添加默认背景
		public static final String DEF_BG = "user_def_bg";

		public static final String USER_VERIFY = "USER_VERIFY";

		public static final String USER_TOKEN = "USER_TOKEN";

	}

}
