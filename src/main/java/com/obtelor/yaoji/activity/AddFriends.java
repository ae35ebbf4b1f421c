/*
 * Lets the user find other users and invite friends. It shows the signed-in user's ID from shared
 * preferences, looks up a user by the typed text and renders that user as one row, and starts
 * invite or share flows for phone contacts, QQ, WeChat and Weibo. One click listener handles back,
 * search and the four invite rows by view id. The QQ and WeChat rows first open a dialog of
 * choices, and every share path then goes through shareItem. Follow and unfollow requests change
 * the mutual code of the shown item and redraw its icon through the user_concerns field, which
 * holds the follow button of the most recently built row.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.Enum.ShareType;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.ShareUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.SearchBar;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 添加好友
 */
public class AddFriends extends Base {

	/**
	 * Holds the single search result row; it is emptied before each new row is added.
	 */
	private LinearLayout searchUserView;
	private SearchBar	searchBar;
	protected TopTitleBar titleBar;
	private TextView myUserID;
	private LinearLayout iphoneFriends;
	private LinearLayout qqFriends;
	private LinearLayout wechatFriends;
	private LinearLayout sinaFriends;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends_layout);
		initTopBar();

		myUserID = (TextView) findViewById(R.id.my_user_id);
		searchUserView = (LinearLayout) findViewById(R.id.friends_item_view);
		iphoneFriends = (LinearLayout) findViewById(R.id.add_iphone_friends);
		qqFriends = (LinearLayout) findViewById(R.id.add_qq_friends);
		wechatFriends = (LinearLayout) findViewById(R.id.add_wechat_friends);
		sinaFriends = (LinearLayout) findViewById(R.id.add_sina_friends);

		iphoneFriends.setOnClickListener(buttonListener);
		qqFriends.setOnClickListener(buttonListener);
		wechatFriends.setOnClickListener(buttonListener);
		sinaFriends.setOnClickListener(buttonListener);

		// With the empty default nothing is set when no ID is stored, so the layout's own text
		// stays.
		String userID = ActivityGlobal.getSpString("user_id", "");
		if (!StringUtils.isEmpty(userID)) {
			myUserID.setText("我的妖姬ID:" + userID);
		}
	}

	private void initTopBar() {
		titleBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		titleBar.setLeftLayoutClickListener(buttonListener);
		searchBar = (SearchBar) findViewById(R.id.search_bar_view);
		searchBar.setRemoveVisibility(View.GONE);
		searchBar.setToListener(buttonListener);
		searchBar.setCleanListener(searchBarCleanListener);
	}

	/**
	 * Dispatches on the clicked view's id, so every view given this listener must have one of the
	 * ids below.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				AddFriends.this.finish();
				break;
			case R.id.search_to:
				// Empty input only shows a hint toast and sends no request.
				if (searchBar.inputIsEmpty()) {
					showToast(R.string.input_search_content);
				} else {
					hideSoftKeyboard();
					// The raw input text goes to FindFriend as the uid argument.
					initNetData(searchBar.getInputText());
				}
				break;
			case R.id.add_iphone_friends:
				startActivity(new Intent(AddFriends.this, InviteMobileFriends.class));
				break;
			case R.id.add_qq_friends:
				shareToQQ();
				break;
			case R.id.add_wechat_friends:
				shareToWechat();
				break;
			case R.id.add_sina_friends:
				// Weibo has no sub-choice, so the same channel is used both to build the share
				// document and to post it.
				shareItem(ShareType.user,ShareChannel.weibo,ShareChannel.weibo);
				break;
		}
		}
	};

	/**
	 * Clearing the search box only hides the keyboard; the last result row stays on screen.
	 */
	private SearchBar.CleanListener searchBarCleanListener = new SearchBar.CleanListener() {

		@Override
		public void clear() {
			hideSoftKeyboard();
		}
	};

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void shareToQQ() {

		// The callback reads the first value and switches on its string resource id; buttons with
		// any other id do nothing.
		DialogUtil.dialogMoreButtons(getThis(), Config.ShareQQ(), new Callback<DialogButtonItem>() {

			@Override
			public void call(DialogButtonItem... values) {
				DialogButtonItem value = values[0];
				switch (value.getRid()) {
				case R.string.qq_friends:
					shareItem(ShareType.user, ShareChannel.qq,ShareChannel.qq);
					break;
				case R.string.qq_zone:
					// QZone posts to the qzone channel but builds its document with the QQ
					// channel.
					shareItem(ShareType.user, ShareChannel.qzone,ShareChannel.qq);
					break;
				}

			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void shareToWechat() {
		DialogUtil.dialogMoreButtons(getThis(), Config.ShareWechat(), new Callback<DialogButtonItem>() {

			@Override
			public void call(DialogButtonItem... values) {
				DialogButtonItem value = values[0];
				switch (value.getRid()) {
				case R.string.wechat_friends:// 微信好友
					shareItem(ShareType.user, ShareChannel.weixin,ShareChannel.weixin);
					break;
				case R.string.wechat_moments:// 朋友圈
					// Moments posts to wechatmoments but builds its document with the WeChat
					// channel.
					shareItem(ShareType.user, ShareChannel.wechatmoments,ShareChannel.weixin);
					break;
				}

			}
		});
	}


	/**
	 * channel is where ShareUtils posts, and shareChannel selects the document in initShareDoc. A
	 * null document stops the flow. When ShareUtils reports 1, initShareCG is called with the
	 * document's id. Any other code, or null, is ignored.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void shareItem(final ShareType type,final ShareChannel channel,final ShareChannel shareChannel){
		
		
		UserUtils.initShareDoc(type,shareChannel, null, null, new Callback<ShareDocItem>() {

			@Override
			public void call(ShareDocItem... values) {
				if (values[0] != null) {
					final ShareDocItem value = values[0];
					new ShareUtils(AddFriends.this.getThis(),value, channel, new Callback<Integer>() {

								@Override
								public void call(Integer... values) {
									if (values[0] != null) {
										switch (values[0]) {
										case 1:
											UserUtils.initShareCG(String.valueOf(value.getId()),null);
											break;

										default:
											break;
										}
									}
								}
							});
				}
			}

		});
		
		
	}
	
	private void initNetData(final String uid) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.FindFriend(uid);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// On success the data is cast to a single ConcernsListItem. Clearing the container
				// first means a new search replaces the old row instead of stacking under it.
				if (result.isDataSuccess()) {
					ConcernsListItem data = (ConcernsListItem) result.getData();
					searchUserView.removeAllViews();
					searchUserView.addView(searChUserData(data));
					searchUserView.setVisibility(View.VISIBLE);
				} else {
					showToast(result.getMsg());
				}
			}

		});
	}
	/**
	 * These fields are overwritten by every searChUserData call. refreshData uses user_concerns,
	 * so a refresh always lands on the latest row.
	 */
	CircleImageView user_avatar;
	ImageView user_mark, user_concerns;
	TextView user_name,user_nickname;
	
	
	/**
	 * Inflates mobile_friends_concerns and fills it in. The verified mark is shown only when
	 * isVerify is true, the mood goes into the second text view, and the follow icon is the
	 * picture of the item's status.
	 */
	private View searChUserData(ConcernsListItem childItem ){
		View view = LayoutInflater.from(this).inflate(R.layout.mobile_friends_concerns, null);
		user_avatar = (CircleImageView) view.findViewById(R.id.mobile_friend_avatar);
		user_mark = (ImageView) view.findViewById(R.id.mobile_friend_mark);
		user_nickname = (TextView) view.findViewById(R.id.mobile_friend_name);
		user_name = (TextView) view.findViewById(R.id.mobile_friend_mobile_name);
		user_concerns = (ImageView) view.findViewById(R.id.mobile_friend_mobile_concerns);
		CommonTool.initCircleImageView(getImageLoader(), user_avatar, childItem.getAvatar(), childItem.getUid());
		user_nickname.setText(childItem.getUsername());
		user_mark.setVisibility(childItem.isVerify()?View.VISIBLE:View.GONE);
		user_name.setText(childItem.getMood());
		user_concerns.setImageResource(childItem.isStatus().getPicture());
		
		// The listeners read the item back from these tags, so they need no other state to know
		// which user was tapped.
		user_avatar.setTag(childItem);
		user_concerns.setTag(childItem);
		
		if(userInfoListenter!=null){
			user_avatar.setOnClickListener(userInfoListenter);
		}
		if(concernsListenter != null){
			user_concerns.setOnClickListener(concernsListenter);
		}
		return view;
	}
	
	/**
	 * Opens FragmentBaseHinge on its user_info page for the tagged user's uid, passed under the
	 * extra "intent".
	 */
	private View.OnClickListener userInfoListenter = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ConcernsListItem childItem = (ConcernsListItem) view.getTag();
			Intent intentUser = new Intent(getThis(), FragmentBaseHinge.class);
			IntentFragmentMethod intent = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info, childItem.getUid());
			intentUser.putExtra("intent", intent);
			startActivity(intentUser);
		}
	};
	
	private View.OnClickListener concernsListenter = new View.OnClickListener() {
		
		@SuppressWarnings("unused")
		@Override
		public void onClick(View v) {
			
				ConcernsListItem childItem = (ConcernsListItem) v.getTag();
				// Not followed and followed-by-them both lead to follow; following and mutual both
				// lead to unfollow. The item's current mutual code goes along so the icon can be
				// updated afterwards.
				switch (childItem.isStatus()) {
				case CONCERNED_NOT://未关注
				case CONCERNED_ME://关注了我
					addNetConcerns(childItem,childItem.getMutual());
					break;
				case CONCERNED_HIM://已关注 
					removeConcerns(childItem,childItem.getMutual());
					break;
				case CONCERN_MUTUALLY://互相关注
					removeConcerns(childItem,childItem.getMutual());
					break;
					
				default:
					break;
				}
				
			}
			
		};
		
		/**
		 * The server message is always toasted. On success mutual code 0 becomes 1 and 2 becomes
		 * 3; any other code leaves the icon unchanged.
		 */
		private void addNetConcerns(final ConcernsListItem item,final int collection){
			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.loading, false, null);
				}
				
				@Override
				protected Result doInBackground(Object... params) {
					return NetAccess.addConcerns(showImPush(), item.getUid());
				}
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();
					showToast(result.getMsg());
					if(result.isSuccess()){
						switch (collection) {
						case 0:
							refreshData(item,1);
							break;
						case 2:
							refreshData(item,3);
							break;

						default:
							break;
						}
					}
				}
				
			});
		}
		
		/**
		 * The mirror of addNetConcerns: on success 1 becomes 0 and 3 becomes 2, so for example a
		 * code of 3 becomes 2.
		 */
		private void removeConcerns(final ConcernsListItem item,final int collection){
			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.loading, false, null);
				}

				@Override
				protected Result doInBackground(Object... params) {
					return NetAccess.removeConcerns(showImPush(), item.getUid());
				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();
					showToast(result.getMsg());
					if(result.isSuccess()){
						switch (collection) {
						case 1:
							refreshData(item,0);
							break;
						case 3:
							refreshData(item,2);
							break;

						default:
							break;
						}
					}
				}

			});
		}
		
		/**
		 * Changing the mutual code changes what isStatus returns, so the icon is derived again
		 * from the updated item.
		 */
		private void refreshData(ConcernsListItem childItem,int mutual){
			childItem.setMutual(mutual);
			user_concerns.setImageResource(childItem.isStatus().getPicture());
			user_concerns.setTag(childItem);
		}

	}
