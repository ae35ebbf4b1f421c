/*
 * Feeds an adapter view with rows of gold-coin trading records. Callers fill the backing list
 * through clearItems and addItems, and each of those calls triggers a redraw; getView then binds
 * one record per row. Rows are inflated once and then recycled, with their four text views cached
 * in a Holder stored as the row's tag. A record's gain direction picks the sign and colours of the
 * amount, and its dateline, read as seconds, is shown as a month-day date.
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

public class FundsGoldInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty in the constructor; only clearItems and addItems change it, and both notify the
     * view afterwards.
     */
    private ArrayList<ItemTradingDetailItem> items;

    public FundsGoldInfoAdapter(Context context) {
        this.context = context;
        items = new ArrayList<ItemTradingDetailItem>();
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
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once into a Holder; recycled rows get that Holder back from
        // their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.funds_gold_info_item_view, null);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(
                    R.id.funds_gold_info_item_name);
            holder.count = (TextView) convertView.findViewById(
                    R.id.funds_gold_info_item_count);
            holder.status = (TextView) convertView.findViewById(
                    R.id.funds_gold_info_item_status);
            holder.date = (TextView) convertView.findViewById(
                    R.id.funds_gold_info_item_date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ItemTradingDetailItem tradingDetailItem = items.get(position);
        initItemContent(holder.name, tradingDetailItem.getChange_type_name());
        // 获取金币变更类型
        GoldGain goldGain = tradingDetailItem.getGoldGain();
        // Only a known direction sets the amount: for coin 20, add shows a green "+20" with black
        // status text, and minus shows an orange "-20" with orange status text.
        if (goldGain != null) {
            switch (goldGain) {
                case add:
                    holder.count.setTextColor(context.getResources().getColor(R.color.green2));
                    holder.count.setText("+" + tradingDetailItem.getCoin());
                    holder.status.setTextColor(context.getResources().getColor(R.color.black));
                    break;
                case minus:
                    holder.count.setTextColor(context
                            .getResources().getColor(R.color.orange2));
                    holder.count.setText("-" + tradingDetailItem.getCoin());
                    holder.status.setTextColor(context
                            .getResources().getColor(R.color.orange2));
                    break;
            }
        }
        holder.status.setText(tradingDetailItem.getActive());
        // The dateline string is parsed as whole seconds and multiplied by 1000L, which widens to
        // long before multiplying, so 1500000000 becomes 1500000000000 ms without int overflow; a
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
        holder.date.setText(TimeUtil.timeLongToMD(Integer.valueOf(tradingDetailItem.getDateline()).intValue() * 1000L));
        return convertView;
    }

    /**
     * 初始化对象内容
     *
     * @param textView 目标对象
     * @param msg      信息
     */
    private void initItemContent(TextView textView, String msg) {
        // Null or empty messages leave the text view's current text unchanged rather than clearing
        // it.
        if (!StringUtils.isEmpty(msg)) {
            textView.setText(msg);
        }
    }

    public void clearItems() {
        if (items == null) {
            items = new ArrayList<ItemTradingDetailItem>();
        }
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<ItemTradingDetailItem> itemAll) {
        // itemAll must not be null, since addAll would throw; the new records are appended after
        // the existing ones.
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
