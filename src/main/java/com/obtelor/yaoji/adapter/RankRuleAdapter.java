/*
 * Shows a list of user level rules, each row with a sign, a title and a message, and marks which
 * levels the user has reached. Callers hand in the list and the current level together through
 * setItems, which replaces both and triggers a redraw. getView then compares each item's level
 * with the stored level to pick the sign's background. Rows reuse their inflated view through a
 * Holder kept in the view's tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.UserLevelLermissions;

import java.util.ArrayList;

public class RankRuleAdapter extends BaseAdapter {

    private ArrayList<UserLevelLermissions> items;

    private Context context;

    /**
     * Level the user holds; starts at 0 until setItems supplies one.
     */
    private int cuttentLevel;

    public RankRuleAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<UserLevelLermissions>();
        this.cuttentLevel = 0;
    }

    public void setItems(ArrayList<UserLevelLermissions> items, int currentLevel) {
        // A null list becomes an empty one, so getCount never sees null; a non-null list from the
        // caller is kept itself, not copied.
        items = items == null ? new ArrayList<UserLevelLermissions>() : items;
        this.cuttentLevel = currentLevel;
        this.items = items;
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
                    R.layout.rank_rule_item, null);
            holder = new Holder();
            holder.sign = (TextView) con.findViewById(R.id.rank_rule_item_sign);
            holder.title = (TextView) con
                    .findViewById(R.id.rank_rule_item_title);
            holder.content = (TextView) con
                    .findViewById(R.id.rank_rule_item_content);
            con.setTag(holder);
        } else {
            holder = (Holder) con.getTag();
        }
        UserLevelLermissions rr = items.get(position);
        holder.sign.setText(rr.getBanner());
        // Levels at or below the current one get the purple sign: with a current level of 3,
        // levels 1 to 3 are purple and level 4 is gray.
        holder.sign
                .setBackgroundResource(rr.getLevel() <= cuttentLevel ? R.drawable.rank_rule_sign_purple
                        : R.drawable.rank_rule_sign_gray);
        holder.title.setText(rr.getTitle());
        holder.content.setText(rr.getMsg());

        return con;
    }

    private class Holder {
        TextView sign;
        TextView title;
        TextView content;
    }
}
