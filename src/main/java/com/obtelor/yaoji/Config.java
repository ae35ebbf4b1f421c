/*
 * Gathers the app's fixed settings: storage folders, photo step codes, chat server settings,
 * notification marks with their display names, prompt texts, and factories that build button lists
 * for pop-up dialogs. The first use of Config loads the class. Loading computes ROOT and the two
 * cache paths through getWritableFolder, then the static block creates the cache directories on
 * disk. That path work falls back to ActivityGlobal's context when external storage is not
 * writable, so the context must already be set before Config is first touched. The dialog
 * factories share no state, and each call returns a new list whose order is the order of its add
 * calls.
 */
package com.obtelor.yaoji;

import android.os.Environment;

import com.obtelor.yaoji.domain.DialogButtonItem;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;

public final class Config {

    /**
     * Evaluated once at class load; with a writable external directory such as /sdcard, ROOT
     * becomes /sdcard/yaojishow/.YAOJI/ because getWritableFolder already ends in a slash.
     */
    public static final String ROOT = Config.getWritableFolder()
            + "/.YAOJI/";

    public static final String IMAGE_CACHE_DIR = Config.ROOT + ".IMAGE/";
    /**
     * Unlike the image cache this is not under ROOT: with /sdcard writable it is
     * /sdcard/yaojishow/COMPRESS/, and it calls getWritableFolder again, which checks storage
     * afresh rather than reusing ROOT's base.
     */
    public static final String IMAGE_COMPRESS_DIR = Config.getWritableFolder()
            + "COMPRESS/";

    /**
     * Step codes for the photo flow are plain ints 0, 1, 2, 3 and 9; they must stay distinct from
     * one another so that one step cannot be taken for another.
     */
    public static final int NONE = 0;

    public static final int PHOTOHRAPH = 1;// 拍照

    public static final int PHOTOZOOM = 2;// 缩放

    public static final int PHOTORESOULT = 3;// 结果

    public static final int PHOTORSEND = 9;// 发送

    public static final int SCROLL_UPPER = 0;

    public static final int SCROLL_LOWER = 1;

    /**
     * MIME pattern that matches every image subtype, in the wildcard form Android intents accept
     * for a type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    // 帖子详情默认显示10条记录
    public static final int TOPIC_DETAIL_ITEM_COUNT_SHOW = 10;

    public static final String JABBER_HOST = "203.0.113.16";

    public static final int JABBER_PORT = 5222;

    public static final String JABBER_DOMAIN = "im.chat.example";

    /**
     * Format string with one %s slot; String.format(JABBER_RESOURCE, "abc") yields android:abc.
     */
    public static final String JABBER_RESOURCE = "android:%s";

    public static final String CHAT_PHOTO_READ = "image_message_read";

    public static final String EMOJI_DELETE_MARK = "emoji_delete";

    public static final String TEST_FROM_USER = "10000";

    public static final String TEST_FROM_PASSWORD = "TEST_PASSWORD_PLACEHOLDER";

    public static final String TEST_TO_USER = "10001";

    /**
     * Each MARK string is followed by the NAME constant shown for it; HARASS_MARK at the end has
     * no NAME partner.
     */
    public static final String FRIEND_MARK = "friend";

    public static final String FRIEND_NAME = "新朋友";

    public static final String REPLY_MARK = "reply";

    public static final String REPLY_NAME = "新评论";

    public static final String PRAISE_MARK = "praise";

    public static final String PRAISE_NAME = "新点赞";

    public static final String GIFT_MARK = "gift";

    public static final String GIFT_NAME = "新礼物";

    public static final String AT_MARK = "at";

    public static final String AT_NAME = "@我的";

    public static final String ADMIN_MARK = "admin";

    public static final String ADMIN_NAME = "系统";

    public static final String HARASS_MARK = "harass";

    /** 缩放比例 */
    public static final int SCALE = 5;

    public static final int ITEM_OPEN = 1;

    public static final int ITEM_CLOSE = 0;

    public static final String USER_DEF_MOOD = "这个家伙很懒，什么都没写！";

    /**
     * Holds HTML markup, with p and big tags around the first parts, so it shows as formatted text
     * only through an HTML-aware renderer; the last sentence sits outside any p tag.
     */
    public static final String CHAT_TALK_TIPS = "<p><big>亲！请保持社交礼仪！</big></p>"
            + "<p>我们坚决抵制广告、欺骗、粗鲁、低俗等不良社交行为。</p>"
            + "<p>我们以尊重他人、尊重国家相关法律法规为基本，积极响应工信部号召营造健康良好的社交氛围。</p>"
            + "欢迎亲们一起监督与举报，一经发现，万能的小编会给予处理，情节严重者我们将永久封号、封设备的处理方式来严厉对待";

    public static final String REGISTRATION_TIPS_TITLE = "妖姬秀士一款百分百真人图片社交APP!为了营造绿色环保的互联网环境,请务必阅读以下须知:";

    /**
     * 充值金币选择对话框的提示信息
     */
    public static final String recharge_gold_select_tips = "充值%s金币,需要%s元";

    /**
     * 兑换现金选择对话框的提示信息
     */
    public static final String cash_exchange_select_tips = "兑换%s元,需要%s金币";

