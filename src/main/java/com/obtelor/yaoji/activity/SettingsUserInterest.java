/*
 * Lets the user edit the hobbies field of the account passed in under "account_info", with the
 * field prefilled from that account. The title bar's left area closes the screen. The right area
 * checks the text and, if it is new, sends it to the server on a background task. On success the
 * returned account is stored through DbDao and handed back to the caller before the screen closes.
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
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 设置 个人兴趣
 */
public class SettingsUserInterest extends Base
{

	private EditText content;
	private AccountInfo myAccount;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_user_interest);

		// The account must be present: onCreate reads its hobbies right away, and the save check
		// in barListener compares against it.
		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");
		initTopBar();

		content = (EditText) findViewById(R.id.settings_user_interest_content);
		// The field is filled only when stored hobbies exist, so an empty value leaves the
		// layout's own empty state showing.
		if (!StringUtils.isEmpty(myAccount.getHobbies())) {
			content.setText(myAccount.getHobbies());
		}
	}

	private TopTitleBar topBar;

	private void initTopBar()
	{
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		// One listener serves both title bar areas and tells them apart by view id in onClick.
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.left_layout:
					finish();
					break;
				case R.id.right_layout:
					String msg = content.getText().toString();
					if (StringUtils.isEmpty(msg)) {
						showToast("请输入内容!");
					} else if (msg.trim().equals(myAccount.getHobbies())) {
						showToast("修改完成!");
					} else {
						uploadAccountInfo(msg);
					}
					break;
			}
		}
	};

	private void uploadAccountInfo(final String hobbies)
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
				// The update carries only the hobbies element, built from the field text as typed.
				// The trim above is used only for the comparison.
				AccountInfo acc = new AccountInfo(AccountElement.hobbies, hobbies);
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
					// The caller gets result code USER_SETTING_RESULT with the server's returned account under
					// "accountInfo", a different key from the incoming "account_info".
					setResult(Constants.USER_SETTING_RESULT, intent);
					finish();
				}
			}
		});
	}
}
