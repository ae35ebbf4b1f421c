/*
 * Shows a paged, pull-to-refresh feed of ThemeDetailInfo posts from followed users, and a tap
 * opens the post's detail. initParameters resets the Entry pager, uploadData advances the page
 * unless a request is busy or the end was reached, and initCatData fetches that page with an
 * order_dateline cursor taken from the last loaded item. The fetched rows are appended, or after a
 * reset they replace the adapter's rows. The first load starts from setUpView with a progress
 * dialog, and later pulls use the same path without one.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ThemeListItemHeaderAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.pull.BaseRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class EntranceConcernsPager_Dynamic extends BasePager {

	private BaseRefreshLayout refreshView; // 刷新控件
	private ListView listView; // 主体listivew
	private LoadWay loadWay = LoadWay.loading;// 加载状态
	private ThemeListItemHeaderAdapter adapter;

	public EntranceConcernsPager_Dynamic(Base activity, View container) {
		super(activity, container);
		this.imageLoader = activity.getImageLoader();
		screenW = activity.initScreenW();
		metrics = activity.initMetrics();
		// Picture width is the screen width minus 20 times the metrics factor; for example 1080
		// with a factor of 3.0 gives 1080 - 60 = 1020.
		pictureW = (int) (screenW - 20 * metrics);
	}

	/**
	 * These fields have no initializers, so the values set in the constructor are kept; entry
	 * stays null until the first initParameters.
	 */
	private Entry entry;// 分页管理
	private ImageLoader imageLoader;
	private int screenW;// 屏幕宽度
	private float metrics;
	private int pictureW;

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void reloadData(Object object) {
	}

	@Override
	public void addItem(Object object) {
	}

	@Override
	public void remove(Object object) {
	}

	@Override
	public void unregisterReceiver() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return false;
	}

	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void initUI() {
		refreshView = (BaseRefreshLayout) container
				.findViewById(R.id.refresh_view);
		listView = (ListView) container
				.findViewById(R.id.refresh_listview_padding10_divider10_item);
		adapter = new ThemeListItemHeaderAdapter(getActivity(), imageLoader,
				pictureW);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		setUpView();
	}

	private void setUpView() {
		refreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(BaseRefreshLayout baseRefreshLayout) {
				loadWay = LoadWay.loading;
				initParameters(false);
			}

			@Override
			public void onLoadMore(BaseRefreshLayout baseRefreshLayout) {
				loadWay = LoadWay.more;
				uploadData(false);
			}
		});
		// The first load is called directly with bar=true, so it shows a progress dialog, unlike
		// the pull-triggered loads.
		initParameters(true);
	}

	private void initParameters(boolean bar) {
		// The null check lets this run on the first load, before any Entry exists.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(bar);
		}
	}

	private void uploadData(boolean bar) {
		// A load asked for while a request is running is dropped; the running task closes the
		// indicator when it ends.
		if (entry.isBusy())
			return;
		if (entry.isEnd()) {
			loadComplete(loadWay);
			activity.showToast(R.string.toast_last_page);
		} else {
			entry.oneMorePage();
			initCatData(bar);
		}
	}

	private void initCatData(final boolean bar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				if (bar) {
					getActivity().showProgressDialog(R.string.loading, true,
							null);
				}
				// Busy is set before the background work starts, so overlapping pulls are dropped
				// in uploadData.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				String order_dateline = "";
				// a fresh load starts from "0", later pages continue after the last loaded item
				if (entry.isFresh() || adapter.getCount() == 0) {
					order_dateline = "0";
				} else {
					// The cursor is the order_dateline of the last row shown; for example, with 20
					// rows loaded it is read from item 19.
					ThemeDetailInfo info = (ThemeDetailInfo) adapter.getItem(adapter.getCount() - 1);
					order_dateline = info.getOrder_dateline();
				}
				return NetAccess.getConcernsDynamic(entry.toBasicNameValuePairs(),
						order_dateline);
			}

			@Override
			protected void onPostExecute(Result result) {
				getActivity().hideProgressDialog();
				entry.setBusy(false);
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				loadComplete(loadWay);
				if (result.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<ThemeDetailInfo> data = (ArrayList<ThemeDetailInfo>) result
							.getData();
					adapter.addItems(data);
					// A page shorter than the limit ends paging with a toast; a later load-more
					// then stops in uploadData, which shows the same toast again.
					if (entry.getLimit() > data.size()) {
						getActivity().showToast(R.string.toast_last_page);
						entry.setEnd(true);
					}
				} else {
					getActivity().showToast(result.getMsg());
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

	/** itemclick listener */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ThemeDetailInfo info = (ThemeDetailInfo) adapter.getItem(position);
			activity.toTopicDetail(info);
		}
	};

}
