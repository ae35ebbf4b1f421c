/*
 * Shows visitor avatars in a grid. Each cell is a square, centre-cropped ImageView 40dip on a
 * side, reused when the grid offers one. The adapter owns its visitor list, starts empty, and
 * redraws after clearItems or addItems.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.VisitorsItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.ViewUtil;

/**
 * 个人主页最近访客的头像格子, 头像按访客 uid 取
 */
public class UserDetailAdapter extends BaseAdapter {

	/** 头像边长(dip) */
	private static final int AVATAR_SIZE = 40;

	private ArrayList<VisitorsItem> items;
	private Context context;
	private ImageLoader imageLoader;

	public UserDetailAdapter(Context context, ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		items = new ArrayList<VisitorsItem>();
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
		ImageView avatar;
		if (convertView == null) {
			// The dip size is converted to pixels so the cell keeps the same physical size on
			// every screen density.
			int size = ViewUtil.convertDIPToPX(context, AVATAR_SIZE);
			avatar = new ImageView(context);
			avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView = avatar;
		} else {
			avatar = (ImageView) convertView;
		}
		// Resetting to the default first keeps a reused cell from showing the previous visitor
		// while the new avatar loads.
		avatar.setImageResource(R.drawable.default_avatar);
		// Hands the cell, the shared ImageLoader and this visitor's uid to CommonTool.roundAvatar.
		CommonTool.roundAvatar(imageLoader, avatar, null, items.get(position).getUid());
		return convertView;
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<VisitorsItem> itemAll) {
		items.addAll(itemAll);
		notifyDataSetChanged();
	}
}
