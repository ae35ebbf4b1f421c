/*
 * Loads a list of events from NetAccess.getEvents() into a pull-to-refresh list and opens
 * EventsContents for a tapped row. The request runs in a background task started by a pull-down,
 * by the programmatic refresh at the end of onCreate, and by every onResume. A successful result
 * replaces the adapter's items. The list and adapter are built once in onCreate and shared by the
 * refresh callbacks and the click listener.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceEventsAdapter;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.net.NetAccess;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 活动
 */
public class EntranceEvents extends Base {
	//列表
	private ListView eventsList;
	//下拉刷新
	private PullToRefreshListView mPullToRefreshListView;
	//适配器
	private EntranceEventsAdapter eventsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_events);
		setTopTitle(R.string.Official_activities);//活动
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.events_list);
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				getString(R.string.zh_loading));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Without a connection the user is warned, but the request still runs, so
						// onPostExecute still collapses the refresh header.
						if (!InternetUtil.hasInternet()) {
							showToast(R.string.network_unavailable);
						}
						initNetData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (!InternetUtil.hasInternet()) {
							showToast(R.string.network_unavailable);
						}
					}
				});

		// 实际的ListView,可以通过pull Ref.getRefreshableView() 下的所有方法
		eventsList = mPullToRefreshListView.getRefreshableView();
		eventsAdapter = new EntranceEventsAdapter(this, getImageLoader(), initScreenW());
		eventsList.setAdapter(eventsAdapter);
		eventsList.setOnItemClickListener(itemClickListener);
		// Puts the list into the refreshing state, which calls the pull-down listener above and
		// starts the first load.
		mPullToRefreshListView.setRefreshing();//初始化数据
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads whenever the activity returns to the foreground, including straight after
		// onCreate.
		initNetData();
	}
	
	private void initNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {
				return NetAccess.getEvents();
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				// The header is collapsed whatever the outcome, so a failed request does not leave
				// the spinner showing.
				mPullToRefreshListView.onRefreshComplete(); 
				// On success the payload is cast to an ArrayList of EventsItem and replaces the
				// adapter's rows; otherwise the server message is shown and the old rows stay.
				if (result.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<EventsItem> data = (ArrayList<EventsItem>) result.getData();
					eventsAdapter.setItems(data);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The pull-to-refresh list keeps its loading header as row 0, so the tapped position
			// is one ahead of the adapter index: position 1 maps to item 0.
			EventsItem item = (EventsItem) eventsAdapter.getItem(position - 1);
            Intent intent = new Intent(EntranceEvents.this, EventsContents.class);
            // The whole EventsItem travels under the key "item", so it must be storable as an
            // Intent extra.
            intent.putExtra("item",item);
            startActivity(intent);
		}
	};
	
}
