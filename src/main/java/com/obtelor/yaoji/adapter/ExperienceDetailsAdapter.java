/*
 * Lists experience-value records, filling each row from one ExpvalueDetailItem through a holder
 * stored in the row's tag. The adapter owns its list, which starts empty. Callers append pages
 * with addItems and reset with clearItems; both notify the list to redraw.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ExpvalueDetailItem;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * 经验值明细: 来源、经验值、时间
 */
public class ExperienceDetailsAdapter extends BaseAdapter {

	private ArrayList<ExpvalueDetailItem> items;
	private Context context;

	public ExperienceDetailsAdapter(Context context) {
		this.context = context;
		items = new ArrayList<ExpvalueDetailItem>();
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
		// The id is the item's hashCode rather than its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.experience_details_item_view, null);
			holder = new Holder();
			holder.name = (TextView) convertView.findViewById(R.id.experience_name);
			holder.count = (TextView) convertView.findViewById(R.id.experience_count);
			holder.date = (TextView) convertView.findViewById(R.id.experience_date);
			// The holder in the tag saves the three findViewById lookups whenever the row is
			// reused.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ExpvalueDetailItem item = items.get(position);
		holder.name.setText(item.getName());
		holder.count.setText(item.getExpvalue());
		// dateline 为秒
		holder.date.setText(StringUtils.isEmpty(item.getDateline()) ? "" : TimeUtil.timeLongToMD(1000L * Long.parseLong(item.getDateline())));
		return convertView;
	}

	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * 追加到已有条目之后
	 */
	public void addItems(ArrayList<ExpvalueDetailItem> itemAll) {
		// Appends after the existing items; call clearItems first to replace them.
		items.addAll(itemAll);
		this.notifyDataSetChanged();
	}

	private class Holder {
		TextView name;
		TextView count;
		TextView date;
	}
}
