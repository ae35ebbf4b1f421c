/*
 * Feeds ranking rows to a list view for one pairing of group category and ranking category, both
 * fixed in the constructor. Data arrives through clearItems, addItems and itemAdd. getView binds
 * each item's avatar, name and total count, and labels the row with the category's monthly or
 * total text depending on the group category. Clicks go to the listener set by setItemlistener,
 * which finds the row's RankingItem in the item view's tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.RankingCategory;
import com.obtelor.yaoji.domain.Enum.RankingGroupCategory;
import com.obtelor.yaoji.domain.RankingItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class RankingFragmentPagerItemAdapter extends BaseAdapter {

    private ArrayList<RankingItem> items;

    private Context context;

    private ImageLoader imageLoader;

    private RankingGroupCategory groupCat;

    private RankingCategory category;

    /**
     * Optional; while it is null, rows get no click listener.
     */
    private View.OnClickListener itemlistener;

    public void setItemlistener(View.OnClickListener itemlistener) {
        this.itemlistener = itemlistener;
    }

    public RankingFragmentPagerItemAdapter(Context context,
            RankingGroupCategory groupCat, RankingCategory category,
            ImageLoader loader) {
        super();
        this.context = context;
        this.groupCat = groupCat;
        this.category = category;
        this.items = new ArrayList<RankingItem>();
        this.imageLoader = loader;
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
                    R.layout.ranking_fragment_pager_item, null);
            holder = new Holder(con);
        } else {
            holder = (Holder) con.getTag();
        }
        RankingItem item = items.get(position);
        // The item is stored on the clickable row so that the shared listener can tell which entry
        // was tapped.
        holder.item_view.setTag(item);
        // The listener is attached on every bind, so one set after rows already exist still
        // reaches them on their next redraw.
        if (itemlistener != null)
            holder.item_view.setOnClickListener(itemlistener);
        // The displayed rank is the position plus four: the first row shows 4 and the tenth shows
        // 13.
        holder.number.setText(String.valueOf(position + 4));

        CommonTool.initCircleImageView(imageLoader, holder.avatar,
                item.getAvatar(), item.getUid());
        holder.name.setText(item.getUsername());
        switch (groupCat) {
        case monthly:
            holder.cat.setText(category.getMonthly());
            break;
        case total:
            // A null or empty total label is shown as blank text.
            if (StringUtils.isEmpty(category.getTotal())) {
                holder.cat.setText("");
            } else {
                holder.cat.setText(category.getTotal());
            }
            break;
        }
        // A null or empty total count is shown as "0".
        holder.count
                .setText(StringUtils.isEmpty(item.getTotal()) ? "0" : item
                        .getTotal());

        return con;
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<RankingItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<RankingItem> addItems) {
        if (items == null) {
            items = new ArrayList<RankingItem>();
        }
        items.addAll(addItems);
        notifyDataSetChanged();
    }

    /**
     * Appends one item without calling notifyDataSetChanged, so the list view only picks it up
     * after the caller or a later add or clear notifies it.
     */
    public void itemAdd(RankingItem item) {
        if (items == null) {
            items = new ArrayList<RankingItem>();
        }
        items.add(item);
    }

    private class Holder {
        LinearLayout item_view;
        TextView number;
        CircleImageView avatar;
        TextView name;
        TextView cat;
        TextView count;

        /**
         * Looks up every child view once and stores this holder as the row's tag, which getView
         * reads back when the row is recycled.
         */
        public Holder(View v) {
            item_view = (LinearLayout) v.findViewById(R.id.item_view);
            number = (TextView) v
                    .findViewById(R.id.ranking_fragment_pager_item_number);
            avatar = (CircleImageView) v
                    .findViewById(R.id.ranking_fragment_pager_item_avatar);
            name = (TextView) v
                    .findViewById(R.id.ranking_fragment_pager_item_name);
            cat = (TextView) v
                    .findViewById(R.id.ranking_fragment_pager_item_cat);
            count = (TextView) v
                    .findViewById(R.id.ranking_fragment_pager_item_count);
            v.setTag(this);
        }

    }
}
