/*
 * Builds a ranking list of a fixed 15 rows. Every row gets the same author name, title, message
 * and avatar, and `position` supplies the rank number, the level and a praise count. The avatar is
 * requested through both `ImageLoader` and Picasso into the same view, and Picasso's callback
 * replaces whatever it shows with a round bitmap. `clearItems` and `addItems` manage `items`,
 * which starts null until one of them runs.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.mivador.core.util.ImageUtil;

public class EntranceFoundTopicListRankingAdapter extends BaseAdapter {

    private ArrayList<ThemeDetailInfo> items;
    private Context context;
    
    /**
     * Set only by the two-argument constructor. `getView` calls `displayImage` on it through
     * `initAuthorAvatar`, so rows need that constructor.
     */
    private ImageLoader imageLoader;
    
    public EntranceFoundTopicListRankingAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }
    
    public EntranceFoundTopicListRankingAdapter(Context context) {
        this.context = context;
    }
    
    public EntranceFoundTopicListRankingAdapter() {}
    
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
        // The row count stays at 15 whatever `items` holds.
        return 15;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.entrance_found_topic_list_ranking, null);
            // Unlike the other adapters, the child views are looked up here and the filled
            // `Holder` is stored in the tag for reuse.
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.ranking_avatar);
            holder.verify = (ImageView) convertView.findViewById(R.id.ranking_verify);
            holder.name = (TextView) convertView.findViewById(R.id.ranking_name);
            holder.rank_nickname = (TextView) convertView.findViewById(R.id.ranking_nickname);
            holder.content = (TextView) convertView.findViewById(R.id.ranking_content);
            holder.praise_count = (TextView) convertView.findViewById(R.id.ranking_praise_count);
            holder.sort = (TextView) convertView.findViewById(R.id.ranking_sort);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // The second argument is null; `initAuthorAvatar` does not read it.
        initAuthorAvatar(holder.avatar, null);
        holder.verify.setVisibility(View.VISIBLE);
        holder.name.setText("牛皮子");
        // The row position doubles as the level. Row 2, for example, reads "LV 2 " followed by the
        // fixed title.
        initNickname(holder.rank_nickname, UserSex.MALE, position, "称号");
        holder.content.setText(SmileUtils.getSmiledText(context, "lfdkgvdfvdmv'd不得了发布大发了；vkd'fvk'dllmv'sdmv的；开放的动车dcs上传"));
        // The praise count is the position plus 99, so row 0 shows 99 and row 14 shows 113.
        holder.praise_count.setText(String.valueOf(position + 99));
        holder.sort.setText(String.valueOf(position));
        
        return convertView;
    }

    /**
     * Picasso shows `default_avatar` while loading. Both callbacks take the view's current
     * drawable as a `BitmapDrawable`, round it with `ImageUtil.toRoundBitmap`, and set the result.
     */
    private void initAuthorAvatar(final ImageView view, ThemeDetailInfo dynamic) {
        String url = "http://img.taopic.com/uploads/allimg/130501/240451-" +
                "13050106450911.jpg";
        imageLoader.displayImage(url, view, DisplayImageOptions.createCircleSimple());
        Picasso.with(context)
        .load(url)
        .placeholder(R.drawable.default_avatar)
        .into(view, new Callback() {
            @Override
            public void onSuccess() {
                Bitmap bm = ((BitmapDrawable)view.getDrawable()).getBitmap();
                Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
                view.setImageBitmap(bitmap);
                // Only this view is redrawn; the list is not rebound.
                view.invalidate();
            }

            @Override
            public void onError() {
                // Rounds whatever the view shows when loading fails.
                Bitmap bm = ((BitmapDrawable)view.getDrawable()).getBitmap();
                Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
                view.setImageBitmap(bitmap);
                view.invalidate();
            }
        });
    }
    
    /**
     * Same styling as in the feed adapter: `WOMAN` and `MALE` pick background and text color, and
     * the text reads "LV <level> <name>".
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
     * Filled field by field in `getView` and kept in the row's tag.
     */
    private class Holder {

        ImageView avatar;
        ImageView verify;
        TextView name;
        TextView rank_nickname;
        TextView content;
        TextView praise_count;
        TextView sort;
    }

}
