/*
 * Feeds a list of event rows, each showing a title and a cover picture whose height is half the
 * window width. The row list can be replaced with setItems, emptied with clearItems or extended
 * with addItems, and each of these refreshes the list view. getView reuses row views through a
 * Holder stored in the view's tag.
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
import com.obtelor.yaoji.domain.EventsItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class EntranceEventsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<EventsItem> items;
	protected ImageLoader imageLoader;
	private int pictureH;

	public EntranceEventsAdapter(Context context,ImageLoader imageLoader,int WindowWidth) {
		this.context = context;
		this.items = new ArrayList<EventsItem>();
		this.imageLoader = imageLoader;
		// Half the window width, so rows get wide pictures; for example, a width of 1080 gives a
		// height of 540.
		this.pictureH = WindowWidth/2;
	}
	
	/**
	 * Keeps the caller's list object itself, not a copy, so later changes the caller makes to that
	 * list show up in the adapter. A null argument gives an empty list.
	 */
	public void setItems(ArrayList<EventsItem> items){
		if(items == null)
			items = new ArrayList<EventsItem>();
		this.items = items;
		notifyDataSetChanged();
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
		// The ID comes from the item's hashCode, so two equal items get the same ID.
		return getItem(position).hashCode();
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		Holder holder;
		
		if(view == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.entrance_events_list_item, null);
			holder = new Holder();
			holder.title = (TextView)view.findViewById(R.id.entrance_events_title);
			holder.picture = (ImageView)view.findViewById(R.id.entrance_events_picture);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		EventsItem item = items.get(position);
		holder.title.setText(item.getFdesc());
		ViewGroup.LayoutParams lp = holder.picture.getLayoutParams();
		// Sets the height on every bind, so a recycled row always gets the fixed picture height.
		lp.height = pictureH;
		holder.picture.setLayoutParams(lp);
		// Clears the picture left over from a recycled row before the asynchronous load starts. If
		// the cover URL is empty, the picture stays transparent.
		holder.picture.setImageResource(R.drawable.transparent);
		if(!StringUtils.isEmpty(item.getCover_img())){
			imageLoader.displayImage(item.getCover_img(), holder.picture);
		}
		
		return view;
	}
	
	public void clearItems(){
		if(items == null){
			items = new ArrayList<EventsItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<EventsItem> items){
		// Null is treated as an empty list, so the call adds nothing but still notifies.
		if(items == null){
			items = new ArrayList<EventsItem>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	private class Holder {
		TextView title;
		ImageView picture;
	}
}
