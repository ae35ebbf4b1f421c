/*
 * Shows a paged list of visitors for the user whose id arrives in the "author_id" extra, titled by
 * "author_name" when that extra is set. Pull-down resets the shared Entry paging state and loads
 * from the start, while pull-up asks for the next page. Each load runs NetAccess.getUserVisitor
 * off the main thread and appends the results to the adapter. Entry's busy flag keeps a second
 * request from starting while one is running, and loadWay decides which refresh indicator is
 * closed when a load ends. Tapping a row opens that visitor's profile.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.VisitorsListAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.VisitorItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 访问者列表Activity
 */
public class VisitorsListActivity extends Base {

	private BaseRefreshLayout refreshView;
	private ListView visitorsList;
	protected TopTitleBar titleBar;
	private String userId, title;
	private VisitorsListAdapter adapter;
	private Entry entry;
	/**
	 * Records whether the current load came from pull-down (loading) or pull-up (more). It is read
	 * when the result arrives, so a later gesture can change which indicator loadComplete closes.
	 */
	private LoadWay loadWay = LoadWay.loading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_base_list_d1_layout);
		userId = getIntent().getStringExtra("author_id");
		title = getIntent().getStringExtra("author_name");
		initTopBar();
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		visitorsList = (ListView) findViewById(R.id.refresh_listview_divider1_item);
		adapter = new VisitorsListAdapter(this, getImageLoader());
		visitorsList.setAdapter(adapter);
		setUpView();
	}

	private void setUpView() {
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(BaseRefreshLayout view) {
				loadWay = LoadWay.loading;
				initParameters();
			}

			@Override
			public void onLoadMore(BaseRefreshLayout view) {
				// onLoadMore needs entry to have been created by an earlier refresh, because
				// uploadData uses it without a null check.
				loadWay = LoadWay.more;
				uploadData();
			}
		});
		visitorsList.setOnItemClickListener(itemClickListener);
		refreshView.autoRefresh();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			VisitorItem item = (VisitorItem) adapter.getItem(position);
			CommonTool.toUserInfoActivity(getThis(), item.getUid(), 0);
		}
	};

	private void initParameters() {
		// A refresh during a running request only closes the indicator, and the running request
		// still delivers its page.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData();
		}
	}

	private void uploadData() {
		// While a request is running nothing is done here, and that request's onPostExecute closes
		// the indicator.
		if (entry.isBusy() == false) {
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page counter is advanced before the request is built from entry, so the
				// request reads the new page.
				entry.oneMorePage();
				initCatData();
			}
		}
	}

	private void initCatData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				Result result = NetAccess.getUserVisitor(userId,
						entry.toBasicNameValuePairs());
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				loadComplete(loadWay);
				// A fresh-marked entry clears the old items only when the result arrives, so the
				// previous list stays visible until it is replaced.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				if (result.isSuccess()) {
					if (result.isDataSuccess()) {
						ArrayList<VisitorItem> data = (ArrayList<VisitorItem>) result
								.getData();
						adapter.addItems(data);
						// A short page marks the end. With a limit of 20 and 7 items returned, 20
						// > 7 sets end, and the next pull-up only shows the last-page toast.
						if (entry.getLimit() > data.size()) {
							entry.setEnd(true);
						}
					} else {
						// This data-level failure keeps the page counter advanced, unlike the
						// request failure below.
						showToast("没有获取到数据,请返回!");
					}
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}

			}

		});
	}

	/** 初始化title bar */
	private void initTopBar() {
		titleBar = (TopTitleBar) this.findViewById(R.id.title_bar_view);
		if (StringUtils.isEmpty(title)) {
			titleBar.setTitle(R.string.visitor);
		} else {
			titleBar.setTitle(title);
		}
		titleBar.setLeftLayoutClickListener(titleBarListener);
	}

	private View.OnClickListener titleBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			}
		}
	};

	/**
	 * 加载数据完成
	 * 
	 * @param oldState
	 *            加载前状态
	 */
	private void loadComplete(LoadWay oldState) {
		switch (oldState) {
		case loading:
			refreshView.refreshFinish(0);
			break;
		case more:
			refreshView.loadmoreFinish(0);
			break;
		}
	}
}
