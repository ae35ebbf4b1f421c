/*
 * Feeds a list view with post rows from ThemeDetailInfo records, using the theme_related_collect
 * layout: author block, optional photo with its count, title, smiley-rendered message, tag labels,
 * date and counters. The backing list starts empty in the constructor. clearItems and addItems
 * append to or empty it, updateItem removes a matching item, and each of these calls
 * notifyDataSetChanged so the list view rebinds. getView recycles rows through a Holder kept in
 * the view's tag and resets every field on each bind. Tapping the author area opens a user-info
 * screen unless the post is anonymous, and tapping a label opens SimilarLabelPostActivity.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class ThemeRelatedCollectAdapter extends BaseAdapter {
    private Context context;
    /**
     * Rows in display order. The only constructor creates it, so it is non-null from then on
     * unless reassigned.
     */
    private ArrayList<ThemeDetailInfo> items;
    private ImageLoader imageLoader;
    private int        photoWidth;

    public ThemeRelatedCollectAdapter(Context context, ImageLoader loader, int photoWidth) {
        this.context = context;
        this.items = new ArrayList<ThemeDetailInfo>();
        this.imageLoader = loader;
        this.photoWidth = photoWidth;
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
        // The id comes from ThemeDetailInfo's hashCode widened to long, so equal items share an
        // id.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A row is inflated only when there is no recycled view. The Holder constructor stores
        // itself in the tag that the else branch reads back.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.theme_related_collect_pager_item, null);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ThemeDetailInfo info = items.get(position);
        // The whole author area, not just the avatar, carries the current item in its tag and
        // receives the click listener. It is rebound on every call, so a recycled row opens the
        // right user.
        holder.user_view.setTag(info);
        holder.user_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final ThemeDetailInfo item = (ThemeDetailInfo) v.getTag();
                new AnimationAlpha(v);
                if (item.isAnonymous()) {
                    Toast.makeText(context, context.getString(R.string.user_anonymous_view_info), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The author id is wrapped in an IntentFragmentMethod marked user_info and
                    // sent under the "intent" key to FragmentBaseHinge.
                    Intent intentUser = new Intent(context, FragmentBaseHinge.class);
                    IntentFragmentMethod<String> intent = new IntentFragmentMethod<String>(ActivityFragmentEnum.user_info,
                            item.getAuthorid());
                    intentUser.putExtra("intent", intent);
                    context.startActivity(intentUser);
                }
            }
        });

        // Each branch sets avatar, name, badge and verify visibility, so nothing from a recycled
        // row's previous author remains.
        if (info.isAnonymous()) {
            holder.avatar.setImageResource(R.drawable.default_avatar);
            holder.name.setText(R.string.anonymous);
            holder.rank_nickname.setVisibility(View.GONE);
            holder.verify.setVisibility(View.GONE);
        } else {
            CommonTool.initCircleImageView(imageLoader, holder.avatar, info.getAuthor_avatar(), info.getAuthorid());
            holder.verify.setVisibility(info.isAuthor_verify() ? View.VISIBLE : View.GONE);
            holder.name.setText(info.getAuthor_name());
            holder.rank_nickname.setVisibility(View.VISIBLE);
            initNickname(holder.rank_nickname, info.isSex(), info.getAuthor_level(), info.getAuthor_level_name());
        }

        // With a photo, the message is cut to 4 lines; without, 7. When isStatus is true, the URL
        // from NetAccess.getBlurImageUrl50 replaces the raw photo URL.
        if (!StringUtils.isEmpty(info.getPhoto())) {
            String url = info.isStatus() ? NetAccess.getBlurImageUrl50(info.getPhoto()) : info.getPhoto();
            CommonTool.initViewPhoto(imageLoader, holder.picture_view, url);
            holder.picture_count.setText(String.valueOf(info.getPhoto_count()));
            holder.picture_view.setVisibility(View.VISIBLE);
            holder.picture_count.setVisibility(View.VISIBLE);
            holder.msg.setMaxLines(4);
        } else {
            holder.picture_view.setVisibility(View.GONE);
            holder.picture_count.setVisibility(View.GONE);
            holder.msg.setMaxLines(7);
        }

        if (StringUtils.isEmpty(info.getSubject())) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(SmileUtils.getSmiledText(context, info.getSubject()));
            holder.title.setVisibility(View.VISIBLE);
        }

        holder.msg.setText(SmileUtils.getSmiledText(context, info.getMessage()));
        // Labels appear only when the tag list is non-null and non-empty; otherwise the strip is
        // hidden.
        if (info.getTags() != null && !info.getTags().isEmpty()) {
            holder.itemLabelView.setVisibility(View.VISIBLE);
            initLabelView(holder.label_layout, info.getTags());
        } else {
            holder.itemLabelView.setVisibility(View.GONE);
        }

        // Multiplying by the long literal 1000l avoids int overflow. For example, 1500000000
        // becomes 1500000000000 before TimeUtil.formatTime formats it.
        holder.date.setText(TimeUtil.formatTime(Integer.valueOf(info.getDateline()) * 1000l));
        holder.browse_count.setText(String.valueOf(info.getView_count()));
        holder.praise_count.setText(String.valueOf(info.getPraise_count()));
        holder.comment_count.setText(String.valueOf(info.getReply_count()));

        return convertView;
    }

    /**
     * Holds each child view found once per inflated row. The constructor registers the Holder as
     * the row's tag.
     */
    private class Holder {
        LinearLayout   user_view;
        CircleImageView      avatar;
        ImageView      verify;
        TextView       title;
        TextView       name;
        TextView       rank_nickname;
        ImageView      picture_view;
        TextView       picture_count;
        TextView       msg;
        LinearLayout   itemLabelView;
        LinearLayout   label_layout;
        TextView       date;
        TextView       browse_count;
        TextView       praise_count;
        TextView       comment_count;

        public Holder(View view) {
            this.user_view = (LinearLayout) view.findViewById(R.id.theme_related_collect_pager_item_user_view);
            this.avatar = (CircleImageView) view.findViewById(R.id.theme_related_collect_pager_item_avatar);
            this.verify = (ImageView) view.findViewById(R.id.theme_related_collect_pager_item_verify);
            this.title = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_title);
            this.name = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_name);
            this.rank_nickname = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_rank_nickname);
            this.picture_view = (ImageView) view.findViewById(R.id.theme_related_collect_pager_item_picture_view);
            this.picture_count = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_picture_count);
            this.msg = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_msg);
            this.itemLabelView = (LinearLayout) view.findViewById(R.id.theme_related_collect_pager_item_label_view);
            this.label_layout = (LinearLayout) view.findViewById(R.id.theme_related_collect_pager_item_label_layout);
            this.date = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_date);
            this.browse_count = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_browse_count);
            this.praise_count = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_praise_count);
            this.comment_count = (TextView) view.findViewById(R.id.theme_related_collect_pager_item_comment_count);
            view.setTag(this);
        }
    }

    /**
     * Clears the previous binding's labels before adding new ones, so a recycled row shows only
     * the current post's tags.
     */
    private void initLabelView(LinearLayout label_layout, ArrayList<PostLabel> tags) {
        label_layout.removeAllViews();
        for (PostLabel label : tags) {
            label_layout.addView(initLabelItem(label));
        }
    }

    /**
     * Creates one clickable label. Its listener captures the PostLabel and passes it under the
     * "label" extra to SimilarLabelPostActivity.
     */
    private View initLabelItem(final PostLabel label) {
        final TextView view = new TextView(context);
        view.setTag(label);
        // Padding is in pixels, and setTextSize(13) uses scaled pixels (sp).
        view.setPadding(10, 0, 10, 0);
        view.setTextColor(context.getResources().getColor(R.color.gray2));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.setText(label.getTname());
        view.setTextSize(13);
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SimilarLabelPostActivity.class);
                intent.putExtra("label", label);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Only MALE and WOMAN set the badge colours. Other values keep what the view had, and a null
     * sex throws at the switch. Unlike the text with a space after "LV", level 5 and name "Star"
     * give "LV5 Star".
     */
    private void initNickname(TextView rank_nickname, UserSex sex, int level, String name) {
        switch (sex) {
            case MALE:
                rank_nickname.setBackgroundResource(R.drawable.rank_nickname_background_male);
                rank_nickname.setTextColor(context.getResources().getColor(R.color.yj_blue3));
                break;
            case WOMAN:
                rank_nickname.setBackgroundResource(R.drawable.rank_nickname_background_female);
                rank_nickname.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
                break;
            default:
                break;
        }
        rank_nickname.setText(("LV" + level + " ") + name);
    }

    private boolean show(HomeForumItemInfo info) {
        // The logged-in user's own posts are always shown. Otherwise a post is shown if isDecrypt
        // is true, or else if its status is not "1". For another author with isDecrypt false and
        // status "1" the result is false; with status "0" it is true.
        String uid = UserUtils.loginUserId();
        boolean show = uid.equals(info.getAuthorid());
        if (!show) {
            show = info.isDecrypt() ? info.isDecrypt() : !"1".equals(info.getStatus());
        }
        return show;
    }

    /*-------------------------------------------
     -------------------------------------------
     -------------    数据更新方法    -------------
     -------------------------------------------
     -------------------------------------------*/

    /* 清空数据 */
    public void clearItems() {
        // If the list is null it is created first; then it is emptied and the view redraws with no
        // rows.
        if (items == null) {
            items = new ArrayList<ThemeDetailInfo>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /* 添加数据 */
    public void addItems(ArrayList<ThemeDetailInfo> items) {
        // The parameter shadows the field. This null check replaces only the parameter, so a null
        // argument appends nothing, while the append itself targets this.items.
        if (items == null) {
            items = new ArrayList<ThemeDetailInfo>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /* 移除该条数据 */
    public void updateItem(ThemeDetailInfo item) {
        // ArrayList.remove(Object) uses equals and removes only the first match; if no element
        // matches, the list is unchanged, but the view is still notified.
        if (items == null) {
            items = new ArrayList<ThemeDetailInfo>();
        }
        if (this.items.contains(item)) {
            this.items.remove(item);
        }
        notifyDataSetChanged();
    }
}
