/*
 * Shows one user's fans or followed users as a pull-to-refresh list, picked by fansType, and lets
 * the viewer follow, unfollow or blacklist a row. A pull goes to initParameters, which resets the
 * shared Entry and calls uploadData; that advances the page and starts updateNetData, whose result
 * is added to the adapter, while the Entry busy, fresh and end flags gate the next load. Follow
 * changes go out as broadcasts carrying a MutualUserItem. The receiver registered in the
 * constructor updates or drops matching rows, including rows from this pager's own broadcasts, and
 * unregisterReceiver undoes that registration.
 */
package com.obtelor.yaoji.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.adapter.ConcernedFansPagerAdapter;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.FansType;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.MutualUserItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.pull.BaseRefreshLayout.OnRefreshListener;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class ConcernedFansPager extends BasePager {

	private BaseRefreshLayout refreshView;
	private ListView mListView;
	private ConcernedFansPagerAdapter adapter;
	private ImageLoader imageLoader;
	private LoadWay loadWay = LoadWay.loading;
	/**
	 * Paging state shared by every load; it stays null until the first pull creates it.
	 */
	private Entry entry;
	/**
	 * Picks the list endpoint, which id of a row names the other user (see currentId) and which
	 * broadcast action a follow change sends.
	 */
	private FansType fansType;
	private String prof_id;

	ConcernsUserBroadcastReceiver concernsReceiver;

	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			ConcernsListItem item = (ConcernsListItem) adapter.getItem(i);
			CommonTool.toUserInfoActivity(activity, currentId(item), 0);
		}
	};

	private OnClickListener statusListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			// The tag is expected to hold the row's ConcernsListItem; another tag type makes this
			// cast fail.
			final ConcernsListItem relations = (ConcernsListItem) view.getTag();

			// A one-way follow offers unfollow or blacklist, a mutual follow asks to confirm
			// unfollowing, and no follow or being followed asks to confirm following; any other
			// status opens nothing.
			switch (relations.getStatus()) {
			case CONCERNED_HIM:
				DialogUtil.dialogMoreButtons(activity, Config.updateFansTips(), new Callback<DialogButtonItem>() {

					@Override
					public void call(DialogButtonItem... v) {
						// Only the first argument is read and matched by its string resource id;
						// ids not listed here do nothing.
						DialogButtonItem value = v[0];
						switch (value.getRid()) {
						case R.string.cancel_concerned:
							removeConcerns(relations);
							break;
						case R.string.add_blacklist:
							addBlacklist(relations);
							break;
						}
					}
				});

				break;
			case CONCERN_MUTUALLY:
				DialogUtil.dialogMoreButtons(activity, Config.deleteFansTips(), new Callback<DialogButtonItem>() {

					@Override
					public void call(DialogButtonItem... v) {
						DialogButtonItem value = v[0];
						switch (value.getRid()) {
						case R.string.sure:
							removeConcerns(relations);
							break;
						}
					}
				});

				break;
			case CONCERNED_NOT:
			case CONCERNED_ME:
				DialogUtil.dialogMoreButtons(activity, Config.addFansTips(), new Callback<DialogButtonItem>() {

					@Override
					public void call(DialogButtonItem... v) {
						DialogButtonItem value = v[0];
						switch (value.getRid()) {
						case R.string.sure:
							addNetConcerns(relations);
							break;
						}
					}
				});

				break;
			}
		}
	};

	private OnClickListener avatarListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ConcernsListItem item = (ConcernsListItem) v.getTag();
			CommonTool.toUserInfoActivity(getActivity(), currentId(item), 0);
		}
	};

	/**
	 * The receiver is registered before initUI builds the adapter, which is why onReceive checks
	 * the adapter for null.
	 */
	public ConcernedFansPager(Base activity, View container, FansType fansType, ImageLoader imageLoader, String prof_id) {
		super(activity, container);
		this.fansType = fansType;
		this.imageLoader = imageLoader;
		this.prof_id = prof_id;
		initReceiver();
	}

	@Override
	public void refresh() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void reloadData(Object object) {

	}

	@Override
	public void addItem(Object object) {

	}

	@Override
	public void remove(Object object) {

	}

	@Override
	public void initUI() {
		refreshView = (BaseRefreshLayout) container.findViewById(R.id.base_refresh_view);
		mListView = (ListView) container.findViewById(R.id.base_refresh_list_divider1_view);
		adapter = new ConcernedFansPagerAdapter(getActivity(), fansType, imageLoader);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
		// The adapter's attention mode follows whether fansType is a category type.
		adapter.setAttention(fansType.isCategory());
		setUpView();
	}

	private void setUpView() {
		refreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(BaseRefreshLayout baseRefreshLayout) {
				// entry is created here on first use, before initParameters, which reads
				// entry.isBusy() first and so needs a non-null entry.
				loadWay = LoadWay.loading;
				if (entry == null) {
					entry = new Entry();
				}
				initParameters(false);
			}

			@Override
			public void onLoadMore(BaseRefreshLayout baseRefreshLayout) {
				// Load-more keeps the current entry, so paging continues from the last page
				// loaded.
				loadWay = LoadWay.more;
				uploadData(false);
			}
		});

		adapter.setAvatarListener(avatarListener);
		adapter.setRelationListener(statusListener);
		// The first load is started through the refresh layout rather than by calling
		// initParameters directly.
		refreshView.autoRefresh();
	}

	private void initParameters(boolean bar) {
		// If a request is already running, only the pull indicator is closed. Otherwise the Entry
		// is reset and a first page is asked for, and onPostExecute clears the old rows when
		// isFresh() is true, so a refresh replaces the list rather than appending to it.
		if (entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadData(bar);
		}
	}

	private void uploadData(boolean bar) {
		// A load asked for while a request is in flight is dropped. The running task's
		// onPostExecute later closes the indicator for whatever loadWay is current then.
		if (entry.isBusy()) {
			return;
		}
		if (entry.isEnd()) {
			loadComplete(loadWay);
			activity.showToast(R.string.toast_last_page);
		} else {
			// The page is advanced before the request, so toBasicNameValuePairs carries the new
			// page number.
			entry.oneMorePage();
			updateNetData(bar);
		}
	}

	private void updateNetData(final boolean bar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				if (bar)
					getActivity().showProgressDialog(R.string.loading, true, null);
				// Busy is set on the UI thread before the background work starts, so repeat pulls
				// made in the meantime are dropped by uploadData.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... objects) {
				Result result = null;
				switch (fansType) {
				case concerned_user:
					result = NetAccess.getFansList(prof_id, entry.toBasicNameValuePairs());
					break;
				case user_concerned:
					result = NetAccess.getConcernsList(prof_id, entry.toBasicNameValuePairs());
					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				getActivity().hideProgressDialog();
				entry.setBusy(false);

				// The clear happens after the response arrives, so the old rows stay visible while
				// a refresh is loading.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clearItems();
				}
				loadComplete(loadWay);

				if (result.isDataSuccess()) {
					@SuppressWarnings("unchecked")
					ArrayList<ConcernsListItem> data = (ArrayList<ConcernsListItem>) result.getData();
					adapter.addItems(data);
					// A page shorter than the limit is the last one; for example, a limit of 20
					// and 7 rows returned sets end, so the next load-more shows the last-page
					// toast instead of a request.
					if (entry.getLimit() > data.size()) {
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

	private void addNetConcerns(final ConcernsListItem item) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				// currentId picks which of the row's ids names the other user for the current
				// fansType.
				return NetAccess.addConcerns(activity.showImPush(), currentId(item));
			}

			@Override
			protected void onPostExecute(Result result) {
				activity.showToast(result.getMsg());
				if (result.isSuccess()) {
					// mutual=true is broadcast so that receivers mark this user as followed.
					initConcerns(item, true);
				}
			}
		});
	}

	private void removeConcerns(final ConcernsListItem item) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.removeConcerns(activity.showImPush(), currentId(item));
			}

			@Override
			protected void onPostExecute(Result result) {
				activity.showToast(result.getMsg());
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						initConcerns(item, false);
					}
				}

			}
		});
	}

	private void addBlacklist(final ConcernsListItem item) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog();
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				return NetAccess.addBlacklist(activity.showImPush(), currentId(item));
			}

			@Override
			protected void onPostExecute(Result result) {
				activity.showToast(result.getMsg());
				if (result.isSuccess()) {
					try {
						// The chat SDK's own blacklist is updated too, and an EaseMobException
						// from it is caught, so the list update below still runs.
						EMContactManager.getInstance().addUserToBlackList(JabberUtil.toUsername(currentId(item)), true);
					} catch (EaseMobException e) {
					}
				}
				// The row to drop is matched by a ConcernsListItem built from the same ids, with
				// currentId in the first position.
				adapter.removeItems(new ConcernsListItem(new MutualUserItem(currentId(item), item.getUid(), item.getMatch_id(), item.getUsername(), false)));
			}
		});
	}

	/**
	 * The pull layout is told that a refresh or a load-more has ended, depending on which one
	 * started the request.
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

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Returning false leaves every key event unhandled by this pager.
		return false;
	}

	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void unregisterReceiver() {
		// Any exception from unregistering is caught and ignored.
		try {
			if (concernsReceiver != null) {
				getActivity().instanceBroadcast().unregisterReceiver(concernsReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The broadcast item always gets mutual as given. Its user id and action depend on the list: a
	 * category followed-user list sends the _MY action keyed by match_id, and every other case
	 * sends the plain action keyed by uid.
	 */
	private void initConcerns(ConcernsListItem item, boolean mutual) {
		Intent intent = new Intent();
		MutualUserItem mutualUserItem = new MutualUserItem(item.getUid(), item.getMatch_id(), item.getUsername(),
				mutual);
		switch (fansType) {
		case user_concerned:
			// The receiver removes the row on the _MY action only in category followed-user lists,
			// while the plain action updates the row in place.
			if(!fansType.isCategory()){
				intent.setAction("com.obtelor.yaoji.INTENT_USER_CONCERNS");
				mutualUserItem.setUserId(item.getUid());
			}else {
				intent.setAction("com.obtelor.yaoji.INTENT_USER_CONCERNS_MY");
				mutualUserItem.setUserId(item.getMatch_id());
			}
			break;
		case concerned_user:
			intent.setAction("com.obtelor.yaoji.INTENT_USER_CONCERNS");
			mutualUserItem.setUserId(item.getUid());
			break;
		}
		intent.putExtra("item_mutual", mutualUserItem);
		getActivity().instanceBroadcast().sendBroadcast(intent);
	}

	/**
	 * In a followed-user list the other user is match_id, and in a fans list it is uid; any other
	 * fansType gives an empty string.
	 */
	private String currentId(ConcernsListItem item) {
		String keyId = "";
		switch (fansType) {
		case user_concerned:
			keyId = item.getMatch_id();
			break;
		case concerned_user:
			keyId = item.getUid();
			break;
		}
		return keyId;
	}

	private void initReceiver() {
		concernsReceiver = new ConcernsUserBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.INTENT_USER_CONCERNS_MY");
		intentFilter.addAction("com.obtelor.yaoji.INTENT_USER_CONCERNS");
		intentFilter.setPriority(631);
		getActivity().instanceBroadcast().registerReceiver(concernsReceiver, intentFilter);
	}

	/**
	 * Handles both actions registered in initReceiver: the plain action updates a row's relation
	 * in place, and the _MY action removes the row only in a category followed-user list.
	 */
	public class ConcernsUserBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (TextUtils.equals(action, "com.obtelor.yaoji.INTENT_USER_CONCERNS")) {
				final MutualUserItem mutualUserItem = (MutualUserItem) intent.getSerializableExtra("item_mutual");
				// The adapter check covers broadcasts that arrive between the constructor's
				// registration and initUI.
				if (mutualUserItem != null && adapter != null) {
					adapter.updateItems(new ConcernsListItem(mutualUserItem));
				}
			}

			if (TextUtils.equals(action, "com.obtelor.yaoji.INTENT_USER_CONCERNS_MY")) {
				final MutualUserItem mutualUserItem = (MutualUserItem) intent.getSerializableExtra("item_mutual");
				if (mutualUserItem != null && adapter != null) {
					switch (fansType) {
					case user_concerned:
						if (fansType.isCategory() && adapter != null) {
							adapter.removeItems(new ConcernsListItem(mutualUserItem));
						}
						break;
					case concerned_user:
						break;
					}
				}
			}
		}
	}
}
