/*
 * Lists users who praised a post. Each row shows the praiser's avatar, name and level badge, or a
 * default avatar and name when anonymous, plus an optional time and the message text. Rows are
 * appended with addItems and cleared with clearItems. Tapping an avatar reads the item from its
 * tag and opens that user's info screen through FragmentBaseHinge, or shows a toast for anonymous
 * entries.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ThemeDetailInfo_PraiseItem;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class ConversationThemePraiseAdapter extends BaseAdapter {
	private Base context;
	private ArrayList<ThemeDetailInfo_PraiseItem> items;
	private ImageLoader imageLoader;

	public ConversationThemePraiseAdapter(Base context, ImageLoader imageLoader) {
		super();
		this.context = context;
		items = new ArrayList<ThemeDetailInfo_PraiseItem>();
		this.imageLoader = imageLoader;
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
		// The id is the item's hashCode, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.conversation_theme_praise_item, null);
			// The Holder constructor stores itself as the view's tag, which the recycled-view
			// branch reads back.
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ThemeDetailInfo_PraiseItem item = items.get(position);
		// An anonymous entry hides the level badge and uses the default avatar and name.
		if (item.isAnonymous()) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
			holder.name.setText(R.string.anonymous);
			holder.nickname.setVisibility(View.GONE);
		} else {
			CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getPraise_avatar(), item.getPraiseid());
			holder.name.setText(item.getPraise_name());
			holder.nickname.setVisibility(View.VISIBLE);
			initNickname(holder.nickname, item.isPraiseSex(), item.getPraise_level(), item.getPraise_level_name());
		}
		// The avatar carries its item so avatarListener can tell whose profile to open.
		holder.avatar.setTag(item);
		if (avatarListener != null) {
			holder.avatar.setOnClickListener(avatarListener);
		}
		// order_dateline is seconds as a string and may be empty. A value of 60 becomes 60000 ms
		// before formatting. An empty value clears the text so a recycled row does not keep the
		// previous time.
		if (!StringUtils.isEmpty(item.getOrder_dateline())) {
			String time = TimeUtil.formatTime(1000L * Integer.valueOf(item.getOrder_dateline()));
			holder.time.setText(time);
		} else {
			holder.time.setText("");
		}
		// The message is set as plain text, with no emoticon conversion.
		holder.content.setText((item.getMessage()));
		return convertView;
	}

	/**
	 * Colours the badge for WOMAN or MALE and sets text such as "LV 3 name". Other sex values keep
	 * the recycled view's previous background and colour.
	 */
	private String initNickname(TextView nickname, UserSex sex, int lv, String name) {
		switch (sex) {
		case WOMAN:
			nickname.setBackgroundResource(R.drawable.rank_nickname_background_female);
			nickname.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			nickname.setBackgroundResource(R.drawable.rank_nickname_background_male);
			nickname.setTextColor(context.getResources().getColor(R.color.yj_blue3));
			break;
		default:
			break;
		}
		nickname.setText("LV " + lv + " " + name);
		return "";
	}

	private class Holder {
		CircleImageView avatar;
		TextView name;
		TextView nickname;
		TextView time;
		TextView content;
		public Holder(View convertView) {
			avatar = (CircleImageView) convertView.findViewById(R.id.conversation_theme_praise_item_avatar);
			name = (TextView) convertView.findViewById(R.id.conversation_theme_praise_item_name);
			nickname = (TextView) convertView.findViewById(R.id.conversation_theme_praise_item_lv_nickname);
			time = (TextView) convertView.findViewById(R.id.conversation_theme_praise_item_time);
			content = (TextView) convertView.findViewById(R.id.conversation_theme_praise_item_content);
			convertView.setTag(this);
		}
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo_PraiseItem>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Appends a page of items. A null page is treated as empty, and the list still redraws.
	 */
	public void addItems(ArrayList<ThemeDetailInfo_PraiseItem> temp) {
		if (temp == null) {
			temp = new ArrayList<ThemeDetailInfo_PraiseItem>();
		}
		items.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * Opens the praiser's user-info screen keyed by praiseid, or shows a toast when the entry is
	 * anonymous.
	 */
	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThemeDetailInfo_PraiseItem item = (ThemeDetailInfo_PraiseItem) v.getTag();
			if (item.isAnonymous()) {
				context.showToast(R.string.user_anonymous_view_info);
			} else {
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				IntentFragmentMethod fragmentIntent = new IntentFragmentMethod<>(
						ActivityFragmentEnum.user_info, item.getPraiseid());
				intent.putExtra("intent", fragmentIntent);
				context.startActivity(intent);
			}
		}
	};
}
