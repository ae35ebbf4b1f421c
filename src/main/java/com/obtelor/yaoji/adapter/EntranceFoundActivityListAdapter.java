/*
 * Binds ThemeDetailInfo posts to entrance_found_topic_list_item rows of a ListView. Callers fill
 * it with clearItems and addItems, and each of these refreshes the list. getView reuses rows
 * through a Holder kept in the row's tag and rewrites every field for the post at that position.
 * Tapping the author area opens a user page for a named author or shows a toast for an anonymous
 * one. initNickname styles the level badge by sex.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class EntranceFoundActivityListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Rows in display order. getCount, getItem and getView all index into this list, so it must be
	 * non-null before the adapter is attached.
	 */
	private ArrayList<ThemeDetailInfo> items;
	
	private ImageLoader imageLoader;
	
	/**
	 * Pixel width handed to the image loader for a post's photo. getView derives the photo height
	 * from it.
	 */
	private int photoWidth;

	/**
	 * Leaves every field unset. items is only created later by clearItems or addItems, while
	 * context and imageLoader stay null even though getView reads both.
	 */
	public EntranceFoundActivityListAdapter() {
	}

	public EntranceFoundActivityListAdapter(Context context, ImageLoader imageLoader, int photoWidth) {
		this.context = context;
		items = new ArrayList<ThemeDetailInfo>();
		this.imageLoader = imageLoader;
		this.photoWidth = photoWidth;
	}

	public void clearItems() {
		// Recreates the list for an adapter built with the no-argument constructor, so clearing
		// works there too.
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ThemeDetailInfo> data) {
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo>();
		}
		// data must not be null. Its posts are appended after the existing ones, which suits
		// loading pages in order, and notifyDataSetChanged redraws the list.
		items.addAll(data);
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
		// The id comes from the post's hashCode rather than from its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means a new row: inflate it and let Holder cache its child views.
		// Otherwise reuse the Holder saved in the recycled row's tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.entrance_found_topic_list_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ThemeDetailInfo info = items.get(position);
		// The tag is reset on every bind, so the listener reads back the post the row shows now,
		// even after recycling.
		holder.user_view.setTag(info);
		holder.user_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ThemeDetailInfo tmp = (ThemeDetailInfo) v.getTag();
				new AnimationAlpha(v);
				// Anonymous authors get a toast instead of a profile. Others open
				// FragmentBaseHinge with an IntentFragmentMethod that carries user_info and the
				// author id under the extra key "intent".
				if (tmp.isAnonymous()) {
					Toast.makeText(context, context.getString(R.string.user_anonymous_view_info), Toast.LENGTH_SHORT).show();
				} else {
					Intent intentUser = new Intent(context, FragmentBaseHinge.class);
					IntentFragmentMethod intentFragmentMethod = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info, tmp.getAuthorid());
					intentUser.putExtra("intent", intentFragmentMethod);
					context.startActivity(intentUser);
				}
			}
		});
		// Each branch sets every author view it touches, because a recycled row still holds the
		// previous post's avatar, badge and verify state.
		if (info.isAnonymous()) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
			holder.name.setText(R.string.anonymous);
			holder.rank_nickname.setVisibility(View.GONE);
			holder.verify.setVisibility(View.GONE);
		} else {
			CommonTool.initCircleImageView(imageLoader, holder.avatar, info.getAuthor_avatar(), info.getAuthorid());
			holder.verify.setVisibility(info.isAuthor_verify() ? View.VISIBLE : View.GONE);
			holder.name.setText(info.getAuthor_name());
			holder.rank_nickname.setVisibility(View.VISIBLE);
			initNickname(holder.rank_nickname, info.isSex(), info.getAuthor_level(), info.getAuthor_level_name());
		}
		
		// With a photo, the image is requested at photoWidth by three quarters of it, and the text
		// is capped at 4 lines. For example, 400 gives 300, and 401 gives 1203 / 4 = 300 by
		// integer division. Without a photo, the picture views are hidden and the text may run to
		// 7 lines.
		if (!StringUtils.isEmpty(info.getPhoto())) {
			CommonTool.initViewPhoto(imageLoader, holder.picture_view, info.getPhoto(), photoWidth, 3 * photoWidth / 4);
			holder.picture_count.setText(String.valueOf(info.getPhoto_count()));
			holder.picture_view.setVisibility(View.VISIBLE);
			holder.picture_count.setVisibility(View.VISIBLE);
			holder.msg.setMaxLines(4);
		} else {
			holder.picture_view.setVisibility(View.GONE);
			holder.picture_count.setVisibility(View.GONE);
			holder.msg.setMaxLines(7);
		}
		
		holder.msg.setText(SmileUtils.getSmiledText(context, info.getMessage()));
		// The dateline is taken as seconds. Multiplying by 1000L makes the product a long, so
		// millisecond values beyond the int range do not wrap.
		holder.date.setText(TimeUtil.formatTime(1000L * Integer.valueOf(info.getDateline()).intValue()));
		holder.browse_count.setText(String.valueOf(info.getView_count()));
		holder.praise_count.setText(String.valueOf(info.getPraise_count()));
		holder.comment_count.setText(String.valueOf(info.getReply_count()));
		
		return convertView;
	}

	
	/**
	 * Clears the container first so rebinding does not stack labels, then adds one clickable
	 * TextView per label in list order. labels must not be null.
	 */
	private void initLabelView(LinearLayout linearLayout, ArrayList<PostLabel> labels) {
		linearLayout.removeAllViews();
		for (PostLabel postLabel : labels) {
			linearLayout.addView(initLabelItem(postLabel));
		}
	}

	/**
	 * Builds a gray 13sp label with 10 pixels of horizontal padding. A click opens
	 * SimilarLabelPostActivity with the label under the extra key "label".
	 */
	private View initLabelItem(final PostLabel label) {
		TextView textView = new TextView(context);
		
		textView.setTag(label);
		textView.setPadding(10, 0, 10, 0);
		
		textView.setTextColor(context.getResources().getColor(R.color.gray2));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setText(label.getTname());
		textView.setTextSize(13f);
		textView.setClickable(true);
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SimilarLabelPostActivity.class);
				intent.putExtra("label", label);
				context.startActivity(intent);
			}
		});
		return textView;
	}
	
	private void initNickname(TextView textView, UserSex sex, int lv, String lv_name) {
		// sex must not be null, since a switch on a null enum throws NullPointerException. WOMAN
		// and MALE each set a background and a text color, and any other value leaves the badge's
		// current styling.
		switch (sex) {
		case WOMAN:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_female);
			textView.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;

		case MALE:
			textView.setBackgroundResource(R.drawable.rank_nickname_background_male);
			textView.setTextColor(context.getResources().getColor(R.color.yj_blue3));
		default:
			break;
		}
		// The text is written whatever the sex; for example, level 5 with the name "Star" shows
		// "LV 5 Star".
		textView.setText("LV " + lv + " " + lv_name);
	}
	
	/**
	 * Looks up the row's child views once per inflated row and stores itself as the row's tag,
	 * which getView reads back when the row is recycled.
	 */
	private class Holder {
		
		LinearLayout user_view;
		CircleImageView avatar;
		ImageView verify;
		TextView name;
		TextView rank_nickname;
		
		ImageView picture_view;
		TextView picture_count;
		
		TextView msg;
		LinearLayout label_layout;
		
		TextView date;
		TextView browse_count;
		TextView praise_count;
		TextView comment_count;

		private Holder(View view) {
			this.user_view = (LinearLayout) view.findViewById(R.id.entrance_concerns_pager_dynamic_user_view);
			this.avatar = (CircleImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_avatar);
			this.verify = (ImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_verify);
			this.name = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_name);
			this.rank_nickname = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_rank_nickname);
			
			this.picture_view = (ImageView) view.findViewById(R.id.entrance_concerns_pager_dynamic_picture_view);
			this.picture_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_picture_count);
			
			this.msg = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_msg);
			this.label_layout = (LinearLayout) view.findViewById(R.id.entrance_concerns_pager_dynamic_label_layout);
			
			this.date = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_date);
			this.browse_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_browse_count);
			this.praise_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_praise_count);
			this.comment_count = (TextView) view.findViewById(R.id.entrance_concerns_pager_dynamic_comment_count);
			view.setTag(this);
		}
	}
}
