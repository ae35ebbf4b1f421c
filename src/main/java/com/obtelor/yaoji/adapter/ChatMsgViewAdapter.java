/*
 * Shows one Easemob chat conversation as a ListView, one row per message, and sends the user's own
 * unsent messages as their rows are bound. getItemViewType sorts each message into one of sixteen
 * row kinds by type, direction and the gift, image and vibration flags. getView then inflates the
 * matching layout through createViewByMessage, caches its widgets in a ViewHolder, and sends read
 * acks. It hands content and send status to a per-type handle method, then sets the avatar, the
 * click handlers and the timestamp. The SDK send and download callbacks post back to the UI thread
 * and call notifyDataSetChanged, so every change of state redraws through getView again. The rows
 * share several pieces of state: the conversation, the allowChat gate, the per-message timers map
 * and the RepeatMsg callback that the host sets.
 */
package com.obtelor.yaoji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.easemob.util.ImageUtils;
import com.easemob.util.LatLng;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Chat;
import com.obtelor.yaoji.activity.ChatActivity;
import com.obtelor.yaoji.activity.GiftArticles;
import com.obtelor.yaoji.activity.ShowBigImage;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.widget.CookiesURLSpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.StringUtils;

/**
 * The context passed in must be an Activity, because the constructor casts it. Vibration and voice
 * rows also cast it to ChatActivity, so those rows work only under that host.
 */
public class ChatMsgViewAdapter extends BaseAdapter {

    private static final String TAG = "chat view adapter";

    public static final String IMAGE_DIR = "chat/image/";
    public static final String VOICE_DIR = "chat/audio/";
    public static final String VIDEO_DIR = "chat/video";


    //左侧文字
    private static final int MESSAGE_TYPE_RECV_TXT = 0;
    //右侧文字
    private static final int MESSAGE_TYPE_SENT_TXT = 1;

    //左侧图片
    private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
    //右侧图片
    private static final int MESSAGE_TYPE_SENT_IMAGE = 2;

    //位置 左侧
    private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
    //位置 右侧
    private static final int MESSAGE_TYPE_SENT_LOCATION = 3;


    //声音左侧
    private static final int MESSAGE_TYPE_RECV_VOICE = 7;
    //声音右侧
    private static final int MESSAGE_TYPE_SENT_VOICE = 6;


    //视频左侧
    private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
    //视频右侧
    private static final int MESSAGE_TYPE_SENT_VIDEO = 8;

    //文件左侧
    private static final int MESSAGE_TYPE_RECV_FILE = 11;
    //文件右侧
    private static final int MESSAGE_TYPE_SENT_FILE = 10;

    //礼物图片左侧
    private static final int MESSAGE_TYPE_RECV_GIFT = 13;
    //礼物图片右侧
    private static final int MESSAGE_TYPE_SENT_GIFT = 12;

    //定义一个接口
    public interface RepeatMsg {
        /**
         * Receives a sent message when the user taps its status icon in getView. The adapter does
         * not resend anything itself, so setRepeatMsg must be called before any sent row can be
         * tapped.
         */
        void repeat(com.easemob.chat.EMMessage message);
    }

    /**
     * These two codes are for TXT messages flagged is_image_message. With codes 0 to 13 above they
     * fill exactly the 16 slots that getViewTypeCount reports.
     */
    private static final int MESSAGE_TYPE_SENT_PHOTO = 14;
    private static final int MESSAGE_TYPE_RECV_PHOTO = 15;

    // reference to conversation object in chatsdk
    private com.easemob.chat.EMConversation conversation;
    /**
     * Loads gift, image and photo pictures. Avatars go through Picasso instead, in setUserAvatar.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;


    /**
     * Assigned only in the handler's refreshList. getCount and getItem read the conversation
     * directly, so the list's rows never depend on this field.
     */
    private List<EMMessage> messages;

    private Context context;
    private String username;


    private LayoutInflater inflater;
    private Activity activity;


