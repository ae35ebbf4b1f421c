/*
 * Runs a one-to-one chat. onCreate reads the peer from the intent, opens the SDK conversation,
 * builds the list adapter through the overridable initAdapter, then starts an asynchronous
 * permission check. Until the check allows chatting, typed text is stored in the conversation
 * without being sent; sendPendingMessages sends it once allowed. Every send path and both
 * receivers end in refreshSeekTo on the last message, and SDK callbacks reach it through
 * runOnUiThread. Photos come from the camera or the album screen, through mHandler, and go on to
 * ChatPhotoSendActivity.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.AlbumActivity;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.adapter.ChatAdapter;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

/**
 * 聊天页面 (环信)
 * 
 * extras: username 对方的环信帐号 (jabber+uid), name 对方昵称, isUnreadCount 是否刷新未读数
 */
public class ChatActivity extends Base {

	/** 正在播放的语音消息id, 由 VoicePlayClickListener 设置 */
	public String playMsgId;

	/** 对方环信帐号 */
	protected String toChatUsername;
	/** 对方昵称 */
	protected String toName;

	/**
	 * Conversation with toChatUsername; its message list is what the adapter shows and the source
	 * for pending sends.
	 */
	private EMConversation conversation;
	private ListView listView;
	/**
	 * Set only by this class's initAdapter; a subclass that overrides all three adapter hooks
	 * leaves it null.
	 */
	private ChatAdapter adapter;

	private EditText msgEdit;
	private View moreContainer;
	private TextView statusTips;
	private ImageView chatBackground;

	/** 聊天权限检查是否通过 (黑名单/防骚扰) */
	private boolean allowChat = false;
	/** 不能聊天时的提示 */
	private String refuseTips;
	/**
	 * Camera output path, saved in onSaveInstanceState because the activity can be recreated while
	 * the camera app is in front.
	 */
	private String filePath;

