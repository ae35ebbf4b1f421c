/*
 * Feeds a ListView with the messages of one chat conversation, reading each row by position
 * straight from the chat SDK's EMConversation for the given user name. getItemViewType and
 * createViewByMessage sort every message by its SDK type, its direction and boolean attributes
 * (gift, image, vibration), so recycled rows only receive a layout of the same shape. getView
 * binds a holder subclass to that layout and then hands off to one handle method per kind of
 * message. Outgoing messages whose status is not yet settled are sent from here while allowChat is
 * true, and SDK callbacks switch to the UI thread before touching views. A Handler lets callers
 * queue a list refresh followed by a scroll to a position.
 */
package com.obtelor.yaoji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ChatActivity;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.activity.ShowBigImage;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.RiseLevleItem;
import com.obtelor.yaoji.domain.SensitiveWords;
import com.obtelor.yaoji.domain.SensitiveWordsRules;
import com.obtelor.yaoji.domain.SensitiveWordsStyle;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.CookiesURLSpan;
import com.obtelor.yaoji.widget.CookiesURLSpan.ClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

public class ChatAdapter extends BaseAdapter {

	private static final String TAG = "chat view adapter";

	/**
	 * View type codes returned by getItemViewType: ten values from 0 to 9, matching the 10
	 * reported by getViewTypeCount. Each SENT/RECV pair differs only in the message direction.
	 */
	private final static int MESSAGE_TYPE_RECV_TXT = 0;
	private final static int MESSAGE_TYPE_SENT_TXT = 1;
	private final static int MESSAGE_TYPE_SENT_GIFT = 2;
	private final static int MESSAGE_TYPE_RECV_GIFT = 3;
	private final static int MESSAGE_TYPE_SENT_PHOTO = 4;
	private final static int MESSAGE_TYPE_RECV_PHOTO = 5;
	private final static int MESSAGE_TYPE_SENT_VIBRATION = 6;
	private final static int MESSAGE_TYPE_RECV_VIBRATION = 7;
	private final static int MESSAGE_TYPE_SENT_VOICE = 8;
	private final static int MESSAGE_TYPE_RECV_VOICE = 9;

	/**
	 * Codes for the inner handler. refreshSeekTo posts REFRESH_LIST before SEEK_TO, so the looper
	 * runs the scroll only after the data has been reloaded and notified.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;
	

	private String username;
	/**
	 * Data source for getCount, getItem and getItemViewType; rows are read from it on every call
	 * rather than from the cached messages list.
	 */
	private EMConversation conversation;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;
	private Context context;
	/**
	 * Cached copy filled only by the handler's refreshList; the SELECT_LAST branch reads its size.
	 */
	private List<EMMessage> messages;

	/**
	 * Callback for tapping the resend icon on a sent row; it is set through setRepeatMsg.
	 */
	private RepeatMsg repeatMsg;

	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	/**
	 * Gates sending: sendMsgInBackground and the picture upload in handlePhotoMessage do nothing
	 * until allowChat(true) is called.
	 */
	private boolean allowChat = false;

	/**
	 * The context is cast to Activity, so passing a non-Activity Context throws ClassCastException
	 * here. The voice and vibration handlers also cast it to ChatActivity. The conversation is
	 * looked up once and kept for the adapter's lifetime.
	 */
	public ChatAdapter(Context context, String username, ImageLoader imageLoader) {
		this.activity = (Activity) context;
		this.context = context;
		this.username = username;
		this.imageLoader = imageLoader;
		this.inflater = LayoutInflater.from(context);
		conversation = EMChatManager.getInstance().getConversation(username);
	}

