/*
 * Collects an account number, holder name and phone for a payout account of the chosen category,
 * requests an SMS code for that phone, and saves through one of two network calls. The save button
 * runs initData, which checks the fields in a fixed order and shows only the first problem; the
 * launching intent then decides the path, with an "account_info" or "user" extra going to
 * editingAlipayInfo and anything else to updateBankAccountInfo. Each request runs in an AsyncTask
 * behind a progress dialog and closes the screen only on success. A successful code request starts
 * a 30-step countdown driven by messages the handler posts to itself.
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
import com.obtelor.yaoji.domain.AlipayItem;
import com.obtelor.yaoji.domain.BankAccountInfoItem;
import com.obtelor.yaoji.domain.Enum.AlipayAccountCat;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Screen for entering an account number, holder name and phone, confirmed by an SMS code. A
 * successful save returns result code INTENT_USER_SETTING_RESULT_ALIPAY with an AlipayItem under "keyStr".
 */
public class SttingsAlipayAccount extends Base {

	/**
	 * Category whose catMark is sent by updateBankAccountInfo; only the two category buttons
	 * change it, and editingAlipayInfo does not send it at all.
	 */
	private AlipayAccountCat alipayCat = AlipayAccountCat.alipay_zfb;
	private TextView alipayZFB; // 支付宝
	private TextView alipayWX; // 微信
	private EditText alipayNumber; // 账号/微信号
	private EditText alipayPhone; // 手机号码
	private EditText alipayCode; // 验证码
	private EditText alipayName; // 账户姓名
    private TextView getCode; //获取验证码按钮

	/**
	 * Account passed under "item"; when present it prefills the form and its id becomes the
	 * indexId of the update, and when null the update is sent with an empty indexId.
	 */
	private BankAccountInfoItem infoItem;

	/**
	 * One listener serves the back button, both category buttons, the code button and the save
	 * button, told apart by view id.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_back_view:
				finish();
				break;
			case R.id.alipay_cat_zfb:
				alipayCat = AlipayAccountCat.alipay_zfb;
				selectPayButton(alipayCat);
				break;
			case R.id.alipay_cat_wx:
				alipayCat = AlipayAccountCat.alipay_wechat;
				selectPayButton(alipayCat);
				break;
			// The phone is checked before any request, so an empty or badly formed number never
			// reaches the server and never starts the countdown; the empty case returns early with
			// its own message.
			case R.id.alipay_get_code:
                String phone = alipayPhone.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (StringUtils.checkPhoneNo(phone)) {
                    getNetCode(phone);
                } else {
                    showToast("手机号码输入错误");
                }
				break;
			case R.id.top_right_view:
				// Save: validation and the choice of network call both happen in initData.
				initData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_alipay_account);
		// May be null, which means the form opens empty and the save is sent as a new account.
		infoItem = (BankAccountInfoItem) getIntent().getSerializableExtra(
				"item");
		setTopBack(buttonListener);
		setTopTitle(R.string.user_union_account);
		setTopRight(R.string.save, buttonListener);
		alipayZFB = (TextView) findViewById(R.id.alipay_cat_zfb);
		alipayWX = (TextView) findViewById(R.id.alipay_cat_wx);
		alipayZFB.setOnClickListener(buttonListener);
		alipayWX.setOnClickListener(buttonListener);
		alipayNumber = (EditText) findViewById(R.id.alipay_number);
		alipayName = (EditText) findViewById(R.id.alipay_name);
		alipayPhone = (EditText) findViewById(R.id.alipay_phone);
		alipayCode = (EditText) findViewById(R.id.alipay_code);
		getCode = (TextView) findViewById(R.id.alipay_get_code);
		getCode.setOnClickListener(buttonListener);
		if (infoItem != null) {
			initAlipayData(infoItem);
		}
	}

	/**
	 * Only non-empty values overwrite the fields, and the code field is never prefilled, so every
	 * save needs a freshly entered code.
	 */
	private void initAlipayData(final BankAccountInfoItem infoItem) {
		initViewContent(alipayNumber, infoItem.getAccount());
		initViewContent(alipayName, infoItem.getName());
		initViewContent(alipayPhone, infoItem.getMobile());
	}

	private void initViewContent(EditText view, String content) {
		if (!StringUtils.isEmpty(content)) {
			view.setText(content);
		}
	}