	private NewMessageReceiver messageReceiver;
	private BackgroundReceiver backgroundReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			filePath = savedInstanceState.getString("filePath");
		}
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("username");
		toName = getIntent().getStringExtra("name");
		if (StringUtils.isEmpty(toName)) {
			// Without a name extra, the title falls back to the uid derived from the chat account.
			toName = JabberUtil.toUid(toChatUsername);
		}

		setTopBack(buttonListener);
		setTopTitle(toName);

		listView = (ListView) findViewById(R.id.listview);
		msgEdit = (EditText) findViewById(R.id.chat_input_box);
		moreContainer = findViewById(R.id.more_container);
		statusTips = (TextView) findViewById(R.id.msg_tips);
		chatBackground = (ImageView) findViewById(R.id.chat_background);

		findViewById(R.id.btn_send).setOnClickListener(buttonListener);
		findViewById(R.id.button_face).setOnClickListener(buttonListener);
		findViewById(R.id.button_add).setOnClickListener(buttonListener);
		findViewById(R.id.photo_send_view).setOnClickListener(buttonListener);
		findViewById(R.id.gift_send_view).setOnClickListener(buttonListener);
		findViewById(R.id.vibration_send_view).setOnClickListener(buttonListener);
		findViewById(R.id.background_select_view).setOnClickListener(buttonListener);

		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// 进入页面即视为已读
		conversation.resetUnsetMsgCount();
		// The unread total is broadcast only when the caller asks for it, and only after the reset
		// above, so the label already excludes this conversation.
		if (getIntent().getBooleanExtra("isUnreadCount", false)) {
			Intent intent = new Intent("com.obtelor.yaoji.CHAT_UPDATE_UNREAD_LABEL");
			intent.putExtra("unread_count", EMChatManager.getInstance().getUnreadMsgsCount());
			sendBroadcast(intent);
		}

		// 敏感字库, 收到的消息含敏感字时提示
		if (Application.getSpDomain("sensitive_words") == null) {
			// The word list is fetched only when none has been stored yet.
			AppInitConfig.initSensitiveWords();
		}
		// The adapter must exist before checkChatStatus, because its callback calls
		// allowChatAdapter and refreshSeekTo.
		listView.setAdapter(initAdapter());
		initBackground();
		initReceiver();
		checkChatStatus();
		refreshSeekTo(conversation.getMsgCount() - 1);
	}

	/** 聊天列表适配器, 旧版 Chat 换用 ChatMsgViewAdapter */
	protected BaseAdapter initAdapter() {
		adapter = new ChatAdapter(this, toChatUsername, getImageLoader());
		adapter.setRepeatMsg(new ChatAdapter.RepeatMsg() {
			@Override
			public void repeat(EMMessage message) {
				resendMessage(message);
			}
		});
		return adapter;
	}

	protected void allowChatAdapter(boolean allow) {
		adapter.allowChat(allow);
	}

	/** 刷新列表并定位 */
	protected void refreshSeekTo(int position) {
		// Callers pass getMsgCount() - 1, which is -1 for an empty conversation; it is clamped to
		// 0.
		adapter.refreshSeekTo(position < 0 ? 0 : position);
	}

	public ListView getListView() {
		return listView;
	}

	/** 窗口抖动 */
	public void setUpdateStatus() {
		findViewById(R.id.chat_content_view).startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.chat_vibration));
	}

	/**
	 * 聊天权限检查: 黑名单与防骚扰
	 */
	private void checkChatStatus() {
		UserUtils.getInstance(this).checkChatStatus(toChatUsername, new Callback<Object>() {
			@Override
			public void call(Object... values) {
				// values[0] is a Boolean; when it is false, values[1] carries the AccountStatus
				// that picks the reason text.
				boolean allow = (Boolean) values[0];
				if (allow) {
					allowChat = true;
					refuseTips = null;
					statusTips.setVisibility(View.GONE);
					allowChatAdapter(true);
					// Messages typed before the check finished are sent now.
					sendPendingMessages();
				} else {
					allowChat = false;
					AccountStatus status = (AccountStatus) values[1];
					switch (status) {
					case BLACK_LIST_ME:
						refuseTips = getString(R.string.chat_black_list_me);
						break;
					case BLACK_LIST_YOUR:
						refuseTips = getString(R.string.chat_black_list_your);
						break;
					// Any status other than the two blacklist cases shows the anti-harassment
					// text.
					default:
						refuseTips = getString(R.string.chat_anti_harass_your);
						break;
					}
					allowChatAdapter(false);
					statusTips.setText(refuseTips);
					statusTips.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 是否可以发送, 不能时提示原因 */
	private boolean canSend() {
		if (!UserUtils.loginStatus()) {
			CommonTool.loginTips(this);
			return false;
		}
		// While the check is still pending, refuseTips is null, so this passes and a text message
		// waits in the conversation until chatting is allowed.
		if (!allowChat && refuseTips != null) {
			showToast(refuseTips);
			return false;
		}
		return true;
	}

	/** 发送文字 (含表情) */
	private void sendText() {
		String content = msgEdit.getText().toString();
		// Whitespace-only input is ignored, but any other text is sent untrimmed.
		if (content.trim().length() == 0) {
			return;
		}
		if (!canSend()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// Both display names travel as message attributes; the sender name comes from
		// ActivityGlobal and is empty when absent.
		message.setAttribute("to_user_name", toName);
		message.setAttribute("from_user_name", ActivityGlobal.getSpString("user_name", ""));
		// Added to the conversation before any send so it shows at once and, when not yet allowed,
		// stays unsent for sendPendingMessages to pick up.
		conversation.addMessage(message);
		msgEdit.setText("");
		if (allowChat) {
			EMChatManager.getInstance().sendMessage(message, sendCallBack);
		}
		refreshSeekTo(conversation.getMsgCount() - 1);
	}

	/** 权限检查通过前输入的消息, 通过后发出 */
	private void sendPendingMessages() {
		// Iterates over a copy so the loop does not walk the conversation's live list while sends
		// are under way.
		for (EMMessage message : new ArrayList<EMMessage>(conversation.getAllMessages())) {
			// Only outgoing messages still in CREATE status are sent; messages in any other state
			// are left alone.
			if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE) {
				EMChatManager.getInstance().sendMessage(message, sendCallBack);
			}
		}
		refreshSeekTo(conversation.getMsgCount() - 1);
	}

	/** 重发失败的消息 */
	protected void resendMessage(EMMessage message) {
		if (!canSend()) {
			return;
		}
		EMChatManager.getInstance().sendMessage(message, sendCallBack);
		// Scrolls to the resent message's own index rather than to the end.
		refreshSeekTo(conversation.getAllMessages().indexOf(message));
	}

	private EMCallBack sendCallBack = new EMCallBack() {
		@Override
		public void onSuccess() {
			refreshOnUi();
		}

		@Override
		public void onError(int code, String error) {
			refreshOnUi();
		}

		@Override
		public void onProgress(int progress, String status) {
		}
	};

	/**
	 * SDK callbacks are posted to the UI thread before the list is touched.
	 */
	private void refreshOnUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshSeekTo(conversation.getMsgCount() - 1);
			}
		});
	}

	/** 发送窗口抖动 */
	private void sendVibration() {
		if (!canSend()) {
			return;
		}
		// The vibration goes out through JabberUtil, and the local shake plays at once without
		// waiting for the callback.
		JabberUtil.sendVibrationMessage(toChatUsername, toName, sendCallBack);
		setUpdateStatus();
		refreshSeekTo(conversation.getMsgCount() - 1);
	}

	/** 送礼物, 由 GiftArticles 发出礼物消息 */
	private void toGift() {
		if (!canSend()) {
			return;
		}
		Intent intent = new Intent(this, GiftArticles.class);
		// The peer is passed as a plain uid converted from the chat account.
		intent.putExtra("author_id", JabberUtil.toUid(toChatUsername));
		intent.putExtra("author_name", toName);
		intent.putExtra("chat", true);
		startActivity(intent);
	}

	/** 发送图片 (可选阅后即焚), 由 ChatPhotoSendActivity 上传并发出 */
	private void toPhoto() {
		if (!canSend()) {
			return;
		}
		DialogUtil.dialogMoreButtons(this, Config.initRightData(), new Callback<DialogButtonItem>() {
			@Override
			public void call(DialogButtonItem... values) {
				switch (values[0].getRid()) {
				case R.string.take_photo: {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// A timestamp file name gives each capture a fresh file in the writable
					// folder.
					filePath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
					// Request code 1 marks the camera result in onActivityResult.
					startActivityForResult(intent, 1);
					break;
				}
				case R.string.take_album: {
					// 只选一张
					AlbumActivity.setmHandler(mHandler, ChatActivity.this, 1);
					Intent intent = new Intent(ChatActivity.this, ImageList.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Bundle bundle = new Bundle();
					// An empty list means nothing is preselected.
					bundle.putStringArrayList("dataList", new ArrayList<String>());
					intent.putExtras(bundle);
					startActivityForResult(intent, Constants.PHOTO_MULTISELECT);
					break;
				}
				}
			}
		});
	}

	private void toPhotoSend(String path) {
		Intent intent = new Intent(this, ChatPhotoSendActivity.class);
		intent.putExtra("photo_path", path);
		intent.putExtra("author_id", JabberUtil.toUid(toChatUsername));
		intent.putExtra("author_name", toName);
		startActivity(intent);
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both codes carry an ArrayList of paths in obj; only the first path is sent.
			if (msg.what == Constants.PHOTO_SELECTION_SUCCESS || msg.what == Constants.PHOTO_SELECTION_REQUEST) {
				@SuppressWarnings("unchecked")
				ArrayList<String> photos = (ArrayList<String>) msg.obj;
				if (photos != null && !photos.isEmpty()) {
					toPhotoSend(photos.get(0));
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera returns no data here; the file written to filePath is the result.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			toPhotoSend(filePath);
		} else if (requestCode == Constants.PHOTO_MULTISELECT && resultCode == RESULT_OK && data != null) {
			Message message = Message.obtain();
			message.what = Constants.PHOTO_SELECTION_REQUEST;
			// The album result goes through mHandler, so it takes the same path as selections
			// posted by AlbumActivity.
			message.obj = data.getExtras().getSerializable("dataList");
			mHandler.sendMessage(message);
		}
	}

	/** 聊天背景 */
	private void initBackground() {
		String bg = ActivityGlobal.getSpString("chat_background", "def_chat_background");
		// An empty value or the default marker clears the image view instead of loading an image.
		if (StringUtils.isEmpty(bg) || "def_chat_background".equals(bg)) {
			chatBackground.setImageDrawable(null);
		} else {
			getImageLoader().displayImage(bg, chatBackground);
		}
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.btn_send:
				sendText();
				break;
			case R.id.button_face:
				CommonTool.showEmojiView(ChatActivity.this, msgEdit, v);
				break;
			case R.id.button_add:
				// Toggles the extra-actions panel between shown and gone.
				moreContainer.setVisibility(moreContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				break;
			case R.id.photo_send_view:
				toPhoto();
				break;
			case R.id.gift_send_view:
				toGift();
				break;
			case R.id.vibration_send_view:
				sendVibration();
				break;
			case R.id.background_select_view:
				startActivity(new Intent(ChatActivity.this, ChatBackgroundSelect.class));
				break;
			}
		}
	};

	private void initReceiver() {
		messageReceiver = new NewMessageReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 先于会话列表(99)和主页(6)收到
		filter.setPriority(100);
		registerReceiver(messageReceiver, filter);

		backgroundReceiver = new BackgroundReceiver();
		registerReceiver(backgroundReceiver, new IntentFilter("com.obtelor.yaoji.chat_background_update"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 礼物、图片由其它页面发出, 回来时刷新
		conversation.resetUnsetMsgCount();
		refreshSeekTo(conversation.getMsgCount() - 1);
	}

	@Override
	protected void onDestroy() {
		// Unregistering is wrapped so that an exception here does not stop super.onDestroy from
		// running.
		try {
			unregisterReceiver(messageReceiver);
			unregisterReceiver(backgroundReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 新消息: 当前会话的消息直接显示并记为已读, 其余交给主页处理
	 */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// Broadcasts from other accounts are ignored here; abortBroadcast is never called, so
			// lower-priority receivers still get every message.
			if (toChatUsername.equals(from)) {
				conversation.resetUnsetMsgCount();
				refreshSeekTo(conversation.getMsgCount() - 1);
			}
		}
	}

	private class BackgroundReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initBackground();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
	}
}
