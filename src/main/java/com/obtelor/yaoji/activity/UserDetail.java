/*
 * Shows one user's profile page and lets the viewer follow or unfollow, chat, send gifts, report,
 * or open that user's lists. onCreate takes the viewer's id from stored preferences and the target
 * id from the intent, wires the views, and starts a background profile load. Only a successful
 * load sets userInfo and personalId together, and then initUi rebuilds every section from them.
 * Click handlers read these two fields, so they act only once a profile exists. Tapping a visitor,
 * or finishing a follow change, reloads the page in place, and the last scroll offset is restored
 * after each rebuild.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.viewUtil.MonitorScrollView;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.UserDetailAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.domain.VisitorsItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;

import me.mivador.core.Callback;
import me.mivador.core.ui.NoScrollGridView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class UserDetail extends Base {
	private ImageView userBg;
	private ImageView avatar;
	private ImageView hotMark;
	private TextView user_online;
	private TextView userName;
	private TextView userDetail;
	private LinearLayout fansView;
	private LinearLayout giftsView;
	private LinearLayout goldView;

	private TextView fansCount;
	private TextView giftsCount;
	private TextView expCount;

	private TextView dynamicTitle;
	private LinearLayout dynamicView;
	private TextView userGander;
	private TextView userAge;

	private TextView number;
	private TextView level;
	private ProgressBar bar;
	private TextView constellation;
	private TextView region;
	private TextView interest;

	private LinearLayout dynamic_to;
	
	private LinearLayout gifts_to;
	
	private LinearLayout giftsLayout;
	private LinearLayout visitorsView;
	private NoScrollGridView gridView;
	private UserDetailAdapter adapter;
	private MonitorScrollView monitorScrollView;
	private LinearLayout bottonView;
	private View concerns;
	private View whisper;
	private View giftGiving;
	private View personalWorks;

	/**
	 * Holds the scroll listener's previous vertical offset, which initUi scrolls back to after it
	 * rebuilds the content.
	 */
	private int currentScrollY = 0;

	/**
	 * The viewer's id defaults to "" when none is stored, so the equals checks against personalId
	 * never see a null receiver.
	 */
	private String myId;
	/**
	 * Holds the id of the profile on screen: first the intent's "authorId", then the id of each
	 * successful reload.
	 */
	private String personalId;
	private String sex;
	/**
	 * Null until the first successful load; buttonListener relies on this to ignore taps early on.
	 */
	private AccountInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_view);

		myId = Application.getSpString("user_id", "");
		personalId = getIntent().getStringExtra("authorId");
		sex = getIntent().getStringExtra("sex");
		setTopBack(buttonListener);
		// The report button is set here from the intent id, and initUserInfo sets it again after
		// each load.
		if(!myId.equals(personalId)){
			setTopRight(R.string.report, buttonListener);
		}
		
		monitorScrollView = (MonitorScrollView) findViewById(R.id.scroll_layout);
		userBg = (ImageView) findViewById(R.id.user_detail_bg);
		user_online = (TextView) findViewById(R.id.user_online);
		fansView = (LinearLayout) findViewById(R.id.user_detail_fans_view);
		giftsView = (LinearLayout) findViewById(R.id.user_detail_gifts_view);
		goldView = (LinearLayout) findViewById(R.id.user_detail_exp_view);
		fansCount = (TextView) findViewById(R.id.user_detail_fans_count);
		giftsCount = (TextView) findViewById(R.id.user_detail_gifts_count);
		expCount = (TextView) findViewById(R.id.user_detail_exp_count);
		userName = (TextView) findViewById(R.id.user_detail_name);
		avatar = (ImageView) findViewById(R.id.user_detail_avatar);
		hotMark = (ImageView) findViewById(R.id.user_detail_hot_mark);
		userDetail = (TextView) findViewById(R.id.user_detail_info_detail);
		userGander = (TextView) findViewById(R.id.user_detail_gender);
		userAge = (TextView) findViewById(R.id.user_detail_age);
		dynamicTitle = (TextView) findViewById(R.id.user_detail_dynamic_title);
		dynamicView = (LinearLayout) findViewById(R.id.user_detail_dynamic_view);
		number = (TextView) findViewById(R.id.user_detail_number);
		level = (TextView) findViewById(R.id.user_detail_level);
		bar = (ProgressBar) findViewById(R.id.experience_bar);
		constellation = (TextView) findViewById(R.id.user_detail_constellation);
		region = (TextView) findViewById(R.id.user_detail_region);
		interest = (TextView) findViewById(R.id.user_detail_interest);
		dynamic_to = (LinearLayout) findViewById(R.id.user_detail_dynamic_to);
		
		giftsLayout = (LinearLayout) findViewById(R.id.user_detail_receive_gifts_view);
		gifts_to = (LinearLayout) findViewById(R.id.user_detail_receive_gifts_to);
		visitorsView = (LinearLayout) findViewById(R.id.user_detail_visitors_view);
		gridView = (NoScrollGridView) findViewById(R.id.user_detail_visitors);
		gridView.setExpanded(true);
		adapter = new UserDetailAdapter(this, getImageLoader());
		gridView.setAdapter(adapter);
		monitorScrollView.setMonitorScrollViewListener(monitorScrollViewListener);

		fansView.setOnClickListener(buttonListener);
		giftsView.setOnClickListener(buttonListener);
		goldView.setOnClickListener(buttonListener);
		dynamic_to.setOnClickListener(buttonListener);
		gifts_to.setOnClickListener(buttonListener);
		
		gridView.setOnItemClickListener(gridItemListener);

		// The first profile request starts at the end of initBottomView, so every view must be
		// found before this call.
		initBottomView();

	}

	private void initBottomView() {
		bottonView = (LinearLayout) findViewById(R.id.user_detail_bottom_view);
		concerns = findViewById(R.id.user_detail_bottom_concerns);
		whisper = findViewById(R.id.user_detail_bottom_whisper);
		giftGiving = findViewById(R.id.user_detail_bottom_gift_giving);
		personalWorks = findViewById(R.id.user_detail_bottom_personal_works);

		concerns.setOnClickListener(buttonListener);
		whisper.setOnClickListener(buttonListener);
		giftGiving.setOnClickListener(buttonListener);
		personalWorks.setOnClickListener(buttonListener);
		
		// The first load uses the intent id; personalId is replaced only if that request succeeds.
		initUserInfo(personalId);
	}

	private AdapterView.OnItemClickListener gridItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter is filled from info.getViews() in initUi, so each position maps to a
			// visitor entry.
			VisitorsItem item = (VisitorsItem) adapter.getItem(position);

			// personalId changes only once the reload succeeds, because the report button, the
			// bottom bar and all later actions read it together with userInfo.
			initUserInfo(item.getUid());
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until a profile has loaded, only the back button acts.
			if (userInfo == null && v.getId() != R.id.top_back_view) {
				return;
			}
			// Profile actions pass personalId, the id of the last loaded profile, with the
			// username from userInfo.
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				// Reports target the loaded account's uid with an empty message; uploadReport
				// itself checks login.
				uploadReport(userInfo.getUid(), "");
				break;
			case R.id.user_detail_fans_view:
				toUserIdActivity(personalId, userInfo.getUsername(),
						FansAndConcerns.class);
				break;
			case R.id.user_detail_gifts_view:
				toUserIdActivity(personalId, userInfo.getUsername(),
						YouGifts.class);
				break;
			case R.id.user_detail_dynamic_to:
				toUserIdActivity(personalId, userInfo.getUsername(),
						PostsAndComments.class);
				break;
			case R.id.user_detail_receive_gifts_to:
				toUserIdActivity(personalId, userInfo.getUsername(), YouGifts.class);
				break;
			case R.id.user_detail_bottom_concerns:
				// Follow, chat and gift giving need a logged-in viewer; the lists and works
				// screens open without one.
				if (!UserUtils.loginStatus()) {
					CommonTool.loginTips(UserDetail.this);
					return;
				}
				// The dialog's choices depend on the follow state: an unfollow confirmation when
				// already followed, otherwise the follow choices.
				DialogUtil.dialogMoreButtons(
						UserDetail.this,
						userInfo.isCollection() ? Config.deleteFansTips()
								: Config.initConcernsData(),
						new Callback<DialogButtonItem>() {

							@Override
							public void call(DialogButtonItem... values) {
								// Only the first value is read, and only the R.string.sure choice
								// acts; any other choice closes with no request.
								DialogButtonItem value = values[0];
								switch (value.getRid()) {
								case R.string.sure:
									// The follow state is read again when the user confirms, so
									// the request matches the flag at that moment.
									if(userInfo.isCollection()){
										removeConcerns(personalId);
									}else{

										addNetConcerns();
									}
									break;
								}
							}
						});
				break;
			case R.id.user_detail_bottom_whisper:
				if (!UserUtils.loginStatus()) {
					CommonTool.loginTips(UserDetail.this);
					return;
				}
				toChat();
				break;
			case R.id.user_detail_bottom_gift_giving:
				if (!UserUtils.loginStatus()) {
					CommonTool.loginTips(UserDetail.this);
					return;
				}
				toUserIdActivity(personalId, userInfo.getUsername(),
						GiftArticles.class);
				break;
			case R.id.user_detail_bottom_personal_works:
				toUserIdActivity(personalId, userInfo.getUsername(),
						PersonalWorks.class);
				break;
			}
		}
	};

	private MonitorScrollView.MonitorScrollViewListener monitorScrollViewListener = new MonitorScrollView.MonitorScrollViewListener() {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// Keeps oldt, the offset before the latest change, and not the new offset t.
			currentScrollY = oldt;
		}

		@Override
		public void onOverScrolled(int scrollX, int scrollY,
				boolean clampedX, boolean clampedY) {

		}
	};

	/**
	 * Fetches the profile off the main thread. On success it stores the account and adopts userId
	 * as personalId, shows or removes the report button, records the mobile and username through
	 * UserUtils, and redraws. On failure it only shows the server message and keeps the previous
	 * profile.
	 */
	private void initUserInfo(final String userId) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.personalHomeDetail(userId);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// The result is dereferenced without a null check, so personalHomeDetail must
				// always return a Result.
				if (result.isDataSuccess()) {
					userInfo = (AccountInfo) result.getData();
					personalId = userId;
					// A visitor tap can lead back to the viewer's own profile, so the report
					// button is added or removed on every load.
					if(!myId.equals(personalId)){
						setTopRight(R.string.report, buttonListener);
					}else{
						rightToGone();
					}
					UserUtils.getInstance(Application.getContext()).putMobileUserName(
							userInfo.getMobile(), userInfo.getUsername());
					initUi(userInfo);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * Redraws the whole page from one account, so a reload for another user replaces the earlier
	 * user's data section by section.
	 */
	private void initUi(AccountInfo info) {
		setTopTitle(info.getUsername());
		user_online
				.setTextColor(getResources().getColor(
						info.isIs_online() ? R.color.purple : R.color.gray1));
		user_online.setText(info.isIs_online() ? "在线" : "离线");
		// The mark is shown when the verify object's status is true, so getVerify must not be
		// null.
		hotMark.setVisibility(info.isVerify().isStatus() ? View.VISIBLE : View.GONE);

		UserUtils.initDefBg(getImageLoader(), userBg, info.getBackground(), false);
		CommonTool.roundPicture(getImageLoader(), avatar, info.getAvatar(),
				info.getUid());

		initItemContent(userName, info.getUsername());
		initItemContent(userDetail, info.getMood());
		fansCount.setText(String.valueOf(info.getFans_total()));
		giftsCount.setText(String.valueOf(info.getGift_total()));
		initItemContent(expCount, info.getExpvalue());
		initDynamic(info);
		initItemContent(number, info.getUid());
		// For example, level 5 shows "LV 5", and level_rate sets the experience bar's progress.
		level.setText("LV " + String.valueOf(info.getLevel()));
		bar.setProgress(info.getLevel_rate());
		userGander.setText(info.getGander() == null ? "" : info.getGander()
				.getTitle());

		// The age comes from the parsed birthday, while the constellation is computed only when a
		// birthday string is present.
		Calendar cal = CommonTool.toBirthday(info.getBirthday());
		userAge.setText(CommonUtil.getAge(cal) + " 岁"); 
		if (!StringUtils.isEmpty(info.getBirthday())) {
			constellation.setText(CommonTool.getConstellation(
					CommonTool.toBirthday(info.getBirthday())).getItem());
		}
		initRegion(info);
		initItemContent(interest, info.getHobbies());
		initGiftsView(info);

		// The grid is cleared before new items are added so visitors of an earlier profile never
		// stay, and an empty list hides the whole section.
		if (!info.getViews().isEmpty()) {
			adapter.clearItems();
			adapter.addItems(info.getViews());
			visitorsView.setVisibility(View.VISIBLE);
		} else {
			visitorsView.setVisibility(View.GONE);
		}
		// The follow label and icon are looked up on each redraw and switched by isCollection,
		// which follow or unfollow changes through a reload.
		TextView concernText = (TextView) findViewById(R.id.post_detail_concerns_text);
		ImageView concernIcon = (ImageView) findViewById(R.id.post_detail_concerns_icon);

		if (info.isCollection()) {
			concernText.setText(R.string.cancel_concerned);
			concernIcon.setImageResource(R.drawable.mai_concerns_not_icon);
		} else {
			concernText.setText(R.string.main_concerns);
			concernIcon.setImageResource(R.drawable.mai_concerns_icon);
		}
		// The works button is shown for Woman, hidden for Male, and left as it was when gender is
		// null.
		if (info.getGander() != null) {
			switch (info.getGander()) {
			case Woman:
				personalWorks.setVisibility(View.VISIBLE);
				break;
			case Male:
				personalWorks.setVisibility(View.GONE);
				break;
			}
		}

		// The bottom action bar is hidden on the viewer's own profile.
		bottonView.setVisibility(myId.equals(personalId) ? View.GONE
				: View.VISIBLE);
		// The redraw changes the content height, so the page scrolls back to the last recorded
		// offset.
		monitorScrollView.smoothScrollTo(0, currentScrollY);
	}

	/**
	 * Rebuilds the received-gifts row from the width last measured for the layout; before the
	 * first measure pass that width is 0.
	 */
	private void initGiftsView(AccountInfo info) {
		giftsLayout.removeAllViews();
		final int height = giftsLayout.getMeasuredHeight();
		final int width = giftsLayout.getMeasuredWidth();
		System.out.println("UserDetail dynamicView  = " + width + " + " + height);
		
		// An empty gift list leaves the row with no children after removeAllViews.
		if (!info.getGifts().isEmpty()) {
			ArrayList<GiftsItem> gifts = info.getGifts();
			// Always fills five slots; slots past the last gift are invisible placeholders
			for (int i = 0; i < 5; i++) {
				int size = gifts.size();
				if (i < size) {
					giftsLayout.addView(initPictureItem(gifts.get(i).getImg(),
							true, width));
				} else {
					// With two gifts, the row holds two visible images and three invisible copies
					// of the first, so each image keeps the width of one fifth of the row.
					giftsLayout.addView(initPictureItem(gifts.get(0).getImg(),
							false, width));
				}
			}
		}
	}

	/**
	 * Empty or null values clear the view's text, so a reload for another user shows nothing from
	 * the earlier user in that field.
	 */
	private void initItemContent(TextView view, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg);
		} else {
			view.setText("");
		}
	}

	/**
	 * Joins state and city with no separator: state "A" with city "B" gives "AB", and only a city
	 * gives the city alone. When both are empty the text is left as it was.
	 */
	private void initRegion(AccountInfo info) {
		String regionMsg = null;
		if (!StringUtils.isEmpty(info.getState())) {
			regionMsg = info.getState();
		}
		if (!StringUtils.isEmpty(info.getCity())) {
			regionMsg = regionMsg == null ? info.getCity() : regionMsg + info.getCity();
		}
		if (!StringUtils.isEmpty(regionMsg)) {
			region.setText(regionMsg);
		}
	}

	/**
	 * Fills the latest-post preview: its subject when one is present, and up to three photos sized
	 * from the measured width.
	 */
	private void initDynamic(AccountInfo info) {
		dynamicView.removeAllViews();
		final int height = dynamicView.getMeasuredHeight();
		final int width = dynamicView.getMeasuredWidth();
		System.out.println("UserDetail dynamicView  = " + width + " + " + height);

		if (info.getFeedinfo() != null) {
			HomeForumItemInfo feedinfo = info.getFeedinfo();
			if (!StringUtils.isEmpty(feedinfo.getSubject())) {
				dynamicTitle.setText(feedinfo.getSubject());
			}
			if (feedinfo.getPhotos() != null && !feedinfo.getPhotos().isEmpty()) {
				ArrayList<PictureItem> photos = feedinfo.getPhotos();
				// Always fills three slots; slots past the last photo are invisible placeholders
				for (int i = 0; i < 3; i++) {
					int size = photos.size();
					if (i < size) {
						// The feed item is passed along so each picture can be shown sharp or
						// blurred through show().
						dynamicView.addView(initDynamicPictureItem(feedinfo,
								photos.get(i).getImg(), true, width));
					} else {
						dynamicView.addView(initDynamicPictureItem(feedinfo,
								photos.get(0).getImg(), false, width));
					}
					System.out.println("initDynamic" + i);
				}
			}
		}
	}

	/**
	 * Each picture has weight 1 and a height of a third of the row width, so a 900 px row gives
	 * three 300 px tall slots with 2 px side margins.
	 */
	private ImageView initDynamicPictureItem(HomeForumItemInfo info, String url,
			boolean visible, int width) {
		final int pictureW = (width / 3);
		final int pictureH = (width / 3);
		
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setBackgroundResource(R.drawable.pic_loading);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		params.height = pictureH;
		params.setMargins(2, 0, 2, 0);
		view.setLayoutParams(params);
		// With an empty url the slot keeps only its loading background and stays visible even when
		// it is a placeholder.
		if (!StringUtils.isEmpty(url)) {
			if (show(info)) {
				imageLoader.displayImage(url, view);
			} else {
				// Viewers who may not see the picture get the blurred URL from NetAccess.
				imageLoader.displayImage(NetAccess.getBlurImageUrl(url), view);
			}
			if (!visible) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	/**
	 * All five gift images get the same weight, width/6, so they share the row equally. Their
	 * height is also width/6, so a 600 px row gives 100 px tall images.
	 */
	private ImageView initPictureItem(String url, boolean visible, int width) {
		final int pictureW = (width / 6);
		final int pictureH = (width / 6);
		
		ImageView view = new ImageView(this);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setBackgroundResource(R.drawable.transparent);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.weight = pictureW;
		params.height = pictureH;
		params.setMargins(3, 0, 3, 0);
		view.setLayoutParams(params);

		if (!StringUtils.isEmpty(url)) {
			imageLoader.displayImage(url, view);
			if (!visible) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
	
	// The author always sees the real picture; others only when decrypted or not marked with status "1"
	private boolean show(HomeForumItemInfo info) {
		// The logged-in id is compared with equals, so loginUserId must not return null.
		String accountId = UserUtils.loginUserId();

		boolean iaLoginUid = accountId.equals(info.getAuthorid());
		// When decrypt is false the result depends on status alone: status "1" blocks the picture,
		// and any other status allows it.
		boolean accessible = (info.isDecrypt()) ? info.isDecrypt()
				: !"1".equals(info.getStatus());
		return (iaLoginUid || accessible);
	}

	/**
	 * The chat address is built from the numeric getId through JabberUtil, not from the uid used
	 * elsewhere.
	 */
	private void toChat() {
		Intent intent = new Intent(this, Chat.class);
		intent.putExtra("username",
				JabberUtil.toUsername(String.valueOf(userInfo.getId())));
		intent.putExtra("name", userInfo.getUsername());
		startActivity(intent);
	}

	/**
	 * Target screens get the profile under the "author_id" and "author_name" extras.
	 */
	private void toUserIdActivity(String uid, String username, Class<?> cls) {
		Intent intent = new Intent(this, cls);
		intent.putExtra("author_id", uid);
		intent.putExtra("author_name", username);
		startActivity(intent);
	}

	/**
	 * Without a login the viewer gets the login prompt and no report screen opens.
	 */
	private void uploadReport(String author_id, String msg) {
		if (UserUtils.loginStatus()) {
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("author_id", author_id);
			intent.putExtra("msg", "");
			startActivity(intent);
		} else {
			CommonTool.loginTips(UserDetail.this);
		}
	}

	/**
	 * Follows personalId as it is when the task runs, then reloads the profile even when the
	 * request fails. The reload refreshes isCollection and the follow label.
	 */
	private void addNetConcerns() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.addConcerns(personalId);
			}

			@Override
			protected void onPostExecute(Result result) {
				showToast(result.getMsg());
				initUserInfo(personalId);
			}
		});
	}

	/**
	 * Unfollows the id passed in, then reloads personalId, so the follow label and the dialog's
	 * next choices match the server.
	 */
	private void removeConcerns(final String match_id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.removeConcerns(match_id);
			}

			@Override
			protected void onPostExecute(Result result) {
				showToast(result.getMsg());
				initUserInfo(personalId);
			}
		});
	}
}
