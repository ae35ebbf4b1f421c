/*
 * Lists followed users (`ConcernsListItem`) with an avatar, a name and a selection mark. Selection
 * state lives on each item's `select` flag; `selectAll` and `contrast` change it, and every change
 * ends with `notifyDataSetChanged` so the marks redraw. Avatars load with Picasso from the item's
 * URL, or from `CommonTool.userAvatar` built from the match id when that URL is empty. A
 * successful load replaces the image with a round bitmap.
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
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.StringUtils;

public class FriendsSharePostAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ConcernsListItem> items;
    
    public FriendsSharePostAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ConcernsListItem>();
    }
    
    /**
     * Appends without removing equal entries. The argument must not be null, since `addAll` throws
     * on null.
     */
    public void addItems(ArrayList<ConcernsListItem> concernsListItems) {
        if (items == null) {
            items = new ArrayList<ConcernsListItem>();
        }
        items.addAll(concernsListItems);
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the contents by clearing the list and copying in the given list's elements; the
     * passed list object itself is not kept.
     */
    public void setItems(ArrayList<ConcernsListItem> items) {
        if (items == null) {
            this.items = new ArrayList<ConcernsListItem>();
        }
        this.items.clear();
        this.items.addAll(items);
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
            convertView = inflater.inflate(R.layout.friends_share_list_item, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.friend_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.friend_name);
            holder.select = (ImageView) convertView.findViewById(R.id.friends_item_select);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        ConcernsListItem item = items.get(position);
        holder.avatar.setTag(item);
        String url;
        // An empty avatar field falls back to a URL derived from the user's match id.
        if (StringUtils.isEmpty(item.getAvatar())) {
            url = CommonTool.userAvatar(item.getMatch_id());
        } else {
            url = item.getAvatar();
        }
        // A final copy lets the Picasso callback reach this row's avatar view.
        final Holder avatarHolder = holder;
        Picasso.with(context)
        .load(url)
        .placeholder(R.drawable.default_avatar)
        .into(holder.avatar, new Callback() {
            @Override
            public void onSuccess() {
                // Only a successful load is rounded. On error the square placeholder stays.
                Bitmap bm = ((BitmapDrawable)avatarHolder.avatar.getDrawable()).getBitmap();
                Bitmap bitmap = ImageUtil.toRoundBitmap(bm);
                avatarHolder.avatar.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {}
        });
        holder.name.setText(item.getUsername());
        // `INVISIBLE` keeps the mark's space, so names stay aligned whether or not a user is
        // selected.
        holder.select.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void clear() {
        if (items == null) {
            items = new ArrayList<ConcernsListItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }
    
    /**
     * Sets the same flag on every item, so it can clear all marks as well as set them.
     */
    public void selectAll(boolean select) {
        if (items == null) {
            items = new ArrayList<ConcernsListItem>();
        }
        for (ConcernsListItem item : items) {
            item.setSelect(select);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Marks as selected each listed item that equals an entry of `selectItems`, and never unmarks
     * anything. For example, with rows A, B, C and `selectItems` [B, D], B becomes selected, D is
     * ignored, and A and C keep their current marks.
     */
    public void contrast(ArrayList<ConcernsListItem> selectItems) {
        if (items == null) {
            items = new ArrayList<ConcernsListItem>();
        }
        for (ConcernsListItem item : selectItems) {
            if (items.contains(item)) {
                items.get(items.indexOf(item)).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }
    
    private class Holder {

        ImageView avatar;
        TextView name;
        ImageView select;
    }

}
