/*
 * Edits one text field of the account, either height or job, chosen by the AccountElement passed
 * in the "element" extra. That element picks the layout, the title, which account value prefills
 * the input, which old value the save compares against, and which field is uploaded. On a
 * successful upload, the account returned by the server is saved locally and sent back to the
 * caller.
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
import com.obtelor.yaoji.net.Result;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 职业修改和身高设置类
 */
public class SettingsUserElement extends Base {
	
	private AccountInfo account;
	private EditText contentMsg;
	/**
	 * Read once in onCreate. Later it drives the save comparison and the upload key as well as the
	 * layout.
	 */
	private AccountElement element;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = (AccountInfo) this.getIntent().getSerializableExtra("account_info");
		element = (AccountElement) this.getIntent().getSerializableExtra("element");
		
		this.initLayout(account, element);
	}
	
	private void initLayout(AccountInfo myAccount, AccountElement element){
		// Only height and job have a layout here. Both layouts must contain the
		// settings_user_element_content input that is looked up below.
		switch (element) {
		case height:
			this.setContentView(R.layout.settings_user_setting_height);
			break;
		case job:
			this.setContentView(R.layout.settings_user_setting_occupation);
			break;
		}
		
		this.setTopBack(buttonListener);
		// The title resource comes from the element itself.
		this.setTopTitle(this.element.getrName());
		this.setTopRight(R.string.save, buttonListener);
		
		contentMsg = (EditText) this.findViewById(R.id.settings_user_element_content);
		
		switch (element) {
		case height:
			// An empty stored value leaves the input blank, so the layout's own hint or default
			// shows.
			if(!StringUtils.isEmpty(myAccount.getHeight())){
				contentMsg.setText(myAccount.getHeight());
			}
			break;
		case job:
			if(!StringUtils.isEmpty(myAccount.getJob())){
				contentMsg.setText(myAccount.getJob());
			}
			break;
		}
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				SettingsUserElement.this.finish();
				break;
			case R.id.top_right_view:
				String msg = contentMsg.getText().toString();
				// Empty input shows a toast and uploads nothing.
				if(StringUtils.isEmpty(msg)){
					SettingsUserElement.this.showToast("请输入内容!");
				}else{
					// oldMsg stays null when the stored value is empty. equals(null) is then
					// false, so any entry is uploaded.
					String oldMsg = null;
					switch (element) {
					case height:
						if(!StringUtils.isEmpty(account.getHeight())){
							oldMsg = account.getHeight();
						}
						break;
					case job:
						if(!StringUtils.isEmpty(account.getJob())){
							oldMsg = account.getJob();
						}
						break;
					}
					// The comparison uses the trimmed text, while the upload sends the untrimmed
					// text through StringUtils.ToDBC.
					if(msg.trim().equals(oldMsg)){
						SettingsUserElement.this.finish();
					}else{
						SettingsUserElement.this.uploadAccountInfo(StringUtils.ToDBC(msg));
					}
				}
				break;
			}
		}
	};
	
	private void uploadAccountInfo(final String content) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				SettingsUserElement.this.showProgressDialog(R.string.loading,
						false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(
					Object... params) {
				// The same upload serves both fields because the key is the element chosen at
				// launch.
				AccountInfo info = new AccountInfo(element,
						content);
				return NetAccess.updateAccountInfo(info);
			}

			@Override
			protected void onPostExecute(Result result) {
				SettingsUserElement.this.hideProgressDialog();
				SettingsUserElement.this.showToast(result.getMsg());
				if (result.isDataSuccess()) {
					// The server's copy of the account replaces the local one before it is saved
					// and returned.
					SettingsUserElement.this.account = (AccountInfo) result
							.getData();
					DbDao.getInstance().save(account);
					Intent intent = new Intent();
					intent.putExtra("accountInfo", account);
					// The caller gets result code USER_SETTING_RESULT with the updated account under
					// "accountInfo".
					SettingsUserElement.this.setResult(Constants.USER_SETTING_RESULT, intent);
					SettingsUserElement.this.finish();
				}
			}
		});
	}
}
