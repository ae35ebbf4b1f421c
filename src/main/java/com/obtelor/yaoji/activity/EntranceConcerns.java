/*
 * Builds a tabbed screen: a strip of title views above a ViewPager, with one BasePager per tab.
 * The dynamic and label tabs are always built. A goods tab is built only when the shared
 * preference user_show_product is true. Tab clicks and page swipes both go through selectTab,
 * which highlights the tab, moves the pager and calls show() on that BasePager. A broadcast
 * receiver, live from onCreate to onDestroy, passes updated goods items to the goods pager.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.EntranceConcernsTitleCat;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.EntranceConcernsPager_Dynamic;
import com.obtelor.yaoji.pager.EntranceConcernsPager_Goods;
import com.obtelor.yaoji.pager.EntranceConcernsPager_Label;

import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;

public class EntranceConcerns extends Base {
	
	private LinearLayout topTabLayout;
	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	private PagerAdapter mPagerAdapter;
	

	/**
	 * Pager index, tab-strip child index and tab position must stay in step, because selectTab
	 * uses one number for all three.
	 */
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
	
	 @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.entrance_concerns_layout);
			initReceiver();
			initView();
		}
	 
	 private void initView(){
		 	topTabLayout = (LinearLayout) findViewById(R.id.top_tab_layout);
		 	
			mViewPager = (ViewPager) findViewById(R.id.mViewPager);
			mInflater = getLayoutInflater();
			initTabView();
	 }
	 
		private void initTabView(){
			// Tabs and pagers are rebuilt together, in the same order, so each index points to
			// matching items in both.
			topTabLayout.removeAllViews();
			pagers = new ArrayList<BasePager>();
			pagers.clear();
			topTabLayout.addView(initTitleView(EntranceConcernsTitleCat.tab_dynamic));
			pagers.add(new EntranceConcernsPager_Dynamic(this, mInflater.inflate(R.layout.refresh_listview_padding10_divider10, null)));
			
			topTabLayout.addView(initTitleView(EntranceConcernsTitleCat.tab_label));
			pagers.add(new EntranceConcernsPager_Label(this, mInflater.inflate(R.layout.entrance_concerns_pager_label, null)));
			
			// The goods tab is added third, and only when this preference is true. The receiver
			// relies on it being at index 2.
			boolean isShowProduct = ActivityGlobal.getSpBoolean("user_show_product", false);
			if (isShowProduct) {
				topTabLayout.addView(initTitleView(EntranceConcernsTitleCat.tab_goods));
				pagers.add(new EntranceConcernsPager_Goods(this, mInflater.inflate(R.layout.refresh_listview_padding10_divider10, null)));
			}
			
			
			mPagerAdapter = new MainPagerAdapter();
			mViewPager.setAdapter(mPagerAdapter);
			// ViewPager raises a limit below 1 to 1, so the pages next to the current one are
			// still kept.
			mViewPager.setOffscreenPageLimit(0);
			mViewPager.setOnPageChangeListener(pageListener);
			// Highlights and shows the first tab when the screen opens.
			selectTab(0);
			
		}
	    	
		private View initTitleView(EntranceConcernsTitleCat titleCat){
			
			View view = LayoutInflater.from(this).inflate(R.layout.entrance_concerns_title_bar, null);
			TextView titleView = (TextView) view.findViewById(R.id.entrance_concerns_tab_title);
			
			titleView.setText(titleCat.getrTitle());
			titleView.setOnClickListener(new TitleListener(titleCat));
			return view;
		}
		
	     private int columnSelectIndex = 0;
	     /**
	      * Uses tab_postion as both the strip child index and the pager index. A value past the
	      * pager count throws.
	      */
	     private void selectTab(int tab_postion) {
	    	 columnSelectIndex = tab_postion;
	    	 for(int i = 0; i<topTabLayout.getChildCount(); i++){
	    		 View checkView = topTabLayout.getChildAt(i);
	    		 checkView.setSelected(i == tab_postion);
	    	 }
	    	 // When the pager's page changes, its onPageSelected calls back into selectTab with
	    	 // the same position.
	    	 indexCatPager(tab_postion);
		}
		
		private void indexCatPager(int i) {
			mViewPager.setCurrentItem(i);
			pagers.get(i).show();
		}
		
		public class TitleListener implements OnClickListener{
			EntranceConcernsTitleCat titleCat;
			
			public TitleListener(EntranceConcernsTitleCat catTheme) {
				this.titleCat = catTheme;
				
			}

			@Override
			public void onClick(View paramView) {
				// The value from getCat() is used directly as a position, so it must match the
				// order in which the tabs were added.
				selectTab(titleCat.getCat());
			}}
		public OnPageChangeListener pageListener = new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Prints to standard output each time a page is selected.
				System.out.println("error_refresh-----------pager");
				selectTab(position);

			}

		};
		class MainPagerAdapter extends PagerAdapter {
			

			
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
				// Each BasePager supplies its own container view, and the same view is added back
				// whenever its page is instantiated again. destroyItem removes it so it has no
				// parent when it is added back.
				View view = pagers.get(position).getContainer();
				container.addView(view);
				return view;
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the ViewPager treat every page as changed when the data set
				// changes, so it rebuilds the pages.
				return PagerAdapter.POSITION_NONE;
			}
		
		}
		   UpdateGoodsStatusReceiver receiver;
		   /**
		    * Registered in onCreate and unregistered in onDestroy. Any exception from
		    * unregistering is ignored.
		    */
		   private void initReceiver() {
				receiver = new UpdateGoodsStatusReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE");
				intentFilter.setPriority(363);
				this.registerReceiver(receiver, intentFilter);
		    }
		 
		 @Override
		protected void onDestroy() {
			super.onDestroy();
			try {
				EntranceConcerns.this.unregisterReceiver(receiver);
			} catch (Exception e) {}
			// Stops the pagers' timed reloads, which would otherwise keep running.
			for (BasePager pager : pagers) {
				pager.unregisterReceiver();
			}

		} 
		   private class UpdateGoodsStatusReceiver extends BroadcastReceiver{

				@Override
				public void onReceive(Context context, Intent intent) {
					if(TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.CONCERNS_GOODS_UPDATE")){
						// With two pagers or fewer, the goods tab was not built, so updates are
						// dropped.
						if(pagers.size() <= 2){
							return;
						}
						Object extra = intent.getSerializableExtra("CONCERNS_GOODS_UPDATE");
						// The instanceof check also rejects a missing extra, since null is never
						// an instance.
						if(extra instanceof ConcernsGoodsItem){
							ConcernsGoodsItem updateItem = (ConcernsGoodsItem) extra;
							pagers.get(2).reloadData(updateItem);
						}
					}
				}
				
			}
}
