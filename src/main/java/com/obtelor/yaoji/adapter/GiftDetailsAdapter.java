/*
 * Feeds an adapter view of gift records. Each row shows a user's avatar and name, the gift
 * picture, and the gift's name, price and experience, each followed by the gift count, plus a mark
 * line and the send time. The isMe flag set at construction picks the mark text for the whole
 * list. Rows are recycled through a Holder that its constructor stores as the row tag. Avatar
 * clicks go to one shared listener, which can read the clicked record from the avatar's own tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.GiftsItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class GiftDetailsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GiftsItem> items;
    private ImageLoader imageLoader;
    private boolean isMe;
    /**
     * Optional; while unset, this adapter attaches no click listener to avatars.
     */
    private View.OnClickListener avatarListener;

    public GiftDetailsAdapter(Context context, ImageLoader imageLoader, boolean isMe) {
        this.context = context;
        items = new ArrayList<>();
        this.imageLoader = imageLoader;
        this.isMe = isMe;
    }

    /**
     * 初始化头像点击监听
     *
     * @param listener 点击监听
     */
    public void setAvatarListener(View.OnClickListener listener) {
        this.avatarListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return getItem(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gift_details_list_item, null);
            // The Holder constructor tags the new row with itself, which the else branch relies on
            // for recycled rows.
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }

        GiftsItem giftsItem = items.get(position);
        // The avatar is loaded, cropped to a circle, only for records that carry a uid.
        if (!StringUtils.isEmpty(giftsItem.getUid())) {
            imageLoader.displayImage(giftsItem.getAvatar(),
                    holder.avatar,
                    DisplayImageOptions.createCircleSimple());
        }
        // Tagging the avatar with the record lets the shared avatarListener tell which row was
        // clicked; this tag sits on the avatar view, separate from the Holder tag on the row.
        holder.avatar.setTag(giftsItem);
        if (avatarListener != null) {
            holder.avatar.setOnClickListener(avatarListener);
        }
        if (!StringUtils.isEmpty(giftsItem.getUsername())) {
            holder.name.setText(giftsItem.getUsername());
        }
        // Cleared first so a recycled row does not show the previous gift picture while loading,
        // or when this gift has no image.
        holder.giftsPicture.setImageResource(R.drawable.transparent);
        if (!StringUtils.isEmpty(giftsItem.getImg())) {
            imageLoader.displayImage(giftsItem.getImg(), holder.giftsPicture);
        }
        if (!StringUtils.isEmpty(giftsItem.getName())) {
            // For name "Rose" and num "3" this reads "礼物: Rose x 3"; with no num the suffix is
            // empty.
            holder.giftsName.setText("礼物: ".concat(giftsItem.getName().concat(total(giftsItem.getNum()))));
        }
        if (!StringUtils.isEmpty(giftsItem.getPrice())) {
            holder.giftsPrice.setText("价格: ".concat(giftsItem.getPrice()).concat(total(giftsItem.getNum())));
        }
        if (!StringUtils.isEmpty(giftsItem.getExpvalue())) {
            holder.giftsExpvalue.setText("经验: + ".concat(giftsItem.getExpvalue()).concat(total(giftsItem.getNum())));
        }
        StringUtils.initItemText(holder.mark, isMe ? "送给我的礼物" : "送给Ta的礼物");
        if (!StringUtils.isEmpty(giftsItem.getDateline())) {
            // Parsed as seconds and scaled by 1000L to milliseconds in long arithmetic; the empty
            // check above keeps empty datelines away from Integer.valueOf.
            holder.date.setText("时间 : " + TimeUtil.timeLongToStr(
                    Integer.valueOf(giftsItem.getDateline()) * 1000L));
        }

        return convertView;
    }

    /**
     * 拼接类型
     *
     * @param num 赠送数目
     * @return 拼接信息
     */
    private String total(String num) {
        // "2" gives " x 2", while null or "" gives "", so records without a count show no
        // multiplier.
        return StringUtils.isEmpty(num) ? "" : " x " + num;
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<GiftsItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GiftsItem> items) {
        // A null argument becomes an empty list, so only the redraw happens; the parameter shadows
        // the field, hence this.items below.
        if (items == null) {
            items = new ArrayList<GiftsItem>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    private class Holder {
        ImageView avatar;
        TextView name;
        ImageView giftsPicture;
        TextView giftsName;
        TextView giftsPrice;
        TextView giftsExpvalue;
        TextView date;
        TextView mark;

        public Holder(View view) {
            avatar = (ImageView) view.findViewById(R.id.gift_details_item_avatar);
            name = (TextView) view.findViewById(R.id.gift_details_item_name);
            giftsPicture = (ImageView) view.findViewById(R.id.gift_details_item_picture);
            giftsName = (TextView) view.findViewById(R.id.gift_details_item_gifts_name);
            giftsPrice = (TextView) view.findViewById(R.id.gift_details_item_gifts_price);
            giftsExpvalue = (TextView) view.findViewById(R.id.gift_details_item_gifts_expvalue);
            date = (TextView) view.findViewById(R.id.gift_details_item_gifts_date);
            mark = (TextView) view.findViewById(R.id.gift_details_item_mark);
            view.setTag(this);
        }
    }
}
