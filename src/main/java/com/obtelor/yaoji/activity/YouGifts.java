/*
 * Lists, page by page, the gifts of the user given by the author_id extra, with pull-down to
 * reload and pull-up to load more. Entry holds the paging state. initParameters resets it and
 * shows a progress dialog, uploadData moves to the next page unless a request is running or the
 * end was reached, and initGiftsData fetches that page on a background task. slidingGestures
 * records which pull started a load, so hideRefresh stops only that indicator. Tapping an avatar
 * opens that user's detail screen.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.YouGiftsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.net.NetAccess;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

public class YouGifts extends Base {

	private ListView listView;

	private Entry entry;

	private PullToRefreshView refreshView;

	private String userID;

	private YouGiftsAdapter giftsAdapter;

	/**
	 * Starts as SLIDING_NOT, so completing the first load stops both indicators.
	 */
	private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.you_gifts_layout);
		userID = getIntent().getStringExtra("author_id");
		setTopBack(buttonListener);
		setTopTitle(R.string.you_gifts);
		refreshView = (PullToRefreshView)findViewById(R.id.you_gifts_pull_fresh);
		refreshView.setOnFooterRefreshListener(onFooterRefresh);
		refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
		listView = (ListView) findViewById(R.id.you_gifts_list);
		giftsAdapter = new YouGiftsAdapter(this, getImageLoader());
		giftsAdapter.setAvatarListener(avatarListener);
		listView.setAdapter(giftsAdapter);
		initParameters();
	}


	private void initParameters(){
		if(entry == null){
			entry = new Entry();
		}
		showProgressDialog(R.string.loading, false, null);
		entry.refresh();
		uploadData();
	}


	private void uploadData(){
		// While a request is running, the call does nothing.
		if(!entry.isBusy()){
			if(entry.isEnd()){
				hideRefresh(slidingGestures);
				showToast(R.string.toast_last_page);
			} else {
				// The page advances before the request is made, and a failed response rolls it
				// back.
				entry.oneMorePage();
				initGiftsData();
			}
		}
	}


	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GiftsItem item = (GiftsItem)v.getTag();
			Intent intent = new Intent(YouGifts.this, UserDetail.class);
			intent.putExtra("authorId", item.getUid());
			startActivity(intent);
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				YouGifts.this.finish();
				break;

			default:
				break;
			}
		}
	};

	private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// The toast only warns; the load is still attempted.
			if(!InternetUtil.hasInternet()){
				showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_DOWN;
			uploadData();
		}
	};

	private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView
			.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(final PullToRefreshView view) {
			if(!InternetUtil.hasInternet()){
				showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_UP;
			initParameters();
		}
	};

	private void initGiftsData(){
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
			}
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.getUserGifts(userID, entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				// On a fresh load the old items stay visible until this response arrives, and are
				// cleared just before the new page is added.
				if(entry.isFresh()){
					hideProgressDialog();
					entry.setFresh(false);
					giftsAdapter.clearItems();
				}
				hideRefresh(slidingGestures);
				if(result.isDataSuccess()){
					ArrayList<GiftsItem> data = (ArrayList<GiftsItem>)result.getData();
					giftsAdapter.addItems(data);
					// A page shorter than the limit marks the end: with limit 10, 7 items ends the
					// list, but 10 items means one more request is made.
					if(entry.getLimit() > data.size()){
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
	 * SLIDING_NOT stops both indicators; the other two stop only the one that was pulled.
	 */
	private void hideRefresh(SlidingGestures gestures){
		switch (gestures) {
			case SLIDING_NOT:
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				break;
			case SLIDING_UP:
				refreshView.onHeaderRefreshComplete();
				break;
			case SLIDING_DOWN:
				refreshView.onFooterRefreshComplete();
				break;
			default:
				break;
		}
	}

}
