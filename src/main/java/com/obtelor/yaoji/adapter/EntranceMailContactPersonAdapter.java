/*
 * Feeds the contact list, where each row shows a circular avatar, a user name, a time built from a
 * timestamp in seconds and a mutual-concern button. Rows are added with addItems and removed with
 * clearItems, and both refresh the view. Each button is tagged with its row's ConcernsListItem, so
 * the one shared click listener can tell which contact was tapped. Row views are reused through a
 * Holder kept in the view's tag.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class EntranceMailContactPersonAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ConcernsListItem> items;
	private ImageLoader imageLoader;
	private View.OnClickListener mutualConcernListener;
	
	public EntranceMailContactPersonAdapter(Context context,ImageLoader imageLoader) {
		this.context = context;
		this.items = new ArrayList<ConcernsListItem>();
		this.imageLoader = imageLoader;
	}
	/**
	 * The listener is attached only when a row view is first inflated, so it has to be set before
	 * the list creates its rows. Rows built earlier never get it.
	 */
	public void setMutualConcernListener(View.OnClickListener listener) {
		this.mutualConcernListener = listener;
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
	public View getView(int position, View view, ViewGroup parent) {
		
		Holder holder;
		
		if(view == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.mail_contact_person_item_view, null);
			holder = new Holder();
			holder.avatar = (ImageView)view.findViewById(R.id.contact_person_avatar);
			holder.name = (TextView)view.findViewById(R.id.contact_person_name);
			holder.time = (TextView)view.findViewById(R.id.contact_person_time);
			holder.mutual_concern = (LinearLayout)view.findViewById(R.id.contact_person_mutual_concern);
			// Without a listener the button stays clickable-free, because a reused view keeps
			// whatever it got at inflation time.
			if(mutualConcernListener != null){
				holder.mutual_concern.setOnClickListener(mutualConcernListener);
			}
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		ConcernsListItem item = this.items.get(position);
		// An empty avatar shows the default avatar and an empty name clears the recycled view's
		// previous name.
		if(!StringUtils.isEmpty(item.getAvatar())){
			imageLoader.displayImage(item.getAvatar(), holder.avatar,DisplayImageOptions.createCircleSimple());
		}else{
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		if(!StringUtils.isEmpty(item.getUsername())){
			holder.name.setText(item.getUsername());
		}else{
			holder.name.setText("");
		}
		if(!StringUtils.isEmpty(item.getDateline())){
			// The dateline is a number of seconds. Multiplying by 1000 gives milliseconds for
			// TimeUtil; for example, 1500000000 becomes 1500000000000. A non-numeric value makes
			// Integer.valueOf throw NumberFormatException.
			Integer it = Integer.valueOf(item.getDateline());
			holder.time.setText(TimeUtil.timeLongToYMDHM(Long.valueOf(1000L*it)));
		}

		// Tags the button with the current item on every bind, so a recycled row's button points
		// to the contact it now shows.
		holder.mutual_concern.setTag(item);
		
		return view;
	}
	
	public void clearItems(){
		if(items == null){
			items = new ArrayList<ConcernsListItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current rows and notifies. The argument is passed straight to addAll.
	 */
	public void addItems(ArrayList<ConcernsListItem> itemAll){
		if(items == null){
			items = new ArrayList<ConcernsListItem>();
		}
		items.addAll(itemAll);
		notifyDataSetChanged();
	}
	
	private class Holder {
		ImageView avatar;
		TextView name,time;
		LinearLayout mutual_concern;
	}
}
