/*
 * Shows a paged list of praise items for the user id passed in the launching intent.
 * Pull-to-refresh goes through initParameters, which creates or resets the shared Entry paging
 * state. Load-more goes straight to uploadData. Both reach initCatData, whose AsyncTask marks the
 * Entry busy while a request runs, clears the adapter when the Entry reports itself fresh, and
 * appends the returned page. loadWay records which gesture started a load, so loadComplete can
 * close the matching refresh or load-more indicator.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ConversationThemePraiseAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ThemeBasicInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo_PraiseItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class UserPraiseDetailsActivity extends Base {
	private BaseRefreshLayout refreshView;
	private ListView listContainer;
	private ConversationThemePraiseAdapter adapter;
	// 最后一次是加载更多还是刷新
	private LoadWay loadWay = LoadWay.loading;
	/**
	 * Holds the paging, busy and end state shared by all loads; it is created lazily by the first
	 * initParameters call.
	 */
	private Entry entry;

	/**
	 * Taken from the "user_id" intent extra and sent with every page request; it stays null if the
	 * extra is absent.
	 */
	private String userId;
	private TopTitleBar topBar;

	private AdapterView.OnItemClickListener onItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is cast to a praise item and handed to toTopicDetail.
			ThemeDetailInfo_PraiseItem item = (ThemeDetailInfo_PraiseItem) adapter
					.getItem(position);
			// (type, id)
			new ThemeBasicInfo(item.getType(), item.getId().intValue());
			toTopicDetail(item);
		}
	};
    /**
     * Only the left layout of the title bar reacts, by closing the screen; other ids are ignored.
     */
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_praise_list_layout);

		userId = getIntent().getStringExtra("user_id");
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);

		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_listview);
		listContainer = (ListView) findViewById(R.id.list_container);

		adapter = new ConversationThemePraiseAdapter(this, getImageLoader());
		listContainer.setAdapter(adapter);

		// Must run after the adapter and views are assigned, because it starts the first load.
		setUpView();
	}

	private void setUpView() {
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
			// 刷新
			@Override
			public void onRefresh(BaseRefreshLayout view) {
				loadWay = LoadWay.loading;
				initParameters(false);
			}

			// 加载更多
			@Override
			public void onLoadMore(BaseRefreshLayout view) {
				loadWay = LoadWay.more;
				uploadData(false);
			}
		});

		listContainer.setOnItemClickListener(onItemListener);

		// The first load shows the progress dialog; refreshes pass false, so only the pull
		// indicator is visible.
		initParameters(true);
	}

	private void initParameters(boolean showBar) {
		// If a request is still running, the new refresh only closes its indicator and the running
		// request is left to finish.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(showBar);
		}
	}

	// 加载下一页数据
	private void uploadData(boolean showBar) {
		// While busy only the load-more indicator is closed; the running request closes its own
		// indicator when it returns.
		if (entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			// Once a short page has set the end flag, load-more only closes its footer and shows
			// the last-page toast.
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before the request so that the request asks for the next
				// page; a failure moves it back.
				entry.oneMorePage();
				initCatData(showBar);
			}
		}
	}

	/**
	 * 加载点赞列表数据
	 * 
	 */
	private void initCatData(final boolean showBar) {
		// Captured now because loadWay may change if another gesture happens before the response
		// arrives; the result then closes the indicator of the gesture that started it.
		final LoadWay way = loadWay;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				if (showBar) {
					showProgressDialog(R.string.loading, true, null);
				}
				// Set on the UI thread before doInBackground runs, so a gesture made during the
				// request sees the Entry as busy.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.initAccountPraiseList(userId,
						entry.toBasicNameValuePairs());
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				if (showBar) {
					hideProgressDialog();
				}

				// Old items are cleared only once the response is back, so the list stays filled
				// while a refresh is loading.
				if (entry.isFresh()) {// 刷新
					entry.setFresh(false);
					adapter.clearItems();
				}
				loadComplete(way);
				if (result.isDataSuccess()) {
					ArrayList<ThemeDetailInfo_PraiseItem> data = (ArrayList<ThemeDetailInfo_PraiseItem>) result
							.getData();
					adapter.addItems(data);
					/**
					 * 服务器返回的条目数小于Limit的值时，表明已经加载完毕，即可标志为结束
					 */
					if (entry.getLimit() > data.size()) {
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

	/**
	 * 刷新或加载更多完毕
	 */
	private void loadComplete(LoadWay loadWay) {
		switch (loadWay) {
		case loading:
			refreshView.refreshFinish(0);
			break;
		case more:
			refreshView.loadmoreFinish(0);
			break;
		}
	}

}
