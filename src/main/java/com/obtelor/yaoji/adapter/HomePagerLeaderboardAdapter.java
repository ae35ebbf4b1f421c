/*
 * Feeds a leaderboard list, where each row shows a rank, a round avatar, a name, a category label
 * and a total. Items come in through addItems, which appends and notifies, or through itemAdd,
 * which appends one item and also sets the category label used for every row. clearItems empties
 * the list. The row container is tagged with its item, so one shared click listener can tell which
 * entry was tapped.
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
import com.obtelor.yaoji.domain.Enum.HomeLeaderboardCat;
import com.obtelor.yaoji.domain.HomeLeaderboardItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class HomePagerLeaderboardAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<HomeLeaderboardItem> items;
	private ImageLoader imageLoader;
	/**
	 * One category for the whole list. It starts as gift and is replaced by each itemAdd call, so
	 * every row shows the category of the latest call.
	 */
	private HomeLeaderboardCat titleCat;
	
	private View.OnClickListener itemlistener;
	
	public HomePagerLeaderboardAdapter(Context context,ImageLoader imageLoader) {
		this.context = context;
		this.items = new ArrayList<HomeLeaderboardItem>();
		this.imageLoader = imageLoader;
		this.titleCat = HomeLeaderboardCat.gift;
	}
	public void setItemlistener(View.OnClickListener itemlistener) {
		this.itemlistener = itemlistener;
	}

	
	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public Object getItem(int i) {
		return items.get(i);
	}


	@Override
	public long getItemId(int i) {
		return getItem(i).hashCode();
	}


	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		
		Holder holder;
		
		if(view == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.home_pager_leaderboard_item, null);
			holder = new Holder();
			holder.item_view = (LinearLayout)view.findViewById(R.id.item_view);
			holder.number = (TextView)view.findViewById(R.id.home_pager_leaderboard_item_number);
			holder.avatar = (ImageView)view.findViewById(R.id.home_pager_leaderboard_item_avatar);
			holder.name = (TextView)view.findViewById(R.id.home_pager_leaderboard_item_name);
			holder.cat = (TextView)view.findViewById(R.id.home_pager_leaderboard_item_cat);
			holder.count = (TextView)view.findViewById(R.id.home_pager_leaderboard_item_count);
			view.setTag(holder);
			
		}else{
			holder = (Holder)view.getTag();
		}
		
		HomeLeaderboardItem item = items.get(i);
		
		// The tag is set on every bind so that a recycled row reports the item it now shows. A
		// null listener leaves the listener from an earlier bind in place.
		holder.item_view.setTag(item);
		if(itemlistener != null){
			holder.item_view.setOnClickListener(itemlistener);
		}
		
		// Ranks start at 4: position 0 shows "4" and position 2 shows "6".
		holder.number.setText(String.valueOf(i+4));
		CommonTool.roundPicture(imageLoader, holder.avatar, item.getAvatar(), item.getUid());
		holder.name.setText(item.getUsername());
		holder.cat.setText(titleCat.getCatName());
		// An empty total shows "0" instead of a blank count.
		holder.count.setText(StringUtils.isEmpty(item.getTotal())?"0":item.getTotal());
		
		return view;
	}
	
	public void clearItems(){
		if(items == null){
			items = new ArrayList<HomeLeaderboardItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<HomeLeaderboardItem> addItems){
		if(items == null){
			items = new ArrayList<HomeLeaderboardItem>();
		}
		items.addAll(addItems);
		notifyDataSetChanged();
	}
	
	/**
	 * Adds the item and changes the category without calling notifyDataSetChanged. The view shows
	 * the change after the next notifying call, such as addItems or clearItems.
	 */
	public void itemAdd(HomeLeaderboardItem item,HomeLeaderboardCat titleCat){
		if(items == null){
			items = new ArrayList<HomeLeaderboardItem>();
		}
		items.add(item);
		this.titleCat = titleCat;
	}
	
	private class Holder {
		ImageView avatar;
		TextView number,name,cat,count;
		LinearLayout item_view;
	}
	
}
