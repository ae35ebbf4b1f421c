/*
 * Shows background pictures as adapter rows, each with a mark that is visible only when the item's
 * select flag is set. Items come in through addItems and clearItems. Each picture is loaded by
 * CommonTool.initViewPhoto at the width given to the constructor and a height of three fifths of
 * that width.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.UserBGItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SettingsUserBgSelectAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<UserBGItem> items;

    /**
     * Target width handed to initViewPhoto; the height is derived from it.
     */
    private int pictureW;

    private ImageLoader imageLoader;

    public SettingsUserBgSelectAdapter(Context context,ImageLoader imageLoader,int pictureW) {
        super();
        this.context = context;
        this.items = new ArrayList<UserBGItem>();
        this.imageLoader=imageLoader;
        this.pictureW=pictureW;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View con, ViewGroup arg2) {
        Holder holder;
        if (con == null) {
            con = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.settings_user_bg_select_item_view, null);
            holder = new Holder();
            holder.picture = (ImageView) con
                    .findViewById(R.id.sys_bg_item_picture);
            holder.mark = (ImageView) con.findViewById(R.id.sys_bg_item_mark);
            con.setTag(holder);
        } else {
            holder = (Holder) con.getTag();
        }

        UserBGItem item = items.get(position);
        // Clears any image left by a recycled row so that its old picture does not show while the
        // image loader fetches the new one.
        holder.picture.setImageResource(R.drawable.transparent);
        CommonTool.initViewPhoto(imageLoader, holder.picture,
                item.getImg(), pictureW,
                (pictureW / 5) *3);
        // Unselected items hide the mark with GONE, so it takes no layout space.
        holder.mark.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        return con;
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<UserBGItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing items; the class has no setter, so clearItems followed by addItems
     * is how the list is replaced.
     */
    public void addItems(ArrayList<UserBGItem> itemAll) {
        if (items == null) {
            items = new ArrayList<UserBGItem>();
        }
        items.addAll(itemAll);
        notifyDataSetChanged();
    }

    private class Holder {
        ImageView picture;
        ImageView mark;
    }
}
