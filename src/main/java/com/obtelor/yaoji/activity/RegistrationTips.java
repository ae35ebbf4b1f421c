/*
 * Shows the registration tips page in a WebView, with a progress dialog while each page loads,
 * then sends the user to the next registration step chosen by the "method" extra. For the "other"
 * method the title doubles as a hidden trigger: five taps within ten seconds of the first tap
 * reveal a panel showing the RegistrationKey's token and openid. A delayed handler message resets
 * the tap state when the window expires, and the panel's close button hides the panel and resets
 * the same state.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.RegistrationKey;

/**
 * 注册提示界面
 */
public class RegistrationTips extends Base {

	/**
	 * Read from the intent; only its ending matters ("local" or "other"), and it is read on taps
	 * of the next button and the title.
	 */
	private String method;
	private RegistrationKey regKey;
	/**
	 * Ties the loading dialog to page loads: it is shown on every page start and hidden on every
	 * page finish.
	 */
	private WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog(R.string.loading, true, null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgressDialog();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_tips_layout);

		method = getIntent().getStringExtra("method");
		regKey = (RegistrationKey) getIntent().getSerializableExtra("regKey");

		setTopBack(buttonListener);
		setTopTitle(R.string.registration_tips);
		
		findViewById(R.id.top_title).setOnClickListener(buttonListener);

		WebView webView = (WebView) findViewById(R.id.user_reg_tips_web);
		webView.getSettings().setJavaScriptEnabled(true); // 设置js可用
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(client);
		webView.setWebChromeClient(new WebChromeClient());

		webView.loadUrl("http://api.app.example/service/regist");

		findViewById(R.id.to_next).setOnClickListener(buttonListener);
		
		errorView = (ScrollView) findViewById(R.id.error_view);
		errorToken = (TextView) findViewById(R.id.error_token);
		errorOpenid = (TextView) findViewById(R.id.error_openid);
		errorSub = (TextView) findViewById(R.id.error_sub);
		if(regKey != null){
			errorToken.setText(regKey.getToken());
			errorOpenid.setText(regKey.getOpenid());
		}
		errorSub.setOnClickListener(buttonListener);
	}
	
	private ScrollView errorView;
	private TextView errorToken;
	private TextView errorOpenid;
	private TextView errorSub;
	
	/**
	 * True from the first title tap until the reset message or the close button; while it is true,
	 * taps only increment the counter.
	 */
	private boolean errorButton;
	private int clickCount = 0;

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.to_next:
				// A method ending in "local" starts Registration without data; one ending in
				// "other" forwards the regKey to RegistrationInfo. In either case, or with neither
				// ending, this screen then closes.
				if (method.endsWith("local")) {
					RegistrationTips.this.startActivity(new Intent(RegistrationTips.this, Registration.class));
				} else if (method.endsWith("other")) {
					Intent intent = new Intent(RegistrationTips.this, RegistrationInfo.class);
					intent.putExtra("regKey", regKey);
					RegistrationTips.this.startActivity(intent);
				}
				finish();
				break;
			case R.id.error_sub:
		           errorView.setVisibility(View.GONE);
		           errorButton = false;
		           clickCount = 0;
		           break;
			case R.id.top_title:
		           // 五次点击标题后显示账号信息
		           if(method.endsWith("other")){
		        	   // The first tap is counted too, so taps one to five bring clickCount to 5
		        	   // and show the panel; a sixth tap within the window changes nothing
		        	   // visible.
		        	   clickCount++;
		        	   if(errorButton){
		        		   if(clickCount == 5)
		        			   showAccountInfo();
		        	   }else{
		        		   errorButton = true;
		        		   // Message 0 fires ten seconds after the first tap and clears both
		        		   // errorButton and clickCount, so the next tap opens a fresh window.
		        		   handler.sendEmptyMessageDelayed(0, 10000);
		        	   }
		           }
			default:
				break;
			}
		}
	};
	
   private void showAccountInfo(){
	   errorView.setVisibility(View.VISIBLE);
   }

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		     switch (msg.what) {
			case 0:
			   errorButton = false;
			   clickCount = 0;
				break;
			}
		}
	};
}
