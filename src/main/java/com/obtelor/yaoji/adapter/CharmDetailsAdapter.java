/*
 * Shows coin trading records, each row giving a type name, a signed coin amount, a status text and
 * a date formatted by TimeUtil.timeLongToMD. addItems appends to the current list and clearItems
 * empties it, and both ask the list to redraw. getView colors the amount and the status by the
 * record's gain direction.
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

public class CharmDetailsAdapter extends BaseAdapter {
	
	private ArrayList<ItemTradingDetailItem> items;
	private Context context;
	
	public CharmDetailsAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ItemTradingDetailItem>();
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
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView==null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.transaction_details_header_view, null);
			holder = new Holder();
			holder.name = (TextView)convertView.findViewById(R.id.charm_details_header_item_name);
			holder.count = (TextView)convertView.findViewById(R.id.charm_details_header_item_count);
			holder.status = (TextView)convertView.findViewById(R.id.charm_details_header_item_status);
			holder.date = (TextView)convertView.findViewById(R.id.charm_details_header_item_date);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		ItemTradingDetailItem item = items.get(position);
		// An empty type name leaves whatever text the row view already holds.
		initItemContent(holder.name, item.getChange_type_name());
		// With a null gain, the count is left empty and the status is shown in black.
		GoldGain gain = item.getGoldGain();
		// Count text and status color are reset first, so a recycled row does not keep values from
		// its previous item.
		holder.count.setText("");
		holder.status.setTextColor(context.getResources().getColor(R.color.black));
		if (gain != null) {
			// An add gain shows the amount in green with a plus sign, so coin 50 gives "+50". A
			// minus gain shows "-50" in orange and turns the status orange too.
			switch (gain) {
			case add:
				holder.count.setTextColor(context.getResources().getColor(R.color.green2));
				holder.count.setText("+"+item.getCoin());
				holder.status.setTextColor(context.getResources().getColor(R.color.black));
				break;
			case minus:
				holder.count.setTextColor(context.getResources().getColor(R.color.orange2));
				holder.count.setText("-"+item.getCoin());
				holder.status.setTextColor(context.getResources().getColor(R.color.orange2));
				break;
			default:
				break;
			}
		}
		holder.status.setText(item.getActive());
		// The dateline string is treated as seconds and multiplied by 1000L into milliseconds in
		// long arithmetic, so "120" becomes 120000. A non-numeric dateline makes Integer.valueOf
		// throw NumberFormatException.
		holder.date.setText(TimeUtil.timeLongToMD(1000L * Integer.valueOf(item.getDateline()).intValue()));
		return convertView;
	}

	private void initItemContent(TextView item, String content) {
		if (!StringUtils.isEmpty(content)) {
			item.setText(content);
		}
	}
	
	public void clearItems(){
		if (items == null) {items = new ArrayList<ItemTradingDetailItem>();}
		items.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends itemAll to the existing items, so clearItems must come first to start over.
	 */
	public void addItems(ArrayList<ItemTradingDetailItem> itemAll){
		if (items == null) {items = new ArrayList<ItemTradingDetailItem>();}
		items.addAll(itemAll);
		this.notifyDataSetChanged();
	}
	
	private class Holder {
		TextView name;
		TextView count;
		TextView status;
		TextView date;
	}
	
	

}
