/*
 * Shows the logged-in user's follow relations as a paged list: either the users they follow or the
 * users following them, chosen by the pager's title resource. initUI wires the pull-to-refresh
 * view, the list and the adapter, then calls initParameters, which restarts paging. uploadData
 * guards each page request, and updateNetData fetches the page on a background task and fills the
 * adapter on the UI thread. The shared Entry carries page, busy, fresh and end state between these
 * steps, and slidingGestures records which refresh indicator to close. Tapping a row opens the
 * user's detail screen; tapping a relation button offers follow, unfollow or blacklist actions,
 * and each reloads the list from the start when its request returns.
 */
package com.obtelor.yaoji.homePager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.UserDetail;
import com.obtelor.yaoji.adapter.FansAndConcernsPagerAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

/**
 * 关注和粉丝列表
 */
public class MyFansPager extends BasePager {
	
	/**
	 * 下来刷新(在后面刷新)、上拉刷新(在前面刷新)
	 */
	private PullToRefreshView refreshView;
	
	/**
	 * 列表
	 */
	private ListView listView;
	
	/**
	 * 关注和粉丝列表适配器.
	 */
	private FansAndConcernsPagerAdapter adapter;
	
    /**
     * 初始化或修改分页参数
     */
    private Entry entry;
    
	/**
	 * 滑动方向, 默认为无滑动
	 */
	private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;

	/**
	 * Set when paging restarts while a request is running; the first page is then requested
	 * once that request finishes.
	 */
	private boolean refreshPending = false;

	/**
	 * title is a string resource id; getTitleRid() later uses it to select which list is loaded
	 * and which id a row maps to.
	 */
	public MyFansPager(Base activity, View container, int title) {
		super(activity, container, title);
	}

	/**
	 * 刷新通知
	 */
	@Override
	public void refresh() {
		// Only redraws the rows already held by the adapter; nothing is fetched again.
		adapter.notifyDataSetChanged();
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
		refreshView= (PullToRefreshView) container.findViewById(R.id.my_fans_pull_fresh);
		refreshView.setOnFooterRefreshListener(onFooterRefresh);
		refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
		listView = (ListView) container.findViewById(R.id.my_fans_list_view);
		adapter = new FansAndConcernsPagerAdapter(activity, activity.getImageLoader(), getTitleRid());
		listView.setAdapter(adapter);
		adapter.setRelationListener(statusListener);
		listView.setOnItemClickListener(itemClickListener);
		// The first load must come after adapter and refreshView are assigned, because the
		// request's completion writes to both.
		initParameters();
	}
	
	/**
	 * Restarts the list from the first page. It is called on first show, on a header pull, and
	 * after each relation action, so the shown statuses follow the server's reply.
	 */
	private void initParameters() {
		// Entry is created once and reused, so a task that is still running reads the same object
		// that later calls change.
		if (entry == null) {
			entry = new Entry();
		}
		showProgressDialog();
		// refresh() clears busy, so a running request is checked for first.
		if (entry.isBusy()) {
			// The running task's onPostExecute sees this flag and requests the first page itself,
			// so a second request is not started alongside it.
			refreshPending = true;
			return;
		}
		entry.refresh();
		uploadData();
	}
	
