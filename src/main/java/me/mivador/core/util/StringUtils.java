/*
 * Static string helpers: emptiness tests that treat null like an empty string, guarded TextView
 * setters, phone and integer checks on trimmed input, an MD5 hex digest, full-width to half-width
 * conversion and resource formatting.
 */
package me.mivador.core.util;

import android.content.Context;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

	/**
	 * 大陆手机号：11位，以1开头
	 */
	private static final Pattern PHONE_NO = Pattern.compile("^1\\d{10}$");

	/**
	 * 是否为空（null 或 ""）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 设置文字，空值保留原有文字
	 */
	public static void initItemText(TextView view, String content) {
		if (!isEmpty(content)) {
			view.setText(content);
		}
	}

	/**
	 * 设置前缀加内容，内容为空时保留原有文字
	 */
	public static void initItemText(TextView view, String prefix, String content) {
		// Empty content leaves the view's current text; a null or empty prefix is dropped, so
		// ("¥","12") shows ¥12.
		if (!isEmpty(content)) {
			view.setText(isEmpty(prefix) ? content : prefix + content);
		}
	}

	/**
	 * 检查手机号
	 */
	public static boolean checkPhoneNo(String phone) {
		// Emptiness is checked before trimming, so an 11-digit number with spaces around it
		// passes, while a string of only spaces reaches the pattern and fails.
		return !isEmpty(phone) && PHONE_NO.matcher(phone.trim()).matches();
	}

	/**
	 * 楼层号
	 */
	public static String intToStr(int value) {
		return String.valueOf(value);
	}

	/**
	 * md5 十六进制摘要
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into 0..255, so -1 prints as ff rather
				// than ffffffff; the 16 digest bytes give 32 lowercase hex characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否为整数
	 */
	public static boolean isIntVal(String str) {
		if (isEmpty(str)) {
			return false;
		}
		try {
			// Values outside the int range, such as 2147483648, count as not integers.
			Integer.parseInt(str.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') { // 全角空格
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 复制到剪贴板
	 */
	public static void copy(String str) {
		SystemFunctions.copy(str);
	}

	/**
	 * 用参数格式化字符串资源
	 */
	public static String assemblyStatement(Context context, int resId, String arg) {
		return context.getString(resId, arg);
	}
}
