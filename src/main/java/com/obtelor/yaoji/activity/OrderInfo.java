/*
 * Shows an order confirmation for the PersonalWorksItem passed in the "item" extra, loads the
 * user's coin balance and shipping address, and submits the purchase. onCreate binds the views and
 * then starts two independent loads: account info through a UserUtils callback, which fills the
 * top-right counter and stores the AccountInfo as its view tag, and consignee info through a
 * background task. Submitting needs consigneeInfo to be set; the confirm dialog then calls
 * buyPersonalWorks, which sends the item id and consignee id. The recharge and address screens
 * both come back through onActivityResult, which replaces the stored account or address and
 * redraws its views.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.ConsigneeInfo;
import com.obtelor.yaoji.domain.ReceivingInfo;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class OrderInfo extends Base {

	private ImageView avatar;
	private TextView name;
	private TextView date;
	private TextView price;
	/**
	 * One handler serves the back button, the coin counter, the modify-address link and the submit
	 * button. The counter case reads the AccountInfo from the view tag that initGoldUi sets, so
	 * before the account has loaded the tag is null.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_upload:
				AccountInfo account = (AccountInfo) v.getTag();
				toActivity(account, Recharge.class);
				break;
			case R.id.order_info_modify:
				intent = new Intent(OrderInfo.this,
						SettingsReceivingAddress.class);
				// Recharge also uses request code ORDER_INFO_REQUEST. onActivityResult tells the two apart by
				// result code: ACCOUNT_INFO_UPDATE means an address came back, RECHARGE_RESULT means account info came back.
				startActivityForResult(intent, Constants.ORDER_INFO_REQUEST);
				break;
			case R.id.order_submit:
				buyTips();
				break;
			default:
				break;
			}
		}
	};
	private PersonalWorksItem item;
	private TextView userName;
	private TextView tips;
	private TextView account_name;
	private TextView phone;
	private TextView accountAdd;
	private TextView zip_code;
	private TextView sub;
	private TextView modify;
	private TextView upload;
	/**
	 * Latest account, replaced when the recharge screen returns RECHARGE_RESULT.
	 */
	private AccountInfo myAccount;
	/**
	 * Stays null until the address load succeeds or the address screen returns one; buyTips checks
	 * it before allowing a submit.
	 */
	private ConsigneeInfo consigneeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_info);
		item = (PersonalWorksItem) getIntent()
				.getSerializableExtra("item");
		setTopBack(buttonListener);
		setTopTitle(R.string.order_info);
		initTopUpload();

		name = (TextView) findViewById(R.id.order_info_name);
		date = (TextView) findViewById(R.id.order_info_date);
		price = (TextView) findViewById(R.id.order_info_price);
		avatar = (ImageView) findViewById(R.id.order_info_avatar);
		userName = (TextView) findViewById(R.id.order_info_user_name);
		modify = (TextView) findViewById(R.id.order_info_modify);
		account_name = (TextView) findViewById(R.id.order_info_account_name);
		phone = (TextView) findViewById(R.id.order_info_phone);
		accountAdd = (TextView) findViewById(R.id.order_info_add);
		zip_code = (TextView) findViewById(R.id.order_info_zip_code);
		tips = (TextView) findViewById(R.id.order_info_tips);
		sub = (TextView) findViewById(R.id.order_submit);

		modify.setOnClickListener(buttonListener);
		sub.setOnClickListener(buttonListener);

		// Both loads are only started here; initUI runs straight after and fills the item fields
		// without waiting for them.
		initAccountInfoData();
		getConsigneeInfo();
		initUI(item);
	}

	private void initUI(PersonalWorksItem item) {
		initItemContent(name, item.getSubject());
		if (!StringUtils.isEmpty(item.getDateline())) {
			// The dateline string holds seconds and is scaled to milliseconds, e.g. "1500000000"
			// becomes 1500000000000. The 1000L literal makes the multiplication long, so it cannot
			// overflow int. A non-numeric string makes Integer.valueOf throw.
			date.setText(TimeUtil.timeLongToStr(1000L * Integer.valueOf(item
					.getDateline())));
		}
		if (!StringUtils.isEmpty(item.getPrice())) {
			price.setText(item.getPrice() + "金币");
		}
		initItemContent(userName, item.getUsername());
		CommonTool.roundPicture(getImageLoader(), avatar, null, item.getUid());
		if (!StringUtils.isEmpty(item.getUsername())) {
			// The tips resource is a format string that takes the author's username as its
			// argument.
			String pactText = String.format(getString(R.string.order_info_tips),
					item.getUsername());
			tips.setText(pactText);
		}
	}

	/**
	 * An empty or null message leaves the view's text from the layout unchanged.
	 */
	private void initItemContent(TextView tv, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			tv.setText(msg);
		}
	}

	private void initTopUpload() {
		upload = (TextView) findViewById(R.id.top_right_upload);
		upload.setTextSize(15);
		// The counter shows "0" until initGoldUi puts in the real coin count.
		upload.setText("0");
		Drawable drawable = getResources().getDrawable(R.drawable.top_gold_icon);
		drawable.setBounds(10, 0, 0, 0);
		upload.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		upload.setOnClickListener(buttonListener);
	}

	private void buyTips() {
		if (consigneeInfo == null) {
			showToast("请稍等,正在获取您的收货地址!");
		} else {
			// The dialog body lists the name, phone, address and zip code, one per line.
			String content = "收货信息 \n" + consigneeInfo.getRecvname() + "\n "
					+ consigneeInfo.getRecvtel() + "\n "
					+ consigneeInfo.getRecvaddr() + "\n "
					+ consigneeInfo.getRecvzip();
			DialogUtil.tipsDialog(this, "是否确认提交订单?", content, "返回修改",
					getString(R.string.submit), false, false,
					new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							// Only a true first value starts the purchase; any other value just
							// closes the dialog.
							Boolean isSuccess = values[0];
							if (isSuccess) {
								buyPersonalWorks();
							}
						}
					});
		}
	}

	private void toActivity(AccountInfo account, Class<?> className) {
		Intent intent = new Intent(OrderInfo.this, className);
		intent.putExtra("account", account);
		// Uses the same request code as the address screen, so onActivityResult tells them apart
		// by result code.
		startActivityForResult(intent, Constants.ORDER_INFO_REQUEST);
	}

	private void initAccountInfoData() {
		UserUtils.checkAccountInfo(new Callback<AccountInfo>() {
			@Override
			public void call(AccountInfo... values) {
				myAccount = values[0];
				initGoldUi(myAccount);
			}
		});
	}

	private void initGoldUi(AccountInfo accountInfo) {
		upload.setText(accountInfo.getCoins());
		// The tag carries the account to the counter's click case, which forwards it to Recharge.
		upload.setTag(accountInfo);
		upload.setVisibility(View.VISIBLE);
	}

	private void getConsigneeInfo() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.getConsigneeInfo();
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					// The ReceivingInfo from the server is wrapped in a ConsigneeInfo, the type
					// that buyTips and the submit request read.
					consigneeInfo = new ConsigneeInfo((ReceivingInfo) result.getData());
					initConsigneeInfo(consigneeInfo);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void buyPersonalWorks() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				// Both ids are sent as strings; the consignee id is whichever address is current,
				// including one picked on the address screen.
				return NetAccess.buyPersonalWorks(String.valueOf(item.getId()),
						String.valueOf(consigneeInfo.getId()));
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				// The server message is shown for both success and failure.
				showToast(result.getMsg());
				if (result.isSuccess()) {
					// Result ORDER_INFO_RESULT tells the caller the purchase went through; on failure the screen
					// stays open with the server message.
					setResult(Constants.ORDER_INFO_RESULT);
					finish();
				}
			}
		});
	}

	private void initConsigneeInfo(ConsigneeInfo consigneeInfo) {
		account_name.setText(consigneeInfo.getRecvname());
		phone.setText(consigneeInfo.getRecvtel());
		accountAdd.setText(consigneeInfo.getRecvaddr());
		zip_code.setText(consigneeInfo.getRecvzip());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.ORDER_INFO_REQUEST:
			switch (resultCode) {
			case Constants.ACCOUNT_INFO_UPDATE:
				// The address screen returns the new ConsigneeInfo under "key_address"; if that
				// extra is absent, the old address is kept.
				if (data.getSerializableExtra("key_address") != null) {
					consigneeInfo = (ConsigneeInfo) data.getSerializableExtra(
							"key_address");
					initConsigneeInfo(consigneeInfo);
				}

				break;
			case Constants.RECHARGE_RESULT:
				// Recharge returns the updated account under "myInfo", which refreshes both the
				// counter text and its tag.
				if (data.getSerializableExtra("myInfo") != null) {
					myAccount = (AccountInfo) data.getSerializableExtra("myInfo");
					initGoldUi(myAccount);
				}
				break;
			default:
				break;
			}
			break;
		}
	}
}
