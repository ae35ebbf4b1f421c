/*
 * Shows a paged grid of themes for one HomeCatTheme, fetched with NetAccess.initHomeTheme and
 * appended through HomePagerGridAdapter. A pull-down goes through initParameters, which resets
 * paging, and a pull-up through uploadData. Both end in the AsyncTask in initCatData, whose result
 * updates the adapter and the Entry paging state. Requests carry both the Entry values and a
 * dateline cursor taken from the last grid item. initUI must run first because it creates the
 * adapter and starts the first load; a tap opens the topic detail unless the activity reports that
 * an app update is needed.
 */
package com.obtelor.yaoji.pager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.HomePagerGridAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.HomeCatTheme;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class HomePagerTheme extends BasePager {
	private BaseRefreshLayout refreshView;
	private GridView gridView;
	private HomePagerGridAdapter gridAdapter;
	private Entry entry;
	private LoadWay loadWay = LoadWay.loading;
	private HomeCatTheme indexCat;
	private ImageLoader imageLoader;
	private int screenW;
	private float screenMetrics;
	private int pictureH;

	public HomePagerTheme(Base activity, View container, HomeCatTheme indexCat) {
		super(activity, container);
		this.indexCat = indexCat;
		imageLoader = activity.getImageLoader();
		screenW = activity.initScreenW();
		screenMetrics = activity.initMetrics();
		// Cell height at a 4:3 height-to-width ratio: at 1080 px and density 3 the column width is
		// 487.5, giving a height of 650.
		pictureH = (int) (((screenW - 15 * screenMetrics) / 2f - 10 * screenMetrics) * 4 / 3);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void refresh() {
		gridAdapter.notifyDataSetChanged();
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
	public Integer getTag() {
		return null;
	}

	@Override
	public void initUI() {
		refreshView = (BaseRefreshLayout) container
				.findViewById(R.id.refresh_view);
		gridView = (GridView) container.findViewById(R.id.home_theme_grid);
		gridAdapter = new HomePagerGridAdapter(getActivity(), indexCat,
				imageLoader, pictureH);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(gridItemListener);
		setUpView();
	}

	private OnItemClickListener gridItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// While an update is required, taps only show the update tip.
			if(activity.isUpdateApp()) {
				activity.showToast(R.string.update_app_version_tips);
				return;
			}
			ThemeDetailInfo itemInfo = (ThemeDetailInfo) gridAdapter
					.getItem(position);
				activity.toTopicDetail(itemInfo);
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
		initParameters(true);
	}

	private void initParameters(boolean showBar) {
		// A pull-down during a running request only stops the animation.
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

	private void uploadData(boolean showBar) {
		if (!entry.isBusy()) {
			// At the end of the list no request is made; the pull-up is finished and the last-page
			// toast is shown.
			if (entry.isEnd()) {
				loadComplete(loadWay);
				activity.showToast(R.string.toast_last_page);
			} else {
				entry.oneMorePage();
				initCatData(showBar);
			}
		}
	}

	private void initCatData(final boolean showBar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
				if (showBar) {
					showProgressDialog();
				}
			}

			@Override
			protected Result doInBackground(Object... params) {
				String dateline;
				// The first page sends cursor "0"; later pages send the order_dateline of the last
				// item already in the grid.
				if (entry.isFresh()) {
					dateline = "0";
				} else {
					dateline = ((ThemeDetailInfo) gridAdapter.getItem(gridAdapter
							.getCount() - 1)).getOrder_dateline();
				}
				return NetAccess.initHomeTheme(indexCat, entry.toBasicNameValuePairs(), dateline);
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				if (showBar) {
					hideProgressDialog();
				}
				// Old cells are cleared only when the new reply arrives, so they stay visible
				// during a pull-down.
				if (entry.isFresh()) {
					entry.setFresh(false);
					gridAdapter.clearItems();
				}
				if (result.isDataSuccess()) {
					ArrayList<ThemeDetailInfo> data = (ArrayList<ThemeDetailInfo>) result
							.getData();
					gridAdapter.addItems(data);
					// Fewer rows than the limit ends paging: with a limit of 20 and 12 rows
					// returned, the end flag is set.
					if (entry.getLimit() > data.size()) {
						entry.setEnd(true);
					}
				} else {
					// If the grid is still empty after a failure, the next gesture starts over
					// from a new Entry.
					if(gridAdapter.getCount()==0) entry= new Entry(); // reset
					activity.showToast(result.getMsg());
				}
				loadComplete(loadWay);
			}
		});
	}

	private void loadComplete(LoadWay loadWay) {
		// Does nothing if initUI has not yet bound refreshView.
		if(refreshView!=null) {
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

	@Override
	public void unregisterReceiver() {
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
