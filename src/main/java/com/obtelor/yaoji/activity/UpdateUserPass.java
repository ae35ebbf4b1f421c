/*
 * Lets a signed-in user change their password. The three fields are checked in a fixed order, the
 * change is sent to the server on a background task, and on success the local account record and
 * the stored password hash are updated before the screen closes. The MD5 hash kept under the
 * shared-preference key "user_password" is what the typed old password is checked against.
 * saveAccountData replaces that hash with the new password's hash, so later checks match.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class UpdateUserPass extends Base {

	private EditText oldPass;
	private EditText newPass;
	private EditText confirmPass;
	private TextView nextTo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_pass);
		setTopBack(buttonListener);
		setTopTitle(R.string.update_pass);
		oldPass = (EditText) findViewById(R.id.update_old_pass);
		newPass = (EditText) findViewById(R.id.update_new_pass);
		confirmPass = (EditText) findViewById(R.id.update_pass_confirm);
		nextTo = (TextView) findViewById(R.id.update_pass_next);
		// One listener serves both the back button passed to setTopBack and the submit view, and
		// tells them apart by view id.
		nextTo.setOnClickListener(buttonListener);
	}

	/**
	 * 功能描述:点击事件
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.update_pass_next:
				initNewPassData();
				break;
			}
		}
	};

	/**
	 * <p>
	 * Title: initNewPassData
	 * </p>
	 * <p>
	 * Description: 修改密码
	 * </p>
	 * 
	 */
	private void initNewPassData() {
		String passOld = oldPass.getText().toString();
		String passNew = newPass.getText().toString();
		String passConfirm = confirmPass.getText().toString();
		// This local shadows the oldPass field and holds the stored MD5 hash, not the typed text.
		String oldPass = ActivityGlobal.getSpString("user_password", "");
		// Checks run in this order, and the first one that fails shows its toast and stops; only
		// input that passes all of them reaches the server.
		if (StringUtils.isEmpty(passOld)) {
			showToast("旧密码不能为空!");
		} else {
			if (StringUtils.isEmpty(passNew)
					|| StringUtils.isEmpty(passConfirm)) {
				showToast("密码不能为空!");
			} else {
				if (passLength(passNew) || passLength(passConfirm)) {
					showToast("密码长度不能少于六位!");
				} else {
					if (oldPassLength(passNew) || oldPassLength(passConfirm)) {
						showToast("密码长度不能大于十六位!");
					} else {
						if (!passNew.equals(passConfirm)) {
							showToast("输入密码不一致");
						} else {
							// The typed old password is hashed and compared with the stored hash,
							// so a wrong old password is rejected without a network call.
							if (!oldPass.equals(StringUtils.md5(passOld)))
								showToast("旧密码输入错误!");
							else {
								if (oldPass.equals(StringUtils.md5(passNew))) {
									showToast("新密码与旧密码不能相同!");
								} else {
									uploadAccountInfo(passOld, passNew);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @param userNew
	 *            前新密码
	 * @return 是否小于6位数
	 */
	private boolean passLength(String userNew) {
		// True when shorter than six characters: a 5-character password is rejected and a
		// 6-character one passes.
		if (6 > userNew.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param userNew
	 *            前新密码
	 * @return 是否大于16位数
	 */
	private boolean oldPassLength(String userNew) {
		// True when longer than sixteen characters, so exactly 16 is still allowed.
		if (16 < userNew.length()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * <p>
	 * Title: uploadAccountInfo
	 * </p>
	 * <p>
	 * Description: 修改远程密码
	 * </p>
	 * 
	 * @param oldpwd
	 *            旧密码
	 * @param pwd
	 *            新密码
	 */
	private void uploadAccountInfo(final String oldpwd, final String pwd) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.updateAccountPass(oldpwd, pwd);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// The server's message is shown whether or not the change succeeded.
				showToast(result.getMsg());
				if (result.isSuccess()) {
					saveAccountData(pwd);
				}
			}
		});
	}

	/**
	 * <p>
	 * Title: saveAccountData
	 * </p>
	 * <p>
	 * Description: 修改本地密码
	 * </p>
	 * 
	 * @param pwd
	 *            修改新密码
	 */
	private void saveAccountData(final String pwd) {
		String uid = UserUtils.loginUserId();
		if (!StringUtils.isEmpty(uid)) {
			UserUtils.checkLocalAccount(uid, new Callback<AccountInfo>() {
				@Override
				public void call(AccountInfo... values) {
					// The screen closes only when a local account is found for the logged-in user;
					// otherwise it stays open after the server change.
					if (values[0] != null) {
						AccountInfo info = values[0];
						info.setPassword(pwd);
						DbDao.getInstance().save(info);
						// The hash stored here is what initNewPassData checks the next old
						// password against.
						ActivityGlobal.setSpString("user_password", StringUtils.md5(pwd));
						finish();
					}
				}
			});
		}
	}
}
