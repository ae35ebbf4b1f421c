/*
 * Screen for sending a gift to another user, given by the "author_id" and "author_name" extras,
 * with a "chat" flag. If the target id is missing or equals the logged-in user's id, it toasts and
 * finishes. Otherwise it loads the user's balance and the gift category list in background tasks.
 * Each category becomes a GiftArticlesPager page in a ViewPager, with a matching row of tab labels
 * in bottomView kept in step with the pager. After a successful sendNetGifts it broadcasts
 * GOLD_UPDATE, which makes this screen refetch the balance; in chat mode it also sends a gift chat
 * message and closes once that succeeds.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.SelectClickable;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.obtelor.yaoji.domain.GiftsCatItem;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager.BasePager;
import com.obtelor.yaoji.pager.GiftArticlesPager;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

/**
 * 送礼物界面
 * 
 */
public class GiftArticles extends Base {

	private TopTitleBar topBar;
	private TextView account_balance;
	private ViewPager mPager;
	private LinearLayout bottomView;
	private LayoutInflater mInflater;
	private ArrayList<BasePager> pagers;
	private PagerAdapter mPagerAdapter;
	private ArrayList<GiftsCatItem> catItems;
	private String keyUserID;
	private String toUserName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.gift_articles_layout);

		// The recipient's id, which is handed to every page and to NetAccess.sendGifts.
		this.keyUserID = this.getIntent().getStringExtra("author_id");
		toUserName = getIntent().getStringExtra("author_name");
		isChat = getIntent().getBooleanExtra("chat", false);
		// This compares the target with the stored "user_id". A null keyUserID also takes the
		// self-gift branch, which registers no receiver.
		String id = ActivityGlobal.getSpString("user_id", null);
		if (keyUserID != null && !keyUserID.equals(id)) {
			this.topBar = (TopTitleBar) this.findViewById(R.id.title_bar_view);
			this.topBar.setLeftLayoutClickListener(barListener);
			this.topBar.setRightLayoutClickListener(barListener);
			this.account_balance = (TextView) this
					.findViewById(R.id.gift_articles_account_balance);
			this.mPager = (ViewPager) this.findViewById(R.id.gift_articles_pager);
			this.bottomView = (LinearLayout) this
					.findViewById(R.id.gift_articles_button_view);
			this.mInflater = this.getLayoutInflater();
			this.pagers = new ArrayList<BasePager>();

			// This overload fetches the profile with NetAccess.personalHomeDetail; the receiver
			// uses the no-argument overload instead.
			this.initAccountInfoData(UserUtils.loginUserId());
			this.initPageView();
			this.initReceiver();
		} else {
			this.showToast(R.string.can_not_gift_self);
			this.finish();
		}
	}

	/**
	 * Same label layout and colouring as the balance on the funds screen, written into
	 * account_balance.
	 */
	private void initGoldCount(AccountInfo info) {
		String sb = "可消费余额:" + info.getCoins_consume() + "金币,总余额："
				+ info.getCoins() + "金币";
		int indexOf_balance = sb.indexOf(info.getCoins_consume());
		// the total comes last, so search from the end
		int indexOf_ = sb.lastIndexOf(info.getCoins());

		SpannableString spannableString = new SpannableString(sb);
		spannableString.setSpan(
				new SelectClickable(this, R.color.green2),
				indexOf_balance,
				indexOf_balance + info.getCoins_consume().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(
				new SelectClickable(this, R.color.yj_yellow1), indexOf_,
				indexOf_ + info.getCoins().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.account_balance.setText(spannableString);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * On success it stores myAccount, which the recharge link and the gold-shortage handler pass
	 * on. Until this task finishes, myAccount is null.
	 */
	private void initAccountInfoData(final String id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.personalHomeDetail(id);
			}

			@Override
			protected void onPostExecute(Result result) {
				if (result.isDataSuccess()) {
					myAccount = (AccountInfo) result.getData();
					GiftArticles.this.initGoldCount(myAccount);
				} else {
					GiftArticles.this.showToast(result.getMsg());
				}
			}
		});
	}

	private AccountInfo myAccount;

	/**
	 * Handles the title bar: the left side closes the screen, and the right side opens Recharge
	 * under GIFT_ARTICLES_REQUEST so onActivityResult can redraw the balance.
	 */
	private View.OnClickListener barListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				GiftArticles.this.finish();
				break;
			case R.id.right_layout:
				Intent intent = new Intent(GiftArticles.this, Recharge.class);
				intent.putExtra("account_info", myAccount);
				GiftArticles.this.startActivityForResult(intent, Constants.GIFT_ARTICLES_REQUEST);
				break;
			}
		}
	};
	/**
	 * Behaves like barListener, but for the top_back_view and top_right_view ids.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				GiftArticles.this.finish();
				break;
			case R.id.top_right_view:
				Intent intent = new Intent(GiftArticles.this, Recharge.class);
				intent.putExtra("account_info", myAccount);
				GiftArticles.this.startActivityForResult(intent, Constants.GIFT_ARTICLES_REQUEST);
				break;
			}
		}
	};

	/**
	 * Sends the gift in the background, tagged "chat" or "profile" depending on isChat. The id
	 * argument goes to the server as the third parameter and is also embedded in the chat message.
	 */
	public void sendNetGifts(final GiftItemInfo value, final String id) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				GiftArticles.this.showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.sendGifts(String.valueOf(value.getId()),
						keyUserID, id, isChat?"chat":"profile");
			}

			@Override
			protected void onPostExecute(Result result) {
				GiftArticles.this.hideProgressDialog();
				if (result.isSuccess()) {
					// This broadcast reaches this screen's own receiver and the funds screen's
					// receiver, so both refetch the account.
					GiftArticles.this.sendBroadcast(new Intent(
							"com.obtelor.yaoji.GOLD_UPDATE"));
					GiftArticles.this.showToast(result.getMsg());
					if (isChat) {
						// The message holds four fields joined by "|": image, name, id and price.
						// For example, "a.png", "Rose", "3" and 10 give "a.png|Rose|3|10".
						String e = (value.getImg() + "|" + value.getName() + "|" + id
								+ "|" + value.getPrice());
						JabberUtil.sendGiftMessage(JabberUtil.toUsername(keyUserID),
								toUserName, e, new EMCallBack() {

									@Override
									public void onSuccess() {
										// The screen closes only after the chat message is sent.
										// Errors and progress are ignored, so on failure the
										// screen stays open.
										finish();
									}

									@Override
									public void onError(int arg0, String arg1) {

									}

									@Override
									public void onProgress(int arg0, String arg1) {

									}
								});
					}
				} else {
					// Of the failure codes, only GOLD_SHORTAGE gets a response: a recharge prompt
					// carrying the server's message and the current account.
					if (result.isErrorCode() != null) {
						AccountStatus as = result.isErrorCode();
						switch (as) {
						case GOLD_SHORTAGE:
							UserUtils.rechargeGold(GiftArticles.this, myAccount,
									result.getMsg());
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Set in onCreate from the "chat" extra, defaulting to false.
	 */
	private boolean isChat = false;

	/**
	 * The page list is reset before the category list is fetched, so updateUi starts from an empty
	 * list.
	 */
	private void initPageView() {
		this.pagers = new ArrayList<BasePager>();
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				GiftArticles.this.showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getGiftsList();
			}

			@Override
			protected void onPostExecute(Result result) {
				GiftArticles.this.hideProgressDialog();
				if (result.isSuccess()) {
					catItems = (ArrayList<GiftsCatItem>) result.getData();
					GiftArticles.this.updateUi(catItems);
				} else {
					GiftArticles.this.showToast(result.getMsg());
				}

			}
		});
	}

	/**
	 * Builds one page per category in list order. Page i always matches tab i in bottomView, which
	 * both select methods rely on. If values is null, the adapter gets no pages and no tab is
	 * selected.
	 */
	private void updateUi(ArrayList<GiftsCatItem> values) {
		if (values != null)
			for (GiftsCatItem value : values) {
				this.pagers
						.add(new GiftArticlesPager(this, this.mInflater.inflate(
								R.layout.grid_view_refresh, null), value.getName(),
								value, keyUserID));
			}
		mPagerAdapter = new MainPagerAdapter();
		mPager.setAdapter(this.mPagerAdapter);
		// ViewPager treats limits below 1 as 1.
		mPager.setOffscreenPageLimit(0); // 缓存界面
		mPager.setOnPageChangeListener(this.pageChangeListener); // 页面改变监听器
		final int count = this.pagers.size();
		for (int i = 0; i < count; i++) {
			BasePager pager = this.pagers.get(i);
			View titleItemView = initTitleItem(pager.getTitleName());
			this.bottomView.addView(titleItemView);
			// Each tab remembers its own index, so a tap selects the matching page.
			titleItemView.setOnClickListener(new TopTitleOnClickListener(i));
		}
		// 选中第一个
		if (count > 0) {
			this.titleChildSelect(0);
		}
	}

	/**
	 * A weight of 1 makes every tab share the row width equally, and equal minimum and maximum ems
	 * give every label the same width.
	 */
	private View initTitleItem(String name) {
		TextView tv = new TextView(this);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(18);
		tv.setSingleLine(true);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundResource(R.drawable.button_purple_selector);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv.setPadding(0, 15, 0, 15);
		tv.setMaxEms(3);
		tv.setMinEms(3);
		tv.setText(name);
		return tv;
	}

	final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// A swipe updates only the tabs and calls show(); the pager has already moved.
			bottomChildSelect(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Clears every tab, selects the one at position, moves the pager there and shows that page.
	 * position must be below both the tab count and the page count.
	 */
	private void titleChildSelect(int position) {
		final int count = this.bottomView.getChildCount();
		for (int i = 0; i < count; i++) {
			this.bottomView.getChildAt(i).setSelected(false);
		}
		this.bottomView.getChildAt(position).setSelected(true);
		this.mPager.setCurrentItem(position);

		this.pagers.get(position).show();
	}

	/**
	 * Same as titleChildSelect, except it does not move the pager, for callers that already know
	 * the page.
	 */
	private void bottomChildSelect(int position) {
		final int count = this.bottomView.getChildCount();
		for (int i = 0; i < count; i++) {
			this.bottomView.getChildAt(i).setSelected(false);
		}
		this.bottomView.getChildAt(position).setSelected(true);
		this.pagers.get(position).show();
	}

	/**
	 * Each page view is its pager's container. POSITION_NONE makes notifyDataSetChanged rebuild
	 * every page.
	 */
	class MainPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GiftArticles.this.pagers.size();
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
			// The same container view is added here and removed in destroyItem, so a page keeps
			// its view across re-creation.
			View view = GiftArticles.this.pagers.get(position).getContainer();
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private class TopTitleOnClickListener implements View.OnClickListener {

		private int index = 0;

		private TopTitleOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			bottomChildSelect(index);
			// Moving the pager also fires onPageSelected whenever the page actually changes.
			mPager.setCurrentItem(index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only the recharge screen, started with GIFT_ARTICLES_REQUEST, is handled; its RECHARGE_RESULT result redraws the
		// balance when it carries "myInfo".
		case Constants.GIFT_ARTICLES_REQUEST:
			switch (resultCode) {
			case Constants.RECHARGE_RESULT:
				// The balance is redrawn only when the recharge screen returned an account under
				// "myInfo".
				if (data.getSerializableExtra("myInfo") != null) {
					myAccount = (AccountInfo) data
							.getSerializableExtra("myInfo");
					GiftArticles.this.initGoldCount(myAccount);
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// If onCreate took the self-gift branch, no receiver was registered. Any exception
			// from unregistering is ignored.
			this.unregisterReceiver(updateReceiver);
		} catch (Exception e) {
		}
	}

	private GoldUpdateReceiver updateReceiver;

	private void initReceiver() {
		this.updateReceiver = new GoldUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obtelor.yaoji.GOLD_UPDATE");
		filter.setPriority(507);
		this.registerReceiver(updateReceiver, filter);
	}

	/**
	 * Because sendNetGifts sends GOLD_UPDATE itself, a successful gift refreshes the balance shown
	 * here.
	 */
	private class GoldUpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.obtelor.yaoji.GOLD_UPDATE".equals(action)) {
				GiftArticles.this.initAccountInfoData();
			}
		}
	}

	/**
	 * myAccount and the label change only when the callback delivers a non-null account.
	 */
	private void initAccountInfoData() {
		UserUtils.checkAccountDetail(new Callback<AccountInfo>() {
			@Override
			public void call(AccountInfo... values) {
				if (values[0] != null) {
					GiftArticles.this.myAccount = values[0];
					GiftArticles.this.initGoldCount(values[0]);
				}
			}
		});
	}
}
