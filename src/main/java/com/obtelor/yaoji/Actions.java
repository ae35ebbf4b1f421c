/*
 * Holds the action strings for the app's broadcast intents plus one permission name, and nothing
 * else: the class has no methods and no state. Every action is the package prefix followed by an
 * upper-case name, except the chat background action, whose suffix is lower case. Android matches
 * intent actions by exact, case-sensitive string, so a sender and its receivers must use the same
 * constant rather than retyping the text. A single wrong character means the receiver never fires,
 * and nothing reports an error.
 */
package com.obtelor.yaoji;

/**
 * Every member is a compile-time constant String, so the Java compiler copies its value into each
 * class that reads it. After a value changes, every class that uses it must be recompiled, or it
 * keeps matching the old text. Several uploads come in START and FAILED pairs whose strings differ
 * only in that suffix. A receiver meant to react to both must register for each action separately.
 * The double underscore in OTHER_LOGIN__SUCCESS is part of the value too, so senders and receivers
 * must keep it.
 */
public final class Actions {

    /** 应用内广播的权限（signature 级，只有本应用持有），接收方注册时要求发送方持有它 */
    public static final String BROADCAST_PERMISSION = "com.obtelor.yaoji.permission.BROADCAST";

    /** 广播执行本地广播 */
    public static final String FRAGMENT_BROADCAST_RECEIVER = "com.obtelor.yaoji.FRAGMENT_BROADCAST_RECEIVER";

    /** 广播二级界面关注专题广播 */
    public static final String FRAGMENT_RECEIVER_THEME_CONCERNS = "com.obtelor.yaoji.FRAGMENT_RECEIVER_THEME_CONCERNS";

    /** 帖子发表心得 */
    public static final String TOPIC_UPLOAD_ACTIVITY_START = "com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START";

    /** 帖子发表心得（发表失败） */
    public static final String TOPIC_UPLOAD_ACTIVITY_FAILED = "com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED";

    /** 帖子提交到论坛 */
    public static final String TOPIC_UPLOAD_FORUM_START = "com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START";

    /** 帖子提交到论坛（发表失败） */
    public static final String TOPIC_UPLOAD_FORUM_FAILED = "com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED";

    /** 帖子分享专题 */
    public static final String TOPIC_UPLOAD_TOPICS_START = "com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_START";

    /** 帖子分享专题（发表失败） */
    public static final String TOPIC_UPLOAD_TOPICS_FAILED = "com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED";

    /** 付款返回结果 */
    public static final String PAY_RETURN_RESULT = "com.obtelor.yaoji.PAY_RETURN_RESULT";

    /** 更新收藏专题的状态 */
    public static final String UPDATE_THEME_COLLECT_STATUS = "com.obtelor.yaoji.UPDATE_THEME_COLLECT_STATUS";

    /** 更新用户账户信息 */
    public static final String UPDATE_ACCOUNT_INFO = "com.obtelor.yaoji.UPDATE_ACCOUNT_INFO";

    /** 更新金币数量 */
    public static final String GOLD_UPDATE = "com.obtelor.yaoji.GOLD_UPDATE";

    /** 更新检查最新的版本 */
    public static final String UPDATE_APP_VERSION = "com.obtelor.yaoji.UPDATE_APP_VERSION";

    /** 网络断开 */
    public static final String IM_OFF_THE_NET = "com.obtelor.yaoji.IM_OFF_THE_NET";

    /** 商品上传成功 */
    public static final String ITEMS_UPLOADED_SUCCESS = "com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS";

    /** 商品卖出成功 */
    public static final String ITEMS_SALE_GOODS_SUCCESS = "com.obtelor.yaoji.ITEMS_SALE_GOODS_SUCCESS";

    /** 商品确认收货成功 */
    public static final String ITEMS_CONFIRM_RECEIPT = "com.obtelor.yaoji.ITEMS_CONFIRM_RECEIPT";

    /** 关注专题或用户的改变 */
    public static final String CONCERNS_GOODS_UPDATE = "com.obtelor.yaoji.CONCERNS_GOODS_UPDATE";

    /** 订单状态改变 */
    public static final String ORDER_STATUS_UPDATE = "com.obtelor.yaoji.ORDER_STATUS_UPDATE";

    /** 他方登录成功 */
    public static final String OTHER_LOGIN__SUCCESS = "com.obtelor.yaoji.OTHER_LOGIN__SUCCESS";

    /** 用户注册成功 */
    public static final String REGISTRATION_SUCCESS = "com.obtelor.yaoji.REGISTRATION_SUCCESS";

    /** 卖方筛选购物清单后，买方更新清单的状态 */
    public static final String GOODS_STATUS_UPDATE_BUYERS = "com.obtelor.yaoji.GOODS_STATUS_UPDATE_BUYERS";

    /** 卖方筛选购物清单后（没有相对应的商品），买方更新清单的状态 */
    public static final String GOODS_STATUS_UPDATE_SELLER = "com.obtelor.yaoji.GOODS_STATUS_UPDATE_SELLER";

    /** 从其它界面跳转到我的关注的界面，需要在接收广播里把position广播过去 */
    public static final String INTENT_USER_CONCERNS_MY = "com.obtelor.yaoji.INTENT_USER_CONCERNS_MY";

    /** 从其他界面跳转到用户关注界面，需要在接收广播里把ID广播过去 */
    public static final String INTENT_USER_CONCERNS = "com.obtelor.yaoji.INTENT_USER_CONCERNS";

    /** 网络错误 */
    public static final String NOT_NETWORK_ERROR = "com.obtelor.yaoji.NOT_NETWORK_ERROR";

    /** 账户在其他地方登录 */
    public static final String CONNECTION_CONFLICT = "com.obtelor.yaoji.CONNECTION_CONFLICT";

    /** 服务器维护 */
    public static final String SERVICE_MAINTAIN_ERROR = "com.obtelor.yaoji.SERVICE_MAINTAIN_ERROR";

    /** 用户被禁用 */
    public static final String USER_REMOVED = "com.obtelor.yaoji.USER_REMOVED";

    /** 用户登录信息过期 */
    public static final String ACCOUNT_TOKEN_ERROR = "com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR";

    /** 背景图片改变 */
    public static final String CHAT_BACKGROUND_UPDATE = "com.obtelor.yaoji.chat_background_update";

    /** 分享专题给其他人 */
    public static final String TASK_SHARE_THEME = "com.obtelor.yaoji.TASK_SHARE_THEME";

    /** 更新未读消息标签 */
    public static final String CHAT_UPDATE_UNREAD_LABEL = "com.obtelor.yaoji.CHAT_UPDATE_UNREAD_LABEL";

    /** 消息震动标记 */
    public static final String CHAT_VIBRATION_MARK = "com.obtelor.yaoji.CHAT_VIBRATION_MARK";

    /** 消息焚毁 */
    public static final String CHAT_MESSAGE_BURN = "com.obtelor.yaoji.CHAT_MESSAGE_BURN";
}
