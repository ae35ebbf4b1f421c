/*
 * Shows comment items as list rows. Each row has a topic section (subject, message and up to three
 * photo thumbnails), then a reply's author avatar, name, a time tip and message. When the item
 * carries a sub-reply, that sub-reply is shown instead and the comment it answers is quoted below.
 * Clicks go to listeners set from outside, and the bound item is put in the clicked view's tag so
 * one shared listener can serve every row. The list is appended to with running selection ids, and
 * can be queried for selected items, pruned or cleared; each change calls notifyDataSetChanged.
 */
package com.obtelor.yaoji.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.CustomView.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.ContentCount;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.domain.PostNewCommentItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class PostNewCommentAdapter extends BaseAdapter {
    /**
     * Activity used to inflate rows, read string resources and create thumbnail views.
     */
    private Activity context;
    private List<PostNewCommentItem> commentItems;
    private ImageLoader imageLoader;
    /**
     * Thumbnail size in pixels, fixed in the constructor from the width passed in.
     */
    private int pictureWidth;
    private int pictureHeight;
    /**
     * Slide distance in pixels for the selection mark animations, and the width given to the
     * header view.
     */
    private int deleteWidth;
    private View.OnClickListener newReplyAvatarListener;
    private View.OnClickListener replyAvatarListener;
    private View.OnClickListener selectMarkListener;
    private View.OnClickListener quickListener;
    private View.OnClickListener toUserListener;

    public PostNewCommentAdapter(Activity context, ImageLoader imageLoader, int width) {
        this.context = context;
        commentItems = new ArrayList<>();
        this.imageLoader = imageLoader;
        // 20 pixels are reserved before splitting the width among three thumbnails, each with 3
        // pixel margins on both sides (18 in all). The steps run left to right: a width of 1080
        // gives 1060 / 3 = 353 wide and 353 * 3 / 4 = 1059 / 4 = 264 high.
        pictureWidth = (width - 20) / 3;
        pictureHeight = (width - 20) / 3 * 3 / 4;
        deleteWidth = 120;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the rows without notifying
     * the list.
     */
    public List<PostNewCommentItem> getCommentItems() {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        return commentItems;
    }

    /**
     * toUserListener is attached to the topic section on every bind, so setting it takes effect at
     * the next redraw.
     */
    public void setToUserListener(View.OnClickListener toUserListener) {
        this.toUserListener = toUserListener;
    }

    /**
     * quickListener is attached only when a row is first inflated, so rows inflated before this
     * call never receive it.
     */
    public void setQuickListener(View.OnClickListener quickListener) {
        this.quickListener = quickListener;
    }

    /**
     * Attached to the avatar on every bind, like toUserListener.
     */
    public void setNewReplyAvatarListener(View.OnClickListener newReplyAvatarListener) {
        this.newReplyAvatarListener = newReplyAvatarListener;
    }

    public void setReplyAvatarListener(View.OnClickListener replyAvatarListener) {
        this.replyAvatarListener = replyAvatarListener;
    }

    public void setSelectMarkListener(View.OnClickListener selectMarkListener) {
        this.selectMarkListener = selectMarkListener;
    }

    /**
     * Gives empty for an empty list, part as soon as one item is unselected, and all only when
     * every item is selected. For example, [selected, unselected] sets all, then part, and stops.
     */
    private ContentCount isAll() {
        ContentCount count = ContentCount.empty;
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        for (PostNewCommentItem item : commentItems) {
            if (!item.isSelect()) {
                count = ContentCount.part;
                break;
            } else {
                count = ContentCount.all;
            }
        }

        return count;
    }

    /**
     * Replaces the list entry equal to item (by equals) with the given object, in the same
     * position. An item not already in the list is not added, but the list is notified either way.
     */
    public void addSelectItem(PostNewCommentItem item) {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        if (commentItems.contains(item)) {
            commentItems.set(commentItems.indexOf(item), item);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects the selected items into a new list, in list order, and leaves the adapter's list
     * unchanged.
     */
    public ArrayList<PostNewCommentItem> getSelectAll() {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        ArrayList<PostNewCommentItem> newCommentItems = new ArrayList<>();
        for (PostNewCommentItem item : commentItems) {
            if (item.isSelect()) {
                newCommentItems.add(item);
            }
        }

        return newCommentItems;
    }


    /**
     * For each element of alls, removes one equal entry if present. alls must be non-null.
     */
    public void clearSelect(ArrayList<PostNewCommentItem> alls) {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        for (PostNewCommentItem item : alls) {
            if (commentItems.contains(item)) {
                commentItems.remove(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Removes one entry equal to item, if present, then notifies the list.
     */
    public void clearQuickItem(PostNewCommentItem item) {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }

        if (commentItems.contains(item)) {
            commentItems.remove(item);
        }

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Views are inflated only when no recycled row is given. The Holder in the tag then
        // supplies the child views on later binds.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.post_new_comment_view, null);

            holder = new Holder();
            holder.item_layout = convertView.findViewById(R.id.item_layout);
            holder.topic_info_view = (LinearLayout) convertView.findViewById(R.id.topic_info_view);
            holder.topic_name = (TextView) convertView.findViewById(R.id.topic_name);
            holder.topic_content = (TextView) convertView.findViewById(R.id.topic_content);
            holder.photos_view = (LinearLayout) convertView.findViewById(R.id.photos_view);
            holder.quick_reply = (TextView) convertView.findViewById(R.id.quick_reply);
            holder.new_reply_avatar = (ImageView) convertView.findViewById(R.id.new_reply_avatar);
            holder.new_reply_name = (TextView) convertView.findViewById(R.id.new_reply_name);
            holder.new_reply_content = (TextView) convertView.findViewById(R.id.new_reply_content);
            holder.new_reply_tips = (TextView) convertView.findViewById(R.id.new_reply_tips);
            holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
            // Attached once per inflated row, so quickListener must already be set at that point.
            if (quickListener != null) {
                holder.quick_reply.setOnClickListener(quickListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PostNewCommentItem item = commentItems.get(position);

        // The tag is reset on every bind, because a recycled row would otherwise hand the old item
        // to toUserListener.
        holder.topic_info_view.setTag(item);
        if (toUserListener != null) {
            holder.topic_info_view.setOnClickListener(toUserListener);
        }

        netTextData(holder.topic_name, item.getSubject());
        netTextData(holder.topic_content, item.getMessage());

        // A null or empty photo list hides the strip. Otherwise the thumbnails are rebuilt for
        // this item.
        if (item.getPhotos() != null && !item.getPhotos().isEmpty()) {
            holder.photos_view.setVisibility(View.VISIBLE);
            addPhoto(holder.photos_view, item);
        } else {
            holder.photos_view.setVisibility(View.GONE);
        }

        holder.quick_reply.setTag(item);

        // When there is a sub-reply, the avatar, name, tip and message come from it, and the reply
        // it answers is quoted underneath as "name : message". In this branch getReply must be
        // non-null.
        if (item.getSub_reply() != null) {
            PostNewCommentItem sub_reply = item.getSub_reply();
            PostNewCommentItem reply = item.getReply();

            holder.new_reply_avatar.setTag(sub_reply);
            CommonTool.roundPicture(imageLoader, holder.new_reply_avatar, sub_reply.getAuthor_avatar(),
                    sub_reply.getAuthorid());
            netTextData(holder.new_reply_name, sub_reply.getAuthor_name());

            // The dateline is a string of seconds. Integer.valueOf throws NumberFormatException if
            // it is not numeric. Multiplying by 1000L keeps the milliseconds in long arithmetic,
            // since 1,500,000,000 seconds times 1000 is beyond the int maximum of 2,147,483,647.
            String time_str = TimeUtil.timeLongToStr(1000L * (Integer.valueOf(sub_reply.getDateline())));
            String format;
            // isIs_at picks the reply tip or the comment tip resource, and both are formatted with
            // the same time string.
            if (item.getSub_reply().isIs_at()) {
                format = String.format(context.getString(R.string.topic_new_comment_tips_reply), time_str);
            } else {
                format = String.format(context.getString(R.string.topic_new_comment_tips_comment), time_str);
            }

            // When the tip contains '@', TextSelectOnClick gets the span from the first '@'
            // through the character after it. An '@' at index 5 gives the range 5 to 7.
            if (format.contains("@")) {
                String sub = "@";
                new TextSelectOnClick(context, holder.new_reply_tips, null, format, format.indexOf(sub), format.indexOf(sub) + sub.length() + 1, null);
            } else {
                netTextData(holder.new_reply_tips, format);
            }

            holder.new_reply_content.setText(SmileUtils.getSmiledText(context, sub_reply.getMessage()));

            holder.reply_content.setVisibility(View.VISIBLE);
            holder.reply_content.setText(reply.getAuthor_name() + " : ");
            holder.reply_content.append(SmileUtils.getSmiledText(context, reply.getMessage()));

        } else {
            // Without a sub-reply, the row shows the reply itself with the topic tip and hides the
            // quoted line. getReply must be non-null here.
            PostNewCommentItem reply = item.getReply();
            holder.new_reply_avatar.setTag(reply);
            CommonTool.roundPicture(imageLoader, holder.new_reply_avatar, reply.getAuthor_avatar(), reply.getAuthorid());
            netTextData(holder.new_reply_name, reply.getAuthor_name());

            String time_str = TimeUtil.timeLongToStr(1000L * (Integer.valueOf(reply.getDateline())));
            String format = String.format(context.getString(R.string.topic_new_comment_tips_topic), time_str);
            netTextData(holder.new_reply_tips, format);
            holder.new_reply_content.setText(SmileUtils.getSmiledText(context, reply.getMessage()));

            holder.reply_content.setVisibility(View.GONE);
        }
        // Attached on every bind; the avatar's tag holds whichever comment's author is shown.
        if (newReplyAvatarListener != null) {
            holder.new_reply_avatar.setOnClickListener(newReplyAvatarListener);
        }

        return convertView;
    }

    /**
     * Always adds exactly three image views, so the weighted strip splits evenly. Real photos fill
     * the first slots, and the rest become invisible placeholders built from the first photo's
     * URL. With two photos, slots 0 and 1 are real and slot 2 is a placeholder. Photos beyond the
     * third are not shown. At least one photo is needed, which getView ensures. removeAllViews
     * first drops the thumbnails left from a recycled row.
     */
    private void addPhoto(LinearLayout photos_view, PostNewCommentItem item) {
        photos_view.removeAllViews();
        ArrayList<PictureItem> photos = item.getPhotos();
        for (int i = 0; i < 3; i++) {
            int picture_size = photos.size();
            if (i < picture_size) {
                photos_view.addView(initPictureItem(photos.get(i).getImg(), true, item));
            } else {
                photos_view.addView(initPictureItem(photos.get(0).getImg(), false, item));
            }

        }
    }

    /**
     * Builds one thumbnail: center-cropped over a loading background, sized from pictureWidth and
     * pictureHeight, with weight 1 and 3 pixel side margins. An empty img returns before any
     * loading, visibility or filter step, so such a view stays visible with only its background.
     */
    private ImageView initPictureItem(String img, boolean isReal, PostNewCommentItem item) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setBackgroundResource(R.drawable.pic_loading);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        layoutParams.width = pictureWidth;
        layoutParams.height = pictureHeight;
        layoutParams.setMargins(3, 0, 3, 0);
        imageView.setLayoutParams(layoutParams);

        if (StringUtils.isEmpty(img)) {
            return imageView;
        }

        // Users who may not see the picture get the blurred version
        if (this.show(item))
            imageLoader.displayImage(img, imageView);
        else
            imageLoader.displayImage(NetAccess.getBlurImageUrl(img), imageView);

        // Placeholders are INVISIBLE, not GONE, so they keep their share of the row's width.
        if (!isReal) {
            imageView.setVisibility(View.INVISIBLE);
        }

        // Real thumbnails get a gray SCREEN color filter blended over the loaded image.
        if (isReal) {
            imageView.setColorFilter(Color.GRAY, PorterDuff.Mode.SCREEN);
        }

        return imageView;
    }


    @SuppressWarnings("unused")
    private class CurrentAnimation implements Animation.AnimationListener {

        private View view;

        private CurrentAnimation(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override
        public void onAnimationEnd(Animation animation) {
            animation.cancel();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

    }

    /**
     * Selection ids continue from the current count: with 5 items, adding 2 gives ids 6 and 7. The
     * ids are written into the given items themselves, and items must be non-null.
     */
    public void addItems(ArrayList<PostNewCommentItem> items) {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        int select_id = commentItems.size();
        for (PostNewCommentItem item : items) {
            select_id++;
            item.setSelectId(select_id);
        }

        commentItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and redraws.
     */
    public void clear() {
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        commentItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Full-quality photos are allowed when the logged-in user is the post's author, or otherwise
     * when isDecrypt() || !isStatus() holds. For example, another user viewing an item with
     * decrypt false and status true gets the blurred URL. loginUserId() must be non-null for
     * equals to be called.
     */
    private boolean show(PostNewCommentItem item) {
        boolean isAlone = UserUtils.loginUserId().equals(item.getPost_authorid());
        boolean isShow = item.isDecrypt() ? item.isDecrypt() : (!item.isStatus());

        return isAlone || isShow;
    }

    private class Holder {
        View item_layout;
        LinearLayout topic_info_view;
        TextView topic_name;
        TextView topic_content;
        LinearLayout photos_view;
        TextView quick_reply;
        ImageView new_reply_avatar;
        TextView new_reply_name;
        TextView new_reply_content;
        TextView new_reply_tips;
        TextView reply_content;
    }

    /**
     * Null or empty text clears the view, so no text from a recycled row remains.
     */
    private void netTextData(TextView textView, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            textView.setText(msg);
        } else {
            textView.setText("");
        }
    }

    /**
     * Sizes childView to deleteWidth wide and the view's measured height, which is 0 until the
     * view has been measured.
     */
    private void isShowHeader(View view, FrameLayout childView, boolean isShow) {
        RelativeLayout.LayoutParams pramams = new RelativeLayout.LayoutParams(deleteWidth, view.getMeasuredHeight());
        childView.setLayoutParams(pramams);
    }

    /**
     * Slides the item layout right by deleteWidth while the mark slides in from -deleteWidth to
     * its place, both linear over 500 ms. fillAfter keeps both at their end positions.
     */
    private void showTranslate(FrameLayout select_mark, View item_layout) {
        select_mark.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0, deleteWidth, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        item_layout.startAnimation(animation);

        TranslateAnimation mark_animt = new TranslateAnimation(-deleteWidth, 0, 0, 0);
        mark_animt.setInterpolator(new LinearInterpolator());
        mark_animt.setDuration(500);
        mark_animt.setFillAfter(true);
        select_mark.startAnimation(mark_animt);
        select_mark.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showTranslate over 300 ms. The mark is set GONE right after its animation starts.
     */
    private void hideTranslate(FrameLayout select_mark, View item_layout) {
        TranslateAnimation animation = new TranslateAnimation(deleteWidth, 0, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setFillAfter(true);
        item_layout.startAnimation(animation);

        TranslateAnimation mark_translate = new TranslateAnimation(0, -deleteWidth, 0, 0);
        mark_translate.setInterpolator(new LinearInterpolator());
        mark_translate.setDuration(300);
        mark_translate.setFillAfter(true);
        select_mark.startAnimation(mark_translate);
        select_mark.setVisibility(View.GONE);
    }

    /**
     * Once the view's layout pass runs, applies param and makes the view visible. The assert is
     * checked only when assertions are enabled.
     */
    private void getCatItemWidth(final View view, final RelativeLayout.LayoutParams param) {
        ViewTreeObserver vto = view.getViewTreeObserver();
        assert vto != null;
        vto.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getHeight();
                        view.getWidth();
                        view.setLayoutParams(param);
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }
}
