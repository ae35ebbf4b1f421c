/*
 * Shows the logged-in user's list of praise items, paged, with pull-to-refresh and load-more. A
 * refresh creates or resets the shared Entry paging state; a load-more reuses it. Both paths go
 * through uploadData, which advances the page and starts one background request. The Entry busy
 * flag keeps requests from overlapping. Its fresh flag makes the result handler clear the old rows
 * before adding new ones, and its end flag stops further paging. The loadWay field remembers which
 * gesture started the load, so loadComplete can stop the matching indicator.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ConversationThemePraiseAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ThemeBasicInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo_PraiseItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ConversationThemePraise extends Base {

	private BaseRefreshLayout refreshView;
	private ListView listView;
	private ConversationThemePraiseAdapter praiseAdapter;
	
	protected TopTitleBar titleBar;

	private Entry entry;
	/**
	 * Its starting value matches a refresh, which is how the first load is started.
	 */
	private LoadWay loadWay = LoadWay.loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_base_list_d1_layout);
		initTopBar();
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.refresh_listview_divider1_item);
		
		// The adapter is attached before setUpView, because the automatic refresh started there
		// loads rows into it.
		praiseAdapter = new ConversationThemePraiseAdapter(this,getImageLoader());
		listView.setAdapter(praiseAdapter);
		setUpView();
	}
	
	/**
	 * 设置界面
	 */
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
		// Starts the first load with no pull from the user.
		refreshView.autoRefresh();
	}

	/**
	 * 初始化参数
	 */
	private void initParameters() {
		// While a request is running, a refresh only stops its indicator. Entry is left alone so
		// the page of the running request is not reset.
		if(entry != null && entry.isBusy()){
			loadComplete(loadWay);
		}else{
			// The first refresh creates the paging state, and later refreshes reset the existing
			// one.
			if(entry == null){
				entry = new Entry();
			}else {
				entry.refresh();
			}
			uploadData();
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void uploadData() {
		// A load-more that arrives while busy is dropped here. The running request's onPostExecute
		// still calls loadComplete, using whatever loadWay holds by then.
		if(!entry.isBusy()){
			// Once a short page has set the end flag, no request is sent: the indicator stops and
			// the last-page toast is shown.
			if(entry.isEnd()){
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			}else{
				// The page is advanced before the request parameters are built. The failure branch
				// steps it back by one.
				entry.oneMorePage();
				updateNetData();
			}
		}
	}
	
	private void updateNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before the background work starts, so any refresh or
				// load-more in between sees busy.
				entry.setBusy(true);
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.initAccountPraiseList(UserUtils.loginUserId(),entry.toBasicNameValuePairs());
			}
			
			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				// The old rows stay visible until the result arrives. After a refresh they are
				// cleared whether or not the request succeeded.
				if(entry.isFresh()){
					hideProgressDialog();
					entry.setFresh(false);
					praiseAdapter.clearItems();
				}
				loadComplete(loadWay);
				if(result.isDataSuccess()){
					ArrayList<ThemeDetailInfo_PraiseItem> items = (ArrayList<ThemeDetailInfo_PraiseItem>) result.getData();
					praiseAdapter.addItems(items);
					// A page shorter than the limit marks the end. For example, with limit 10, a
					// page of 7 items ends paging. A full page of 10 does not, so the next load
					// may return 0 items and only then set the end flag.
					if(entry.getLimit() > items.size()){
						entry.setEnd(true);
					}
				}else{
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}
			}
		});
}
	
	private OnItemClickListener listItemListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ThemeDetailInfo_PraiseItem item = (ThemeDetailInfo_PraiseItem)praiseAdapter.getItem(position);
			new ThemeBasicInfo(item.getType(), item.getId().intValue());
			// Opens the detail screen for the tapped praise item.
			toTopicDetail(item);
		}
		
	};

	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setTitle("新点赞");
		titleBar.setLeftLayoutClickListener(titleBarListener);
	}

	private OnClickListener titleBarListener = new OnClickListener() {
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

	/**
	 * Stops the refresh indicator or the load-more indicator, whichever matches the gesture that
	 * started the load.
	 */
	private void loadComplete(LoadWay loadWay_) {
		switch (loadWay_) {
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
