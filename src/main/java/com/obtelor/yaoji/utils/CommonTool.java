/*
 * Static helpers for an Android app: calendar strings and birthday-derived values (age, zodiac
 * animal, star sign), share intents, image loading through Universal Image Loader with an avatar
 * fallback URL, colored text spans, navigation to the login or user-info screens, and two bottom
 * dialogs for typing replies and picking emoticons. The avatar loaders resolve a URL the same way:
 * a given URL wins, otherwise one is built from the user id by userAvatar, and nothing loads when
 * both are empty. showReply and showEmojiView build the same paged emoticon grid from SmileUtils.
 * A page listener keeps the grid's indicator dots in step with the visible page. The class has no
 * fields, so every value lives in locals or listener closures and calls never affect each other.
 */
package com.obtelor.yaoji.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.adapter.ExpressionPagerAdapter;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.Constellation;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.widget.EmojiDialog;
import com.obtelor.yaoji.widget.ReplyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

public final class CommonTool {
	/**
	 * Builds a year_month_day key joined by underscores, not the dashed yyyy-MM-dd form used by
	 * isToday and calToStr. Calendar.MONTH is zero-based, hence the +1, and month and day are both
	 * padded, so month index 2 and day 5 give "..._03_05".
	 */
	public static String getTime(Calendar calendar) {
		return calendar.get(Calendar.YEAR) + "_" + timeFormat(calendar.get(Calendar.MONTH) + 1) + "_" + timeFormat(calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Pads only values below 10, so 7 becomes "07" and 12 stays "12".
	 */
	private static String timeFormat(int time) {
		return 10 > time ? "0" + time : String.valueOf(time);
	}

	/**
	 * Returns whole years between birthDay and now, or 0 when birthDay lies in the future. It
	 * subtracts the years, then takes one off if this year's birthday has not yet come. Example:
	 * born in month 5 on day 10, a check on month 5 day 9 gives the year difference minus one,
	 * while day 10 gives the full difference.
	 */
	public static int getAge(Calendar birthDay) {
		int age = 0;

		Calendar cal = Calendar.getInstance();

		if (cal.before(birthDay)) {
			return age;
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH);
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		// cal is overwritten here, so the current year, month and day must be captured above
		// first; the birth fields are read from birthDay itself.
		cal.setTime(birthDay.getTime());
		int yearBirth = birthDay.get(Calendar.YEAR);
		int monthBirth = birthDay.get(Calendar.MONTH);
		int dayOfMonthBirth = birthDay.get(Calendar.DAY_OF_MONTH);

		age = yearNow - yearBirth;
		// An earlier month always subtracts a year, and an equal month subtracts only when the
		// current day is before the birth day.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth)
					age--;
			} else {
				age--;
			}
		}

		return age;
	}

	/**
	 * True only when record exactly matches today's date in yyyy-MM-dd form, the form produced by
	 * calToStr. Calling it with a null record throws NullPointerException.
	 */
	public static boolean isToday(String record) {
		Calendar today = Calendar.getInstance();
		return record.equals(dateStyleYMD().format(today.getTime()));
	}

	public static String calToStr(Calendar recordCal) {
		return dateStyleYMD().format(recordCal.getTime());
	}

