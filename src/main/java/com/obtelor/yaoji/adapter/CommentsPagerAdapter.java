/*
 * Backs a list of comment items. Each row shows the original post's subject, the message with
 * smileys rendered, the author's round avatar, name and formatted time. Rows reuse inflated views
 * through a Holder kept in the view's tag. The item list grows only through addItems and empties
 * only through clearItems, and each of these refreshes the list.
 */
package com.obtelor.yaoji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class CommentsPagerAdapter extends BaseAdapter {

  private ArrayList<ForumCommentItem> commentItems;
  private Context context;
  private ImageLoader imageLoader;

  public CommentsPagerAdapter(Context context, ImageLoader imageLoader) {
    this.context = context;
    commentItems = new ArrayList<ForumCommentItem>();
    this.imageLoader = imageLoader;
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
    // The id is the item's hashCode, so two equal items share an id.
    return getItem(position).hashCode();
  }

  private class Holder {
    TextView title;
    TextView detail;
    ImageView avatar;
    TextView name;
    TextView time;
  }

  @SuppressLint("ViewHolder")
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    Holder holder;
    // A new row is inflated only when no recycled view is given; on reuse, the Holder stored in
    // the tag saves repeated findViewById calls.
    if (view == null) {
      LayoutInflater layoutInflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = layoutInflater.inflate(R.layout.comments_pager_list_item, null);
      holder = new Holder();
      holder.title =
          (TextView) view.findViewById(R.id.comments_pager_list_item_title);
      holder.detail =
          (TextView) view.findViewById(R.id.comments_pager_list_item_detail);
      holder.avatar =
          (ImageView) view.findViewById(R.id.comments_pager_list_item_avatar);
      holder.name =
          (TextView) view.findViewById(R.id.comments_pager_list_item_name);
      holder.time =
          (TextView) view.findViewById(R.id.comments_pager_list_item_time);
      view.setTag(holder);
    } else {
      holder = (Holder) view.getTag();
    }

    ForumCommentItem commentItem = commentItems.get(position);
    if (!StringUtils.isEmpty(commentItem.getSubject())) {
      // Non-empty subjects get a fixed prefix; empty ones clear the title so a reused row shows
      // none.
      holder.title.setText("[原帖]" + commentItem.getSubject());
    } else {
      holder.title.setText("");
    }

    if (!StringUtils.isEmpty(commentItem.getMessage())) {
      holder.detail.setText(SmileUtils.getSmiledText(context,
          commentItem.getMessage()));
    }

    CommonTool.roundPicture(imageLoader, holder.avatar,
        commentItem.getAuthor_avatar(),
        commentItem.getAuthorid());
    
    initItemContent(holder.name, commentItem.getAuthor_name());

    if (!StringUtils.isEmpty(commentItem.getDateline())) {
      // The dateline holds seconds as text: "60" becomes 60000 milliseconds before formatting. A
      // non-numeric value makes Integer.valueOf throw NumberFormatException.
      holder.time.setText(TimeUtil.formatTime(1000L * Integer
          .valueOf(commentItem.getDateline())));
    }

    return view;
  }

  private void initItemContent(TextView view, String msg) {
    if (!StringUtils.isEmpty(msg)) {
      view.setText(msg);
    }
  }

  public void clearItems() {
    if (commentItems == null) {
      commentItems = new ArrayList<ForumCommentItem>();
    }
    commentItems.clear();
    notifyDataSetChanged();
  }

  /**
   * A null list adds nothing but still triggers a refresh; the given items are appended after any
   * existing ones.
   */
  public void addItems(ArrayList<ForumCommentItem> items) {
    ArrayList<ForumCommentItem> list =
        items == null ? new ArrayList<ForumCommentItem>() : items;
    commentItems.addAll(list);
    notifyDataSetChanged();
  }

}
