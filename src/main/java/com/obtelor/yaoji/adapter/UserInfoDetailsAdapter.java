/*
 * Renders one user's profile as a single list row. setItem replaces the list with that one
 * account, and getView inflates the row once, caches its child views in a Holder kept as the
 * view's tag, then fills each field from the AccountInfo. Age and constellation come from the
 * parsed birthday, and hometown and temporary residence are built by joining state and city.
 * Education is resolved through a lookup callback that writes into the captured holder. The gift
 * strip is rebuilt on every bind by initGiftsView and opens UserGiftDetails when tapped.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.UserGiftDetails;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.GiftsItem;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import me.mivador.core.Callback;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * 个人信息详情适配器
 */
public class UserInfoDetailsAdapter extends BaseAdapter {
	/**
	 * Backing list: after setItem it holds exactly one account, and after clearItems it holds
	 * none.
	 */
	private ArrayList<AccountInfo> items;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Screen width in pixels, used to size the gift thumbnails.
	 */
	private int screenWidth;
	private AccountInfo item;

	public UserInfoDetailsAdapter(Context context, ImageLoader loader,
			int screenWidth) {
		this.context = context;
		items = new ArrayList<>();
		imageLoader = loader;
		this.screenWidth = screenWidth;
	}

	/**
	 * Replaces whatever was shown with this single account, so getCount becomes 1, then triggers a
	 * redraw.
	 */
	public void setItem(AccountInfo item) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.clear();
		items.add(item);
		notifyDataSetChanged();
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.clear();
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
		// The id is the account's hashCode, so it follows AccountInfo's equals and hashCode rather
		// than the row position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Inflate and build a Holder only when there is no recycled row; the Holder constructor
		// stores itself as the tag that the else branch reads back.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.user_info_details_fragment_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Final copy captured by the education callback below, which can run after getView has
		// returned.
		final Holder academicHolder = holder;
		final AccountInfo info = items.get(position);
		initItemValus(holder.userNumber, info.getUid());
		initItemValus(holder.userGender, info.isUserGander().getTitle());
		// ProgressBar clamps the rate into 0..max, so out-of-range values show as an empty or full
		// bar.
		holder.experienceBar.setProgress(info.getLevel_rate());
		if (!StringUtils.isEmpty(String.valueOf(info.getLevel()))) {
			holder.userLevel.setText("LV " + info.getLevel() + " "
					+ info.getLevel_name());
		}
		// The same parsed birthday drives both age and constellation; the zodiac instead re-reads
		// the raw birthday value.
		Calendar birthday = CommonTool.toBirthday(info.getBirthday());
		holder.userAge.setText(CommonUtil.getAge(birthday) + " 岁");
		holder.userConstellation.setText(CommonTool.getConstellation(birthday)
				.getItem());
		holder.userZodiac.setText(CommonTool.getZodiac(info.getBirthday()));
		// Height gets a cm suffix and is written only when non-empty.
		if (!StringUtils.isEmpty(info.getHeight())) {
			initItemValus(holder.userHeight, info.getHeight() + "cm");
		}
		// State and city are joined with no separator. If only one is present it is used alone,
		// and if both are empty the label gets null, which TextView shows as empty. For example,
		// state A and city B give AB.
		String hometown = null;
		if (!StringUtils.isEmpty(info.getState())) {
			hometown = info.getState();
		}
		if (!StringUtils.isEmpty(info.getCity())) {
			hometown = hometown == null ? info.getCity() : hometown
					+ info.getCity();
		}
		holder.userHometown.setText(hometown);
		initItemValus(holder.userOccupation, info.getJob());
		// Education is stored as a key resolved by AppInitConfig; the label is set only when the
		// lookup delivers a non-null first item.
		if (!StringUtils.isEmpty(info.getEducation())) {
			AppInitConfig.getAcademicName(info.getEducation(),
					new Callback<EducationItem>() {
						@Override
						public void call(EducationItem... mItem) {
							if (mItem[0] != null) {
								initItemValus(academicHolder.userAcademic,
										mItem[0].getEdu_value());
							}
						}
					});
		}
		initItemValus(holder.userInterest, info.getHobbies());
		// Temporary residence uses the same state-plus-city join as hometown.
		String temporary = null;
		if (!StringUtils.isEmpty(info.getInfested_state())) {
			temporary = info.getInfested_state();
		}
		if (!StringUtils.isEmpty(info.getInfested_city())) {
			temporary = temporary == null ? info.getInfested_city()
					: temporary + info.getInfested_city();
		}
		holder.userTemporaryResidence.setText(temporary);
		holder.userRelationship.setText(info.isMutual() ? "已关注" : "陌生人");
		// regdate holds seconds as a numeric string. Multiplying by 1000L in long arithmetic gives
		// milliseconds without int overflow, e.g. 1500000000 becomes 1500000000000. A non-numeric
		// string makes Integer.valueOf throw NumberFormatException.
		if (!StringUtils.isEmpty(info.getRegdate())) {
			String mTime = TimeUtil.timeLongToYMD(1000L * Integer
					.valueOf(info.getRegdate()));
			holder.userRegDate.setText(mTime);
		}
		initGiftsView(holder.userGifts, info);
		// The listener is replaced on every bind so it captures the current info. is_me is true
		// when the logged-in user id equals this account's uid.
		holder.userGifts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserGiftDetails.class);
				intent.putExtra("user_id", info.getUid());
				intent.putExtra("is_me", TextUtils.equals(
						UserUtils.loginUserId(), info.getUid()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Old thumbnails are removed first because this runs on every bind of a possibly recycled row.
	 * With screenWidth 1080, width is 1080/3*2/5 = 144 and height is 144/3*4 = 192, a 3:4 box;
	 * integer division truncates at each step.
	 */
	private void initGiftsView(LinearLayout container, AccountInfo account) {
		container.removeAllViews();
		int Width = screenWidth / 3 * 2 / 5;
		int Height = (screenWidth / 3 * 2 / 5) / 3 * 4;
		// No gifts leaves the strip empty. Otherwise four slots are always added: real gifts fill
		// the first slots and the rest reuse the first gift's image as hidden cells. For example,
		// two gifts give two shown and two hidden cells. INVISIBLE still takes space, so the shown
		// gifts keep the same cell width.
		if (!account.getGifts().isEmpty()) {
			ArrayList<GiftsItem> items = account.getGifts();
			for (int i = 0; i < 4; i++) {
				int size = items.size();
				if (i < size) {
					container.addView(initPictureItem(items.get(i).getImg(),
							true, Width, Height));
				} else {
					container.addView(initPictureItem(items.get(0).getImg(),
							false, Width, Height));
				}
			}
		}
	}

	/**
	 * Builds one gift cell. Every cell gets the same weight (imgWidth), so the row's spare width
	 * is split equally among them. The height is fixed to imgHeight, overriding the MATCH_PARENT
	 * passed to the constructor.
	 */
	private ImageView initPictureItem(String url, boolean isVisibility,
			int imgWidth, int imgHeight) {
		ImageView item = new ImageView(context);
		item.setScaleType(ImageView.ScaleType.FIT_XY);
		item.setBackgroundResource(R.color.transparent);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		param.weight = imgWidth;
		param.height = imgHeight;
		param.setMargins(2, 20, 2, 20);
		item.setLayoutParams(param);
		// The image load and the visibility flag apply only to a non-empty URL; an empty URL
		// yields a blank, visible cell.
		if (!StringUtils.isEmpty(url)) {
			CommonTool.initViewPhoto(imageLoader, item, url);
			Picasso.with(context).load(url).placeholder(R.color.transparent)
					.into(item);
			if (!isVisibility) {
				item.setVisibility(View.INVISIBLE);
			}
		}
		return item;
	}

	/**
	 * Null or empty values clear the label, so a recycled row does not show the previous account's
	 * text here.
	 */
	private void initItemValus(TextView item, String valus) {
		if (!StringUtils.isEmpty(valus)) {
			item.setText(valus);
		} else {
			item.setText("");
		}
	}

	/**
	 * Caches the row's child views. The constructor registers itself as the row's tag, which
	 * getView relies on when reusing a row.
	 */
	private class Holder {
		private TextView userNumber;
		private TextView userGender;
		private ProgressBar experienceBar;
		private TextView userLevel;
		private TextView userAge;
		private TextView userConstellation;
		private TextView userZodiac;
		private TextView userHeight;
		private TextView userHometown;
		private TextView userOccupation;
		private TextView userAcademic;
		private TextView userInterest;
		private TextView userTemporaryResidence;
		private TextView userRelationship;
		private TextView userRegDate;
		private LinearLayout userGifts;

		public Holder(View convertView) {
			userNumber = (TextView) convertView
					.findViewById(R.id.user_info_detail_number);
			userGender = (TextView) convertView
					.findViewById(R.id.user_info_detail_gender);
			experienceBar = (ProgressBar) convertView
					.findViewById(R.id.experience_bar);
			userLevel = (TextView) convertView
					.findViewById(R.id.user_info_detail_level);
			userAge = (TextView) convertView
					.findViewById(R.id.user_info_detail_age);
			userConstellation = (TextView) convertView
					.findViewById(R.id.user_info_detail_constellation);
			userZodiac = (TextView) convertView
					.findViewById(R.id.user_info_detail_zodiac);
			userHeight = (TextView) convertView
					.findViewById(R.id.user_info_detail_user_height);
			userHometown = (TextView) convertView
					.findViewById(R.id.user_info_detail_hometown);
			userOccupation = (TextView) convertView
					.findViewById(R.id.user_info_detail_occupation);
			userAcademic = (TextView) convertView
					.findViewById(R.id.user_info_detail_academic);
			userInterest = (TextView) convertView
					.findViewById(R.id.user_info_detail_interest);
			userTemporaryResidence = (TextView) convertView
					.findViewById(R.id.user_info_detail_temporary_residence);
			userRelationship = (TextView) convertView
					.findViewById(R.id.user_info_detail_relationship);
			userRegDate = (TextView) convertView
					.findViewById(R.id.user_info_detail_registration_date);
			userGifts = (LinearLayout) convertView
					.findViewById(R.id.user_info_detail_receive_gifts);

			convertView.setTag(this);
		}
	}
}
