/*
 * Shows the launch guide in a ViewPager, either as a multi-page intro or as a single daily page.
 * GuideUtils.getLocalAds supplies both sets. The intro is shown only when its timestamp is newer
 * than the value stored under "guide_ads_time", which is then updated, so it appears once for each
 * new intro. The intro shows indicator dots and can be closed by its pages through callBacClick,
 * while the daily page is picked at random and closed by pagerHander after its display time. The
 * back key ends the whole app rather than skipping the guide.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.WelcomeGuideAdsStyle;
import com.obtelor.yaoji.domain.Enum.WelcomeGuideShowStyle;
import com.obtelor.yaoji.domain.SizeX;
import com.obtelor.yaoji.domain.WelcomePagerContent;
import com.obtelor.yaoji.domain.WelcomePagerDate;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.WelcomeViewPagerItem;
import com.obtelor.yaoji.utils.GuideUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;

public class WelcomeActivity extends Base {

	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
	private int currentItem = 0;
	private LayoutInflater mInflater;
	private ArrayList<WelcomePagerContent> pagerContents;
	private WelcomePagerDate guideDate;

	private LinearLayout welcomeLayout;

	private ImageView welcome_background;

	private WelcomeGuideAdsStyle style = WelcomeGuideAdsStyle.guideAds;

	/**
	 * Given to every intro page; a true value closes the guide with a fade.
	 */
	private Callback<Boolean> callBacClick = new Callback<Boolean>() {

		@Override
		public void call(Boolean... values) {
			if (values[0]) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		}
	};
	private WelcomeGuideShowStyle guideShowStyle = WelcomeGuideShowStyle.activity;
	/**
	 * Seconds a daily page stays up, shared by initPagers and pagerHander.
	 */
	private int displayTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_guide_layout);
		style = (WelcomeGuideAdsStyle) getIntent().getSerializableExtra(
				"startStyle");
		mViewPager = (ViewPager) findViewById(R.id.welcome_ViewPager);
		welcomeLayout = (LinearLayout) findViewById(R.id.welcome_mark_layout);
		mInflater = getLayoutInflater();
		initPagers();
	}

	private void initPagers() {
		guideDate = GuideUtils.getLocalAds();
		guideDate.getSlide_intro().hasLocal();
		long updateTime = guideDate.getSlide_intro().getTime();
		long lodTime = ActivityGlobal.getSpLong("guide_ads_time", 0L);
		System.out.println("updatePushTime--------------" + lodTime);
		// Suppose the stored time is 100 and the intro time is 200. Since 200 > 100, 200 is stored
		// and the intro is shown; the next launch compares 200 with 200 and falls through to the
		// daily page.
		if (updateTime > lodTime) {
			ActivityGlobal.setSpLong("guide_ads_time", updateTime);

			System.out.println("updatePushTime------------time--" + updateTime
					+ "   updatePushTime" + lodTime);
			guideShowStyle = WelcomeGuideShowStyle.activity;
		} else {
			guideShowStyle = WelcomeGuideShowStyle.daily;
		}
		switch (guideShowStyle) {
		case activity:
			pagerContents = guideDate.getSlide_intro().getIntro_pages();
			welcomeLayout.setVisibility(View.VISIBLE);
			break;
		case daily:
			pagerContents = guideDate.getEnter_intro().getIntro_pages();
			welcomeLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		pagers = new ArrayList<BasePager>();
		pagers.clear();
		int size = pagerContents.size();
		switch (guideShowStyle) {
		case activity:
			for (int i = 0; i < size; i++) {
				// Every intro page receives callBacClick, and the boolean marks the final one:
				// with 3 pages only i = 2 gets true.
				pagers.add(new WelcomeViewPagerItem(getThis(), mInflater
						.inflate(R.layout.welcome_pager_item, null), pagerContents.get(i), new SizeX(initScreenW(), initScreenH()), i == size - 1, callBacClick));
			}
			break;
		case daily:
			// The daily style builds exactly one page, so pagers.size() is 1 and one dot is added
			// to the hidden layout.
			pagers.add(new WelcomeViewPagerItem(getThis(), mInflater
					.inflate(R.layout.welcome_pager_item, null),
					getRandomGuidePage(pagerContents), new SizeX(initScreenW(),
							initScreenH())));
			break;
		default:
			break;
		}

		// One dot per page is added after clearing, which keeps each dot's index equal to its page
		// index for selectTab.
		welcomeLayout.removeAllViews();

		for (int i = 0; i < pagers.size(); i++) {
			welcomeLayout.addView(markView());
		}

		mPagerAdapter = new WelcomePagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps one neighbouring page on each side attached.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setOnPageChangeListener(pageListener);
		System.out.println("error_refresh-----------0000000000");
		selectTab(0);
		switch (guideShowStyle) {
		case daily:
			displayTime = guideDate.getEnter_intro().getDisplay_time();
			// The first message carries what = 1. With one daily page, pagerHander sees 1 == size
			// and finishes; a display time of 3 gives a 3000 ms delay.
			handerGuide(1, displayTime);
			break;
		}
	}

	private WelcomePagerContent getRandomGuidePage(
			ArrayList<WelcomePagerContent> pages) {
		// The list must not be empty, because Random.nextInt(0) throws IllegalArgumentException.
		// Seeding from the clock gives an index in 0..count-1, so a count of 4 yields 0 to 3.
		int count = pages.size();
		long ticket = System.currentTimeMillis();
	
        Random random = new Random(ticket);
        int randomIndex = random.nextInt(count);
		return pages.get(randomIndex);
	}

	private void handerGuide(int size, int displayTime) {
		Message message = Message.obtain();
		message.what = displayTime;
		// sendEmptyMessageDelayed carries the step count as the message's what, and displayTime is
		// converted from seconds to milliseconds.
		pagerHander.sendEmptyMessageDelayed(size, displayTime * 1000);
	}

	/**
	 * Hands out the prebuilt page views instead of inflating new ones, so destroyItem only
	 * detaches a view that instantiateItem can add again later.
	 */
	class WelcomePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager rebuild every page whenever the adapter reports a
			// data change.
			return POSITION_NONE;
		}
	}

	private View markView() {
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are in pixels, and indicator_selector draws the selected state that
		// selectTab toggles.
		params.setMargins(5, 0, 5, 0);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.indicator_selector);
		return imageView;
	}

	private void selectTab(int tab_postion) {
		currentItem = tab_postion;
		// Only the dot at tab_postion is selected, and all others are cleared.
		for (int i = 0; i < welcomeLayout.getChildCount(); i++) {
			View checkView = welcomeLayout.getChildAt(i);
			checkView.setSelected((i == tab_postion));
		}
		indexCatPager(tab_postion);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not skip the guide: every activity is ended, the analytics agent is told
			// of the process exit, and false is returned.
			ActivityFactory.killAll();
			MobclickAgent.onKillProcess(this);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/** 延时结束后翻到下一页，最后一页后关闭引导页 */
	Handler pagerHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			int size = pagers.size();
			// Each step compares its count with the page total. Below the total, the count grows
			// and another delay is queued, so n pages close after n delays.
			if (what == size) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			} else {
				what++;
				handerGuide(what, displayTime);
			}
		}
	};

	private void indexCatPager(int i) {
		mViewPager.setCurrentItem(i);
		pagers.get(i).show();
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			System.out
					.println("pageListener-----------------onPageScrollStateChanged---"
							+ state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			System.out
					.println("pageListener-----------------onPageScrolled---"
							+ position + " + " + positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println("onPageSelected-----------pager =" + position);
			selectTab(position);
		}
	};

	private void toWelcome() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

}
