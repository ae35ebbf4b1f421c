/*
 * Parses chat text that embeds tokens such as "[f012]" expressions, "[img:path]" pictures and
 * "[voice:url]" clips. Expressions and pictures become ImageSpans, and the URL is extracted from
 * picture and voice tokens. Each token type has a format string for building it and a regex for
 * finding it. Helpers also make UUID ids and second-based timestamps and report replied gifts to
 * the server.
 */
package com.obtelor.yaoji.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * @class MessageUtil
 * @description 用不同消息的解析
 */
public final class MessageUtil {
	/**
	 * Group 1 is the key, so "[f012]" gives "f012", which must match a drawable resource name.
	 */
	public static final String EXPRESSION_PATTERN = "\\[(f0\\d{2})\\]";
	public static final String VOICE_MESSAGE = "[voice:%s]";
	/**
	 * The empty look-behind and look-ahead each hold an empty group, so group 1 is always empty
	 * and the payload is group 2. (.*?) stops at the first "]", so "[voice:a.amr]" gives "a.amr".
	 */
	public static final String VOICE_PATTERN = "(?<=())\\[voice:(.*?)\\](?=())";
	public static final String PICTURE_MESSAGE = "[img:%s]";
	public static final String PICTURE_PATTERN = "(?<=())\\[img:(.*?)\\](?=())";
	public static final String GIFT_MESSAGE = "[gift:%s]";
	public static final String GIFT_PATTERN = "(?<=())\\[gift:(.*?)\\](?=())";

	/**
	 * 对比内容多表情处理成本地显示
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @throws Exception
	 */
	public static void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start)
			throws Exception {
		// Each call handles only the first match at or after start, recurses from that match's end
		// and then breaks, so there is one recursion level per expression.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group(1);
			Log.d("Key", key);
			if (matcher.start() < start) {
				continue;
			}

			// Resolves the key to a drawable id by reflection. A key with no such field throws
			// NoSuchFieldException, which stops processing of any later expressions.
			Field field = R.drawable.class.getDeclaredField(key);

			int resId = Integer.parseInt(field.get(null).toString());

			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), resId);

			ImageSpan imageSpan = new ImageSpan(bitmap);

			spannableString.setSpan(imageSpan, matcher.start(),
					matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			if (matcher.end() < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。
				dealExpression(context, spannableString, patten,
						matcher.end());
			}

			break;
		}
	}
	
	/**
	 * 查找内容是否有图片消息，并处理为本地显示，若有网络图片则显示为默认占位图。
	 * @param spannableString
	 * @param patten
	 * @param start
	 */
	private static void dealPicture(SpannableString spannableString, Pattern patten, int start){
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group(2);
			if (matcher.start() < start) {
				continue;
			}
			// Remote images get the fixed placeholder drawable; local paths are decoded from disk.
			if(key.startsWith("http")){
				ImageSpan imageSpan = new ImageSpan(ActivityGlobal.getContext(), R.drawable.photo);
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}else{
				BitmapFactory.Options opts = new BitmapFactory.Options();  
	            // inSampleSize 2 halves each dimension, so 800×600 decodes to 400×300.
	            opts.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(key, opts);
				ImageSpan imageSpan = new ImageSpan(bitmap);
				spannableString.setSpan(imageSpan, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (matcher.end() < spannableString.length()) {
				// 如果整个字符串还未验证完，则继续。。
				dealPicture(spannableString, patten, matcher.end());
			}
			break;
		}
	}
	
	/**
	 * 转义本地多表情解析
	 * @param str
	 * @return
	 */
	public static SpannableString getExpressionString(String str) {
		SpannableString spannableString;
		if (str == null) {
			spannableString = new SpannableString("");
		} else {
			spannableString = new SpannableString(str);
			// The match is case-insensitive, so "[F012]" also matches and yields the key "F012".
			Pattern sinaPatten = Pattern.compile(MessageUtil.EXPRESSION_PATTERN, Pattern.CASE_INSENSITIVE); // 通过传入的正则表达式来生成一个pattern
			try {
				dealExpression(ActivityGlobal.getContext(), spannableString, sinaPatten, 0);
			} catch (Exception e) {
				// On failure, the spans already set stay in place and the partly processed string
				// is returned.
				Log.e("dealExpression", e.getMessage());
			}
		}
		return spannableString;
	}
	/**
	 * 获取单播或群播图片地址不解析
	 * @param str
	 * @return
	 */
	public static String getPictureMessageUrl(String str){
		Pattern imagePatten = Pattern.compile(PICTURE_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = imagePatten.matcher(str);
		// Only the first picture token is used.
		if(matcher.find()){
			return matcher.group(2);
		}else{
			return null;
		}
	}
	
	public static boolean isPictureMessage(String str) {
		// Empty input returns false before the regex runs.
		if(StringUtils.isEmpty(str))
			return false;
		Pattern imagePatten = Pattern.compile(PICTURE_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = imagePatten.matcher(str);
		return matcher.find();
	}
	
	/**
	 * 获取单播或群播语音地址不解析
	 * @param str
	 * @return
	 */
	public static String getVoiceMessageUrl(String str){
		Pattern imagePatten = Pattern.compile(VOICE_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = imagePatten.matcher(str);
		if(matcher.find()){
			return matcher.group(2);
		}else{
			return null;
		}
	}
	
	public static boolean isVoiceMessage(String str) {
		if(StringUtils.isEmpty(str))
			return false;
		Pattern imagePatten = Pattern.compile(VOICE_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = imagePatten.matcher(str);
		return matcher.find();
	}

	public static String createId() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	/**
	 * 创建10位标准时间
	 * @return
	 */
	public static int createTime() {
		// Seconds since the epoch: 1,700,000,000,123 ms becomes 1700000000.
		return (int) (System.currentTimeMillis() / 1000);
	}
	/**
	 * 已获取礼物后向后台发送信息。
	 * @param username
	 */
	public static void setGiftReplied(final String username){
		// Read on the calling thread before the task starts. The username is turned back into a
		// plain uid for the request, and the task's result is ignored.
		final String userId = ActivityGlobal.getSpString("user_id", null);
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				return NetAccess.setGiftsReplied(userId, JabberUtil.toUid(username));
			}
		});
	}
}
