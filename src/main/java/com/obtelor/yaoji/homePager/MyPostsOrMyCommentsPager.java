/*
 * Shows a paged list of either the logged-in user's own topics or the topics they commented on;
 * isShowPosts fixes the mode at construction. initUI creates only the adapter for that mode and
 * starts the first load. uploadData guards each page, and updateNetData fetches it in the
 * background, sending both the Entry page parameters and a dateline cursor taken from the last row
 * already shown. Entry holds the paging, busy, fresh and end state shared by these steps, and
 * slidingGestures tells hideRefresh which pull indicator to close. Tapping a row opens the topic
 * detail; in comments mode that detail is built from the comment's pid.
 */
package com.obtelor.yaoji.homePager;

import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.CommentsPagerAdapter;
import com.obtelor.yaoji.adapter.EntranceConcernsAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

/**
 * <pre>
 * 我的发帖和我的评论
 * </pre>
 */
public class MyPostsOrMyCommentsPager extends BasePager {
	
	/**
	 * 下来刷新(在后面刷新)、上拉刷新(在前面刷新)
	 */
	private PullToRefreshView refreshView;
	
	/**
	 * 列表
	 */
	private ListView listView;
	
	/**
	 * 我的发帖
	 */
	private EntranceConcernsAdapter postsAdapter;
	
	/**
	 * 我的评论
	 */
	private CommentsPagerAdapter commentsAdapter;
	
    /**
     * 初始化或修改分页参数
     */
    private Entry entry;
    
	/**
	 * 滑动方向, 默认为无滑动
	 */
	private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
	
	/**
	 * 是否显示我的发帖
	 */
	private boolean isShowPosts;
	
	/**
	 * Screen width passed to the posts adapter; comments mode does not use it.
	 */
	private int initScreenW;

	public MyPostsOrMyCommentsPager(Base activity, View container, String themeTitle, boolean isShowPosts, int initScreenW) {
		super(activity, container, themeTitle);
		this.isShowPosts = isShowPosts;
		this.initScreenW = initScreenW;
	}

	/**
	 * 刷新通知
	 */
	@Override
	public void refresh() {
		// Only the adapter for the current mode is created and the other stays null, hence both
		// checks.
		if (postsAdapter != null) {
			postsAdapter.notifyDataSetChanged();
		}
		
		if (commentsAdapter != null) {
			commentsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 右上角图标标记
	 */
	@Override
	public Integer getTag() {
		return null;
	}

	/**
	 * 取消监听
	 */
	@Override
	public void unregisterReceiver() {
	}

	@Override
	public void initUI() {
		progressBar = (ProgressBar) container.findViewById(R.id.home_theme_progress);
		refreshView= (PullToRefreshView) container.findViewById(R.id.posts_and_comments_pager_pull_fresh);
		refreshView.setOnFooterRefreshListener(onFooterRefresh);
		refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
		listView = (ListView) container.findViewById(R.id.posts_and_comments_pager_list_view);
		// The mode chooses the adapter and the click listener together, so each listener's getItem
		// cast matches the rows shown.
		if (isShowPosts) {
			postsAdapter = new EntranceConcernsAdapter(activity, activity.getImageLoader(), initScreenW);
			listView.setAdapter(postsAdapter);
			listView.setOnItemClickListener(topicItemListener);
		} else {
			commentsAdapter = new CommentsPagerAdapter(activity, activity.getImageLoader());
			listView.setAdapter(commentsAdapter);
			listView.setOnItemClickListener(commentListener);
		}
		initParameters();
	}
	
	/**
	 * Called on first show and on each header pull; restarts paging and requests the first page.
	 */
	private void initParameters() {
		if (entry == null) {
			entry = new Entry();
		}
		showProgressDialog();
		entry.refresh();
		uploadData();
	}
	
	/**
	 * 网络请求数据之前判断
	 */
	private void uploadData() {
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				hideRefresh(slidingGestures);
				activity.showToast(R.string.toast_last_page);
			} else {
				entry.oneMorePage();
				updateNetData();
			}
		}
	}
	
