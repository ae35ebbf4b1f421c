/*
 * Backs a feed of topic posts (`ThemeDetailInfo`), filled through `clearItems` and `addItems`.
 * Each row shows the author, an optional picture with its photo count, the message with emoticons,
 * its time, and view, praise and reply counts. Tapping the author opens the user info screen
 * through `FragmentBaseHinge`, or shows a toast for anonymous posts. Every visual property is set
 * on each bind, in both branches of every condition, so a recycled row never keeps the previous
 * post's state. Rows can be built only after the three-argument constructor has supplied the
 * context and the image loader.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class EntranceFoundTopicListAdapter extends BaseAdapter {

    private ArrayList<ThemeDetailInfo> items;
    private Context context;
    
    private ImageLoader imageLoader;
    /**
     * The target width handed to `createScaleWidthSimple` for every post picture.
     */
    private int photoWidth;
    
    public EntranceFoundTopicListAdapter(Context context, 
            ImageLoader imageLoader,
            int width) {
        this.context = context;
        items = new ArrayList<ThemeDetailInfo>();
        this.imageLoader = imageLoader;
        this.photoWidth = width;
    }
    
    /**
     * Sets no fields. `addItems` and `clearItems` create the list on demand, but `context` and
     * `imageLoader` stay null.
     */
    public EntranceFoundTopicListAdapter() {}
    
    public void clearItems() {
        if (items == null) {
            items = new ArrayList<ThemeDetailInfo>();
        }
        items.clear();
        notifyDataSetChanged();
    }
    
    public void addItems(ArrayList<ThemeDetailInfo> data) {
        if (items == null) {
            items = new ArrayList<ThemeDetailInfo>();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.entrance_found_topic_list_item, null);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // init data
        ThemeDetailInfo item = items.get(position);
        
        // user
        holder.user_view.setTag(item);
        // A new listener is attached on each bind. It reads the post from the view's tag instead
        // of capturing `item`, so a recycled row always acts on the post it currently shows.
        holder.user_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ThemeDetailInfo dynamic = (ThemeDetailInfo) v.getTag();
                // Constructed only for its effect on the tapped view; the instance is not kept.
                new AnimationAlpha(v);
                if (dynamic.isAnonymous()) {
                    Toast.makeText(context,
                            context.getString(R.string.user_anonymous_view_info),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intentUser = new Intent(context, FragmentBaseHinge.class);
                    // The target fragment (`user_info`) and the author id travel together in one
                    // object under the extra key "intent".
                    IntentFragmentMethod method = new IntentFragmentMethod<>(
                            ActivityFragmentEnum.user_info, dynamic.getAuthorid());
                    intentUser.putExtra("intent", method);
                    context.startActivity(intentUser);
                }
            }
        });
        // Anonymous posts get the default avatar and the anonymous label, and the rank and verify
        // views are hidden. Because both branches set all four views, a reused row cannot show a
        // previous author's badge.
        if (item.isAnonymous()) {
            holder.avatar.setImageResource(R.drawable.default_avatar);
            holder.name.setText(R.string.anonymous);
            holder.rank_nickname.setVisibility(View.GONE);
            holder.verify.setVisibility(View.GONE);
        } else {
            CommonTool.initCircleImageView(imageLoader, 
                    holder.avatar, 
                    item.getAuthor_avatar(),
                    item.getAuthorid());
            holder.verify
            .setVisibility(item.isAuthor_verify() ? View.VISIBLE : View.GONE);
            holder.name.setText(item.getAuthor_name());
            holder.rank_nickname.setVisibility(View.VISIBLE);
            // Styles the rank label by sex and writes the level text. See `initNickname`.
            initNickname(holder.rank_nickname, item.isSex(), item.getAuthor_level(),
                    item.getAuthor_level_name());
        }
        
        // Posts with a picture show it with its count and cap the message at 4 lines. Posts
        // without one give the message up to 7 lines and hide both picture views.
        if (!StringUtils.isEmpty(item.getPhoto())) {
            holder.picture_view.setVisibility(View.VISIBLE);
            holder.picture_count.setVisibility(View.VISIBLE);
            imageLoader.displayImage(item.getPhoto(), holder.picture_view, 
                    DisplayImageOptions.createScaleWidthSimple(photoWidth));
            holder.picture_count.setText(String.valueOf(item.getPhoto_count()));
            holder.msg.setMaxLines(4);
        } else {
            holder.msg.setMaxLines(7);
            holder.picture_view.setVisibility(View.GONE);
            holder.picture_count.setVisibility(View.GONE);
        }
        holder.msg.setText(SmileUtils.getSmiledText(context, item.getMessage()));
        
        // `dateline` holds seconds as a string, which is parsed and scaled to milliseconds. The
        // `1000L` makes the product a long: 1700000000 seconds become 1700000000000 ms, which
        // would overflow an int. A non-numeric `dateline` makes `Integer.valueOf` throw
        // `NumberFormatException`.
        holder.date.setText(TimeUtil.formatTime(
                1000L * Integer.valueOf(item.getDateline())));
        holder.browse_count.setText(String.valueOf(item.getView_count()));
        holder.praise_count.setText(String.valueOf(item.getPraise_count()));
        holder.comment_count.setText(String.valueOf(item.getReply_count()));
        return convertView;
    }

    /**
     * Replaces the layout's children with one clickable text view per label, in list order.
     * `removeAllViews` first keeps a reused layout from accumulating labels from earlier binds.
     */
    private void initLabelView(LinearLayout linearLayout, ArrayList<PostLabel> tags) {
        linearLayout.removeAllViews();
        for (PostLabel label : tags) {
            linearLayout.addView(initLabelItem(label));
        }
    }

    /**
     * `label` is `final` so the click listener can capture it. Padding is 10 px on the left and
     * right, and `setTextSize(float)` is in sp, so 13.0f scales with the user's font setting. A
     * tap opens `SimilarLabelPostActivity` with the label under the extra key "label".
     */
    private View initLabelItem(final PostLabel label) {
        TextView textView = new TextView(context);
        textView.setTag(label);
        textView.setPadding(10, 0, 10, 0);
        textView.setTextColor(context.getResources().getColor(R.color.gray2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(label.getTname());
        textView.setTextSize(13.0f);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimilarLabelPostActivity.class);
                intent.putExtra("label", label);
                context.startActivity(intent);
            }
        });
        return textView;
    }
    
    /**
     * `WOMAN` and `MALE` set their own background and text color, while any other value leaves
     * whatever styling the view already had. The text is always "LV <level> <name>", for example
     * level 3 and name "Star" give "LV 3 Star". `sex` must not be null, because a switch on a null
     * enum throws `NullPointerException`.
     */
    private void initNickname(TextView view, UserSex sex, int level, String level_name) {
        switch (sex) {
        case WOMAN:
            view.setBackgroundResource(R.drawable.rank_nickname_background_female);
            view.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
            break;
        case MALE:
            view.setBackgroundResource(R.drawable.rank_nickname_background_male);
            view.setTextColor(context.getResources().getColor(R.color.yj_blue3));
            break;
        default:
            break;
        }
        view.setText(new StringBuilder()
            .append("LV").append(" ")
            .append(level).append(" ")
            .append(level_name).toString());
    }

    /**
     * Finds every child view once per inflated row and keeps itself in the row's tag, so later
     * binds skip `findViewById`.
     */
    private class Holder {

        LinearLayout user_view;
        CircleImageView avatar;
        ImageView verify;
        TextView name;
        TextView rank_nickname;

        FrameLayout pictureLayout;
        ImageView picture_view;
        TextView picture_count;

        TextView msg;

        LinearLayout label_layout;
        TextView date;

        TextView browse_count;
        TextView praise_count;
        TextView comment_count;

        public Holder(View view) {
            user_view = (LinearLayout) view
                    .findViewById(R.id.entrance_concerns_pager_dynamic_user_view);
            avatar = (CircleImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_avatar);
            verify = (ImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_verify);
            name = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_name);
            rank_nickname = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_rank_nickname);

            pictureLayout = (FrameLayout) view.findViewById(R.id.entrance_concerns_pager_dynamic_picture_layout);
            picture_view = (ImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_picture_view);
            picture_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_picture_count);

            msg = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_msg);

            label_layout = (LinearLayout) view.findViewById(R.id.entrance_concerns_pager_dynamic_label_layout);

            date = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_date);

            browse_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_browse_count);
            praise_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_praise_count);
            comment_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_comment_count);

            /**
             * Save a reference to the holder in convert view tag
             */
            view.setTag(this);
        }

    }

}
