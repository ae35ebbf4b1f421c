/*
 * Shows a list of received gifts, one row per GiftsItem, with the sender's avatar and name, the
 * gift picture, name, price, experience value and time. Callers fill the list through addItems and
 * clearItems, and both of them tell the list to redraw. getView reuses inflated rows through a
 * Holder stored as the row's tag. The row's item is stored on the avatar view so that the listener
 * given to setAvatarListener can read it back on click. Because that listener is attached only
 * when a row is inflated, it must be set before rows are first created.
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

/**
 * 礼物列表Adapter
 */

public class YouGiftsAdapter extends BaseAdapter {

    private Context context;

    private View.OnClickListener avatarListener;

    private ImageLoader imageLoader;

    /**
     * Starts empty and grows only through addItems; getCount, getItem and getView all read it by
     * position.
     */
    private ArrayList<GiftsItem> items;

    public YouGiftsAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.items = new ArrayList<GiftsItem>();
        this.imageLoader = imageLoader;
    }

    public void setAvatarListener(View.OnClickListener l) {
        avatarListener = l;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hash code, not its position.
        return this.getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // child views are looked up once and cached in a Holder; later calls only fetch the Holder
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.you_gifts_list_item, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.you_gifts_item_avatar);
            holder.name = (TextView) convertView
                    .findViewById(R.id.you_gifts_item_name);
            holder.giftsPicture = (ImageView) convertView
                    .findViewById(R.id.you_gifts_item_picture);
            holder.giftsName = (TextView) convertView
                    .findViewById(R.id.you_gifts_item_gifts_name);
            holder.giftsPrice = (TextView) convertView
                    .findViewById(R.id.you_gifts_item_gifts_price);
            holder.giftsExpvalue = (TextView) convertView
                    .findViewById(R.id.you_gifts_item_gifts_expvalue);
            holder.date = (TextView) convertView
                    .findViewById(R.id.you_gifts_item_gifts_date);
            // Attached only at inflation, so rows inflated before setAvatarListener is called get
            // no avatar listener.
            if (avatarListener != null) {
                holder.avatar.setOnClickListener(avatarListener);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GiftsItem item = items.get(position);
        // With a uid the avatar is loaded as a circle. Without one, any pending load for this
        // reused view is cancelled first, so an older download cannot replace the default picture.
        if (!StringUtils.isEmpty(item.getUid())) {
            imageLoader.displayImage(item.getAvatar(), holder.avatar, DisplayImageOptions.createCircleSimple());
        } else {
            imageLoader.cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        // Lets the avatar click listener get this row's GiftsItem back from the clicked view.
        holder.avatar.setTag(item);
        // Clears the picture left from a reused row before the new image, if there is one, is
        // loaded.
        holder.giftsPicture.setImageResource(R.drawable.transparent);
        if (!StringUtils.isEmpty(item.getUsername())) {
            holder.name.setText(item.getUsername());
        } else {
            holder.name.setText("");
        }
        if (!StringUtils.isEmpty(item.getImg())) {
            imageLoader.displayImage(item.getImg(), holder.giftsPicture);
        }
        if (!StringUtils.isEmpty(item.getName())) {
            // With name "Rose" and num "3" this reads "礼物: Rose x 3"; with no num the suffix is
            // empty.
            holder.giftsName.setText("礼物: ".concat(item.getName().concat(total(item.getNum()))));
        }
        if (!StringUtils.isEmpty(item.getPrice())) {
            holder.giftsPrice.setText("价格: ".concat(item.getPrice()).concat(total(item.getNum())));
        } else {
            holder.giftsPrice.setText("");
        }
        if (!StringUtils.isEmpty(item.getExpvalue())) {
            holder.giftsExpvalue.setText("经验: + ".concat(item.getExpvalue()).concat(total(item.getNum())));
        } else {
            holder.giftsExpvalue.setText("");
        }
        if (!StringUtils.isEmpty(item.getDateline())) {
            // dateline holds seconds, and multiplying by 1000L turns it into milliseconds as a
            // long: 1500000000 becomes 1500000000000 with no int overflow. A non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            holder.date.setText("时间 : " + TimeUtil.timeLongToStr(1000L * Integer.valueOf(item.getDateline())));
        } else {
            holder.date.setText("");
        }
        return convertView;
    }

    private String total(String num) {
        // Returns " x " followed by the count, or an empty string when num is null or empty, so
        // labels with no count get no suffix.
        return StringUtils.isEmpty(num) ? "" : " x ".concat(num);
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<GiftsItem>();
        }
        items.clear();
        this.notifyDataSetChanged();
    }

    /**
     * A null argument is replaced by an empty list, so addAll adds nothing; new items are always
     * appended after the current ones.
     */
    public void addItems(ArrayList<GiftsItem> items) {
        if (items == null) {
            items = new ArrayList<GiftsItem>();
        }
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    private class Holder {
        /**
         * 头像
         */
        ImageView avatar;
        /**
         * 用户名
         */
        TextView name;
        /**
         * 礼物图片
         */
        ImageView giftsPicture;
        /**
         * 礼物名称
         */
        TextView giftsName;
        /**
         * 礼物价格
         */
        TextView giftsPrice;
        /**
         * 礼物经验
         */
        TextView giftsExpvalue;
        /**
         * 时间
         */
        TextView date;
    }
}
