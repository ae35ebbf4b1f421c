/*
 * Shows one topic category as a screen: a header with the category's cover, icon, name and
 * description, a title bar whose right button follows or unfollows the category, and a pager of
 * three post lists sorted last, latest and hot. onAttach takes the category, image loader and
 * screen sizes from the hosting activity. initView then finds the views through the activity and
 * builds the pager, and setUpView wires the listeners and fills the header. The pager, the three
 * tabs and the shared method/oldMethod fields are kept in step through selectTab. Only the first
 * page gets endListener, which turns that page's loaded top items into clickable rows in the
 * header.
 */
package com.obtelor.yaoji.pager_header.custom_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ThemeRelease;
import com.obtelor.yaoji.custom_view.view.RoundedImageView;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.TopicCat;
import com.obtelor.yaoji.fragment_basic.FragmentBase;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.ScrollAbleFragment;
import com.obtelor.yaoji.pager_header.adapter.PagerHeaderFragmentAdapter;
import com.obtelor.yaoji.pager_header.custom.ScrollableLayout;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class EntranceFound_TopicCategory_FragmentContainer extends FragmentBase {
	public EntranceFound_TopicCategory_FragmentContainer() {
		super();
	}

	/**
	 * Used by newInstance. onAttach later overwrites cat, imageLoader, screenW and screenMetrics
	 * from the activity, but not pictureW, which keeps the value computed here.
	 */
	public EntranceFound_TopicCategory_FragmentContainer(TopicCat cat,
			ImageLoader imageLoader, int screenW, float screenMetrics) {
		super();
		this.cat = cat;
		this.imageLoader = imageLoader;
		this.screenW = screenW;
		this.screenMetrics = screenMetrics;
		// Picture width is the screen width minus 20 density units, e.g. 1080 px at metrics 3.0
		// gives 1080 - 60 = 1020.
		this.pictureW = (int) (screenW - 20 * screenMetrics);
		method = SequenceMethod.last;
	}

	@Override
	protected void fragmentBroadcastReceiver(Context context, Intent intent) {

	}

	/**
	 * Passes the values straight to the constructor and sets no arguments Bundle, so a re-created
	 * instance depends on onAttach for its data.
	 */
	public static EntranceFound_TopicCategory_FragmentContainer newInstance(
			TopicCat cat, ImageLoader imageLoader, int screenW,
			float screenMetrics) {
		EntranceFound_TopicCategory_FragmentContainer fragment = new EntranceFound_TopicCategory_FragmentContainer(
				cat, imageLoader, screenW, screenMetrics);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.entrance_found_topic_list_layout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		// The hosting activity must implement FragmentBaseHinge, and its intent must carry an
		// IntentFragmentMethod under "intent" whose data is a TopicCat; otherwise these casts and
		// calls fail.
		FragmentBaseHinge hinge = (FragmentBaseHinge) activity;
		fragmentMethod = (IntentFragmentMethod) hinge.getIntent()
				.getSerializableExtra("intent");
		cat = (TopicCat) fragmentMethod.getData();
		imageLoader = hinge.getImageLoader();
		screenW = hinge.initScreenW();
		screenMetrics = hinge.initMetrics();
		super.onAttach(activity);
	}

	@Override
	protected void initView() {
		// The views must be looked up first, because initFragmentPager uses viewPager and
		// refreshLinearView.
		initContainerView();
		initFragmentPager();
	}

	@Override
	protected void setUpView() {
		// Depends on the view fields assigned in initContainerView. One listener serves the bar
		// buttons and the finger button, and tells them apart by view id.
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
		finger.setOnClickListener(barListener);
		refreshLinearView
				.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

					@Override
					public void onScroll(int currentY, int maxY) {
					}
				});
		lastView.setOnClickListener(markListener);
		latestView.setOnClickListener(markListener);
		hotView.setOnClickListener(markListener);
		topBar.setTitle(cat.getFname());
		// The label shows the current follow state; concernsThemeTopics sets it again after a
		// toggle succeeds.
		topBar.setRightNameResource(cat.isFollow() ? R.string.has_concerns
				: R.string.main_concerns);
		topBar.setTag(cat);
		// Cover and icon are loaded only when their URLs are non-empty; otherwise the views keep
		// what the layout gives them.
		if (!StringUtils.isEmpty(cat.getCover())) {
			imageLoader.displayImage(cat.getCover(), topicBg,
					DisplayImageOptions.createSimple());
		}
		if (!StringUtils.isEmpty(cat.getFicon())) {
			CommonTool.initRoundedImageView(imageLoader, topicIcon,
					cat.getFicon());
		}
		topicTitle.setText(cat.getFname());
		topicContent.setText(cat.getFdesc());
	}

	private void initContainerView() {
		// Views are found through the activity's view hierarchy rather than through getView().
		topBar = (TopTitleBar) getActivity().findViewById(
				R.id.title_bar_view);
		finger = (ImageView) getActivity().findViewById(
				R.id.entrance_found_topic_finger);

		refreshLinearView = (ScrollableLayout) getActivity().findViewById(
				R.id.refresh_scrollview);
		topicBg = (ImageView) getActivity().findViewById(
				R.id.entrance_found_topic_list_header_bg);
		topicIcon = (RoundedImageView) getActivity().findViewById(
				R.id.entrance_found_topics_list_header_icon);
		topicTitle = (TextView) getActivity().findViewById(
				R.id.entrance_found_topics_list_header_title);
		topicContent = (TextView) getActivity().findViewById(
				R.id.entrance_found_topics_list_header_content);
		topicHeaderLayout = (LinearLayout) getActivity().findViewById(
				R.id.entrance_found_topics_list_header_list_view);

		lastName = (TextView) getActivity().findViewById(
				R.id.theme_sort_last_name);
		latestName = (TextView) getActivity().findViewById(
				R.id.theme_sort_latest_name);
		rankingName = (TextView) getActivity().findViewById(
				R.id.theme_sort_hot_name);

		// The order in mTabs must match the pager's page order and the SequenceMethod index, since
		// selectTab uses one position for all three.
		mTabs = new LinearLayout[3];
		mTabs[0] = lastView = (LinearLayout) getActivity().findViewById(
				R.id.theme_sort_last);
		mTabs[1] = latestView = (LinearLayout) getActivity().findViewById(
				R.id.theme_sort_latest);
		mTabs[2] = hotView = (LinearLayout) getActivity().findViewById(
				R.id.theme_sort_hot);
		viewPager = (ViewPager) getActivity().findViewById(R.id.mViewPager);
	}

	public void initFragmentPager() {
		// Only the last-sorted page receives endListener; the other two pass null, so top items in
		// their responses go nowhere.
		fragmentList.add(EntranceFound_TopicCategory_FragmentItem.newInstance(
				cat, SequenceMethod.last, imageLoader, screenW, screenMetrics,
				endListener));
		fragmentList.add(EntranceFound_TopicCategory_FragmentItem.newInstance(
				cat, SequenceMethod.latest, imageLoader, screenW, screenMetrics,
				null));
		fragmentList.add(EntranceFound_TopicCategory_FragmentItem.newInstance(
				cat, SequenceMethod.hot, imageLoader, screenW, screenMetrics,
				null));
		viewPager.setAdapter(new PagerHeaderFragmentAdapter(
				getChildFragmentManager(), fragmentList));
		// The header layout's helper starts on page 0 and is pointed at the new page on each page
		// change or tab click.
		refreshLinearView.getHelper().setCurrentScrollableContainer(
				fragmentList.get(0));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.e("onPageSelected", "page:" + position);
				refreshLinearView.getHelper().setCurrentScrollableContainer(
						fragmentList.get(position));
				selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// With three pages, this limit keeps every page created, so switching tabs does not
		// rebuild a page and reload its list.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setCurrentItem(0);
		// method starts as last, so this highlights the first tab and records it in oldMethod.
		selectTab(method.getIndex());
	}

	private View.OnClickListener markListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An id not listed leaves method unchanged, so the check below sees no change.
			switch (v.getId()) {
			case R.id.theme_sort_last:
				method = SequenceMethod.last;
				break;
			case R.id.theme_sort_latest:
				method = SequenceMethod.latest;
				break;
			case R.id.theme_sort_hot:
				method = SequenceMethod.hot;
				break;
			}
			// Clicking the tab that is already shown does nothing.
			if (oldMethod != method) {
				viewPager.setCurrentItem(method.getIndex());
				refreshLinearView.getHelper().setCurrentScrollableContainer(
						fragmentList.get(method.getIndex()));
				selectTab(method.getIndex());
			}
		}
	};

	private void selectTab(int tab_postion) {
		// Clears every tab, selects one, and maps the position back through
		// SequenceMethod.values(), so position i is taken as the enum's ordinal i. oldMethod is
		// synced so markListener can detect a change.
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(false);
		}
		mTabs[tab_postion].setSelected(true);
		method = SequenceMethod.values()[tab_postion];
		oldMethod = method;
	}

	private Callback<ArrayList<ThemeDetailInfo>> endListener = new Callback<ArrayList<ThemeDetailInfo>>() {

		@Override
		public void call(ArrayList<ThemeDetailInfo>... value) {
			// A null or empty list leaves the existing header rows in place; otherwise the rows
			// are rebuilt, and each load replaces the previous set.
			if (value[0] != null && !value[0].isEmpty()) {
				topicHeaderLayout.removeAllViews();
				ArrayList<ThemeDetailInfo> value_one = value[0];
				for (int i = 0; i < value_one.size(); i++) {
					ThemeDetailInfo themeBasicInfo = value_one.get(i);
					// Every row but the last shows a separator: with 3 items, rows 0 and 1 show a
					// line and row 2 hides it.
					topicHeaderLayout.addView(headerItemView(themeBasicInfo,
							i != value_one.size() - 1));
				}
			}
		}
	};

	private View headerItemView(ThemeDetailInfo themeBasicInfo,
			boolean showLine) {
		// Inflated without a parent. The item is stored in the view's tag so the click handler
		// reads it back from v.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.entrance_found_topic_list_header_item, null);
		TextView headerItemName = (TextView) view
				.findViewById(R.id.entrance_found_topic_list_header_item_title);
		View lineView = view.findViewById(R.id.header_list_line);
		lineView.setVisibility(showLine ? View.VISIBLE : View.GONE);
		StringUtils.initItemText(headerItemName, themeBasicInfo.getSubject());
		view.setTag(themeBasicInfo);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ThemeDetailInfo item = (ThemeDetailInfo) v.getTag();
				toTopicDetail(item);
			}
		});
		return view;
	}

	@Override
	public void refreshData(Object data) {

	}

	@Override
	public void clean(Object data) {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	private View.OnClickListener barListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// right_layout toggles following, the finger button opens ThemeRelease to post a topic
			// into this category by its fid, and left_layout closes the activity.
			case R.id.right_layout:
				concernsThemeTopics(cat);
				break;
			case R.id.entrance_found_topic_finger:
				Intent intent = new Intent(getActivity(), ThemeRelease.class);
				intent.putExtra("postType", PostType.topics);
				intent.putExtra("category", cat.getFid());
				startActivity(intent);
				break;
			case R.id.left_layout:
				getActivity().finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Shows a progress dialog and sends the category id and its current follow state in the
	 * background. On success it flips the state, broadcasts the updated category on the
	 * THEME_CONCERNS action, and refreshes the bar's tag and label. The server's message is shown
	 * as a toast either way.
	 */
	private void concernsThemeTopics(final TopicCat item) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.concernsThemeTopics(item.getFid(),
						item.isFollow());
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					// item is the same object as cat at the single call site, so reading from item
					// and writing to cat act on one category.
					boolean follow = item.isFollow();
					cat.setFollow(!follow);
					Intent intent = new Intent(
							"com.obtelor.yaoji.FRAGMENT_RECEIVER_THEME_CONCERNS");
					intent.putExtra("item", cat);
					instanceBroadcast().sendBroadcast(intent);
					topBar.setTag(cat);
					topBar.setRightNameResource(cat.isFollow() ? R.string.has_concerns
							: R.string.main_concerns);
				}
				showToast(result.getMsg());
			}
		});
	}

	private IntentFragmentMethod fragmentMethod;
	private TopTitleBar topBar;
	private ImageView finger;
	private ViewPager viewPager;

	private ScrollableLayout refreshLinearView;

	private SequenceMethod method = SequenceMethod.last;

	private SequenceMethod oldMethod;

	private LinearLayout lastView;
	private LinearLayout latestView;
	private LinearLayout hotView;
	LinearLayout[] mTabs;

	private ImageView topicBg;
	private RoundedImageView topicIcon;
	private TextView topicTitle;
	private TextView topicContent;
	private LinearLayout topicHeaderLayout;
	private TextView lastName;
	private TextView latestName;
	private TextView rankingName;
	private TopicCat cat;
	final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<ScrollAbleFragment>();

	private float screenMetrics;

	private int screenW;

	private ImageLoader imageLoader;

	private int pictureW;
}
