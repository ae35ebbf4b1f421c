/*
 * Runs the first registration step: the user enters a phone number, requests an SMS verification
 * code and submits it for checking. Clicks go through one shared listener, which validates the
 * input and starts background tasks through NetAccess. A successful code request starts a
 * 30-second countdown kept in delayed and driven by a Handler. A successful check passes the phone
 * number and code to RegistrationPass in a RegistrationKey and finishes. A broadcast receiver
 * registered in onCreate and removed in onDestroy also closes this screen when a
 * registration-success action arrives.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.domain.RegistrationKey;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class Registration extends Base {

	private EditText code;
	private EditText mobileNumber;

	private TextView getCode;
	private TextView submit;

	private RegistrationBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_view);

		setTopBack(buttonListener);
		setTopTitle(R.string.user_registration);

		mobileNumber = (EditText) findViewById(R.id.reg_mobile_number);
		code = (EditText) findViewById(R.id.reg_code);

		getCode = (TextView) findViewById(R.id.reg_get_code);
		submit = (TextView) findViewById(R.id.reg_next);

		getCode.setOnClickListener(buttonListener);
		submit.setOnClickListener(buttonListener);

		initReceiver();
	}

	/**
	 * Handles the top back view, the submit button and the get-code button. The get-code branch
	 * does nothing while delayed is above zero, so a new code cannot be requested during the
	 * countdown.
	 */
	public View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.reg_next:
				initRegistData();
				break;
			case R.id.reg_get_code:
				if (delayed <= 0) {
					String phone = mobileNumber.getText().toString();
					if (StringUtils.isEmpty(phone)) {
						showToast("请输入手机号码");
						return;
					}
					if (StringUtils.checkPhoneNo(phone)) {
						getNetCode(phone);
					} else {
						showToast("手机号码输入错误");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Seconds left before another code can be requested; zero means the get-code button is active
	 * again.
	 */
	private int delayed = 0;
	/**
	 * Message 0 starts the countdown and message 1 is the one-second tick that reschedules itself.
	 * Trace: message 0 shows 30; each tick lowers it by one, to 0 after 30 seconds; the next tick
	 * finds 0, restores the label and stops rescheduling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				delayed = 30;
				getCode.setText(String.valueOf(delayed) + "秒后可重发");
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				if (delayed == 0) {
					getCode.setText(getString(R.string.verification_code_get));
				} else {
					delayed--;
					getCode.setText(String.valueOf(delayed) + "秒后可重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Checks run in order: empty phone, phone format, empty code, code length. Only input that
	 * passes every check reaches checkCode. A 5-character code is rejected; one of 6 or more
	 * characters is sent.
	 */
	private void initRegistData() {
		String phone = mobileNumber.getText().toString();
		String versionCode = code.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (StringUtils.checkPhoneNo(phone)) {
			if (StringUtils.isEmpty(versionCode)) {
				showToast("请输入验证码");
			} else {
				if (6 > versionCode.length()) {
					showToast("验证码长度不能少于6位！");
				} else {
					checkCode(phone, versionCode);
				}
			}
		} else {
			showToast("手机号码输入错误");
		}
	}

	/**
	 * On success, only message 0 is posted, so the countdown starts only after the server accepts
	 * the request. On failure, the server's message is shown.
	 */
	private void getNetCode(final String phone) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getCode(phone, CodeType.reg);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					handler.sendEmptyMessage(0);
					showToast("验证发送成功,请注意查收手机短信!(消息免费)");
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * If the server accepts the code, the phone number and code travel to RegistrationPass as the
	 * serializable "regKey" extra, and this activity finishes.
	 */
	private void checkCode(final String phone, final String vcode) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.checkCode(phone, CodeType.reg, vcode);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					RegistrationKey key = new RegistrationKey(phone, vcode);
					Intent intent = new Intent(Registration.this, RegistrationPass.class);
					intent.putExtra("regKey", key);
					startActivity(intent);
					finish();
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * Closes this screen when the request returns with the registration-pass result code; other
	 * results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REGISTRATION_REQUEST && resultCode == Constants.REGISTRATION_PASS_RESULT) {
			finish();
		}
	}

	/**
	 * Finishes this activity when the registration-success action arrives, for example the one
	 * RegistrationInfo sends after registration.
	 */
	private class RegistrationBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obtelor.yaoji.REGISTRATION_SUCCESS".equals(action)) {
				finish();
			}
		}
	}

	private void initReceiver() {
		receiver = new RegistrationBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.REGISTRATION_SUCCESS");
		intentFilter.setPriority(666);
		// The permission argument means only broadcasters holding Actions.BROADCAST_PERMISSION
		// reach this receiver.
		registerReceiver(receiver, intentFilter, Actions.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregisterReceiver is swallowed, so teardown continues even if the
		// receiver is no longer registered.
		try {
			this.delayed = 0;
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
}