	/**
	 * Maps the category to the selection state of the two buttons; initSelectUI always leaves
	 * exactly one of them selected.
	 */
	private void selectPayButton(AlipayAccountCat payCat) {
		switch (payCat) {
		case alipay_zfb:
			initSelectUI(true);
			break;
		case alipay_wechat:
			initSelectUI(false);
			break;
		default:
			break;
		}
	}

	private void initSelectUI(boolean select) {
		alipayZFB.setSelected(select);
		alipayWX.setSelected(!select);
	}

	/**
	 * Checks run in order and stop at the first failure, so with both the number and the name
	 * empty only the account message appears.
	 */
	private void initData() {
		String number = alipayNumber.getText().toString();
		String name = alipayName.getText().toString();
		String phone = alipayPhone.getText().toString();
		String code = alipayCode.getText().toString();
		if (StringUtils.isEmpty(number)) {
			showToast("账号不能为空!");
		} else if (StringUtils.isEmpty(name)) {
			showToast("姓名不能为空!");
		} else if (StringUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (!StringUtils.checkPhoneNo(phone)) {
			showToast("手机号码输入错误");
		} else if (StringUtils.isEmpty(code)) {
			showToast("请输入验证码!");
		} else if (getIntent().hasExtra("account_info") || getIntent().hasExtra("user")) {
			editingAlipayInfo(number, name, phone, code);
		} else {
			// opened from BankAccount (BANK_ACCOUNT): adds or edits that list's account, answered with STTINGS_ALIPAY_ACCOUNT
			updateBankAccountInfo(infoItem == null ? "" : String.valueOf(infoItem.getId()),
					alipayCat.getCatMark(), number, name, phone, code);
		}
	}

	/**
	 * Sends the category mark along with the fields; on success the result code carries no data.
	 */
	private void updateBankAccountInfo(final String indexId, final String type,
			final String account, final String name, final String mobile,
			final String vcode) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.BankAccountInfoUpdate(indexId, type, account,
						name, mobile, vcode);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					setResult(Constants.STTINGS_ALIPAY_ACCOUNT);
					finish();
				}
				// The server message is shown on both outcomes, including after finish() on
				// success.
				showToast(result.getMsg());
			}

		});
	}

	/**
	 * On success the caller gets the entered number and name back as an AlipayItem under "keyStr".
	 */
	private void editingAlipayInfo(final String number, final String name,
			final String phone, final String code) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.editingAlipayInfo(number, name, phone, code);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					Intent intent = new Intent();
					intent.putExtra("keyStr", new AlipayItem(number, name));
					setResult(Constants.INTENT_USER_SETTING_RESULT_ALIPAY, intent);
					finish();
				}
				showToast(result.getMsg());
			}

		});
	}

    /**
     * Asks the server to send a payment-type code to the phone; only a successful reply starts the
     * countdown, so a failed request leaves the button enabled.
     */
    private void getNetCode(final String phone) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... arg0) {
                return NetAccess.getCode(phone, CodeType.payment);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                System.out.println("Registration  code  result  =  " + result);
                if (result.isSuccess()) {
                    showToast("验证发送成功,请注意查收手机短信!(消息免费)");
                    handler.sendEmptyMessage(1);
                } else {
                    showToast(result.getMsg());
                }
            }

        });
    }

    /**
     * Verifies a code against the same payment code type; only a failure is reported, with the
     * server message.
     */
    private void checkCode(final String phone, final String vcode) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected Result doInBackground(Object... arg0) {
                return NetAccess.checkCode(phone, CodeType.payment, vcode);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (!result.isSuccess()) {
                    showToast(result.getMsg());
                }
            }

        });
    }

    /**
     * Countdown state: timeIndex counts ticks, delayed is the tick length in milliseconds and time
     * is the total number of steps.
     */
    private int timeIndex = 0;
    private long delayed = 1000;
    private int time = 30;

    /**
     * Created as a field on the UI thread, so it posts to the main looper and may touch getCode
     * directly.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {// 处理消息
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //倒计时
                    // Worked example: the first message sets timeIndex to 1 and shows 29; after 29
                    // ticks one second apart, timeIndex 30 gives t = 0 and message 2 re-enables
                    // the button.
                    timeIndex++;
                    int t = time - timeIndex;
                    if (t > 0) {
                        getCode.setEnabled(false);
                        getCode.setText(String.valueOf(t) + "秒后重新获取");
                        handler.sendEmptyMessageDelayed(1, delayed);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    // Resetting timeIndex lets the next successful code request count down from 30
                    // again.
                    timeIndex = 0;
                    getCode.setEnabled(true);
                    getCode.setText(R.string.verification_code_get);
                    break;
            }
        }
    };
}
