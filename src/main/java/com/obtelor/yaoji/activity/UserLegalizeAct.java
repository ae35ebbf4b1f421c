/*
 * Shows a web page about identity verification and opens the form page on Next. When the form
 * reports a successful submit, this page passes the same result to its own caller and closes; any
 * other return leaves it open.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

/**
 * 实名认证说明, 下一步进入认证资料提交 (UserLegalize)
 * 
 * extras: myAccount 当前帐户 (可选)
 */
public class UserLegalizeAct extends Base {

	/**
	 * Only identifies the form's reply in onActivityResult.
	 */
	private static final int REQUEST_LEGALIZE = 751;

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_legalize_act);
		setTopBack(buttonListener);
		setTopTitle(R.string.apply_for_certification);

		webView = (WebView) findViewById(R.id.legalize_act_web);
		// The page is loaded from a URL and is not allowed to read local files.
		webView.getSettings().setAllowFileAccess(false);
		webView.loadUrl(NetAccess.WEB_USER_LEGALIZE_CAT);

		findViewById(R.id.legalize_act_next).setOnClickListener(buttonListener);
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.legalize_act_next:
				startActivityForResult(new Intent(UserLegalizeAct.this, UserLegalize.class), REQUEST_LEGALIZE);
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 提交成功 (审核中)
		if (requestCode == REQUEST_LEGALIZE && resultCode == Constants.LEGALIZE_RESULT) {
			// Passes `LEGALIZE_RESULT` on unchanged, so the caller sees the submit as if it came
			// from the form itself.
			setResult(Constants.LEGALIZE_RESULT);
			finish();
		}
	}
}
