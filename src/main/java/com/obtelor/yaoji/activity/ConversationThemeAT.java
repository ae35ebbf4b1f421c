/*
 * Shows a pull-to-refresh list of topics titled "@我的", loaded page by page from
 * NetAccess.initConversationThemeAT. A pull-down goes through initParameters, which creates or
 * resets the Entry, and a pull-up goes straight to uploadData. uploadData checks the Entry's busy
 * and end flags, advances the page and starts updateNetData. Entry is the shared paging state,
 * holding the busy, fresh and end flags and the page parameters. loadWay records which gesture
 * started the load, so loadComplete stops the matching indicator. Tapping a row opens its topic
 * detail.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ConversationThemeATAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ConversationThemeAT extends Base {

	private BaseRefreshLayout refreshView;
	private ListView listView;

	private ConversationThemeATAdapter atAdapter;
	protected TopTitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_base_list_d1_layout);
		initTopBar();

		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
		atAdapter = new ConversationThemeATAdapter(this, getImageLoader(), initScreenW(), initMetrics());
		listView.setAdapter(atAdapter);

		setUpView();

	}

	/**
	 * Stored in a field, so a new gesture overwrites it even while an earlier request is still
	 * running.
	 */
	private LoadWay loadWay = LoadWay.loading;

	private void setUpView() {
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(BaseRefreshLayout refreshLayout) {
				loadWay = LoadWay.loading;
				initParameters();
			}

			@Override
			public void onLoadMore(BaseRefreshLayout refreshLayout) {
				loadWay = LoadWay.more;
				uploadData();
			}
		});
		listView.setOnItemClickListener(listItemListener);

		refreshView.autoRefresh();
	}

	private void initParameters() {
		// If a request is already running, the refresh indicator is stopped at once and no second
		// request is started.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			// The Entry is created on the first refresh; on later refreshes refresh() resets it
			// instead.
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData();
		}
	}

	private Entry entry;

	private void uploadData() {
		if (entry.isBusy())
			return;
		// At the end, the indicator is stopped and a last-page toast is shown without any request.
		if (entry.isEnd()) {
			loadComplete(loadWay);
			showToast(R.string.toast_last_page);
			return;
		}
		// The page is advanced before the request, and entry.toBasicNameValuePairs() sends the new
		// paging parameters.
		entry.oneMorePage();
		updateNetData();
	}

	private void updateNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				// busy is set on the UI thread before the background work starts, so uploadData
				// and initParameters reject overlapping loads.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				String order_dateline;
				// A fresh load, or one with no items shown, uses "0" as the cursor. Later pages use
				// the order_dateline of the last item shown.
				if (entry.isFresh() || atAdapter.getCount() == 0) {
					order_dateline = "0";
				} else {
					ThemeDetailInfo td = (ThemeDetailInfo) atAdapter.getItem(atAdapter.getCount() - 1);
					order_dateline = td.getOrder_dateline();
				}
				return NetAccess.initConversationThemeAT(order_dateline, entry.toBasicNameValuePairs());
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				// Old items are cleared only when a fresh response arrives, even a failed one, so
				// the old list stays visible during the request.
				if (entry.isFresh()) {
					hideProgressDialog();
					entry.setFresh(false);
					atAdapter.clearItems();
				}
				loadComplete(loadWay);
				if (result.isDataSuccess()) {
					ArrayList<ThemeDetailInfo> tds = (ArrayList<ThemeDetailInfo>) result.getData();
					atAdapter.addItems(tds);
					// A short page marks the end; for example, with a limit of 20 and 12 items
					// returned, the next pull-up only shows the last-page toast.
					if (entry.getLimit() > tds.size()) {
						entry.setEnd(true);
					}
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setTitle("@我的");
		titleBar.setLeftLayoutClickListener(titleBarListener);
	}

	private View.OnClickListener titleBarListener = new View.OnClickListener() {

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

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row's ThemeDetailInfo is passed to toTopicDetail to open that topic.
			ThemeDetailInfo topic = (ThemeDetailInfo) atAdapter.getItem(position);
			toTopicDetail(topic);
		}
	};

	/**
	 * Maps the stored gesture to the matching finish call: refreshFinish for a pull-down,
	 * loadmoreFinish for a pull-up.
	 */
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
