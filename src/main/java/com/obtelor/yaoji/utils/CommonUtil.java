/*
 * Formats birthdays for the server and for display, derives a default birthday, and starts the
 * system crop activity for an avatar. getAge only forwards to CommonTool.
 */
package com.obtelor.yaoji.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obtelor.yaoji.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 生日日期与头像裁剪的工具方法
 */
public final class CommonUtil {

	/** 注册时默认的年龄 */
	private static final int DEF_AGE = 20;

	/** 裁剪后图片的边长(像素) */
	private static final int CROP_SIZE = 300;

	/** 裁剪结果的请求码, onActivityResult 中按 3 取 "data" 里的位图 */
	private static final int REQUEST_CROP = 3;

	/**
	 * 年龄: 今年的生日还没到时减一, 未来的日期为 0
	 */
	public static int getAge(Calendar birthday) {
		return CommonTool.getAge(birthday);
	}

	/**
	 * 提交给服务器的生日, 形如 1990-03-08, 可由 CommonTool.toBirthday 解析回来
	 */
	public static String getTime(Calendar calendar) {
		// A new SimpleDateFormat on each call, in the default locale and time zone, so no
		// formatter instance is shared between callers.
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * 显示用的生日, 形如 1990年03月08日
	 */
	public static String getDate(Calendar calendar) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
	}

	/**
	 * 默认生日: 把给定日历往前推 DEF_AGE 年并返回它
	 */
	public static Calendar setDefBirthday(Calendar calendar) {
		// Changes the given calendar itself and returns it: the day and month stay and the year
		// drops by 20.
		calendar.add(Calendar.YEAR, -DEF_AGE);
		return calendar;
	}

	/**
	 * 打开系统裁剪, 按 1:1 裁成 CROP_SIZE 见方, 位图在返回的 "data" 里
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, Config.IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		// The cropped bitmap comes back inside the result Intent as "data" rather than as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}
}
