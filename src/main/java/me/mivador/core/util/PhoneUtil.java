/*
 * Static helpers that read facts about the app and the device, and that drive phone features
 * through Android system services. The identity getters query TelephonyManager, Settings.Secure
 * and Build. The dial, vibrate and keyboard methods get their service from the Context or Activity
 * they are given, or from ActivityGlobal.getContext() when none is passed. No state is kept
 * between calls, so the methods can be called in any order.
 */
package me.mivador.core.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtelor.R;

import me.mivador.core.android.ActivityGlobal;

final public class PhoneUtil {

	/** @return 版本号 */
	public static String getVersion(Context context) {
		// Looks up this app's own package; if the lookup throws NameNotFoundException, the caller
		// gets "0" rather than null.
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "0";
		}
	}

	/**
	 * 获得deivceId
	 */
	public static String getDeviceId(Context context) {
		// 取得设备ID
		TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String devID = mTelephonyManager.getDeviceId();

		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Both ids are joined as text before hashing, so a null device id becomes the text "null"
		// in the input instead of failing; the result is whatever StringUtils.md5 returns for that
		// joined string.
		return StringUtils.md5(devID + android_id);
	}

	/**
	 * 判断熄灭是否锁屏
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/** 给tel部分的Uri 、电话 */
	public static void tel(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		// NEW_TASK is required because the global Context need not be an Activity, and starting an
		// activity from a non-Activity context without this flag throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ActivityGlobal.getContext().startActivity(intent);
	}

	/** 给tel部分的Uri 、电话 */
	public static void tel(Context context, Uri uri) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// A SIM counts as present only when its state is READY; absent, locked and unknown states
		// all lead to the toast branch.
		boolean isSimExist = (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) ? true : false; // 判断sim是否存在

		if (!isSimExist) {
			Toast.makeText(context, R.string.warn_no_phone_detected, Toast.LENGTH_SHORT).show();
		} else {

			// call
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 获得IMEI */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) ActivityGlobal.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/** 获得手机号码 */
	public static String getMobileNumber() {
		TelephonyManager tm = (TelephonyManager) ActivityGlobal.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	/** 获得手机型号 */
	public static String getMobileModel() {
		return Build.MODEL;
	}

	/** 获得手机系统版本 */
	public static String getMobileVersionRelease() {
		return Build.VERSION.RELEASE;
	}

	/** 获得手机厂商 */
	public static String getMobileBrand() {
		return Build.BRAND;
	}

	/** 获得SDK版本 */
	public static String getMobileVersionSdk() {
		return Build.VERSION.SDK;
	}

	/** 振动器 */
	public static void vibrator(Activity activity, boolean repeat, long... pattern) {
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates off and on durations. Index 2 makes it loop from its third
		// element, e.g. {0, 100, 200, 300} keeps repeating 200 off then 300 on; -1 plays it once.
		vibrator.vibrate(pattern, repeat ? 2 : -1);
	}

	/** 隐藏键盘 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void hideInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive(); // isOpen若返回true，则表示输入法打开
		View focus = activity.getCurrentFocus();
		// Hiding needs a focused view's window token, so nothing happens when the input method
		// manager is inactive or no view holds focus.
		if (isOpen && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 弹出键盘
	 */
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public static void showInputMethod(Activity activity, View view) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

}
