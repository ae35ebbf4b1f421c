/*
 * Lists posts that mention the current user. Each row shows the author, or a default avatar and
 * name when the post is anonymous, plus a level badge coloured by sex, the post time with a fixed
 * suffix, and the message with emoticons rendered by SmileUtils. Below that sits a strip of three
 * thumbnail slots. The constructor derives the strip width from the screen width, and
 * pictureItemView divides it among the thumbnails. Tapping an avatar opens the author's user-info
 * screen through FragmentBaseHinge, or shows a toast for anonymous posts.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.TimeUtil;

public class ConversationThemeATAdapter extends BaseAdapter {
	private Base context;
	private ArrayList<ThemeDetailInfo> items;
	private ImageLoader imageLoader;
	private float density;
	private int photoViewW;

	/**
	 * width is the screen width in pixels. photoViewW subtracts 75 dp of margins, so width 1080 at
	 * density 3 gives 1080 - 225 = 855.
	 */
	public ConversationThemeATAdapter(Base context, ImageLoader imageLoader, int width, float density) {
		super();
		this.context = context;
		items = new ArrayList<ThemeDetailInfo>();
		this.imageLoader = imageLoader;
		this.density = density;
		this.photoViewW = (int) (width - 75 * density);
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
			convertView = inflater.inflate(R.layout.conversation_theme_at_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ThemeDetailInfo item = items.get(position);
		// An anonymous post hides the level badge and shows a default avatar and name instead of
		// the author's data.
		if (item.isAnonymous()) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
			holder.name.setText(R.string.anonymous);
			holder.nickname.setVisibility(View.GONE);
		} else {
			CommonTool.initCircleImageView(imageLoader, holder.avatar, item.getAuthor_avatar(), item.getAuthorid());
			holder.name.setText(item.getAuthor_name());
			holder.nickname.setVisibility(View.VISIBLE);
			initNickname(holder.nickname, item.isSex(), item.getAuthor_level(), item.getAuthor_level_name());
		}
		// The avatar carries its item so avatarListener can read it back on click.
		holder.avatar.setTag(item);
		if (avatarListener != null) {
			holder.avatar.setOnClickListener(avatarListener);
		}
		// dateline holds seconds as a string. Multiplying by 1000L gives milliseconds in long
		// arithmetic, so large values do not overflow int. A non-numeric string throws
		// NumberFormatException.
		String time = TimeUtil.formatTime(1000L * Integer.valueOf(item.getDateline()));
		holder.time.setText(time+"@了我");
		Spannable span = SmileUtils.getSmiledText(context, (item.getMessage()));
		holder.content.setText(span);
		initPhotoView(holder, item);
		return convertView;
	}

	private void initPhotoView(Holder holder, ThemeDetailInfo item) {
		// Recycled rows still hold the previous item's thumbnails, so they are removed before new
		// ones are added.
		holder.photoLayout.removeAllViews();
		ArrayList<PictureItem> photos = item.getPhotos();
		if (photos != null && !photos.isEmpty()) {
			holder.photoLayout.setVisibility(View.VISIBLE);
			// 循环设置图片
			for (int index = 0; index < 3; index++) {
				View view = pictureItemView(item, index);
				holder.photoLayout.addView(view);
			}
		} else {
			holder.photoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one thumbnail slot for the photo at index, sized to a third of the strip.
	 */
	private View pictureItemView(ThemeDetailInfo item, int index) {
		ArrayList<PictureItem> photos = item.getPhotos();
		int len = photos.size();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.theme_related_comment_pager_item_photo_layout, null);
		ImageView picture = (ImageView) view.findViewById(R.id.theme_related_comment_pager_item_photo_layout_picture_item);
		String path = index < len ? photos.get(index).getImg() : "";
		// Each slot is a third of the strip minus 4 dp, and its height is 3/4 of its width. With
		// photoViewW 855 and density 3, the width is 285 - 12 = 273 and the height is 819 / 4 =
		// 204.
		int width = (int) (photoViewW/3 - 4 * density);
		CommonTool.initViewPhotoLinearLayout(imageLoader, picture, path, width, width * 3/ 4);
		return view;
	}

	/**
	 * Colours the badge for WOMAN or MALE and sets text such as "LV 5 name". Any other sex value
	 * keeps the background and colour the recycled view already had.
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
		nickname.setText("LV "+lv+" "+name);
		return "";
	}

	private class Holder {
		CircleImageView avatar;
		TextView name;
		TextView nickname;
		TextView time;
		TextView content;
		LinearLayout photoLayout;

		public Holder(View convertView) {
			avatar = (CircleImageView) convertView.findViewById(R.id.conversation_theme_at_item_avatar);
			name = (TextView) convertView.findViewById(R.id.conversation_theme_at_item_name);
			nickname = (TextView) convertView.findViewById(R.id.conversation_theme_at_item_lv_nickname);
			time = (TextView) convertView.findViewById(R.id.conversation_theme_at_item_time);
			content = (TextView) convertView.findViewById(R.id.conversation_theme_at_item_content);
			content = (TextView) convertView.findViewById(R.id.conversation_theme_at_item_content);
			photoLayout = (LinearLayout) convertView.findViewById(R.id.conversation_theme_at_item_photo);
			convertView.setTag(this);
		}
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ThemeDetailInfo> temp) {
		if (temp == null) {
			temp = new ArrayList<ThemeDetailInfo>();
		}
		items.addAll(temp);
		notifyDataSetChanged();
	}

	/**
	 * Reads the item set as the avatar's tag in getView. Anonymous authors get a toast instead of
	 * a profile.
	 */
	private View.OnClickListener avatarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ThemeDetailInfo item = (ThemeDetailInfo) v.getTag();
			if (item.isAnonymous()) {
				context.showToast(R.string.user_anonymous_view_info);
			} else {
				Intent intent = new Intent(context, FragmentBaseHinge.class);
				// Asks FragmentBaseHinge for the user_info screen of this author, passed under the
				// "intent" extra.
				IntentFragmentMethod fragmentIntent = new IntentFragmentMethod<>(
						ActivityFragmentEnum.user_info, item.getAuthorid());
				intent.putExtra("intent", fragmentIntent);
				context.startActivity(intent);
			}
		}
	};
}
