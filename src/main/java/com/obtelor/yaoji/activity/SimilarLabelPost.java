/*
 * Shows the posts of one label, passed in the intent extra "label", across three swipeable pages
 * ordered by last, latest and hot, with a row of tabs kept in step with the pager. Tab taps and
 * swipes both go through selectTab, which marks the matching tab, moves the pager and asks that
 * page to show its data. Each page reports the label's follow state through followListener, which
 * sets up the title bar's right button. Tapping that button sends the current state to the server
 * and flips it locally on success.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.SequenceMethod;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.LabelPagerTheme;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

public class SimilarLabelPost extends Base {

	private TopTitleBar topBar;
	
	private PostLabel postLabel;
	
	ViewPager mViewPager;
	private LayoutInflater mInflater;
	private PagerAdapter mPagerAdapter;
	/**
	 * The index in this list is the page position, so it must line up with
	 * SequenceMethod.getIndex() for tab taps to reach the right page.
	 */
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
	LinearLayout catViewLayout;
	private TextView tab_hot,tab_latest,tab_last;
	private SequenceMethod method,oldMethod;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.similar_label_posts);
		// The label extra must be present, because initBarLayout reads its name right away and
		// every page and the follow request use it.
		postLabel = (PostLabel) getIntent().getSerializableExtra("label");
		initBarLayout();
		initView();
	}

	private void initBarLayout() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setTitle(postLabel.getTname());
	}

	private void initView(){
		catViewLayout = (LinearLayout) findViewById(R.id.label_tab_layout);
		tab_last = (TextView) findViewById(R.id.label_tab_last);
		tab_latest = (TextView) findViewById(R.id.label_tab_latest);
		tab_hot = (TextView) findViewById(R.id.label_tab_hot);
		tab_last.setOnClickListener(tabListener);
		tab_latest.setOnClickListener(tabListener);
		tab_hot.setOnClickListener(tabListener);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mInflater = getLayoutInflater();
		
		initTabColumn();
	}
	
	private void initTabColumn(){
		this.pagers = new ArrayList<BasePager>();
		pagers.clear();
		// Pages are added in the order last, latest, hot, giving positions 0, 1 and 2; each gets
		// its own inflated list view and shares followListener.
		pagers.add(new LabelPagerTheme(this, mInflater.inflate(R.layout.refresh_listview_divider10, null), postLabel, SequenceMethod.last,followListener));
		pagers.add(new LabelPagerTheme(this, mInflater.inflate(R.layout.refresh_listview_divider10, null), postLabel, SequenceMethod.latest,followListener));
		pagers.add(new LabelPagerTheme(this, mInflater.inflate(R.layout.refresh_listview_divider10, null), postLabel, SequenceMethod.hot, followListener));

		mPagerAdapter = new MainPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// A limit of 3 covers every other page from any of the three positions, so no page view is
		// torn down while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(pageListener);
		// Starts on position 0, the last ordering, and loads it through the same path a tap takes.
		selectTab(0);
	}
	
	class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem hands back the page view itself as the key, so an identity
			// comparison is enough.
			return view == o;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Views come from the prebuilt pagers rather than being created here, so adding a page
			// again after destroyItem reuses the same view and its state.
			View view = pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-add every page whenever
			// notifyDataSetChanged is called.
			return POSITION_NONE;
		}

	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};
	
	/**
	 * 选中的标签
	 * 
	 * @param tab_postion
	 */
	private void selectTab(int tab_postion) {
		// Selection is by child index, so the tab views inside catViewLayout must sit in the same
		// order as the pagers.
		for (int i = 0; i < catViewLayout.getChildCount(); i++) {
			catViewLayout.getChildAt(i).setSelected(i == tab_postion);
		}
		indexCatPager(tab_postion);
	}
	
	/**
	 * 选中分类
	 * 
	 * @param position
	 */
	private void indexCatPager(int position) {
		// When reached from onPageSelected the pager is already on this position, so
		// setCurrentItem does not fire the listener again and the selectTab round trip ends there.
		mViewPager.setCurrentItem(position);
		pagers.get(position).show();
	}
	
	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The right layout only gets this listener in initFollowView, so this branch can run
			// only once a follow state is known.
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				concernsLabelModifyForum();
				break;
			}
		}
	};
	
	private View.OnClickListener tabListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.label_tab_last:
				method = SequenceMethod.last;
				break;
			case R.id.label_tab_latest:
				method = SequenceMethod.latest;
				break;
			case R.id.label_tab_hot:
				method = SequenceMethod.hot;
				break;
			default:
				break;
			}
			// Nothing happens when the tapped tab's page is already current; otherwise the
			// ordering's index drives selectTab.
			if (mViewPager.getCurrentItem() != method.getIndex()) {
				oldMethod = method;
				selectTab(method.getIndex());
			}
		}
	};
	
	private Callback<Boolean> followListener = new Callback<Boolean>() {

		@Override
		public void call(Boolean... folloows) {
			// Only the first argument is read as the follow state.
			initFollowView(folloows[0]);
		}
	};
	
	// 关注话题
	private void concernsLabelModifyForum() {
		InternetUtil.<Object, Object, Result> startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... arg0) {
				// Sends the label id with the follow state as it stands before the toggle; the
				// local flag changes only in onPostExecute.
				return NetAccess.concernsLabelModifyForum(
						postLabel.getTid(), postLabel.isFollow());
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					// On success the flag is flipped, so a followed label becomes unfollowed and
					// the button switches to main_concerns. On failure the state stays as it was
					// and only the message is shown.
					initFollowView(!postLabel.isFollow());
				}
				showToast(result.getMsg());
			}
		});
	}

	private void initFollowView(boolean b) {
		postLabel.setFollow(b);
		topBar.setRightNameResource(b ? R.string.has_concerns : R.string.main_concerns);
		// The right button gets its click listener only here, so it cannot be tapped before a
		// follow state arrives.
		topBar.setRightLayoutClickListener(barListener);
	}

}
