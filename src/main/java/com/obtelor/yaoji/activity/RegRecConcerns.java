/*
 * Shows the users recommended to follow after sign-up and follows the chosen ones in one request.
 * The list is loaded from the server when the screen opens. Skip, back, submitting with nothing
 * chosen, and a successful follow all lead to `toMain`, which opens the main screen and closes
 * this one, so the user never returns here.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.RegRecConcernsAdapter;
import com.obtelor.yaoji.domain.PraiseDetailsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 注册成功后推荐关注的用户, 一键关注后进入首页
 */
public class RegRecConcerns extends Base {

	private ListView listView;
	private RegRecConcernsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_rec_concerns_layout);
		setTopTitle(R.string.rec_concerns_title);
		setTopRight(R.string.rec_concerns_skip, buttonListener);

		listView = (ListView) findViewById(R.id.listview);
		adapter = new RegRecConcernsAdapter(this, getImageLoader());
		listView.setAdapter(adapter);
		findViewById(R.id.rec_concerns_submit).setOnClickListener(buttonListener);

		initRecomFollows();
	}

	private void initRecomFollows() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.initRecomFollows();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// On failure the list stays empty and no message is shown, so the user can still
				// skip.
				if (result.isDataSuccess()) {
					adapter.setItems((ArrayList<PraiseDetailsItem>) result.getData());
				}
			}
		});
	}

	/** 一键关注选中的用户 */
	private void batchFollows() {
		// Builds a comma-separated id list from the rows marked as chosen, for example uids 12 and
		// 34 become "12,34", with no comma at the start or end.
		StringBuilder ids = new StringBuilder();
		for (PraiseDetailsItem item : adapter.getItems()) {
			if (item.isRec()) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(item.getUid());
			}
		}
		// Submitting with nothing chosen acts like skip and makes no network call.
		if (ids.length() == 0) {
			toMain();
			return;
		}
		// Copied into a final local so the background task can use it.
		final String matchIds = ids.toString();
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.initBatchFollows(UserUtils.loginUserId(), matchIds);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// This checks `isSuccess` rather than `isDataSuccess`, so a successful reply needs
				// no data. On failure the user stays here to try again or skip.
				if (result.isSuccess()) {
					toMain();
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void toMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Tells the main screen it was opened from a fresh login.
		intent.putExtra("loginUser", true);
		startActivity(intent);
		finish();
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_right_view:
				toMain();
				break;
			case R.id.rec_concerns_submit:
				batchFollows();
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes on to the main screen like skip, instead of returning to the sign-up screens.
		toMain();
	}
}
