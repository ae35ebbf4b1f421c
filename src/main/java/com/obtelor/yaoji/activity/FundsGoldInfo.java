/*
 * Shows the logged-in user's gold trading records in a pull-to-refresh list, 20 rows per page. A
 * pull-down refresh resets the pager through initParameters, and a pull-up calls uploadData
 * directly. Both reach getGoldTrading, which marks the pager busy, fetches in the background, then
 * replaces or adds rows. initListTitle restyles the column-title row above the list.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.FundsGoldInfoAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ItemTradingDetailItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/** 交易明细 */
public class FundsGoldInfo extends Base {

	protected TopTitleBar titleBar;

	private ListView listView;
	private FundsGoldInfoAdapter adapter;
	private BaseRefreshLayout refreshView;

	/**
	 * Created on the first refresh with a limit of 20; its busy flag keeps requests from
	 * overlapping.
	 */
	private Entry entry;
	/**
	 * Records which gesture started the current load, so the matching spinner is stopped.
	 */
	private LoadWay loadWay = LoadWay.loading; // 加载方式

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funds_gold_info_layout);
		initTopBar();
		initListTitle();

		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
		adapter = new FundsGoldInfoAdapter(this);
		listView.setAdapter(adapter);
		setUpView();
	}

	private void setUpView() {
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
			public void onRefresh(BaseRefreshLayout basePullView) {
				loadWay = LoadWay.loading;
				initParameters();
			}

			public void onLoadMore(BaseRefreshLayout basePullView) {
				loadWay = LoadWay.more;
				uploadData();
			}
		});
		// Starts the first load without waiting for a user gesture.
		refreshView.autoRefresh();
	}

	private void initParameters() {
		// A request is already running, so only the spinner for this gesture stops.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null)
				entry = new Entry(20);
			else
				entry.refresh();
			uploadData();
		}
	}

	private void uploadData() {
		// While busy nothing happens here; the running request's onPostExecute later calls
		// loadComplete with whatever loadWay holds then.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				entry.oneMorePage();
				getGoldTrading();
			}
		}
	}

	private void getGoldTrading() {
		InternetUtil.startMyTask(
				new AsyncTask<Object, Object, Result>() {
					@Override
					protected void onPreExecute() {
						entry.setBusy(true);
					}

					@Override
					protected Result doInBackground(Object... params) {
						return NetAccess.getGoldTrading(UserUtils.loginUserId(),
								entry.toBasicNameValuePairs());
					}

					@Override
					protected void onPostExecute(Result result) {
						entry.setBusy(false);
						// The first page after a refresh clears old rows before the new ones are
						// added.
						if (entry.isFresh()) {
							entry.setFresh(false);
							adapter.clearItems();
						}
						loadComplete(loadWay);
						if (result.isDataSuccess()) {
							ArrayList<ItemTradingDetailItem> data = (ArrayList<ItemTradingDetailItem>) result
									.getData();
							adapter.addItems(data);
							// For example, with a limit of 20 and 7 rows returned, the pager is
							// marked as ended.
							if (entry.getLimit() > data.size())
								entry.setEnd(true);
						} else {
							// The failed page is asked for again by the next load.
							entry.setPage(entry.getPage() - 1);
						}
						// The server message is shown on both success and failure.
						showToast(result.getMsg());
					}
				});
	}

	private void initListTitle() {
		// Gives the column-title row the background colour and gray text.
		findViewById(R.id.funds_gold_info_item_bg).setBackgroundResource(
				R.color.yj_background);
		((TextView) findViewById(R.id.funds_gold_info_item_name))
				.setTextColor(getResources().getColor(R.color.yj_gray5));
		((TextView) findViewById(R.id.funds_gold_info_item_count))
				.setTextColor(getResources().getColor(R.color.yj_gray5));
		((TextView) findViewById(R.id.funds_gold_info_item_status))
				.setTextColor(getResources().getColor(R.color.yj_gray5));
		((TextView) findViewById(R.id.funds_gold_info_item_date))
				.setTextColor(getResources().getColor(R.color.yj_gray5));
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

	/**
	 * Only the left button has a case; a tap on the right button, though registered, does nothing.
	 */
	private View.OnClickListener titleBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_layout:
				FundsGoldInfo.this.finish();
				break;
			}
		}
	};

	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setLeftLayoutClickListener(titleBarListener);
		titleBar.setRightLayoutClickListener(titleBarListener);
	}

}
