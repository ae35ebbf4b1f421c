/*
 * Shows one personal work passed in through the launching intent, then reloads it from the network
 * and fills a swipeable photo pager, a page counter and the text fields. onCreate reads the
 * intent's "item", binds the views, sets the collect button's visibility from the logged-in
 * account's gender, and starts initNetData; on success the shared item field is replaced and
 * initUiData renders it. Tapping a photo opens the slide screen at that photo; tapping collect
 * checks login and coin balance, then leads to login, recharge or the order screen, whose result
 * can close this screen too.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.PersonalWorksItem;
import com.obtelor.yaoji.domain.PhotosItem;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 个人作品详情
 * 
 */
public class PersonalWorksDetail extends Base {
	private TextView picture_title;

	private TextView count;
	private ViewPager picturePager;
	/**
	 * One ImageView per photo, built in initPictureUi; the adapter and the counter both read it,
	 * so it must be filled before setAdapter or initCountIndex runs.
	 */
	private List<View> pictureItems;
	private TextView price;
	private TextView content_title;
	private TextView content;
	private TextView service;
	private TextView postage;
	private TextView courier_company;
	private TextView inventory;

	private TextView detail_status;
	private TextView detail_comment;

	private TextView collectWorks;

	/**
	 * Starts as the intent's copy and is replaced by the network result; the coin check reads this
	 * field's price.
	 */
	private PersonalWorksItem item;

	/**
	 * Photos of the latest loaded item; photo click listeners read this field when clicked, not
	 * when they are built.
	 */
	private ArrayList<PhotosItem> photos;

	/**
	 * Only page selection matters here: it keeps the counter in step with the visible photo.
	 */
	private OnPageChangeListener pagerChangListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			initCountIndex(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_works_detail);

		// The "item" extra is used at once for the title and later for the request id, so the
		// caller must supply it.
		item = (PersonalWorksItem) getIntent().getSerializableExtra("item");

		setTopBack(buttonListener);
		setTopTitle(item.getUsername() + "的" + getString(R.string.personal_works));

		picture_title = (TextView) findViewById(R.id.personal_detail_picture_title);
		picturePager = (ViewPager) findViewById(R.id.picture_pager);
		count = (TextView) findViewById(R.id.personal_detail_count);
		price = (TextView) findViewById(R.id.personal_detail_price);

		content_title = (TextView) findViewById(R.id.personal_detail_content_title);
		content = (TextView) findViewById(R.id.personal_detail_content);
		service = (TextView) findViewById(R.id.personal_detail_service);
		postage = (TextView) findViewById(R.id.personal_detail_postage);
		courier_company = (TextView) findViewById(R.id.personal_detail_courier_company);

		collectWorks = (TextView) findViewById(R.id.collect_works);

		inventory = (TextView) findViewById(R.id.personal_detail_inventory);

		detail_status = (TextView) findViewById(R.id.personal_detail_status);
		detail_comment = (TextView) findViewById(R.id.personal_detail_comment);

