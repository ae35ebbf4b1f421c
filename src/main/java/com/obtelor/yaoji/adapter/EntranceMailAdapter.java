/*
 * Turns chat conversations into inbox rows, each with a name, the last message's preview, an
 * unread-count badge, a time and a round avatar. addConversationList reads each conversation's
 * last message to build an EntranceMailItem, either appending it or replacing the current rows,
 * and then refreshes the view. getView binds a row: it picks the display name through UserUtils,
 * loads the avatar with Picasso from the item's URL or from an address built from the uid, and
 * then swaps in a rounded copy of the image. Row views are reused through a Holder kept in the
 * view's tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.obtelor.yaoji.Custom.SlideView;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.UserDetail;
import com.obtelor.yaoji.domain.EntranceMailItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class EntranceMailAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<EntranceMailItem> mailItems;
	private View.OnClickListener deleteListener,stickyListener;
	private android.view.View.OnLongClickListener itemViewLongListener;
	private SlideView.OnSlideListener itemSlideListener;
	private ImageLoader imageLoader;
	/**
	 * The list starts empty, so getCount is 0 until addConversationList has run.
	 */
	public EntranceMailAdapter(Context context,ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		mailItems = new ArrayList<EntranceMailItem>();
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
		
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.entrance_mail_list_item, null);
			holder = new Holder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.entrance_mail_list_item_avatar);
			holder.name = (TextView)convertView.findViewById(R.id.entrance_mail_list_item_name);

			holder.commentCount = (TextView)convertView.findViewById(R.id.entrance_mail_list_item_comment_count);
			holder.comment_time = (TextView)convertView.findViewById(R.id.entrance_mail_list_item_comment_time);
			holder.comment = (TextView)convertView.findViewById(R.id.entrance_mail_list_item_comment);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		
		EntranceMailItem item = mailItems.get(position);

		String showMobileUserName = UserUtils.getInstance(context).getShowMobileUserName(item.getUsername());
		// The "reply" username always shows its mobile user name. Any other user shows the name
		// taken from the message attribute, or the shown mobile name when that attribute is null.
		if("reply".equals(item.getUsername())){
			holder.name.setText(UserUtils.getInstance(context).getMobileUserName(item.getUsername()));
		}else {
			holder.name.setText(item.getName() != null ? item.getName() : showMobileUserName);
		}

		holder.comment.setText(item.getReview());
		// With no unread messages the badge is made INVISIBLE rather than GONE, so it keeps its
		// place in the row layout.
		if(item.getReviewCount() > 0){
			holder.commentCount.setText(String.valueOf(item.getReviewCount()));
			holder.commentCount.setVisibility(View.VISIBLE);
		}else {
			holder.commentCount.setVisibility(View.INVISIBLE);
		}
		holder.comment_time.setText(item.getTime());

		String ava = item.getAvatarUrl();
		String uid = JabberUtil.toUid(item.getUsername());
		// An avatar URL on the item wins. Otherwise the image comes from CommonTool.userAvatar for
		// the uid that JabberUtil takes from the username. Both loads show default_avatar while
		// they are pending.
		if(!StringUtils.isEmpty(ava)){
			Picasso.with(context).load(ava).placeholder(R.drawable.default_avatar).into(holder.avatar);
		}else {
			Picasso.with(context).load(CommonTool.userAvatar(uid)).placeholder(R.drawable.default_avatar).into(holder.avatar);
		}

		// Takes whatever bitmap the avatar view holds at this moment and sets a round copy of it
		// in its place.
		Bitmap bm = ((BitmapDrawable) holder.avatar.getDrawable()).getBitmap();
		Bitmap bi = ImageUtil.toRoundBitmap(bm);
		holder.avatar.setImageBitmap(bi);
		
		UserUtils.getInstance(Application.getContext()).isTop(item.getUsername());

		return convertView;
	}
	
	
	/**
	 * With clearOld true, the new conversations replace the current rows. With false, they are
	 * added after them. The list is notified once, after the loop.
	 */
	public void addConversationList(List<EMConversation> conversationList,boolean clearOld) {
		if(mailItems == null){
			mailItems = new ArrayList<EntranceMailItem>();
		}

		if(clearOld)
			mailItems.clear();

		for(EMConversation conversation : conversationList){
			EntranceMailItem item = new EntranceMailItem();
			item.setUsername(conversation.getUserName());
			EMMessage lastMsg = conversation.getLastMessage();
			// For a received message, the name comes from "from_user_name", the sender. For a sent
			// one it comes from "to_user_name", the recipient. A missing attribute gives null,
			// which getView replaces with a mobile user name.
			item.setName(lastMsg.getStringAttribute(lastMsg.direct == EMMessage.Direct.RECEIVE ? "from_user_name":"to_user_name",null));
			switch(lastMsg.getType()){
				case TXT:
					// gift messages carry "|"-separated fields: [1] gift name, [2] count
					String[] gifts = null;
					if (lastMsg.getBooleanAttribute("is_gift_message", false)) {
						TextMessageBody txtBody = (TextMessageBody) lastMsg.getBody();
						String gift_msg = txtBody.getMessage();
						if (gift_msg != null) {
							gifts = gift_msg.split("\\|");
						}
					}
					// A gift body with at least three fields is shown as the formatted gift text;
					// for example, "x|rose|3" gives the name "rose" and the count "3". A shorter
					// split, or a message that isn't a gift, falls back to the plain text with
					// emoticons rendered by SmileUtils.
					if (gifts != null && gifts.length >= 3) {
						String gift_name = gifts[1];
						String gift_num = gifts[2];
						item.setReview(String.format("赠送礼物“%s”x%s",gift_name,gift_num));
					}else {
						Spannable span = SmileUtils.getSmiledText(context, ((TextMessageBody) lastMsg.getBody()).getMessage());
						item.setReview(span);
					}
					break;
				// Non-text messages show a fixed localized label for their type. A type not listed
				// here leaves the review unset.
				case FILE:
					item.setReview(context.getString(R.string.file));
					break;
				case IMAGE:
					item.setReview(context.getString(R.string.photo));
					break;
				case LOCATION:
					item.setReview(context.getString(R.string.location));
					break;
				case VOICE:
					item.setReview(context.getString(R.string.voice));
					break;
				case VIDEO:
					item.setReview(context.getString(R.string.video));
					break;
			}
			
			// The unread count becomes the badge number, and the last message's time, formatted by
			// TimeUtil, becomes the row's time.
			item.setReviewCount(conversation.getUnreadMsgCount());
			item.setTime(TimeUtil.formatTime(lastMsg.getMsgTime()));
			mailItems.add(item);
		}
		
		notifyDataSetChanged();
		
	}

	private class Holder {
		ImageView avatar;
		TextView name,commentCount,comment_time,comment,stickyText;
		ViewGroup delete,sticky;
	}
	
	/**
	 * Reads the tapped view's tag as a uid and opens UserDetail with it as "authorId". A uid of
	 * "admin" opens nothing.
	 */
	final View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String uid = (String)v.getTag();
			if(!"admin".equals(uid)){
				Intent intent = new Intent(context,UserDetail.class);
				intent.putExtra("authorId", uid);
				context.startActivity(intent);
			}
		}
	};
	
}
