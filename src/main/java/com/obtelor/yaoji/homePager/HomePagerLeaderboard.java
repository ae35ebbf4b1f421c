/*
 * Shows a ranked list of users for one category at a time. The category is picked from a row of
 * title buttons built from HomeLeaderboardCat.values(). initUI wires a pull-to-refresh ListView
 * whose header holds three larger slots for the top entries, then selects the first category.
 * Selecting a category or pulling down calls initParameters, which runs one background request at
 * a time, guarded by the busy flag of the shared Entry. When the request finishes, items 0–2 fill
 * the header slots and the rest go to the adapter. Tapping a slot or a row opens UserDetail for
 * that user, after the login and update-app checks.
 */
package com.obtelor.yaoji.homePager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.activity.UserDetail;
import com.obtelor.yaoji.adapter.HomePagerLeaderboardAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.HomeLeaderboardCat;
import com.obtelor.yaoji.domain.HomeLeaderboardItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class HomePagerLeaderboard extends BasePager {

	// header view
	private RelativeLayout leaderboard_1_view;
	private ImageView no_1_picture;
	private TextView no_1_name, no_1_content, no_1_catName, no_1_count;

	private RelativeLayout leaderboard_2_view;
	private ImageView no_2_picture;
	private TextView no_2_name, no_2_catName, no_2_count;

	private RelativeLayout leaderboard_3_view;
	private ImageView no_3_picture;
	private TextView no_3_name, no_3_catName, no_3_count;

	// top title view
	private LinearLayout titleView;
	/**
	 * Category whose data is shown. It is written only by titleChildSelect and is read both when a
	 * request is created and when its result arrives.
	 */
	private HomeLeaderboardCat titleCat = HomeLeaderboardCat.gift;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private HomePagerLeaderboardAdapter leaderboardAdapter;
	/**
	 * Loading and paging state shared by initParameters and the task callbacks. It is created
	 * lazily on the first load.
	 */
	private Entry entry;
	private ImageLoader imageLoader;
	/**
	 * Screen width in pixels, used to size the header slots and pictures in firstUiData.
	 */
	private int screenW;

	public HomePagerLeaderboard(Base activity, ImageLoader imageLoader, View container, String title, int screenW) {
		super(activity, container, title);
		this.imageLoader = imageLoader;
		this.screenW = screenW;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returns false so that key events are not consumed here.
		return false;
	}

	@Override
	public void refresh() {
		// Only redraws the current rows; it does not fetch new data.
		leaderboardAdapter.notifyDataSetChanged();
	}

	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void initUI() {
		pullToRefreshListView = (PullToRefreshListView) container.findViewById(R.id.home_leaderboard_list);
		pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(activity.getString(R.string.zh_loading));
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		// 设置刷新mode为下拉刷新
		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		listView = pullToRefreshListView.getRefreshableView();
		// 第一个item用 排行榜的头标进行填充
		listView.addHeaderView(headerView());
		titleView = (LinearLayout) container.findViewById(R.id.home_leaderboard_title_view);
		leaderboardAdapter = new HomePagerLeaderboardAdapter(getActivity(), imageLoader);
		leaderboardAdapter.setItemlistener(adapterItemlistener);
		listView.setAdapter(leaderboardAdapter);
		// Titles are added one per category in enum order, so child index i and
		// HomeLeaderboardCat.values()[i] stay aligned. titleChildSelect relies on this to map a
		// position back to a category.
		for (int i = 0; i < HomeLeaderboardCat.values().length; i++) {
			titleView.addView(initTitleItem(HomeLeaderboardCat.values()[i].getTitle()));
			titleView.getChildAt(i).setOnClickListener(new TopTitleOnClickListener(i));
		}
		listScrolling();
		// Selects the first category, which also starts the first load. It runs after the title
		// row is built because it reads child 0.
		titleChildSelect(0);
	}

	@Override
	public void unregisterReceiver() {
	}

	/**
	 * listview滚动
	 */
	private void listScrolling() {
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offline toast does not stop the request: initParameters still runs, and a
				// failed result shows its own message.
				if (!InternetUtil.hasInternet()) {
					activity.showToast(R.string.network_unavailable);
				}
				initParameters();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!InternetUtil.hasInternet()) {
					activity.showToast(R.string.network_unavailable);
				}
			}

		});
		pullToRefreshListView.setRefreshing();
	}

	/***
	 * 处理Header 排行榜
	 */
	private View headerView() {
		// Inflated with a null parent, so the root's layout_* attributes are not applied.
		// firstUiData later sets explicit sizes for the slots.
		View view = LayoutInflater.from(activity).inflate(R.layout.leaderboard_header_view, null);
		leaderboard_1_view = (RelativeLayout) view.findViewById(R.id.home_leaderboard_1_view);
		no_1_picture = (ImageView) view.findViewById(R.id.home_leaderboard_1_picture);
		no_1_name = (TextView) view.findViewById(R.id.home_leaderboard_1_name);
		no_1_content = (TextView) view.findViewById(R.id.home_leaderboard_1_content);
		no_1_catName = (TextView) view.findViewById(R.id.home_leaderboard_1_cat_name);
		no_1_count = (TextView) view.findViewById(R.id.home_leaderboard_1_count);
		leaderboard_2_view = (RelativeLayout) view.findViewById(R.id.home_leaderboard_2_view);
		no_2_picture = (ImageView) view.findViewById(R.id.home_leaderboard_2_picture);
		no_2_name = (TextView) view.findViewById(R.id.home_leaderboard_2_name);
		no_2_catName = (TextView) view.findViewById(R.id.home_leaderboard_2_cat_name);
		no_2_count = (TextView) view.findViewById(R.id.home_leaderboard_2_count);
		leaderboard_3_view = (RelativeLayout) view.findViewById(R.id.home_leaderboard_3_view);
		no_3_picture = (ImageView) view.findViewById(R.id.home_leaderboard_3_picture);
		no_3_name = (TextView) view.findViewById(R.id.home_leaderboard_3_name);
		no_3_catName = (TextView) view.findViewById(R.id.home_leaderboard_3_cat_name);
		no_3_count = (TextView) view.findViewById(R.id.home_leaderboard_3_count);
		// All three slots share buttonListener, which reads the HomeLeaderboardItem that
		// bookUiData stores as each slot's tag.
		leaderboard_1_view.setOnClickListener(buttonListener);
		leaderboard_2_view.setOnClickListener(buttonListener);
		leaderboard_3_view.setOnClickListener(buttonListener);
		return view;
	}

	/**
	 * 初始化 UI 界面布局
	 * 
	 * @param v
	 * @param isFirst
	 */
	private void initHeaderUILayout(View v, boolean isFirst) {
		// The first slot gets the full width and the others half the screen. The height is two
		// fifths of the screen width, so with screenW 1080 the second slot is 540 by 432 pixels.
		// The params type must match the slot's parent layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(isFirst ? LayoutParams.MATCH_PARENT : screenW / 2,
				screenW * 2 / 5);
		v.setLayoutParams(lp);
	}

	/**
	 * 初始化UI界面大小
	 * 
	 * @param v
	 * @param isFirst
	 */
	private void initHeaderUI(View v, boolean isFirst) {
		// Uses the same sizes as initHeaderUILayout, but as RelativeLayout params, for the picture
		// views placed in a RelativeLayout parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(isFirst ? LayoutParams.MATCH_PARENT
				: screenW / 2, screenW * 2 / 5);
		v.setLayoutParams(lp);
	}

	/**
	 * 顶部标题
	 * 
	 * @param text
	 * @return
	 */
	private TextView initTitleItem(String text) {
		// Min and max are both 5 ems, so every title has the same width whatever its text. Padding
		// and margins are raw pixels.
		TextView btn = new TextView(activity);
		btn.setTextColor(activity.getResources().getColor(R.color.yj_gray3));
		btn.setTextSize(14);
		btn.setSingleLine(true);
		btn.setGravity(Gravity.CENTER);
		btn.setPadding(0, 5, 0, 5);
		btn.setMaxEms(5);
		btn.setMinEms(5);
		btn.setBackgroundResource(R.drawable.select_transparent_purple_selector);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 10, 0, 10);
		btn.setLayoutParams(lp);
		btn.setText(text);
		return btn;
	}

	/**
	 * 顶部点击事件
	 * 
	 * @param position
	 */
	private void titleChildSelect(int position) {
		// Clears the selection and resets gray text on every title, then marks only the chosen one
		// selected and white. position must be a valid index into both the title row and
		// HomeLeaderboardCat.values().
		int count = titleView.getChildCount();
		for (int i = 0; i < count; i++) {
			titleView.getChildAt(i).setSelected(false);
			((TextView) titleView.getChildAt(i)).setTextColor(activity.getResources().getColor(R.color.yj_gray3));
		}
		titleView.getChildAt(position).setSelected(true);
		((TextView) titleView.getChildAt(position)).setTextColor(activity.getResources().getColor(R.color.white));
		// Changing titleCat is what makes a request already in flight stale, because onPostExecute
		// compares titleCat with the category that request captured.
		titleCat = HomeLeaderboardCat.values()[position];
		// setRefreshing only shows the spinner. initParameters does the load; while an earlier load
		// is still busy, it is started again once that load finishes.
		pullToRefreshListView.setRefreshing();
		initParameters();
	}

	/**
	 * 初始化分类数据
	 */
	private void initParameters() {
		// While a request runs, the call is dropped, not queued. The only catch-up is the category
		// check in onPostExecute, so a pull-down on the same category while busy loads nothing.
		if (entry == null) {
			entry = new Entry();
		}
		if (entry.isBusy()) {
			return;
		}
		// Resets the Entry's state before every load. onPostExecute then uses isFresh() to choose
		// between replacing the list and appending to it.
		entry.refresh();
		initCatData();
	}

	private void initCatData() {
		// Captured on the UI thread, then used both for the request and for the staleness check
		// against titleCat when the result arrives.
		final HomeLeaderboardCat cat = titleCat;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				// Busy is set, and progress shown, before the request starts. Both are undone at
				// the top of onPostExecute whatever the result.
				entry.setBusy(true);
				showProgressDialog();
			}

			@Override
			protected Result doInBackground(Object... params) {
				// The category is captured when the task is created, so the request uses the
				// category current at that moment.
				return NetAccess.getHomeLeaderboardList(cat);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				pullToRefreshListView.onRefreshComplete();
				hideProgressDialog();
				// A result for a category the user has left is discarded, and a new load starts
				// for titleCat. Busy was cleared just above, so initParameters is not stopped by
				// its own guard.
				if (cat != titleCat) {
					initParameters();
					return;
				}
				if (!result.isDataSuccess()) {
					// On failure, rows are cleared only for a fresh load. The header slots keep
					// their previous content.
					if (entry.isFresh()) {
						leaderboardAdapter.clearItems();
					}
					activity.showToast(result.getMsg());
				} else {
					ArrayList<HomeLeaderboardItem> itemArrayList = (ArrayList<HomeLeaderboardItem>) result.getData();
					if (entry.isFresh()) {
						entry.setFresh(false);
						leaderboardAdapter.clearItems();
						// The first three items go to the header and only the rest to the adapter.
						firstUiData(itemArrayList);
					} else {
						leaderboardAdapter.addItems(itemArrayList);
					}
					// Fewer items than the limit marks the end. For example, limit 20 with 12
					// items returned sets end, and the count includes the three header items.
					if (entry.getLimit() > itemArrayList.size()) {
						entry.setEnd(true);
					}
				}
			}
		});
	}

	/**
	 * 展示数据
	 * 
	 * @param itemArrayList
	 */
	private void firstUiData(ArrayList<HomeLeaderboardItem> itemArrayList) {
		// All three slots are resized and hidden first, and bookUiData shows one per available
		// item. With two items the third slot stays hidden and the adapter gets no rows. INVISIBLE
		// rather than GONE keeps the empty slots' space.
		initHeaderUILayout(leaderboard_1_view, true);
		leaderboard_1_view.setVisibility(View.INVISIBLE);
		initHeaderUI(no_1_picture, true);

		initHeaderUILayout(leaderboard_2_view, false);
		leaderboard_2_view.setVisibility(View.INVISIBLE);
		initHeaderUI(no_2_picture, false);

		initHeaderUILayout(leaderboard_3_view, false);
		leaderboard_3_view.setVisibility(View.INVISIBLE);
		initHeaderUI(no_3_picture, false);

		// Indices 0–2 fill the header slots, and every later item is appended to the adapter along
		// with the current titleCat.
		for (int i = 0; i < itemArrayList.size(); i++) {
			if (i < 3) {
				bookUiData(i, itemArrayList.get(i));
			} else {
				leaderboardAdapter.itemAdd(itemArrayList.get(i), titleCat);
			}
		}
		leaderboardAdapter.notifyDataSetChanged();
	}

	/**
	 * 图像数据处理
	 * 
	 * @param i
	 * @param item
	 */
	private void bookUiData(int i, HomeLeaderboardItem item) {
		// The slots differ only in that the first also shows the mood text, falling back to a
		// default string when it is empty. An empty avatar loads no new image, so the slot's
		// previous picture remains.
		switch (i) {
		case 0:
			leaderboard_1_view.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(item.getAvatar())) {
				imageLoader.displayImage(item.getAvatar(), no_1_picture);
			}
			no_1_name.setText(item.getUsername());
			if (StringUtils.isEmpty(item.getMood())) {
				no_1_content.setText(R.string.user_info_def_detail);
			} else {
				no_1_content.setText(item.getMood());
			}
			no_1_catName.setText(titleCat.getCatName());
			no_1_count.setText(item.getTotal());
			// buttonListener reads this tag to open the user's detail page.
			leaderboard_1_view.setTag(item);
			break;
		case 1:
			leaderboard_2_view.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(item.getAvatar())) {
				imageLoader.displayImage(item.getAvatar(), no_2_picture);
			}
			no_2_name.setText(item.getUsername());
			no_2_catName.setText(titleCat.getCatName());
			no_2_count.setText(item.getTotal());
			leaderboard_2_view.setTag(item);
			break;
		case 2:
			leaderboard_3_view.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(item.getAvatar())) {
				imageLoader.displayImage(item.getAvatar(), no_3_picture);
			}
			no_3_name.setText(item.getUsername());
			no_3_catName.setText(titleCat.getCatName());
			no_3_count.setText(item.getTotal());
			leaderboard_3_view.setTag(item);
			break;
		default:
			break;
		}
	}

	/**
	 * 顶部标题点击事件
	 * 
	 */
	private class TopTitleOnClickListener implements OnClickListener {
		/**
		 * Title position, matching the child index this listener was attached to in initUI.
		 */
		private int index = 0;

		private TopTitleOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			titleChildSelect(index);
		}

	}

	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order. Not logged in shows the login prompt; a pending app update
			// shows a toast; only then does a tagged slot open UserDetail. A slot not yet filled
			// has no tag and does nothing.
			if (!UserUtils.loginStatus()) {
				loginTips();
			} else if (activity.isUpdateApp()) {
				activity.showToast(R.string.update_app_version_tips);
			} else if (v.getTag() != null) {
				HomeLeaderboardItem item = (HomeLeaderboardItem) v.getTag();
				Intent intent = new Intent(activity, UserDetail.class);
				// The user id is passed as a string extra under the key authorId.
				intent.putExtra("authorId", String.valueOf(item.getUid()));
				activity.startActivity(intent);
			}
		}
	};

	/**
	 * Runs the same checks as buttonListener, for list rows, reading the item from the clicked
	 * view's tag.
	 */
	private OnClickListener adapterItemlistener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!UserUtils.loginStatus()) {
				loginTips();
			} else if (activity.isUpdateApp()) {
				activity.showToast(R.string.update_app_version_tips);
			} else {
				HomeLeaderboardItem item = (HomeLeaderboardItem) v.getTag();
				Intent intent = new Intent(activity, UserDetail.class);
				intent.putExtra("authorId", String.valueOf(item.getUid()));
				activity.startActivity(intent);
			}
		}

	};

	private void loginTips() {
		DialogUtil.tipsDialog(activity, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure,
				new Callback<Boolean>() {

					@Override
					public void call(Boolean... params) {
						// params[0] carries the dialog choice: true opens Login, and false does
						// nothing.
						Boolean b = params[0];
						if (b) {
							activity.startActivity(new Intent(activity, Login.class));
						}
					}
				});
	}
}
