/*
 * Lets the user prove a phone number before resetting a password, in two network steps that both
 * run as background tasks behind a progress dialog. The get-code button validates the number and
 * asks the server to send a password-type code; on success a handler-driven countdown starts, and
 * while it runs, further code requests are ignored. The submit button validates both fields, has
 * the server check the code, and on success opens ForgotPassword with the phone and code. When
 * that screen reports success through onActivityResult, this screen closes too.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 验证手机号码界面
 * 
 */
public class ForgotPasswordVerifyPhone extends Base {

	/**
	 * Read when the get-code and submit buttons are tapped; the text is not trimmed before
	 * checking.
	 */
	private EditText phone;// 手机
	private EditText code;// 验证码
	/**
	 * Its label also shows the countdown that the handler maintains.
	 */
	private TextView getCode;// 获取验证码
	private TextView submit;// 提交

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_verify_phone);
		setTopBack(buttonListener);
		setTopTitle(R.string.update_pass);

		phone = (EditText) findViewById(R.id.verify_phone_number);
		code = (EditText) findViewById(R.id.verify_phone_code);
		getCode = (TextView) findViewById(R.id.verify_phone_get_code);
		submit = (TextView) findViewById(R.id.verify_phone_submit);

		getCode.setOnClickListener(buttonListener);
		submit.setOnClickListener(buttonListener);
	}

	/** 按钮点击事件 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.verify_phone_get_code:
				// A positive countdown means a code was sent less than about 30 seconds ago, so
				// the tap is dropped without a message.
				if (delayed > 0)
					return;
				String phoneNumber = phone.getText().toString();
				if (StringUtils.isEmpty(phoneNumber)) {
					showToast("请输入手机号码");
					return;
				}
				if (!StringUtils.checkPhoneNo(phoneNumber)) {
					showToast("手机号码输入错误");
					return;
				}
				getNetCode(phoneNumber);
				break;
			case R.id.verify_phone_submit:
				initData();
				break;
			case R.id.top_back_view:
				finish();
				break;
			}
		}
	};

	/**
	 * Checks run in a fixed order: empty phone, then empty code, then phone format. Only the first
	 * failure is shown, and the server is called only when all three pass.
	 */
	private void initData() {
		String phoneNumber = phone.getText().toString();
		String phoneCode = code.getText().toString();
		if (StringUtils.isEmpty(phoneNumber))
			showToast("请输入手机号码");
		else if (StringUtils.isEmpty(phoneCode))
			showToast("请输入验证码");
		else {
			if (!StringUtils.checkPhoneNo(phoneNumber))
				showToast("手机号码输入错误");
			else {
				checkCode(phoneNumber, phoneCode);
			}
		}
	}

	/** 获取验证码 */
	private void getNetCode(final String phoneNumber) {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			};

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getCode(phoneNumber, CodeType.pwd);
			}

			protected void onPostExecute(Result result) {
				hideProgressDialog();
				System.out.println("Registration  code  result  =  " + result);
				if (result.isSuccess()) {
					// The countdown starts only after the server confirms the send, so a failed
					// request leaves the button usable at once.
					handler.sendEmptyMessage(0);
					showToast("验证发送成功,请注意查收手机短信!(消息免费)");
				} else
					showToast(result.getMsg());
			};
		});
	}

	/** 检查验证码 */
	private void checkCode(final String phone, final String vcode) {
		InternetUtil.startMyTask(  new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.checkCode(phone, CodeType.pwd, vcode);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					Intent intent = new Intent(ForgotPasswordVerifyPhone.this,
							ForgotPassword.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", vcode);
					// The request code lets onActivityResult recognise the reply from
					// ForgotPassword.
					startActivityForResult(intent, Constants.VERIFY_PHONE_REQUEST);
				} else
					showToast(result.getMsg());
			}
		});
	}

	/**
	 * Seconds left before another code may be requested; zero means the button is active.
	 */
	private int delayed;

	/** 获取验证码等待时间 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				delayed = 30;
				getCode.setText(delayed + "秒后可重发");
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 1:
				if (delayed == 0) {
					getCode.setText(getString(R.string.verification_code_get));
				} else {
					--delayed;
					getCode.setText(delayed + "秒后可重发");
					handler.sendEmptyMessageDelayed(1, 1000);
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when ForgotPassword replies with its success code, so backing
		// out of that screen returns here.
		if (requestCode == Constants.VERIFY_PHONE_REQUEST && resultCode == Constants.FORGOT_PASSWORD_RESULT) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Zeroing the counter makes the next pending tick restore the label and stop rescheduling,
		// rather than keep counting.
		delayed = 0;
	}
}
