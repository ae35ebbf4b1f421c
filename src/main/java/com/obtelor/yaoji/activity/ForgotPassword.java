/*
 * Finishes a password reset for a phone number and code that the caller passes as intent extras.
 * The user types the new password twice; initData checks that both are present, at least six
 * characters long and equal, then uploadAccountInfo sends phone, code and password through
 * NetAccess.forgotPassword in an AsyncTask behind a progress dialog. A successful reply closes the
 * screen with a result code the caller can check.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**忘记密码页面
 */
public class ForgotPassword extends Base{

	private String phone;
	private String code;
	private EditText newPass;
	private EditText confirmPass;
	private TextView submit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_layout);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		setTopBack(buttonListener);
		setTopTitle(R.string.update_pass);
		newPass = (EditText) findViewById(R.id.forgot_password_new_pass);
		confirmPass = (EditText) findViewById(R.id.forgot_password_pass_confirm);
		submit = (TextView) findViewById(R.id.forgot_password_submit);
		submit.setOnClickListener(buttonListener);
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.forgot_password_submit:
				initData();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Returns true when the password is too short: a 5-character entry is rejected, while one of 6
	 * characters passes.
	 */
	private boolean passLength(String userNew){
		return 6 > userNew.length();
	}

	private void initData() {
		String pass = newPass.getText().toString();
		String passConfirm = confirmPass.getText().toString();
		// The checks run in order (empty, then length, then match), so only the first rule that
		// fails is reported.
		if (StringUtils.isEmpty(pass) || StringUtils.isEmpty(passConfirm)) {
			showToast("密码不能为空!");
		} else if (passLength(pass) || passLength(passConfirm)) {
			showToast("密码长度不能少于六位!");
		} else {
			if (!pass.equals(passConfirm)) {
				showToast("输入密码不一致");
			} else {
				uploadAccountInfo(phone, code, pass);
			}
		}
	}
	
	private void uploadAccountInfo(final String phone,final String code,final String pass){
	 	InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading,false,null);
			}
			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.forgotPassword(phone, code, pass);
			}
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// The server message is shown before the result check, so it also appears on
				// failure, when the screen stays open.
				showToast(result.getMsg());
				if (result.isSuccess()) {
				    // Result code FORGOT_PASSWORD_RESULT reports a successful reset. On failure no result is set, so
				    // backing out gives the caller RESULT_CANCELED.
				    setResult(Constants.FORGOT_PASSWORD_RESULT);
					finish();
				}
			}
		});
	}

}