	/**
	 * 网络请求数据之前判断
	 */
	private void uploadData() {
		// While a request is in flight, a further pull is dropped and its indicator is left for
		// that request to close. At the end of the list, the indicator is closed at once and a
		// last-page toast is shown instead of a request.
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
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				// Marking busy here, on the UI thread before the background work starts, stops
				// uploadData from starting a second request.
				entry.setBusy(true);
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				String prof_id = UserUtils.loginUserId();
				com.obtelor.yaoji.net.Result result = null;
				// Only the two title ids shown pick an endpoint; any other title leaves result
				// null.
				switch (getTitleRid()) {
					case R.string.my_concerned:
						result = NetAccess.getConcernsList(prof_id, entry.toBasicNameValuePairs());
						break;
					case R.string.concerned_me_on:
						result = NetAccess.getFansList(prof_id, entry.toBasicNameValuePairs());
						break;
				}
				
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				// A restart asked for during this request wins: this page's result is discarded
				// and the first page is requested instead.
				if (refreshPending) {
					refreshPending = false;
					entry.refresh();
					uploadData();
					return;
				}
				// Old rows are cleared only when the first page returns, so the previous list
				// stays visible until new data arrives.
				if (entry.isFresh()) {
					hideProgressDialog();
					entry.setFresh(false);
					adapter.clearItems();
				}
				
				hideRefresh(slidingGestures);
				
				if (result.isDataSuccess()) {
					ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result.getData();
					adapter.addItems(data);
					// A page shorter than the limit marks the end. With a limit of 20, a reply of
					// 7 rows sets end; exactly 20 rows leave it open, and a later pull that
					// returns 0 rows ends it (20 > 0).
					if (entry.getLimit() > data.size()) {    // 最后一页数据
						entry.setEnd(true);
					}
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					activity.showToast(result.getMsg());
				}
			}
		});
	}
	
	
	/**
	 * Picks the other user's id in a row: the match id in the followed list and the uid in the
	 * fans list; any other title gives null. Used both to open the detail screen and for relation
	 * actions.
	 */
	private String currentId(ConcernsListItem relations) {
		String keyId = null;
		switch (getTitleRid()) {
			case R.string.my_concerned:
				keyId = relations.getMatch_id();
				break;
			case R.string.concerned_me_on:
				keyId = relations.getUid();
				break;
		}
		return keyId;
	}
	
	/**
	 * Shows the progress view, sends the follow request, toasts the server message whatever the
	 * outcome, and then reloads from the first page.
	 */
	private void addNetConcerns(final String match_id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.addConcerns(match_id);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				activity.showToast(result.getMsg());
				initParameters();
			}
		});
	}
	
	/**
	 * Same flow as addNetConcerns but removes the follow; the list is reloaded so the row's status
	 * button matches the server.
	 */
	private void removeConcerns(final String match_id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.removeConcerns(match_id);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				activity.showToast(result.getMsg());
				initParameters();
			}
		});
	}
	
	/**
	 * Blacklists the user on the server. Only when that succeeds is the user also added to the
	 * chat SDK's black list. The list is reloaded either way.
	 */
	private void addBlacklist(final String match_id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}
			
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.addBlacklist(match_id);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				activity.showToast(result.getMsg());
				
				if (result.isSuccess()) {
					try {
						// The chat username is derived by JabberUtil.toUsername; an
						// EaseMobException here is caught, so the reload below still runs.
						EMContactManager.getInstance().addUserToBlackList(JabberUtil.toUsername(match_id),true);
					} catch (EaseMobException e) {}
				}
				
				initParameters();
			}
		});
	}
	
	/**
	 * 是否显示下拉刷新、上拉刷新数据,根据下拉刷新、上拉刷新状态
	 * 
	 * @param slidingGestures 滑动方向
	 */
	private void hideRefresh(SlidingGestures slidingGestures) {
		// Closes only the indicator that matches the last gesture: SLIDING_NOT closes both, a
		// header pull (SLIDING_UP) the header, and a footer pull (SLIDING_DOWN) the footer. The
		// field keeps its last value, so a reload started by a relation action closes whichever
		// indicator the last pull used.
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
	
	/**
	 * Opens the user detail screen for the tapped row, passing the id chosen by currentId as
	 * authorId.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ConcernsListItem data = (ConcernsListItem) adapter.getItem(position);
			Intent intent = new Intent(activity, UserDetail.class);
			intent.putExtra("authorId", currentId(data));
			activity.startActivity(intent); 
		}
	};

	private View.OnClickListener statusListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The adapter's relation button must carry its ConcernsListItem as the view tag;
			// otherwise this cast throws ClassCastException.
			final ConcernsListItem relations = (ConcernsListItem) v.getTag();
			// Each status opens a dialog with its own buttons; only the button ids listed act, and
			// any other choice closes it without a request.
			switch (relations.getStatus()) {
				case CONCERNED_ME_ON:    // 关注我
					// Someone who follows me can be followed back after confirming with the sure
					// button.
					DialogUtil.dialogMoreButtons(activity, Config.addFansTips(), new Callback<DialogButtonItem>() {

						@Override
						public void call(DialogButtonItem... data) {
							DialogButtonItem buttonItem = data[0];
							switch (buttonItem.getRid()) {
								case R.string.sure:
									addNetConcerns(currentId(relations));
									break;
								default:
									break;
							}
						}
					});
					
					break;
				case MY_CONCERNED: // 我＋关注
					DialogUtil.dialogMoreButtons(activity, Config.updateFansTips(), new Callback<DialogButtonItem>() {

						@Override
						public void call(DialogButtonItem... data) {
							DialogButtonItem buttonItem = data[0];
							switch (buttonItem.getRid()) {
								case R.string.cancel_concerned:
									removeConcerns(currentId(relations));
									break;
								case R.string.add_blacklist:
									addBlacklist(currentId(relations));
									break;
								default:
									break;
							}
						}
					});
					break;
				case MUTUALLY_CONCERN: // 相互关注
					// For a mutual follow, confirming removes my follow of that user.
					DialogUtil.dialogMoreButtons(activity, Config.deleteFansTips(), new Callback<DialogButtonItem>() {

						@Override
						public void call(DialogButtonItem... data) {
							DialogButtonItem buttonItem = data[0];
							switch (buttonItem.getRid()) {
								case R.string.sure:
									removeConcerns(currentId(relations));
									break;
								default:
									break;
							}
						}
					});
					break;
				default:
					break;
			}
		}
	};
	
	private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
		
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// No network only produces a toast; the request below is still attempted.
			if (!InternetUtil.hasInternet()) {
				activity.showToast(R.string.network_unavailable);
			}
			// A footer pull appends the next page without clearing existing rows.
			slidingGestures = SlidingGestures.SLIDING_DOWN;
			uploadData();
		}
	};

	
	private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			if (!InternetUtil.hasInternet()) {
				activity.showToast(R.string.network_unavailable);
			}
			// A header pull clears and reloads from the first page through initParameters.
			slidingGestures = SlidingGestures.SLIDING_UP;
			initParameters();
		}
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key events are never consumed by this pager.
		return false;
	}
}
