/*
 * Edits the shipping receiver's name, phone, address and postcode. Account data comes from the
 * "account_info" extra or, when that is absent, from a background fetch for the logged-in user,
 * and it fills only the fields that have values. The address is picked in EditAddress and returned
 * under "edit_address". Saving validates the fields and sends them in the background; on success
 * it broadcasts an account-update action, updates the local AccountInfo and returns it to the
 * caller with ACCOUNT_INFO_UPDATE before closing.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 收货地址界面
 */
public class SettingsReceivingAddress extends Base {

	private EditText name;
	private EditText phone;
	private TextView addressSelect;
	private EditText zipCode;

	/**
	 * Null when no extra was passed and the fetch has not succeeded; in that case the caller
	 * receives a null "account_info" after a save.
	 */
	private AccountInfo myAccount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_receiving_address);

		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");

		setTopBack(buttonListener);
		setTopTitle(R.string.user_shipping_address);
		setTopRight(R.string.save, buttonListener);

		name = (EditText) findViewById(R.id.receiving_address_name);
		phone = (EditText) findViewById(R.id.receiving_address_phone);
		addressSelect = (TextView) findViewById(R.id.receiving_address_select);
		zipCode = (EditText) findViewById(R.id.receiving_address_zip_code);

		addressSelect.setOnClickListener(buttonListener);
		if (myAccount == null) {
			getAccountInfo();
		} else {
			initUiData(myAccount);
		}
	}

	private void initUiData(AccountInfo accountInfo) {
		// Empty values leave the field as laid out, so hints stay visible instead of being
		// replaced by blank text.
		initViewContent(name, accountInfo.getRecvname());
		initViewContent(phone, accountInfo.getRecvtel());
		if (!StringUtils.isEmpty(accountInfo.getRecvaddr())) {
			// The address view is a TextView rather than an EditText, so it is handled here
			// instead of through initViewContent.
			addressSelect.setText(accountInfo.getRecvaddr());
		}
		initViewContent(zipCode, accountInfo.getRecvzip());
	}

	private void initViewContent(EditText view, String content) {
		if (!StringUtils.isEmpty(content))
			view.setText(content);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				initData();
				break;
			case R.id.receiving_address_select:
				startActivityForResult(new Intent(SettingsReceivingAddress.this, EditAddress.class),
						Constants.RECEIVING_ADDRESS_REQUEST);
				break;
			default:
				break;
			}
		}
	};

	private void initData() {
		String msgName = name.getText().toString();
		String msgPhone = phone.getText().toString();
		String addSelect = addressSelect.getText().toString();
		String msgCode = zipCode.getText().toString();

		// The checks stop at the first failure: an empty phone reports a missing number, a
		// non-empty one that fails checkPhoneNo reports a wrong number, and the postcode is
		// checked last.
		if (StringUtils.isEmpty(msgName)) {
			showToast("姓名不能为空!");
		} else if (StringUtils.isEmpty(msgPhone)) {
			showToast("请输入手机号码");
		} else if (!StringUtils.checkPhoneNo(msgPhone)) {
			showToast("手机号码输入错误");
		} else if (StringUtils.isEmpty(addSelect)) {
			showToast("请选择你的地址!");
		} else if (StringUtils.isEmpty(msgCode)) {
			showToast("邮编不能为空!");
		} else {
			editingConsigneeInfo(msgName, msgPhone, addSelect, msgCode);
		}
	}

	private void getAccountInfo() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getAccountInfo(UserUtils.loginUserId());
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// The fetched account is kept so that a later save can update it and return
					// it.
					myAccount = (AccountInfo) result.getData();
					initUiData(myAccount);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void editingConsigneeInfo(final String name, final String phone, final String address,
			final String zipCode) {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// NetAccess and setReceivingInfo both take the address before the phone, unlike
				// this method's parameters; keep that order when changing either call.
				return NetAccess.editingConsigneeInfo(name, address, phone, zipCode);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				showToast(result.getMsg());
				if (result.isSuccess()) {
					//更新账号信息
					sendBroadcast(new Intent("com.obtelor.yaoji.UPDATE_ACCOUNT_INFO"));
					
					Intent intent = new Intent();
					if (myAccount != null) {
						myAccount.setReceivingInfo(name, address, phone, zipCode);
					}
					intent.putExtra("account_info", myAccount);
					SettingsReceivingAddress.this.setResult(Constants.ACCOUNT_INFO_UPDATE,
							intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.RECEIVING_ADDRESS_REQUEST
				&& resultCode == Constants.EDIT_ADDRESS_RESULT) {
			// An empty or missing address leaves the previous selection in place.
			if (!StringUtils.isEmpty(data.getStringExtra("edit_address"))) {
				String city = data.getStringExtra("edit_address");
				addressSelect.setText(city);
			}
		}
	}
}
