/*
 * Shows one goods item: reads an IntentDataMethod extra whose queue is a SaleStatus and whose data
 * is a ConcernsGoodsItem, binds the views, then fetches the full item over the network and fills a
 * picture pager, texts, and either a logistics or a comment section, depending on the sale status.
 * onCreate binds every view before initConfigStatus runs, because initConfigStatus hides layouts
 * and starts the fetch, whose callback writes into those views. A registered broadcast receiver
 * reruns initConfigStatus on upload or update actions, which refetches and redraws. Clicks on the
 * buy and edit buttons read a ConcernsGoodsItem from the view tag, set after the fetch.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.SaleStatus;
import com.obtelor.yaoji.domain.IntentDataMethod;
import com.obtelor.yaoji.domain.PhotosItem;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class ItemGoodsDetailActivity extends Base {

	private TopTitleBar topBar;
	private TextView collectWorks;

	private TextView count, price, content, inventory;

	private LinearLayout logisticsLayout, commentsLayout;
	private TextView service, postage, courier_company, commentUserName,
			goodsCommentContent;
	private LinearLayout commentScoreView;

	private IntentDataMethod method;

	private TextView goodsTitle;

	private SaleStatus saleStatus;

	/**
	 * Holds the item returned by the network fetch; concernsGoodsItem below holds the intent's
	 * item, of which only the id and seller id are read.
	 */
	private ConcernsGoodsItem item;

	/**
	 * Rebuilt on each fetch that has photos; PictureAdapter and initCountIndex both read it, so
	 * the page count and the counter text stay equal.
	 */
	private List<View> pictureItems;
	private ArrayList<PhotosItem> photos;
	private ViewPager picturePager;

	private ConcernsGoodsItem concernsGoodsItem;

	UpdateOrderStatusReceiver receiver;

	/**
	 * Serves the ready-made ImageViews from pictureItems, using each view as its own page key, so
	 * isViewFromObject is an identity check. destroyItem only detaches the view, so
	 * instantiateItem can add the same view again later.
	 */
	class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictureItems.size();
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
		public Object instantiateItem(ViewGroup container, final int position) {
			container.addView(pictureItems.get(position));
			return pictureItems.get(position);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_goods_detail_layout);
		// May be null; initConfigStatus checks this and closes the screen.
		method = (IntentDataMethod) getIntent().getSerializableExtra("intent");
		// Order matters: initConfigStatus must run last because it touches logisticsLayout,
		// commentsLayout and collectWorks, which would still be null before their init methods.
		initReceiver();
		initBottonUi();
		initPhotoUi();
		initGoodsDetailContent();
		initLogisticsUi();
		initGoodsCommentView();
		initConfigStatus();
	}

	private void initBottonUi() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(buttonListener);
		collectWorks = (TextView) findViewById(R.id.collect_works);
		collectWorks.setOnClickListener(buttonListener);
	}

	private void initConfigStatus() {
		// Without a queue and data there is nothing to show or fetch, so the screen closes at
		// once.
		if (method == null || method.queueEmpty() || method.dataEmpty()) {
			showToast("null = to data / data' error");
			finish();
			return;
		}
		// The queue must hold a SaleStatus and the data a ConcernsGoodsItem, or these casts throw
		// ClassCastException.
		saleStatus = (SaleStatus) method.getQueue();
		concernsGoodsItem = (ConcernsGoodsItem) method.getData();
		// All three stay hidden until the fetched data decides which to show; this also resets
		// them when the receiver reruns this method.
		logisticsLayout.setVisibility(View.GONE);
		commentsLayout.setVisibility(View.GONE);
		collectWorks.setVisibility(View.GONE);

		// Only the seller of an item that is on sale gets the edit button; its click does nothing
		// until goodsConfigSetting sets a tag.
		boolean equals = TextUtils.equals(concernsGoodsItem.getSellerid(),
				UserUtils.loginUserId());
		switch (saleStatus) {
		case in_sale:
			if (equals) {
				topBar.setRightNameResource(R.string.edit);
				topBar.setRightLayoutClickListener(buttonListener);
			}
			break;
		default:
			break;
		}
		// Every call starts a new fetch, including each call from the broadcast receiver.
		initNetData();
	}

	private void initPhotoUi() {
		picturePager = (ViewPager) findViewById(R.id.item_goods_picture_pager);
		count = (TextView) findViewById(R.id.item_goods_picture_count);
		goodsTitle = (TextView) findViewById(R.id.item_goods_title);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The pager is 3/4 of the screen width tall, e.g. 1080 px wide gives 810 px.
		params.height = (initScreenW() * 3 / 4);
		picturePager.setLayoutParams(params);
		picturePager.setOnPageChangeListener(pagerChangListener);
	}

	private void initGoodsDetailContent() {
		price = (TextView) findViewById(R.id.item_goods_sell_price);
		content = (TextView) findViewById(R.id.item_goods_storyline_content);
		inventory = (TextView) findViewById(R.id.item_goods_component_info);
	}

	private void initLogisticsUi() {
		logisticsLayout = (LinearLayout) findViewById(R.id.logistics_layout);
		service = (TextView) findViewById(R.id.item_goods_trade_logistics_service);
		postage = (TextView) findViewById(R.id.item_goods_trade_logistics_postage);
		courier_company = (TextView) findViewById(R.id.item_goods_trade_logistics_courier_company);
	}

	private void initGoodsCommentView() {
		commentsLayout = (LinearLayout) findViewById(R.id.item_goods_comments_layout);
		commentUserName = (TextView) findViewById(R.id.item_goods_comment_user_name);
		commentScoreView = (LinearLayout) findViewById(R.id.comment_score_view);
		goodsCommentContent = (TextView) findViewById(R.id.item_goods_comments_content);
	}
	/**
	 * 从网络初始化数据
	 */
	private void initNetData() {
		// doInBackground runs off the UI thread; onPreExecute and onPostExecute run on it, so the
		// view updates in goodsConfigSetting are made there.
		InternetUtil
				.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
					@Override
					protected void onPreExecute() {
						showProgressDialog(R.string.loading, false, null);
					}

					@Override
					protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
						return NetAccess.initGoodsDetails(String
								.valueOf(concernsGoodsItem.getId()));
					}

					@Override
					protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
						hideProgressDialog();
						// Only a successful result is cast and shown; otherwise the server message
						// is shown and the views keep their earlier content.
						if (result.isDataSuccess()) {
							item = (ConcernsGoodsItem) result.getData();
							goodsConfigSetting(item);
						} else {
							showToast(result.getMsg());
						}
					}
				});
	}

	private void goodsConfigSetting(ConcernsGoodsItem data) {
		// The edit branch of buttonListener opens the update screen only when the clicked view
		// carries a ConcernsGoodsItem tag.
		topBar.setRightTag(data);
		initPictureUi(data);
		StringUtils.initItemText(goodsTitle, data.getSubject());
		initGoodsDetailContent(data);
		initSalesStatusUi(saleStatus, data);
	}

	private void initPictureUi(ConcernsGoodsItem data) {
		// With no photos the pager and pictureItems are left as they were and only a toast
		// appears.
		if (data.getPhotos() != null && !data.getPhotos().isEmpty()) {
			photos = data.getPhotos();
			pictureItems = new ArrayList<View>();
			for (int i = 0; i < photos.size(); i++) {
				ImageView imageView = initPictureItem(photos.get(i).getPhoto());
				// Copy of the loop index for the click listener, so each picture opens the slide
				// screen at its own position.
				final int finalI = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getThis(),
								PictureSlideActivity.class);
						// The instance initializer of this anonymous list builds one PictureItem
						// per photo URL when the click happens.
						ArrayList<PictureItem> list = new ArrayList<PictureItem>() {
							{
								for (PhotosItem photo : photos) {
									add(new PictureItem(photo.getPhoto()));
								}
							}
						};
						intent.putExtra("photo", list);
						intent.putExtra("index", finalI);
						startActivity(intent);
					}
				});
				pictureItems.add(imageView);
			}
			// Each successful fetch gets a new adapter, because pictureItems was replaced.
			picturePager.setAdapter(new PictureAdapter());
			picturePager.setCurrentItem(0);
			initCountIndex(0);
		} else {
			showToast("null==photo");
		}
	}

	/**
	 * 设定图片初始下标
	 * @param currentIndex
	 */
	private void initCountIndex(int currentIndex) {
		// Page index 0 of 5 photos gives "1/5": TextType14 covers the "1" before the slash,
		// TextType10 covers the "5" after it, and the slash itself has no span.
		String source = String.valueOf(currentIndex + 1) + "/"
				+ pictureItems.size();
		SpannableString msp = new SpannableString(source);
		/* 设置字体 */
		msp.setSpan(new TextAppearanceSpan(this, R.style.TextType14), 0,
				source.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new TextAppearanceSpan(this, R.style.TextType10),
				source.indexOf("/") + 1, source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		count.setText(msp, TextView.BufferType.SPANNABLE);
	}

	private void initGoodsDetailContent(ConcernsGoodsItem data) {
		// A price of 0 leaves the price view unchanged; any other price is shown with a coin
		// suffix.
		if (data.getPrice() != 0) {
			StringUtils.initItemText(price, data.getPrice() + "金币");
		}
		StringUtils.initItemText(content, data.getContent_text());
		StringUtils.initItemText(inventory, data.getInventory());
	}

	private void initSalesStatusUi(SaleStatus saleStatus, ConcernsGoodsItem item) {
		// A buyable status shows logistics and hides comments; any other status does the reverse.
		logisticsLayout.setVisibility(saleStatus.isCanBuy() ? View.VISIBLE
				: View.GONE);
		commentsLayout.setVisibility(saleStatus.isCanBuy() ? View.GONE
				: View.VISIBLE);

		boolean equals = TextUtils.equals(item.getSellerid(),
				UserUtils.loginUserId());
		switch (saleStatus) {
		case in_sale:
			initLogisticsUi(item);
			collectWorks.setTag(item);
			// The buy button shows only when the viewer is not the seller and the item status is
			// 0. The tag lets the click handler open the order screen with this item.
			collectWorks
					.setVisibility(equals
							|| item.getStatus() != 0 ? View.GONE
							: View.VISIBLE);

			break;
		case already_sold:
			// A sold item shows the buyer's comment, and it can no longer be bought.
			initGoodsCommentView(item);
			collectWorks.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void initLogisticsUi(ConcernsGoodsItem data) {
		if (data != null) {
			initItemContext(service, data.getSellername(),
					R.string.render_services);
			initItemContext(postage, data.getSellername(),
					R.string.pay_freight);
			StringUtils.initItemText(courier_company, data.getExpress_name());
		}
	}

	private void initGoodsCommentView(ConcernsGoodsItem item) {
		if (item != null) {
			StringUtils.initItemText(commentUserName, item.getBuyername());
			if (!StringUtils.isEmpty(item.getBuyername())) {
				// The buyer name is masked to its first character, e.g. "abc" becomes "a***"; an
				// empty name keeps whatever initItemText set.
				commentUserName.setText(item.getBuyername().substring(0, 1)
						+ "***");
			}
			StringUtils.initItemText(goodsCommentContent, item.getRemark());
			// Disables the first getScore() children of the score view, e.g. score 3 disables
			// children 0 to 2, to mark the score.
			for (int i = 0; i < item.getScore(); i++) {
				commentScoreView.getChildAt(i).setEnabled(false);
			}
		}
	}

	private ImageView initPictureItem(String url) {
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);

		view.setBackgroundResource(R.drawable.pic_loading);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// Each picture is 4/7 of the screen width tall, e.g. 1080 px gives 617 px; the side
		// margins are 3 px.
		params.height = (initScreenW() * 4 / 7);
		params.setMargins(3, 0, 3, 0);
		view.setLayoutParams(params);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
		return view;
	}

	private void initItemContext(TextView view, String msg, int rid) {
		// An empty msg leaves the view's current text unchanged.
		if (!StringUtils.isEmpty(msg)) {
			view.setText(StringUtils.assemblyStatement(this, rid, msg));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PERSONAL_WORKS_DETAIL_REQUEST is the request code used when opening the order screen. Result ORDER_INFO_RESULT from it closes
		// this screen too.
		if (requestCode == Constants.PERSONAL_WORKS_DETAIL_REQUEST
				&& resultCode == Constants.ORDER_INFO_RESULT) {
			finish();
		}
	}

	private ViewPager.OnPageChangeListener pagerChangListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// Keeps the "n/total" counter in step with the page the user swipes to.
		public void onPageSelected(int currentIndex) {
			initCountIndex(currentIndex);
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the back, buy and edit buttons, told apart by view id.
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.collect_works:
				if (v.getTag() != null) {
					ConcernsGoodsItem worksItem = (ConcernsGoodsItem) v.getTag();
					Intent intent = new Intent(ItemGoodsDetailActivity.this,
							ItemGoodsOrderInfo.class);
					intent.putExtra("item", worksItem);
					// This request code is what onActivityResult checks to close this screen after
					// an order.
					startActivityForResult(
							intent,
							Constants.PERSONAL_WORKS_DETAIL_REQUEST);
				}
				break;
			case R.id.right_layout:
				if (v.getTag() != null) {
					ConcernsGoodsItem item = (ConcernsGoodsItem) v.getTag();
					Intent goodsUpdateIntent = new Intent(
							ItemGoodsDetailActivity.this,
							GoodsSaleDetailsUpdateActivity.class);
					goodsUpdateIntent.putExtra("item", item);
					ItemGoodsDetailActivity.this.startActivity(goodsUpdateIntent);
				}
				break;
			default:
				break;
			}
		}
	};

	private void initReceiver() {
		receiver = new UpdateOrderStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS");
		intentFilter.addAction("com.obtelor.yaoji.CONCERNS_GOODS_UPDATE");
		// The priority affects only ordered broadcasts, where receivers with a higher priority run
		// first.
		intentFilter.setPriority(371);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is released here; any exception from unregistering,
		// e.g. when it is no longer registered, is ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	private class UpdateOrderStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, "com.obtelor.yaoji.ITEMS_UPLOADED_SUCCESS")
					|| TextUtils.equals(action, "com.obtelor.yaoji.CONCERNS_GOODS_UPDATE")) {
				// Reruns with the same intent data, so the item is fetched again and every section
				// redrawn.
				initConfigStatus();
			}
		}
	}
}
