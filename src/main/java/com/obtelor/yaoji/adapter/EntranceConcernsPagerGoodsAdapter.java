/*
 * Backs a goods list by holding an internal list that clearItems, addItems and updateItem change,
 * each of them calling notifyDataSetChanged. getView fills one row per item through a cached
 * Holder. Click handling for the avatar and the bus button comes from outside through the setters.
 * The item itself is set as the clicked view's tag, so one shared listener can tell which row was
 * tapped. The padding flag picks one of two row layouts. Private helpers build clickable label
 * chips that open SimilarLabelPostActivity, and style a level badge by sex.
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

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ConcernsGoodsItem;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 好物适配器
 */
public class EntranceConcernsPagerGoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every inflate: true picks the padded row layout, false picks the plain one.
     */
    private boolean padding;
    private ArrayList<ConcernsGoodsItem> items;
    private ImageLoader imageLoader;
    /**
     * Shared avatar listener; while null, getView neither tags the avatar with its item nor
     * attaches a listener.
     */
    private View.OnClickListener userOnClick;
    private View.OnClickListener busListener;
    /**
     * Pixel width of the row picture; getView derives the height as three quarters of it.
     */
    private int photoWidth;

    public EntranceConcernsPagerGoodsAdapter(Context context, boolean padding, ImageLoader imageLoader, int pictureW) {
        this.context = context;
        this.padding = padding;
        items = new ArrayList<>();
        this.imageLoader = imageLoader;
        photoWidth = pictureW;
    }

    public void setUserOnClick(View.OnClickListener userOnClick) {
        this.userOnClick = userOnClick;
    }

    public void setBusListener(View.OnClickListener busListener) {
        this.busListener = busListener;
    }

    /**
     * The null guard lets the list be rebuilt if it was ever dropped; the adapter refreshes even
     * when the list was already empty.
     */
    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replacing; data must not be null, since ArrayList.addAll throws
     * NullPointerException on null.
     */
    public void addItems(ArrayList<ConcernsGoodsItem> data) {
        if (items == null) {
            items = new ArrayList<>();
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
        // The id is the item's hashCode rather than its position.
        return getItem(position).hashCode();
    }

    /**
     * Caches the row's child views once per inflated row and stores itself as the row tag, so
     * recycled rows skip findViewById.
     */
    private class Holder {
        LinearLayout user_view;
        CircleImageView avatar;
        ImageView verify;
        TextView name;
        TextView busButton;
        ImageView picture_view;
        TextView title;
        TextView content;

        public Holder(View view) {
            user_view = (LinearLayout) view.findViewById(R.id.entrance_concerns_pager_goods_user_view);
            avatar = (CircleImageView) view.findViewById(R.id.entrance_concerns_pager_goods_avatar);
            verify = (ImageView) view.findViewById(R.id.entrance_concerns_pager_goods_verify);
            name = (TextView) view.findViewById(R.id.entrance_concerns_pager_goods_name);
            busButton = (TextView) view.findViewById(R.id.entrance_concerns_pager_goods_bus);
            picture_view = (ImageView) view.findViewById(R.id.entrance_concerns_pager_goods_picture_view);
            title = (TextView) view.findViewById(R.id.entrance_concerns_pager_goods_title);
            content = (TextView) view.findViewById(R.id.entrance_concerns_pager_goods_content);
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // A null view means the list has no row to recycle, so a new one is inflated and given a
        // fresh Holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(padding ? R.layout.entrance_concerns_pager_goods_item_padding : R.layout
                    .entrance_concerns_pager_goods_item, null);
            holder = new Holder(view);
        } else {
            // A recycled row already carries the Holder its constructor attached as the tag.
            holder = (Holder) view.getTag();
        }
        ConcernsGoodsItem item = items.get(position);

        if (userOnClick != null) {
            // Tagging the avatar with the item lets the single shared listener find the seller of
            // the tapped row.
            holder.avatar.setTag(item);
            holder.avatar.setOnClickListener(userOnClick);
        }
        CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getSeller_avatar(), item.getSellerid());
        holder.verify.setVisibility(item.isSeller_verify() ? View.VISIBLE : View.GONE);
        holder.name.setText(item.getSellername());
        if (busListener != null) {
            holder.busButton.setTag(item);
            holder.busButton.setOnClickListener(busListener);
        }
        // Only MALE shows and only WOMAN hides the bus button; any other value keeps whatever
        // visibility the row had, which matters for recycled rows.
        switch (UserUtils.isGander()) {
            case MALE:
                holder.busButton.setVisibility(View.VISIBLE);
                break;
            case WOMAN:
                holder.busButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }


        // The height uses integer division after multiplying, so a width of 401 gives 1203 / 4 =
        // 300.
        CommonTool.initViewPhoto(imageLoader, holder.picture_view, item.getPhoto(), photoWidth, photoWidth *
                3 / 4);
        holder.title.setText(String.valueOf(item.getSubject()));
        holder.content.setText(item.getContent_text());
        return view;
    }

    /**
     * Empties the container first so repeated calls do not stack chips, then adds one chip per
     * label; tags must not be null.
     */
    private void initLabelView(LinearLayout linearLayout, ArrayList<PostLabel> tags) {
        linearLayout.removeAllViews();
        for (final PostLabel label : tags) {
            linearLayout.addView(initLabelItem(label));
        }
    }

    /**
     * Builds one label chip that carries its label as the tag and, when tapped, starts
     * SimilarLabelPostActivity with the label under the "label" extra.
     */
    private View initLabelItem(final PostLabel label) {
        TextView textView = new TextView(context);
        textView.setTag(label);
        // setPadding works in pixels, so this is 10 px on each side.
        textView.setPadding(10, 0, 10, 0);
        textView.setTextColor(context.getResources().getColor(R.color.gray2));
        // WRAP_CONTENT width with MATCH_PARENT height lets chips sit side by side at the
        // container's full height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams
                        .MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setText(" " + label.getTname() + " ");
        // setTextSize(float) takes scaled pixels, so this is 13sp.
        textView.setTextSize(13f);
        textView.setClickable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SimilarLabelPostActivity.class);
                intent.putExtra("label", label);
                context.startActivity(intent);
            }
        });
        return textView;
    }

    /**
     * MALE and WOMAN each get their own background and text colour; any other value leaves the
     * view's current styling. The text always reads like "LV 3 " followed by level_name.
     */
    private void initNickname(TextView view, UserSex sex, int level, String level_name) {
        switch (sex) {
            case MALE:
                view.setBackgroundResource(R.drawable.rank_nickname_background_male);
                view.setTextColor(context.getResources().getColor(R.color.yj_blue3));
                break;
            case WOMAN:
                view.setBackgroundResource(R.drawable.rank_nickname_background_female);
                view.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
                break;
            default:
                break;
        }
        view.setText("LV " + level + " " + level_name);
    }

    /**
     * Removes the entry equal to goodsItem, if there is one, and refreshes either way.
     */
    public void updateItem(ConcernsGoodsItem goodsItem) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // contains and remove both match by equals, not by reference.
        if (items.contains(goodsItem)) {
            items.remove(goodsItem);
        }
        notifyDataSetChanged();
    }
}
