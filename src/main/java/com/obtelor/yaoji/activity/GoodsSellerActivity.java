/*
 * Shows a seller's goods in three swipeable pages: in sale, pending and complete. Tab clicks and
 * page swipes both go through selectTab, which highlights the tab, moves the ViewPager and tells
 * the page to show. The title bar's right button opens a menu for posting goods, the shop notice
 * or viewing the seller's own shop. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, moves or refreshes goods between the pending and complete pages when a goods
 * status update arrives.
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

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.GoodsSellerStatus;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.Recombination;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.GoodsSeller_PagerItem;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;

public class GoodsSellerActivity extends Base {
	private LinearLayout tabLayout;
	private ViewPager mViewPager;
	private LayoutInflater mInflater;
	private PagerAdapter mPagerAdapter;
	/**
	 * Page order is the contract for the whole class: 0 in sale, 1 pending, 2 complete. The
	 * receiver and selectTab index into this list by those positions.
	 */
	private ArrayList<BasePager> pagers = new ArrayList<BasePager>();
	private TopTitleBar topBar;
	private UpdateMyGoodsStatusReceiver receiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_seller_layout);
		// The receiver is registered before the pages exist, so it relies on a broadcast only
		// being delivered after onCreate has finished building the pagers list.
		initReceiver();
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
		initView();
	}

	private void initView() {
		tabLayout = (LinearLayout) findViewById(R.id.goods_seller_tab_view);
		mViewPager = (ViewPager) findViewById(R.id.mGoodsSellerViewPager);
		mInflater = getLayoutInflater();
		initTabColumn();
	}

	/**
	 * 创建在售、待处理、已完成三个标签页
	 */
	private void initTabColumn() {
		BasePager mBasePager = null;
		pagers = new ArrayList<BasePager>();
		pagers.clear();
		// Each page inflates its own copy of the list layout, so the three pages never share one
		// view.
		mBasePager = new GoodsSeller_PagerItem(this, mInflater.inflate(
				R.layout.base_refresh_listview_divider10, null), GoodsSellerStatus.in_sale);
		pagers.add(mBasePager);
		mBasePager = new GoodsSeller_PagerItem(this, mInflater.inflate(
				R.layout.base_refresh_listview_divider10, null), GoodsSellerStatus.pending);
		pagers.add(mBasePager);
		mBasePager = new GoodsSeller_PagerItem(this, mInflater.inflate(
				R.layout.base_refresh_listview_divider10, null), GoodsSellerStatus.complete);
		pagers.add(mBasePager);
		
		mPagerAdapter = new SellerTabPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setOnPageChangeListener(tabPageListener);
		System.out.println("error_refresh-----------0000000000");
		// Opens on the in-sale page and marks its tab as selected.
		selectTab(0);
	}

	public void sellerTabClick(View view) {
		GoodsSellerStatus status = null;
		switch (view.getId()) {
		case R.id.goods_seller_tab_in_sale:
			status = GoodsSellerStatus.in_sale;
			break;
		case R.id.goods_seller_tab_pending:
			status = GoodsSellerStatus.pending;
			break;
			
		case R.id.goods_seller_tab_complete:
			status = GoodsSellerStatus.complete;
			break;
		}
		System.out.println("error_refresh-----------eHomeCatListener");
		// The status index is used as the page position, so it must equal that status's place in
		// pagers. An id that matches no case leaves status null.
		selectTab(status.getIndex());
	}

	/**
	 * 标记选中的标签并切换到对应页面
	 */
	private void selectTab(int tab_postion) {
		// Remembers the last selected page position.
		columnSelectIndex = tab_postion;
		// Tabs are matched to pages by child order, so the tab layout's children must be laid out
		// in the same order as pagers.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View checkView = tabLayout.getChildAt(i);
			boolean ischeck = i == tab_postion;
			checkView.setSelected(ischeck);
		}
		indexCatPager(tab_postion);
	}

	private void indexCatPager(int i) {
		mViewPager.setCurrentItem(i);
		// Each selection calls show on the page, including on re-selecting the page already shown.
		pagers.get(i).show();
	}

	private int columnSelectIndex = 0;

	private OnPageChangeListener tabPageListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			System.out.println("error_refresh-----------pager");
			// Swipes reuse selectTab so the tab highlight follows the page. Setting the current
			// item again here targets the page already selected.
			selectTab(position);
		}
	};

	class SellerTabPagerAdapter extends PagerAdapter {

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
			// Pages reuse the same prebuilt container view. It must be removed here before
			// instantiateItem adds it again, because a view can only have one parent.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes every page be destroyed and rebuilt whenever the
			// adapter is told its data changed.
			return POSITION_NONE;
		}

	}

	private OnClickListener barListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				DialogUtil.dialogMoreButtons(getThis(), initRightData(),
						new Callback<DialogButtonItem>() {
							@Override
							public void call(DialogButtonItem... values) {
								// The first value is the menu entry tapped. Entries are told apart
								// by the string resource id they were built with in initRightData.
								DialogButtonItem value = values[0];
								switch (value.getRid()) {
								case R.string.goods_sale_layout:
									// Only certified users may post goods. Uncertified users are
									// offered certification, and users still being audited get a
									// toast.
									switch (UserUtils.verifyStatus()) {
									case not:
										DialogUtil.tipsDialog(getThis(), R.string.tips, R.string.topic_release_tips, R.string.legalize, R.string.cancel, new Callback<Boolean>() {

											@Override
											public void call(Boolean... values) {
												Boolean value = values[0];
												// A false result from the tips dialog opens the
												// certification screen, and any other result does
												// nothing.
												if (!value) {
													startActivity(new Intent(getThis(), UserLegalizeAct.class));
												}
											}

										});
										break;
									case certified:
										startActivity(new Intent(getThis(),
												GoodsSaleActivity.class));
										break;
									case auditing:
										showToast("亲!您的认证申请正在审核中,请耐心等待!!!");
										break;
									}
									break;
								case R.string.shop_notice:
									startActivity(new Intent(getThis(),
											GoodsShopNoticeActivity.class));
									break;
								case R.string.view_shop:
									Intent intent = new Intent(getThis(),FragmentBaseHinge.class);
									// The shop screen is opened for the logged-in user, built from
									// their id, name and background.
									Recombination recombination = new Recombination(UserUtils.loginUserId(),UserUtils.loginUserName(),UserUtils.loginUserBackground());
					    			IntentFragmentMethod method = new IntentFragmentMethod(ActivityFragmentEnum.goodsshop,recombination);
					    			intent.putExtra("intent", method);
									startActivity(intent);
									break;
								default:
									break;
								}
							}
						});
				break;
			}
		}
	};

	/**
	 * The ids used here are the same ones the menu callback switches on. Adding an entry needs a
	 * matching case there.
	 */
	private ArrayList<DialogButtonItem> initRightData() {
		return new ArrayList<DialogButtonItem>() {
			{
				add(new DialogButtonItem(R.string.goods_sale_layout,
						R.drawable.bg_select_white_purple,
						R.drawable.text_select_gray_white));
				add(new DialogButtonItem(R.string.shop_notice,
						R.drawable.bg_select_white_purple,
						R.drawable.text_select_gray_white));
				add(new DialogButtonItem(R.string.view_shop,
						R.drawable.bg_select_white_purple,
						R.drawable.text_select_gray_white));
			}
		};
	}

	private void initReceiver() {
		receiver = new UpdateMyGoodsStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.GOODS_STATUS_UPDATE_SELLER");
		intentFilter.setPriority(337);
		instanceBroadcast().registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering errors are swallowed so that a failed unregister cannot interrupt
		// teardown.
		try {
			if (receiver != null) {
				instanceBroadcast().unregisterReceiver(receiver);
			}
		} catch (Exception e) {
		}
	}

	private class UpdateMyGoodsStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(intent.getAction(),
					"com.obtelor.yaoji.GOODS_STATUS_UPDATE_SELLER")) {
				ConcernsGoodsItem updateItem = (ConcernsGoodsItem) intent
						.getSerializableExtra("updateItem");

				// Dispatches on the item's transaction state. A deleted item closes the whole
				// screen.
				switch (updateItem.isTransactionFlow()) {
				case DELETE:
					finish();
					break;
				case WAITING_FOR_ACCEPTANCE:
				case WAITING_FOR_PAYMENT:
				case WAITING_FOR_DELIVERY:
				case WAITING_TO_RECEIVE:
					// States still in progress refresh the item inside the pending page.
					pagers.get(1).reloadData(updateItem);
					break;
				case TRADING_SUCCESS:
				case TRADING_CLOSE:
					// A finished or closed trade leaves the pending page and is appended to the
					// complete page.
					pagers.get(1).remove(updateItem);
					pagers.get(2).addItem(updateItem);
					break;
				}
			}
		}
	}
}
