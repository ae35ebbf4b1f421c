/*
 * Lists education options as single-choice buttons, reusing the recharge item layout. refresh
 * clears every item's select flag, sets it on the given item and redraws, and getView mirrors the
 * flag with setSelected. The select listener receives the tapped button, whose tag holds its
 * EducationItem.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.EducationItem;

import java.util.ArrayList;

public class SettingsUserAcademicAdapter extends BaseAdapter {

    private Context context;

    private View.OnClickListener selectListener;

    private ArrayList<EducationItem> items;

    public SettingsUserAcademicAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<EducationItem>();
    }

    /**
     * Keeps the caller's list itself rather than a copy; null becomes an empty list.
     */
    public void setItems(ArrayList<EducationItem> items) {
        if (items == null) {
            this.items = new ArrayList<EducationItem>();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * @param selectListener
     *            the selectListener to set
     */
    public void setSelectListener(View.OnClickListener selectListener) {
        this.selectListener = selectListener;
    }

    public void refresh(EducationItem itemSelect) {
        for (EducationItem item : items) {
            item.setSelect(false);
        }
        // The item is found by equals; if it is absent, indexOf returns -1 and get throws
        // IndexOutOfBoundsException.
        items.get(items.indexOf(itemSelect)).setSelect(true);
        notifyDataSetChanged();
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
                    R.layout.recharge_layout_item, null);
            holder = new Holder();
            holder.name = (TextView) con.findViewById(R.id.recharge_gold);
            // The listener is attached only when a row is first inflated, so setSelectListener
            // must be called before rows are built for every row to get it.
            if (selectListener != null) {
                holder.name.setOnClickListener(selectListener);
            }
            con.setTag(holder);
        } else {
            holder = (Holder) con.getTag();
        }
        EducationItem item = items.get(position);
        holder.name.setText(item.getEdu_value());
        holder.name.setSelected(item.isSelect());
        // The tag lets the select listener recover which EducationItem was tapped.
        holder.name.setTag(item);
        return con;
    }

    private class Holder {
        TextView name;
    }

}
