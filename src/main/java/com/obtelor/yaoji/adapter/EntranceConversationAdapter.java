/*
 * Turns chat conversations into mail-list rows. addConversationList builds one EntranceMailItem
 * per conversation from its last message. Each item gets a display name taken from a message
 * attribute chosen by direction, a preview chosen by message type and boolean attributes, the
 * unread count and a formatted time. getView binds those fields through a cached Holder. The
 * reserved usernames gift, reply, at, friend and praise take their title from UserUtils instead of
 * the message. avatarClickListener opens the user-info screen through FragmentBaseHinge for any
 * username tag except "admin".
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.EntranceMailItem;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.RiseLevleItem;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.TimeUtil;

/**
 * 读取会话适配器
 */
public class EntranceConversationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EntranceMailItem> mailItems;
    private ImageLoader imageLoader;
    private View.OnClickListener deleteListener;
    private View.OnLongClickListener itemViewLongListener;
    private View.OnClickListener stickyListener;
    //设置管理员头像，点击后不进入用户中心
    final View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String username = (String) view.getTag();
            // Putting the constant first means a null tag does not throw here.
            if (!"admin".equals(username)) {
                Intent intent = new Intent(context, FragmentBaseHinge.class);
                // Wraps the target fragment kind and the username so FragmentBaseHinge can read
                // them back from the "intent" extra.
                IntentFragmentMethod<String> method = new IntentFragmentMethod(ActivityFragmentEnum.user_info,
                        username);
                intent.putExtra("intent", method);
                context.startActivity(intent);
            }
        }
    };

    public EntranceConversationAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        mailItems = new ArrayList<>();
    }

    private class Holder {
        ImageView avatar;
        TextView name;
        TextView comment;
        TextView commentCount;
        TextView comment_time;

        /**
         * Caches the child views of one inflated row and stores itself as the row tag for reuse.
         */
        private Holder(final View view) {
            avatar = (ImageView) view.findViewById(R.id.entrance_mail_list_item_avatar);
            name = (TextView) view.findViewById(R.id.entrance_mail_list_item_name);
            commentCount = (TextView) view.findViewById(R.id.entrance_mail_list_item_comment_count);
            comment_time = (TextView) view.findViewById(R.id.entrance_mail_list_item_comment_time);
            comment = (TextView) view.findViewById(R.id.entrance_mail_list_item_comment);
            view.setTag(this);
        }
    }

    public void setItemViewLongListener(View.OnLongClickListener itemViewLongListener) {
        this.itemViewLongListener = itemViewLongListener;
    }

    @Override
    public int getCount() {
        return mailItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                    .entrance_conversation_item, null);
            holder = new Holder(convertView);
        } else {
            holder = ((Holder) convertView.getTag());
        }
        EntranceMailItem item = mailItems.get(position);
        // Fallback title for ordinary chats whose last message carried no name attribute.
        String myName = UserUtils.getInstance(context).getShowMobileUserName(item.getUsername());

        // These usernames mark dedicated system conversations and friend requests; their title
        // comes from UserUtils rather than the message.
        if ("gift".equals(item.getUsername()) || "reply".equals(item.getUsername())
                || "at".equals(item.getUsername()) || "friend".equals(item.getUsername())
                || "praise".equals(item.getUsername())) {// 专属会话以及好友申请
            holder.name.setText(UserUtils.getInstance(context).getMobileUserName(item.getUsername()));
        } else if (!"gift".equals(item.getUsername()) || !"reply".equals(item.getUsername())
                || !"at".equals(item.getUsername()) || !"friend".equals(item.getUsername())
                || !"praise".equals(item.getUsername())) {// 普通聊天
            // item.getName() is the other party's name taken from the last message; when it is
            // null, myName is shown instead.
            holder.name.setText(item.getName() != null ? item.getName() : myName);
        }

        holder.comment.setText(item.getReview());

        // Only a positive unread count shows the badge; zero hides it with INVISIBLE, which keeps
        // its space in the row.
        if (item.getReviewCount() > 0) {
            holder.commentCount.setText(String.valueOf(item.getReviewCount()));

            holder.commentCount.setVisibility(View.VISIBLE);
        } else {
            holder.commentCount.setVisibility(View.INVISIBLE);
        }

        holder.comment_time.setText(item.getTime());
        JabberUtil.toUid(item.getUsername());
        // The avatar is loaded from the stored URL, with the uid that JabberUtil.toUid derives
        // from the username.
        CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAvatarUrl(), JabberUtil.toUid(item
                .getUsername()));

        UserUtils.getInstance(Application.getContext()).isTop(item
                .getUsername());

        return convertView;
    }

    /**
     * When clear is true, the old rows are dropped first; otherwise the new rows are appended
     * after them. Each conversation must have a last message, because getLastMessage is used
     * without a null check.
     */
    public void addConversationList(List<EMConversation> conversationList, boolean clear) {
        if (mailItems == null) {
            mailItems = new ArrayList<>();
        }
        if (clear) {
            mailItems.clear();
        }
        for (EMConversation conversation : conversationList) {
            EntranceMailItem mailItem = new EntranceMailItem();
            mailItem.setUsername(conversation.getUserName());

            EMMessage lastMessage = conversation.getLastMessage();

            // For a received message the sender is the other party, so "from_user_name" is read;
            // for a sent one, "to_user_name" is read. A missing attribute yields null.
            mailItem.setName(lastMessage.getStringAttribute(lastMessage.direct == EMMessage.Direct.RECEIVE ?
                    "from_user_name" : "to_user_name", null));

            // Every TXT branch ends in break, which leaves the switch; without those breaks TXT
            // would fall through into IMAGE. Types not listed leave the preview unset.
            switch (lastMessage.getType()) {
                case TXT:
                    if (lastMessage.getBooleanAttribute("is_gift_message", false)) {//他人赠送的礼物
                        TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                        String json = txtBody.getMessage();
                        // The body is split on a literal "|", so it needs at least three parts:
                        // "x|Rose|3" gives the preview 赠送礼物“Rose”x3. Fewer parts throw
                        // ArrayIndexOutOfBoundsException.
                        String[] split = json.split("\\|");
                        String gift_name = split[1];
                        String gift_num = split[2];
                        mailItem.setReview(String.format("赠送礼物“%s”x%s", gift_name, gift_num));
                        break;
                    } else if (lastMessage.getBooleanAttribute("is_chat_vibration", false)) {
                        TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
                        String txt_content = txtBody.getMessage();

                        mailItem.setReview(txt_content);
                        break;
                    } else if (lastMessage.getBooleanAttribute("is_image_message", false)
                            || lastMessage.getBooleanAttribute("is_image_message_burn", false)) {
                        mailItem.setReview(context.getString(R.string.photo));
                        break;
                    } else if (lastMessage.getBooleanAttribute("is_chat_vibration", false)) {
                        mailItem.setReview("抖了您一下..");
                        break;
                    } else {
                        String symbol = "<br>";
                        String content = ((TextMessageBody) lastMessage
                                .getBody()).getMessage();
                        // A non-null result means the text is a level-up notice, and that result's
                        // message becomes the preview.
                        RiseLevleItem riseLevleItem = UserUtils.riseApiRequest(content);
                        if (riseLevleItem != null) {
                            riseLevleItem = UserUtils.riseApiRequest(content);
                            mailItem.setReview(riseLevleItem.getMsg());
                            break;
                        } else if (content.contains(symbol)) {
                            // Only the text before the first "<br>" is kept: "hi<br>there" becomes
                            // "hi" before smiley codes are turned into a Spannable.
                            content = content.substring(0, content.indexOf(symbol));
                            Spannable spannable = SmileUtils.getSmiledText(context, content);
                            mailItem.setReview(spannable);
                            break;
                        } else {
                            Spannable spannable = SmileUtils.getSmiledText(context, content);
                            // 设置内容
                            mailItem.setReview(spannable);
                            break;
                        }
                    }
                case IMAGE:
                    mailItem.setReview(context.getString(R.string.photo));
                    break;
                case VIDEO:
                    mailItem.setReview(context.getString(R.string.video));
                    break;
                case LOCATION:
                    mailItem.setReview(context.getString(R.string.location));
                    break;
                case VOICE:
                    mailItem.setReview(context.getString(R.string.voice));
                    break;
                case FILE:
                    mailItem.setReview(context.getString(R.string.file));
                    break;
            }
            // The unread count feeds the badge that getView shows only when the count is positive.
            mailItem.setReviewCount(conversation.getUnreadMsgCount());
            // The row shows the last message's timestamp, formatted by TimeUtil.
            mailItem.setTime(TimeUtil.formatTime(lastMessage.getMsgTime()));
            mailItems.add(mailItem);
        }
        notifyDataSetChanged();
    }
}
