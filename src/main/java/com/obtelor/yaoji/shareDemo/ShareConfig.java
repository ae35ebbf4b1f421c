/*
 * Reads share settings from the private share_config preferences of the application context and
 * returns the caller's default for absent keys. actionToString turns a platform action code into
 * its name.
 */
package com.obtelor.yaoji.shareDemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtelor.yaoji.Application;

/**
 * 分享与第三方登录的配置(enableSSO、theme、title、url……)，存于 SharedPreferences 文件
 * share_config；没有配置的键返回调用方给的默认值
 */
public class ShareConfig {

	private static final String SP_NAME = "share_config";

	private static SharedPreferences getSp() {
		return Application.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getSp().getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSp().getBoolean(key, defValue);
	}

	/**
	 * 平台操作码的名字(授权、获取用户信息、分享……)
	 */
	public static String actionToString(int action) {
		// Codes not listed, such as 3 or 4, give UNKNOWN.
		switch (action) {
		case 1:
			return "ACTION_AUTHORIZING";
		case 2:
			return "ACTION_GETTING_FRIEND_LIST";
		case 5:
			return "ACTION_SENDING_DIRECT_MESSAGE";
		case 6:
			return "ACTION_FOLLOWING_USER";
		case 7:
			return "ACTION_TIMELINE";
		case 8:
			return "ACTION_USER_INFOR";
		case 9:
			return "ACTION_SHARE";
		default:
			return "UNKNOWN";
		}
	}

}
