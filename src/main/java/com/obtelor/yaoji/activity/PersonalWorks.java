/*
 * Lists one author's works, using the author id from the "author_id" extra, in a pull-to-refresh
 * list paged through an Entry object that tracks page, busy, fresh and end state. initParameters
 * loads the first page again, a footer pull loads the next page, and a header pull reloads from
 * the start. initNetData marks the entry busy, fetches the page in the background, clears the
 * adapter when the entry is fresh, appends the results, and marks the end when a short page
 * arrives. slidingGestures records which pull started a load, so hideRefresh closes only that
 * indicator. Tapping a trading item opens its detail screen, and a detail result reloads the list.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.PersonalWorksAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.PersonalWorksStatus;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;

import me.mivador.core.dao.domain.SlidingGestures;
import me.mivador.core.ui.PullToRefreshView;
import me.mivador.core.util.InternetUtil;

public class PersonalWorks extends Base {

	private PullToRefreshView refreshView;
	private ListView listView;
	private PersonalWorksAdapter adapter;
	/**
	 * Starts as SLIDING_NOT, so the load started from onCreate closes both the header and footer
	 * indicators.
	 */
	private SlidingGestures slidingGestures = SlidingGestures.SLIDING_NOT;
	private Entry entry;
	private String keyUserID;

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			PersonalWorksItem item = (PersonalWorksItem) adapter.getItem(position);
			// A null status, or any status other than trading, ignores the tap.
			PersonalWorksStatus status = item.isWorksStatus();
			if (status != null) {
				switch (status) {
				case trading:
					Intent intent = new Intent(PersonalWorks.this,
							PersonalWorksDetail.class);
					intent.putExtra("item", item);
					// If the detail screen returns PERSONAL_WORKS_DETAIL_RESULT, onActivityResult reloads the list from the
					// first page.
					startActivityForResult(intent, Constants.PERSONAL_WORKS_REQUEST);
					break;
				default:
					break;
				}
			}
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private PullToRefreshView.OnFooterRefreshListener onFooterRefresh = new PullToRefreshView.OnFooterRefreshListener() {
		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			if (!InternetUtil.hasInternet()) {
				showToast(R.string.network_unavailable);
			}
			// Records the footer gesture so hideRefresh closes only the footer indicator when the
			// page arrives.
			slidingGestures = SlidingGestures.SLIDING_DOWN;
			uploadData();
		}
	};
	private PullToRefreshView.OnHeaderRefreshListener onHeaderRefresh = new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			if (!InternetUtil.hasInternet()) {
				showToast(R.string.network_unavailable);
			}
			slidingGestures = SlidingGestures.SLIDING_UP;
			initParameters();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_works_layout);
		keyUserID = getIntent().getStringExtra("author_id");

		setTopBack(buttonListener);
		setTopTitle(R.string.personal_works);

		refreshView = (PullToRefreshView) findViewById(R.id.personal_works_pull_fresh);
		refreshView.setOnFooterRefreshListener(onFooterRefresh);
		refreshView.setOnHeaderRefreshListener(onHeaderRefresh);
		listView = (ListView) findViewById(R.id.personal_works_list);

		adapter = new PersonalWorksAdapter(this, getImageLoader(),
				initScreenW());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemListener);

		initParameters();
	}

	private void initParameters() {
		// The Entry is created once and reused, so refreshes keep the same paging object.
		if (entry == null) {
			entry = new Entry();
		}
		// The progress dialog is hidden in onPostExecute only when the entry is fresh, which is
		// the reload case.
		showProgressDialog(R.string.loading, false, null);
		entry.refresh();
		uploadData();
	}

	private void uploadData() {
		// While a request is running, another pull starts nothing.
		if (!entry.isBusy()) {
			if (!entry.isEnd()) {
				// The page number goes up before the request; onPostExecute steps it back down on
				// failure.
				entry.oneMorePage();
				initNetData();
			} else {
				hideRefresh(slidingGestures);
				showToast(R.string.toast_last_page);
			}
		}
	}

	private void initNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				// Busy is set on the UI thread before the background call and cleared first thing
				// in onPostExecute.
				entry.setBusy(true);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				// Sends the logged-in user's id, the author id and the entry's paging parameters.
				return NetAccess.getPersonalWorksList(UserUtils.loginUserId(),
						keyUserID, entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				entry.setBusy(false);
				if (entry.isFresh()) {
					hideProgressDialog();
					entry.setFresh(false);
					// On a reload, the old rows are dropped only once the response arrives, so the
					// list stays filled during the request.
					adapter.clearItems();
				}
				hideRefresh(slidingGestures);
				if (result.isDataSuccess()) {
					ArrayList<PersonalWorksItem> data = (ArrayList<PersonalWorksItem>) result
							.getData();
					if (data.isEmpty()) {
						// The toast is shown, but an empty page still flows on and marks the end
						// below.
						showToast("Ta还没有私品,请返回!");
					}
					adapter.addItems(data);
					// A page shorter than the limit means there are no more: with a limit of 20
					// and 13 rows returned, the end is set and the next footer pull shows the
					// last-page toast.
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

	private void hideRefresh(SlidingGestures gestures) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.PERSONAL_WORKS_REQUEST:
			// Any other result code leaves the list as it is.
			if (resultCode == Constants.PERSONAL_WORKS_DETAIL_RESULT) {
				initParameters();
			}
			break;
		}
	}
}
