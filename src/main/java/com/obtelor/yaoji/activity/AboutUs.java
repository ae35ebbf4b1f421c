/*
 * Shows the app name with the installed version name and loads the about page from
 * NetAccess.WEB_ABOUT_US into a WebView.
 */
package com.obtelor.yaoji.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;

/**
 * 关于我们: 版本号与介绍页面
 */
public class AboutUs extends Base {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		setTopBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopTitle(R.string.about_us);

		TextView version = (TextView) findViewById(R.id.about_us_version);
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A null versionName shows only the app name; otherwise the name and version are
			// joined with " V".
			version.setText(name == null ? getString(R.string.app_name) : getString(R.string.app_name) + " V" + name);
		} catch (PackageManager.NameNotFoundException e) {
			version.setText(R.string.app_name);
		}

		WebView webView = (WebView) findViewById(R.id.webView);
		// File-scheme access is turned off before the remote page is loaded.
		webView.getSettings().setAllowFileAccess(false);
		webView.loadUrl(NetAccess.WEB_ABOUT_US);
	}
}
