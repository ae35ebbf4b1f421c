/*
 * Opens the page described by the WebUrlItem in the "webItem" extra inside a WebView, with
 * JavaScript on, file access off and caching disabled; it finishes at once when that extra is
 * missing. Every followed link loads in the same WebView, a progress dialog covers each page load,
 * and the page's own title replaces the item's title once it is received. The back key and the
 * bar's left button first step back through history, then reveal a close button that exits at
 * once. When "updateAccount" is true, an account-refresh broadcast is sent on open.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.WebUrlItem;
import com.obtelor.yaoji.widget.TopTitleBar;

/**
 * WebView页面
 */

public class WebActivity extends Base {

	private WebView webView;
	private TopTitleBar topBar;
	private WebUrlItem webUrlItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_shop_web_layout);
		webUrlItem = (WebUrlItem) getIntent().getSerializableExtra("webItem");
		// The field initializer for updateAccount runs before onCreate, so this assignment is not
		// overwritten even though the field is declared further down.
		updateAccount = getIntent().getBooleanExtra("updateAccount", false);
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		webView = (WebView) findViewById(R.id.goods_shop_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webViewClient);
		if (updateAccount) {
			sendBroadcast(new Intent("com.obtelor.yaoji.UPDATE_ACCOUNT_INFO"));
		}
		if (webUrlItem != null) {
			topBar.setTitle(webUrlItem.getTitle());
			webView.loadUrl(webUrlItem.getUrl().trim());
		} else {
			finish();
		}
	}

	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			topBar.setTitle(title);
		}

	};

	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url in this view and returning true keeps every link inside this
			// activity instead of handing it to another app.
			topBar.setLeftOtherVisibility(View.GONE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressDialog(R.string.loading, true, null);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On a load error the body is replaced with a short message through a javascript: URL,
			// instead of the WebView's default error page.
			String data = "Page NO FOUND！";
			view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
		}
	};

	private boolean updateAccount = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While history remains, back steps one page back and shows the close label, so the user
		// can leave without unwinding every page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			topBar.setLeftOtherNameResource(R.string.close);
			topBar.setLeftOtherClickListener(barListener);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				if (webView.canGoBack()) {
					webView.goBack();
					topBar.setLeftOtherNameResource(R.string.close);
					topBar.setLeftOtherClickListener(barListener);
				} else {
					finish();
				}
				break;
			case R.id.left_other_name:
				finish();
				break;
			}
		}
	};
}
