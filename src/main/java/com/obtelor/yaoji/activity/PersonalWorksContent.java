/*
 * Shows one item's details: the item for the "item_id" extra is fetched once in the background,
 * and the result fills the text fields and a picture pager. initPictureUi builds one ImageView per
 * photo up front and keeps them in pictureItems. PictureAdapter hands those views to the pager by
 * position, and initCountIndex uses their count as the total in the counter. Text fields are
 * written only when a value is non-empty, so otherwise the layout's text stays.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.domain.PhotosItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 作品详情
 * 
 */
public class PersonalWorksContent extends Base {

	private String itemID;

	private ViewPager picturePager;

	private TextView picture_title, count, price, content_title, content,
			service, postage, courier_company, inventory, status, comment;

	private ArrayList<PhotosItem> photos;

	private List<View> pictureItems;

	private LinearLayout status_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_works_content);
		itemID = getIntent().getStringExtra("item_id");
		setTopBack(buttonListener);
		setTopTitle(getString(R.string.goods) + "详情");
		picture_title = (TextView) findViewById(R.id.personal_works_content_title);
		picturePager = (ViewPager) findViewById(R.id.personal_works_content_pager);
		count = (TextView) findViewById(R.id.personal_works_content_count);
		price = (TextView) findViewById(R.id.personal_works_content_price);
		content_title = (TextView) findViewById(R.id.personal_works_content_msg_title);
		content = (TextView) findViewById(R.id.personal_works_content_msg);
		service = (TextView) findViewById(R.id.personal_works_content_service);
		postage = (TextView) findViewById(R.id.personal_works_content_postage);
		courier_company = (TextView) findViewById(R.id.personal_works_content_company);
		inventory = (TextView) findViewById(R.id.personal_works_content_inventory);
		status_view = (LinearLayout) findViewById(R.id.personal_works_content_status_view);
		status = (TextView) findViewById(R.id.personal_works_content_status);
		comment = (TextView) findViewById(R.id.personal_works_content_comment);
		// Pager height is 4/7 of the screen width, so a 700 px wide screen gives a 400 px pager;
		// its width fills the parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.height = initScreenW() * 4 / 7;
		picturePager.setLayoutParams(params);
		picturePager.setOnPageChangeListener(pagerChangListener);
		// Loading starts only after every view is bound, because the callback writes into them.
		initNetData();
	}

	private void initNetData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getPersonalWorksDetail(itemID);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only a data-success result is cast to the item; otherwise just the server
				// message is shown and the fields keep their defaults.
				if (result.isDataSuccess()) {
					PersonalWorksItem data = (PersonalWorksItem) result
							.getData();
					initUiData(data);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void initUiData(PersonalWorksItem data) {
		initItemContent(picture_title, data.getSubject());
		initPictureUi(data);
		if (!StringUtils.isEmpty(data.getPrice())) {
			initItemContent(price, data.getPrice() + "金币");
		}
		initItemContent(content, data.getContent_text());
		// The service and postage lines are both built from the same username and are both skipped
		// when it is empty.
		if (!StringUtils.isEmpty(data.getUsername())) {
			initItemContent(service, "由" + data.getUsername() + "负责发货,并提供售后服务");
		}
		if (!StringUtils.isEmpty(data.getUsername())) {
			initItemContent(postage, "由" + data.getUsername() + "提供运费");
		}
		initItemContent(courier_company, data.getExpress_name());
		initItemContent(inventory, data.getInventory());
		// Only the cancel and appraise trading states show the status row, marked as ended and
		// paired with the remark; other states leave it as laid out.
		switch (data.isTradingStatus()) {
		case cancel:
		case appraise:
			status_view.setVisibility(View.VISIBLE);
			initItemContent(status, "已结束");
			initItemContent(comment, data.getRemark());
			break;
		default:
			break;
		}
	}

	private void initPictureUi(PersonalWorksItem data) {
		// The views must exist before the adapter is attached, because getCount reads
		// pictureItems.size().
		photos = data.getPhotos();
		pictureItems = new ArrayList<View>();
		for (int i = 0; i < photos.size(); i++) {
			pictureItems.add(initPictureItem(photos.get(i).getPhoto()));
		}
		picturePager.setAdapter(new PictureAdapter());
		// Sets the counter for the first page directly, e.g. "1/3" for three photos.
		picturePager.setCurrentItem(0);
		initCountIndex(0);
	}

	/**
	 * Builds "current/total" from a zero-based index, so index 2 of 5 photos gives "3/5". The part
	 * before the slash gets TextType14, the part after it gets TextType10, and the slash itself
	 * gets neither.
	 */
	private void initCountIndex(int index) {
		String source = String.valueOf(index + 1) + "/" + pictureItems.size();
		SpannableString msp = new SpannableString(source);
		msp.setSpan(new TextAppearanceSpan(PersonalWorksContent.this,
				R.style.TextType14), 0, source.indexOf("/"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new TextAppearanceSpan(PersonalWorksContent.this,
				R.style.TextType10), source.indexOf("/") + 1, source.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		count.setText(msp, TextView.BufferType.SPANNABLE);
	}

	private ImageView initPictureItem(String url) {
		ImageView view = new ImageView(PersonalWorksContent.this);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundResource(R.drawable.pic_loading);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		// The height of 3/5 of the screen width replaces the MATCH_PARENT height passed just
		// above.
		params.height = initScreenW() * 3 / 5;
		params.setMargins(3, 0, 3, 0);
		view.setLayoutParams(params);
		// With an empty URL the view keeps only the loading background.
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
		return view;
	}

	/**
	 * Empty values are skipped, which leaves the view's earlier text in place.
	 */
	private void initItemContent(TextView view, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg);
		}
	}

	/**
	 * Serves the prebuilt views. instantiateItem adds the view at that position and returns it as
	 * its key, so isViewFromObject is a plain identity check. destroyItem removes that same view,
	 * which stays in the list for reuse.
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
			container.removeView(pictureItems.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pictureItems.get(position));
			return pictureItems.get(position);
		}
	}

	/**
	 * Only page selection is handled; it refreshes the counter for the new position.
	 */
	private ViewPager.OnPageChangeListener pagerChangListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int i) {
			initCountIndex(i);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Used only for the back button; any click closes the screen.
	 */
	private android.view.View.OnClickListener buttonListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
