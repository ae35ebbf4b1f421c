/*
 * Shows one user ranking, picked by a group and a category, as a list whose header holds three
 * cards for the top three entries. initView inflates the header, builds the adapter and starts a
 * background fetch. When the fetch finishes, the top three entries fill the cards and the rest go
 * to the adapter. setUpView wires pull-to-refresh and click handling and uses the views that
 * initView looks up, so it must run after initView. The isBusy flag is shared by the fetch and the
 * refresh listener. Clicks on a card or a row need a logged-in user; otherwise they offer to open
 * the login screen.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.adapter.RankingFragmentPagerItemAdapter;
import com.obtelor.yaoji.domain.Enum.RankingCategory;
import com.obtelor.yaoji.domain.Enum.RankingGroupCategory;
import com.obtelor.yaoji.domain.RankingItem;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class EntranceFound_Ranking_FragmentItem extends FragmentBase {

	private RankingFragmentPagerItemAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mListview;
	private RelativeLayout leaderboard_1_view, leaderboard_2_view, leaderboard_3_view;
	private ImageView no_1_picture, no_2_picture, no_3_picture;
	private TextView no_1_name, no_1_content, no_1_catName, no_1_count;

	private TextView no_2_name, no_2_catName, no_2_count;

	private TextView no_3_name, no_3_catName, no_3_count;

	private ImageLoader imageLoader;
	private int screenW;
	private float screenMetrics;
	private int pictureW;

	private RankingGroupCategory groupCategory;
	private RankingCategory category;

	/**
	 * Builds the fragment through the full constructor, so every field is set at once. It also
	 * stores the group, category and screen values as arguments so that onCreate can restore them
	 * on an instance the framework re-creates.
	 */
	public static EntranceFound_Ranking_FragmentItem newInstance(RankingGroupCategory cat, RankingCategory method,
			ImageLoader imageLoader, int screenW, float screenMetrics, Callback<Boolean> end) {
		EntranceFound_Ranking_FragmentItem entranceFoundActivityListFragmentItem = new EntranceFound_Ranking_FragmentItem(
				cat, method, imageLoader, screenW, screenMetrics, end);
		Bundle args = new Bundle();
		args.putSerializable(ARG_GROUP, cat);
		args.putSerializable(ARG_CATEGORY, method);
		args.putInt(ARG_SCREEN_W, screenW);
		args.putFloat(ARG_SCREEN_METRICS, screenMetrics);
		entranceFoundActivityListFragmentItem.setArguments(args);
		return entranceFoundActivityListFragmentItem;
	}

	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String ARG_GROUP = "ranking_group";
	private static final String ARG_CATEGORY = "ranking_category";
	private static final String ARG_SCREEN_W = "screen_w";
	private static final String ARG_SCREEN_METRICS = "screen_metrics";

	/**
	 * The framework re-creates fragments through this public no-argument constructor. An instance
	 * made this way gets its category, image loader and screen size back in onCreate from the
	 * arguments; the callback is not restored.
	 */
	public EntranceFound_Ranking_FragmentItem() {
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Fields are restored from the arguments only when no constructor set them, which is the
		// case for the no-argument constructor.
		if (groupCategory == null && args != null) {
			groupCategory = (RankingGroupCategory) args.getSerializable(ARG_GROUP);
			category = (RankingCategory) args.getSerializable(ARG_CATEGORY);
			screenW = args.getInt(ARG_SCREEN_W);
			screenMetrics = args.getFloat(ARG_SCREEN_METRICS);
			// Picture width is the screen width less 20 units scaled by the density, e.g. 1080 -
			// 20 * 3.0 = 1020.
			pictureW = (int) (screenW - (10 * 2) * screenMetrics);
		}
		// Falls back to the shared ImageLoader singleton when none was passed in.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
	}

	private Callback<Boolean> end;

	public EntranceFound_Ranking_FragmentItem(RankingGroupCategory groupCat, RankingCategory category,
			ImageLoader imageLoader, int screenW, float screenMetrics, Callback<Boolean> end) {
		groupCategory = groupCat;

		this.category = category;
		this.imageLoader = imageLoader;
		this.screenW = screenW;
		this.screenMetrics = screenMetrics;
		this.pictureW = (int) (screenW - (10 * 2) * screenMetrics);
		this.end = end;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the container attaches the returned view itself.
		View view = inflater.inflate(R.layout.swiperefresh_listview_d1, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void refreshData(Object o) {

	}

	@Override
	public void clean(Object o) {

	}

	@Override
	protected void fragmentBroadcastReceiver(Context context, Intent intent) {

	}

	@Override
	protected void initView() {
		// getView() is only non-null after onCreateView has returned the inflated layout.
		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout);
		mListview = (ListView) getView().findViewById(R.id.refresh_list);

		// The header is added before setAdapter, which older ListView versions require.
		mListview.addHeaderView(headerView());
		adapter = new RankingFragmentPagerItemAdapter(getActivity(), groupCategory, category, imageLoader);

		mListview.setAdapter(adapter);
		initRankingData();

	}

	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread; the refresh
	 * listener reads it to refuse a second request while one is running.
	 */
	private boolean isBusy = false;

	private void initRankingData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				isBusy = true;
			}

			@Override
			protected Result doInBackground(Object... params) {

				// The only step off the UI thread; it touches no views.
				return NetAccess.getRanking(groupCategory, category);
			}

			@Override
			protected void onPostExecute(Result result) {

				isBusy = false;

				// The spinner stops and the list is cleared whatever the result, so a failed load
				// leaves an empty list while the header cards keep what they last showed.
				swipeRefreshLayout.setRefreshing(false);
				adapter.clearItems();

				if (result.isDataSuccess()) {

					@SuppressWarnings("unchecked")
					ArrayList<RankingItem> data = (ArrayList<RankingItem>) result.getData();

					firstUiData(data);

				}
			}
		});

	}

	/**
	 * Every card is first reset to its size and set INVISIBLE, which keeps its space;
	 * settingRanking makes a card VISIBLE only if its entry exists. With 2 entries, cards one and
	 * two show, card three stays blank and the list is empty; with 5 entries, all three cards show
	 * and the list holds 2 items.
	 */
	private void firstUiData(ArrayList<RankingItem> data) {

		initHeaderUILayout(leaderboard_1_view, true);
		leaderboard_1_view.setVisibility(View.INVISIBLE);

		initHeaderUI(no_1_picture, true);

		initHeaderUILayout(leaderboard_2_view, false);
		leaderboard_2_view.setVisibility(View.INVISIBLE);

		initHeaderUI(no_2_picture, false);

		initHeaderUILayout(leaderboard_3_view, false);
		leaderboard_3_view.setVisibility(View.INVISIBLE);

		initHeaderUI(no_3_picture, false);

		// the first three entries go to the header, the rest to the list
		for (int i = 0; i < data.size(); i++) {

			if (i < 3) {
				bookUiData(i, data.get(i));

			} else {
				adapter.itemAdd(data.get(i));
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * The first card spans the width with height screenW * 2 / 4; the others take half the width
	 * and height screenW * 2 / 5, in integer division. For screenW 1080 that gives MATCH_PARENT by
	 * 540 and 540 by 432.
	 */
	private void initHeaderUILayout(View view, boolean all) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				all ? LinearLayout.LayoutParams.MATCH_PARENT : screenW / 2, all ? screenW * 2 / 4
				: screenW * 2 / 5);

		view.setLayoutParams(params);
	}

	/**
	 * Gives each picture the same size as its card, using RelativeLayout params.
	 */
	private void initHeaderUI(View view, boolean all) {
		RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				all ? RelativeLayout.LayoutParams.MATCH_PARENT : screenW / 2, all ? screenW * 2 / 4 : screenW * 2 / 5);

		view.setLayoutParams(params);
	}

	/**
	 * Only indices 0 to 2 reach here. The first card also shows the entry's mood text, or a
	 * default string when the mood is empty.
	 */
	private void bookUiData(int i, RankingItem item) {
		switch (i) {
		case 0:

			settingRanking(item, leaderboard_1_view, no_1_picture, no_1_name, no_1_catName, no_1_count);

			if (StringUtils.isEmpty(item.getMood())) {
				no_1_content.setText(R.string.user_info_def_detail);
			} else {
				no_1_content.setText(item.getMood());
			}

			break;
		case 1:

			settingRanking(item, leaderboard_2_view, no_2_picture, no_2_name, no_2_catName, no_2_count);

			break;
		case 2:

			settingRanking(item, leaderboard_3_view, no_3_picture, no_3_name, no_3_catName, no_3_count);

			break;
		}
	}

	/**
	 * The avatar is loaded only when its address is non-empty; otherwise the picture keeps
	 * whatever it showed before.
	 */
	private void settingRanking(RankingItem item, RelativeLayout layout, ImageView picture, TextView name,
			TextView catName, TextView count) {

		layout.setVisibility(View.VISIBLE);

		if (!StringUtils.isEmpty(item.getAvatar())) {
			CommonTool.initViewPhoto(imageLoader, picture, item.getAvatar());
		}

		name.setText(item.getUsername());

		// The label comes from the category's monthly or total text, matching the group. Any other
		// group value leaves the label unchanged.
		switch (groupCategory) {
		case monthly:
			catName.setText(category.getMonthly());
			break;
		case total:
			catName.setText(category.getTotal());
			break;
		}

		count.setText(item.getTotal());

		// The tag holds the entry that sortRankingListener opens on click.
		layout.setTag(item);

	}

	/**
	 * Pull-to-refresh goes through the listener set in setUpView, not through this method.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void setUpView() {

		swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1, R.color.gray2, R.color.gray3);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull during a running fetch stops the spinner and shows a toast instead of
				// starting a second request.
				if (isBusy) {
					swipeRefreshLayout.setRefreshing(false);
					showToast(R.string.current_loading);
				} else {
					initRankingData();
				}
			}
		});

		mListview.setOnItemClickListener(itemClickListener);

	}

	/**
	 * Requires a logged-in user before opening a profile; otherwise it shows a dialog that can
	 * lead to the login screen.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!UserUtils.loginStatus()) {

				DialogUtil.tipsDialog(getActivity(), R.string.login_tips, R.string.yj_cancel, R.string.yj_sure,
						new Callback<Boolean>() {

							@Override
							public void call(Boolean... values) {
								Boolean value = values[0];
								// Opens the login screen only when the dialog's callback passes
								// true as its first value.
								if (value.booleanValue())
									startActivity(new Intent(getActivity(), Login.class));

							}
						});
			} else {

				// position 0 is the header view
				if (position != 0) {
					// The header shifts positions by one: position 1 maps to adapter item 0, which
					// is the fourth-ranked entry.
					RankingItem cat = (RankingItem) adapter.getItem(position - 1);

					CommonTool.toUserInfoActivity(getActivity(), cat.getUid(), 0);
				}

			}

		}
	};

	private View headerView() {

		// Inflated with a null root, so the ListView supplies the header's layout params.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.leaderboard_header_view, null);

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

		// All three cards share one listener, which tells them apart by their tags.
		leaderboard_1_view.setOnClickListener(sortRankingListener);
		leaderboard_2_view.setOnClickListener(sortRankingListener);
		leaderboard_3_view.setOnClickListener(sortRankingListener);

		// GONE keeps the header from taking space until the first successful load.
		leaderboard_1_view.setVisibility(View.GONE);
		leaderboard_2_view.setVisibility(View.GONE);
		leaderboard_3_view.setVisibility(View.GONE);

		return view;

	}

	private View.OnClickListener sortRankingListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!UserUtils.loginStatus()) {
				DialogUtil.tipsDialog(getActivity(), R.string.login_tips, R.string.yj_cancel, R.string.yj_sure,
						new Callback<Boolean>() {

							@Override
							public void call(Boolean... values) {
								Boolean value = values[0];
								if (value.booleanValue())
									startActivity(new Intent(getActivity(), Login.class));

							}
						});
			} else {
				// A card only gets a tag once settingRanking has filled it.
				if (v.getTag() != null) {
					RankingItem item = (RankingItem) v.getTag();

					CommonTool.toUserInfoActivity(getActivity(), String.valueOf(item.getUid()), 0);
				}

			}

		}

	};

}
