/*
 * Backs a list of followed labels, each row showing an icon, name, photo count, view count and an
 * unread marker. addItems hands each incoming item to DbDao. It also marks an item read when an
 * older copy in oldData has at least as many posts, so the marker appears only for labels whose
 * post count grew. updateItem and updateRead change read flags in place and refresh. The null
 * guards in the mutators cover the no-argument constructor, which creates no list.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.RoundedImageView;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.ConcernsLabelItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 关注 之 标签页
 */
public class EntranceConcernsPagerLabelAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ConcernsLabelItem> items;
    private ImageLoader imageLoader;

    public EntranceConcernsPagerLabelAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        items = new ArrayList<>();
    }

    public EntranceConcernsPagerLabelAdapter() {

    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends every netData item, in order, without clearing. Items absent from oldData keep the
     * read flag they arrived with. Example: an old post_count of 5 and a new one of 7 gives read
     * false, so the marker shows; a new count of 5 gives read true.
     */
    public void addItems(ArrayList<ConcernsLabelItem> netData, ArrayList<ConcernsLabelItem> oldData) {
        if (items == null) {
            items = new ArrayList<>();
        }
        for (ConcernsLabelItem netItem : netData) {
            DbDao.getInstance().save(netItem);
            // Matching uses equals, so oldData must be a separate list of copies whose equals
            // lines up with netData's; indexOf returns the first equal entry.
            if (oldData != null && !oldData.isEmpty() && oldData.contains(netItem)) {
                ConcernsLabelItem oldItem = oldData.get(oldData.indexOf(netItem));
                netItem.setRead(netItem.getPost_count() <= oldItem.getPost_count());
            }
            items.add(netItem);
        }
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
        // The id is the item's hashCode, not its position.
        return getItem(position).hashCode();
    }

    /**
     * Caches the child views of one inflated row and stores itself as that row's tag for reuse.
     */
    private class Holder {
        RoundedImageView icon;
        TextView name;
        TextView photo_count;
        TextView browse_count;
        TextView read;

        public Holder(View view) {
            icon = (RoundedImageView) view.findViewById(R.id.entrance_concerns_pager_label_icon);
            name = (TextView) view.findViewById(R.id.entrance_concerns_pager_label_name);
            photo_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_label_photo_count);
            browse_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_label_browse_count);
            read = (TextView) view.findViewById(R.id.entrance_concerns_pager_label_read);
            view.setTag(this);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        // Inflates only when the list offers no row to recycle; otherwise the Holder is read back
        // from the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.entrance_concerns_pager_label_item, null);
            holder = new Holder(view);
        } else {
            holder = (Holder) view.getTag();
        }
        ConcernsLabelItem item = items.get(position);

        CommonTool.initRoundedImageView(imageLoader, holder.icon, item.getPhoto());
        holder.name.setText(item.getName());
        holder.photo_count.setText(String.valueOf(item.getPhoto_count()));
        holder.browse_count.setText(String.valueOf(item.getView_count()));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
        // same.
        holder.read.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        return view;
    }

    /**
     * Sets the read flag of the entry equal to item to the value of concerns. If no entry matches,
     * nothing changes but the list still refreshes.
     */
    public void updateItem(ConcernsLabelItem item, boolean concerns) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.contains(item)) {
            items.get(items.indexOf(item)).setRead(concerns);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every item read, which hides every row's unread marker on the next bind.
     */
    public void updateRead() {
        if (items == null) {
            items = new ArrayList<>();
        }
        for (ConcernsLabelItem item : items) {
            item.setRead(true);
        }
        notifyDataSetChanged();
    }
}
