/*
 * Settings screen whose entries for version, store rating, about, disclaimer, user agreement and
 * feedback are all wired to buttonListener in onCreate, while barListener closes the screen from
 * the title bar's left area. The version entry runs a manual Umeng update check and keeps the
 * inherited progress dialog up until the update listener reports back. showProgressDialog,
 * showToast, getThis and toWebActivity are inherited from Base.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class MoreSettings extends Base {
	private TextView versionUpdate, addPraise, aboutUs, disclaimer, userAgreement;
	private TextView feedback;
	private TopTitleBar topBar;
	private View.OnClickListener barListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			}
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_version_update:
				showProgressDialog(R.string.loading, true, null);
				// Auto popup is turned off so every outcome reaches the listener below. The
				// listener is set before update() is called so the first response is not missed.
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

					@Override
					public void onUpdateReturned(int statusCode, UpdateResponse updateInfo) {
						hideProgressDialog();
						switch (statusCode) {
						// Status 0 opens Umeng's update dialog with updateInfo; 1 to 3 show
						// toasts; any other status only closes the progress dialog.
						case 0:
							UmengUpdateAgent.showUpdateDialog(getThis(), updateInfo);
							break;
						case 1:
							Toast.makeText(getThis(), "当前已是最新版本！", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(getThis(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(getThis(), "超时", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}

					}
				});
				UmengUpdateAgent.update(getThis());
				break;
			case R.id.set_add_praise:
				try {
					// Opens this app's store page by package name. If nothing on the device
					// handles the market URI, startActivity throws, and the catch shows a toast
					// instead.
					Uri uri = Uri.parse("market://details?id=" + getPackageName());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("您的手机可能未安装应用市场!");
				}

				break;
			case R.id.set_about_us:
				startActivity(new Intent(MoreSettings.this, AboutUs.class));
				break;
			case R.id.set_disclaimer:
				toWebActivity(ToWebCat.disclaimer);
				break;
			case R.id.set_user_agreement:
				toWebActivity(ToWebCat.user_agreement);
				break;
			case R.id.set_feedback:
				startActivity(new Intent(MoreSettings.this, Feedback.class));
				break;
			case R.id.top_back_view:
				finish();
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_settings_layout);
		initTopBar();
		versionUpdate = (TextView) findViewById(R.id.set_version_update);
		addPraise = (TextView) findViewById(R.id.set_add_praise);
		aboutUs = (TextView) findViewById(R.id.set_about_us);
		disclaimer = (TextView) findViewById(R.id.set_disclaimer);
		userAgreement = (TextView) findViewById(R.id.set_user_agreement);
		feedback = (TextView) findViewById(R.id.set_feedback);

		// The label shows getVersion(), which is empty when the package lookup fails.
		versionUpdate.setText("当前版本号: " + getVersion());
		versionUpdate.setOnClickListener(buttonListener);
		addPraise.setOnClickListener(buttonListener);
		aboutUs.setOnClickListener(buttonListener);
		disclaimer.setOnClickListener(buttonListener);
		userAgreement.setOnClickListener(buttonListener);
		feedback.setOnClickListener(buttonListener);
	}

	private void initTopBar() {

		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	private String getVersion() {
		// Stays "" if the package manager throws NameNotFoundException, so callers always get a
		// non-null string.
		String st = "";
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packinfo = pm.getPackageInfo(this.getPackageName(), 0);
			st = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return st;
	}
}
