/*
 * Lets the user choose which mutual-follow friends can see a post, either every friend or a picked
 * set, and hands that choice back to the calling screen. The starting choice comes from an
 * optional serialized PostFriendsShare extra. Friends load page by page: a refresh goes through
 * initParameters, a load-more goes straight to uploadData, and both reach initNetData. Two pagers
 * exist, defEntry for the unfiltered list and ruleEntry for a search, and `entry` points at the
 * one that `conditional` selects. Unfiltered rows are cached in defItems, so clearing a search
 * restores them without asking the server again.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.FriendsSharePostAdapter;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.ConditionalLoading;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.PostFriendsShare;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.SearchBar;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * 谁可以看
 * 
 */
public class FriendsSharePost extends Base {

	private TopTitleBar topBar;
	private SearchBar searchBar;
	private BaseRefreshLayout refreshView;

	private ListView friendsList;
	private FriendsSharePostAdapter adapter;
	private TextView friendsCount;

	/**
	 * True while every friend is chosen; the first row tap after that drops this mode and starts a
	 * new empty explicit selection.
	 */
	private boolean allFriends;
	/**
	 * Friends picked one by one; its size is the count shown in the header when not in all-friends
	 * mode.
	 */
	private ArrayList<ConcernsListItem> concernsListItems;

	/**
	 * inputEmpty means the unfiltered list is showing, rule means search results are showing.
	 */
	private ConditionalLoading conditional;
	private Entry defEntry;
	private Entry ruleEntry;
	/**
	 * The active pager; null makes initParameters build a new one for the current mode.
	 */
	private Entry entry;

