/*
 * Lists coin transaction records, each with a type name, a coin amount, a status and a month-day
 * date. Records enter through addItems and clearItems. getView colors the amount by the item's
 * GoldGain: green with a leading plus for add, orange for minus. The dateline string must parse as
 * an Integer, otherwise Integer.valueOf throws NumberFormatException.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.GoldGain;
import com.obtelor.yaoji.domain.ItemTradingDetailItem;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class RegalDetailsAdapter extends BaseAdapter {

    private ArrayList<ItemTradingDetailItem> items;

    private Context context;

    public RegalDetailsAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<ItemTradingDetailItem>();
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
                    R.layout.transaction_details_header_view, null);
            holder = new Holder();
            holder.name = (TextView) con
                    .findViewById(R.id.charm_details_header_item_name);
            holder.count = (TextView) con
                    .findViewById(R.id.charm_details_header_item_count);
            holder.status = (TextView) con
                    .findViewById(R.id.charm_details_header_item_status);
            holder.date = (TextView) con
                    .findViewById(R.id.charm_details_header_item_date);
            con.setTag(holder);
        } else {
            holder = (Holder) con.getTag();
        }
        ItemTradingDetailItem item = items.get(position);
        // A null or empty type name leaves the view's current text unchanged; see initItemContent.
        initItemContent(holder.name, item.getChange_type_name());
        GoldGain gain = item.getGoldGain();
        // With a null gain, the count is left empty and the status is shown in black.
        if (gain != null) {
            switch (gain) {
            case add:
                holder.count.setTextColor(context.getResources().getColor(
                        R.color.green2));
                // A coin value of 20 is shown as "+20" in green.
                holder.count.setText("+" + item.getCoin());
                holder.status.setTextColor(context.getResources().getColor(
                        R.color.black));
                break;
            case minus:
                holder.count.setTextColor(context.getResources().getColor(
                        R.color.orange2));
                // The minus case prints the coin value unchanged, so any sign must already be in
                // the data, and the status text turns orange as well.
                holder.count.setText(item.getCoin());
                holder.status.setTextColor(context.getResources().getColor(
                        R.color.orange2));
                break;

            }
        } else {
            holder.count.setText("");
            holder.status.setTextColor(context.getResources().getColor(
                    R.color.black));
        }
        // Every row gets the same fixed status text, whatever its gain.
        holder.status.setText("成功");
        // dateline is in seconds
        holder.date.setText(TimeUtil
                .timeLongToMD(1000L * Integer.valueOf(item.getDateline())));
        return con;
    }

    /**
     * Writes the text only when msg is neither null nor empty; otherwise the view is left as it
     * is.
     */
    private void initItemContent(TextView view, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            view.setText(msg);
        }
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<ItemTradingDetailItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing records; call clearItems first to replace them.
     */
    public void addItems(ArrayList<ItemTradingDetailItem> itemAll) {
        if (items == null) {
            items = new ArrayList<ItemTradingDetailItem>();
        }
        items.addAll(itemAll);
        notifyDataSetChanged();
    }

    private class Holder {
        TextView name;
        TextView count;
        TextView status;
        TextView date;
    }

}
