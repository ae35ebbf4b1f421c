/*
 * Shows the user's chat conversations in a swipeable list, where swiping a row reveals a pin
 * button and a delete button. A background task takes conversations from the chat manager and
 * keeps only those that hold messages. It orders them with pinned ones first and then by newest
 * last message, and hands the list to the adapter on the UI thread. The list reloads on every
 * resume, after each pin or delete, and whenever the chat manager broadcasts a new message; that
 * receiver is registered in onCreate and unregistered in onDestroy. Tapping a row opens a screen
 * chosen by the conversation's username.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceConversationAdapter;
import com.obtelor.yaoji.custom_view.silde_list.SwipeMenu;
import com.obtelor.yaoji.custom_view.silde_list.SwipeMenuCreator;
import com.obtelor.yaoji.custom_view.silde_list.SwipeMenuItem;
import com.obtelor.yaoji.custom_view.silde_list.SwipeMenuListView;
import com.obtelor.yaoji.domain.EntranceMailItem;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.popup.PopupRightMenu;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

public class EntranceConversation extends Base {

	private EntranceConversationAdapter mailAdapter;
	private SwipeMenuListView mListBaseview;

	protected TopTitleBar titleBar;
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * Only the title bar's right-hand layout reacts; any other clicked view id falls through the
	 * switch and does nothing.
	 */
	private View.OnClickListener titleBarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_layout: // 添加
				rightMenuClick(v);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_conversation_layout);
		initTopBar();

		mListBaseview = (SwipeMenuListView) findViewById(R.id.swipemenu_listview);
		// The swipe-menu handler reads rows back from this same adapter by position, so its rows
		// are whatever list loadConversations last handed it.
		mailAdapter = new EntranceConversationAdapter(this, imageLoader);
		mListBaseview.setAdapter(mailAdapter);

		initListViewSlide();

		mListBaseview.setOnItemClickListener(mailItemClickListener);

		// 注册一个接收消息的broadcastreceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// For an ordered broadcast, priority 99 puts this receiver ahead of receivers registered
		// for the same action with a lower priority.
		intentFilter.setPriority(99);
		this.registerReceiver(msgReceiver, intentFilter);
	}

	protected void setUpView() {

	}

	private void initListViewSlide() {

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				createMenu(menu);
			}

			// Builds two buttons per row in a fixed order: index 0 is pin and index 1 is delete,
			// matching the switch in onMenuItemClick. Widths of 90 dp go through dp2px so they
			// scale with screen density.
			private void createMenu(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(getThis());
				item1.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));

				item1.setWidth(dp2px(90));
				item1.setTitle("置顶");
				item1.setTitleSize(17);
				item1.setTitleColor(Color.WHITE);
				menu.addMenuItem(item1);
				SwipeMenuItem item2 = new SwipeMenuItem(getThis());
				item2.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));

				item2.setWidth(dp2px(90));
				item2.setTitle("删除");
				item2.setTitleSize(17);
				item2.setTitleColor(Color.WHITE);
				menu.addMenuItem(item2);
			}

		};
		// set creator
		mListBaseview.setMenuCreator(creator);

		// item click on a swipe-menu button
		mListBaseview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The row's username is the key used both for the pin flag in UserUtils and for
				// deleting the conversation in the chat manager.
				EntranceMailItem userInfo = (EntranceMailItem) mailAdapter.getItem(position);
				String username = userInfo.getUsername();
				switch (index) {
				case 0:
					// 置顶 / 取消置顶
					System.out.println("mListBaseview------------------   0000000000000");
					// Reading isTop and writing its negation toggles the pin, so a pinned row
					// becomes unpinned and the reverse; the reload then re-sorts the list so the
					// row moves to or from the top.
					boolean isTop = UserUtils.getInstance(Application.getContext()).isTop(username);
					UserUtils.getInstance(Application.getContext()).markTop(username, !isTop);
					loadConversations(false);
					break;
				case 1:
					// delete
					System.out.println("mListBaseview------------------   111111111111111111");
					// 删除和某个user会话
					EMChatManager.getInstance().deleteConversation(username);
					// Reloading rebuilds the list from the chat manager, so the rows reflect the
					// deletion.
					loadConversations(false);

					break;
				}
				return false;
			}
		});

		// set SwipeListener

		mListBaseview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
				System.out.println("mListBaseview------------------   onSwipeStart");
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
				System.out.println("mListBaseview------------------   onSwipeEnd");
			}
		});

		// set MenuStateChangeListener
		mListBaseview.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {
				System.out.println("mListBaseview------------------   onMenuOpen");
			}

			@Override
			public void onMenuClose(int position) {

				System.out.println("mListBaseview------------------   onMenuClose");
			}
		});

		// test item long click
		mListBaseview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(getApplicationContext(), position + " long click",
						Toast.LENGTH_SHORT).show();
				// Returning false reports the long press to the AdapterView as not consumed.
				return false;
			}
		});

	}

	private void initTopBar() {
		this.titleBar = (TopTitleBar) this.findViewById(R.id.title_bar_view);
		titleBar.setRightLayoutClickListener(titleBarListener);
	}

	/**
	 * Opens a popup anchored to the title-bar button. Its callback gets the clicked menu view's id
	 * as the first parameter and opens either the friends list or the add-contact screen, ignoring
	 * any other id. The offsets move the dropdown 10 px left and 25 px down from the anchor.
	 */
	private void rightMenuClick(View view) {
		PopupRightMenu menu = new PopupRightMenu(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, this, R.layout.popup_right_menu_layout, new Callback<Integer>() {
					@Override
					public void call(Integer... params) {
						switch (params[0]) {
						case R.id.friends_my_friend: // 我的好友
							startActivity(new Intent(EntranceConversation.this, MyFriends.class));
							break;

						case R.id.friends_add_friend: // 添加联系人
							startActivity(new Intent(EntranceConversation.this, AddFriends.class));
							break;

						default:
							break;
						}
					}
				});
		menu.show();
		menu.showAsDropDown(view, -10, 25);
	}

	/**
	 * 获取有消息的会话，并按置顶和最后一条消息的时间排序
	 */
	private Result loadConversationsWithRecentChat() {
		// 获取所有会话，包括陌生人

		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance()
				.getAllConversations();
		// Only conversations with at least one message are kept, so every entry has a last message
		// for the name lookup below and for the sort comparator.
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);

				String username = conversation.getUserName();
				// 当信息含有移动端用户名信息 则直接保存
				EMMessage msg = conversation.getLastMessage();
				// A received message carries the peer's name under from_user_name and a sent one
				// under to_user_name; with the default of null, a null result means the attribute
				// is absent.
				String name = msg.getStringAttribute(
						(msg.direct == EMMessage.Direct.RECEIVE) ? "from_user_name"
								: "to_user_name", null);

				if (name != null) {
					UserUtils.getInstance(Application.getContext()).putMobileUserName(username, name);
				} else {
					// Without a name attribute, UserUtils.checkNameValid is asked instead, and its
					// callback only calls notifyDataSetChanged so the list redraws.
					UserUtils.getInstance(Application.getContext()).checkNameValid(username, new Callback() {
						@Override
						public void call(Object... values) {
							mailAdapter.notifyDataSetChanged();
						}
					});
				}

			}
		}

		sortConversationByLastChatTime(list);

		Result result = new Result();
		result.setData(list);
		return result;
	}

	/**
	 * Sorts in place. If con1 is pinned the result is -1; otherwise, if con2 is pinned, it is 1;
	 * otherwise the newer last-message time comes first. Example: for unpinned con1 at 1000 and
	 * con2 at 2000, 2000 > 1000 returns 1, so con2 is placed first.
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {

			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				if (UserUtils.getInstance(Application.getContext()).isTop(con1.getUserName())) {

					return -1;

				} else if (UserUtils.getInstance(Application.getContext()).isTop(con2.getUserName())) {

					return 1;
				}

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}

			}
		});
	}

	/**
	 * Routes a tap by the username of the conversation at the same position in conversationList.
	 * The fixed names gift, reply, at, friend and praise each clear the unread count and open
	 * their own screen, while any other name opens ChatActivity.
	 */
	private AdapterView.OnItemClickListener mailItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("mail---OnItemClickListener");
			EMConversation conversation = conversationList.get(position);

			// 如果是礼物
			if ("gift".equals(conversation.getUserName())) {
				// The unread count is reset only in the fixed-name branches; the chat branch
				// passes isUnreadCount instead and leaves the count untouched here.
				conversation.resetUnsetMsgCount();
				Intent gifts_intent = new Intent(EntranceConversation.this, UserGiftDetails.class);
				// Gift details open for the logged-in user, with is_me marking them as the user's
				// own.
				gifts_intent.putExtra("user_id", UserUtils.loginUserId());
				gifts_intent.putExtra("is_me", true);
				startActivity(gifts_intent);

				// 如果是回复消息
			} else if ("reply".equals(conversation.getUserName())) {

				conversation.resetUnsetMsgCount();
				startActivity(new Intent(EntranceConversation.this, ConversationThemeReply.class));

			} else if ("at".equals(conversation.getUserName())) {

				conversation.resetUnsetMsgCount();
				startActivity(new Intent(EntranceConversation.this, ConversationThemeAT.class));

			} else if ("friend".equals(conversation.getUserName())) {

				conversation.resetUnsetMsgCount();
				Intent intent = new Intent(getThis(), ConcernedFansActivity.class);
				// Friend notices open ConcernedFansActivity on the logged-in user's profile id,
				// with usercat set.
				intent.putExtra("prof_id", UserUtils.loginUserId());
				intent.putExtra("usercat", true);
				startActivity(intent);

			} else if ("praise".equals(conversation.getUserName())) {

				conversation.resetUnsetMsgCount();
				startActivity(new Intent(EntranceConversation.this, ConversationThemePraise.class));

			} else {
				// 进入聊天页面
				Intent intent = new Intent(EntranceConversation.this, ChatActivity.class);
				intent.putExtra("username", conversation.getUserName());

				intent.putExtra("isUnreadCount", true);

				EMMessage msg = conversation.getLastMessage();
				// The display name is the last message's from_user_name or to_user_name, depending
				// on its direction. When that attribute is missing, it falls back to the name
				// UserUtils gives for this username.
				String name = msg.getStringAttribute(
						(msg.direct == EMMessage.Direct.RECEIVE) ? "from_user_name"
								: "to_user_name",
						UserUtils.getInstance(Application.getContext())
								.getShowMobileUserName(conversation.getUserName()));
				intent.putExtra("name", name);
				startActivity(intent);

			}

		}
	};
	private boolean netLoading = false;
	/** 会话列表 */
	private List<EMConversation> conversationList;

	private void firstTips() {

		boolean isFirst = ActivityGlobal.getSpBoolean("mail_first_tips", false);

		if (!isFirst) {
			DialogUtil.tipsDialog(this, R.string.entrance_mail_first_tips, R.string.no_show,
					R.string.yj_sure, false, new Callback<Boolean>() {

						@Override
						public void call(Boolean... params) {

							boolean tips = params[0];

							if (!tips) {
								ActivityGlobal.setSpBoolean("mail_first_tips", true);
							}

						}
					});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up pins, deletions and messages that changed while
		// another screen was in front.
		loadConversations(false);
	}

	/**
	 * Runs on InternetUtil's task runner. doInBackground builds the sorted list off the UI thread,
	 * and onPostExecute, on the UI thread, stores it and gives it to the adapter. With sleep true,
	 * the background step first waits 500 ms; all calls in this class pass false.
	 */
	private void loadConversations(final boolean sleep) {

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected Result doInBackground(Object... params) {

				netLoading = true;

				if (sleep) {
					try {
						// An interrupted sleep is ignored and the load continues.
						Thread.sleep(500);
					} catch (InterruptedException e) {

					}
				}

				return loadConversationsWithRecentChat();
			}

			@Override
			protected void onPostExecute(Result result) {

				netLoading = false;

				List<EMConversation> emConversations = (List<EMConversation>) result.getData();
				// The item click handler indexes this same list by position, and the adapter is
				// given it as well.
				conversationList = emConversations;
				mailAdapter.addConversationList(conversationList, true);
				mailAdapter.notifyDataSetChanged();
			}

		});
	}

	/**
	 * 消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is checked against the chat manager's new-message action before
			// reloading, so other actions are ignored.
			if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(action)) {

				System.out.println("mail" + " NewMessageBroadcastReceiver ");

				loadConversations(false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; catching it keeps teardown from crashing.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:

			break;
		default:
			break;
		}
	}

	/**
	 * Converts density-independent pixels to pixels and truncates the result; at density 1.5, 90
	 * dp becomes 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
}
