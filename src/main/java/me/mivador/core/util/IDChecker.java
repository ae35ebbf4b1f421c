/*
 * Checks an identity number of 15 or 18 characters. The number must be all digits, except that the
 * last of 18 may be X. Its first two digits must lie from 11 to 82, and its birth date must be a
 * real date from 1900 up to today. For 18 characters, the last one must also match a check
 * character computed from the first 17.
 */
package me.mivador.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 居民身份证号码校验（15位或18位）
 */
public final class IDChecker {

	/**
	 * 18位号码前17位的加权因子
	 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * 校验码，下标为加权和模11
	 */
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean checkIDCard(String id) {
		if (id == null) {
			return false;
		}
		// Upper-casing lets a lowercase x pass as the last character.
		id = id.trim().toUpperCase();
		// A 15-character number has a two-digit year, which is read as 19xx, so 850101 becomes
		// 19850101.
		if (id.length() == 15) {
			// 15位：6位地区码 + 6位出生日期(yyMMdd) + 3位顺序码
			return id.matches("\\d{15}") && checkArea(id) && checkBirthday("19" + id.substring(6, 12));
		}
		if (id.length() == 18) {
			if (!id.matches("\\d{17}[0-9X]") || !checkArea(id) || !checkBirthday(id.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// The regex has already ensured that the first 17 characters are digits.
				sum += (id.charAt(i) - '0') * WEIGHT[i];
			}
			// The sum modulo 11 indexes CHECK_CODE. A weighted sum of 125 gives 125 % 11 = 4, so
			// the last character must be '8'.
			return CHECK_CODE[sum % 11] == id.charAt(17);
		}
		return false;
	}

	/**
	 * 省级代码 11 至 82
	 */
	private static boolean checkArea(String id) {
		int province = Integer.parseInt(id.substring(0, 2));
		return province >= 11 && province <= 82;
	}

	/**
	 * yyyyMMdd 为真实日期且不晚于今天
	 */
	private static boolean checkBirthday(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into the
		// next month.
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
