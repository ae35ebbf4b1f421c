/*
 * Changes the phone number bound to the account with an SMS code. The user enters a new number and
 * requests a code, then submits the number with that code. Each step checks the number format
 * first. On success the new number is saved in the local settings and the screen closes.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 更换绑定手机号
 */
public class UpdateBindPhone extends Base {

	private EditText mobileNumber;
	private EditText mobileCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_bind_phone);
		setTopBack(buttonListener);
		setTopTitle(R.string.account_phone_update);
		setTopRight(R.string.submit, buttonListener);

		TextView current = (TextView) findViewById(R.id.update_bind_phone_current);
		// Reads the number that `initAccountUi` stored; it shows empty if none was saved.
		current.setText(ActivityGlobal.getSpString("user_phone", ""));
		mobileNumber = (EditText) findViewById(R.id.update_bind_phone_number);
		mobileCode = (EditText) findViewById(R.id.update_bind_phone_code);
		findViewById(R.id.update_bind_phone_get_code).setOnClickListener(buttonListener);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				mobileBind();
				break;
			case R.id.update_bind_phone_get_code:
				// The number is checked before a code is requested, so a bad number gets a toast
				// and no SMS request is made.
				String phone = mobileNumber.getText().toString();
				if (checkPhone(phone)) {
					getNetCode(phone);
				}
				break;
			}
		}
	};

	/**
	 * Returns false after showing a toast for an empty or badly formed number, so callers only
	 * need to return.
	 */
	private boolean checkPhone(String phone) {
		if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
			return false;
		}
		if (!StringUtils.checkPhoneNo(phone)) {
			showToast("手机号码输入错误");
			return false;
		}
		return true;
	}

	/** 获取验证码 */
	private void getNetCode(final String phone) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// The code is requested with `CodeType.reg`.
				return NetAccess.getCode(phone, CodeType.reg);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only a success toast is shown; there is no countdown, so the button can be
				// pressed again at once.
				if (result.isSuccess()) {
					showToast("验证发送成功,请注意查收手机短信!(消息免费)");
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/** 绑定新手机号 */
	private void mobileBind() {
		// Both fields are read before any check, and the number is checked again here because it
		// may have changed after the code was sent.
		final String number = mobileNumber.getText().toString();
		final String code = mobileCode.getText().toString();
		if (!checkPhone(number)) {
			return;
		}
		if (StringUtils.isEmpty(code)) {
			showToast("请输入验证码");
			return;
		}
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.mobileBind(number, code);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// The server's message is shown on success and on failure alike.
				showToast(result.getMsg());
				if (result.isSuccess()) {
					// Saves the new number locally so other screens that read "user_phone" show it
					// without asking the server.
					ActivityGlobal.setSpString("user_phone", number);
					finish();
				}
			}
		});
	}
}
