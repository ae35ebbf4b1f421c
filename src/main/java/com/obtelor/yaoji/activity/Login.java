/*
 * Signs a user in with a phone number and password, or through a QQ, WeChat or Sina Weibo account
 * authorised via ShareSDK. The phone path validates the fields and calls NetAccess.login in an
 * AsyncTask. The third-party path authorises the platform and relays the SDK outcome through
 * UIHandler to callback, which sends the platform token and id to NetAccess.shareLogin. Both paths
 * end in saveLoginUserInfoToLocal, which stores the account, closes the other activities and opens
 * MainActivity. When the server answers 404 for a third-party account, RegistrationTips takes
 * over, and its activity result or broadcast feeds the credentials back into shareLogin.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.domain.RegistrationKey;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.shareDemo.ShareConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

import net.sourceforge.simcpux.MD5;

public class Login extends Activity {
	private TextView userLogin, updatePass, loginQQ, loginXinLang, loginWechat;
	private EditText name, pass;
	private LinearLayout loginBar;

	/**
	 * Only one dialog is tracked: showing another replaces the reference, and hideProgressDialog
	 * sets it back to null after dismissing it.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Taken from the "account_error" extra. Any value above 0 closes all other activities in
	 * onCreate and makes Back restart MainActivity.
	 */
	private int accountError;
	private boolean isLoginTo;
	/**
	 * Set from the "out_app_account" extra. Like a positive accountError, it makes Back restart
	 * MainActivity instead of only finishing.
	 */
	private boolean outAccount;

	private RegistrationBroadcastReceiver receiver;

	/**
	 * One listener serves the login, forgot-password, three platform and top-right registration
	 * views, told apart by view id.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_login:
				initUserData();
				break;
			case R.id.update_pass:
				startActivity(new Intent(Login.this, ForgotPasswordVerifyPhone.class));
				break;
			case R.id.login_qq:
				// Each platform button checks connectivity first, so catLogin and its progress
				// dialog only start when InternetUtil reports a connection.
				if (InternetUtil.hasInternet()) {
					catLogin(QQ.NAME);
				} else {
					showToast("无网络,请检查网络是否连接!");
				}
				break;
			case R.id.login_wechat:
				if (InternetUtil.hasInternet()) {
					catLogin(Wechat.NAME);
				} else {
					showToast("无网络,请检查网络是否连接!");
				}
				break;
			case R.id.login_xinlang:
				if (InternetUtil.hasInternet()) {
					catLogin(SinaWeibo.NAME);
				} else {
					showToast("无网络,请检查网络是否连接!");
				}
				break;
			// Opens registration tips in "local" mode, unlike the "other" mode used after a 404
			// from a third-party login.
			case R.id.top_right_view:
				Intent it = new Intent(Login.this, RegistrationTips.class);
				it.putExtra("method", "local");
				startActivity(it);

				break;
			}
		}
	};

	private String WX_SCOPE = "snsapi_userinfo";
	/**
	 * Each SDK outcome becomes a Message with what 1 for complete, 2 for error and 3 for cancel,
	 * arg1 the action code and obj the platform. The message goes through UIHandler to callback,
	 * which does the UI work.
	 */
	private PlatformActionListener platformActionListener = new PlatformActionListener() {
		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			// Only completion hides the dialog here. For error and cancel, callback hides it.
			hideProgressDialog();
			System.out.println("platformActionListener----------------------------onComplete");
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = i;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			System.out.println("platformActionListener----------------------------onError");
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = i;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			System.out.println("platformActionListener----------------------------onCancel");
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = i;
			msg.obj = platform;
			UIHandler.sendMessage(msg, callback);
		}

	};
	/**
	 * On completion, the token and user id come from the platform's PlatformDb. QQ and Weibo pass
	 * getUserId() as the openid, while WeChat passes its stored "openid" field. The refresh token
	 * is always null on this route.
	 */
	private final Handler.Callback callback = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			Platform plat = (Platform) msg.obj;
			ShareConfig.actionToString(msg.arg1);
			switch (msg.what) {
			case 1: {
				PlatformDb db = plat.getDb();
				System.out.println("shareSdk--------------------  " + db.getUserId() + " + " + db.getUserName() + " + " + db.getPlatformNname());
				if (QQ.NAME.equals(db.getPlatformNname())) {
					shareLogin(ShareLogin.qq, db.getToken(), null, db.getUserId());
				} else if (SinaWeibo.NAME.equals(db.getPlatformNname())) {
					shareLogin(ShareLogin.sina, db.getToken(), null, db.getUserId());
				} else if (Wechat.NAME.equals(db.getPlatformNname())) {
					shareLogin(ShareLogin.wechat, db.getToken(), null, db.get("openid"));
				}

			}
				break;
			case 2:

				// Closes the dialog that catLogin opened before calling authorize().
				hideProgressDialog();
				showToast("验证失败！");
				break;
			case 3:

				hideProgressDialog();
				showToast("已取消！");
				break;
			}
			return false;
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before any button can reach ShareSDK.getPlatform in catLogin.
		ShareSDK.initSDK(this);
		setContentView(R.layout.login);
		isLoginTo = getIntent().getBooleanExtra("login", false);
		accountError = getIntent().getIntExtra("account_error", 0);
		outAccount = getIntent().getBooleanExtra("out_app_account", false);// 非本机账号登陆

		setTopTitle(R.string.login_title);
		setTopRight(R.string.registration, buttonListener);

		name = (EditText) findViewById(R.id.login_name);
		pass = (EditText) findViewById(R.id.login_pass);
		userLogin = (TextView) findViewById(R.id.user_login);
		updatePass = (TextView) findViewById(R.id.update_pass);
		loginQQ = (TextView) findViewById(R.id.login_qq);
		loginXinLang = (TextView) findViewById(R.id.login_xinlang);
		loginWechat = (TextView) findViewById(R.id.login_wechat);
		loginBar = (LinearLayout) findViewById(R.id.login_bar);
		loginBar.setVisibility(View.GONE);

		userLogin.setOnClickListener(buttonListener);
		updatePass.setOnClickListener(buttonListener);
		loginQQ.setOnClickListener(buttonListener);
		loginXinLang.setOnClickListener(buttonListener);
		loginWechat.setOnClickListener(buttonListener);
		// A positive account error clears every activity ActivityFactory tracks, leaving this
		// screen as the entry point.
		if (accountError > 0) {
			ActivityFactory.killAll();
		}
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		initReceiver();
	}

	/**
	 * Concatenates the scope, state and key pairs with no separators, hashes the bytes with MD5
	 * and upper-cases the hex digest.
	 */
	private String genAppSign() {
		String signString = "scope=" + WX_SCOPE + "state=yaoji_other_login" + "key=YOUR_WECHAT_API_KEY";
		String appSign = MD5.getMessageDigest(signString.getBytes());
		return appSign.toUpperCase();
	}

	/**
	 * The checks run in order and only the first failure is shown. The password length must be 6
	 * to 16 inclusive, so a 5-character password gets the minimum message and a 17-character one
	 * the maximum message. Only input that passes every check reaches the network task.
	 */
	private void initUserData() {
		final String userName = name.getText().toString();
		final String userPass = pass.getText().toString();
		if (StringUtils.isEmpty(userName)) {
			showToast("请输入手机号码");
		} else if (!StringUtils.checkPhoneNo(userName)) {
			showToast("手机号码输入错误");
		} else if (StringUtils.isEmpty(userPass)) {
			showToast("请输密码");
		} else if (6 > userPass.length()) {
			showToast("密码不得少于6位");
		} else if (16 < userPass.length()) {
			showToast("密码不得大于16位");
		} else {

			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
				@Override
				protected void onPreExecute() {
					// executed on UI thread
					showProgressDialog(R.string.loading, true, null);
				}

				@Override
				protected Result doInBackground(Object... params) {
					return NetAccess.login(userName, userPass);
				}

				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();

					System.out.println("Registration  result  =  " + result);
					// login_status stores isSuccess(), but the branch below uses isDataSuccess(),
					// so the stored status and the saved account depend on two different flags.
					// This path always records the account type as mobile.
					ActivityGlobal.setSpBoolean("login_status", result.isSuccess());
					ActivityGlobal.setSpBoolean("open_login", false);
					ActivityGlobal.setSpInteger("login_account_type", ShareLogin.mobile.getCat());
					if (result.isDataSuccess()) {
						AccountInfo ai = (AccountInfo) result.getData();
						// The typed password goes onto the account before it is saved;
						// saveLoginUserInfoToLocal stores only its MD5 in preferences.
						ai.setPassword(userPass);
						saveLoginUserInfoToLocal(ai, userPass);
					} else {
						showToast(result.getMsg());
					}
				}
			});

		}
	}

	/**
	 * Saves the account through DbDao and copies profile fields, the token, verify state, level
	 * and three permission flags into shared preferences. A null userPass, as on the third-party
	 * path, stores null as user_password.
	 */
	private void saveLoginUserInfoToLocal(AccountInfo ai, String userPass) {
		DbDao.getInstance().save(ai);
		ActivityGlobal.setSpString("user_id", ai.getUid());
		ActivityGlobal.setSpInteger("user_sex", ai.getSex());
		ActivityGlobal.setSpString("user_phone", ai.getMobile());
		ActivityGlobal.setSpString("user_password", userPass == null ? null : StringUtils.md5(userPass));
		ActivityGlobal.setSpString("user_name", ai.getUsername());
		ActivityGlobal.setSpString("USER_TOKEN", ai.getUser_token());
		ActivityGlobal.setSpInteger("USER_VERIFY", ai.getVerify());
		ActivityGlobal.setSpInteger("USER_LEVEL", ai.getLevel());
		ActivityGlobal.setSpInteger("permission_see_fans", ai.getAuz_fan());
		ActivityGlobal.setSpInteger("permission_see_gift", ai.getAuz_gift());
		ActivityGlobal.setSpInteger("permission_see_visitor", ai.getAuz_visitor());
		ActivityGlobal.setSpString("user_def_bg", ai.getBackground());

		// Preferences are written before the other activities close and MainActivity starts with
		// loginUser=true. Then LOGIN_RESULT is set, this screen finishes and a fade transition
		// runs.
		ActivityFactory.killAll();
		Intent intent = new Intent(Login.this, MainActivity.class);
		intent.putExtra("loginUser", true);
		startActivity(intent);
		setResult(Constants.LOGIN_RESULT);
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);

	}

	/**
	 * If the platform already holds a valid authorisation, this click only removes it and no login
	 * happens. The next click finds the platform invalid and runs a fresh authorize() with the
	 * shared listener.
	 */
	private void catLogin(String name) {
		Platform plat = ShareSDK.getPlatform(name);
		if (plat.isValid()) {
			plat.removeAccount(true);
		} else {

			showProgressDialog(R.string.loading, true, null);
			// Passes the negation of the enableSSO setting, so the default of true passes false.
			plat.SSOSetting(ShareConfig.getBoolean("enableSSO", true) ? false : true);
			plat.setPlatformActionListener(platformActionListener);
			plat.authorize();
		}
	}

	/**
	 * Sends platform credentials to the server behind a dialog the user cannot cancel. On data
	 * success it marks open_login true, stores share.getCat() as the account type, and saves the
	 * account with no password. Otherwise the data is read as a LoginResult: 404 passes a
	 * RegistrationKey carrying the credentials to RegistrationTips under THIRD_PART_LOGIN, 444
	 * shows the server message, and other codes show nothing.
	 */
	public void shareLogin(final ShareLogin share, final String token, final String refresh_token, final String openid) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				// executed on UI thread
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.shareLogin(share, token, refresh_token, openid);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// 解析登陆信息
					AccountInfo ai = (AccountInfo) result.getData();
					ActivityGlobal.setSpBoolean("login_status", true);
					ActivityGlobal.setSpBoolean("open_login", true);
					ActivityGlobal.setSpInteger("login_account_type", share.getCat());
					saveLoginUserInfoToLocal(ai, null);
				} else {
					LoginResult loginResult = (LoginResult) result.getData();
					switch (loginResult.getCode()) {
					case 404:
						RegistrationKey regKey = new RegistrationKey(share, token, refresh_token, openid);

						Intent intent = new Intent(Login.this, RegistrationTips.class);
						intent.putExtra("method", "other");
						intent.putExtra("regKey", regKey);
						startActivityForResult(intent, Constants.THIRD_PART_LOGIN);
						break;
					case 444:
						showToast(result.getMsg());
					}
				}
			}

		});

	}

	/**
	 * Both actions are delivered only from senders holding Actions.BROADCAST_PERMISSION. Priority
	 * 666 orders this receiver among others for ordered broadcasts.
	 */
	private void initReceiver() {
		receiver = new RegistrationBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.REGISTRATION_SUCCESS");
		intentFilter.addAction("com.obtelor.yaoji.OTHER_LOGIN__SUCCESS");
		intentFilter.setPriority(666);
		this.registerReceiver(receiver, intentFilter, Actions.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// unregisterReceiver throws if the receiver is not registered; the exception is
			// swallowed so onDestroy always completes.
			this.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private class RegistrationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obtelor.yaoji.REGISTRATION_SUCCESS".equals(action)) {
				// finish() only schedules the close, so the shareLogin below still runs in this
				// instance. Only keys whose isOther() is true start a third-party login.
				finish();

				RegistrationKey regKey = (RegistrationKey) intent.getSerializableExtra("regKey");
				if (regKey.isOther()) {
					shareLogin(regKey.getShareLogin(), regKey.getToken(), regKey.getRefresh_token(), regKey.getOpenid());
				}
			} else if ("com.obtelor.yaoji.OTHER_LOGIN__SUCCESS".equals(action)) {
				// A WeChat authorisation finished elsewhere hands its token, refresh token and
				// openid over by broadcast and is always logged in as WeChat.
				String token = intent.getStringExtra("wxtoken");
				String refresh_token = intent.getStringExtra("wx_refresh_token");
				String openid = intent.getStringExtra("openid");

				shareLogin(ShareLogin.wechat, token, refresh_token, openid);

			}

		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent " + event.getKeyCode() + " || " + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (accountError > 0 || outAccount) {
					ActivityFactory.killAll();
					this.startActivity(new Intent(this, MainActivity.class));
				}
				finish();
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 665 from the THIRD_PART_LOGIN request brings back a RegistrationKey, used to
		// retry shareLogin with the same credentials.
		if (Constants.THIRD_PART_LOGIN == requestCode && 665 == resultCode) {
			RegistrationKey regKey = (RegistrationKey) data.getSerializableExtra("regKey");
			shareLogin(regKey.getShareLogin(), regKey.getToken(), regKey.getRefresh_token(), regKey.getOpenid());
		}

	}

	protected void setTopTitle(int rid) {
		setTopTitle(getString(rid));
	}

	protected void setTopTitle(String st) {
		TextView tt = (TextView) findViewById(R.id.top_title);
		tt.setText(st);
		tt.setVisibility(View.VISIBLE);
	}

	protected void setTopRight(int rid, View.OnClickListener rightListener) {
		setTopRight(getString(rid), rightListener);
	}

	/**
	 * The listener and visibility go on the top_right_view container, while the text goes on the
	 * inner top_right view.
	 */
	protected void setTopRight(String st, View.OnClickListener rightListener) {
		TextView topRight = null;
		findViewById(R.id.top_right_view).setOnClickListener(rightListener);
		topRight = (TextView) findViewById(R.id.top_right);
		topRight.setText(st);
		findViewById(R.id.top_right_view).setVisibility(View.VISIBLE);
	}

	public void error(String err) {
		Log.e("debug", err);
	}

	/**
	 * ProgressDialog.show already displays the dialog. Any failure, such as showing while the
	 * window is gone, is only logged through error.
	 */
	public void showProgressDialog(int id, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		try {
			progressDialog = ProgressDialog.show(Login.this, null, getString(id), true, cancelable, cancelListener);
			progressDialog.show();
		} catch (Exception e) {
			error("progress dialog error");
			error(e.toString());
		}
	}

	/**
	 * Does nothing when no dialog is tracked or it is already hidden, so every path can call it
	 * freely.
	 */
	public void hideProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(int id) {
		showToast(getString(id));
	}

	public void showToast(String st) {
		Toast toast = Toast.makeText(this, st, Toast.LENGTH_SHORT);
		toast.show();
		toast.getDuration();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hides a dialog left open when the user returns from another screen, such as a platform's
		// authorisation activity.
		hideProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideProgressDialog();

		System.out.println("WXEntry-------------------------Login:------loginBar         onResume -");
		// Paired with MobclickAgent.onPause below so Umeng analytics can track this screen's
		// sessions.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("WXEntry-------------------------Login:-------onPause");
		MobclickAgent.onPause(this);
	}

}
