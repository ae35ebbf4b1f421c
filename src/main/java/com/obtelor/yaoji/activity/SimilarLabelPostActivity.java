/*
 * Shows a paged list of posts for the label passed in the launching intent, with pull-to-refresh
 * and load-more, and lets the user follow or unfollow that label from the title bar. A refresh
 * resets the shared Entry paging state, while load-more moves it to the next page. Both lead to
 * one background fetch that uses the last listed item's order_dateline as a cursor. Entry's busy
 * flag stops overlapping fetches, and loadComplete ends whichever gesture loadWay records.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ThemeListItemHeaderAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.LabelThemeBasicInfo;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.mivador.core.util.InternetUtil;

public class SimilarLabelPostActivity extends Base {

	private BaseRefreshLayout refreshView;
	private ListView listView;
	private TopTitleBar topBar;
	private ImageLoader imageLoader;

	private PostLabel postLabel;

	private ThemeListItemHeaderAdapter adapter;
	private Entry entry;
	/**
	 * Records the latest gesture so the async result finishes the matching spinner, refresh or
	 * load-more.
	 */
	private LoadWay loadWay = LoadWay.loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_label_posts_layout);
		// The label must arrive under the "label" extra; it is dereferenced right away in
		// initBarLayout.
		postLabel = (PostLabel) getIntent().getSerializableExtra("label");
		initBarLayout();
		initView();
	}

	private void initBarLayout() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setTitle(postLabel.getTname());
	}

	private void initView() {
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.baserefresh_listview_divider10_view);
		adapter = new ThemeListItemHeaderAdapter(getThis(), getImageLoader(),
				initScreenW());
		listView.setAdapter(adapter);
		setUpView();
	}

	private void setUpView() {
		listView.setOnItemClickListener(releaseListener);
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(BaseRefreshLayout refreshView) {
				loadWay = LoadWay.loading;
				initParameters();
			}

			@Override
			public void onLoadMore(BaseRefreshLayout refreshView) {
				loadWay = LoadWay.more;
				uploadData();
			}

		});
		System.out
				.println("error_refresh-----------theme_-----------autoRefresh");
		refreshView.autoRefresh();
	}

	private void initParameters() {
		// If a fetch is running, the refresh gesture is just ended. Otherwise the paging state is
		// created on first use, or reset through refresh, before fetching.
		if (this.entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (this.entry == null) {
				this.entry = new Entry();
			} else {
				this.entry.refresh();
			}
			uploadData();
		}
	}

	private void uploadData() {
		// A busy entry returns without calling loadComplete. An ended entry closes the spinner and
		// shows the last-page toast instead of fetching.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before initCatData builds its request parameters from
				// entry.
				entry.oneMorePage();
				initCatData();
			}
		}
	}

	private void initCatData() {
		InternetUtil.<Object, Object, Result> startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				// Busy is set on the UI thread before the background work starts, so a gesture
				// made in between sees it.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				String dateline;
				// The cursor is "0" on a fresh load or an empty list. Otherwise it is the last
				// shown item's order_dateline, so load-more continues after the bottom row.
				if (entry.isFresh() || adapter.getCount() == 0)
					dateline = "0";
				else
					dateline = ((ThemeDetailInfo) adapter.getItem(adapter.getCount() - 1))
							.getOrder_dateline();
				return NetAccess.getThemeList_Forum(SequenceMethod.last,
						postLabel.getTid(), entry.toBasicNameValuePairs(),
						dateline);
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				// Old rows are cleared only when the response arrives, so the list stays filled
				// while a refresh is in flight.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				loadComplete(loadWay);
				if (result.isDataSuccess()) {
					LabelThemeBasicInfo data = (LabelThemeBasicInfo) result.getData();
					initFollowView(data.isFollow());
					if (data.getList() == null || data.getList().isEmpty()) {
						entry.setEnd(true);
					} else {
						adapter.addItems(data.getList());
						// A page shorter than the limit marks the end. For example, a limit of 20
						// with 12 items returned sets end, so the next load-more only toasts.
						if (entry.getLimit() > data.getList().size()) {
							entry.setEnd(true);
						}
					}
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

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

	private AdapterView.OnItemClickListener releaseListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows are cast to ThemeDetailInfo, matching the items that the fetch results add.
			ThemeDetailInfo itemInfo = (ThemeDetailInfo) adapter.getItem(position);
			toTopicDetail(itemInfo);
		}
	};
	
	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				concernsLabelModifyForum();
				break;
			}
		}
	};

	// 关注话题
		private void concernsLabelModifyForum() {
			InternetUtil.<Object, Object, Result> startMyTask(new AsyncTask<Object, Object, Result>() {

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.loading, true, null);
				}

				@Override
				protected Result doInBackground(Object... arg0) {
					// The current follow flag is sent. On success the view switches to its
					// inverse, and the server message is toasted either way.
					return NetAccess.concernsLabelModifyForum(
							postLabel.getTid(), postLabel.isFollow());
				}

				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();
					if (result.isSuccess()) {
						initFollowView(!postLabel.isFollow());
					}
					showToast(result.getMsg());
				}
			});
		}

		private void initFollowView(boolean b) {
			// Storing the flag on the label means the next toggle sends the new state. The right
			// button's listener is set here rather than in initBarLayout.
			postLabel.setFollow(b);
			topBar.setRightNameResource(b ? R.string.has_concerns : R.string.main_concerns);
			topBar.setRightLayoutClickListener(barListener);
		}

}
