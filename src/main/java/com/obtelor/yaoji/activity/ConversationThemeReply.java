/*
 * Shows new replies to the user's themes as a list, paged with pull-to-refresh and load-more. It
 * uses the same Entry busy, fresh and end flags as the praise list. Paging also sends a time
 * cursor: the order_dateline of the last row shown, or "0" on a refresh. Tapping a row opens
 * PostCommentReplyDetail with the reply item and its theme.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ThemeRelatedCommentsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo_ReplyItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

public class ConversationThemeReply extends Base {

	private BaseRefreshLayout refreshView;
	private ListView listView;
	private ThemeRelatedCommentsAdapter commentsAdapter;
	
	protected TopTitleBar titleBar;

	private Entry entry;
	/**
	 * Records which gesture started the current load, so loadComplete stops the right indicator.
	 */
	private LoadWay loadWay = LoadWay.loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refresh_base_list_d10_layout);
		initTopBar();
		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		listView = (ListView) findViewById(R.id.refresh_listview_divider10_item);
		
		// The adapter also gets the screen width and display metrics, which it uses to lay out
		// rows.
		commentsAdapter = new ThemeRelatedCommentsAdapter(this,getImageLoader(),initScreenW(),initMetrics());
		listView.setAdapter(commentsAdapter);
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
		refreshView.autoRefresh();
	}

	/**
	 * 初始化参数
	 */
	private void initParameters() {
		// While a request runs, a refresh only ends its indicator and leaves the paging state as
		// it is.
		if(entry != null && entry.isBusy()){
			loadComplete(loadWay);
		}else{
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
		// A load-more that arrives while busy does nothing here. The running request calls
		// loadComplete when it finishes.
		if(!entry.isBusy()){
			if(entry.isEnd()){
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			}else{
				// Advances the page before the background task builds its parameters.
				entry.oneMorePage();
				updateNetData();
			}
		}
	}
	
	private void updateNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			
			@Override
			protected void onPreExecute() {
				// Set before the background work starts, so any trigger in between is blocked.
				entry.setBusy(true);
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				// 刷新时传0，加载更多时以列表最后一条的时间为游标
				String order_dateline = "0";
				// When fresh, the cursor stays "0" even if rows are still shown, because those
				// rows are cleared once the result arrives. For example, with 20 rows loaded, a
				// load-more sends the order_dateline of row 20.
				if(!entry.isFresh() && commentsAdapter.getCount() > 0){
					ThemeDetailInfo_ReplyItem item = (ThemeDetailInfo_ReplyItem)commentsAdapter.getItem(commentsAdapter.getCount() - 1);
					order_dateline = item.getOrder_dateline();
				}
				// The request carries both the time cursor and the Entry paging parameters.
				return NetAccess.initConversationThemeReply(order_dateline,entry.toBasicNameValuePairs());
			}
			
			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				// After a refresh, the old rows are cleared only now, so they stay on screen while
				// the request is in flight.
				if(entry.isFresh()){
					hideProgressDialog();
					entry.setFresh(false);
					commentsAdapter.clearItems();
				}
				loadComplete(loadWay);
				// Only a successful result adds rows or can set the end flag. Otherwise the
				// indicator is stopped and nothing else changes.
				if(result.isDataSuccess()){
					ArrayList<ThemeDetailInfo_ReplyItem> items = (ArrayList<ThemeDetailInfo_ReplyItem>) result.getData();
					commentsAdapter.addItems(items);
					// A page with fewer items than the limit means no more pages. For example,
					// limit 10 and 4 items sets the end flag.
					if(entry.getLimit() > items.size()){
						entry.setEnd(true);
					}
				}
			}
		});
}
	
	private OnItemClickListener listItemListener = new OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ThemeDetailInfo_ReplyItem themeInfo = (ThemeDetailInfo_ReplyItem)commentsAdapter.getItem(position);
			Intent intent = new Intent(getThis(), PostCommentReplyDetail.class);
			intent.putExtra("themeInfo", themeInfo);
			// The reply item taken from the row is given the theme's post type before it is passed
			// on, so the row's own reply object is changed too.
			ForumCommentItem item = themeInfo.getReply();
			item.setPostType(themeInfo.isType());
			intent.putExtra("commentItem", item);
			// The new_reply extra tells the detail screen it was opened from this list of new
			// replies.
			intent.putExtra("new_reply", true);
			startActivity(intent);
		}
		
	};

	/**
	 * Builds the top bar with a fixed title and a back button that closes the screen.
	 */
	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setTitle("新评论");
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
	 * Stops whichever indicator belongs to the gesture passed in.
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
