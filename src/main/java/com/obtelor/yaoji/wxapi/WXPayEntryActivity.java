/*
 * Receives WeChat SDK callbacks for a payment: onCreate and onNewIntent hand the intent to
 * api.handleIntent, which calls back onResp. A successful pay response broadcasts
 * com.obtelor.yaoji.GOLD_UPDATE with its errCode and closes the activity, while known error codes
 * show a toast and close it. A progress dialog is shown on every resume and hidden on pause.
 */
package com.obtelor.yaoji.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Basic;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Basic implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent; api here is the one built in
		// onCreate.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WXEntry---------------pay-------------resp.errCode = "+ resp.errCode);
		// Only codes 0 and -1 to -5 are handled; any other code leaves the activity open with its
		// dialog.
		switch (resp.errCode) {
		case 0:
			// On success, only type 5 broadcasts and finishes; another type leaves the activity
			// open.
			switch (resp.getType()) {
				// pay-by-WeChat response
				case 5:
					System.out.println("WXEntry-------------pay---------------555555555555555555555555555");
					Intent intent = new Intent("com.obtelor.yaoji.GOLD_UPDATE");
					intent.putExtra("errCode", resp.errCode);
					sendBroadcast(intent);
					finish();
					break;
				default:
					break;
				}
			break;
		case -1:
			showToast("err_comm");
			finish();
			break;
		case -2:
			showToast("用户取消");
			finish();
			break;
		case -3:
			showToast("发送失败");
			finish();
            break;
		case -4:
			showToast("认证被否决");
			finish();
            break;
		case -5:
			showToast("err_unsupport");
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		showProgressDialog(R.string.loading, true, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgressDialog();
	}
}
