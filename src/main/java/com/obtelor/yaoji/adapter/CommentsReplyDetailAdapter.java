/*
 * Backs a list of replies to a post. Each row shows a round avatar, name, date and the message,
 * plus a mark when the reply's author is the post's author. Replies flagged as addressed to
 * someone get a clickable "@name" in front. Click handlers come in through setters and are
 * attached per row, with the ForumCommentItem stored as the view tag so a handler can read which
 * reply was tapped. setCommentItems or upload replace the list, addItems grows it and clear
 * empties it.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.CustomView.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class CommentsReplyDetailAdapter extends BaseAdapter {
  private ArrayList<ForumCommentItem> commentItems;
  private Base context;
  private ImageLoader imageLoader;
  private View.OnClickListener avatarClickListener;
  private View.OnClickListener replyItemListener;
  private View.OnClickListener textSelectListener;
  /**
   * Author id of the post being shown; it is compared with each reply's author id to decide
   * whether the mark appears.
   */
  private String postUserId;

  /**
   * @param avatarClickListener the avatarClickListener to set
   */
  public void setAvatarClickListener(View.OnClickListener avatarClickListener) {
    this.avatarClickListener = avatarClickListener;
  }

  /**
   * @param replyItemListener the replyItemListener to set
   */
  public void setReplyItemListener(View.OnClickListener replyItemListener) {
    this.replyItemListener = replyItemListener;
  }

  /**
   * @param textSelectListener the textSelectListener to set
   */
  public void setTextSelectListener(View.OnClickListener textSelectListener) {
    this.textSelectListener = textSelectListener;
  }

  /**
   * @param postUserId the postUserId to set
   */
  public void setPostUserId(String postUserId) {
    this.postUserId = postUserId;
  }

  public CommentsReplyDetailAdapter(Base context, ImageLoader imageLoader) {
    this.context = context;
    this.imageLoader = imageLoader;
    commentItems = new ArrayList<ForumCommentItem>();
  }

  public CommentsReplyDetailAdapter(Base context, HomeForumItemInfo authorInfo,
      ImageLoader imageLoader) {
    this.context = context;
    this.imageLoader = imageLoader;
    commentItems = new ArrayList<ForumCommentItem>();
  }

  /**
   * Keeps the caller's list itself rather than a copy, and turns null into an empty list.
   */
  public void setCommentItems(ArrayList<ForumCommentItem> commentItems) {
    this.commentItems =
        commentItems == null ? new ArrayList<ForumCommentItem>() : commentItems;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return commentItems.size();
  }

  @Override
  public Object getItem(int position) {
    return commentItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return getItem(position).hashCode();
  }

  private class Holder {
    LinearLayout itemReplyView;
    ImageView childAvatar;
    TextView name;
    TextView mark;
    TextView date;
    TextView text;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder holder;
    if (view == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.post_comments_reply_view, null);
      holder = new Holder();
      holder.itemReplyView = (LinearLayout) view
          .findViewById(R.id.item_comment_view);
      holder.childAvatar =
          (ImageView) view.findViewById(R.id.comments_reply_avatar);
      holder.name = (TextView) view.findViewById(R.id.comments_reply_name);
      holder.date = (TextView) view.findViewById(R.id.comments_reply_date);
      holder.mark = (TextView) view.findViewById(R.id.comments_reply_mark);
      holder.text = (TextView) view.findViewById(R.id.comments_reply_text);
      view.setTag(holder);
    } else {
      holder = (Holder) view.getTag();
    }

    ForumCommentItem childItem = (ForumCommentItem) this.getItem(position);
    // Records the row's current position on the item, so the item carries its index in this list.
    childItem.setCommentSort(position);
    CommonTool.roundPicture(imageLoader, holder.childAvatar,
        childItem.getAuthor_avatar(), childItem.getAuthorid());
    // The avatar's tag is the reply itself, which avatarClickListener can read back from the
    // clicked view.
    holder.childAvatar.setTag(childItem);
    holder.childAvatar.setOnClickListener(avatarClickListener);

    netTextData(holder.name, childItem.getAuthor_name());

    // Calls equals on the reply's author id, so that id must be non-null; a null postUserId just
    // hides the mark.
    if (childItem.getAuthorid().equals(postUserId)) {
      holder.mark.setVisibility(View.VISIBLE);
    } else {
      holder.mark.setVisibility(View.GONE);
    }

    // Dateline is seconds as text, multiplied by 1000 into milliseconds before timeLongToMD
    // formats it.
    netTextData(
        holder.date,
        TimeUtil.timeLongToMD(1000L * Integer.valueOf(childItem.getDateline())));

    // For a reply to "abc", append is "@abc" (length 4) and content is "@abc,". TextSelectOnClick
    // receives the range 0 to 4, which covers the @name but not the comma. The message is then
    // appended after whatever that call leaves in the text view.
    if (childItem.isIs_at()) {
      String append = "@" + childItem.getReply_authorname();
      String content = append + ",";
      new TextSelectOnClick(context, holder.text, childItem, content, 0,
          append.length(), textSelectListener);
      holder.text.append(SmileUtils.getSmiledText(context,
          childItem.getMessage()));
    } else {
      Spannable span =
          SmileUtils.getSmiledText(context, childItem.getMessage());
      holder.text.setText(span);
    }

    holder.itemReplyView.setTag(childItem);
    // The row click handler is attached only when one has been set.
    if (replyItemListener != null) {
      holder.itemReplyView.setOnClickListener(replyItemListener);
    }

    return view;
  }

  private void netTextData(TextView view, String msg) {
    if (!StringUtils.isEmpty(msg)) {
      view.setText(msg);
    }
  }

  public void clear() {
    if (commentItems == null) {
      commentItems = new ArrayList<ForumCommentItem>();
    }
    commentItems.clear();
    notifyDataSetChanged();
  }

  public void addItems(ArrayList<ForumCommentItem> data) {
    if (commentItems == null) {
      commentItems = new ArrayList<ForumCommentItem>();
    }
    commentItems.addAll(data);
    notifyDataSetChanged();
  }

  /**
   * Replaces the contents with the given list's items through addItems and returns the resulting
   * count. The existing list object is kept, unlike in setCommentItems.
   */
  public int upload(ArrayList<ForumCommentItem> forumCommentItem) {

    if (commentItems == null) {
      commentItems = new ArrayList<ForumCommentItem>();
    }
    commentItems.clear();
    addItems(forumCommentItem);
    return commentItems.size();
  }
}