    /**
     * Looks up the conversation once by username. Every later count, lookup, delete and clear goes
     * through that same conversation object.
     */
    public ChatMsgViewAdapter(Context context, String username, com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
        activity = (Activity) context;
        this.context = context;
        this.username = username;
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context);
        // An SDK conversation keyed by username, shared with the rest of the chat screen. Messages
        // added or removed elsewhere show up here after the next notifyDataSetChanged.
        this.conversation = com.easemob.chat.EMChatManager.getInstance().getConversation(username);
    }


    @Override
    public int getCount() {
        // The row count comes live from the SDK conversation, so refresh or notifyDataSetChanged
        // is enough to pick up new messages.
        return conversation.getMsgCount();
    }

    @Override
    public EMMessage getItem(int i) {
        // Positions index straight into the conversation. Binding a row goes through the same
        // getMessage call that refreshList uses to mark messages read.
        return conversation.getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The type returned here must match the layout createViewByMessage inflates. ListView only
     * hands a recycled convertView to rows of the same type, and the ViewHolder is filled only
     * when the view is first created.
     */
    @Override
    public int getItemViewType(int position) {

        // get message object
        EMMessage message = conversation.getMessage(position);
        if (message == null) {
            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so rows like this are never recycled.
            return -1;// error
        }

        if (message.getType() == com.easemob.chat.EMMessage.Type.TXT) {
            // The gift flag is checked before the image flag, so a message carrying both counts as
            // a gift. Vibration messages have no code of their own and fall through to the text
            // codes, which share the plain message layout.
            if(message.getBooleanAttribute("is_gift_message", false)){ //礼物消息

                return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT
                        : MESSAGE_TYPE_SENT_GIFT;

            }else {

                if(message.getBooleanAttribute("is_image_message", false)){//图片消息

                    return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_PHOTO
                            : MESSAGE_TYPE_SENT_PHOTO;

                }else {

                    return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
                            : MESSAGE_TYPE_SENT_TXT;
                }
            }
        }
        // The remaining SDK types each map to a received or sent code by direction. For example, a
        // received VOICE message gives 7 and a sent one gives 6.
        if (message.getType() == EMMessage.Type.IMAGE) {
            return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
                    : MESSAGE_TYPE_SENT_IMAGE;
        }

        if (message.getType() == com.easemob.chat.EMMessage.Type.LOCATION) {
            return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION
                    : MESSAGE_TYPE_SENT_LOCATION;
        }
        if (message.getType() == com.easemob.chat.EMMessage.Type.VOICE) {
            return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
                    : MESSAGE_TYPE_SENT_VOICE;
        }
        if (message.getType() == com.easemob.chat.EMMessage.Type.VIDEO) {
            return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
                    : MESSAGE_TYPE_SENT_VIDEO;
        }
        if (message.getType() == com.easemob.chat.EMMessage.Type.FILE) {
            return message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE
                    : MESSAGE_TYPE_SENT_FILE;
        }

        return -1;// invalid
    }

    @Override
    public int getViewTypeCount() {
        // There are sixteen distinct codes, 0 through 15, so every valid value of getItemViewType
        // is below this count as ListView requires.
        return 16;
    }

    /**
     * Public entry point for redrawing all rows, used after menu actions in doHandleMessage.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 根据消息类型创建item视图
     *
     * @param message
     * @return
     */
    private View createViewByMessage(EMMessage message, int position) {
        // Picks the row layout from the message type and direction. For TXT messages it checks the
        // vibration, gift and image flags in that order, which must stay consistent with
        // getItemViewType.
        View view = null;
        switch (message.getType()) {
            case LOCATION:
                view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_location, null) : inflater.inflate(
                        R.layout.row_sent_location, null));
                break;
            case IMAGE:
                view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_picture, null) : inflater.inflate(
                        R.layout.row_sent_picture, null));
                break;
            case VOICE:
                view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_voice, null) : inflater.inflate(
                        R.layout.row_sent_voice, null));
                break;
            case VIDEO:
                view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_video, null) : inflater.inflate(
                        R.layout.row_sent_video, null));
                break;
            case FILE:
                view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(
                        R.layout.row_received_file, null) : inflater.inflate(
                        R.layout.row_sent_file, null));
                break;
            default:
                // 判断是否为振动、礼物或图片消息
                if(message.getBooleanAttribute("is_chat_vibration", false)){ //振动消息

                    // Vibration messages reuse the plain text row. handleTextMessage tells them
                    // apart by the same attribute.
                    view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null):inflater.inflate(R.layout.row_sent_message, null));


                }else if (message.getBooleanAttribute("is_gift_message", false)) {

                    view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_gift, null):inflater.inflate(R.layout.row_sent_gift, null));
                } else if (message.getBooleanAttribute("is_image_message", false)) {
                    // Image-flagged text messages reuse the picture layouts, so getView looks up
                    // the same picture widget ids for them as for IMAGE messages.
                    view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture, null):inflater.inflate(R.layout.row_sent_picture, null));
                } else {
                    view = (message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null):inflater.inflate(R.layout.row_sent_message, null));
                }
        }
        return view;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final EMMessage message = getItem(position);
        EMMessage.ChatType chatType = message.getChatType();
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The ViewHolder is built only when no recycled view is given. Each type looks up only
            // the ids its layout has, and holder fields for absent widgets stay null.
            convertView = createViewByMessage(message, position);

            // Each lookup is wrapped in try/catch, so a cast mismatch leaves the remaining fields
            // of that block unassigned instead of ending the bind.
            if (message.getType() == EMMessage.Type.IMAGE) {
                try {
                    holder.picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);

                } catch (Exception e) {
                }

            } else if (message.getType() == com.easemob.chat.EMMessage.Type.TXT) {
                if(message.getBooleanAttribute("is_image_message", false)){
                    try {
                        holder.picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
                        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                        holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                        holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                        holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                    } catch (Exception e) {
                    }
                }else {

                    try {
                        holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                        holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                        holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                        // For text rows the percentage field holds the chat content view, which
                        // handleTextMessage and handleGiftMessage write into.
                        holder.percentage = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                        holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                    } catch (Exception e) {
                    }
                    //是否为礼物消息
                    if(message.getBooleanAttribute("is_gift_message",false) ){

                        // Gift rows take the gift image from a separate id. The text field is
                        // looked up again here, outside the try block above.
                        holder.picture = (ImageView) convertView.findViewById(R.id.iv_call_icon);
                        holder.percentage = (TextView) convertView.findViewById(R.id.tv_chatcontent);

                    }

                }

            } else if (message.getType() == EMMessage.Type.VOICE) {
                try {
                    holder.picture = (ImageView) convertView.findViewById(R.id.iv_voice);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.percentage = (TextView) convertView.findViewById(R.id.tv_length);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                    holder.iv_read_status = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
                } catch (Exception e) {
                }

            } else if (message.getType() == com.easemob.chat.EMMessage.Type.LOCATION) {
                try {
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.percentage = (TextView) convertView.findViewById(R.id.tv_location);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }

            } else if (message.getType() == com.easemob.chat.EMMessage.Type.VIDEO) {
                try {
                    holder.picture = (ImageView) convertView.findViewById(R.id.chatting_content_iv);
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                    holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.size = (TextView) convertView.findViewById(R.id.chatting_size_iv);
                    holder.timeLength = (TextView) convertView.findViewById(R.id.chatting_length_iv);
                    holder.playBtn = (ImageView) convertView.findViewById(R.id.chatting_status_btn);
                    holder.container_status_btn = (LinearLayout) convertView.findViewById(R.id.container_status_btn);
                    holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }
            } else if (message.getType() == com.easemob.chat.EMMessage.Type.FILE) {
                try {
                    holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                    holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
                    holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
                    holder.loadingBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
                    holder.messsage_status = (ImageView) convertView.findViewById(R.id.msg_status);
                    holder.tv_file_download_state = (TextView) convertView.findViewById(R.id.tv_file_state);
                    holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_file_container);
                    // File rows also map percentage, so shared code that hides it finds a view.
                    holder.percentage = (TextView) convertView.findViewById(R.id.percentage);
                } catch (Exception e) {
                }

                // Looked up in its own try block, so a missing or mistyped name view does not undo
                // the file widgets assigned above.
                try {
                    holder.receivedName = (TextView) convertView.findViewById(R.id.tv_userid);
                } catch (Exception e) {
                }

            }
            // Storing the holder as the tag lets a recycled row skip every findViewById above.
            convertView.setTag(holder);
        } else {
            // Reuse is safe only because getItemViewType gives this recycled view the same type,
            // and so the same layout, as the current message.
            holder = (ViewHolder) convertView.getTag();
        }

        // 群聊时，显示接收的消息的发送人的名称
        if (chatType == com.easemob.chat.EMMessage.ChatType.GroupChat
                && message.direct == com.easemob.chat.EMMessage.Direct.RECEIVE) {
            // Only received group messages show the sender's id. In one-to-one chats the name view
            // keeps whatever the layout defines.
            String value = message.getFrom();
            holder.receivedName.setText(value);
        }

        // 如果是发送的消息并且不是群聊消息，设置已读、送达textview
        if (message.direct == com.easemob.chat.EMMessage.Direct.SEND
                && chatType != EMMessage.ChatType.GroupChat) {
            // The ack and delivered views are looked up on every bind, not cached at creation, and
            // either may be absent from the layout.
            holder.tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            holder.tv_delivered = (TextView) convertView
                    .findViewById(R.id.tv_delivered);
            if (holder.tv_ack != null) {
                if (message.isAcked) {
                    if (holder.tv_delivered != null) {
                        holder.tv_delivered.setVisibility(View.INVISIBLE);
                    }
                    holder.tv_ack.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_ack.setVisibility(View.INVISIBLE);
                    // 检查送达状态
                    if (holder.tv_delivered != null) {
                        if (message.isDelivered) {
                            holder.tv_delivered.setVisibility(View.INVISIBLE);
                        } else {
                            holder.tv_delivered.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            }
        } else if (message.getType() == EMMessage.Type.TXT || message.getType() == EMMessage.Type.LOCATION) {
            // 不是语音通话记录
            if (!message.isAcked
                    && chatType != EMMessage.ChatType.GroupChat
                    && !message.getBooleanAttribute("is_voice_call",
                    false)) {
                // This is reached only for received TXT or LOCATION messages in one-to-one chats
                // that are not voice call records. Setting isAcked after the ack stops rebinding
                // from sending it again. An exception is printed and isAcked stays false, so the
                // next bind retries.
                try {
                    EMChatManager.getInstance().ackMessageRead(message.getFrom(),
                            message.getMsgId());
                    // 设置已读状态为true
                    message.isAcked = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Each handler fills content and send status for its type. TXT falls to default, where the
        // gift flag is tested before the image flag, the same order getItemViewType uses.
        switch (message.getType()) {

            case LOCATION: // 位置消息
                handleLocationMessage(message, holder, position, convertView);
                break;

            case IMAGE: // 图片消息
                handleImageMessage(message, holder, position, convertView);
                break;

            case VOICE: // 语音消息
                handleVoiceMessage(message, holder, position, convertView);
                break;

            case VIDEO:
                handleVideoMessage(message, holder, position, convertView);
                break;

            case FILE: // 一般文件消息
                handleFileMessage(message, holder, position, convertView);
                break;

            default:
                if (message.getType() == com.easemob.chat.EMMessage.Type.TXT) {
                    if(message.getBooleanAttribute("is_gift_message", false)){
                        handleGiftMessage(message, holder, position);
                        break;
                    }
                    if (message.getBooleanAttribute("is_image_message", false)) {
                        handlePhotoMessage(message, holder, position, convertView);
                        break;
                    }
                    // 文字消息
                    handleTextMessage(message, holder, position);
                }
        }

        if (message.direct == EMMessage.Direct.SEND) {
            // Sent rows tag the avatar with the local user id from preferences, so
            // avatarClickListener opens the user's own profile.
            holder.avatar.setTag(Application.getSpString("user_id", ""));
            holder.avatar.setOnClickListener(avatarClickListener);
            View statusView = convertView.findViewById(R.id.msg_status);
            // 重发按钮点击事件
            statusView.setTag(message);
            // The failure icon hands the message to repeatMsg, so the host decides how to resend.
            // The tag is set to the message as well.
            statusView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    repeatMsg.repeat(message);
                }
            });

        } else {
            //防止误触点进admin页面
            String value = message.getBooleanAttribute("_system_message", false) ? "admin" : JabberUtil.toUid(conversation.getUserName());
            // System messages get the tag admin, which avatarClickListener ignores. Everything
            // else gets the peer's uid from JabberUtil.toUid.
            holder.avatar.setTag(value);

            holder.avatar.setOnClickListener(avatarClickListener);
            // Returning true consumes the long press on received avatars, so nothing else reacts
            // to it.
            holder.avatar.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        // Runs for every row after the per-type handler, so the avatar is always reloaded for the
        // current message even in a recycled view.
        setUserAvatar(message, holder.avatar);
        TextView timestamp = (TextView) convertView
                .findViewById(R.id.timestamp);
        // The first row always shows its time. Each later row shows it only when
        // DateUtils.isCloseEnough says it is far enough from the previous message's time, which
        // groups bursts of messages under one stamp.
        if (position == 0) {
            timestamp.setText(DateUtils.getTimestampString(new Date(message
                    .getMsgTime())));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            if (DateUtils.isCloseEnough(message.getMsgTime(),
                    conversation.getMessage(position - 1).getMsgTime())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(DateUtils.getTimestampString(new Date(message
                        .getMsgTime())));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }


    /**
     * 给头像设置代理URL
     *
     * @param message
     * @param imageView
     */
    private void setUserAvatar(EMMessage message, final ImageView imageView) {
        // Picks whose avatar to show, then loads it through Picasso with the default avatar as
        // placeholder and rounds it on success. The uid rule matches the avatar tag rule in
        // getView: own id for sent messages, admin for system messages, otherwise the peer's uid.
        String uid;
        if (message.direct == com.easemob.chat.EMMessage.Direct.SEND) {
            uid = ActivityGlobal
                    .getSpString("user_id", "0");
        } else {
            boolean isSystemMsg = message.getBooleanAttribute("_system_message", false);
            if (isSystemMsg) {
                uid = "admin";// 官方管理员
            } else {
                uid = JabberUtil.toUid(conversation.getUserName());
            }
        }
        // The avatar endpoint is keyed only by uid, so every row for the same user requests the
        // same URL.
        final String url = String.format("http://api.chatapp.example/avatar/show/uid/%s", uid);


        if (StringUtils.isEmpty(url)) {
            Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
        } else {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.default_avatar)
                    .into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            // Picasso puts a BitmapDrawable into the view on success. That bitmap
                            // is replaced by a rounded copy from ImageUtil.toRoundBitmap, and the
                            // error callback leaves the placeholder in place.
                            Bitmap bm = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

                            final Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
                            imageView.setImageBitmap(bitmap);
                            imageView.invalidate();
                        }

                        @Override
                        public void onError() {
                        }
                    });
        }
    }

    /**
     * 文本消息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleTextMessage(final EMMessage message, ViewHolder holder,
                                   final int position) {
        // Three kinds of text share one row: system messages rendered as HTML links, vibration
        // notices, and ordinary text with emoji. Afterwards, sent rows get the shared status
        // switch.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();

        boolean isSystemMessage = message.getBooleanAttribute("_system_message", false);
        if (isSystemMessage) {// html文本
            // The message body is HTML. Only its link spans are kept, each wrapped in a
            // CookiesURLSpan so taps go to the listener below instead of a browser.
            Spanned spanned = Html.fromHtml(txtBody.getMessage());
            if (spanned instanceof Spannable) {
                int end = spanned.length();
                URLSpan[] urls = spanned.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(spanned);
                // clearSpans drops every span copied from the HTML, formatting included. The loop
                // then re-attaches one CookiesURLSpan per original URLSpan at the same start and
                // end offsets.
                style.clearSpans();
                for (final URLSpan url : urls) {
                    CookiesURLSpan myURLSpan = new CookiesURLSpan(url.getURL(), new CookiesURLSpan.ClickListener() {

                        @Override
                        public void onClick(String url) {
                            // The GIFT_PAGE link opens the gift screen for the peer. The display
                            // name comes from the conversation's last message: from_user_name when
                            // it was received, to_user_name when it was sent.
                            if ("GIFT_PAGE".equals(url)) {// 跳转到礼物页面

                                EMMessage lastMessage = conversation.getLastMessage();
                                String name = lastMessage.getStringAttribute(lastMessage.direct == com.easemob.chat.EMMessage.Direct.RECEIVE ? "from_user_name"
                                        : "to_user_name", null);
                                Intent intent = new Intent(context, GiftArticles.class);
                                intent.putExtra("author_id", JabberUtil.toUid(conversation.getUserName()));
                                intent.putExtra("author_name", name);
                                intent.putExtra("chat", true);
                                context.startActivity(intent);
                            }

                        }
                    });
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from spreading to text inserted at
                    // its edges.
                    style.setSpan(myURLSpan, spanned.getSpanStart(url), spanned.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                holder.percentage.setText(style);
                holder.percentage.setMovementMethod(LinkMovementMethod.getInstance());

            }

        }else if (message.getBooleanAttribute("is_chat_vibration", false)){ //振屏消息
            // The tap calls setUpdateStatus on the host, which must be a ChatActivity for the cast
            // to work.
            holder.percentage.setText(txtBody.getMessage());
            holder.percentage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ((ChatActivity)activity).setUpdateStatus();
                }
            });
        }else{
            // SmileUtils turns emoji codes into image spans, and BufferType.SPANNABLE keeps them.
            // A long press opens the copy, delete and clear menu.
            Spannable span = SmileUtils.getSmiledText(context,
                    (txtBody.getMessage()));
            // 设置内容
            holder.percentage.setText(span, TextView.BufferType.SPANNABLE);
            holder.percentage.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    // 长按消息，复制文字/删除消息
                    showMessageMenu(conversation, message, v);

                    return true;
                }
            });
        }


        // Only sent messages show progress or failure. SUCCESS hides both, FAIL shows the resend
        // icon, and INPROGRESS shows the spinner.
        if (message.direct == EMMessage.Direct.SEND) {

            switch (message.status) {
                case SUCCESS:
                    // 发送成功
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.messsage_status.setVisibility(View.GONE);

                    break;
                case FAIL:
                    // 发送失败
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.messsage_status.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    // 发送中
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.messsage_status.setVisibility(View.GONE);
                    break;
                // Any other status means the message has not been handed to the SDK yet, so
                // binding the row starts the send, as long as allowChat is on.
                default:
                    // 发送消息
                    sendMsgInBackground(message, holder);
            }
        }

    }



    //是否允许发送消息
    private boolean allowChat = false;

    /**
     * Changes whether binding a row may send pending messages. notifyDataSetChanged rebinds every
     * row, so when sending is turned on, messages still waiting in the default status case go out
     * at once.
     */
    public void allowChat(boolean b){
        allowChat = b;
        notifyDataSetChanged();
    }


    /**
     * 礼物消息
     * @param message
     * @param holder
     * @param position
     */
    private void handleGiftMessage(EMMessage message, ViewHolder holder, int position){
        // A gift body holds four pipe-separated fields: image URL, name, count and unit price. For
        // example, "u|Rose|3|10" shows "Rosex3" in bold over a unit price line of 10 and loads u
        // as the picture.
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        // split takes a regular expression, so the pipe is escaped. A body with fewer than four
        // fields throws an ArrayIndexOutOfBoundsException here.
        String[] strs = txtBody.getMessage().split("\\|");
        String image = strs[0];
        String giftName = strs[1];
        String giftNumber = strs[2];
        String price = strs[3];
        holder.percentage.setText(Html.fromHtml("<b>" + giftName + "x" + giftNumber + "</b><br>单价:" + price +"金币"));
        imageLoader.displayImage(image, holder.picture);
    }




    /**
     * 图片消息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleImageMessage(final EMMessage message, final ViewHolder holder,
                                    final int position, View convertView) {
        // Marks the spinner with the row's position.
        holder.loadingBar.setTag(position);
        // 长按消息，复制文字/删除消息
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMessageMenu(conversation, message, v);
                return true;
            }
        });


        // 如果是接收的消息
        if (message.direct == EMMessage.Direct.RECEIVE) {

            // A received image still downloading gets a placeholder and a download progress
            // callback. Once the download finishes, notifyDataSetChanged rebinds the row into the
            // other branch.
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.picture.setImageResource(R.drawable.default_image);
                showDownloadImageProgress(message, holder);

            } else {

                holder.loadingBar.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);
                holder.picture.setImageResource(R.drawable.default_image);
                com.easemob.chat.ImageMessageBody imgBody = (com.easemob.chat.ImageMessageBody) message.getBody();
                // The remote picture is loaded scaled by
                // DisplayImageOptions.createScaleWidthSimple(200). A tap passes the secret and
                // remote path to ShowBigImage so it can fetch the full image.
                if (imgBody.getRemoteUrl() != null) {

                    imageLoader.displayImage(imgBody.getRemoteUrl(),
                            holder.picture,
                            DisplayImageOptions.createScaleWidthSimple(200));

                    // 已经下载完成
                    holder.picture.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, ShowBigImage.class);
                            com.easemob.chat.ImageMessageBody body = (com.easemob.chat.ImageMessageBody) message.getBody();
                            intent.putExtra("secret", body.getSecret());
                            intent.putExtra("remotepath", body.getRemoteUrl());
                            activity.startActivity(intent);
                        }
                    });

                }
            }
        } else {
            // 发送的消息
            final com.easemob.chat.ImageMessageBody img = (com.easemob.chat.ImageMessageBody) message.getBody();
            // Sent images are shown from the local file, decoded to at most 200 by 200 so the row
            // does not hold a full-size bitmap. A tap passes the file's Uri to ShowBigImage.
            final String filePath = img.getLocalUrl();
            Bitmap bitmap = ImageUtils.decodeScaleImage(filePath, 200, 200);

            holder.picture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ShowBigImage.class);
                    Uri uri = Uri.fromFile(new File(filePath));
                    intent.putExtra("uri", uri);
                    activity.startActivity(intent);
                }
            });
            holder.picture.setImageBitmap(bitmap);
            switch (message.status) {
                case SUCCESS:
                    // 发送成功
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.percentage.setVisibility(View.GONE);
                    holder.messsage_status.setVisibility(View.GONE);
                    break;
                case FAIL:
                    // 发送失败
                    holder.loadingBar.setVisibility(View.GONE);
                    holder.percentage.setVisibility(View.GONE);
                    holder.messsage_status.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    // 发送中
                    holder.messsage_status.setVisibility(View.GONE);
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    holder.percentage.setVisibility(View.VISIBLE);
                    // The timers map is keyed by message id, so rebinding a sending image row does
                    // not start another poller. The timer is cancelled on SUCCESS or FAIL, but its
                    // entry stays in the map, so that message never gets a second timer.
                    if (!timers.containsKey(message.getMsgId())) {
                        // 定时刷新发送进度
                        final Timer timer = new Timer();
                        timers.put(message.getMsgId(), timer);
                        // Every 500 ms, with no initial delay, the timer copies message.progress
                        // into the percentage text on the UI thread. View changes must run there,
                        // while the Timer thread only schedules.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.loadingBar.setVisibility(View.VISIBLE);
                                        holder.percentage.setVisibility(View.VISIBLE);
                                        holder.percentage.setText(message
                                                .progress + "%");
                                        // The poller stops itself on the first terminal status.
                                        // FAIL also shows the resend icon and a toast built from
                                        // the two string resources.
                                        if (message.status == EMMessage.Status.SUCCESS) {
                                            holder.loadingBar
                                                    .setVisibility(View.GONE);
                                            holder.percentage
                                                    .setVisibility(View.GONE);
                                            timer.cancel();
                                        } else if (message.status == EMMessage.Status.FAIL) {
                                            holder.loadingBar
                                                    .setVisibility(View.GONE);
                                            holder.percentage
                                                    .setVisibility(View.GONE);
                                            holder.messsage_status
                                                    .setVisibility(View.VISIBLE);
                                            Toast.makeText(
                                                    activity,
                                                    activity.getString(R.string.send_fail)
                                                            + activity.getString(R.string.connect_failuer_toast),
                                                    Toast.LENGTH_SHORT).show();
                                            timer.cancel();
                                        }
                                    }
                                });
                            }
                        }, 0, 500);

                    }
                    break;
                default:
                    // 发送消息
                    sendPictureMessage(message, holder);
            }
        }
    }

    /**
     * 阅后即焚消息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handlePhotoMessage(final EMMessage message, final ViewHolder holder,
                                    final int position, View convertView) {
        // Burn-after-reading photos arrive as TXT messages whose body is the image URL. Attributes
        // carry the read flag, the burn flag, the original size and an optional read id.
        holder.loadingBar.setTag(position);

        // 如果是接收的消息
        if (message.direct == EMMessage.Direct.RECEIVE) {

            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.picture.setImageResource(R.drawable.signin_local_gallry);

            } else {

                holder.loadingBar.setVisibility(View.GONE);
                holder.percentage.setVisibility(View.GONE);
                // Once image_message_read is set, the row shows only the flame icon, and clearing
                // the listener makes the photo unreachable from this row.
                boolean photoRead = message.getBooleanAttribute("image_message_read", false);
                if (photoRead == true) {
                    holder.picture.setImageResource(R.drawable.chat_flame);
                    holder.picture.setOnClickListener(null);
                } else {
                    final TextMessageBody imgBody = (TextMessageBody) message.getBody();
                    if (imgBody.getMessage() != null) {

                        String remoteUrl = imgBody.getMessage();
                        // When the burn flag is set, the row loads NetAccess.getBlurImageUrl of
                        // the URL. ShowBigImage still gets the original URL, along with the burn
                        // flag.
                        boolean isBlur = message.getBooleanAttribute("is_image_message_burn", false);
                        int width = message.getIntAttribute("image_message_width", 0);
                        int height = message.getIntAttribute("image_message_height", 0);

                        if (isBlur) {
                            remoteUrl = NetAccess.getBlurImageUrl(remoteUrl);
                        }
                        // Display size comes from the width and height attributes via
                        // BitmapCustomizedV. Both default to 0, which that class turns into a 75
                        // by 75 box.
                        BitmapCustomizedV bitmapCustomizedV = new BitmapCustomizedV(width, height).invoke();

                        imageLoader.displayImage(remoteUrl,
                                holder.picture,
                                DisplayImageOptions.createScaleWidthSimple(bitmapCustomizedV.getWidth(), bitmapCustomizedV.getHeight()),
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // The read flag is checked again when loading starts,
                                        // because it may have changed since the row was bound. The
                                        // spinner appears only for unread photos, and loading
                                        // complete hides it.
                                        boolean photoRead = message.getBooleanAttribute("image_message_read", false);
                                        if (photoRead == false) {
                                            holder.loadingBar.setVisibility(View.VISIBLE);
                                        }
                                        holder.picture.setImageResource(R.drawable.signin_local_gallry);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.loadingBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                        holder.picture.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, ShowBigImage.class);
                                // A photo_read_id of 0 means the attribute is absent, and then no
                                // photoId extra is sent. The message id and sender are passed too,
                                // so ShowBigImage can identify which message was viewed.
                                int photoId = message.getIntAttribute("photo_read_id", 0);
                                boolean isBlur = message.getBooleanAttribute("is_image_message_burn", false);
                                if (photoId != 0) {
                                    intent.putExtra("photoId", photoId);
                                }

                                intent.putExtra("remotepath", imgBody.getMessage());
                                intent.putExtra("msgid", message.getMsgId());
                                intent.putExtra("from", message.getFrom());
                                intent.putExtra("sendPhoto", false);
                                intent.putExtra("burn", isBlur);
                                activity.startActivity(intent);

                            }
                        });

                    }
                }

            }
        } else {


            // The sent side mirrors the received one. It checks for an empty URL, and its click
            // sets sendPhoto to true with no message id, sender or burn flag.
            final TextMessageBody imgBody = (TextMessageBody) message.getBody();
            holder.loadingBar.setVisibility(View.GONE);
            holder.percentage.setVisibility(View.GONE);
            boolean photoRead = message.getBooleanAttribute("image_message_read", false);
            if (photoRead == true) {
                holder.picture.setImageResource(R.drawable.chat_flame);
                holder.picture.setOnClickListener(null);
            } else {

                if (imgBody.getMessage() != null) {

                    String remoteUrl = imgBody.getMessage();
                    boolean isBlur = message.getBooleanAttribute("is_image_message_burn", false);
                    int width = message.getIntAttribute("image_message_width", 0);
                    int height = message.getIntAttribute("image_message_height", 0);

                    if (isBlur) {
                        remoteUrl = NetAccess.getBlurImageUrl(remoteUrl);
                    }

                    BitmapCustomizedV bitmapCustomizedV = new BitmapCustomizedV(width, height).invoke();
                    if (StringUtils.isEmpty(remoteUrl)) {
                        holder.picture.setImageResource(R.drawable.signin_local_gallry);
                    } else {
                        imageLoader.displayImage(remoteUrl,
                                holder.picture,
                                DisplayImageOptions.createScaleWidthSimple(bitmapCustomizedV.getWidth(), bitmapCustomizedV.getHeight()),
                                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        boolean photoRead = message.getBooleanAttribute("image_message_read", false);
                                        if (photoRead == false) {
                                            holder.loadingBar.setVisibility(View.VISIBLE);
                                        }
                                        holder.picture.setImageResource(R.drawable.signin_local_gallry);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        holder.loadingBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });

                        holder.picture.setOnClickListener(new View.OnClickListener() {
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

                // The send status is shown only while the photo is unread, because a read photo
                // leaves this else branch early.
                switch (message.status) {
                    case SUCCESS:
                        // 发送成功
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.percentage.setVisibility(View.GONE);
                        holder.messsage_status.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        // 发送失败
                        holder.loadingBar.setVisibility(View.GONE);
                        holder.percentage.setVisibility(View.GONE);
                        holder.messsage_status.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS:
                        // 发送中
                        holder.messsage_status.setVisibility(View.GONE);
                        holder.loadingBar.setVisibility(View.VISIBLE);
                        holder.percentage.setVisibility(View.VISIBLE);
                        break;
                    // Unlike the text path, sendPictureMessage has no allowChat check of its own,
                    // so the gate is applied here.
                    default:
                        // 允许聊天时才发送消息
                        if (allowChat) {
                            sendPictureMessage(message, holder);
                        }
                }
            }
        }
    }

    /**
     * 视频消息
     *
     * @param message
     * @param holder
     * @param position
     */
    private void handleVideoMessage(final EMMessage message, final ViewHolder holder,
                                    final int position, View convertView) {



    }


    /**
     * 语音消息
     *
     * @param message
     * @param holder
     * @param position
     * @param convertView
     */
    private void handleVoiceMessage(final EMMessage message, final ViewHolder holder, final int position,
                                    View convertView) {

        // The length is shown with a trailing double quote as a seconds mark. Playback is handled
        // entirely by VoicePlayClickListener, which gets this adapter so it can refresh rows.
        com.easemob.chat.VoiceMessageBody voiceBody = (com.easemob.chat.VoiceMessageBody) message.getBody();
        holder.percentage.setText(voiceBody.getLength() + "\"");
        holder.picture.setOnClickListener(new VoicePlayClickListener(message, holder.picture, holder.iv_read_status, this, activity, username));
        // 长按也可以删除或是其它操作
        holder.picture.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // 长按消息，复制文字/删除消息
                showMessageMenu(conversation, message, v);
                return true;
            }
        });
        // Rows are rebound during playback. If this message id matches ChatActivity.playMsgId and
        // VoicePlayClickListener.isPlaying, the animated drawable is set and started again so the
        // playing row keeps animating. Otherwise the still icon is shown.
        if (((ChatActivity) activity).playMsgId != null
                && ((ChatActivity) activity).playMsgId.equals(message.getMsgId()) && VoicePlayClickListener.isPlaying) {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.picture.setImageResource(R.anim.voice_from_icon);
            } else {
                holder.picture.setImageResource(R.anim.voice_to_icon);
            }
            AnimationDrawable voiceAnimation = (AnimationDrawable) holder.picture.getDrawable();
            voiceAnimation.start();
        } else {
            if (message.direct == EMMessage.Direct.RECEIVE) {
                holder.picture.setImageResource(R.drawable.right_voice_playing);
            } else {
                holder.picture.setImageResource(R.drawable.left_voice_playing);
            }
        }

        // Received voice rows show an unread dot until isListened is true. They return before the
        // send-status switch, which applies only to sent messages.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
                // 隐藏语音未听标志
                holder.iv_read_status.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_read_status.setVisibility(View.VISIBLE);
            }
            System.err.println("it is receive msg");
            if (message.status == EMMessage.Status.INPROGRESS) {
                holder.loadingBar.setVisibility(View.VISIBLE);
                System.err.println("!!!! back receive");
                com.easemob.chat.FileMessageBody fileMessageBody = (com.easemob.chat.FileMessageBody) message.getBody();
                // While the audio is still downloading, success hides the spinner and refreshes
                // every row, and an error only hides the spinner. Both run on the UI thread
                // because the SDK calls back on its own thread.
                fileMessageBody.setDownloadCallback(new com.easemob.EMCallBack() {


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

            return;
        }

        // until here, handle sent voice msg
        // 发送的语音消息
        switch (message.status) {
            // Sent voice messages follow the same status rules as text messages, including sending
            // on bind through sendMsgInBackground.
            case SUCCESS:
                // 发送成功
                holder.loadingBar.setVisibility(View.GONE);
                holder.messsage_status.setVisibility(View.GONE);
                break;
            case FAIL:
                // 发送失败
                holder.loadingBar.setVisibility(View.GONE);
                holder.messsage_status.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // 发送中
                holder.loadingBar.setVisibility(View.VISIBLE);
                holder.messsage_status.setVisibility(View.GONE);
                break;
            default:
                // 发送消息
                sendMsgInBackground(message, holder);
        }

    }


    /**
     * 特殊文件消息，既不是图片，语言，视频。
     *
     * @param message
     * @param holder
     * @param position
     * @param convertView
     */
    private void handleFileMessage(final EMMessage message, final ViewHolder holder,
                                   final int position, View convertView) {
    }

    /**
     * 处理位置消息
     *
     * @param message
     * @param holder
     * @param position
     * @param convertView
     */
    private void handleLocationMessage(final EMMessage message, final ViewHolder holder,
                                       final int position, View convertView) {
        // The address view is found directly from the row, not from holder.percentage, though both
        // map to tv_location.
        TextView locationView = ((TextView) convertView.findViewById(R.id.tv_location));
        com.easemob.chat.LocationMessageBody locBody = (com.easemob.chat.LocationMessageBody) message.getBody();
        locationView.setText(locBody.getAddress());
        LatLng loc = new LatLng(locBody.getLatitude(), locBody.getLongitude());
        locationView.setOnClickListener(new MapClickListener(loc, locBody
                .getAddress()));
        // Returning false leaves the long press unconsumed, so it passes on to other handlers.
        locationView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // Received locations have no send status. Sent ones use the same switch as text, except
        // that INPROGRESS does not touch the failure icon.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            return;
        }
        // 发送消息
        switch (message.status) {
            case SUCCESS:
                // 发送成功
                holder.loadingBar.setVisibility(View.GONE);
                holder.messsage_status.setVisibility(View.GONE);

                break;
            case FAIL:
                // 发送失败
                holder.loadingBar.setVisibility(View.GONE);
                holder.messsage_status.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                // 发送中
                holder.loadingBar.setVisibility(View.VISIBLE);
                break;
            default:
                // 发送消息
                sendMsgInBackground(message, holder);
        }
    }

    /**
     * Holds the coordinates and address of one location row, built fresh on each bind.
     */
    class MapClickListener implements View.OnClickListener {

        LatLng location;
        String address;

        public MapClickListener(LatLng loc, String address) {
            location = loc;
            this.address = address;

        }

        @Override
        public void onClick(View v) {
        }

    }


    /**
     * 点击头像
     */
    final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        // The view's tag is a uid string set in getView. Any uid other than admin opens the
        // user_info fragment through FragmentBaseHinge with that uid.
        @Override
        public void onClick(View view) {
            String username = (String) view.getTag();
            if (!"admin".equals(username)) { // 点击的不是admin
                Intent intent = new Intent(context, FragmentBaseHinge.class);
                IntentFragmentMethod method = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info, username);
                intent.putExtra("intent", method);
                context.startActivity(intent);
            }

        }
    };


    /**
     * 消息体
     */
    public static class ViewHolder {
        ImageView avatar; // 头像
        ImageView picture;
        /**
         * Bound to a different view per layout: the progress percentage on picture and video rows,
         * the message text on text and gift rows, the voice length and the location address.
         */
        TextView percentage;
        ProgressBar loadingBar;
        ImageView iv_read_status;// 已读图标
        TextView size;
        TextView timeLength;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        ImageView playBtn;
        LinearLayout container_status_btn;
        LinearLayout ll_container;
        TextView tv_ack;
        TextView tv_delivered;// 送达回执
        /**
         * Shown on FAIL and wired in getView to repeatMsg as the resend button.
         */
        ImageView messsage_status;// 发送失败
        TextView receivedName;
    }

    /**
     * Does nothing while allowChat is false, and the message keeps its status, so the next bind
     * tries again. Both outcomes go to updateSendedView, which redraws the row so the status
     * switch reflects the SDK's final status.
     */
    public void sendMsgInBackground(final EMMessage message, final ViewHolder holder) {
        if (allowChat) {
            holder.messsage_status.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.VISIBLE);
            EMChatManager.getInstance().sendMessage(message,
                    new com.easemob.EMCallBack() {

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
     * A Hashtable, so entries can be safely put from the UI thread and read from Timer threads. It
     * holds one upload-progress timer per sending image message id.
     */
    private Map<String, Timer> timers = new Hashtable<String, Timer>();

    // 刷新ui
    public void refreshSeekTo(int position) {
        // Two messages are queued in order, so the handler reloads the list before it selects the
        // position.
        handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
        android.os.Message msg = handler.obtainMessage(
                HANDLER_MESSAGE_SEEK_TO);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }

    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so list
     * updates run there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    if (activity instanceof Chat) {
                        ListView lv = ((Chat) activity).getListView();
                        // messages is set only by refreshList. A refresh has to run before this
                        // selection can read it.
                        if (messages.size() > 0) {
                            lv.setSelection(messages.size() - 1);
                        }
                    }

                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    int position = msg.arg1;
                    if (activity instanceof Chat) {
                        ListView lv = ((Chat) activity).getListView();
                        lv.setSelection(position);
                    }

                    break;
                default:
                    break;
            }
        }

        // Reloads every message from the conversation before rebinding.
        private void refreshList() {
            messages = conversation.getAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                // getMessage will set message as read status
                conversation.getMessage(i);
            }
            notifyDataSetChanged();
        }

    };

    /**
     * Attaches the download callback to a received image's file body. Progress writes the
     * percentage on the UI thread, and success hides the bar and rebinds the row with the finished
     * image. The null checks cover holders whose layout lacks these views.
     */
    private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
        System.err.println("!!! show download image progress");
        final FileMessageBody msgbody = (FileMessageBody) message.getBody();
        if (holder.loadingBar != null) {
            holder.loadingBar.setVisibility(View.VISIBLE);
        }
        if (holder.percentage != null) {
            holder.percentage.setVisibility(View.VISIBLE);
        }
        msgbody.setDownloadCallback(new com.easemob.EMCallBack() {

            @Override
            public void onSuccess() {

                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (message.getType() == EMMessage.Type.IMAGE) {
                            holder.loadingBar.setVisibility(View.GONE);
                            holder.percentage.setVisibility(View.GONE);

                        }
                        notifyDataSetChanged();
                    }
                });

            }

            // Download errors change nothing, so the spinner and percentage stay visible.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(final int progress, String status) {

                if (message.getType() == EMMessage.Type.IMAGE) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            holder.percentage.setText(progress + "%");
                        }
                    });
                }

            }
        });
    }

    /**
     * Resets the row to 0% and sends through the SDK. Progress updates the percentage on the UI
     * thread. Success hides the progress views, and error shows the resend icon plus a toast. Any
     * exception while starting is printed and the row is left as set up.
     */
    private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
        try {
            message.getTo();

            holder.messsage_status.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.VISIBLE);
            holder.percentage.setVisibility(View.VISIBLE);
            holder.percentage.setText("0%");

            EMChatManager.getInstance().sendMessage(message,
                    new com.easemob.EMCallBack() {

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "send image message successfully");
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    holder.loadingBar.setVisibility(View.GONE);
                                    holder.percentage.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String error) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {

                                    holder.loadingBar.setVisibility(View.GONE);
                                    holder.percentage.setVisibility(View.GONE);
                                    holder.messsage_status.setVisibility(View.VISIBLE);
                                    Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });

                        }

                        @Override
                        public void onProgress(final int progress, String status) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    holder.percentage.setText(progress + "%");
                                }
                            });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the UI thread because SDK callbacks come from another thread. Rebinding the row lets
     * the status switch show the outcome, and a FAIL status also toasts.
     */
    private void updateSendedView(final EMMessage message,
                                  final ViewHolder holder) {

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (message.getType() == EMMessage.Type.VIDEO) {
                    holder.percentage.setVisibility(View.GONE);
                }
                if (message.status == EMMessage.Status.FAIL) {
                    Toast.makeText(activity, activity.getString(R.string.send_fail) + activity.getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
                }

                notifyDataSetChanged();

            }
        });

    }

    // //////////////////////////////////////////////////////////////////////////////////////
    // 快速复制粘贴功能，长按弹出PopupWindow
    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * 显示操作Menu
     *
     * @param conversation
     * @param message
     */
    private void showMessageMenu(final EMConversation conversation, final EMMessage message, View parent) {

        // Each long press builds a new popup from chat_item_menu, and each menu button dismisses
        // it after acting.
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        View customView = layoutInflater
                .inflate(R.layout.chat_item_menu, null);

        final PopupWindow menuWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        menuWindow.setAnimationStyle(R.anim.bottom_control_show);// 动画效果
        menuWindow.setFocusable(true);
        menuWindow.setOutsideTouchable(true);
        // A background drawable is needed for setOutsideTouchable to dismiss the popup on touches
        // outside it. An empty BitmapDrawable supplies one without showing anything.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());

        // 获取控件的位置
        int[] location = new int[2];
        parent.getLocationOnScreen(location);

        // The popup is placed at the pressed view's screen position, 86 pixels higher, with no
        // gravity applied.
        menuWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] - 86);


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three menu buttons share one listener, which maps each view id to a
                // MessageHandle.
                switch (v.getId()) {
                    case R.id.copy: // 复制消息
                        doHandleMessage(conversation, message, MessageHandle.copy);
                        break;
                    case R.id.delete: // 删除消息
                        doHandleMessage(conversation, message, MessageHandle.delete);
                        break;
                    case R.id.clear: // 清空消息
                        doHandleMessage(conversation, message, MessageHandle.clear);
                        break;
                    default:
                        break;
                }
                menuWindow.dismiss();
            }
        };

        customView.findViewById(R.id.copy).setOnClickListener(onClickListener);
        customView.findViewById(R.id.delete).setOnClickListener(onClickListener);
        customView.findViewById(R.id.clear).setOnClickListener(onClickListener);

    }

    /**
     * Actions offered by the long-press menu. redirect has no case in doHandleMessage, so it only
     * causes a refresh.
     */
    enum MessageHandle {
        redirect, copy, delete, clear,
    }

    /**
     * Works out display sizes for burn-after-reading photos from their original width and height.
     * Call invoke before getWidth or getHeight, which return 0 until then.
     */
    private class BitmapCustomizedV {
        private int old_width;
        private int old_height;
        private int bitmap_width;
        private int bitmap_height;

        public BitmapCustomizedV(int old_width, int old_height) {
            this.old_width = old_width;
            this.old_height = old_height;
        }

        public int getWidth() {
            return bitmap_width;
        }

        public int getHeight() {
            return bitmap_height;
        }

        /**
         * Wide or tall images bigger than 200 px on their long side are boxed to 200 by 266, where
         * 266 is 200 / 0.75 truncated. Images within 200 on both sides keep their size, raised to
         * at least 75.
         */
        public BitmapCustomizedV invoke() {
            int baseV = 200;
            float proportion = 0.75f;
            int extension = (int) (baseV / proportion);
            int mini = 75;
            bitmap_width = 0;
            bitmap_height = 0;
            boolean horizontalType = old_width > old_height ? true : false;
            boolean verticalType = old_height > old_width ? true : false;
            boolean contrastW = old_width > baseV ? true : false;
            boolean contrastH = old_height > baseV ? true : false;
            // Landscape over 200 wide: a 200 height and full 266 width for ratios of 4:3 or more,
            // otherwise width scaled by ratio. For example, 800x400 gives 266x200, and 300x250 is
            // under 4:3 (300 < 333.3), so the width becomes 1.2 × 200 = 240.
            if (horizontalType && contrastW) {
                bitmap_width = extension;
                bitmap_height = baseV;
                if (old_width < (float) old_height / proportion) {
                    bitmap_width = (int) ((float) old_width / old_height * baseV);
                }
            } else if (verticalType && contrastH) {
                bitmap_width = baseV;
                bitmap_height = extension;
                if (old_height < (float) old_width / proportion) {
                    bitmap_height = (int) ((float) old_height / old_width * baseV);
                }
            } else if (!contrastW && !contrastH) {
                // For example, 50x60 becomes 75x75. 120x180 keeps its size, and missing attributes
                // of 0 by 0 also end as 75x75.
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

    private RepeatMsg repeatMsg;

    /**
     * Must be called before any sent message's status icon can be tapped, since getView's handler
     * uses this field unguarded.
     */
    public void setRepeatMsg(RepeatMsg repeatMsg) {
        this.repeatMsg = repeatMsg;
    }

    /**
     * 处理消息复制，删除等操作
     *
     * @param conversation
     * @param message
     * @param handle
     */
    private void doHandleMessage(EMConversation conversation, EMMessage message, MessageHandle handle) {

        // Copy works only for TXT bodies, via StringUtils.copy, and other types only get a toast.
        // Delete removes the message by id, and clear empties the whole conversation. Every path
        // ends with refresh, so the rows match the conversation.
        switch (handle) {

            case copy:// 复制消息
                switch (message.getType()) {
                    case LOCATION: // 位置消息
                    case IMAGE:
                    case VOICE: // 语音消息
                    case VIDEO:
                    case FILE: // 一般文件消息
                        Toast.makeText(activity, "无法拷贝该条消息！", Toast.LENGTH_SHORT).show();
                        refresh();
                        return;
                    // Gift, photo and vibration messages are also TXT, so copying them puts their
                    // raw body text on the clipboard.
                    case TXT: //只有文本消息可以复制内容到黏贴板
                        TextMessageBody txtBody = (TextMessageBody) message.getBody();
                        //黏贴板
                        StringUtils.copy(txtBody.getMessage());

                        Toast.makeText(activity, "内容已复制到黏贴板.", Toast.LENGTH_SHORT).show();
                        refresh();
                        return;
                    default:
                        refresh();
                        return;
                }
            case delete:// 删除消息
                // Removal is by message id in the SDK conversation. getCount follows it on the
                // next refresh, so no local list needs updating.
                conversation.removeMessage(message.getMsgId());
                break;
            case clear: // 清空消息
                conversation.clear();
                break;

        }
        refresh();
    }

}
