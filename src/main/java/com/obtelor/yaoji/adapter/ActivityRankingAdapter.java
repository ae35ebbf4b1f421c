/*
 * Binds a list of ranking entries to list rows, inflating one activity_ranking_layout per row.
 * addItems replaces the whole list and clearItems empties it, and each then asks the list to
 * redraw. getView fills a cached Holder with the avatar, verify badge, texts and a 1-based rank
 * taken from the row's position. initNickname styles the level label by sex.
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
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.ActivityRankingItem;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;

public class ActivityRankingAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<ActivityRankingItem> items;
	private ImageLoader imageLoader;
	
	public ActivityRankingAdapter(Context context,ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		items = new ArrayList<ActivityRankingItem>();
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
		// Ids come from the item's hashCode, so equal items share an id.
		return getItem(position).hashCode();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is given. The Holder constructor stores
		// itself as the view's tag, which the else branch reads back.
		Holder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.activity_ranking_layout, null);
			holder = new Holder(convertView);
		}else{
			holder = (Holder)convertView.getTag();
		}
		ActivityRankingItem item = items.get(position);
		CommonTool.initCircleImageView(imageLoader, holder.avatar,item.getAuthor_avatar(),item.getAuthorid());
		holder.verify.setVisibility(item.isAuthor_verify()?View.VISIBLE:View.GONE);
		StringUtils.initItemText(holder.name, item.getAuthor_name());
		initNickname(holder.nickname, item.isSex(), item.getAuthor_level(), item.getAuthor_level_name());
		StringUtils.initItemText(holder.mood, item.getAuthor_mood());
		StringUtils.initItemText(holder.praise, item.getTotal());
		// The rank is the position plus one, so the first item reads 1 and the screen order is the
		// list order.
		StringUtils.initItemText(holder.rankingIndex, String.valueOf(position+1));
		return convertView;
	}
	
	public void clearItems(){
		if (items == null) {
			items = new ArrayList<ActivityRankingItem>();
		}
		items.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Replaces rather than appends: the old items are cleared before data is added.
	 */
	public void addItems(ArrayList<ActivityRankingItem> data){
		if (items == null) {
			items = new ArrayList<ActivityRankingItem>();
		}
		items.clear();
		items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	private class Holder {
		CircleImageView avatar;
		ImageView verify;
		TextView name;
		TextView nickname;
		TextView mood;
		TextView praise;
		TextView rankingIndex;
		
		public Holder(View itemView) {
			avatar = (CircleImageView)itemView.findViewById(R.id.ranking_avatar);
			verify = (ImageView)itemView.findViewById(R.id.ranking_verify);
			name = (TextView)itemView.findViewById(R.id.ranking_name);
			nickname = (TextView)itemView.findViewById(R.id.ranking_nickname);
			mood = (TextView)itemView.findViewById(R.id.ranking_mood);
			praise = (TextView)itemView.findViewById(R.id.ranking_praise);
			rankingIndex = (TextView)itemView.findViewById(R.id.ranking_index);
			itemView.setTag(this);
		}
		
	}
	
	/**
	 * Sets the label background and text color from sex: WOMAN is pink, MALE is blue, and other
	 * values leave both as they were. It then writes "LV level name", so level 3 and name Star
	 * give "LV 3 Star". The returned empty string is not used by getView.
	 */
	private String initNickname(TextView nickname,UserSex sex,int level,String name){
		switch (sex) {
		case WOMAN:
			nickname.setBackgroundResource(R.drawable.rank_nickname_background_female);
			nickname.setTextColor(this.context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			nickname.setBackgroundResource(R.drawable.rank_nickname_background_male);
			nickname.setTextColor(this.context.getResources().getColor(R.color.yj_blue3));
			break;
		default:
			break;
		}
		nickname.setText("LV "+level+" "+name);
		return "";
	}

}
