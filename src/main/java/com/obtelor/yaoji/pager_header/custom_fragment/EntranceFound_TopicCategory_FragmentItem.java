/*
 * Loads one sort order of a category's posts into a paged list, with pull-to-refresh and
 * load-on-scroll. An Entry object holds the paging state (busy, fresh, end, page), and
 * initParameters and uploadData skip a new request while one is busy. Each request sends the last
 * item's order_dateline as a cursor. The response appends items, clears the list first when the
 * load was fresh, and marks the end when a page comes back short. Top items in the response go to
 * the callback given by the container, and getScrollableView hands the list to the container's
 * scrolling header.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceFoundTopicListAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.LoadingViewWay;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.ThemeBasicInfo_list;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pull.swipe_view.LoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class EntranceFound_TopicCategory_FragmentItem extends ScrollAbleFragment {


	/**
	 * Passes the values to the constructor and also stores all but the image loader and callback
	 * in arguments, which initView reads back when the page is re-created with the no-argument
	 * constructor.
	 */
	public static EntranceFound_TopicCategory_FragmentItem newInstance(TopicCat cat,
                                                                       SequenceMethod method, ImageLoader imageLoader,
                                                                       int screenW, float screenMetrics,
                                                                       Callback<ArrayList<ThemeDetailInfo>> end) {
        EntranceFound_TopicCategory_FragmentItem entranceFoundActivityListFragmentItem = new EntranceFound_TopicCategory_FragmentItem(
                cat, method, imageLoader, screenW, screenMetrics, end);
		Bundle args = new Bundle();
		args.putSerializable("cat", cat);
		args.putSerializable("method", method);
		args.putInt("screenW", screenW);
		args.putFloat("screenMetrics", screenMetrics);
		entranceFoundActivityListFragmentItem.setArguments(args);
		return entranceFoundActivityListFragmentItem;
	}

    public EntranceFound_TopicCategory_FragmentItem() {
	}

    public EntranceFound_TopicCategory_FragmentItem(SequenceMethod method) {
        this.method = method;
    }

    public EntranceFound_TopicCategory_FragmentItem(TopicCat cat,
                                                    SequenceMethod method, ImageLoader imageLoader, int screenW,
                                                    float screenMetrics, Callback<ArrayList<ThemeDetailInfo>> handerTopItem) {
        this.cat = cat;
        this.method = method;
        this.imageLoader = imageLoader;
        this.screenW = screenW;
		this.screenMetrics = screenMetrics;
		// e.g. 720 px at metrics 2.0 gives 720 - 40 = 680.
		this.pictureW = (int) (screenW - 20 * screenMetrics);
		this.handerTopItem = handerTopItem;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.swiperefresh_loadlistview_d10,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void fragmentBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	protected void initView() {
		// A page that the system re-created with the no-argument constructor takes its fields back
		// from the arguments set by newInstance. Its top-item callback stays null: its container
		// is replaced by a new one, whose own pages fill the header.
		if (cat == null && getArguments() != null) {
			cat = (TopicCat) getArguments().getSerializable("cat");
			method = (SequenceMethod) getArguments().getSerializable("method");
			screenW = getArguments().getInt("screenW");
			screenMetrics = getArguments().getFloat("screenMetrics");
			pictureW = (int) (screenW - 20 * screenMetrics);
			imageLoader = ImageLoader.getInstance();
		}
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(
				R.id.swiperefreshlayout);
		mListview = (LoadListView) getView().findViewById(R.id.refresh_list);
		// The adapter needs imageLoader and pictureW, so the constructor or the branch above must
		// set them before this line.
		adapter = new EntranceFoundTopicListAdapter(getActivity(), imageLoader,
				pictureW);
		mListview.setAdapter(adapter);
	}

	@Override
	protected void setUpView() {
		swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1,
				R.color.purple_1, R.color.purple);
		// Pull-to-refresh, like the container's onRefresh, restarts from the first page without
		// the progress dialog; only the first load below shows it.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initParameters(false);
			}
		});
		mListview.setOnLoadListener(new LoadListView.OnLoadListener() {
			@Override
			public void onLoad() {
				uploadData(false);
			}
		});
		mListview.setOnItemClickListener(itemClickListener);
		initParameters(true);
	}

	/**
	 * 初始化参数
	 */
	private void initParameters(boolean bar) {
		// A call made while a request is busy is dropped. The first call creates the Entry; later
		// calls reset it through refresh() and then load.
		if (entry == null || !entry.isBusy()) {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(bar);
		}
	}

	/**
	 * 获取数据
	 */
	private void uploadData(boolean bar) {
		// When entry reports the end, no request is sent and the footer shows complete. Otherwise
		// the footer shows loading, and the page counter advances before the request is built.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				loadComplete(LoadWay.complete);
			} else {
				loadComplete(LoadWay.loading);
				entry.oneMorePage();
				initTopicData(entry, bar);
			}
		}
	}

	private void initTopicData(final Entry entry, final boolean bar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				// Busy is set on the main thread before the background work starts, so further
				// calls to initParameters or uploadData skip until onPostExecute clears it.
				entry.setBusy(true);
				if (bar)
					showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				String dateline;
				// The first page, or an empty list, sends dateline "0". Later pages send the
				// order_dateline of the last loaded item as the cursor.
				if (entry.isFresh() || adapter.getCount() == 0) {
					dateline = "0";
				} else {
					int count = adapter.getCount();
					ThemeDetailInfo item = (ThemeDetailInfo) adapter
							.getItem(count - 1);
					dateline = item.getOrder_dateline();
				}
				// Requested by category id and this page's sort order, together with the Entry's
				// paging pairs and the cursor.
				return NetAccess.getThemeList_Topic(cat.getFid(),
						method, entry.toBasicNameValuePairs(), dateline);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				// Every response, success or failure, sets the footer back to MORE and clears
				// busy.
				loadComplete(LoadWay.more);
				if (bar)
					hideProgressDialog();
				entry.setBusy(false);
				// A fresh load clears the old items only when the reply arrives, so the list keeps
				// its old contents until then; this also happens when the request fails.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				if (result.isDataSuccess()) {
					ThemeBasicInfo_list data = (ThemeBasicInfo_list) result
							.getData();
					// Top items are passed on only when a callback was given, and the container
					// gives one only to its first page.
					if (data.getTop() != null && !data.getTop().isEmpty())
						if (handerTopItem != null) {
							handerTopItem.call(data.getTop());
						}
					if (data.getList() != null && !data.getList().isEmpty()) {
						adapter.addItems(data.getList());
					}
					// A missing list, or one shorter than the Entry's limit, marks the end. With a
					// limit of 20, a reply of 12 items sets end, and later uploadData calls stop
					// sending requests.
					if (data.getList() == null || data.getList().size() < entry.getLimit()) {
						entry.setEnd(true);
						loadComplete(LoadWay.end);
					}
				} else {
					loadComplete(LoadWay.complete);
				}
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Positions at or beyond the adapter's count are ignored, so a row that is not an
			// adapter item never reaches getItem.
			if (position < adapter.getCount()) {
				ThemeDetailInfo cat = (ThemeDetailInfo) adapter.getItem(position);
				toTopicDetail(cat);
			}
		}
	};

	private void loadComplete(LoadWay loadWay) {
		// Maps a load state to the list's footer. Every state except start and loading also stops
		// the swipe-refresh spinner.
		switch (loadWay) {
		case start:
			mListview.setLoading(LoadingViewWay.MORE);
			break;

		case loading:
			mListview.setLoading(LoadingViewWay.LOADING);
			break;

		case more:
			swipeRefreshLayout.setRefreshing(false);
			mListview.setLoading(LoadingViewWay.MORE);
			break;

		case end:
			swipeRefreshLayout.setRefreshing(false);
			mListview.setLoading(LoadingViewWay.END);
			break;

		case complete:
			swipeRefreshLayout.setRefreshing(false);
			mListview.setLoading(LoadingViewWay.COMPLETE);
			break;

		default:
			break;
		}
	}

	@Override
	public View getScrollableView() {
		return mListview;
	}

	@Override
	public void refreshData(Object data) {

	}

	@Override
	public void clean(Object data) {

	}

	@Override
	public void onRefresh() {
		initParameters(false);
	}

	@Override
	public void onLoadMore() {
		uploadData(false);
	}

	private TopicCat cat;
	private LoadListView mListview;
	private LoadWay way = LoadWay.start;

	private SwipeRefreshLayout swipeRefreshLayout;
	private Entry entry;
	private EntranceFoundTopicListAdapter adapter;

	private float screenMetrics;

	private int screenW;

	private ImageLoader imageLoader;

	private int pictureW;

	private SequenceMethod method;

	private Callback<ArrayList<ThemeDetailInfo>> handerTopItem;
}
