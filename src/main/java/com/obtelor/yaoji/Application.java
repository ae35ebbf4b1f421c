/*
 * Keeps the application Context in a static field, registers the stored domain classes with
 * StoreRegistrar, then runs the guide and server-config setup. The static preference helpers read
 * this app's own SharedPreferences file first and fall back to ActivityGlobal's store when a key
 * is absent there. Writes always go only to the app file. setSpDomain and getSpDomain add Java
 * serialization and Base64 on top of the string helpers, so a stored object must be Serializable
 * across its whole graph. Every helper calls getSp, so they all need onCreate to have run first.
 */
package com.obtelor.yaoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.AppFunctionOption;
import com.obtelor.yaoji.domain.AppInitialization;
import com.obtelor.yaoji.domain.Cache;
import com.obtelor.yaoji.domain.ConcernsLabelItem;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.EntranceFoundMark;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.IMessage;
import com.obtelor.yaoji.domain.OccupationItem;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ShareContentCat;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.utils.GuideUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.dao.StoreRegistrar;

/**
 * 应用入口：保存全局 Context(也交给 ActivityGlobal)，登记本地数据库的表，读取本地引导页数据并请求
 * 服务器的初始配置。自己的 SharedPreferences 文件与 ActivityGlobal 的分开，退出登录清空
 * ActivityGlobal 时这里的值保留。
 */
public class Application extends android.app.Application {

	private static final String SP_NAME = "yaoji_app";

	/**
	 * Static so the helpers below work without an instance; it stays null until onCreate runs.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else in onCreate because the calls that follow and every static
		// helper go through this context.
		context = getApplicationContext();
		ActivityGlobal.setContext(context);
		StoreRegistrar.register(Cache.class, AccountInfo.class, TopicCategory.class, IMessage.class,
				UserLevelLermissions.class, ShareContentCat.class, AppFunctionOption.class, EducationItem.class,
				OccupationItem.class, PostLabel.class, ConcernsLabelItem.class, EventsItem.class,
				EntranceFoundMark.class, AppInitialization.class);
		GuideUtils.init(context);
		AppInitConfig.initAppConfig();
	}

	public static Context getContext() {
		return context;
	}

	private static SharedPreferences getSp() {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 本文件没有的键读 ActivityGlobal 的，如登录时写在那里的 open_login、user_id
	 */
	public static boolean getSpBoolean(String key, boolean defValue) {
		// contains is checked first so that a key stored in this file wins even when its value
		// equals the default; for other keys the lookup and the default are left to
		// ActivityGlobal.
		return getSp().contains(key) ? getSp().getBoolean(key, defValue) : ActivityGlobal.getSpBoolean(key, defValue);
	}

	public static void setSpBoolean(String key, boolean value) {
		// commit is synchronous, so the value is on disk before this method returns.
		getSp().edit().putBoolean(key, value).commit();
	}

	public static String getSpString(String key, String defValue) {
		return getSp().contains(key) ? getSp().getString(key, defValue) : ActivityGlobal.getSpString(key, defValue);
	}

	public static void setSpString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	/**
	 * 以序列化后的 Base64 文字保存整个对象
	 */
	public static void setSpDomain(String key, Serializable domain) {
		// A null domain deletes the key from this file; a later getSpDomain then falls through to
		// ActivityGlobal's store for the same key.
		if (domain == null) {
			getSp().edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(domain);
			out.close();
			// NO_WRAP keeps the Base64 text on one line, and the decode in getSpDomain uses the
			// same flag.
			setSpString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			// Any serialization failure, such as a field that is not serializable, becomes an
			// unchecked exception and reaches the caller.
			throw new IllegalArgumentException("can not store " + key, e);
		}
	}

	/**
	 * @return setSpDomain 保存的对象，没有时为 null
	 */
	public static Object getSpDomain(String key) {
		// Reads through getSpString, so a value under this key in ActivityGlobal's store is
		// decoded here as well.
		String value = getSpString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 类已变化的旧数据视为没有
			e.printStackTrace();
			return null;
		}
	}

}
