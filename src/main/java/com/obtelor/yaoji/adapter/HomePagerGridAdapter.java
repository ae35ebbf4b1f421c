/*
 * Feeds a home-page grid with one card per item, in one of two modes. When forumInfos is non-null
 * the cards come from HomeForumItemInfo items; otherwise they come from the ThemeDetailInfo list
 * infos. The three-argument constructor selects forum mode from the start, and addItems(List)
 * switches an adapter into it on first use. clearItems empties forumInfos but leaves it non-null,
 * so the mode never reverts. getCount, getItem and getView all test the same field, so they agree
 * on which list is shown. Each card's cover height is forced to pictureH, and in theme mode
 * indexCat decides which count, if any, the corner badge shows.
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
import com.obtelor.yaoji.domain.Enum.HomeCatTheme;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class HomePagerGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Theme items for the default mode; the constructor, setInfos, clearItems and addItems keep it
	 * non-null.
	 */
	private ArrayList<ThemeDetailInfo> infos;

	/**
	 * Fixed at construction; it decides the badge in getView for theme items and has no effect on
	 * forum items.
	 */
	private HomeCatTheme indexCat;
	private ImageLoader imageLoader;
	/**
	 * Pixel height applied to every cover image, set once through the constructor.
	 */
	private int pictureH;
	/** Items of the older home pagers (homePager.*); when set, the grid shows these instead of infos. */
	private ArrayList<HomeForumItemInfo> forumInfos;

	public HomePagerGridAdapter(Context context, HomeCatTheme indexCat,
			ImageLoader imageLoader, int pictureH) {
		super();
		this.context = context;
		this.indexCat = indexCat;
		infos = new ArrayList<ThemeDetailInfo>();
		this.imageLoader = imageLoader;
		this.pictureH = pictureH;
	}

	/**
	 * For the older home pagers, which page HomeForumItemInfo items; the badge stays hidden.
	 */
	public HomePagerGridAdapter(Context context, ImageLoader imageLoader, int pictureH) {
		// Delegates with recommend, so any theme badge would be hidden; creating forumInfos
		// afterwards is what puts this instance in forum mode.
		this(context, HomeCatTheme.recommend, imageLoader, pictureH);
		forumInfos = new ArrayList<HomeForumItemInfo>();
	}

	public void setInfos(ArrayList<ThemeDetailInfo> infos) {
		// A null list becomes an empty one, so getCount never dereferences null; a non-null list
		// is kept by reference, not copied. While forumInfos is non-null this list is not shown.
		this.infos = infos == null ? new ArrayList<ThemeDetailInfo>() : infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Forum items win whenever forumInfos exists, even when it is empty: a forum-mode adapter
		// with no forum items reports 0 even if infos has entries.
		return forumInfos != null ? forumInfos.size() : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return forumInfos != null ? forumInfos.get(position) : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the item's hashCode, so items with equal hash codes share an id.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A fresh cell is inflated and gets a new Holder; a recycled cell already carries its
		// Holder as its tag, which the Holder constructor set.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.home_theme_grid_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Forum mode binds through bindForumItem and returns early, skipping all theme-specific
		// code below.
		if (forumInfos != null) {
			bindForumItem(holder, forumInfos.get(position));
			return convertView;
		}
		final ThemeDetailInfo info = infos.get(position);

		// The cover height is forced to pictureH on each bind, overriding the height given in the
		// layout file.
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		params.height = pictureH;
		holder.icon.setLayoutParams(params);
		// When isStatus() is true, the cover URL goes through NetAccess.getBlurImageUrl50 instead
		// of being used directly.
		imageLoader
				.displayImage(
						info.isStatus() ? NetAccess.getBlurImageUrl50(info
								.getPhoto()) : info.getPhoto(), holder.icon);
		holder.photo_count.setText(String.valueOf(info.getPhoto_count()) + "张");
		// The dateline is read as seconds and scaled to milliseconds; the 1000L makes the product
		// a long, so 1,500,000,000 s becomes 1,500,000,000,000 ms, a value that would overflow an
		// int.
		holder.time.setText(TimeUtil.formatTime(1000L * Integer.valueOf(info
				.getDateline())));
		holder.introduction.setText(SmileUtils.getSmiledText(context,
				info.getMessage()));

		holder.memberName.setText(info.getAuthor_name());
		// Avatar fallback: use author_avatar if it is non-empty; otherwise build a URL from
		// authorid with CommonTool.userAvatar; otherwise use an empty string when authorid is
		// empty too.
		String authorAvatar = StringUtils.isEmpty(info.getAuthor_avatar()) ? StringUtils
				.isEmpty(info.getAuthorid()) ? "" : CommonTool
				.userAvatar(info.getAuthorid()) : info.getAuthor_avatar();
		// With no URL the loader is not called, so the avatar view keeps whatever it showed
		// before.
		if (!StringUtils.isEmpty(authorAvatar))
			imageLoader.displayImage(authorAvatar, holder.memberAvatar);
		// Badge by category: recommend and newest hide it, hot shows the view count, praises shows
		// the praise count and hotspot shows the decrypt count. INVISIBLE keeps the badge's space
		// in the layout.
		switch (indexCat) {
		case recommend:
			holder.catIcon.setVisibility(View.INVISIBLE);
			holder.catCount.setVisibility(View.INVISIBLE);
			break;
		case hot:
			holder.catIcon.setImageResource(R.drawable.icon_browse);
			holder.catCount.setText(String.valueOf(info.getView_count()));
			holder.catIcon.setVisibility(View.VISIBLE);
			holder.catCount.setVisibility(View.VISIBLE);
			break;
		case newest:
			holder.catIcon.setVisibility(View.INVISIBLE);
			holder.catCount.setVisibility(View.INVISIBLE);
			break;
		case praises:
			holder.catIcon.setImageResource(R.drawable.icon_praise);
			holder.catCount.setText(String.valueOf(info.getPraise_count()));
			holder.catIcon.setVisibility(View.VISIBLE);
			holder.catCount.setVisibility(View.VISIBLE);
			break;
		case hotspot:
			holder.catIcon.setImageResource(R.drawable.icon_decrypt);
			holder.catCount.setText(String.valueOf(info.getDecrypt_count()));
			holder.catIcon.setVisibility(View.VISIBLE);
			holder.catCount.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}

	/**
	 * Same cell as getView for a HomeForumItemInfo: cover (blurred when encrypted), photo count,
	 * time, text and author; it carries no category count.
	 */
	private void bindForumItem(Holder holder, HomeForumItemInfo info) {
		// Height and cover logic mirror getView, but the blur choice uses isEncrypt() and the
		// count uses getPhotos_total().
		ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
		params.height = pictureH;
		holder.icon.setLayoutParams(params);
		imageLoader.displayImage(info.isEncrypt() ? NetAccess.getBlurImageUrl50(info.getPhoto()) : info.getPhoto(), holder.icon);
		holder.photo_count.setText(String.valueOf(info.getPhotos_total()) + "张");
		holder.time.setText(TimeUtil.formatTime(1000L * Integer.valueOf(info.getDateline())));
		holder.introduction.setText(SmileUtils.getSmiledText(context, info.getMessage()));
		holder.memberName.setText(info.getAuthor_name());
		// Here CommonTool.initCircleImageView resolves the avatar from the avatar URL and author
		// id, instead of the inline fallback used in getView.
		CommonTool.initCircleImageView(imageLoader, holder.memberAvatar, info.getAuthor_avatar(), info.getAuthorid());
		// Both badge views are hidden on every forum bind, regardless of indexCat.
		holder.catIcon.setVisibility(View.INVISIBLE);
		holder.catCount.setVisibility(View.INVISIBLE);
	}

	public void clearItems() {
		// forumInfos is emptied but kept, so a forum-mode adapter stays in forum mode and shows
		// nothing.
		if (forumInfos != null) {
			forumInfos.clear();
		}
		if (infos == null) {
			infos = new ArrayList<ThemeDetailInfo>();
		}
		infos.clear();
		notifyDataSetChanged();
	}

	public void addItems(ArrayList<ThemeDetailInfo> items) {
		if (infos == null) {
			infos = new ArrayList<ThemeDetailInfo>();
		}
		// Appends to the theme list, which shows only while forumInfos is null; a null argument
		// makes ArrayList.addAll throw NullPointerException.
		infos.addAll(items);
		notifyDataSetChanged();
	}

	public void addItems(List<HomeForumItemInfo> items) {
		// Creating forumInfos here switches an adapter built with the four-argument constructor
		// into forum mode for good.
		if (forumInfos == null) {
			forumInfos = new ArrayList<HomeForumItemInfo>();
		}
		forumInfos.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Caches a cell's child views; the constructor stores the holder as the root view's tag, which
	 * getView reads back when recycling.
	 */
	class Holder {
		ImageView icon;
		TextView photo_count;
		TextView time;
		TextView introduction;
		CircleImageView memberAvatar;
		TextView memberName;
		ImageView catIcon;
		TextView catCount;

		public Holder(View movie) {
			icon = (ImageView) movie.findViewById(R.id.home_theme_grid_icon);
			photo_count = (TextView) movie
					.findViewById(R.id.home_theme_grid_photo_count);
			time = (TextView) movie.findViewById(R.id.home_theme_grid_time);
			introduction = (TextView) movie
					.findViewById(R.id.home_theme_grid_introduction);
			memberAvatar = (CircleImageView) movie
					.findViewById(R.id.home_theme_grid_member_avatar);
			memberName = (TextView) movie
					.findViewById(R.id.home_theme_grid_member_name);
			catIcon = (ImageView) movie
					.findViewById(R.id.home_theme_grid_cat_icon);
			catCount = (TextView) movie
					.findViewById(R.id.home_theme_grid_cat_count);
			movie.setTag(this);
		}
	}
}
