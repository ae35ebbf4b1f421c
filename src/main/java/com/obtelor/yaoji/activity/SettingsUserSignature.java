/*
 * Lets the user edit the mood field of the account passed in under "account_info", with the field
 * prefilled from that account. Back closes the screen. Save skips the request if the trimmed text
 * matches the stored mood; otherwise it sends the text, after StringUtils.ToDBC, on a background
 * task. On success the returned account is stored through DbDao and passed back to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.net.NetAccess;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 设置个人签名
 */
public class SettingsUserSignature extends Base
{

	private EditText contentMsg;
	private AccountInfo myAccount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user_signature);

		// The account must be present: the next lines read its mood, and the save check compares
		// against it.
		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");

		setTopBack(buttonListener);
		setTopTitle(R.string.user_signature);
		setTopRight(R.string.save, buttonListener);

		contentMsg = (EditText) findViewById(R.id.settings_user_signature_content);
		// The field is filled with no empty check.
		contentMsg.setText(myAccount.getMood());
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view)
		{

			switch (view.getId())
			{
				case R.id.top_back_view:
					finish();
					break;
				case R.id.top_right_view:
					//点击保存
					String msg = contentMsg.getText().toString();
					// Empty input gets a prompt and no request.
					if (StringUtils.isEmpty(msg)) {
						showToast("请输入内容!");
					} else if (msg.trim().equals(myAccount.getMood())) {
						showToast("修改完成!");
					} else {
						// Only the ToDBC result of the text is uploaded.
						uploadAccountInfo(StringUtils.ToDBC(msg));
					}
					break;
				default:
					break;
			}
		}
	};

	//上传个人签名到服务器
	private void uploadAccountInfo(final String mood)
	{
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute()
			{
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params)
			{
				AccountInfo acc = new AccountInfo(AccountElement.mood, mood);
				return NetAccess.updateAccountInfo(acc);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result)
			{
				hideProgressDialog();
				showToast(result.getMsg());
				if (result.isDataSuccess())
				{
					//更新成功
					myAccount = (AccountInfo) result.getData();
					DbDao.getInstance().save(myAccount);
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					// The caller gets result code USER_SETTING_RESULT with the returned account under
					// "accountInfo", as with the other setting screens.
					setResult(Constants.USER_SETTING_RESULT, intent);
					finish();
				}
			}
		});
	}
}
