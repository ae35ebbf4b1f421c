/*
 * Lists profile visitors. addItems appends VisitorItem pages and clearItems empties them, while
 * getView binds each visitor into a recycled row whose views are cached in a Holder tag. Each row
 * shows a circular avatar loaded by the shared ImageLoader, the username, the visit time and the
 * visitor's mood.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.VisitorItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * 访客适配器
 */
public class VisitorsListAdapter extends BaseAdapter {
	private ArrayList<VisitorItem> items;
	private Context context;
	private ImageLoader imageLoader;

	public VisitorsListAdapter(Context context, ImageLoader loader) {
		this.context = context;
		imageLoader = loader;
		items = new ArrayList<>();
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
		// The id is the visitor item's hashCode, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row's views are looked up once and kept in the Holder tag; recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_visitor_item, null);
			holder.avatar = ((ImageView) convertView
					.findViewById(R.id.user_visitor_item_avatar));
			holder.name = ((TextView) convertView
					.findViewById(R.id.user_visitor_item_name));
			holder.date = ((TextView) convertView
					.findViewById(R.id.user_visitor_item_date));
			holder.mood = ((TextView) convertView
					.findViewById(R.id.user_visitor_item_mood));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		VisitorItem item = items.get(position);
		// With no avatar URL any pending load is cancelled and the default avatar is shown.
		if (!StringUtils.isEmpty(item.getAvatar())) {
			imageLoader.displayImage(item.getAvatar(), holder.avatar,
					DisplayImageOptions.createCircleSimple());
		} else {
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		initItemContent(holder.name, item.getUsername());
		// dateline is seconds as a numeric string. 1000L forces long arithmetic before formatting
		// to date and minute, e.g. 1700000000 becomes 1700000000000 ms. A non-numeric value throws
		// NumberFormatException.
		String time = TimeUtil.timeLongToYMDHM(1000L * Integer.valueOf(item
				.getDateline()));
		holder.date.setText(time);
		initItemContent(holder.mood, item.getMood());
		return convertView;
	}

	/**
	 * Empty content clears the view's existing text.
	 */
	private void initItemContent(TextView itemView, String content) {
		if (!StringUtils.isEmpty(content)) {
			itemView.setText(content);
		} else {
			itemView.setText("");
		}
	}

	private class Holder {
		ImageView avatar;
		TextView name;
		TextView date;
		TextView mood;
	}

	/**
	 * Empties the list and redraws; the list is recreated first if it is null.
	 */
	public void clearItems() {
		if (items == null) {
			items = new ArrayList<VisitorItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends a page after the existing visitors, so paging accumulates until clearItems.
	 */
	public void addItems(ArrayList<VisitorItem> itemAll) {
		if (items == null) {
			items = new ArrayList<VisitorItem>();
		}
		items.addAll(itemAll);
		notifyDataSetChanged();
	}
}
