/*
 * Shows a list of topic categories that can be toggled, with at most three selected at once. The
 * selection flag lives on each TopicCategory: setSelectItem flips it after checking the limit,
 * getSelectItems counts the selected entries and selectItems joins their ids. getView shows the
 * flag through TextView.setSelected.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.domain.TopicCategory;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class TopicCatAdapter extends BaseAdapter {

	private ArrayList<TopicCategory> items = new ArrayList<TopicCategory>();
	private Base context;

	/**
	 * Keeps the caller's list itself in place of the field's initial empty list, so toggles made
	 * here change the caller's TopicCategory objects.
	 */
	public TopicCatAdapter(Base context, ArrayList<TopicCategory> datas) {
		this.context = context;
		this.items = datas;
	}

	public int getSelectItems() {
		int select = 0;
		for (TopicCategory cat : items) {
			if (cat.isSelect()) {
				select++;
			}
		}
		return select;
	}

	/**
	 * Joins the ids of selected categories with commas in list order; for example, ids 2, 5 and 9
	 * selected give "2,5,9", and no selection gives an empty string.
	 */
	public String selectItems() {
		StringBuilder sb = new StringBuilder();
		for (TopicCategory cat : items) {
			if (cat.isSelect()) {
				if (StringUtils.isEmpty(sb.toString())) {
					sb.append(String.valueOf(cat.getId()));
				} else {
					sb.append(",").append(String.valueOf(cat.getId()));
				}
			}
		}
		return sb.toString();
	}

	public void setSelectItem(TopicCategory cat) {
		if (items == null) {
			items = new ArrayList<TopicCategory>();
		}
		// Selecting a fourth category is refused with a toast. Deselecting is always allowed,
		// because the limit is checked only when cat is not yet selected.
		if (!cat.isSelect() && getSelectItems() >= 3) {
			context.showToast("亲!最多选择三个类型!!!");
		} else {
			boolean selected = cat.isSelect();
			cat.setSelect(!selected);
			// cat must be an element of items, otherwise indexOf returns -1 and set throws. Since
			// the flag is flipped on the object itself, set only writes it back into its own slot.
			items.set(items.indexOf(cat), cat);
			notifyDataSetChanged();
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.upload_topic_cat_item, null);

			holder = new Holder();
			holder.item = (TextView) convertView.findViewById(R.id.cat_item);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		TopicCategory item = items.get(position);
		holder.item.setText(item.getFname());
		// The selected flag is applied on every bind, so reused rows never keep a previous item's
		// state.
		holder.item.setSelected(item.isSelect());
		return convertView;
	}

	private class Holder {
		TextView item;
	}
}
