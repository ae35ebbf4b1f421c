/*
 * Stores per-chat-user data (cached display names, chat permission with its expiry, the one pinned
 * chat) in a private preferences file, and reads login, level and profile values through the
 * ActivityGlobal getters. The network and database helpers each start an AsyncTask with
 * startMyTask. They fetch from NetAccess or DbDao in the background and pass the result to a
 * Callback in onPostExecute. Instance methods use the static mSharedPreferences and editor, which
 * only getInstance sets up, so get the object through getInstance. The default-background helpers
 * cache a URL together with the date it was fetched, so the server is asked again only once per
 * day.
 */
package com.obtelor.yaoji.utils;

import static com.obtelor.yaoji.utils.DialogUtil.tipsDialog;
import static me.mivador.core.android.ActivityGlobal.getSpBoolean;
import static me.mivador.core.android.ActivityGlobal.getSpInteger;
import static me.mivador.core.android.ActivityGlobal.getSpString;
import static me.mivador.core.android.ActivityGlobal.setSpString;
import static me.mivador.core.util.InternetUtil.startMyTask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.activity.Recharge;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.ChatStatus;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.GradeLimit;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.Enum.ShareType;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.Enum.UserVerifyStatus;
import com.obtelor.yaoji.domain.RiseLevleItem;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.domain.UserBGItem;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtils {

	/**
	 * Name of the preferences file the constructor opens; it holds jabber-id-to-name entries, the
	 * chat permission keys and the top_chat entry.
	 */
	public static final String PREFERENCE_NAME = "username";
	private static SharedPreferences mSharedPreferences;
	/**
	 * Static and shared by every caller; getInstance swaps in a fresh editor on each call.
	 */
	private static SharedPreferences.Editor editor;
	private static UserUtils mPreferenceUtils;
	/**
	 * Filled with the sender and receiver usernames; for example from "a" and to "b" it gives
	 * "chata-b", whose boolean value records that chatting was allowed.
	 */
	public static final String ALLOW_CHAT_KEY = "chat%s-%s";
	/**
	 * Same pattern as ALLOW_CHAT_KEY; it stores the permission's expiry as an int in seconds,
	 * where 0 means it never expires.
	 */
	public static final String ALLOW_CHAT_TIME_KEY = "chat-time%s-%s";

	private String SHARED_KEY_SETTING_NOTIFICATION = "shared_key_setting_notification";

	private String SHARED_KEY_SETTING_SOUND = "shared_key_setting_sound";

	private String SHARED_KEY_SETTING_VIBRATE = "shared_key_setting_vibrate";

	private String SHARED_KEY_SETTING_SPEAKER = "shared_key_setting_speaker";

	private UserUtils(Context cxt) {
		mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * The first call builds the singleton and opens the file. Each call then replaces the shared
	 * editor, which is why the write methods commit at once instead of leaving edits pending.
	 */
	public static UserUtils getInstance(Context cxt) {
		if (mPreferenceUtils == null) {
			mPreferenceUtils = new UserUtils(cxt);
		}
		editor = mSharedPreferences.edit();
		return mPreferenceUtils;
	}

	/**
	 * Falls back to the uid derived from the jabber id when no name has been cached for it.
	 */
	public String getShowMobileUserName(String jabberUser) {
		String mobileUserName = getMobileUserName(jabberUser);
		return mobileUserName == null ? JabberUtil.toUid(jabberUser)
				: mobileUserName;
	}

	public String getMobileUserName(String jabberUser) {
		return mSharedPreferences.getString(jabberUser, null);
	}

	public void putMobileUserName(String jabberUser, String name) {
		editor.putString(jabberUser, name).commit();
	}

	/**
	 * Does nothing when a name is already cached, so the callback then never fires. Otherwise it
	 * fetches the account in the background, caches its username and then calls back. A failed
	 * request neither caches a name nor calls back.
	 */
	public void checkNameValid(final String jabberFromUser,
			final Callback<String> callback) {
		if (getInstance(Application.getContext())
				.getMobileUserName(jabberFromUser) == null) {
			startMyTask(new AsyncTask<Object, Object, Result<AccountInfo>>() {
				@Override
				protected Result<AccountInfo> doInBackground(Object... params) {
					return NetAccess.getAccountInfo(JabberUtil
							.toUid(jabberFromUser));
				}

				@Override
				protected void onPostExecute(Result<AccountInfo> result) {
					if (result.isDataSuccess()) {
						getInstance(Application.getContext())
								.putMobileUserName(jabberFromUser,
										result.getData().getUsername());
						if (callback != null) {
							callback.call(result.getData().getUsername());
						}
					}
				}
			});
		}
	}

	/**
	 * Runs the database lookup off the UI thread. The callback gets the stored AccountInfo, or
	 * null when the uid has no row.
	 */
	public static void checkLocalAccount(final String uid,
			final Callback<AccountInfo> callback) {
		startMyTask(new AsyncTask<Object, Object, AccountInfo>() {
			@Override
			protected AccountInfo doInBackground(Object... params) {
				return DbDao.getInstance().findAccountInfo(uid);
			}

			protected void onPostExecute(AccountInfo result) {
				if (callback != null) {
					callback.call(result == null ? null : result);
				}
			}
		});
	}

	/**
	 * @param shareType
	 *            分享类型
	 * @param channel
	 *            分享渠道
	 * @param themeType
	 *            分享主题类型
	 * @param post_id
	 *            分享主题ID
	 */
	public static void initShareDoc(final ShareType shareType,
			final ShareChannel channel, final PostType themeType,
			final String post_id, final Callback<ShareDocItem> callback) {
		// The callback receives the share document on success and null on any failure, so callers
		// must check for null.
		startMyTask(new AsyncTask<Object, Object, Result<ShareDocItem>>() {

			@Override
			protected Result<ShareDocItem> doInBackground(Object... params) {
				return NetAccess.initShareDoc(shareType, channel, themeType,
						post_id);
			}

			protected void onPostExecute(Result<ShareDocItem> result) {
				if (result.isDataSuccess()) {
					if (callback != null) {
						callback.call(result.getData());
					}
				} else {
					if (callback != null) {
						callback.call(null);
					}
				}
			}
		});
	}

	/**
	 * @param gradeLimit
	 *            获取等级限制信息
	 */
	public static void initGradeLimit(final GradeLimit gradeLimit,
			@SuppressWarnings("rawtypes") final Callback callback) {
		// Compares the stored USER_LEVEL (0 when unset) with the level the database requires. For
		// example, stored 3 and required 5 gives call(false, perms). A missing row gives a single
		// null argument. The callback is not null-checked, so callers must pass one.
		startMyTask(new AsyncTask<Object, Object, UserLevelLermissions>() {

			@Override
			protected UserLevelLermissions doInBackground(Object... params) {
				return DbDao.getInstance().initGradeLimit(gradeLimit.getType());
			}

			protected void onPostExecute(UserLevelLermissions result) {
				if (result != null) {
					int userLevel = getSpInteger("USER_LEVEL", 0);
					if (userLevel >= result.getLevel()) {
						callback.call(true, result);
					} else {
						callback.call(false, result);
					}
				} else {
					callback.call(null);
				}
			}
		});
	}

	/**
	 * 分享成功后回写数据库
	 * 
	 * @param s_id
	 *            分享ID
	 */
	public static void initShareCG(final String s_id,
			final Callback<Boolean> callback) {
		// Only success reaches the callback, with true; a failure is just logged, so the callback
		// never hears of it.
		startMyTask(new AsyncTask<Object, Object, Result<ShareDocItem>>() {

			@Override
			protected Result<ShareDocItem> doInBackground(Object... params) {
				return NetAccess.initShareCG(s_id);
			}

			protected void onPostExecute(Result<ShareDocItem> result) {
				if (result.isSuccess()) {
					if (callback != null) {
						callback.call(true);
					}
					System.out
							.println("initShareCG------------------分享成功，回写数据库成功");
				} else {
					System.out
							.println("initShareCG------------------分享成功，回写数据库失败");
				}
			}
		});
	}

	/**
	 * Basic account data for the logged-in user id; the callback fires only when the response
	 * carries data.
	 */
	public static void checkAccountInfo(final Callback<AccountInfo> callback) {
		startMyTask(new AsyncTask<Object, Object, Result<AccountInfo>>() {
			@Override
			protected Result<AccountInfo> doInBackground(Object... params) {
				return NetAccess.getAccountInfo(loginUserId());
			}

			protected void onPostExecute(Result<AccountInfo> result) {
				if (result.isDataSuccess()) {
					if (callback != null) {
						callback.call(result.getData());
					}
				}
			}
		});
	}
	/**
	 * Same flow as checkAccountInfo but uses the personal home detail request, which can return
	 * fuller data for the same user.
	 */
	public static void checkAccountDetail(final Callback<AccountInfo> callback) {
		startMyTask(new AsyncTask<Object, Object, Result<AccountInfo>>() {
			@Override
			protected Result<AccountInfo> doInBackground(Object... params) {
				return NetAccess.personalHomeDetail(loginUserId());
			}

			protected void onPostExecute(Result<AccountInfo> result) {
				if (result.isDataSuccess()) {
					if (callback != null) {
						callback.call(result.getData());
					}
				}
			}
		});
	}

	/**
	 * 用户性别
	 */
	public static int userSex() {
		// Raw stored code: 1 or 2 as mapped by isGander, and 0 when nothing has been saved.
		return getSpInteger("user_sex", 0);
	}

	/**
	 * 用户性别
	 */
	public static UserSex isGander() {
		// Codes 1 and 2 map to WOMAN and MALE. Any other code, including the default 0, leaves the
		// result null, so callers must handle null.
		UserSex sex =null;
		switch (userSex()) {
		case 1:
			sex = UserSex.WOMAN;
			break;
		case 2:
			sex = UserSex.MALE;
			break;
		}
		return sex;
	}

	/**
	 * 用户ID
	 */
	public static String loginUserId() {
		// Returns an empty string when no user id is stored, so network calls built on it then
		// carry an empty id.
		return getSpString("user_id", "");
	}

	/**
	 * 用户名
	 */
	public static String loginUserName() {
		return getSpString("user_name", "");
	}

	/**
	 * 用户默认背景
	 */
	public static String loginUserBackground() {
		return getSpString("user_def_bg", "");
	}

	/**
	 * 用户验证状态
	 */
	public static UserVerifyStatus verifyStatus() {
		// Maps 0, 1 and 2 to not, certified and auditing; any other stored code also falls back to
		// not.
		int verify = getSpInteger("USER_VERIFY", 0);
		UserVerifyStatus userVerifyStatus = UserVerifyStatus.not;
		switch (verify) {
		case 0:
			userVerifyStatus = UserVerifyStatus.not;
			break;
		case 1:
			userVerifyStatus = UserVerifyStatus.certified;
			break;
		case 2:
			userVerifyStatus = UserVerifyStatus.auditing;
			break;
		}
		return userVerifyStatus;
	}

	/**
	 * 用户token
	 */
	public static String userToken() {
		return getSpString("USER_TOKEN", "");
	}

	/**
	 * 用户登陆状态 true登陆 false未登录
	 */
	public static boolean loginStatus() {
		return getSpBoolean("login_status", false);
	}

	/**
	 * Removes the key only from the file opened by the constructor, and commits at once.
	 */
	public void removeKey(String key) {
		mSharedPreferences.edit().remove(key).commit();
	}

	/**
	 * A cache hit needs the allow flag to be true and the stored expiry to be either 0 or later
	 * than the current time in seconds. For example, expiry 1000 with the clock at 900 answers
	 * call(true) right away on the calling thread. A missing expiry reads as -1, which meets
	 * neither condition, so the server is asked.
	 */
	public void checkChatStatus(final String to, final Callback callback) {
		final String from = JabberUtil.toUsername(getSpString("user_id", null));
		final String allowChatKey = String.format(ALLOW_CHAT_KEY, from, to);
		final String allowChatTimeKey = String.format(ALLOW_CHAT_TIME_KEY,
				from, to);
		if (mSharedPreferences.contains(allowChatKey)
				&& mSharedPreferences.getBoolean(allowChatKey, false)
				&& (mSharedPreferences.getInt(allowChatTimeKey, -1) > System
						.currentTimeMillis() / 1000 || mSharedPreferences
						.getInt(allowChatTimeKey, -1) == 0)) {
			System.out.println("anti------------------ + ChatStatus :  true ");
			callback.call(true);
		} else {
			startMyTask(new AsyncTask<Object, Object, Result<ChatStatus>>() {

				@Override
				protected Result<ChatStatus> doInBackground(Object... params) {
					return NetAccess.checkChatStatus(JabberUtil.toUid(from),
							JabberUtil.toUid(to));
				}

				@Override
				protected void onPostExecute(Result<ChatStatus> result) {
					if (result.isSuccess()) {
						System.out
								.println("anti------------------ + ChatStatus :  isSuccess ");
						// Writing both keys before calling back lets the next call for the same
						// pair be answered from the cache until the expiry passes.
						editor.putBoolean(allowChatKey, true);
						editor.putInt(allowChatTimeKey, result.getData()
								.getExpires());
						editor.commit();
						callback.call(result.isSuccess(), result.getData());
					} else {
						System.out
								.println("anti------------------ + ChatStatus :  isErrorCode ");
						// Only these three error codes reach the callback; BLACK_LIST_ME passes no
						// ChatStatus, and any other code ends without calling back.
						switch (result.isErrorCode()) {
						case BLACK_LIST_ME:
							callback.call(result.isSuccess(),
									result.isErrorCode());
							break;
						case BLACK_LIST_YOUR:
						case ANTI_HARASS_YOUR:
							callback.call(result.isSuccess(),
									result.isErrorCode(), result.getData());
							break;
						}
					}

				}

			});
		}
	}

	/**
	 * 生成用户默认背景
	 * 
	 * @param imgurl 为空时取默认背景
	 * @param blur 是否高斯模糊
	 */
	public static void initDefBg(final ImageLoader imageLoader,
			final ImageView bgView, final String imgurl, final boolean blur) {
		// An explicit imgurl is shown directly. Without one, the cached default background is
		// reused only if GET_BG_DATE is today, otherwise it is fetched again. blur swaps in the
		// blurred variant URL from NetAccess.
		if (StringUtils.isEmpty(imgurl)) {
			String itemUrl = getSpString("user_def_bg", "");
			if (StringUtils.isEmpty(itemUrl)) {
				netDefBg(imageLoader, bgView, imgurl, blur);
			} else {
				String recordDate = getSpString("GET_BG_DATE", "");
				if (CommonTool.isToday(recordDate)) {
					imageLoader.displayImage(blur ? NetAccess
							.getBlur100ImageUrl(itemUrl) : itemUrl, bgView);
				} else {
					netDefBg(imageLoader, bgView, imgurl, blur);
				}
			}
		} else {
			imageLoader.displayImage(blur ? NetAccess
					.getBlur100ImageUrl(imgurl) : imgurl, bgView);
		}
	}

	/**
	 * 获取最新系统设置背景
	 */
	private static void netDefBg(final ImageLoader imageLoader,
			final ImageView bgView, final String imgurl, final boolean blur) {
		// Requests one page of system backgrounds and uses its first entry. It stores the URL and
		// today's date so initDefBg reuses it for the rest of the day. A failed request or an
		// empty list leaves the view untouched and the cache as it was.
		startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... params) {
				Entry entry = new Entry();
				entry.oneMorePage();
				return NetAccess.getSystemBackground(entry
						.toBasicNameValuePairs());
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				if (result.isDataSuccess()) {
					ArrayList<UserBGItem> recordList = (ArrayList<UserBGItem>) result
							.getData();
					if (!recordList.isEmpty() && recordList.get(0) != null) {
						String defBg = recordList.get(0).getImg();
						setSpString("user_def_bg", defBg);
						String calTime = CommonTool.calToStr(Calendar
								.getInstance());
						setSpString("GET_BG_DATE", calTime);
						imageLoader.displayImage(blur ? NetAccess
								.getBlur100ImageUrl(defBg) : defBg, bgView);
					}
				}
			}
		});
	}

	// 置顶聊天记录
	public void markTop(String username, boolean top) {
		// Only one chat can be pinned: pinning another username overwrites it, and unpinning
		// removes the entry whatever username is given.
		if (top) {
			editor.putString("top_chat", username);
			editor.commit();
		} else {
			editor.remove("top_chat").commit();
		}
	}

	/**
	 * Returns false when nothing is pinned; otherwise it compares the names exactly.
	 */
	public boolean isTop(String chatUsername) {
		String topUser = mSharedPreferences.getString("top_chat", null);
		if (topUser == null) {
			return false;
		}
		return topUser.equals(chatUsername);
	}

	/**
	 * Wipes the whole file, including cached names, chat permissions and the pinned chat, and
	 * returns whether the commit succeeded.
	 */
	public boolean clear() {
		return mSharedPreferences.edit().clear().commit();
	}

	/**
	 * 判断类型，设置未读红点提示
	 */
	public void checkImMessage(EMMessage emMessage) {
		// Only the "products" type raises the unread flag; it is written through Application
		// rather than this class's file, and other types are ignored.
		String type = emMessage.getStringAttribute("type", null);
		if ("products".equals(type)) {
			Application.setSpBoolean("_products_new_message", true);
		}
	}

	/**
	 * 重新登陆
	 */
	public static void loginAccount(final Base context) {
		// Shows a confirm dialog and opens Login only when the first callback value is true, which
		// means the user confirmed.
		tipsDialog(context, R.string.tips, R.string.re_landing_tips,
				R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
					@Override
					public void call(Boolean... values) {
						if (values[0]) {
							context.startActivity(new Intent(context,
									Login.class));
						}
					}
				});
	}

	/**
	 * 充值
	 */
	public static void rechargeGold(final Context context,
			final AccountInfo accountInfo, String title) {
		// On confirm it passes the given account to Recharge. When none was given it first loads
		// the local account from the database, and that record can be null, in which case the
		// extra is null.
		tipsDialog(context, title, "", context.getString(R.string.cancel),
				context.getString(R.string.chongzhi), true, true,
				new Callback<Boolean>() {
					@Override
					public void call(Boolean... values) {
						if (values[0]) {
							if (accountInfo != null) {
								Intent rechargeIntent = new Intent(context,
										Recharge.class);
								rechargeIntent.putExtra("account_info",
										accountInfo);
								context.startActivity(rechargeIntent);
							} else {
								checkLocalAccount(loginUserId(),
										new Callback<AccountInfo>() {
											public void call(
													AccountInfo... values) {
												Intent rechargeIntent = new Intent(
														context, Recharge.class);
												rechargeIntent.putExtra(
														"account_info",
														values[0]);
												context.startActivity(rechargeIntent);
											}
										});
							}
						}
					}
				});
	}
	/**
	 * 升级接口返回解析
	 * 
	 * @param content 接口返回数据
	 */
	public static RiseLevleItem riseApiRequest(String content) {
		// Returns null for empty content or for content that fails to parse. Otherwise each listed
		// key present in the object is copied as a string; for example {"level":"3","msg":"ok"}
		// sets only level and msg and leaves the other fields unset.
		RiseLevleItem riseItemInfo = null;
		try {
			if (StringUtils.isEmpty(content)) {
				return riseItemInfo;
			} else {
				JSONObject json = new JSONObject(content);
				riseItemInfo = new RiseLevleItem();
				if (json.has("expvalue") && json.getString("expvalue") != null) {
					riseItemInfo.setExpvalue(json.getString("expvalue"));
				}
				if (json.has("level_rate") && json.getString("level_rate") != null) {
					riseItemInfo.setLevel_rate(json.getString("level_rate"));
				}
				if (json.has("level") && json.getString("level") != null) {
					riseItemInfo.setLevel(json.getString("level"));
				}
				if (json.has("max_level") && json.getString("max_level") != null) {
					riseItemInfo.setMax_level(json.getString("max_level"));
				}
				if (json.has("level_differ") && json.getString("level_differ") != null) {
					riseItemInfo.setLevel_differ(json.getString("level_differ"));
				}
				if (json.has("msg") && json.getString("msg") != null) {
					riseItemInfo.setMsg(json.getString("msg"));
				}
				return riseItemInfo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