	private PostFriendsShare friendsShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_share_post);

		// An empty default is used when no extra is passed; a passed extra replaces it.
		friendsShare = new PostFriendsShare();
		if (getIntent().getSerializableExtra("friendsShare") != null)
			friendsShare = (PostFriendsShare) getIntent().getSerializableExtra(
					"friendsShare");

		allFriends = friendsShare.isAllFriends();
		concernsListItems = friendsShare.getConcerns();

		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		searchBar = (SearchBar) findViewById(R.id.search_bar_view);
		searchBar.setRemoveVisibility(View.GONE);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
		searchBar.setToListener(barListener);
		searchBar.setCleanListener(searchBarCleanListener);

		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		friendsList = (ListView) findViewById(R.id.friends_list);
		// The header sits at list position 0, so item positions are shifted by one in
		// itemListener.
		friendsList.addHeaderView(headerView());
		adapter = new FriendsSharePostAdapter(this);
		friendsList.setAdapter(adapter);

		friendsList.setOnItemClickListener(itemListener);

		// Starting in unfiltered mode makes the automatic first refresh create defEntry.
		conditional = ConditionalLoading.inputEmpty;
		initSwipeRefreshListener();
		refreshUI(allFriends ? getString(R.string.select_all) : String
				.valueOf(concernsListItems.size()));
	}

	private LoadWay loadWay = LoadWay.loading; // 加载方式

	/**
	 * Marks every row and switches the header to the select-all label; concernsListItems is left
	 * as it is.
	 */
	private View.OnClickListener allShareListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			allFriends = true;
			adapter.selectAll(allFriends);
			System.out.println("Listener---allShareListener");
			refreshUI(getString(R.string.select_all));
		}
	};

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on the header row itself is ignored.
			if (position < friendsList.getHeaderViewsCount())
				return;
			// Leaving all-friends mode unmarks every row and starts an empty selection, so the
			// first tap selects just that friend.
			if (allFriends) {
				allFriends = false;
				adapter.selectAll(allFriends);
				concernsListItems = new ArrayList<ConcernsListItem>();
			}
			// With one header, list position 1 maps to adapter item 0.
			ConcernsListItem item = (ConcernsListItem) adapter
					.getItem(position - 1);
			System.out.println("Listener--------- item = " + item.getUsername());
			boolean select = item.isSelect();
			((ConcernsListItem) adapter.getItem(position - 1)).setSelect(!select);
			adapter.notifyDataSetChanged();
			// This is a toggle: a friend who was selected is removed, otherwise added, and the
			// count is then redrawn.
			if (select)
				concernsListItems.remove(item);
			else
				concernsListItems.add(item);
			refreshUI(String.valueOf(concernsListItems.size()));
		}
	};

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_to:
				if (searchBar.inputIsEmpty()) {
					showToast(getString(R.string.input_search_content));
					return;
				}
				// Clearing entry makes initParameters build a fresh ruleEntry, so each search
				// starts again from its first page.
				conditional = ConditionalLoading.rule;
				hideSoftKeyboard();
				entry = null;
				loadWay = LoadWay.loading;
				initParameters();
				break;
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				Intent intent = new Intent();
				PostFriendsShare tags = new PostFriendsShare(allFriends,
						concernsListItems);
				intent.putExtra("friendsShare", tags);
				// 3 << 7 is 384, the result code the caller receives together with the selection.
				setResult(3 << 7, intent);
				finish();
				break;
			}
		}
	};

	private SearchBar.CleanListener searchBarCleanListener = new SearchBar.CleanListener() {
		@Override
		public void clear() {
			hideSoftKeyboard();
			// Acts only when leaving a search: the default pager and the cached unfiltered rows
			// come back, and the chosen friends are marked again.
			if (conditional != ConditionalLoading.inputEmpty) {
				conditional = ConditionalLoading.inputEmpty;
				entry = defEntry;
				if (!defItems.isEmpty())
					adapter.setItems(defItems);
				if (!concernsListItems.isEmpty())
					adapter.contrast(concernsListItems);
			}
		}
	};

	private View headerView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.friends_share_title_bar, null);
		friendsCount = (TextView) view.findViewById(R.id.all_friends_count);
		TextView allShare = (TextView) view.findViewById(R.id.all_friends_share);
		allShare.setOnClickListener(allShareListener);
		return view;
	}

	private void initSwipeRefreshListener() {
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(BaseRefreshLayout refreshLayout) {
				System.out.println("Listener--------- onRefresh = ");
				loadWay = LoadWay.loading;
				initParameters();
			}

			@Override
			public void onLoadMore(BaseRefreshLayout refreshLayout) {
				System.out.println("Listener--------- onLoad = ");
				loadWay = LoadWay.more;
				uploadData();
			}
		});
		refreshView.autoRefresh();
	}

	/**
	 * Builds "label( count )" and passes the range from the label's end to the text's end. For
	 * example, a 4-character label and count "3" give a 9-character text and the range 4 to 9. It
	 * runs on the UI thread, so callers on any thread can use it.
	 */
	private void refreshUI(final String count) {
		runOnUiThread(new Runnable() {
			public void run() {
				String suf = getString(R.string.my_friends);
				String content = suf + "( " + count + " )";
				new TextSelectOnClick(FriendsSharePost.this, friendsCount,
						content, suf.length(), content.length());
			};
		});
	}

	private void initParameters() {
		// A request is already running, so this gesture only stops its spinner.
		if (entry != null && entry.isBusy()) {
			hideProgressBar(loadWay);
		} else {
			// The first load in a mode creates that mode's pager; later refreshes reuse it through
			// entry.refresh().
			if (entry == null) {
				switch (conditional) {
				case inputEmpty:
					defEntry = new Entry();
					entry = defEntry;
					break;
				case rule:
					ruleEntry = new Entry();
					entry = ruleEntry;
					break;
				}
			} else
				entry.refresh();
			if (loadWay == null)
				showProgressDialog(R.string.loading, false, null);
			uploadData();
		}
	}

	private void uploadData() {
		// Busy: only the spinner stops. At the end: the spinner stops and a last-page toast shows.
		// Otherwise the page advances and a fetch starts.
		if (entry.isBusy()) {
			hideProgressBar(loadWay);
		} else if (entry.isEnd()) {
			if (loadWay != null)
				hideProgressBar(loadWay);
			showToast(R.string.toast_last_page);
		} else {
			entry.oneMorePage();
			initNetData(conditional);
		}
	}

	/**
	 * Every unfiltered page loaded so far, kept for restoring after a search is cleared.
	 */
	private ArrayList<ConcernsListItem> defItems = new ArrayList<ConcernsListItem>();

	/**
	 * The mode is passed in and fixed for this request, so whether rows go into defItems follows
	 * the mode the request started in.
	 */
	private void initNetData(final ConditionalLoading conditional) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// The current search text is sent along with the pager's paging parameters.
				String inputText = searchBar.getInputText();
				return NetAccess.getMutualConcern(inputText,
						entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				// The first page after a refresh replaces the list instead of adding to it, and in
				// unfiltered mode the cache is emptied too.
				if (entry.isFresh()) {
					hideProgressDialog();
					entry.setFresh(false);
					adapter.clear();
					if (conditional == ConditionalLoading.inputEmpty)
						defItems.clear();
				}

				if (loadWay != null)
					hideProgressBar(loadWay);

				if (result.isDataSuccess()) {
					ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result
							.getData();
					adapter.addItems(data);
					if (conditional == ConditionalLoading.inputEmpty)
						defItems.addAll(data);
					// Newly added rows get their selection marks again, either all of them or the
					// ones matching concernsListItems.
					if (allFriends) 
						adapter.selectAll(allFriends);
					else if (!concernsListItems.isEmpty())
						adapter.contrast(concernsListItems);
					
					// A page shorter than the limit means no more pages; for example, a limit of
					// 20 with 12 rows returned sets end.
					if (entry.getLimit() > data.size())
						entry.setEnd(true);
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * The load way decides whether the pull-down or the pull-up indicator is stopped.
	 */
	private void hideProgressBar(LoadWay loadWay) {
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
