/*
 * Lists users who liked something, each row with a circular avatar, username, a level badge
 * colored by sex, a formatted time and a mood line. Data arrive through addItems, which appends,
 * and clearItems, which empties; both trigger a redraw. Rows are recycled through a Holder kept in
 * the view tag. Each bind rewrites all four text views, so reused rows keep no previous user's
 * text.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.PraiseDetailsItem;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class PraiseListUserInfoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PraiseDetailsItem> items;
	private ImageLoader imageLoader;
	public PraiseListUserInfoAdapter(Context context ,ImageLoader imageLoader) {
		this.context = context;
		this.imageLoader = imageLoader;
		items = new ArrayList<PraiseDetailsItem>();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Ids are the items' hash codes, so equal items share an id.
	 */
	@Override
	public long getItemId(int position) {
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view==null) {
			view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.praiselist_userinfo_item, null);
			holder = new Holder(view);
		}else{
			holder = (Holder)view.getTag();
		}
		// Reads from the adapter's list by position; the position must lie within getCount.
		PraiseDetailsItem item = items.get(position);
		CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAvatar(), item.getUid());
		initItemContent(holder.name, item.getUsername());
		initNickname(holder.nickname,item.isSex(),item.getLevel(),item.getLevel_name());
		// The dateline is a string of seconds parsed with Integer.valueOf; a non-numeric value
		// throws NumberFormatException. The 1000L factor turns seconds into a long millisecond
		// value, e.g. 1500000000 becomes 1500000000000.
		holder.time.setText(TimeUtil.timeLongToYMDHM(Integer.valueOf(item.getDateline())*1000L));
		initItemContent(holder.mood, item.getMood());
		return view;
	}
	
	
	/**
	 * Clears the current text when content is empty.
	 */
	private void initItemContent(TextView text,String content){
		if (!StringUtils.isEmpty(content)) {
			text.setText(content);
		}else{
			text.setText("");
		}
	}
	
	/**
	 * Looks up each row view once and stores itself in the row's tag for reuse.
	 */
	private class Holder{
		CircleImageView avatar;//头像
		TextView name,nickname,mood,time;//用户名，昵称，心情，时间
		public Holder(View view) {
			avatar = (CircleImageView) view.findViewById(R.id.praiselist_userinfo_item_avatar);
			name = (TextView) view.findViewById(R.id.praiselist_userinfo_item_name);
			nickname = (TextView) view.findViewById(R.id.praiselist_userinfo_item_nickname);
			mood = (TextView) view.findViewById(R.id.praiselist_userinfo_item_mood);
			time = (TextView) view.findViewById(R.id.praiselist_userinfo_item_time);
			view.setTag(this);
		}
	}

	public void clearItems() {
		if (items==null) {
			items = new ArrayList<PraiseDetailsItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Elements are appended after any already shown; a null list makes addAll throw.
	 */
	public void addItems(ArrayList<PraiseDetailsItem> praiseUserInfoItems) {
		if (items==null) {
			items = new ArrayList<PraiseDetailsItem>();
		}
		items.addAll(praiseUserInfoItems);
		notifyDataSetChanged();
	}
	
	/**
	 * Only WOMAN and MALE change background and color, so other values keep a reused view's
	 * earlier style; a null sex throws NullPointerException from the switch. Level 2 with level
	 * name N shows "LV 2 N".
	 */
	private void initNickname(TextView textView,UserSex sex,int level,String level_name){
		//等级昵称
		switch (sex) {
		case WOMAN:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_female);
			textView.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_male);
			textView.setTextColor(context.getResources().getColor(R.color.yj_blue3));
			break;
		}
		textView.setText("LV "+level+" "+level_name);
	}
}