		// Only a logged-in user with a non-empty id has the local account checked: Woman hides the
		// button, Male shows it, any other gender or a null account leaves the layout's default;
		// not logged in always shows it.
		if (UserUtils.loginStatus() && !StringUtils.isEmpty(UserUtils.loginUserId())) {
			UserUtils.checkLocalAccount(UserUtils.loginUserId(), new Callback<AccountInfo>() {
				@Override
				public void call(AccountInfo... values) {
					if (values[0] != null) {
						AccountInfo value = values[0];
						// 女性用户不显示收藏
						switch (value.getGander()) {
							case Woman:
								collectWorks.setVisibility(View.GONE);
								break;
							case Male:
								collectWorks.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			});
		} else {
			collectWorks.setVisibility(View.VISIBLE);
		}

		picturePager.setOnPageChangeListener(pagerChangListener);
		collectWorks.setOnClickListener(buttonListener);

		// Runs after all views are bound because the post-execute step writes into them.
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

				return NetAccess.getPersonalWorksDetail(String.valueOf(item.getId()));
			}

			@Override
			protected void onPostExecute(Result result) {
				// Hidden before the result is checked, so the dialog closes on failure as well; on
				// failure only a toast appears and the fields keep their layout text.
				hideProgressDialog();

				if (result.isDataSuccess()) {
					// Later price checks and the collect button's tag use this server copy rather
					// than the intent's.
					item = (PersonalWorksItem) result.getData();
					initUiData(item);
				} else {
					showToast(result.getMsg());
				}

			};
		});
	}

	/**
	 * Every field goes through initItemContent, so an empty value leaves the existing text instead
	 * of blanking it; the service and postage sentences are only built when a username is present.
	 */
	private void initUiData(PersonalWorksItem data) {
		initItemContent(picture_title, data.getSubject());

		initPictureUi(data);

		if (!StringUtils.isEmpty(data.getPrice())) {
			initItemContent(price, data.getPrice() + "金币");
		}

		initItemContent(content, data.getContent_text());

		if (!StringUtils.isEmpty(data.getUsername())) {
			initItemContent(service, "由" + data.getUsername() + "负责发货,并提供售后服务");
		}

		if (!StringUtils.isEmpty(data.getUsername())) {
			initItemContent(postage, "由" + data.getUsername() + "提供运费");
		}

		initItemContent(courier_company, data.getExpress_name());

		initItemContent(inventory, data.getInventory());

		initItemContent(detail_status, data.isWorksStatus().getTitle());

		initItemContent(detail_comment, data.getRemark());

		// The collect click reads this tag and hands that item to the order screen.
		collectWorks.setTag(data);
	}

	private void initPictureUi(PersonalWorksItem data) {
		photos = data.getPhotos();
		pictureItems = new ArrayList<View>();
		// Photos are turned into pages in order, so page index i matches photo index i.
		for (int i = 0; i < photos.size(); i++) {
			ImageView imageView = initPictureItem(photos.get(i).getPhoto());
			// The loop index is copied into a final local so the listener can capture it; it
			// becomes the slide screen's starting index.
			final int finalI = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getThis(), PictureSlideActivity.class);
					// The picture list is built at click time from the photos field, one
					// PictureItem per photo URL in the same order.
					intent.putExtra("photo", new ArrayList<PictureItem>() {
						{
							for (PhotosItem photo : photos) {
								add(new PictureItem(photo.getPhoto()));
							}
						}
					});
					intent.putExtra("index", finalI);
					startActivity(intent);
				}
			});
			pictureItems.add(imageView);
		}
		// A new adapter is set on every load, the pager returns to the first page, and the counter
		// is set directly for it.
		picturePager.setAdapter(new PictureAdapter());
		picturePager.setCurrentItem(0);
		initCountIndex(0);
	}

	/**
	 * Pages are the prebuilt views themselves: instantiateItem adds the stored view and returns it
	 * as the page key, isViewFromObject compares by identity, and destroyItem only detaches it so
	 * it can be added again.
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

	private void initCountIndex(int index) {
		// For example index 2 with 5 photos gives "3/5"; the span runs from just after "/" to the
		// end, so only "5" gets the absolute size 15 in pixels.
		String source = String.valueOf(index + 1) + "/" + pictureItems.size();
		SpannableString msp = new SpannableString(source);
		msp.setSpan(new AbsoluteSizeSpan(15), source.indexOf("/") + 1, source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		count.setText(msp);
	}

	private ImageView initPictureItem(String url) {
		ImageView view = new ImageView(this);
		view.setScaleType(ScaleType.CENTER_CROP);
		// The placeholder stays visible until the image loader draws, or permanently when the URL
		// is empty.
		view.setBackgroundResource(R.drawable.pic_loading);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		// Height is three fifths of the screen width, multiplied before dividing in integer math:
		// 1080 gives 648.
		params.height = initScreenW() * 3 / 5;
		params.setMargins(3, 0, 3, 0);
		view.setLayoutParams(params);
		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
		}
		return view;
	}

	/**
	 * Does nothing on an empty message, so the view keeps whatever it showed before.
	 */
	private void initItemContent(TextView view, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg);
		}
	}

	/**
	 * Shared by the top back view and the collect button, dispatched by view id.
	 */
	private OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 收藏
			case R.id.collect_works:
				final PersonalWorksItem worksItem = (PersonalWorksItem) v.getTag();
				if (UserUtils.loginStatus() && !StringUtils.isEmpty(UserUtils.loginUserId())) {
					showProgressDialog(R.string.loading, false, null);
					UserUtils.checkAccountInfo(new Callback<AccountInfo>() {
						@Override
						public void call(AccountInfo... values) {
							// The progress dialog is closed before branching so it never stays up
							// behind the next dialog or screen.
							hideProgressDialog();
							AccountInfo myAccount = values[0];
							String coins = myAccount.getCoins();
							// Both strings are parsed as integers: 30 coins against a price of 50
							// opens the recharge prompt, while 50 against 50 goes on to the order
							// screen.
							if (Integer.valueOf(coins) < Integer.valueOf(item.getPrice())) {
								DialogUtil.tipsDialog(getThis(), getString(R.string.poor_gold_collect), "", getString(R.string.cancel), getString(R.string.chongzhi), true, true, new Callback<Boolean>() {
									@Override
									public void call(Boolean... values) {
										Boolean value = values[0];
										if (value) {
											// Confirming loads the local account and passes it to
											// the recharge screen; cancelling does nothing.
											UserUtils.checkLocalAccount(UserUtils.loginUserId(), new Callback<AccountInfo>() {
												@Override
												public void call(AccountInfo... values) {
													Intent intent = new Intent(getThis(), Recharge.class);
													intent.putExtra("account", values[0]);
													startActivity(intent);
												}
											});
										}
									}
								});
							} else {
								Intent intent = new Intent(PersonalWorksDetail.this, OrderInfo.class);
								intent.putExtra("item", worksItem);
								// PERSONAL_WORKS_DETAIL_REQUEST is the request code matched in onActivityResult.
								startActivityForResult(intent, Constants.PERSONAL_WORKS_DETAIL_REQUEST);
							}
						}
					});

				} else {
					// Without login only a prompt is shown; confirming opens the login screen and
					// this screen stays open underneath.
					DialogUtil.tipsDialog(PersonalWorksDetail.this, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
						@Override
						public void call(Boolean... values) {
							Boolean value = values[0];
							if (value) {
								startActivity(new Intent(PersonalWorksDetail.this, Login.class));
							}
						}
					});

				}

				break;
			// 返回按钮
			case R.id.top_back_view:
				// Back simply closes the screen without setting a result.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request PERSONAL_WORKS_DETAIL_REQUEST is the order screen started from the collect button. Only result ORDER_INFO_RESULT from it
		// makes this screen report PERSONAL_WORKS_DETAIL_RESULT to its caller and close; any other result leaves it open.
		if (requestCode == Constants.PERSONAL_WORKS_DETAIL_REQUEST && resultCode == Constants.ORDER_INFO_RESULT) {
			setResult(Constants.PERSONAL_WORKS_DETAIL_RESULT);
			finish();
		}
	}

}
