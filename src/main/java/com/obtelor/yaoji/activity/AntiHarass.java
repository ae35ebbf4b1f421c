/*
 * Toggles the account's private-message anti-harassment setting. The AccountInfo passed under
 * "account_info" must be present, because onCreate reads it at once and shows it as the selected
 * state of a text view. A tap sends the opposite value to the server. On success the returned
 * account is saved, a command message goes to each conversation's user, the account is returned to
 * the caller and the screen closes.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.JabberUtil;

import java.util.Hashtable;

import me.mivador.core.util.InternetUtil;

/**
 * 私信防骚扰
 */
public class AntiHarass extends Base {

	private TextView antiHarassSwitch;
	private AccountInfo myAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anti_harass);

		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");
		
		setTopBack(buttonListener);
		setTopTitle(R.string.anti_harass);

		antiHarassSwitch = (TextView) findViewById(R.id.my_anti_harass_switch);
		antiHarassSwitch.setOnClickListener(buttonListener);
		setSwitch(myAccount.isAntiHarass());
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.my_anti_harass_switch:
				// Asks for the opposite of the stored value; myAccount changes only when the
				// server returns data.
				uploadAccountInfo(!myAccount.isAntiHarass());
				break;
			}
		}
	};

	private void setSwitch(boolean enabled) {
		antiHarassSwitch.setSelected(enabled);
	}

	private void uploadAccountInfo(final boolean antiHarass) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// infest_filter takes "1" for on and "0" for off.
				AccountInfo info = new AccountInfo(AccountElement.infest_filter, antiHarass ? "1" : "0");
				return NetAccess.updateAccountInfo(info);
			}

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// The server's copy replaces the local one, so the switch then shows the value
					// the server kept.
					myAccount = (AccountInfo) result.getData();

					DbDao.getInstance().save(myAccount);

					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					showToast(antiHarass ? "私信防骚扰设置开启" : "私信防骚扰设置关闭");
					// 向所有会话发送命令消息
					Hashtable<String, EMConversation> allConversations = EMChatManager.getInstance().getAllConversations();
					for (EMConversation conversation : allConversations.values()) {
						JabberUtil.sendCmdMessage(showImPush(), conversation.getUserName());
					}
					// Result code ANTI_HARASS_RESULT returns the updated account under "accountInfo".
					setResult(Constants.ANTI_HARASS_RESULT, intent);
					finish();
				}
				// Runs on success as well, so a successful save shows two toasts.
				showToast(result.getMsg());
				setSwitch(myAccount.isAntiHarass());
			}

		});
	}

}
