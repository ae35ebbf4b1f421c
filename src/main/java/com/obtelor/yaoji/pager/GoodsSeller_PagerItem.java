/*
 * Shows one seller goods list in a pull-to-refresh ListView, fetched page by page from
 * NetAccess.initSellerGoodsList for the GoodsSellerStatus given to the constructor. initUI must
 * run before the other calls, because it creates the adapter and then starts the first load. A
 * pull-down goes through initParameters and a pull-up through uploadData, and both end in the
 * AsyncTask in initCatData. One Entry holds the paging state these steps share, and its busy flag
 * stops a second request while one runs. Item taps open a screen chosen by the status, and
 * reloadData, addItem and remove change the list in place.
 */
package com.obtelor.yaoji.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.GoodsOrderDetails_Seller;
import com.obtelor.yaoji.activity.ItemGoodsDetailActivity;
import com.obtelor.yaoji.adapter.GoodsSellerPagerAdapter;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.GoodsSellerStatus;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 物品信息 卖家 --> 待处理 -->已完成
 * 
 */
public class GoodsSeller_PagerItem extends BasePager {
	/**
	 * Chooses which pull animation loadComplete finishes; each listener callback sets it just
	 * before it starts a load.
	 */
	private LoadWay loadWay = LoadWay.loading;
	private GoodsSellerPagerAdapter adapter;
	private ListView mListView;
	private BaseRefreshLayout refreshView;
	private Entry entry;
	private ImageLoader imageLoader;
	private int pictureWidth;
	/**
	 * Selects both the server list that is requested and the screen that an item tap opens.
	 */
	private GoodsSellerStatus sellerStatus;

	public GoodsSeller_PagerItem(Base activity, View container,
			GoodsSellerStatus sellerStatus) {
		super(activity, container);
		this.sellerStatus = sellerStatus;
		imageLoader = activity.getImageLoader();
		// Item picture width in pixels is the screen width less 20 density units; for example,
		// 1080 px at density 3 gives 1080 - 60 = 1020.
		pictureWidth = (int) (activity.initScreenW() - 20
				* activity.initMetrics());
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void reloadData(Object object) {
		ConcernsGoodsItem item = (ConcernsGoodsItem) object;
		// The adapter exists only after initUI, so edits that arrive earlier are dropped.
		if (adapter != null) {
			adapter.updateItem(item);
		}
	}

	@Override
	public void addItem(Object object) {
		ConcernsGoodsItem item = (ConcernsGoodsItem) object;
		if (adapter != null) {
			adapter.addItem(item);
		}
	}

	@Override
	public void remove(Object object) {
		ConcernsGoodsItem item = (ConcernsGoodsItem) object;
		if (adapter != null) {
			adapter.removeItem(item);
		}
	}

	@Override
	public void initUI() {
		refreshView = (BaseRefreshLayout) container
				.findViewById(R.id.base_refresh_view);
		mListView = (ListView) container
				.findViewById(R.id.base_refresh_list_divider10_view);
		adapter = new GoodsSellerPagerAdapter(getActivity(), imageLoader,
				pictureWidth);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemListener);
		setUpView();
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ConcernsGoodsItem itemInfo = (ConcernsGoodsItem) adapter
					.getItem(position);
			// in_sale items open the goods detail with a SaleStatus wrapper in the "intent" extra;
			// pending and complete items open the seller order details with the bare item in the
			// "item" extra.
			switch (sellerStatus) {
			case in_sale:// 在售
				IntentDataMethod<SaleStatus, ConcernsGoodsItem> method = new IntentDataMethod<SaleStatus, ConcernsGoodsItem>(
						SaleStatus.in_sale, itemInfo);
				Intent intent = new Intent(getActivity(),
						ItemGoodsDetailActivity.class);
				intent.putExtra("intent", method);
				getActivity().startActivity(intent);
				break;
			case pending:
			case complete:
				Intent orderIntent = new Intent(getActivity(),
						GoodsOrderDetails_Seller.class);
				orderIntent.putExtra("item", itemInfo);
				getActivity().startActivity(new Intent(orderIntent));
				break;
				default:
					break;
			}
		}
	};

	private void setUpView() {
		refreshView
				.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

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
		System.out
				.println("error_refresh-----------theme_-----------autoRefresh");
		// Only this first load shows a progress dialog; later pull gestures rely on the layout's
		// own indicator.
		initParameters(true);
	}

	private void initParameters(boolean showBar) {
		// A pull-down during a running request only stops the animation, so no second request
		// starts.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			// The first call creates the paging state, and later pull-downs reset the same Entry
			// with refresh() before loading again.
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(showBar);
		}
	}

	private void uploadData(boolean showBar) {
		// A pull-up while busy does nothing; at the end of the list it stops the animation and
		// shows the last-page toast instead of asking the server.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				loadComplete(loadWay);
				activity.showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before the task starts, so the values read in
				// doInBackground already include it.
				entry.oneMorePage();
				initCatData(showBar);
			}
		}
	}

	private void initCatData(final boolean showBar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				// This is set on the UI thread before the background work, so a second gesture
				// sees the entry as busy at once.
				entry.setBusy(true);
				if (showBar) {
					getActivity().showProgressDialog(R.string.loading, true,
							null);
				}
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.initSellerGoodsList(sellerStatus,
						entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				if (showBar) {
					getActivity().hideProgressDialog();
				}
				// After a pull-down the old rows are cleared only when the reply arrives, so the
				// list stays visible while loading; a failed reply resets the entry again.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
					if (result.isFailed()) {
						entry.refresh();
					}
				}
				if (result.isDataSuccess()) {
					ArrayList<ConcernsGoodsItem> data = (ArrayList<ConcernsGoodsItem>) result
							.getData();
					adapter.addItems(data);
					// A short page marks the end: with a limit of 10 and 7 rows returned, the next
					// pull-up shows the last-page toast without a request.
					if (entry.getLimit() > data.size()) {
						entry.setEnd(true);
					}
				} else {
					// A failed later page is asked for again by the next load; a failed first page
					// was reset above.
					if (!entry.isFresh()) {
						entry.setPage(entry.getPage() - 1);
					}
					activity.showToast(result.getMsg());
				}
				// This runs on success and on failure, so the pull animation stops either way.
				loadComplete(loadWay);
			}
		});
	}

	/**
	 * Finishes the animation that matches the gesture: loading for a pull-down, more for a
	 * pull-up.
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

	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void unregisterReceiver() {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
