/*
 * Entry screen that sets up ShareSDK, reads an optional web link that opened the app, and decides
 * whether the app should start behind the privacy unlock. It then hands everything to MainActivity
 * and closes itself. A VIEW intent's URI path picks the link type, and its query parameters fill
 * in the item id and theme type on a NetWebOpenApp passed on as "netOpenAppUrl". The style passed
 * as "startStyle" is unLock only when the user is logged in, the privacy switch is on and a
 * privacy password is stored.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.WelcomeGuideAdsStyle;
import com.obtelor.yaoji.domain.NetWebOpenApp;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.PhoneUtil;
import me.mivador.core.util.StringUtils;

public class Start extends Basic {
	private ImageView home_background;
	private ImageView start_mark;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes pick the next screen: 0 opens WelcomeActivity, 1 MyPrivacyUnlock and 2
			// MainActivity. Each one finishes this activity.
			switch (msg.what) {
			case 0:
				startActivity(new Intent(Start.this, WelcomeActivity.class));
				finish();
				break;
			case 1:
				startActivity(new Intent(Start.this, MyPrivacyUnlock.class));
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
				break;
			case 2:
				startActivity(new Intent(Start.this, MainActivity.class));
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		// 分享SDK
		ShareSDK.initSDK(this);
		// 设置超时时间
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		System.out.println("unlock---------------------------");
		WelcomeGuideAdsStyle startStyle = WelcomeGuideAdsStyle.guideAds;
		// url holds the intent action first and is reused for the URI path once the action is
		// VIEW.
		String url = getIntent().getAction();
		NetWebOpenApp netWebOpenApp = null;
		if (Intent.ACTION_VIEW.equals(url)) {
			if (getIntent().getData() != null) {
				Uri netUri = getIntent().getData();
				url = netUri.getPath();
				System.out.println("netWebOpenApp--------------" + url);
				if (!StringUtils.isEmpty(url)) {
					netWebOpenApp = new NetWebOpenApp();
					netWebOpenApp.setNetWebStyle(url);
					// Only themeDetails and userInfo read query parameters; any other style is
					// passed on with just the path.
					switch (netWebOpenApp.isWebStyle()) {
					case themeDetails:
						// Missing or empty parameters are skipped, leaving those fields untouched.
						String temp = netUri.getQueryParameter("id");
						if (!StringUtils.isEmpty(temp)) {
							netWebOpenApp.setItemId(temp);
						}
						temp = netUri.getQueryParameter("type");
						if (!StringUtils.isEmpty(temp)) {
							netWebOpenApp.setThemeType(temp);
						}
						break;
					case userInfo:
						temp = netUri.getQueryParameter("uid");
						if (!StringUtils.isEmpty(temp)) {
							netWebOpenApp.setItemId(temp);
						}
						break;
					}
				}
			}
		}
		// If any one of these checks fails, the default guideAds style is kept.
		if (UserUtils.loginStatus() && defSwitch()
				&& !StringUtils.isEmpty(privacyPass())) {
			startStyle = WelcomeGuideAdsStyle.unLock;
		}
		Intent intent = new Intent(this, MainActivity.class);
		if (netWebOpenApp != null) {
			intent.putExtra("netOpenAppUrl", netWebOpenApp);
		}
		intent.putExtra("startStyle", startStyle);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	// 版本比较
	private boolean contrastVersion() {
		// Returns true only when the version stored under "is_new_app" equals the running app
		// version.
		String nowVer = PhoneUtil.getVersion(this);
		String oldVer = ActivityGlobal.getSpString("is_new_app", "");
		return TextUtils.equals(oldVer, nowVer);
	}

	private static String privacyPass() {
		// An empty string means no privacy password is stored, which keeps the start style at
		// guideAds.
		return ActivityGlobal.getSpString("privacy_password", "");
	}

	private boolean defSwitch() {
		return ActivityGlobal.getSpBoolean("privacy_pass_switch", false);
	}
}
