/*
 * Shows a grid of topics that pages forward by a cursor, with pull-down to reload and pull-up to
 * fetch the next page. Both gestures reach uploadData, which skips while the shared Entry is busy
 * and stops at the last page. initParameters first resets the Entry so that the next result
 * replaces the grid. Each request sends the last loaded item's order_dateline so the server
 * continues after it. A tapped cell opens its topic unless an app update is pending.
 */
package com.obtelor.yaoji.homePager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.HomePagerGridAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class HomePagerTheme extends BasePager {
	private GridView themeGrid;
	private HomePagerGridAdapter gridAdapter;
	private ImageLoader imageLoader;
	private PullToRefreshGridView mPullRefreshGridView;
	private Entry entry;
	private int screenW;

	public HomePagerTheme(Base activity, ImageLoader imageLoader, View container, String title, int w) {
		super(activity, container, title);
		this.imageLoader = imageLoader;
		this.screenW = w;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void refresh() {
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void initUI() {
		progressBar = (ProgressBar) container.findViewById(R.id.home_theme_progress);
		mPullRefreshGridView = (PullToRefreshGridView) container.findViewById(R.id.home_theme_grid);
		mPullRefreshGridView.getLoadingLayoutProxy().setRefreshingLabel(activity.getString(R.string.zh_loading));
		mPullRefreshGridView.setScrollingWhileRefreshingEnabled(true);
		// 设置下拉刷新mode为双边都可以
		mPullRefreshGridView.setMode(Mode.BOTH);
		themeGrid = mPullRefreshGridView.getRefreshableView();
		gridAdapter = new HomePagerGridAdapter(getActivity(), imageLoader, screenW);
		themeGrid.setAdapter(gridAdapter);
		themeGrid.setOnItemClickListener(gridItemListener);
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (!InternetUtil.hasInternet()) {
					activity.showToast(R.string.network_unavailable);
				}
				initParameters();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (!InternetUtil.hasInternet()) {
					activity.showToast(R.string.network_unavailable);
				}
				uploadData();
			}

		});
		mPullRefreshGridView.setRefreshing();
	}

	@Override
	public void unregisterReceiver() {
	}

	public OnItemClickListener gridItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(activity.isUpdateApp()){
				activity.showToast(R.string.update_app_version_tips);
			}else{
				// The grid has no header view, so position indexes the adapter directly.
				HomeForumItemInfo ii = (HomeForumItemInfo) gridAdapter.getItem(position);
				activity.toTopicDetail(ii);
			}
		}
	};

	/**
	 * 初始化（每次初始化都是重新刷新）
	 */
	private void initParameters() {
		if (entry == null) {
			entry = new Entry();
		}
		// The progress indicator is shown only here, for reloads, and hidden only when a fresh
		// result arrives. Pull-up page loads show just the pull spinner.
		showProgressDialog();
		entry.refresh();
		uploadData();
	}

	private void initCatData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				String orderline;
				// Cursor for the next page: "0" for a reload or an empty grid, otherwise the
				// order_dateline of the last item shown.
				if (entry.isFresh() || gridAdapter.getCount() == 0) {
					orderline = "0";
				} else {
					orderline = ((HomeForumItemInfo) gridAdapter.getItem(gridAdapter.getCount() - 1)).getOrder_dateline();
				}
				return NetAccess.getHomeHotForumList(entry.toBasicNameValuePairs(), entry.isFresh() ? "0" : orderline);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				mPullRefreshGridView.onRefreshComplete();
				entry.setBusy(false);
				// A reload clears the old items only when its response arrives, and does so even
				// when it failed, so a failed reload leaves the grid empty.
				if (entry.isFresh()) {
					hideProgressDialog();
					entry.setFresh(false);
					gridAdapter.clearItems();
				}
				if (!result.isDataSuccess()) {
					activity.showToast(result.getMsg());
				} else {
					ArrayList<HomeForumItemInfo> items = (ArrayList<HomeForumItemInfo>) result.getData();
					gridAdapter.addItems(items);
					// Fewer items than the limit marks the end. For example, 8 items with limit 20
					// sets end, and further pull-ups only show the last-page toast.
					if (entry.getLimit() > items.size()) {
						entry.setEnd(true);
					}
				}
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void uploadData() {
		// A gesture made during a running request is dropped. Its pull spinner stays until the
		// running task calls onRefreshComplete.
		if (entry.isBusy()) {
			return;
		}
		if (entry.isEnd()) {
			activity.showToast(R.string.toast_last_page);
			// The spinner is ended here because no task will run to end it.
			mPullRefreshGridView.onRefreshComplete();
		} else {
			// Advances the Entry's page before the request task is started.
			entry.oneMorePage();
			initCatData();
		}

	}

}
