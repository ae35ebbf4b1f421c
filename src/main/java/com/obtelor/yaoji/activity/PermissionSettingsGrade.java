/*
 * Lets the user choose who may see one category (fans, gifts or visitors), given by the "cat"
 * extra, from three rows with grades 0, 1 and 2. onCreate reads the saved grade for that category
 * and marks the matching row. A row click sends the chosen grade through permissionSettings. Only
 * when the server reports success is the mark moved, the grade saved through saveGrade and the
 * screen closed. showMark keeps just one of the three marks visible.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.PermissionSeeCat;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

/**
 * 权限设置(等级)
 */
public class PermissionSettingsGrade extends Base {

	/**
	 * 权限等级
	 */
	private int permissionGrade = 0;

	private TextView title;

	private LinearLayout allUsers;

	private LinearLayout friendsUsers;

	private LinearLayout ownUsers;

	private ImageView allUsersMark;

	private ImageView friendsUsersMark;

	private ImageView ownUsersMark;

	/**
	 * Category being edited; it picks both the local key and the type name sent to the server.
	 */
	private PermissionSeeCat cat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permission_settings_grade_layout);
		cat = (PermissionSeeCat) getIntent().getSerializableExtra("cat");
		setTopTitle(R.string.permission_settings);
		setTopBack(buttonListener);
		title = (TextView) findViewById(R.id.cat_title);
		allUsers = (LinearLayout) findViewById(R.id.permission_grade_all_users);
		friendsUsers = (LinearLayout) findViewById(R.id.permission_grade_friends_users);
		ownUsers = (LinearLayout) findViewById(R.id.permission_grade_own_users);
		allUsersMark = (ImageView) findViewById(R.id.permission_grade_all_users_mark);
		friendsUsersMark = (ImageView) findViewById(R.id.permission_grade_friends_users_mark);
		ownUsersMark = (ImageView) findViewById(R.id.permission_grade_own_users_mark);
		allUsers.setOnClickListener(buttonListener);
		friendsUsers.setOnClickListener(buttonListener);
		ownUsers.setOnClickListener(buttonListener);
		// Each category has its own key, read with 0 as the fallback; a missing or unmatched
		// category leaves the grade at 0, so the all-users row is marked.
		if (cat != null) {
			switch (cat) {
			case fan:
				title.setText(R.string.permission_see_fans);
				permissionGrade = ActivityGlobal.getSpInteger(
						"permission_see_fans",
						0);
				break;
			case gift:
				title.setText(R.string.permission_see_gift);
				permissionGrade = ActivityGlobal.getSpInteger(
						"permission_see_gift",
						0);
				break;
			case visitor:
				title.setText(R.string.permission_see_visitor);
				permissionGrade = ActivityGlobal.getSpInteger(
						"permission_see_visitor",
						0);
				break;
			default:
				break;
			}
		}
		// Grade 0 marks all users, 1 friends and 2 only the user; any other value leaves the marks
		// as laid out.
		switch (permissionGrade) {
		case 0:
			showMark(allUsersMark);
			break;
		case 1:
			showMark(friendsUsersMark);
			break;
		case 2:
			showMark(ownUsersMark);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the category name and the grade, as a string, to the server off the main thread, with
	 * a progress dialog up until the reply arrives. The server message is toasted whether or not
	 * the call succeeded, so a failure keeps the old mark and leaves the screen open.
	 */
	private void permissionSettings(final View view,
			final PermissionSeeCat auz_type, final int auz_value) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.permissionSettings(auz_type.getName(),
						String.valueOf(auz_value));
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				showToast(result.getMsg());
				if (result.isSuccess()) {
					showMark(view);
					saveGrade(auz_type, auz_value);
					finish();
				}
			}
		});
	}

	/**
	 * 存储权限等级
	 */
	private void saveGrade(PermissionSeeCat auz_type, int grade) {
		// Must write the same keys that onCreate reads, or the next visit would show an old grade.
		switch (auz_type) {
		case fan:
			ActivityGlobal.setSpInteger("permission_see_fans",
					grade);
			break;
		case gift:
			ActivityGlobal.setSpInteger("permission_see_gift",
					grade);
			break;
		case visitor:
			ActivityGlobal.setSpInteger("permission_see_visitor",
					grade);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all three marks first, so only the given view is left visible.
	 */
	private void showMark(View view) {
		allUsersMark.setVisibility(View.INVISIBLE);
		friendsUsersMark.setVisibility(View.INVISIBLE);
		ownUsersMark.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by the back button and the three rows; each row passes its own mark and a fixed
	 * grade.
	 */
	private android.view.View.OnClickListener buttonListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.permission_grade_all_users:
				permissionSettings(allUsersMark, cat, 0);
				break;
			case R.id.permission_grade_friends_users:
				permissionSettings(friendsUsersMark, cat,
						1);
				break;
			case R.id.permission_grade_own_users:
				permissionSettings(ownUsersMark, cat, 2);
				break;
			default:
				break;
			}
		}
	};

}
