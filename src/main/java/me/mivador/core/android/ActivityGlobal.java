/*
 * An Application subclass that stores the application context in a static field at startup and
 * uses it for typed reads and writes to one private preferences file. Every static preference
 * method needs setContext to have run first, either from onCreate or from a caller; until then the
 * context is null.
 */
package me.mivador.core.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局应用：保存应用的 Context 及一个 SharedPreferences 文件
 */
public class ActivityGlobal extends Application {

	/**
	 * SharedPreferences 文件名
	 */
	private static final String SP_NAME = "mivador_global";

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		setContext(getApplicationContext());
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Looks the file up on each call; keys of every type share this one file.
	 */
	private static SharedPreferences getSp() {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void setSpString(String key, String value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		getSp().edit().putString(key, value).commit();
	}

	public static String getSpString(String key, String def) {
		return getSp().getString(key, def);
	}

	public static void setSpInteger(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}

	public static int getSpInteger(String key, int def) {
		return getSp().getInt(key, def);
	}

	public static void setSpBoolean(String key, boolean value) {
		getSp().edit().putBoolean(key, value).commit();
	}

	public static boolean getSpBoolean(String key, boolean def) {
		return getSp().getBoolean(key, def);
	}

	public static void setSpLong(String key, long value) {
		getSp().edit().putLong(key, value).commit();
	}

	public static long getSpLong(String key, long def) {
		return getSp().getLong(key, def);
	}

	/**
	 * 清空整个文件
	 */
	public static void clear() {
		// Removes every key of every type, including keys written by other callers.
		getSp().edit().clear().commit();
	}
}
