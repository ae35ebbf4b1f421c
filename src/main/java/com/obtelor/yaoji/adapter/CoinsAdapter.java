/*
 * Shows coin options as text rows where at most one is highlighted. setCoins replaces the whole
 * array and redraws. refresh clears every option's select flag and then sets the flag on one
 * option. getView copies each option's flag onto its row's selected state.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Coin;

public class CoinsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty array so getCount returns 0 before setCoins is called.
	 */
	private Coin[] coins = new Coin[0];

	public CoinsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Makes the option at position the only selected one. position must be in 0..length-1;
	 * otherwise the array access throws after every flag has already been cleared.
	 */
	public void refresh(int position) {
		for (Coin g : coins) {
			g.setSelect(false);
			notifyDataSetChanged();
		}
		coins[position].setSelect(true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coins.length;
	}

	@Override
	public Object getItem(int position) {
		return coins[position];
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.recharge_layout_item, null);
			holder = new Holder();
			holder.gold = (TextView) convertView.findViewById(R.id.recharge_gold);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Coin item = coins[position];
		// Row text is the coin count followed by a fixed suffix, so a count of 30 shows "30" and
		// then the suffix.
		holder.gold.setText(String.valueOf(item.getCount()).concat("金币解锁"));
		// The row's selected state mirrors the flag, so the row that refresh marked is the one
		// drawn as selected.
		holder.gold.setSelected(item.isSelect());
		return convertView;
	}

	private class Holder {
		TextView gold;
	}

	/**
	 * The array is kept as given, and getCount reads its length, so it must not be null.
	 */
	public void setCoins(Coin[] coins) {
		this.coins = coins;
		notifyDataSetChanged();
	}
}
