/*
 * Lists exchange rules as selectable buttons, labelled with either a coin count or a money amount
 * depending on the toCat flag fixed at construction. Items are appended by setList or addItems.
 * refresh marks exactly one item as clicked, and getView mirrors that flag with setSelected. Each
 * button carries its rule in its tag, so the gold listener can read which rule was tapped and pass
 * it to refresh.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.GoldExchangeRulesItem;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter {

    private ArrayList<GoldExchangeRulesItem> list;

    private Context context;

    /**
     * True formats labels with the gold_mark string and the coin count; false uses money_mark and
     * the money amount.
     */
    private boolean toCat;

    private View.OnClickListener goldListener;

    public RechargeAdapter(Context context, boolean toCat) {
        super();
        this.context = context;
        this.list = new ArrayList<GoldExchangeRulesItem>();
        this.toCat = toCat;
    }

    /**
     * Appends to the current list rather than replacing it, the same as addItems.
     */
    public void setList(ArrayList<GoldExchangeRulesItem> items) {
        if (list == null) {
            list = new ArrayList<GoldExchangeRulesItem>();
        }
        list.addAll(items);
        notifyDataSetChanged();
    }

    public void setGoldListener(View.OnClickListener goldListener) {
        this.goldListener = goldListener;
    }

    /**
     * The rule must be in the list, matched by equals; if indexOf returns -1, get throws
     * IndexOutOfBoundsException.
     */
    public void refresh(GoldExchangeRulesItem gold) {
        for (GoldExchangeRulesItem item : list) {
            item.setClick(false);
        }
        int pos = list.indexOf(gold);
        GoldExchangeRulesItem item = list.get(pos);
        item.setClick(true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int index) {
        return list.get(index);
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
            holder.gold = (TextView) con.findViewById(R.id.recharge_gold);
            // The listener is attached only when a row is first inflated, so setGoldListener has
            // to be called before rows are built or reused rows will lack it.
            if (goldListener != null) {
                holder.gold.setOnClickListener(goldListener);
            }
            con.setTag(holder);
        } else {
            holder = (Holder) con.getTag();
        }

        GoldExchangeRulesItem rule = list.get(position);
        holder.gold.setText(itemName(rule));
        holder.gold.setSelected(rule.isClick());
        holder.gold.setTag(rule);

        return con;
    }

    private String itemName(GoldExchangeRulesItem rule) {
        return toCat ? String.format(context.getString(R.string.gold_mark),
                rule.getCoins()) : String.format(
                context.getString(R.string.money_mark), rule.getMoney());
    }

    public void clearItems() {
        if (list == null) {
            list = new ArrayList<GoldExchangeRulesItem>();
        }
        list.clear();
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<GoldExchangeRulesItem> items) {
        if (list == null) {
            list = new ArrayList<GoldExchangeRulesItem>();
        }
        list.addAll(items);
        notifyDataSetChanged();
    }

    private class Holder {
        TextView gold;
    }

}
