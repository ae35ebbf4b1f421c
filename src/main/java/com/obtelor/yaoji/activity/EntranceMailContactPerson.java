/*
 * Shows the user's mutual-follow contacts as a paged list loaded from the server, with a username
 * search, pull-to-refresh paging, tap-to-chat and unfollow. All loads go through the shared Entry
 * paging state: initParameters resets it and asks for the first page, uploadData advances a page,
 * and initNetData runs the request off the UI thread and merges the result into the adapter. The
 * slidingGestures field records which pull started a load, so the matching refresh indicator can
 * be closed. The isSearch field decides whether the input text filters the request.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceMailContactPersonAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

import org.apache.http.message.BasicNameValuePair;

/**
 * 人脉
 */
public class EntranceMailContactPerson extends Base {
	/**输入框*/
	private EditText input;
	/**搜索*/
	private ImageView search;
	/**列表*/
	private ListView listView;
	/**列表适配器*/
	private EntranceMailContactPersonAdapter adapter;
	/**下拉刷新*/
	private PullToRefreshView refreshView;
	/**页面处理*/
	private Entry entry;
	/**手势*/
	private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
	/**是否搜索*/
	private boolean isSearch = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_mail_contact_person);
		setTopBack(buttonListener);
		setTopTitle(R.string.contact_person);//人脉
		setTopRight(R.string.blacklist, buttonListener);//黑名单
		
		refreshView = (PullToRefreshView) findViewById(R.id.contact_person_pull_fresh);
		refreshView.setOnFooterRefreshListener(onFooterRefresh);
		refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
		input = (EditText) findViewById(R.id.contact_person_input);
		search = (ImageView) findViewById(R.id.contact_person_search);
		listView = (ListView) findViewById(R.id.contact_person_list);
		adapter = new EntranceMailContactPersonAdapter(this, getImageLoader());
		adapter.setMutualConcernListener(mutualConcernListener);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listListener);
		search.setOnClickListener(buttonListener);
		// Runs last because the first load uses the adapter and refreshView assigned above.
		initParameters();
	}
	
	/**
	 * 初始化参数
	 */
	private void initParameters() {
		if (entry == null) {
			entry = new Entry();
		}
		// The dialog is hidden only in the fresh branch of onPostExecute, so every reset that
		// shows it must also reach that branch.
		showProgressDialog(R.string.loading, false, null);
		entry.refresh();
		uploadData();
	}
	
	/**
	 * 加载下一页
	 */
	private void uploadData() {
		// While a request is in flight, further pulls or calls here do nothing, so pages cannot be
		// requested twice at once.
		if (!entry.isBusy()) {
			if (entry.isEnd()) {
				hideRefresh(slidingGestures);
				showToast(R.string.toast_last_page);
			} else {
				// The page number moves forward before the request; the failure branch in
				// onPostExecute moves it back.
				entry.oneMorePage();
				initNetData(isSearch);
			}
		}
	}
	
	/**
	 * 获取互相关注列表，true搜索
	 * @param search 
	 */
	private void initNetData(final boolean search) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the busy flag is set before any
				// later call to uploadData can check it.
				entry.setBusy(true);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {
				List<BasicNameValuePair> basicNameValuePairs = entry.toBasicNameValuePairs();
				String username = input.getText().toString();
				// The name filter is sent only in search mode. After the back key leaves search,
				// leftover text cannot filter the list because the input is also cleared there.
				if (!StringUtils.isEmpty(username)&&search) {
					basicNameValuePairs.add(new BasicNameValuePair("username", username));
				}
				return NetAccess.getMutualConcern(basicNameValuePairs);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				// A fresh load replaces the list instead of appending, so a refresh or a new
				// search starts from an empty adapter.
				if (entry.isFresh()){
					hideProgressDialog();
					entry.setFresh(false);
					adapter.clearItems();
				}
				hideRefresh(slidingGestures);
				if (result.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result.getData();
					adapter.addItems(data);
					// A page shorter than the limit marks the end. For example, with a limit of 20
					// and 13 items returned, isEnd becomes true and the next footer pull shows the
					// last-page toast instead of loading.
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
	 * 取消关注
	 * @param match_id 关注的ID
	 */
	private void removeConcerns(final String match_id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {
				return NetAccess.removeConcerns(match_id);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				// Reloads from the first page whatever the outcome, so the list matches the server
				// after an unfollow attempt, then shows the server's message.
				initParameters();
				showToast(result.getMsg());
			}
		});
	}
	/**----------------------------------------------下拉刷新----------------------------------------------*/
	/**
	 * 下拉刷新收回
	 */
	private void hideRefresh(SlidingGestures slidingGestures) {
		// SLIDING_UP is set by the header pull and SLIDING_DOWN by the footer pull, so each case
		// closes only the indicator that was opened. SLIDING_NOT, the initial value, closes both.
		switch (slidingGestures) {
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
	
	private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// A missing connection only produces a warning; the load below still runs and its
			// failure path reports the error.
			if (!InternetUtil.hasInternet()){
				showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_DOWN;
			uploadData();
		}
	};
	
	private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			if (!InternetUtil.hasInternet()){
				showToast(R.string.network_unavailable);
			}
			// Recorded before the reload so that hideRefresh in onPostExecute closes the header
			// indicator.
			slidingGestures = SlidingGestures.SLIDING_UP;
			initParameters();
		}
	};
	/**----------------------------------------------下拉刷新----------------------------------------------*/
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			//退出
			case KeyEvent.KEYCODE_BACK:
				// The first back press in search mode clears the text and reloads the unfiltered
				// list instead of leaving the screen; a second press finishes.
				if (isSearch) {
					isSearch = false;
					input.setText("");
					initParameters();
					return true;
				} else {
					finish();
					return true;
				}
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ConcernsListItem item = (ConcernsListItem) adapter.getItem(position);
            Intent intent = new Intent(EntranceMailContactPerson.this, Chat.class);
            // The chat screen gets the match id converted by JabberUtil as its username, plus the
            // display name for showing.
            intent.putExtra("username", JabberUtil.toUsername(item.getMatch_id()));
            intent.putExtra("name", item.getUsername());
            startActivity(intent);
		}
	};
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.contact_person_search:
				// Setting the flag before the reset makes the new first page use the typed name as
				// a filter.
				isSearch = true;
				initParameters();
				break;
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				startActivity(new Intent(EntranceMailContactPerson.this, MyBlackList.class));
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener mutualConcernListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Relies on the adapter storing each row's ConcernsListItem as the tag of the follow
			// button.
			final ConcernsListItem item = (ConcernsListItem) v.getTag();
			ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>();
			// The dialog's three entries are a tip line, confirm and cancel. Each entry is built
			// with a resource id, then two style resources.
			items.add(new DialogButtonItem(R.string.cancel_concerned_tips, R.color.transparent, R.color.yj_gray3));
			items.add(new DialogButtonItem(R.string.ok, R.drawable.bg_white_fillet_5, R.color.black));
			items.add(new DialogButtonItem(R.string.cancel, R.drawable.bg_gray4_fillet_5, R.color.white));
			
			DialogUtil.dialogMoreButtons(EntranceMailContactPerson.this, items, new Callback<DialogButtonItem>() {
				
				@Override
				public void call(DialogButtonItem... params) {
					DialogButtonItem param = params[0];
					// Only the confirm entry has an action. The tip and cancel entries fall
					// through to default and just close the dialog choice with no request.
					switch (param.getRid()) {
					case R.string.ok:
						removeConcerns(item.getMatch_id());
						break;

					default:
						break;
					}
				}
			});
		}
	};
}
