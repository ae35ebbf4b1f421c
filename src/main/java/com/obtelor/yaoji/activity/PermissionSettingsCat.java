/*
 * Lists three visibility settings, for fans, gifts and visitors, each with a label showing the
 * stored choice. Tapping a row opens PermissionSettingsGrade with the matching PermissionSeeCat
 * under "cat". Stored values are re-read in onResume, so a change made on the grade screen shows
 * as soon as this screen returns.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.PermissionSeeCat;

import me.mivador.core.android.ActivityGlobal;

/**
 * [CN] 权限设置-分类
 * 
 * [EN] Permission settings - Category
 * 
 */
public class PermissionSettingsCat extends Base {

	private LinearLayout fansView, giftView, visitorView;

	private TextView fansMark, giftMark, visitorMark;

	/**
	 * Last values read from shared preferences; 0, 1 and 2 select the all_users, friends_users and
	 * own_users labels.
	 */
	private int fansPermission, giftPermission, visitorPermission;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_settings_cat_layout);
		setTopTitle(R.string.permission_settings);
		setTopBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fansView = (LinearLayout) findViewById(R.id.permission_see_fans);
		giftView = (LinearLayout) findViewById(R.id.permission_see_gift);
		visitorView = (LinearLayout) findViewById(R.id.permission_see_visitor);
		fansMark = (TextView) findViewById(R.id.permission_see_fans_mark);
		giftMark = (TextView) findViewById(R.id.permission_see_gift_mark);
		visitorMark = (TextView) findViewById(R.id.permission_see_visitor_mark);

		fansView.setOnClickListener(buttonListener);
		giftView.setOnClickListener(buttonListener);
		visitorView.setOnClickListener(buttonListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		initPermission();

	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the three rows use this listener, so each click sets exactly one category
			// before the grade screen starts.
			Intent intent = new Intent(PermissionSettingsCat.this,
					PermissionSettingsGrade.class);
			switch (v.getId()) {
			case R.id.permission_see_fans:
				intent.putExtra("cat", PermissionSeeCat.fan);
				break;
			case R.id.permission_see_gift:
				intent.putExtra("cat", PermissionSeeCat.gift);
				break;
			case R.id.permission_see_visitor:
				intent.putExtra("cat", PermissionSeeCat.visitor);
				break;
			}
			startActivity(intent);
		}
	};

	/**
	 * [CN] 初始化权限设置
	 * 
	 * [EN] Initialization privileges
	 * 
	 */
	private void initPermission() {
		// A missing key defaults to 0, which shows all_users.
		fansPermission = ActivityGlobal.getSpInteger(
				"permission_see_fans", 0);
		giftPermission = ActivityGlobal.getSpInteger(
				"permission_see_gift", 0);
		visitorPermission = ActivityGlobal.getSpInteger(
				"permission_see_visitor", 0);
		setPermission(fansMark, fansPermission);
		setPermission(giftMark, giftPermission);
		setPermission(visitorMark, visitorPermission);
	}

	/**
	 * [CN] 设置权限
	 * 
	 * [EN] permissions
	 * 
	 * @param mark
	 * @param key
	 */
	private void setPermission(TextView mark, int key) {
		// Values other than 0, 1 or 2 leave the label text as it was.
		switch (key) {
		case 0:
			mark.setText(R.string.all_users);
			break;
		case 1:
			mark.setText(R.string.friends_users);
			break;
		case 2:
			mark.setText(R.string.own_users);
			break;
		}
	}

}
