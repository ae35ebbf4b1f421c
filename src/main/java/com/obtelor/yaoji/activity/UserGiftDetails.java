/*
 * Shows a paged list of gifts for the user id passed in the intent, filled by pull-to-refresh and
 * pull-up load-more. Both gestures set the shared loadWay field and go through the Entry object,
 * which carries page, busy, end and fresh state between initParameters, uploadData and the
 * background request in initGiftsData. When a request completes, loadComplete stops whichever
 * animation loadWay names, and the rows are added to the adapter, replacing the old ones after a
 * refresh.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.GiftDetailsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class UserGiftDetails extends Base {

	protected TopTitleBar titleBar;
	private BaseRefreshLayout refreshView;
	private ListView listView;
	private GiftDetailsAdapter adapter;
	private LoadWay loadWay = LoadWay.loading;
	private String userId;
	/**
	 * Taken from the intent's is_me extra, false if absent, and passed on to the adapter.
	 */
	private boolean isMe;
	private Entry entry;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_base_list_d1_layout);
		userId=getIntent().getStringExtra("user_id");
		isMe=getIntent().getBooleanExtra("is_me", false);
		initTopBar();
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
		adapter = new GiftDetailsAdapter(this, getImageLoader(), isMe);
		adapter.setAvatarListener(avatarListener);
		listView.setAdapter(adapter);
		setUpView();
	}

	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The clicked view's tag must hold the GiftsItem for its row, and that item's uid
			// selects the profile to open.
			GiftsItem item = (GiftsItem) view.getTag();
			CommonTool.toUserInfoActivity(UserGiftDetails.this, item.getUid(), 0);
		}
	};

	/**
	 * <p>Title: setUpView</p>
	 * <p>Description: 上啦刷新加载更多</p>
	 */
	private void setUpView() {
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
		refreshView.autoRefresh();
	}
	/**
	 * <p>
	 * Title: initParameters
	 * </p>
	 * <p>
	 * Description: 初始化刷新传递参数
	 * </p>
	 */
	private void initParameters() {
		// While a request is running, a refresh only stops the pull animation and does not start a
		// second request.
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			// The first refresh creates the paging state; later ones call refresh() on it before
			// loading again.
			if (entry == null) {
				entry = new Entry();
			} 
			else {
				entry.refresh();
			}
			uploadData();
		}
	}
	/**
	 * <p>Title: uploadData</p>
	 * <p>Description: 加载更多</p>
	 */
	private void uploadData() {
		// entry must already exist here, since initParameters creates it on a refresh; a load-more
		// while a request is running does nothing.
		if (entry.isBusy()) {
		} 
		else {
			// Once a short page has marked the end, further load-more gestures only stop the
			// animation and show the last-page toast.
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before the request is sent, which is why a failed request
				// steps it back.
				entry.oneMorePage();
				initGiftsData();
			}
		}
	}
	
	/**
	 * <p>
	 * Title: initGiftsData
	 * </p>
	 * <p>
	 * Description: 请求数据
	 * </p>
	 */
	private void initGiftsData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				// The busy flag spans the whole request and is cleared first in onPostExecute, so
				// the checks in initParameters and uploadData can see it.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.getUserGifts(userId, entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				// loadWay is read when the request ends, so the animation that stops belongs to
				// the most recent gesture.
				loadComplete(loadWay);
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				if (result.isDataSuccess()) {
					ArrayList<GiftsItem> data = (ArrayList<GiftsItem>) result
							.getData();
					adapter.addItems(data);
					// A page shorter than the limit means there is no more data: with a limit of
					// 10, receiving 7 items sets the end flag.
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
	 * <p>
	 * Title: loadComplete
	 * </p>
	 * <p>
	 * Description: 判断上拉下拉操作进行
	 * </p>
	 * 
	 * @param loadWay
	 *            请求方式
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

	/**
	 * @Title: initTopBar
	 * @Description: 顶部TopBar初始化
	 */
	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setTitle("新礼物");
		titleBar.setLeftLayoutClickListener(titleBarListener);
		titleBar.setRightLayoutClickListener(titleBarListener);
	}

	private View.OnClickListener titleBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.left_layout:
					finish();
					break;
				case R.id.right_layout:
					break;
			}
		}
	};
}