	/**
	 * 请求网络数据
	 */
	private void updateNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
			}
			
			@Override
			protected Result doInBackground(Object... params) {
				String uid = UserUtils.loginUserId();
				Result result = null;
				if (isShowPosts) {
					String dateline;
					// The first page sends the cursor "0"; later pages send the order_dateline of
					// the last row in the adapter. That row exists because a non-fresh request
					// only follows a successful first page, and a first page of 0 rows already
					// marks the end.
					if (entry.isFresh()) {
						dateline = "0";
					} else {
						dateline = ((HomeForumItemInfo) postsAdapter.getItem(postsAdapter.getCount() - 1)).getOrder_dateline(); 
					}
					result = NetAccess.getUserTopicList(uid, entry.toBasicNameValuePairs(), dateline);
				} else {
					String dateline;
					if (entry.isFresh()) {
						dateline = "0";
					} else {
						dateline = ((ForumCommentItem) commentsAdapter.getItem(commentsAdapter.getCount() - 1)).getOrder_dateline(); 
					}
					result = NetAccess.getUserCommentTopic(uid, entry.toBasicNameValuePairs(), dateline);
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				// When the first page returns, old rows are cleared even if it failed. fresh stays
				// set only on failure, so the next pull again sends the "0" cursor and clears the
				// list.
				if (entry.isFresh()) {
					hideProgressDialog();
					if (result.isDataSuccess()) {
						entry.setFresh(false);
					} else {
						// The first page failed, so the next request starts again from page one.
						entry.refresh();
					}
					if (isShowPosts) {
						postsAdapter.clearItems();
					} else {
						commentsAdapter.clearItems();
					}
				}
				
				hideRefresh(slidingGestures);
				
				if (result.isDataSuccess()) {
					if (isShowPosts) {
						ArrayList<HomeForumItemInfo> topicItems = (ArrayList<HomeForumItemInfo>) result.getData();
						postsAdapter.addItems(topicItems);
						// With a limit of 20, a reply of 15 topics sets end; a full 20 leaves more
						// pages possible.
						if (entry.getLimit() > topicItems.size()) {    // 最后一页数据
							entry.setEnd(true);
						}
					} else {
						ArrayList<ForumCommentItem> commentItems = (ArrayList<ForumCommentItem>) result.getData();
						commentsAdapter.addItems(commentItems);
						if (entry.getLimit() > commentItems.size()) {    // 最后一页数据
							entry.setEnd(true);
						}
					}
				} else {
					// On failure the rows already shown are kept, and only the server message is
					// reported.
					activity.showToast(result.getMsg());
				}
			}
		});
	}
	
	/**
	 * 是否显示下拉刷新、上拉刷新数据,根据下拉刷新、上拉刷新状态
	 * 
	 * @param slidingGestures 滑动方向
	 */
	private void hideRefresh(SlidingGestures slidingGestures) {
		// Closes the header indicator for SLIDING_UP, the footer indicator for SLIDING_DOWN, and
		// both for SLIDING_NOT; the field keeps its last value between loads.
		switch (slidingGestures) {
			case SLIDING_NOT:
				refreshView.onHeaderRefreshComplete();
				refreshView.onFooterRefreshComplete();
				break;
			case SLIDING_UP:	// 上拉刷新数据
				refreshView.onHeaderRefreshComplete();
				break;
			case SLIDING_DOWN:  // 下拉刷新数据
				refreshView.onFooterRefreshComplete();
				break;
		}
	}
	
	private AdapterView.OnItemClickListener topicItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Topic rows are already HomeForumItemInfo and are handed to the detail screen
			// unchanged.
			HomeForumItemInfo itemInfo = (HomeForumItemInfo) postsAdapter.getItem(position);
			activity.toTopicDetail(itemInfo);
		}
	};
	
	private AdapterView.OnItemClickListener commentListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ForumCommentItem commentItem = (ForumCommentItem) commentsAdapter.getItem(position);
			// Comment rows only carry the topic's pid and activity flag, so a minimal
			// HomeForumItemInfo is built from them. Integer.valueOf throws NumberFormatException
			// if pid is not a decimal integer.
			HomeForumItemInfo itemInfo = new HomeForumItemInfo(commentItem.getIs_activity());
			itemInfo.setId(Integer.valueOf(commentItem.getPid()));
			activity.toTopicDetail(itemInfo);
		}
	};
	
	
	private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
		
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// No network only produces a toast; the load below still runs.
			if (!InternetUtil.hasInternet()) {
				activity.showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_DOWN;
			// A footer pull appends the next page, with its cursor taken from the last row shown.
			uploadData();
		}
	};

	
	private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			if (!InternetUtil.hasInternet()) {
				activity.showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_UP;
			// A header pull restarts from the "0" cursor and clears the list when the reply
			// arrives.
			initParameters();
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are never consumed by this pager.
		return false;
	}
}
