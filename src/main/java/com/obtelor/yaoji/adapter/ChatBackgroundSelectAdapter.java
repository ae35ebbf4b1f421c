/*
 * Lists chat background choices, with a default entry held at index 0 ahead of any added items.
 * Each row shows a picture, a name and a check image for the selected entry. clearItems rebuilds
 * the list with only that default entry, marked selected when the saved chat_background value is
 * the default. addItems then appends further items, and selectItem moves the single selection.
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
import com.obtelor.yaoji.custom_view.view.RoundedImageView;
import com.obtelor.yaoji.domain.ChatBackgroundItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

public class ChatBackgroundSelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ChatBackgroundItem> items;
	private int pictureH;// 背景图高度
	private ImageLoader imageLoader;
	
	public ChatBackgroundSelectAdapter(Context context,int screenW,ImageLoader imageLoader) {
		this.context = context;
		items = new ArrayList<ChatBackgroundItem>() {
			{
				add(new ChatBackgroundItem());
			}
		};
		this.imageLoader = imageLoader;
		// Height is a third of screenW scaled by 4/3 using integer division, so screenW 1080 gives
		// 360, then 120, then 480.
		pictureH = (screenW / 3) / 3 * 4;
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
					.inflate(R.layout.chat_background_select_item, null);
			holder = new Holder(convertView);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Every row's image height is set here, whether recycled or new, so all pictures share
		// pictureH.
		ViewGroup.LayoutParams params = holder.chatBG.getLayoutParams();
		params.height = pictureH;
		holder.chatBG.setLayoutParams(params);
		ChatBackgroundItem item = items.get(position);
		// An empty image or the def_chat_background key shows a plain gray color instead of
		// loading a picture.
		if (StringUtils.isEmpty(item.getImg()) || "def_chat_background".equals(item.getImg())) {
			holder.chatBG.setImageResource(R.color.yj_gray6);
		}else {
			CommonTool.initRoundedImageView(imageLoader, holder.chatBG, item.getImg());
		}
		// The item is stored on the image view so it can be read back from the view.
		holder.chatBG.setTag(item);
		if (!StringUtils.isEmpty(item.getName())) {
			holder.name.setText(item.getName());
		}else {
			holder.name.setText("def_chat_background");
		}
		holder.select.setVisibility(item.isSelect()?View.VISIBLE:View.GONE);
		return convertView;
	}

	class Holder{
		RoundedImageView chatBG;
		TextView name;
		ImageView select;
		public Holder(View v) {
			chatBG = (RoundedImageView)v.findViewById(R.id.chat_bg_item);
			name = (TextView)v.findViewById(R.id.chat_bg_item_name);
			select = (ImageView)v.findViewById(R.id.chat_bg_item_select);
			v.setTag(this);
		}
	}
	
	/**
	 * Starts over with a fresh list holding one default entry. That entry is selected when the
	 * value stored under chat_background equals def_chat_background, which is also the fallback
	 * passed to getSpString.
	 */
	public void clearItems(){
		items = new ArrayList<ChatBackgroundItem>() {
			{
				String def = ActivityGlobal.getSpString("chat_background", "def_chat_background");
				boolean equals = def.equals("def_chat_background");
				add(new ChatBackgroundItem(equals));
			}
		};
		this.notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<ChatBackgroundItem> data){
		items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears every selection flag, then sets the flag on the item equal to the given one, leaving
	 * one entry selected.
	 */
	public void selectItem(ChatBackgroundItem item){
		for (int position = 0; position < getCount(); position++) {
			((ChatBackgroundItem)getItem(position)).setSelect(false);
		}
		items.get(items.indexOf(item)).setSelect(true);
		this.notifyDataSetChanged();
	}
}