	/**
	 * Created in a field initializer, so the Handler binds to the looper of the thread that
	 * constructs the adapter. Messages posted from other threads therefore run their list updates
	 * on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				refreshList();
				break;
			case HANDLER_MESSAGE_SELECT_LAST:
				if (activity instanceof ChatActivity) {
					ListView lv = ((ChatActivity) activity).getListView();
					// Guards against an empty list, where size() - 1 would give a selection of -1.
					if (messages.size() > 0) {
						lv.setSelection(messages.size() - 1);
					}
				}
				break;
			case HANDLER_MESSAGE_SEEK_TO:
				// arg1 carries the target row set by refreshSeekTo.
				int position = msg.arg1;
				if (activity instanceof ChatActivity) {
					ListView lv = ((ChatActivity) activity).getListView();
					lv.setSelection(position);
				}
				break;
			default:
				break;
			}
		}

		// Reloads the cached list from the conversation, then notifies the ListView so every
		// visible row is rebound.
		private void refreshList() {
			messages = conversation.getAllMessages();
			for (int i = 0; i < messages.size(); i++) {
				conversation.getMessage(i);
			}
			notifyDataSetChanged();
		}
	};

	@Override
	public int getCount() {
		// Asks the SDK for the count on every call, so deletions made through doHandleMessage show
		// up after a plain notifyDataSetChanged.
		return conversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier messages are removed.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A missing message maps to -1 instead of a valid type code.
		EMMessage message = conversation.getMessage(position);
		if (message == null) {
			return -1;
		}

		switch (message.getType()) {
		case TXT: {
			// The attribute checks run in order, so gift wins over image and image over vibration.
			// For example, a received text with both is_gift_message and is_image_message set maps
			// to MESSAGE_TYPE_RECV_GIFT (3).
			if (message.getBooleanAttribute("is_gift_message", false)) {
				return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT : MESSAGE_TYPE_SENT_GIFT;
			} else if (message.getBooleanAttribute("is_image_message", false)) {
				return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_PHOTO : MESSAGE_TYPE_SENT_PHOTO;
			} else if (message.getBooleanAttribute("is_chat_vibration", false)) {
				return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIBRATION : MESSAGE_TYPE_SENT_VIBRATION;
			} else {
				return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT : MESSAGE_TYPE_SENT_TXT;
			}
		}
		case VOICE: {
			if (message.getType() == Type.VOICE) {
				return message.direct == Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE : MESSAGE_TYPE_SENT_VOICE;
			}
		}
		// Location, image, video and file messages fall through to -1.
		default:
			return -1;
		}

	}

	@Override
	public int getViewTypeCount() {
		// Equals the number of MESSAGE_TYPE codes defined above.
		return 10;
	}

	/**
	 * Only notifies the ListView; it does not reload the cached messages list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Picks the row layout from the SDK type, the direction and the same attributes
	 * getItemViewType checks. Inflating with a null parent means the layout root's own layout
	 * params are not applied.
	 */
	private View createViewByMessage(EMMessage message, int position) {
		View view;

		switch (message.getType()) {
		case TXT:
			if (message.getBooleanAttribute("is_gift_message", false)) {
				view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_gift, null) : inflater
						.inflate(R.layout.talk_send_gift, null);
			} else if (message.getBooleanAttribute("is_image_message", false)) {
				view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_picture, null)
						: inflater.inflate(R.layout.talk_send_picture, null);
			} else if (message.getBooleanAttribute("is_chat_vibration", false)) {
				view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_message, null)
						: inflater.inflate(R.layout.talk_send_message, null);
			} else {
				view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_message, null)
						: inflater.inflate(R.layout.talk_send_message, null);
			}
			break;
		case VOICE:
			view = (message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_voice, null) : inflater
					.inflate(R.layout.talk_send_voice, null));
			break;
		// These layouts are inflated, but getView returns them without binding anything because
		// its holder switch has no case for these types.
		case LOCATION:
			view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_location, null) : inflater
					.inflate(R.layout.row_sent_location, null);
			break;
		case IMAGE:
			view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture, null) : inflater
					.inflate(R.layout.row_sent_picture, null);
			break;
		case VIDEO:
			view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_video, null) : inflater
					.inflate(R.layout.row_sent_video, null);
			break;
		case FILE:
			view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.row_received_file, null) : inflater
					.inflate(R.layout.row_sent_file, null);
			break;
		default:
			view = message.direct == Direct.RECEIVE ? inflater.inflate(R.layout.talk_received_message, null)
					: inflater.inflate(R.layout.talk_send_message, null);
		}

		return view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The message comes from the SDK by position, not from the cached list.
		final EMMessage message = getItem(position);
		ChatType chatType = message.getChatType();
		ViewHolder holder = null;

		// A fresh row gets a holder chosen by type and direction. Each holder constructor stores
		// itself as the view's tag, which the recycled-view branch below relies on.
		if (convertView == null) {
			convertView = createViewByMessage(message, position);

			switch (message.getType()) {
			case TXT:
				boolean isForm = message.direct == Direct.RECEIVE;
				if (message.getBooleanAttribute("is_image_message", false)) {
					if (isForm)
						holder = new PictureReceivedHolder(convertView);
					else
						holder = new PictureSendHolder(convertView);
				} else if (message.getBooleanAttribute("is_gift_message", false)) {
					if (isForm)
						holder = new GiftReceivedHolder(convertView);
					else
						holder = new GiftSendHolder(convertView);
				} else {
					// Vibration texts and plain texts both end up in the message holders, matching
					// the message layouts they were inflated with.
					if (isForm)
						holder = new MessageReceivedHolder(convertView);
					else
						holder = new MessageSendHolder(convertView);
				}
				break;
			case VOICE:
				holder = (message.direct == EMMessage.Direct.RECEIVE) ? new VoiceReceivedHolder(convertView)
						: new VoiceSendHolder(convertView);
				break;
			default:
				// Rows with no holder are returned unbound, without an avatar, a timestamp or a
				// status.
				return convertView;
			}
		} else {
			// Assumes the ListView passes back a view of the same type code, so the tag is the
			// right holder subclass for this message.
			holder = (ViewHolder) convertView.getTag();
		}

		// In group chats, received rows show the sender id taken from getFrom.
		if (chatType == ChatType.GroupChat && message.direct == Direct.RECEIVE) {
			holder.talkName.setText(message.getFrom());
		}

		// if its a send msg, then show read ack and delivered ack
		if (message.direct == EMMessage.Direct.SEND && chatType != ChatType.GroupChat) {
			// ack
			if (null != holder.sendAck && !message.getBooleanAttribute("is_image_message", false)) {
				// For sent one-to-one rows, the read mark replaces the delivered mark once the
				// peer has acked. Image rows are skipped because handlePhotoMessage manages their
				// marks. When the message is neither acked nor delivered, sendDelivered is left as
				// it was.
				if (message.isAcked) {
					holder.sendAck.setVisibility(View.VISIBLE);
					if (null != holder.sendDelivered) {
						holder.sendDelivered.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.sendAck.setVisibility(View.INVISIBLE);

					// delivered
					if (null != holder.sendDelivered) {
						if (message.isDelivered) {
							holder.sendDelivered.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// 向会话添加一条发送回执消息,告知对方，用户已经读了消息
		else if ((message.getType() == Type.TXT || message.getType() == Type.LOCATION) && !message.isAcked
				&& chatType != ChatType.GroupChat &&

				!message.getBooleanAttribute("is_voice_call", false)) {
			// Received one-to-one text or location messages that are not yet acked, and not
			// voice-call notices, send a read receipt when first drawn. isAcked is set only after
			// the call returns, so a thrown exception leaves it false and the receipt is tried
			// again on the next bind.
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Dispatch by SDK type; only text and voice have handlers, and text is further split into
		// gift, photo and plain text.
		switch (message.getType()) {
		case TXT:
			if (message.getBooleanAttribute("is_gift_message", false)) {
				handleGiftMessage(message, holder, position);
			} else if (message.getBooleanAttribute("is_image_message", false)) {
				handlePhotoMessage(message, holder, position, convertView);
			} else {
				handleTextMessage(message, holder, position);
			}
			break;
		case LOCATION:
			break;
		case IMAGE:
			break;
		case VOICE:
			handleVoiceMessage(message, holder, position, convertView);
			break;
		case VIDEO:
			break;
		case FILE:
			break;
		default:
			break;
		}

		// 设置用户头像点击动作
		if (message.direct == Direct.SEND) {
			// On sent rows the avatar is tagged with the current user's id from preferences. The
			// resend icon hands the message to repeatMsg, so setRepeatMsg must have been called
			// before the user can tap it.
			holder.talkAvatar.setTag(Application.getSpString("user_id", ""));
			holder.talkAvatar.setOnClickListener(avatarClickListener);
			holder.sendStatus.setTag(message);
			holder.sendStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					repeatMsg.repeat(message);
				}
			});
		} else {
			// On received rows the avatar tag is "admin" for system messages, which
			// avatarClickListener ignores; otherwise it is the peer's uid. The long-click handler
			// returns true with no action, so the long press is consumed there.
			holder.talkAvatar.setTag(message.getBooleanAttribute("_system_message", false) ? "admin"
					: JabberUtil.toUid(conversation.getUserName()));
			holder.talkAvatar.setOnClickListener(avatarClickListener);
			holder.talkAvatar.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					return true;
				}
			});
		}

		// 加载用户头像
		setUserAvatar(message, holder.talkAvatar);

		// 显示时间
		if (position == 0) {
			// The first row always shows its timestamp.
			holder.talkTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			holder.talkTime.setVisibility(View.VISIBLE);
		} else {
			// 与上一条消息时间相近时不显示时间
			if (DateUtils.isCloseEnough(message.getMsgTime(), conversation.getMessage(position - 1).getMsgTime())) {
				// Later rows hide the timestamp when DateUtils finds it close to the previous
				// message's time, so a time header appears only where there is a gap.
				holder.talkTime.setVisibility(View.GONE);
			} else {
				holder.talkTime.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				holder.talkTime.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Voice rows: the length gets a trailing double quote, for example 5 becomes 5". A click plays
	 * the message through VoicePlayClickListener, which also receives this adapter, and a long
	 * click opens the copy/delete/clear menu.
	 */
	private void handleVoiceMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		holder.talkVoiceLength.setText(voiceBody.getLength() + "\"");
		holder.talkPhoto.setOnClickListener(new VoicePlayClickListener(message, holder.talkPhoto,
				holder.talkUnreadVoice, this, activity, username));
		holder.talkPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showMessageMenu(conversation, message, v);
				return true;
			}
		});

		// The row is drawn as playing only when ChatActivity's playMsgId names this message and
		// the player flag is set. Otherwise it shows the static icon, so a recycled row stops the
		// animation from looking active.
		if (((ChatActivity) activity).playMsgId != null && ((ChatActivity) activity).playMsgId.equals(message.getMsgId())
				&& VoicePlayClickListener.isPlaying) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.talkPhoto.setImageResource(R.anim.voice_from_icon);
			} else {
				holder.talkPhoto.setImageResource(R.anim.voice_to_icon);
			}
			// After setImageResource with an animation-list resource, getDrawable returns that
			// AnimationDrawable, which must be started explicitly.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.talkPhoto.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				holder.talkPhoto.setImageResource(R.drawable.right_voice_playing);
			} else {
				holder.talkPhoto.setImageResource(R.drawable.left_voice_playing);
			}
		}
		// The unread dot shows until the SDK marks the received voice message as listened.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.isListened()) {
				holder.talkUnreadVoice.setVisibility(View.INVISIBLE);
			} else {
				holder.talkUnreadVoice.setVisibility(View.VISIBLE);
			}
			System.err.println("it is receive msg");
			// While the voice file is downloading, a callback is attached to the body. Success
			// hides the bar and notifies the list so the row is rebound with the finished state,
			// and an error only hides the bar. Both go through runOnUiThread because Android views
			// may only be changed on the UI thread.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.loadingBar.setVisibility(View.VISIBLE);
				System.err.println("!!!! back receive");
				((FileMessageBody) message.getBody()).setDownloadCallback(new EMCallBack() {

					@Override
					public void onSuccess() {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.loadingBar.setVisibility(View.INVISIBLE);
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.loadingBar.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
			} else {
				holder.loadingBar.setVisibility(View.INVISIBLE);
			}
		} else {
			// Sent voice rows map status to the indicators. Any status other than SUCCESS, FAIL or
			// INPROGRESS starts a send through sendMsgInBackground.
			switch (message.status) {
			case SUCCESS:
				if (!message.isAcked && null != holder.sendDelivered) {
					holder.sendDelivered.setVisibility(View.VISIBLE);
				}
				holder.loadingBar.setVisibility(View.GONE);
				holder.sendStatus.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.loadingBar.setVisibility(View.GONE);
				holder.sendStatus.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.sendStatus.setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * Resolves the same id rule as the avatar click tag: the own id for sent rows (read from
	 * ActivityGlobal with "0" as default), "admin" for system messages, else the peer's uid. It
	 * then builds the avatar address from that id and loads it into the circle view through
	 * CommonTool.
	 */
	private void setUserAvatar(EMMessage message, final CircleImageView imageView) {
		String userId = message.direct == Direct.SEND ? ActivityGlobal.getSpString("user_id", "0")
				: message.getBooleanAttribute("_system_message", false) ? "admin" : JabberUtil.toUid(conversation
						.getUserName());
		String avater_url = String.format("http://api.chat-service.example/avatar/show/uid/%s", userId);
		CommonTool.initCircleImageView(imageLoader, imageView, avater_url, null);
	}

	/**
	 * Union of every view a row can have. Each subclass fills only the views its layout contains
	 * and leaves the rest null, so handlers may touch only fields their holder type sets, which is
	 * why sendAck and sendDelivered are null-checked in places.
	 */
	public static class ViewHolder {
		/**
		 * 加载消息的progressbar
		 */
		ProgressBar loadingBar;
		/**
		 * 时间戳
		 */
		TextView talkTime;
		/**
		 * 发送状态
		 */
		ImageView sendStatus;
		/**
		 * 语音时间
		 */
		TextView talkVoiceLength;
		/**
		 * 获取用户头像的imageView
		 */
		CircleImageView talkAvatar;
		/**
		 * 图片、礼物图片或语音播放的imageview
		 */
		ImageView talkPhoto;
		/**
		 * 阅后即焚图片已查看后显示的布局
		 */
		LinearLayout talkPhotoBrowseDestruction;

		/**
		 * 语音消息未读状态
		 */
		ImageView talkUnreadVoice;

		/**
		 * 群聊时显示发送者
		 */
		TextView talkName;

		/**
		 * 消息已读提示
		 */
		TextView sendAck;

		/**
		 * 消息送达提示
		 */
		TextView sendDelivered;

		/**
		 * 内容文本信息
		 */
		TextView talkMessageContent;

		/**
		 * 敏感字提示文字
		 */
		TextView sensitiveWords;
	}

	/*-
	 * 初始化敏感字文字提示以及样式
	 */
	private void initSensitiveWordsTips(EMMessage message, ViewHolder holder) {
		// Applies only to received messages. The tip is hidden first so a recycled row never keeps
		// a previous message's warning. The word and rule lists come from the preference-stored
		// SensitiveWordsStyle, and nothing is shown when it is absent.
		if (message.direct == Direct.RECEIVE) {
			boolean already = false;
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			holder.sensitiveWords.setVisibility(View.GONE);

			// 判断敏感字库是否加载
			if (Application.getSpDomain("sensitive_words") != null) {
				// 初始化敏感字库
				SensitiveWordsStyle sensitiveWordsStyle = (SensitiveWordsStyle) Application
						.getSpDomain("sensitive_words");
				ArrayList<SensitiveWords> words = sensitiveWordsStyle.getWords();
				ArrayList<SensitiveWordsRules> rules = sensitiveWordsStyle.getRules();

				// 检测敏感字
				String trim = txtBody.getMessage().trim();
				for (SensitiveWords s : words) {
					// Words match as a case-insensitive substring of the trimmed text; for
					// example, the word "abc" matches "xABCx". The first matching word wins and
					// shows its chat_desc.
					if (trim.toLowerCase().contains(s.getWords().toLowerCase())) {
						holder.sensitiveWords.setVisibility(View.VISIBLE);
						Drawable drawable = context.getResources().getDrawable(R.drawable.msg_state_fail_resend);
						// setCompoundDrawables draws a drawable using the bounds it already has,
						// so the 25x25 bounds must be set before the call.
						drawable.setBounds(0, 0, 25, 25);
						holder.sensitiveWords.setCompoundDrawables(drawable, null, null, null);
						holder.sensitiveWords.setText(s.getChat_desc());
						already = true;
						break;
					}
				}

				// 检测正则
				if (already)
					return;

				for (SensitiveWordsRules r : rules) {
					String regex = r.getRegex();
					// Each rule's pattern is compiled on every bind, and it must be a valid regex
					// because Pattern.compile throws PatternSyntaxException otherwise. The first
					// rule whose find succeeds shows its text.
					Pattern pat = Pattern.compile(regex);
					Matcher mat = pat.matcher(trim);
					if (mat.find()) {
						mat.find();
						holder.sensitiveWords.setVisibility(View.VISIBLE);
						Drawable drawable = context.getResources().getDrawable(R.drawable.msg_state_fail_resend);
						drawable.setBounds(0, 0, 25, 25);
						holder.sensitiveWords.setCompoundDrawables(drawable, null, null, null);
						holder.sensitiveWords.setText(r.getText());
						break;
					}
				}
			}
		}
	}

	/**
	 * 显示文字消息
	 * 
	 */
	private void handleTextMessage(final EMMessage message, final ViewHolder holder, final int position) {
		// Text rows take one of three paths: system messages, vibration notices and ordinary chat
		// text. The sent-status switch at the end applies to all three.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// 如果是系统消息，特殊处理
		if (message.getBooleanAttribute("_system_message", false)) {
			// A system message that riseApiRequest can parse is shown as the parsed item's msg
			// text instead of the raw body.
			if (UserUtils.riseApiRequest(txtBody.getMessage()) != null) {
				// 如果是从服务器升级经验API透传过来的消息，则特殊格式处理
				RiseLevleItem riseLevleItem = UserUtils.riseApiRequest(txtBody.getMessage());
				holder.talkMessageContent.setText(riseLevleItem.getMsg());
			} else {
				// 将系统消息中的链接替换为可点击的 CookiesURLSpan
				Spanned spanned = Html.fromHtml(txtBody.getMessage());
				// The HTML is parsed and clearSpans removes every span, including formatting from
				// tags like b. Only the links are added back, as CookiesURLSpan at the original
				// start and end offsets.
				if (spanned instanceof Spannable) {
					int end = spanned.length();
					URLSpan[] urls = spanned.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(spanned);
					style.clearSpans();// should clear old spans
					for (URLSpan url : urls) {
						CookiesURLSpan myURLSpan = new CookiesURLSpan(url.getURL(), new ClickListener() {
							@Override
							public void onClick(String url) {
								// The link target "GIFT_PAGE" opens the gift page for the peer.
								// The display name comes from the conversation's last message,
								// read from from_user_name or to_user_name depending on that
								// message's direction.
								if ("GIFT_PAGE".equals(url)) {
									EMMessage lastMessage = conversation.getLastMessage();
									String name = lastMessage.getStringAttribute(
											(lastMessage.direct == Direct.RECEIVE) ? "from_user_name" : "to_user_name",
											null);
									Intent goGiftPage = new Intent(context, GiftArticles.class);
									goGiftPage.putExtra("author_id", JabberUtil.toUid(conversation.getUserName()));
									goGiftPage.putExtra("author_name", name);
									goGiftPage.putExtra("chat", true);
									context.startActivity(goGiftPage);
								}
							}
						});
						style.setSpan(myURLSpan, spanned.getSpanStart(url), spanned.getSpanEnd(url),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.talkMessageContent.setText(style);
					// LinkMovementMethod is what routes taps on the text to the clickable spans;
					// without it the links would not respond.
					holder.talkMessageContent.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}
		} else if (message.getBooleanAttribute("is_chat_vibration", false)) {
			// Vibration notices show their text, and a tap calls ChatActivity.setUpdateStatus.
			holder.talkMessageContent.setText(txtBody.getMessage());
			holder.talkMessageContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((ChatActivity) activity).setUpdateStatus();
				}
			});
		} else {
			// 初始化敏感字
			initSensitiveWordsTips(message, holder);
			// 表情过滤
			Spannable span = SmileUtils.getSmiledText(context, txtBody.getMessage());
			holder.talkMessageContent.setText(span, BufferType.SPANNABLE);
			holder.talkMessageContent.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showMessageMenu(conversation, message, v);
					return true;
				}
			});
		}

		// Same status mapping as voice rows; an unsettled status triggers sendMsgInBackground,
		// which itself checks allowChat.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				if (!message.isAcked && null != holder.sendDelivered) {
					holder.sendDelivered.setVisibility(View.VISIBLE);
				}
				holder.loadingBar.setVisibility(View.GONE);
				holder.sendStatus.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.loadingBar.setVisibility(View.GONE);
				holder.sendStatus.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.sendStatus.setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * Rebinding after the change lets pending messages reach the sending branches once chat is
	 * allowed.
	 */
	public void allowChat(boolean allow) {
		allowChat = allow;
		notifyDataSetChanged();
	}

	/**
	 * 显示礼物消息
	 * 
	 */
	private void handleGiftMessage(final EMMessage message, final ViewHolder holder, final int position) {
		// The gift body is expected as image|name|number|price; bodies with fewer than four parts
		// are shown raw. The pipe is escaped because a bare | in the split regex is an empty
		// alternation.
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		String[] split = txtBody.getMessage().split("\\|");
		if (split.length < 4) {
			holder.talkMessageContent.setText(txtBody.getMessage());
			return;
		}
		String image = split[0];
		// Each field is HTML-escaped before going through Html.fromHtml, so text such as <b>
		// inside a name is shown literally. For example, "u|Rose|3|10" shows a bold "Rosex3", then
		// a line with the unit price 10 followed by 金币.
		String name = TextUtils.htmlEncode(split[1]);
		String number = TextUtils.htmlEncode(split[2]);
		String price = TextUtils.htmlEncode(split[3]);
		holder.talkMessageContent.setText(Html.fromHtml("<b>" + name + "x" + number + "</b><br>单价:" + price + "金币"));
		imageLoader.displayImage(image, holder.talkPhoto);
	}

	/**
	 * 显示图片消息
	 * 
	 */
	private void handlePhotoMessage(final EMMessage message, final ViewHolder holder, final int position, View convertView) {
		holder.loadingBar.setTag(position);

		// 接收
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// A received photo still in progress shows the placeholder and the loading bar.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.loadingBar.setVisibility(View.VISIBLE);
				holder.talkPhoto.setImageResource(R.drawable.def_photo_background);
			} else {
				holder.loadingBar.setVisibility(View.GONE);
				// 判断是阅后即焚的图片
				if (message.getBooleanAttribute("image_message_read", false)
						&& message.getBooleanAttribute("is_image_message_burn", false)) {
					holder.talkPhotoBrowseDestruction.setVisibility(View.VISIBLE);
					holder.talkPhoto.setVisibility(View.GONE);
					holder.talkPhoto.setOnClickListener(null);
				} else {
					holder.talkPhoto.setVisibility(View.VISIBLE);
					holder.talkPhotoBrowseDestruction.setVisibility(View.GONE);
					final TextMessageBody imgBody = (TextMessageBody) message.getBody();
					if (imgBody.getMessage() != null) {
						boolean burn = message.getBooleanAttribute("is_image_message_burn", false);
						int width = message.getIntAttribute("image_message_width", 0);
						int height = message.getIntAttribute("image_message_height", 0);
						String image_url = "";
						// Unread burn photos are loaded from the blurred address from NetAccess,
						// while normal photos use the body text as the image address. The display
						// size comes from the width and height attributes, scaled by
						// BitmapCustomizedV.
						if (burn) {
							image_url = NetAccess.getBlurImageUrl(imgBody.getMessage());
						} else {
							image_url = imgBody.getMessage();
						}
						BitmapCustomizedV bitmapCustomizedV = new BitmapCustomizedV(width, height).invoke();

						CommonTool.initViewPhoto(imageLoader, holder.talkPhoto, image_url, bitmapCustomizedV.getWidth(),
								bitmapCustomizedV.getHeight(), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String s, View view) {
										// The bar appears only for photos not yet marked read; the
										// placeholder is shown until loading completes.
										if (!message.getBooleanAttribute("image_message_read", false)) {
											holder.loadingBar.setVisibility(View.VISIBLE);
										}
										holder.talkPhoto.setImageResource(R.drawable.def_photo_background);
									}

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {
										holder.loadingBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String s, View view) {
									}
								});

						holder.talkPhoto.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								// Opens the full-size viewer with the remote path, message id,
								// sender and burn flag. photoId is added only when photo_read_id
								// is non-empty.
								Intent intent = new Intent(activity, ShowBigImage.class);
								String photoReadId = message.getStringAttribute("photo_read_id", "");
								boolean burn = message.getBooleanAttribute("is_image_message_burn", false);
								if (!StringUtils.isEmpty(photoReadId)) {
									intent.putExtra("photoId", photoReadId);
								}
								intent.putExtra("remotepath", imgBody.getMessage());
								intent.putExtra("msgid", message.getMsgId());
								intent.putExtra("from", message.getFrom());
								intent.putExtra("sendPhoto", false);
								intent.putExtra("burn", burn);
								activity.startActivity(intent);
							}
						});
					}
				}
			}
		}
		// 发送
		else {
			// Sent photos reuse the same burned-and-read check, and also hide both read marks in
			// that case.
			final TextMessageBody imgBody = (TextMessageBody) message.getBody();
			holder.loadingBar.setVisibility(View.GONE);
			if (message.getBooleanAttribute("image_message_read", false)
					&& message.getBooleanAttribute("is_image_message_burn", false)) {
				holder.talkPhotoBrowseDestruction.setVisibility(View.VISIBLE);
				holder.talkPhoto.setVisibility(View.GONE);
				holder.talkPhoto.setOnClickListener(null);
				holder.sendAck.setVisibility(View.INVISIBLE);
				holder.sendDelivered.setVisibility(View.INVISIBLE);
			} else {
				if (imgBody.getMessage() != null) {
					holder.talkPhoto.setVisibility(View.VISIBLE);
					holder.talkPhotoBrowseDestruction.setVisibility(View.GONE);
					boolean burn = message.getBooleanAttribute("is_image_message_burn", false);
					int width = message.getIntAttribute("image_message_width", 0);
					int height = message.getIntAttribute("image_message_height", 0);
					String image_url = "";
					if (burn) {
						image_url = NetAccess.getBlurImageUrl(imgBody.getMessage());
					} else {
						image_url = imgBody.getMessage();
					}
					BitmapCustomizedV bitmapCustomizedV = new BitmapCustomizedV(width, height).invoke();

					// An empty image address leaves the placeholder in place and no click handler
					// is attached.
					if (StringUtils.isEmpty(image_url)) {
						holder.talkPhoto.setImageResource(R.drawable.def_photo_background);
					} else {
						holder.talkPhoto.setVisibility(View.VISIBLE);
						CommonTool.initViewPhoto(imageLoader, holder.talkPhoto, image_url, bitmapCustomizedV.getWidth(),
								bitmapCustomizedV.getHeight(), new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String s, View view) {
										if (!message.getBooleanAttribute("image_message_read", false)) {
											holder.loadingBar.setVisibility(View.VISIBLE);
										}
										holder.talkPhoto.setImageResource(R.drawable.def_photo_background);
									}

									@Override
									public void onLoadingFailed(String s, View view, FailReason failReason) {
									}

									@Override
									public void onLoadingComplete(String s, View view, Bitmap bitmap) {
										holder.loadingBar.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingCancelled(String s, View view) {
									}
								});

						holder.talkPhoto.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent intent = new Intent(activity, ShowBigImage.class);
								intent.putExtra("remotepath", imgBody.getMessage());
								intent.putExtra("sendPhoto", true);
								activity.startActivity(intent);
							}
						});
					}
				}

				// For a sent photo, SUCCESS first shows delivered. A read flag then switches to
				// the read mark, or hides both marks when the photo was burn-after-reading.
				switch (message.status) {
				case SUCCESS:
					if (null != holder.sendDelivered) {
						holder.sendDelivered.setVisibility(View.VISIBLE);
						holder.sendAck.setVisibility(View.INVISIBLE);
					}

					if (message.getBooleanAttribute("image_message_read", false)) {
						// 判断是否是阅后即焚的图片
						if (message.getBooleanAttribute("is_image_message_burn", false)) {
							holder.sendAck.setVisibility(View.INVISIBLE);
							holder.sendDelivered.setVisibility(View.INVISIBLE);
						} else {
							holder.sendAck.setVisibility(View.VISIBLE);
							holder.sendDelivered.setVisibility(View.INVISIBLE);
						}
					}
					holder.loadingBar.setVisibility(View.GONE);
					holder.sendStatus.setVisibility(View.GONE);
					break;
				case FAIL:
					holder.loadingBar.setVisibility(View.GONE);
					holder.sendStatus.setVisibility(View.VISIBLE);
					break;
				case INPROGRESS:
					holder.sendStatus.setVisibility(View.GONE);
					holder.loadingBar.setVisibility(View.VISIBLE);
					break;
				default:
					// Any other status starts the upload through sendPictureMessage while chat is allowed.
					if (allowChat) {
						sendPictureMessage(message, holder);
					}
					break;
				}
			}
		}
	}

	/**
	 * Shows the progress bar and sends through the SDK. Success and error both go to
	 * updateSendedView, and the resulting status is drawn on the next bind. When allowChat is
	 * false nothing changes.
	 */
	public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
		if (allowChat) {
			holder.sendStatus.setVisibility(View.GONE);
			holder.loadingBar.setVisibility(View.VISIBLE);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					updateSendedView(message, holder);
				}

				@Override
				public void onError(int code, String error) {
					updateSendedView(message, holder);
				}

				@Override
				public void onProgress(int progress, String status) {

				}

			});
		}
	}

	/**
	 * 刷新列表并定位到指定位置
	 * 
	 * @param position
	 */
	public void refreshSeekTo(int position) {
		// Both messages join the handler queue in order, so the reload happens before the
		// selection is moved to position.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * 发送图片消息
	 * 
	 * @param message
	 * @param holder
	 */
	private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
		// Upload path for sent photos. Success only hides the bar, while an error also shows the
		// resend icon and a toast. A duration of 0 is Toast.LENGTH_SHORT.
		try {
			message.getTo();

			holder.sendStatus.setVisibility(View.GONE);
			holder.loadingBar.setVisibility(View.VISIBLE);

			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					Log.d(TAG, "send image message successfully");
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.loadingBar.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onError(int code, String error) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.loadingBar.setVisibility(View.GONE);
							holder.sendStatus.setVisibility(View.VISIBLE);
							Toast.makeText(activity,
									activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast),
									0).show();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
						}
					});
				}

			});
		} catch (Exception e) {
			// Any exception raised while starting the send is printed, and the row keeps the bar
			// shown just above.
			e.printStackTrace();
		}

	}

	/**
	 * 更新ui上消息发送状态
	 * 
	 * @param message
	 * @param holder
	 */
	private void updateSendedView(final EMMessage message, final ViewHolder holder) {
		// Runs on the UI thread because the SDK callback may arrive elsewhere. It toasts on FAIL
		// and rebinds every row so the status switches reflect the new state.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// send fail
				if (message.status == EMMessage.Status.FAIL) {
					Toast.makeText(activity,
							activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), 0).show();
				}

				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Shared by all rows. The view tag holds a user id, and the "admin" tag is ignored. Any other
	 * id opens FragmentBaseHinge with the user_info fragment for that id.
	 */
	final OnClickListener avatarClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String userId = (String) v.getTag();
			if (!"admin".equals(userId)) {
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod<String> fragmentMethod = new IntentFragmentMethod<String>(
						ActivityFragmentEnum.user_info, userId);
				intent.putExtra("intent", fragmentMethod);
				context.startActivity(intent);
			}
		}
	};

	/**
	 * 长按弹出消息菜单
	 * 
	 * @param conversation
	 * @param message
	 * @param parent
	 */
	private void showMessageMenu(final EMConversation conversation, final EMMessage message, View parent) {

		// The menu pops up at the pressed view's screen position, moved up 86 pixels. A background
		// drawable is set because PopupWindow on older Android versions dismisses on an outside
		// touch only when it has one.
		LayoutInflater makeWindowInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = makeWindowInflater.inflate(R.layout.chat_item_menu, null);
		final PopupWindow menuWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setAnimationStyle(R.anim.bottom_control_show);
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] position = new int[2];
		parent.getLocationOnScreen(position);
		int x = position[0];
		int y = position[1];
		menuWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y - 86);

		OnClickListener menuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option runs its action on the captured message, then the popup is dismissed
				// whichever option was tapped.
				switch (v.getId()) {
				case R.id.copy:
					doHandleMessage(conversation, message, MessageHandle.copy);
					break;
				case R.id.delete:
					doHandleMessage(conversation, message, MessageHandle.delete);
					break;
				case R.id.clear:
					doHandleMessage(conversation, message, MessageHandle.clear);
					break;
				default:
					break;
				}
				menuWindow.dismiss();
			}
		};
		content.findViewById(R.id.copy).setOnClickListener(menuClickListener);
		content.findViewById(R.id.delete).setOnClickListener(menuClickListener);
		content.findViewById(R.id.clear).setOnClickListener(menuClickListener);
	}

	/**
	 * redirect has no branch in doHandleMessage and falls to its default, which only refreshes.
	 */
	enum MessageHandle {
		redirect, copy, delete, clear
	}

	/**
	 * 使用 MessageHandle 对指定消息进行处理
	 * 
	 * 复制， 删除， 清空， 等操作
	 * 
	 * @param message
	 * @param handle
	 */
	private void doHandleMessage(final EMConversation conversation, final EMMessage message, MessageHandle handle) {
		// delete removes one message by id, and clear empties the whole conversation. Both end
		// with refresh, and getCount reads the SDK so the rows disappear. The copy branch
		// refreshes on its own path and returns early, so refresh is not called twice.
		switch (handle) {
		case delete:
			conversation.removeMessage(message.getMsgId());
			break;
		case clear:
			conversation.clear();
			break;
		case copy:
			switch (message.getType()) {
			case TXT: {
				// 将消息内容复制到剪贴板
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				// Only text bodies are copied; other listed types get an error toast instead.
				StringUtils.copy(txtBody.getMessage());
				Toast.makeText(activity, "内容已复制到粘贴板.", Toast.LENGTH_SHORT).show();
				refresh();
				break;
			}
			case VOICE:
			case LOCATION:
			case IMAGE:
			case VIDEO:
			case FILE:
				Toast.makeText(activity, "无法拷贝该条消息！", Toast.LENGTH_SHORT).show();
				refresh();
				break;
			default:
				refresh();
				break;
			}

			return;
		default:
			break;
		}
		refresh();
	}

	public interface RepeatMsg {
		void repeat(EMMessage message);
	}

	public void setRepeatMsg(RepeatMsg repeatMsg) {
		this.repeatMsg = repeatMsg;
	}

	/**
	 * Received text holder: it has no loading bar, send status or ack views, because received text
	 * paths never touch them.
	 */
	private class MessageReceivedHolder extends ViewHolder {
		public MessageReceivedHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			sensitiveWords = (TextView) v.findViewById(R.id.sensitive_words);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkName = (TextView) v.findViewById(R.id.talk_name);
			talkMessageContent = (TextView) v.findViewById(R.id.talk_message);
			v.setTag(this);
		}
	}

	/**
	 * Sent text holder with the status, progress, read and delivered views that the send-status
	 * switches use.
	 */
	private class MessageSendHolder extends ViewHolder {
		public MessageSendHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkMessageContent = (TextView) v.findViewById(R.id.talk_message);
			sendStatus = (ImageView) v.findViewById(R.id.talk_send_status);
			loadingBar = (ProgressBar) v.findViewById(R.id.talk_loading_bar);
			sendAck = (TextView) v.findViewById(R.id.talk_send_ack);
			sendDelivered = (TextView) v.findViewById(R.id.talk_send_delivered);
			v.setTag(this);
		}
	}

	/**
	 * Received photo holder, including the destroyed-photo layout used for viewed
	 * burn-after-reading images.
	 */
	private class PictureReceivedHolder extends ViewHolder {
		public PictureReceivedHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkName = (TextView) v.findViewById(R.id.talk_name);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkPhotoBrowseDestruction = (LinearLayout) v.findViewById(R.id.talk_photo_browse_destruction);
			loadingBar = (ProgressBar) v.findViewById(R.id.talk_loading_bar);
			v.setTag(this);
		}
	}

	/**
	 * Sent photo holder; it sets both sendAck and sendDelivered, which handlePhotoMessage uses
	 * without null checks.
	 */
	private class PictureSendHolder extends ViewHolder {
		public PictureSendHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkPhotoBrowseDestruction = (LinearLayout) v.findViewById(R.id.talk_photo_browse_destruction);
			sendStatus = (ImageView) v.findViewById(R.id.talk_send_status);
			sendAck = (TextView) v.findViewById(R.id.talk_send_ack);
			loadingBar = (ProgressBar) v.findViewById(R.id.talk_loading_bar);
			sendDelivered = (TextView) v.findViewById(R.id.talk_send_delivered);
			v.setTag(this);
		}
	}

	/**
	 * Received gift holder: icon and text only.
	 */
	private class GiftReceivedHolder extends ViewHolder {
		public GiftReceivedHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkName = (TextView) v.findViewById(R.id.talk_name);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkMessageContent = (TextView) v.findViewById(R.id.talk_message);
			v.setTag(this);
		}
	}

	/**
	 * Sent gift holder; it has no loading bar.
	 */
	private class GiftSendHolder extends ViewHolder {
		public GiftSendHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkMessageContent = (TextView) v.findViewById(R.id.talk_message);
			sendStatus = (ImageView) v.findViewById(R.id.talk_send_status);
			sendAck = (TextView) v.findViewById(R.id.talk_send_ack);
			sendDelivered = (TextView) v.findViewById(R.id.talk_send_delivered);
			v.setTag(this);
		}
	}

	/**
	 * Received voice holder with the unread dot and the loading bar used during download.
	 */
	private class VoiceReceivedHolder extends ViewHolder {
		public VoiceReceivedHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkVoiceLength = (TextView) v.findViewById(R.id.talk_voice_length);
			talkUnreadVoice = (ImageView) v.findViewById(R.id.talk_unread_voice);
			talkName = (TextView) v.findViewById(R.id.talk_name);
			loadingBar = (ProgressBar) v.findViewById(R.id.talk_loading_bar);
			v.setTag(this);
		}
	}

	/**
	 * Sent voice holder; it has no sendDelivered, so the voice status code checks it for null.
	 */
	private class VoiceSendHolder extends ViewHolder {
		public VoiceSendHolder(View v) {
			talkTime = (TextView) v.findViewById(R.id.talk_time);
			talkAvatar = (CircleImageView) v.findViewById(R.id.talk_avatar);
			talkPhoto = (ImageView) v.findViewById(R.id.talk_photo);
			talkVoiceLength = (TextView) v.findViewById(R.id.talk_voice_length);
			sendStatus = (ImageView) v.findViewById(R.id.talk_send_status);
			sendAck = (TextView) v.findViewById(R.id.talk_send_ack);
			loadingBar = (ProgressBar) v.findViewById(R.id.talk_loading_bar);
			v.setTag(this);
		}
	}

	/**
	 * Turns an original image size into a display size. invoke must be called before the getters,
	 * which return 0 until then. Every combination of sizes lands in one of invoke's four
	 * branches.
	 */
	private class BitmapCustomizedV {
		private int old_width;
		private int old_height;
		private int bitmap_width;
		private int bitmap_height;

		public BitmapCustomizedV(int width, int height) {
			old_width = width;
			old_height = height;
		}

		public int getWidth() {
			return bitmap_width;
		}

		public int getHeight() {
			return bitmap_height;
		}

		public BitmapCustomizedV invoke() {
			int baseV = 200;
			/** 图片宽高比为取的是4：3 */
			float proportion = 0.75F,
			/** 正方型容差1/10 */
			squareOff = 0.9F;
			/** 对于不适合宽(高)大于200的比列展示最小75 */
			int mini = 75;
			// Reset so a second invoke starts clean.
			bitmap_width = 0;
			bitmap_height = 0;
			/** 宽大于高(横型) */
			boolean horizontalType = old_width > old_height ? true : false;
			/** 高大于宽(竖型) */
			boolean verticalType = old_height > old_width ? true : false;
			/** 正方型 */
			boolean squareType = false;
			/** 宽大于展示(200) */
			boolean contrastW = old_width > baseV ? true : false;
			/** 高大于展示(200) */
			boolean contrastH = old_height > baseV ? true : false;

			// Sizes count as square when equal, or when the larger side exceeds 200 and the
			// smaller side is over 90 percent of it. For example, 300x280 is square because 280 >
			// 270, and missing attributes give 0x0, which is also square.
			if (old_width == old_height)
				squareType = true;
			else if (horizontalType && contrastW && old_height > old_width * squareOff)
				squareType = true;
			else if (verticalType && contrastH && old_width > old_height * squareOff)
				squareType = true;

			if (squareType) {
				// A square shows as 200 / 0.9 truncated to 222, giving 222x222.
				bitmap_width = (int) (baseV / squareOff);
				bitmap_height = (int) (baseV / squareOff);
			} else if (horizontalType && contrastW) {
				// 横型展示 使用4x3的固定比例
				bitmap_width = (int) (baseV / proportion);
				bitmap_height = baseV;
				if (old_width < old_height / proportion) {
					bitmap_width = (int) ((float) old_width / old_height * baseV);
				}
			} else if (verticalType && contrastH) {
				// Tall images mirror the wide case: 200x266, or 300x350 gives a height of 350 /
				// 300 * 200 = 233, so 200x233.
				bitmap_width = baseV;
				bitmap_height = (int) (baseV / proportion);
				if (old_height < old_width / proportion) {
					bitmap_height = (int) ((float) old_height / old_width * baseV);
				}
			} else if (!contrastW && !contrastH) {
				// Images with both sides at most 200 keep their size, with each side raised to at
				// least 75; for example, 50x120 becomes 75x120.
				bitmap_width = old_width;
				bitmap_height = old_height;
				if (bitmap_width < mini) {
					bitmap_width = mini;
				}
				if (bitmap_height < mini) {
					bitmap_height = mini;
				}
			}
			return this;
		}
	}
}