    static {
        // 创建缓存目录
        File imageCache = new File(IMAGE_CACHE_DIR);
        // Runs after ROOT, IMAGE_CACHE_DIR and IMAGE_COMPRESS_DIR are set, since static fields and
        // blocks initialize in text order, so this block must stay below them; mkdirs also creates
        // any missing parents such as ROOT.
        if (!imageCache.isDirectory()) {
            imageCache.mkdirs();
        }
        File compressCache = new File(IMAGE_COMPRESS_DIR);
        if (!compressCache.isDirectory()) {
            compressCache.mkdirs();
        }
    }

    /** 得到可写入文件的位置 */
    public static String getWritableFolder() {
        // External storage wins only when it is a directory and writable; otherwise the app's
        // internal files directory is used. Both branches end in /yaojishow/ with a trailing
        // slash, and ROOT and IMAGE_COMPRESS_DIR rely on that slash when they append their names.
        File file = Environment.getExternalStorageDirectory();
        if (file.isDirectory() && file.canWrite()) {
            return file.getAbsolutePath() + "/yaojishow/";
        } else {
            return ActivityGlobal.getContext().getFilesDir().getAbsolutePath()
                    + "/yaojishow/";
        }
    }

    /** LinearLayout - 弹出对话框 - 样式 - 发表默认数据 */
    public static ArrayList<DialogButtonItem> initRightData() {

        // Double-brace initialization builds a fresh anonymous ArrayList subclass on each call, so
        // callers get their own list and may change it; photo comes first and album second.
        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.take_photo,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.take_album,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    /** LinearLayout - 弹出对话框 - 样式 - 选择专题 */
    public static ArrayList<DialogButtonItem> initConcernsData() {

        // The header uses the two-argument form with a color instead of the drawable pair; the
        // list has the same contents as the one addFansTips builds.
        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.concerns_yours,
                        R.color.yj_gray5));
                add(new DialogButtonItem(R.string.sure,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    /**
     * 二级界面关注对话框
     */
    public static ArrayList<DialogButtonItem> addFansTips() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.concerns_yours,
                        R.color.yj_gray5));
                add(new DialogButtonItem(R.string.sure,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    /**
     * 二级界面删除关注或取关对话框
     */
    public static ArrayList<DialogButtonItem> deleteFansTips() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                // Same shape as addFansTips, with the header text switched to the no-concerns
                // string.
                add(new DialogButtonItem(R.string.no_concerns_yours,
                        R.color.yj_gray5));
                add(new DialogButtonItem(R.string.sure,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    /**
     * 二级界面取消关注或拉黑对话框
     */
    public static ArrayList<DialogButtonItem> updateFansTips() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                // No header item here: both entries are action buttons with the same white-purple
                // styling.
                add(new DialogButtonItem(R.string.cancel_concerned,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.add_blacklist,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    /** 邮件详情长按 */
    public static ArrayList<DialogButtonItem> mailLongItems(
            final String userName, final boolean isSticky) {

        // userName and isSticky are read inside the anonymous class, which is why they are final.
        // The result has three items: isSticky true gives the userName header, cancel_sticky and
        // delete, while false gives the header, sticky and delete.
        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(userName, R.color.yj_gray5));
                if (isSticky) {
                    add(new DialogButtonItem(R.string.cancel_sticky,
                            R.drawable.bg_select_white_purple,
                            R.drawable.text_select_gray_white));
                } else {
                    add(new DialogButtonItem(R.string.sticky,
                            R.drawable.bg_select_white_purple,
                            R.drawable.text_select_gray_white));
                }
                add(new DialogButtonItem(R.string.delete,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };
        return items;
    }

    public static ArrayList<DialogButtonItem> blackLongItems(
            final String userName, final boolean isSticky) {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(userName, R.color.yj_gray5));

                add(new DialogButtonItem(R.string.reduction,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));

                // The cancel entry uses the gray4 background and the white-gray text pair, which
                // sets it apart from the reduction button above.
                add(new DialogButtonItem(R.string.cancel,
                        R.drawable.bg_select_gray4_purple,
                        R.drawable.text_select_white_gray));
            }
        };
        return items;
    }

    /** 二级界面 - 分享到QQ */
    public static ArrayList<DialogButtonItem> ShareQQ() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.qq_friends,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.qq_zone,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };

        return items;
    }

    /** 二级界面 - 分享到Wechat */
    public static ArrayList<DialogButtonItem> ShareWechat() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                add(new DialogButtonItem(R.string.wechat_friends,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.wechat_moments,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };

        return items;
    }

    /** 二级界面 - 分享到Work */
    public static ArrayList<DialogButtonItem> ShareWork() {

        ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
            {
                // Builds five targets: weibo first, then the two QQ entries and the two WeChat
                // entries, in the same order as ShareQQ and ShareWechat.
                add(new DialogButtonItem(R.string.weibo_sina,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.qq_friends,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.qq_zone,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.wechat_friends,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
                add(new DialogButtonItem(R.string.wechat_moments,
                        R.drawable.bg_select_white_purple,
                        R.drawable.text_select_gray_white));
            }
        };

        return items;
    }

}
