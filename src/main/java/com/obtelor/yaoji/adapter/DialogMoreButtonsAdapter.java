/*
 * Shows a list of DialogButtonItem as full-width, 48dip-high, centred TextViews, one per item.
 * getView builds a row only when there is none to reuse, then applies the item's text, background
 * and text colour. The list passed in is kept as is, not copied.
 */
package com.obtelor.yaoji.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.domain.DialogButtonItem;

import java.util.ArrayList;

/**
 * 多按钮对话框(DialogUtil.dialogMoreButtons)的按钮列表：每项一个按钮，文字、背景和文字颜色取自
 * DialogButtonItem
 */
public class DialogMoreButtonsAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<DialogButtonItem> items;

	public DialogMoreButtonsAdapter(Activity activity, ArrayList<DialogButtonItem> items) {
		this.activity = activity;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows are always TextViews because this adapter creates no other kind of view.
		TextView button = (TextView) convertView;
		if (button == null) {
			button = new TextView(activity);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
			button.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			button.setGravity(Gravity.CENTER);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
		DialogButtonItem item = items.get(position);
		// A nonzero string resource id wins over the plain text.
		if (item.getRid() != 0) {
			button.setText(item.getRid());
		} else {
			button.setText(item.getText());
		}
		if (item.getBackground() != 0) {
			button.setBackgroundResource(item.getBackground());
		} else {
			// Clearing on 0 keeps a reused row from showing the background of the item it showed
			// before.
			button.setBackgroundDrawable(null);
		}
		if (item.getTextColor() != 0) {
			// Loaded as a colour state list, so a selector resource can change the colour with the
			// pressed state.
			button.setTextColor(activity.getResources().getColorStateList(item.getTextColor()));
		}
		return button;
	}

}
