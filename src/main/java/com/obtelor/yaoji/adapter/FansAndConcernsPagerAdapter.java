/*
 * Feeds the fans or follows list, where each row shows a circular avatar, a name, a mood line and
 * a relation icon. The list title resource given at construction selects which item ID must be
 * present before the avatar URL is used, and how the item's mutual flag maps to a
 * MyFansRelationsStatus. getView writes that status back into the item. Both the avatar and the
 * relation icon are tagged with the item, so the click listeners set from outside can find the
 * row's data.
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
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.Enum.MyFansRelationsStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class FansAndConcernsPagerAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<ConcernsListItem> items;
	private ImageLoader imageLoader;
	/**
	 * A string resource ID naming the list. It is compared with the four title constants in
	 * getView, and any other value leaves the avatar URL null.
	 */
	private int rTitle;
	private View.OnClickListener avatarListener;
	private View.OnClickListener relationListener;
	
	public FansAndConcernsPagerAdapter(Context context,ImageLoader imageLoader,int rTitle) {
		this.context = context;
		this.items = new ArrayList<ConcernsListItem>();
		this.imageLoader = imageLoader;
		this.rTitle = rTitle;
	}
	public void setAvatarListener(View.OnClickListener avatarListener) {
		this.avatarListener = avatarListener;
	}
	public void setRelationListener(View.OnClickListener addListener) {
		this.relationListener = addListener;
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
			view = inflater.inflate(R.layout.user_relation_list_item, null);
			holder = new Holder();
			holder.avatar = (ImageView)view.findViewById(R.id.user_relation_item_avatar);
			holder.name = (TextView)view.findViewById(R.id.user_relation_item_name);
			holder.content = (TextView)view.findViewById(R.id.user_relation_item_content);
			holder.relation = (ImageView)view.findViewById(R.id.user_relation_status);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		
		ConcernsListItem item = items.get(i);
		holder.name.setText(item.getUsername());
		holder.content.setText(item.getMood());
		holder.avatar.setTag(item);
		
		String avatarUrl = null;
		
		// The two fans titles check uid, and the two follows titles check match_id. When the
		// checked ID is empty, the avatar falls back to the default avatar.
		switch(rTitle){
		case R.string.you_fans:
		case R.string.concerned_me_on:
			if(!StringUtils.isEmpty(item.getUid())){
				avatarUrl = item.getAvatar();
			}
			// A mutual flag of 1 means mutual concern in both list kinds. A flag of 0 marks a fan
			// or a followed user. Any other value keeps the status the item already has.
			switch(item.getMutual()){
			case 0:
				item.setStatus(MyFansRelationsStatus.CONCERNED_ME_ON);
				break;
			case 1:
				item.setStatus(MyFansRelationsStatus.MUTUALLY_CONCERN);
				break;
			}
			break;
		case R.string.you_concerns:
		case R.string.my_concerned:
			if(!StringUtils.isEmpty(item.getMatch_id())){
				avatarUrl = item.getAvatar();
			}
			switch(item.getMutual()){
			case 0:
				item.setStatus(MyFansRelationsStatus.MY_CONCERNED);
				break;
			case 1:
				item.setStatus(MyFansRelationsStatus.MUTUALLY_CONCERN);
				break;
			}
			break;
		}
		
		// With no URL, any pending load is cancelled and the recycled avatar shows the default avatar.
		if(!StringUtils.isEmpty(avatarUrl)){
			imageLoader.displayImage(avatarUrl, holder.avatar,DisplayImageOptions.createCircleSimple());
		}else{
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		// Reads the status set just above, so the icon matches this bind. The icon is then hidden
		// with GONE.
		holder.relation.setImageResource(item.getStatus().getPicture());
		holder.relation.setTag(item);
		holder.relation.setVisibility(View.GONE);
		
		// Listeners are set again on every bind, so one set after the rows were created still
		// reaches recycled views. A null listener leaves whatever listener the view already has.
		if(avatarListener != null){
			holder.avatar.setOnClickListener(avatarListener);
		}
		if(relationListener != null){
			holder.relation.setOnClickListener(relationListener);
		}
		
		return view;
	}
	
	
	public void clearItems(){
		if(items == null){
			items = new ArrayList<ConcernsListItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList<ConcernsListItem> items){
		// Null is treated as an empty list, so the call adds nothing but still notifies.
		if(items == null){
			items = new ArrayList<ConcernsListItem>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	private class Holder {
		ImageView avatar,relation;
		TextView name,content;
	}
}
