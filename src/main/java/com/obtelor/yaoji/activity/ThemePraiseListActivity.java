/*
 * Shows a paged list of the users who praised the post passed under "post". An Entry holds the
 * paging state (page, busy, fresh, end). Pull-to-refresh resets it through initParameters,
 * load-more advances it through uploadData, and both reach initCatData, which fetches one page and
 * appends it to the adapter. loadWay records which gesture started the load, so loadComplete stops
 * the matching indicator.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.PraiseListUserInfoAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.PraiseDetailsItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ThemePraiseListActivity extends Base {

	private Entry entry;
	private PraiseListUserInfoAdapter adapter;
	private ThemeDetailInfo postInfo;

	private TopTitleBar topBar;
	private BaseRefreshLayout refreshView;
	private ListView listContainer;

	/**
	 * Set by each gesture before loading, so loadComplete finishes the right indicator.
	 */
	private LoadWay loadWay = LoadWay.loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_praise_list_layout);
		postInfo = (ThemeDetailInfo) getIntent()
				.getSerializableExtra("post");
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_listview);
		listContainer = (ListView) findViewById(R.id.list_container);
		adapter = new PraiseListUserInfoAdapter(this, getImageLoader());
		listContainer.setAdapter(adapter);
		setUpView();
	}

	private void setUpView() {

		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(BaseRefreshLayout arg0) {
				loadWay = LoadWay.loading;
				initParameters(false);
			}

			@Override
			public void onLoadMore(BaseRefreshLayout arg0) {
				loadWay = LoadWay.more;
				uploadData(false);
			}
		});
		// Only the first load shows the blocking progress dialog; gesture loads rely on the pull
		// indicator.
		initParameters(true);
	}

	private void initParameters(boolean isDisplay) {
		// While a request is in flight a new refresh only stops the indicator, so the gesture
		// never hangs and no second request starts.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(isDisplay);
		}
	}

	private void uploadData(boolean isDisplay) {
		// A busy Entry ignores load-more; at the end of the list the indicator is stopped and the
		// last-page toast shown without a request.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before the request, which is why a failure steps it back.
				entry.oneMorePage();
				initCatData(isDisplay);
			}
		}
	}

	private void initCatData(final boolean isDisplay) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				if (isDisplay) {
					showProgressDialog(R.string.loading, true, null);
				}
				// Marked busy before the background work starts, so a gesture during the request
				// is turned away.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.initPraiseListUserInfo(postInfo.isType(),String.valueOf(postInfo.getId()), entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				if (isDisplay) {
					hideProgressDialog();
				}
				// Old items are cleared only when the refreshed response arrives, so the list
				// stays filled while the refresh is pending.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				loadComplete(loadWay);
				if (result.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<PraiseDetailsItem> datas = (ArrayList<PraiseDetailsItem>) result
							.getData();
					adapter.addItems(datas);
					// A page shorter than the limit is the last one; for example, a limit of 10
					// and 7 items marks the end and stops further load-more requests.
					if (entry.getLimit() > datas.size()) {
						showToast(R.string.toast_last_page);
						entry.setEnd(true);
					}
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}
			}
		});

	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void loadComplete(LoadWay loadWay) {
		switch (loadWay) {
		case loading:
			refreshView.refreshFinish(0);
			break;

		case more:
			refreshView.loadmoreFinish(0);
			break;
		default:
			break;
		}
	}
}
