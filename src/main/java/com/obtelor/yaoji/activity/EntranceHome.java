/*
 * Hosts the home screen: a row of tab titles above a ViewPager holding one BasePager per category,
 * built in a fixed order, with an extra tab only when a shared preference enables it. Tab taps and
 * page swipes both go through selectTab, which recolours the titles, moves the pager and calls
 * show() on the chosen page. columnSelectIndex records the selected tab and is saved and restored
 * with the instance state. Logged-out users are held on the current tab and offered a login
 * dialog, and once the update broadcast arrives, tab taps and the upload button only show an
 * update toast. On resume the account is checked to decide whether the upload button appears, and
 * the visible page is refreshed.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.HomeCatTheme;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.HomePagerRemance;
import com.obtelor.yaoji.pager.HomePagerTheme;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

public class EntranceHome extends Base {
	/**
	 * Index of the tab last accepted by selectTab; when a logged-out swipe is refused it still
	 * holds the previous tab, which is what the pager is snapped back to.
	 */
	private int columnSelectIndex = 0;
	LinearLayout catViewLayout;
	ViewPager mViewPager;
	private LayoutInflater mInflater;
	/**
	 * Pages kept in the same order as the title views in catViewLayout; page i must match title
	 * child i, because selectTab and the adapter both index by position.
	 */
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
	private PagerAdapter mPagerAdapter;
	private TopTitleBar topBar;
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// Logged in, a swipe selects the page just like a tap. Logged out, swiping to any page
		// other than 0 opens the login dialog, and either answer calls
		// selectTab(columnSelectIndex), moving the pager back, for example from 2 to 0; a swipe to
		// page 0 while logged out changes nothing.
		public void onPageSelected(int position) {
			System.out.println("error_refresh-----------pager");
			if (UserUtils.loginStatus()) {
				selectTab(position);
			}else {
				if (position!=0) {
					DialogUtil.tipsDialog(getThis(), R.string.tips,
							R.string.login_tips, R.string.yj_cancel,
							R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
								@Override
								public void call(Boolean... values) {
									Boolean value = values[0];
									if (value) {
										// Even when login is chosen the pager returns to the last
										// accepted tab, so after logging in the user must pick the
										// tab again.
										startActivity(new Intent(getThis(),Login.class));
										selectTab(columnSelectIndex);
									}else {
										selectTab(columnSelectIndex);
									}
								}
							});
				}
				
			}

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_home_layout);
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		initView();
		// The receiver registered here is paired with the unregister in onDestroy.
		initReceiver();
	}

	private void initView() {
		catViewLayout = (LinearLayout) findViewById(R.id.title_cat_layout);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mInflater = getLayoutInflater();
		initTabColumn();
	}

	private View headerView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.entrance_found_topic_list_header_view, null);
		return view;
	}

	/** 初始化导航栏和布局 **/
	private void initTabColumn() {
		// Clearing first means a rebuild does not duplicate titles or pages.
		catViewLayout.removeAllViews();
		pagers = new ArrayList<BasePager>();
		pagers.clear();
		// Each title is added together with its page so the two lists stay aligned: recommend 0,
		// remance 1, hot 2, newest 3, praises 4, and hotspot 5 when enabled.
		catViewLayout.addView(initTitleView(HomeCatTheme.recommend));
		pagers.add(new HomePagerTheme(this, mInflater.inflate(
				R.layout.grid_view_refresh, null), HomeCatTheme.recommend));
		catViewLayout.addView(initTitleView(HomeCatTheme.remance));
		pagers.add(new HomePagerRemance(this, mInflater.inflate(
				R.layout.home_remance, null), HomeCatTheme.remance));
		catViewLayout.addView(initTitleView(HomeCatTheme.hot));
		pagers.add(new HomePagerTheme(this, mInflater.inflate(
				R.layout.grid_view_refresh, null), HomeCatTheme.hot));
		catViewLayout.addView(initTitleView(HomeCatTheme.newest));
		pagers.add(new HomePagerTheme(this, mInflater.inflate(
				R.layout.grid_view_refresh, null), HomeCatTheme.newest));
		catViewLayout.addView(initTitleView(HomeCatTheme.praises));
		pagers.add(new HomePagerTheme(this, mInflater.inflate(
				R.layout.grid_view_refresh, null), HomeCatTheme.praises));
		// 焦点页仅在开启时显示
		boolean showWorth = ActivityGlobal.getSpBoolean("user_show_worth", false);
		// The key defaults to false, so unless true has been stored there are five tabs.
		if (showWorth) {
			catViewLayout.addView(initTitleView(HomeCatTheme.hotspot));
			pagers.add(new HomePagerTheme(this, mInflater.inflate(
					R.layout.grid_view_refresh, null), HomeCatTheme.hotspot));
		}
		// The adapter is attached only after all pages exist, because getCount reads
		// pagers.size().
		mPagerAdapter = new MainPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// 预加载页面设置
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setOnPageChangeListener(pageListener);
		// Highlights the first title and calls show() on its page directly instead of waiting for
		// a page-change callback.
		selectTab(0);
	}

	private TextView initTitleView(HomeCatTheme catTheme) {
		TextView titleView = new TextView(this);
		// A weight of 1.0 on every title splits the row width equally, a fifth each with five tabs
		// and a sixth with hotspot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		titleView.setGravity(Gravity.CENTER);
		titleView.setSingleLine();
		titleView.setTextSize(17);
		titleView.setTextColor(getResources().getColor(R.color.white));
		titleView.setText(catTheme.getrTitle());
		titleView.setLayoutParams(params);
		// Each title keeps its own theme, which decides the page index when it is tapped.
		titleView.setOnClickListener(new TitleListener(catTheme));
		return titleView;
	}

	/** 分类页面适配器 **/
	class MainPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own container view, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view belongs to the long-lived BasePager rather than a fresh inflation, and
			// destroyItem only detaches it, so a page keeps its state when it scrolls out of range
			// and back.
			View view = pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page be instantiated again whenever notifyDataSetChanged
			// is called.
			return POSITION_NONE;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initAccountInfoData();
		// Only the page currently shown is refreshed on resume.
		pagers.get(mViewPager.getCurrentItem()).refresh();
	}

	private void initAccountInfoData() {
		String uid = UserUtils.loginUserId();
		System.out.println("home_to  uid "+uid);
		// When logged out or when the uid is empty nothing runs, and the upload button keeps
		// whatever state it already has.
		if (UserUtils.loginStatus()) {
			if (!StringUtils.isEmpty(uid)) {
				UserUtils.checkLocalAccount(uid, new me.mivador.core.Callback<AccountInfo>() {

					@Override
					public void call(AccountInfo... values) {
						// A null account from the local check leaves the title bar unchanged.
						if (values[0] != null) {
							AccountInfo value = values[0];
							initTopView(value.isUserGander());
						}

					}
				});
			}

		}

	}

	/**
	 * 根据性别处理
	 * **/
	private void initTopView(UserSex userSex) {
		// Only WOMAN shows the upload button and attaches barListener; SECRET and MALE hide it and
		// attach no listener.
		switch (userSex) {
		case SECRET:
			topBar.setRightUploadVisibility(View.GONE);
			break;
		case MALE:
			topBar.setRightUploadVisibility(View.GONE);
			break;
		case WOMAN:
			topBar.setRightUploadVisibility(View.VISIBLE);
			topBar.setRightLayoutClickListener(barListener);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_layout:
				if (isUpdateApp) {
					showToast(R.string.update_app_version_tips);
				} else {
					// The flag defaults to true, so a missing value counts as no upload in
					// progress; only an explicit false blocks opening a new post.
					boolean isUpload = Application.getSpBoolean(
							"upload_success_forum_post", true);
					if (!isUpload) {
						showToast("亲爱的！帖子还在上传中唷，请骚后！");
					} else {
						Intent intent = new Intent(EntranceHome.this,
								ThemeRelease.class);
						// The enum goes to ThemeRelease as a serializable extra under the key
						// postType.
						intent.putExtra("postType", PostType.forum);
						startActivity(intent);
					}
				}

				break;

			default:
				break;
			}
		}
	};

	/** 导航栏点击效果 **/
	public class TitleListener implements View.OnClickListener {
		HomeCatTheme homeCatTheme;

		public TitleListener(HomeCatTheme catTheme) {
			homeCatTheme = catTheme;
		}

		@Override
		public void onClick(View v) {
			// After the update broadcast, tab taps only show the update toast and never change
			// tabs.
			if (isUpdateApp) {
				showToast(R.string.update_app_version_tips);
			} else {
				// Logged out, a tap never changes tabs; the dialog only offers to open Login.
				if (!UserUtils.loginStatus()) {
					DialogUtil.tipsDialog(getThis(), R.string.tips,
							R.string.login_tips, R.string.yj_cancel,
							R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
								@Override
								public void call(Boolean... values) {
									Boolean value = values[0];
									if (value) {
										startActivity(new Intent(getThis(),
												Login.class));
									}
								}
							});

				} else {
					// getCat() is used directly as the page index, so each theme's value must
					// equal its position in initTabColumn.
					selectTab(homeCatTheme.getCat());
				}
			}
		}
	}

	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;
		// Colours the title at the given index yellow and every other title white; an index past
		// the last title leaves all titles white, and pagers.get in indexCatPager then throws.
		for (int i = 0; i < catViewLayout.getChildCount(); i++) {
			TextView checkView = (TextView) catViewLayout.getChildAt(i);
			int k = i == tab_postion ? getResources().getColor(
					R.color.yj_yellow) : getResources().getColor(R.color.white);
			checkView.setTextColor(k);
		}
		indexCatPager(tab_postion);
	}

	/** 定位导航栏 **/
	private void indexCatPager(int position) {
		mViewPager.setCurrentItem(position);
		// show() runs on every selection, including reselecting the current tab.
		pagers.get(position).show();
	}

	private UpdateVersionBroadcastReceiver updateVersionBroadcastReceiver;

	private void initReceiver() {
		// 创建BroadcastReceiver对象
		updateVersionBroadcastReceiver = new UpdateVersionBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.UPDATE_APP_VERSION");
		// Priority 85 sets this receiver's place among other receivers of the same action when the
		// broadcast is ordered.
		intentFilter.setPriority(85);
		// 注册BroadcastReceiver
		registerReceiver(updateVersionBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateVersionBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * 接收版本更新广播
	 * 
	 **/
	private class UpdateVersionBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Sets the local flag read by this class's listeners and hands the same state to Base;
			// nothing in this class sets it back to false.
			isUpdateApp = true;
			setUpdateApp(true);

		}
	}

	public boolean isUpdateApp = false;

	/** 更换数据接口 **/
	interface UpdateQueue {
		void update(boolean updated);
	}

	private Handler updateCatHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case Constants.UPDATE_TITLE_CAT:
				System.out.println("error_refresh-----------Handler");
				// Reapplies the current selection, recolouring the titles and calling show() again
				// on the current page.
				selectTab(columnSelectIndex);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The key must match the one written in onSaveInstanceState; the saved tab is reselected
		// before the superclass restores the view state.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("e_home_index")) {
			columnSelectIndex = savedInstanceState
					.getInt("e_home_index");
			selectTab(columnSelectIndex);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the tab index is saved, because the pages themselves are rebuilt in onCreate.
		outState.putInt("e_home_index", columnSelectIndex);
		super.onSaveInstanceState(outState);
	}

}