	/**
	 * A new formatter per call means no SimpleDateFormat instance, which holds mutable parse
	 * state, is shared between callers or threads.
	 */
	private static SimpleDateFormat dateStyleYMD() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Parses "year-month-day" into a Calendar that starts from the current instant, and each
	 * present part overwrites one field. Hour, minute and second always keep the current time, and
	 * a string with only two parts keeps today's day. The month part is 1-based and shifted to
	 * Calendar's zero-based month. A non-numeric part throws NumberFormatException.
	 */
	public static Calendar toBirthday(String birthday) {
		Calendar calBirthday = Calendar.getInstance();
		for (int i = 0, len = birthday.split("-").length; i < len; i++) {
			if (i == 0) {
				String year = birthday.split("-")[i];
				calBirthday.set(Calendar.YEAR, Integer.parseInt(year));
			}
			if (i == 1) {
				String month = birthday.split("-")[i];
				calBirthday.set(Calendar.MONTH, (Integer.parseInt(month) - 1));
			}
			if (i == 2) {
				calBirthday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthday.split("-")[i]));
			}
		}
		return calBirthday;
	}

	/**
	 * Maps the year part to one of twelve animals in a fixed cycle with 1900 as index 0. Example:
	 * a year 13 after 1900 gives 13 % 12 = 1, the second entry. Years before 1900 and a
	 * non-numeric year return the fallback string, and the month and day parts are ignored.
	 */
	public static String getZodiac(String birthday) {
		String[] ss = birthday.split("-");

		String result;
		try {
			int year = Integer.parseInt(ss[0]);
			// Returning early here also keeps the remainder below non-negative, since Java's %
			// keeps the sign of a negative dividend.
			if (year < 1900) { return "未知"; }

			Integer start = 1900;
			String[] years = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
			result = years[(year - start.intValue()) % years.length];
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = "未知";
		}
		return result;
	}

	/**
	 * Picks the star sign from month and day alone. Each case compares the day against the last
	 * day of the earlier sign in that month, so the cutoff day itself still belongs to the earlier
	 * sign. Example: month 1 day 19 is Capricorn, and day 20 is Aquarius.
	 */
	public static Constellation getConstellation(Calendar birthDay) {
		Constellation constellation = null;

		birthDay.get(Calendar.YEAR);
		// month is 1-based here
		int monthBirth = birthDay.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = birthDay.get(Calendar.DAY_OF_MONTH);

		switch (monthBirth) {
		case 1:
			if (dayOfMonthBirth > 19) {
				constellation = Constellation.Aquarius;
			} else {
				constellation = Constellation.Capricorn;
			}
			break;

		case 2:
			if (dayOfMonthBirth > 18) {
				constellation = Constellation.Pisces;
			} else {
				constellation = Constellation.Aquarius;
			}
			break;

		case 3:
			if (dayOfMonthBirth > 20) {
				constellation = Constellation.Aries;
			} else {
				constellation = Constellation.Pisces;
			}
			break;

		case 4:
			if (dayOfMonthBirth > 19) {
				constellation = Constellation.Taurus;
			} else {
				constellation = Constellation.Aries;
			}
			break;

		case 5:
			if (dayOfMonthBirth > 20) {
				constellation = Constellation.Gemini;
			} else {
				constellation = Constellation.Taurus;
			}
			break;

		case 6:
			if (dayOfMonthBirth > 22) {
				constellation = Constellation.Cancer;
			} else {
				constellation = Constellation.Gemini;
			}
			break;

		case 7:
			if (dayOfMonthBirth > 23) {
				constellation = Constellation.Leo;
			} else {
				constellation = Constellation.Cancer;
			}
			break;

		case 8:
			if (dayOfMonthBirth > 22) {
				constellation = Constellation.Virgo;
			} else {
				constellation = Constellation.Leo;
			}
			break;

		case 9:
			if (dayOfMonthBirth > 22) {
				constellation = Constellation.Libra;
			} else {
				constellation = Constellation.Virgo;
			}
			break;

		case 10:
			if (dayOfMonthBirth > 23) {
				constellation = Constellation.Scorpio;
			} else {
				constellation = Constellation.Libra;
			}
			break;

		case 11:
			if (dayOfMonthBirth > 22) {
				constellation = Constellation.Sagittarius;
			} else {
				constellation = Constellation.Scorpio;
			}
			break;

		case 12:
			if (dayOfMonthBirth > 21) {
				constellation = Constellation.Capricorn;
			} else {
				constellation = Constellation.Sagittarius;
			}
			break;
		}

		return constellation;
	}

	/**
	 * Opens the system chooser, titled activityTitle, for an ACTION_SEND intent carrying the
	 * subject and text. When imgPath is non-empty and names an existing regular file, the type
	 * becomes image/jpg and the file is attached as an EXTRA_STREAM file Uri.
	 */
	public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText, String imgPath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain");
		} else {
			File f = new File(imgPath);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		// NEW_TASK lets a non-Activity context, such as the application context, start the
		// chooser.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, activityTitle));
	}

	/**
	 * Loads url, or its blurred variant from NetAccess when blur is set, with the caller's
	 * options. An empty url leaves the view as it is.
	 */
	public static void initRoundPhoto(ImageLoader imageLoader, ImageView view, String url, boolean blur, DisplayImageOptions options) {
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(blur ? NetAccess.getBlur100ImageUrl(url) : url, view, options);
		}
	}

	/**
	 * Sets the view to width by height using FrameLayout params, so the view is meant to sit in a
	 * FrameLayout. The size is applied even when url is empty and nothing loads.
	 */
	public static void initRoundPhoto(ImageLoader imageLoader, ImageView view, String url, boolean blur, int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(blur ? NetAccess.getBlur100ImageUrl(url) : url, view);

		}
	}

	/**
	 * Always loads the blurred variant of url.
	 */
	public static void initViewBlurPhoto(ImageLoader imageLoader, ImageView view, String url) {
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(NetAccess.getBlur100ImageUrl(url), view);
		}
	}

	public static void initViewPhoto(ImageLoader imageLoader, ImageView view, String url) {
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
	}

	/**
	 * Like the FrameLayout overload, but with RelativeLayout params and a listener that receives
	 * the load events.
	 */
	public static void initViewPhoto(ImageLoader imageLoader, ImageView view, String url, int width, int height, ImageLoadingListener listener) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view, listener);
		}
	}

	public static void initViewPhoto(ImageLoader imageLoader, ImageView view, String url, int width, int height) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
	}

	/**
	 * Same sizing as initViewPhoto, but with LinearLayout params for a view inside a LinearLayout.
	 */
	public static void initViewPhotoLinearLayout(ImageLoader imageLoader, ImageView view, String url, int width, int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
	}

	public static void initViewPhoto(ImageLoader imageLoader, ImageView view, String url, DisplayImageOptions options) {
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view, options);
		}
	}

	/**
	 * The flag passed to createCircleSimple is true only when the caller's own avatarUrl is used,
	 * and false for the URL built from uid.
	 */
	public static void roundPicture(ImageLoader imageLoader, ImageView pictureView, String avatarUrl, String uid) {

		boolean urlEmpty = StringUtils.isEmpty(avatarUrl);
		boolean empty = StringUtils.isEmpty(uid);

		String url;

		if (urlEmpty) {
			if (empty) {
				url = "";
			} else {
				url = userAvatar(uid);
			}
		} else {
			url = avatarUrl;
		}

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, pictureView, DisplayImageOptions.createCircleSimple(0, !urlEmpty));
		}
	}

	/**
	 * Resolves the URL and display options exactly as roundPicture does.
	 */
	public static void initPicture(ImageLoader imageLoader, ImageView pictureView, String avatarUrl, String uid) {

		boolean urlEmpty = StringUtils.isEmpty(avatarUrl);
		boolean empty = StringUtils.isEmpty(uid);

		String url;

		if (urlEmpty) {
			if (empty) {
				url = "";
			} else {
				url = userAvatar(uid);
			}
		} else {
			url = avatarUrl;
		}

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, pictureView, DisplayImageOptions.createCircleSimple(0, !urlEmpty));
		}
	}

	/**
	 * Uses rounded corners of radius fillet instead of a circle, with the same URL resolution and
	 * flag as the circle loaders.
	 */
	public static void filletAvatar(ImageLoader imageLoader, ImageView view, String avatarUrl, String uid, int fillet) {

		boolean urlEmpty = StringUtils.isEmpty(avatarUrl);
		boolean empty = StringUtils.isEmpty(uid);

		String url;

		if (urlEmpty) {
			if (empty) {
				url = "";
			} else {
				url = userAvatar(uid);
			}
		} else {
			url = avatarUrl;
		}

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view, DisplayImageOptions.createRoundedSimple(fillet, !urlEmpty));
		}
	}

	/**
	 * Passes no display options, so the ImageLoader's default options apply.
	 */
	public static void initCircleImageView(ImageLoader imageLoader, ImageView view, String avatarUrl, String uid) {

		boolean urlEmpty = StringUtils.isEmpty(avatarUrl);
		boolean empty = StringUtils.isEmpty(uid);

		String url;

		if (urlEmpty) {
			if (empty) {
				url = "";
			} else {
				url = userAvatar(uid);
			}
		} else {
			url = avatarUrl;
		}

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
	}

	public static void initRoundedImageView(ImageLoader imageLoader, ImageView view, String iconUrl) {
		if (!StringUtils.isEmpty(iconUrl)) {
			imageLoader.displayImage(iconUrl, view);
		}
	}

	/**
	 * Same resolution and circle options as roundPicture.
	 */
	public static void roundAvatar(ImageLoader imageLoader, ImageView view, String avatarUrl, String uid) {
		boolean urlEmpty = StringUtils.isEmpty(avatarUrl);
		boolean empty = StringUtils.isEmpty(uid);

		String url;

		if (urlEmpty) {
			if (empty) {
				url = "";
			} else {
				url = userAvatar(uid);
			}
		} else {
			url = avatarUrl;
		}

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view, DisplayImageOptions.createCircleSimple(0, !urlEmpty));
		}

	}

	/**
	 * Shows a cancel/confirm dialog and reads the callback's first value as the choice; only true
	 * opens Login.
	 */
	public static void loginTips(final Activity activity) {
		DialogUtil.tipsDialog(activity, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {

			@Override
			public void call(Boolean... values) {
				if (values[0]) {
					activity.startActivity(new Intent(activity, Login.class));
				}
			}
		});
	}

	/**
	 * Opens the fragment host screen with an IntentFragmentMethod for user_info, carrying userId
	 * under the "intent" extra. A requestCode of 0 means no result is expected; any other value
	 * uses startActivityForResult, so the result returns to context.onActivityResult.
	 */
	public static void toUserInfoActivity(Activity context, String userId, int requestCode) {
		Intent intent;
		intent = new Intent(context, FragmentBaseHinge.class);
		IntentFragmentMethod method = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info, userId);
		intent.putExtra("intent", method);
		if (requestCode == 0) {
			context.startActivity(intent);
		} else {
			context.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Colors characters from start (inclusive) to end (exclusive) in blue. Indices outside the
	 * text make setSpan throw IndexOutOfBoundsException.
	 */
	public static void initGoldTips(TextView view, String tips, int start, int end) {
		SpannableString spannableString = new SpannableString(tips);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	public static void initRedTips(TextView view, String tips, int start, int end) {
		SpannableString spannableString = new SpannableString(tips);
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	/**
	 * Reads the purple color from resources through context.
	 */
	public static void initPurpleTips(Context context, TextView view, String tips, int start, int end) {
		SpannableString spannableString = new SpannableString(tips);
		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.purple)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannableString);
	}

	public static String userAvatar(int id) {
		return userAvatar(String.valueOf(id));
	}

	/**
	 * Builds the avatar URL by inserting id into a fixed template as is, with no encoding.
	 */
	public static String userAvatar(String id) {
		return String.format("http://api.app.example/avatar/show/uid/%s", id);
	}
	
	/**
	 * Gets the input method service from the activity and forwards everything to the full
	 * overload.
	 */
	public static void showReply(Base activity, View parent, String content, String hint, Callback<String> callback, Callback<String> commentContent) {
		showReply(activity, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE), parent, content, hint, callback, commentContent);
	}

	/**
	 * Shows a full-width reply dialog with a text field, a send/cancel button and an emoticon
	 * panel. The keyboard opens shortly after the dialog appears. callback receives non-empty text
	 * when the button is tapped, and commentContent receives every edit.
	 */
	public static void showReply(final Base activity, final InputMethodManager manager, View parent, String content, String hint,
			final Callback<String> callback, final Callback<String> commentContent) {
		final ReplyDialog dialog = new ReplyDialog(activity, R.style.replyDialog);
		DialogUtil.transparentDialog(dialog, 1f, true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		View container = dialog.findViewById(R.id.reply_container);
		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		WindowManager w = dialog.getWindow().getWindowManager();
		Display d = w.getDefaultDisplay();
		// Stretches the container to the full display width.
		layoutParams.width = d.getWidth();
		container.setLayoutParams(layoutParams);

		// Asks for the soft keyboard to be shown when the dialog window takes focus.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		final EditText replyText = (EditText) dialog.findViewById(R.id.reply_edit_text);
		final TextView replyButton = (TextView) dialog.findViewById(R.id.reply_button_send);
		final View emotionContainer = dialog.findViewById(R.id.face_container);
		final LinearLayout pagerMarkView = (LinearLayout) dialog.findViewById(R.id.pager_mark_view);

		final ImageView emotion = (ImageView) dialog.findViewById(R.id.reply_button_emotion);

		replyText.setHint(hint);

		// Handler on the creating thread's looper: message 0 shows the keyboard for replyText, and
		// message 1 hides it.
		final Handler showHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showKeyboard(activity, replyText, manager);
					break;
				case 1:
					hideKeyboard(activity, replyText, manager);
					break;
				default:
					break;
				}
			};
		};
		// Pre-filled content goes through SmileUtils so codes show as emoticons, and the cursor
		// moves to content.length(), the end of the raw text.
		if (!StringUtils.isEmpty(content)) {
			replyText.setText(SmileUtils.getSmiledText(activity, content));
			replyText.setSelection(content.length());
		}
		// Tapping the field closes the emoticon panel and restores the face icon, since typing
		// brings the keyboard back.
		replyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				emotionContainer.setVisibility(View.GONE);
				emotion.setImageResource(R.drawable.button_face_selector);
			}
		});
		// Non-empty text goes to callback before the dialog closes, and empty text just closes it.
		// The field is then cleared, which fires the watcher and reports "" to commentContent.
		replyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String content;
				content = replyText.getText().toString();

				if (StringUtils.isEmpty(content)) {
					dialog.dismiss();
				} else {
					if (callback != null) {
						callback.call(content);
					}
					dialog.dismiss();
				}
				replyText.setText("");

			}
		});
		// Every change reports the full text to commentContent. It also switches the button label
		// between send and cancel, so the same button closes the dialog when the field is empty.
		replyText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				if (commentContent != null) {
					commentContent.call(charSequence.toString());
				}
				replyButton.setText(charSequence.length() > 0 ? R.string.button_send : R.string.cancel);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		AdapterView.OnItemClickListener emotionItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) view.getTag();
				try {
					if (!"delete_expression".equals(filename)) {
						// the tag names a static field of SmileUtils holding the expression text
						Class<?> clz = Class.forName("com.obtelor.yaoji.utils.SmileUtils");
						Field field = clz.getField(filename);
						replyText.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
					} else {
						// Deletion removes a whole emoticon code before the cursor when one is
						// there, otherwise one character. Example: text "ab[x]" with the cursor at
						// 5 finds "[" at 2. If containsKey accepts "[x]", characters 2 to 5 are
						// removed; otherwise only "]" is removed. Errors are swallowed by the
						// catch, so a bad tag does nothing.
						if (!TextUtils.isEmpty(replyText.getText())) {
							int selectionStart = replyText.getSelectionStart();
							if (selectionStart > 0) {

								String tempStr = replyText.getText().toString().substring(0, selectionStart);
								int i = tempStr.lastIndexOf("[");
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString())) {
										replyText.getEditableText().delete(i, selectionStart);
									} else {
										replyText.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									replyText.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		};

		// Splits the resources into pages of 29, rounding up. For 141 entries that gives 4 full
		// pages and a fifth page of 25. One indicator dot is added per page.
		List<String> reslist = SmileUtils.getExpressionRes(141);

		List<View> views = new ArrayList<View>();

		int page = reslist.size() / 29;
		if (reslist.size() % 29 > 0) {
			page++;
		}
		pagerMarkView.removeAllViews();
		for (int p = 0; p < page; p++) {
			if (p < page - 1) {
				View gv = SmileUtils.getGridChildView(activity, emotionItemClick, reslist.subList(p * 29, (p + 1) * 29));
				views.add(gv);
			} else {
				View gv = SmileUtils.getGridChildView(activity, emotionItemClick, reslist.subList(p * 29, reslist.size()));
				views.add(gv);
			}
			pagerMarkView.addView(pagerMarkItem(activity));
		}
		// Requires at least one page; otherwise getChildAt(0) returns null.
		pagerMarkView.getChildAt(0).setSelected(true);

		ViewPager expressionViewpager = (ViewPager) dialog.findViewById(R.id.vPager);

		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		// Clears every dot, then selects the one at the page index, which relies on there being
		// exactly one dot per page.
		expressionViewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int childCount = pagerMarkView.getChildCount();
				for (int index = 0; index < childCount; index++) {
					pagerMarkView.getChildAt(index).setSelected(false);
				}
				pagerMarkView.getChildAt(position).setSelected(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Switches between the emoticon panel and the keyboard. The icon shows what the next tap
		// will switch to: the keyboard icon while the panel is open, and the face icon otherwise.
		emotion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (emotionContainer.isShown()) {
					emotion.setImageResource(R.drawable.button_face_selector);
					emotionContainer.setVisibility(View.GONE);
					showKeyboard(activity, replyText, manager);
				} else {
					emotion.setImageResource(R.drawable.chat_keyboard);
					hideKeyboard(manager, replyText);
					emotionContainer.setVisibility(View.VISIBLE);
				}
			}
		});

		// The keyboard request is delayed 100 ms, which gives the dialog window time to attach
		// before showSoftInput targets replyText.
		showHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	/**
	 * Shows an emoticon-only dialog pinned to the bottom of the screen that writes into input. It
	 * uses the same reflective tag lookup and delete rule as showReply, but a different delete tag
	 * and no keyboard handling.
	 */
	public static void showEmojiView(final Base activity, final EditText input,View view) {
		EmojiDialog dialog = new EmojiDialog(activity, R.style.replyDialog);
		DialogUtil.transparentDialog(dialog, 1f, true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		View container = dialog.findViewById(R.id.emoji_layout);
		ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
		Window window = dialog.getWindow();
		WindowManager w = window.getWindowManager();
		Display d = w.getDefaultDisplay();
		layoutParams.width = d.getWidth();
		container.setLayoutParams(layoutParams);
		
		// Bottom gravity with y 0 keeps the dialog flush with the screen's bottom edge.
		window.setGravity(Gravity.BOTTOM); 
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.y = 0;
		window.setAttributes(attributes);
		window.setWindowAnimations(R.anim.bottom_control_show);

		final LinearLayout pagerMarkView = (LinearLayout) dialog.findViewById(R.id.pager_mark_view);

		AdapterView.OnItemClickListener emotionItemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) view.getTag();
				try {
					// Here the delete cell's tag is "emoji_delete", and the grid below adds that
					// cell to each page itself.
					if (!"emoji_delete".equals(filename)) {
						Class<?> clz = Class.forName("com.obtelor.yaoji.utils.SmileUtils");
						Field field = clz.getField(filename);
						input.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
					} else {
						if (!TextUtils.isEmpty(input.getText())) {
							int selectionStart = input.getSelectionStart();
							if (selectionStart > 0) {

								String tempStr = input.getText().toString().substring(0, selectionStart);
								int i = tempStr.lastIndexOf("[");
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString())) {
										input.getEditableText().delete(i, selectionStart);
									} else {
										input.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									input.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}

			}
		};

		List<String> reslist = SmileUtils.getExpressionRes(141);

		List<View> views = new ArrayList<View>();

		int page = reslist.size() / 29;
		if (reslist.size() % 29 > 0) {
			page++;
		}
		pagerMarkView.removeAllViews();
		// Each page gets the delete cell appended after its emoticons, since add at index
		// basic.size() is the same as appending. Full pages therefore hold 30 cells, and for 141
		// entries the last page holds 26.
		for (int p = 0; p < page; p++) {
			if (p < page - 1) {
				List<String> list = new ArrayList<String>();
				List<String> basicList = reslist.subList(p * 29, (p + 1) * 29);
				list.addAll(basicList);
				list.add(basicList.size(),"emoji_delete");
				View gv = SmileUtils.getGridChildView(activity, emotionItemClick, list);
				views.add(gv);
			} else {
				List<String> list = new ArrayList<String>();
				List<String> basic = reslist.subList(p * 29, reslist.size());
				list.addAll(basic);
				list.add(basic.size(),"emoji_delete");
				View gv = SmileUtils.getGridChildView(activity, emotionItemClick, list);
				views.add(gv);
			}
			pagerMarkView.addView(pagerMarkItem(activity));
		}
		pagerMarkView.getChildAt(0).setSelected(true);

		ViewPager expressionViewpager = (ViewPager) dialog.findViewById(R.id.vPager);

		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		expressionViewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int childCount = pagerMarkView.getChildCount();
				for (int index = 0; index < childCount; index++) {
					pagerMarkView.getChildAt(index).setSelected(false);
				}
				pagerMarkView.getChildAt(position).setSelected(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}


	/**
	 * Hides the keyboard from the window of the activity's focused view. It skips the call when
	 * the window's softInputMode equals SOFT_INPUT_STATE_HIDDEN or when nothing has focus.
	 */
	private static void hideKeyboard(Activity activity, View view, InputMethodManager manager) {
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * SHOW_IMPLICIT marks this as a request the user did not make explicitly.
	 */
	private static void showKeyboard(Activity activity, View view, InputMethodManager manager) {
		manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Hides the keyboard using the view's application window token, and only while the manager
	 * reports it is active.
	 */
	private static void hideKeyboard(InputMethodManager manager, View view) {
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Builds one indicator dot whose selector image follows the view's selected state. The 10 px
	 * side margins are raw pixels, not dp.
	 */
	private static View pagerMarkItem(Context activity) {
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.pager_mark_selector);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);
		view.setLayoutParams(params);
		return view;
	}
}
