/*
 * Feeds an adapter view of gift articles, each cell showing a picture, a name, a price in gold and
 * an experience bonus. Cells are recycled through a Holder kept in the view's tag. The picture
 * height is fixed from the screen width given at construction, and images are fetched by the
 * shared ImageLoader. clearItems and addItems change the backing list and ask the view to redraw.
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
import com.obtelor.yaoji.domain.GiftItemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class GiftArticlesPagerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GiftItemInfo> itemInfos;
    private ImageLoader imageLoader;

    private int pictureH;

    public GiftArticlesPagerAdapter(Context context,
                                    ImageLoader imageLoader,
                                    int screenWidth) {
        this.context = context;
        itemInfos = new ArrayList<GiftItemInfo>();
        this.imageLoader = imageLoader;
        // Integer division runs first: a 1080-pixel screen gives 1080 / 5 = 216, times 4 = 864,
        // and getView then subtracts 15 for an 849-pixel picture.
        pictureH = screenWidth / 5 * 4;
    }

    @Override
    public int getCount() {
        return itemInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return itemInfos.get(i);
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
            convertView = inflater.inflate(R.layout.gift_articles_grid_item, null);
            holder = new Holder();
            holder.picture = (ImageView) convertView.findViewById(
                    R.id.gift_articles_item_picture);
            holder.name = (TextView) convertView.findViewById(
                    R.id.gift_articles_item_name);
            holder.price = (TextView) convertView.findViewById(
                    R.id.gift_articles_item_price);
            holder.expvalue = (TextView) convertView.findViewById(
                    R.id.gift_articles_item_expvalue);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        GiftItemInfo giftItemInfo = itemInfos.get(position);
        ViewGroup.LayoutParams params = holder.picture.getLayoutParams();
        params.height = pictureH - 15;
        holder.picture.setLayoutParams(params);
        // Blanking the picture before loading stops a recycled cell from showing the previous
        // gift's image while the new one loads, or when this gift has no image URL.
        holder.picture.setImageResource(R.drawable.transparent);
        if (!StringUtils.isEmpty(giftItemInfo.getImg())) {
            imageLoader.displayImage(giftItemInfo.getImg(), holder.picture);
        }
        holder.name.setText(giftItemInfo.getName());
        // Price and experience value are appended as-is next to the localized labels, so price 50
        // shows as "50" followed by the gold string.
        holder.price.setText(giftItemInfo.getPrice() + context.getString(R.string.gold));
        holder.expvalue.setText(context.getString(R.string.exp_value) + " +" + giftItemInfo.getExpvalue());
        return convertView;
    }

    public void clearItems() {
        if (itemInfos == null) {
            itemInfos = new ArrayList<GiftItemInfo>();
        }
        itemInfos.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GiftItemInfo> items) {
        // A null list is swapped for an empty one, so addItems(null) only triggers a redraw.
        if (items == null) {
            items = new ArrayList<GiftItemInfo>();
        }
        itemInfos.addAll(items);
        notifyDataSetChanged();
    }

    private class Holder {
        ImageView picture;
        TextView name;
        TextView price;
        TextView expvalue;
    }
}
