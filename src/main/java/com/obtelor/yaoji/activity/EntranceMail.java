/*
 * Shows the EMChatManager conversations as a mailbox list, with pinned conversations first and the
 * rest newest first. loadConversations builds the sorted list on a background thread through
 * loadConversationsWithRecentChat and hands it to the adapter. It runs on pull-down, on every
 * onResume, on each new-message broadcast, and after pin, delete or reply-cleanup actions.
 * conversationList keeps the last loaded list so tap positions map back to conversations, while
 * long presses read the adapter's items. A tap opens a gift screen, a comment screen or a chat,
 * depending on the conversation's user name.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.EntranceMailAdapter;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.EntranceMailItem;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

/**
 * 信箱列表
 * 
 */
public class EntranceMail extends Base {
	/**聊天记录列表*/
	private List<EMConversation> conversationList;
	/**列表*/
	private ListView mailList;
	/**下拉刷新*/
	private PullToRefreshListView mPullToRefreshListView;
	/**适配器*/
	private EntranceMailAdapter mailAdapter;
	/**
	 * Receives EMChatManager's new-message broadcast; it is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private NewMessageBroadcastReceiver msgReceiver;//注册一个接受消息的BroadcastReceiver
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_mail);
		setTopTitle(R.string.main_mail);
		setTopRight(R.string.contact_person, buttonListener);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.mail_list);
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.zh_loading));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						loadConversations(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						
					}
				});

		// 实际的ListView,可以通过pull Ref.getRefreshableView() 下的所有方法
		mailList = mPullToRefreshListView.getRefreshableView();
		mailAdapter = new EntranceMailAdapter(this, imageLoader);
		mailList.setAdapter(mailAdapter);
		mailList.setOnItemClickListener(mailItemClickListener);
		mailList.setOnItemLongClickListener(mailItemLongClickListener);
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Priority 5 sets where this receiver runs relative to others registered for the same
		// action when the broadcast is ordered.
		intentFilter.setPriority(5);
		intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		registerReceiver(msgReceiver, intentFilter);
		// Triggers the pull-down listener, so the first load goes through loadConversations with
		// the 500 ms wait.
		mPullToRefreshListView.setRefreshing();//初始化数据
	}
	
	/**
	 * 刷新会话
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		// 过滤掉messages size为0的conversation
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
				String from = conversation.getUserName();
				EMMessage msg = conversation.getLastMessage();
				String sjName = msg.getStringAttribute(msg.direct == EMMessage.Direct.RECEIVE ? "from_user_name" : "to_user_name", null);
				// A name found in the message is cached in UserUtils under the conversation's user
				// name; otherwise UserUtils is asked to check the name, and its callback redraws
				// the list.
				if (sjName != null){
					UserUtils.getInstance(Application.getContext()).putMobileUserName(from, sjName);
				} else {
					UserUtils.getInstance(Application.getContext()).checkNameValid(from, new Callback() {
						
						@Override
						public void call(Object... params) {
							mailAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
		// 排序
		sortConversationByLastChatTime(list);
		return list;
	}
  
	/**
	 * 置顶的会话在前，其余根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation con1, EMConversation con2) {
				// A pinned con1 gives -1, otherwise a pinned con2 gives 1. Unpinned pairs put the
				// later last message first: times 100 for con1 and 200 for con2 give 1, which
				// places con2 ahead, and equal times give 0.
				int i = -1;
				if (UserUtils.getInstance(Application.getContext()).isTop(con1.getUserName())) {
					i = -1;
				} else if (UserUtils.getInstance(Application.getContext()).isTop(con2.getUserName())) {
					i = 1;
				} else {
					EMMessage con2LastMessage = con2.getLastMessage();
					EMMessage con1LastMessage = con1.getLastMessage();
					if(con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()){
						i = 0;
					} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
						i = 1;
					}
				}
				return i;
			}
		});
	}
	
	private void firstTips() {
		boolean isShow = ActivityGlobal.getSpBoolean("mail_first_tips", false);
		if (!isShow){
			DialogUtil.tipsDialog(this, R.string.entrance_mail_first_tips, R.string.no_show, R.string.yj_sure, false, new Callback<Boolean>() {
				
				@Override
				public void call(Boolean... params) {
					if (!params[0]) {
						ActivityGlobal.setSpBoolean("mail_first_tips", true);
					}
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadConversations(false);
	}
	
	/**
	 * 刷新适配器
	 * @param sleep
	 */
	private void loadConversations(final boolean sleep) {
		InternetUtil.startMyTask(new AsyncTask<Void, Void, List<EMConversation>>() {
			@Override
			protected List<EMConversation> doInBackground(Void... params) {
				// Only the pull-down passes true, which holds the background read for 500 ms; an
				// interrupted wait is ignored and loading goes on.
				if (sleep) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				}
				return loadConversationsWithRecentChat();
			}
			
			@Override
			protected void onPostExecute(List<EMConversation> list) {
				// Stored because item taps index into conversationList rather than into the
				// adapter.
				conversationList = list;
				mailAdapter.addConversationList(conversationList, true);
				mailAdapter.notifyDataSetChanged();
				// Collapses the header after every load, including loads that no pull started.
				mPullToRefreshListView.onRefreshComplete();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver is not registered; the exception is swallowed
		// so teardown continues.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 新消息接受
	 */
  private class NewMessageBroadcastReceiver extends BroadcastReceiver {
      /**
       * Each new message reloads the whole sorted list without the pull-down wait.
       */
      @Override
      public void onReceive(Context context, Intent intent) {
    	  //刷新适配器
    	  loadConversations(false);
      }
  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.INTENT_GO_ENTRANC_EMAIL://提交评论
			switch (resultCode) {
			case Constants.INTENT_BACK_ENTRANC_EMAIL://清除未读消息
				// The comment screen returns "clean". The "reply" conversation is deleted only
				// when that flag is true and no unread messages remain, and then the list is
				// reloaded.
				boolean isClean = data.getBooleanExtra("clean", false);
				EMConversation conversation = EMChatManager.getInstance().getConversation("reply");
				int unreadMsgCount = conversation.getUnreadMsgCount();
				//未读数为0且没有回复内容,删除
				if (isClean && unreadMsgCount <= 0){
					EMChatManager.getInstance().deleteConversation("reply");
					loadConversations(false);
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	private AdapterView.OnItemClickListener mailItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("mail---OnItemClickListener");
			// Row 0 is the pull-to-refresh header, so position 1 maps to conversationList index 0.
			EMConversation conversation = conversationList.get(position - 1);
			// "gift" and "reply" are reserved conversation names that go to their own screens
			// after their unread counts are reset. The comment screen is started for a result so
			// that onActivityResult can remove the reply conversation.
			if ("gift".equals(conversation.getUserName())) {
				//重置未读消息数
				conversation.resetUnsetMsgCount();
				startActivity(new Intent(EntranceMail.this, GiftDetails.class));
			//去评论页面
			} else if ("reply".equals(conversation.getUserName())) {
				//重置未读消息数
				conversation.resetUnsetMsgCount();
				startActivityForResult(new Intent(EntranceMail.this, PostNewComment.class), Constants.INTENT_GO_ENTRANC_EMAIL);
			//聊天
			} else {
				//获取username和name
				Intent intent = new Intent(EntranceMail.this, Chat.class);
				intent.putExtra("username", conversation.getUserName());
				EMMessage msg = conversation.getLastMessage();
				// Picks the title attribute the same way loadConversationsWithRecentChat does, and
				// falls back to the name UserUtils shows for this user when the message has none.
				String username = msg.getStringAttribute(msg.direct == EMMessage.Direct.RECEIVE ? "from_user_name" : "to_user_name", UserUtils.getInstance(Application.getContext()).getShowMobileUserName(conversation.getUserName()));
				intent.putExtra("name", username);
				startActivity(intent);
			}
		}
	};
	
	private AdapterView.OnItemLongClickListener mailItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("mail---OnItemLongClickListener");
			// Long presses read the adapter's EntranceMailItem instead of conversationList, with
			// the same one-row header offset.
			EntranceMailItem item = (EntranceMailItem)mailAdapter.getItem(position - 1);
			final String username = item.getUsername();
			boolean top = UserUtils.getInstance(Application.getContext()).isTop(username);
			// The menu is built from the current pin state, so it offers either pinning or
			// unpinning.
			DialogUtil.dialogMoreButtons(EntranceMail.this, Config.mailLongItems(item.getName(), top), new Callback<DialogButtonItem>() {
				
				@Override
				public void call(DialogButtonItem... params) {
					DialogButtonItem param = params[0];
					switch (param.getRid()) {
					case R.string.sticky:
					case R.string.cancel_sticky:
						// The pin state is read again when the button is pressed and then
						// inverted, which lets the pin and unpin buttons share this case.
						boolean top = UserUtils.getInstance(Application.getContext()).isTop(username);
						UserUtils.getInstance(Application.getContext()).markTop(username, !top);
						loadConversations(false);
						break;
					case R.string.delete:
						EMChatManager.getInstance().deleteConversation(username);
						loadConversations(false);
						break;

					default:
						break;
					}
				}
			});
			// Returning true consumes the long press, so the click listener does not also open the
			// conversation.
			return true;
		}
	};
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(EntranceMail.this, EntranceMailContactPerson.class));
		}
	};
}
