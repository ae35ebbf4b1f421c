// Stand-in for ShareSDK (closed share and sign-in service): framework.ShareSDK, the entry that hands out one
// Platform per name. Nothing here opens a network connection.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();
	private static int connTimeout;
	private static int readTimeout;

	/**
	 * Does nothing here, while the SDK sets itself up from the app's configuration.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * Stored, but nothing in this stub reads either timeout.
	 */
	public static void setConnTimeout(int timeout) {
		connTimeout = timeout;
	}

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public static String getSDKVersionName() {
		return "local stand-in";
	}

	/** The platform of that name (one instance each), or null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else if (ShortMessage.NAME.equals(name)) {
				platform = new ShortMessage();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
