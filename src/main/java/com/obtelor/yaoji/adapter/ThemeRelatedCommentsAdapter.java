/*
 * Fills a list of replies attached to themes: each row shows either a direct reply or a nested
 * sub-reply that quotes the reply it answers, followed by the original theme's text and a
 * three-slot photo strip. getView reuses rows through the Holder stored in the row's tag and hands
 * the work to initNickname, initCommentContent, initReplyContent and initPhotoView, which builds
 * each thumbnail through pictureItemView. For each theme, show decides whether thumbnails load
 * from the real URL or from the blurred URL that NetAccess builds. Callers supply rows through
 * clearItems and addItems, and each of these triggers a redraw. Thumbnail size comes from
 * photoViewW and density, which only the four-argument constructor sets.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo_ReplyItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class ThemeRelatedCommentsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ThemeDetailInfo_ReplyItem> commentItems;
	private ImageLoader imageLoader;
	private int photoViewW;
	private float density;

	/**
	 * Leaves photoViewW and density at 0; only the four-argument constructor sets the values that
	 * pictureItemView sizes thumbnails from.
	 */
	public ThemeRelatedCommentsAdapter(Context context,
			ImageLoader imageLoader) {
		this.context = context;
		commentItems = new ArrayList<ThemeDetailInfo_ReplyItem>();
		this.imageLoader = imageLoader;
	}
	
	public ThemeRelatedCommentsAdapter(Context context,
			ImageLoader imageLoader, int screenW, float density) {
		this.context = context;
		commentItems = new ArrayList<ThemeDetailInfo_ReplyItem>();
		this.imageLoader = imageLoader;
		this.density = density;
		// Width left for the photo strip is the screen width minus 75 dp in pixels; for example,
		// screenW 1080 at density 3 gives 1080 - 225 = 855 px.
		this.photoViewW = (int) (screenW - 75 * density);
	}

	@Override
	public int getCount() {
		return commentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return commentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the item's hashCode, so it follows ThemeDetailInfo_ReplyItem's hashCode rather
		// than the row position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A fresh row gets a Holder that caches its child views and tags itself onto the row; a
		// reused row takes that Holder back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.theme_related_comment_pager_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ThemeDetailInfo_ReplyItem themeItem = commentItems.get(position);
		// With no sub-reply the row shows a direct reply and hides the quoted-reply line;
		// otherwise the sub-reply becomes the comment and the reply it answers is quoted above it.
		if (themeItem.getSub_reply() == null) {
			holder.replyContent.setVisibility(View.GONE);
			ForumCommentItem reply = themeItem.getReply();
			// If the commenter is the theme's own author and the theme is anonymous, a default
			// avatar and the anonymous label replace the real identity, and the rank badge is
			// hidden.
			boolean isSelf = reply.getAuthorid().equals(themeItem.getAuthorid());
			if (isSelf && themeItem.isAnonymous()) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
				holder.name.setText(R.string.anonymous);
				holder.rank_nickname.setVisibility(View.GONE);
			} else {
				StringUtils.initItemText(holder.name, reply.getAuthor_name());
				CommonTool.initCircleImageView(imageLoader, holder.avatar, reply.getAuthor_avatar(), reply.getAuthorid());
				initNickname(holder.rank_nickname, reply.isSex(), reply.getAuthor_level(), reply.getAuthor_level_name());
			}
			initCommentContent(holder.commentContent, reply);
			// The dateline is read as seconds and multiplied by the long literal 1000l, so the
			// millisecond value is computed in long arithmetic and cannot overflow int; for
			// example, 1500000000 becomes 1500000000000.
			StringUtils.initItemText(holder.commentTime, TimeUtil.formatTime(Integer.valueOf(reply.getDateline()) * 1000l));
		}else {
			holder.replyContent.setVisibility(View.VISIBLE);
			initReplyContent(holder.replyContent, themeItem.getReply());
			ForumCommentItem sub_reply = themeItem.getSub_reply();
			boolean isSelf = sub_reply.getAuthorid().equals(themeItem.getAuthorid());
			if (isSelf && themeItem.isAnonymous()) {
				holder.avatar.setImageResource(R.drawable.default_avatar);
				holder.name.setText(R.string.anonymous);
				holder.rank_nickname.setVisibility(View.GONE);
			} else {
				StringUtils.initItemText(holder.name, sub_reply.getAuthor_name());
				CommonTool.initCircleImageView(imageLoader, holder.avatar, sub_reply.getAuthor_avatar(), sub_reply.getAuthorid());
				initNickname(holder.rank_nickname, sub_reply.isSex(), sub_reply.getAuthor_level(), sub_reply.getAuthor_level_name());
			}
			initCommentContent(holder.commentContent, sub_reply);
			StringUtils.initItemText(holder.commentTime, TimeUtil.formatTime(Integer.valueOf(sub_reply.getDateline()) * 1000l));
		}
		// Both branches end the same way: the original theme's message, prefixed by the "original"
		// label, followed by the theme's photo strip.
		StringUtils.initItemText(holder.themeContent,
				context.getString(R.string.original), themeItem.getMessage());
		initPhotoView(holder, themeItem);
		return convertView;
	}
	
	/**
	 * Colors the rank badge by sex and sets text such as "LV 5 " plus the level name for level 5.
	 * Visibility is forced back to VISIBLE because the anonymous branch may have hidden this badge
	 * on a reused row.
	 */
	private String initNickname(TextView rank_nickname, UserSex sex, int author_level,String author_level_name){
		switch (sex) {
		case WOMAN:
			rank_nickname.setBackgroundResource(R.drawable.rank_nickname_background_female);
			rank_nickname.setTextColor(context.getResources().getColor(R.color.yj_pink_b));
			break;
		case MALE:
			rank_nickname.setBackgroundResource(R.drawable.rank_nickname_background_male);
			rank_nickname.setTextColor(context.getResources().getColor(R.color.yj_blue3));
			break;
		// Any sex other than WOMAN or MALE keeps whatever background and text color the reused
		// view already had.
		default:
			break;
		}
		final String newInfo = "LV "+ author_level + " " + author_level_name;
		rank_nickname.setVisibility(View.VISIBLE);
		rank_nickname.setText(newInfo);
		return "";
	}
	
	private void initCommentContent(TextView commentContent, ForumCommentItem commentItem){
		// SmileUtils turns the raw message into a Spannable, so emoticon codes render inline.
		Spannable span = SmileUtils.getSmiledText(context, commentItem.getMessage());
		commentContent.setText(span);
	}
	
	private void initReplyContent(TextView replyContent, ForumCommentItem replyItem){
		replyContent.setVisibility(View.VISIBLE);
		Spannable span = SmileUtils.getSmiledText(context, replyItem.getMessage());
		// The quoted line is the replied-to author's name and a colon, then that reply's message
		// with emoticons rendered.
		replyContent.setText(replyItem.getAuthor_name()+": ");
		replyContent.append(span);
	}
	
	private void initPhotoView(Holder holder, ThemeDetailInfo item){
		// Clearing first matters because a reused row still holds the previous row's thumbnails,
		// which would otherwise pile up.
		holder.photoView.removeAllViews();
		if (item.getPhotos() == null || item.getPhotos().isEmpty()) {
			holder.photoView.setVisibility(View.GONE);
			return;
		}
		holder.photoView.setVisibility(View.VISIBLE);
		// Three slots are always added, whatever the photo count; pictureItemView gives slots past
		// the last photo an empty URL string.
		for (int position = 0; position < 3; position++) {
			holder.photoView.addView(pictureItemView(item, position));
		}
	}

	private View pictureItemView(ThemeDetailInfo item, int position) {
		ArrayList<PictureItem> pictures = item.getPhotos();
		int count = pictures.size();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new slot view is inflated on every call; slot views are not reused.
		View view = inflater.inflate(
				R.layout.theme_related_comment_pager_item_photo_layout, null);
		ImageView picture_item = (ImageView) view
				.findViewById(R.id.theme_related_comment_pager_item_photo_layout_picture_item);
		String urlContentX = "";
		if (position < count) {
			urlContentX = pictures.get(position).getImg();
		}
	
		// Thumbnail width is a third of the strip minus 4 dp, and height is three quarters of that
		// width; with photoViewW 855 and density 3 this gives 855/3 - 12 = 273 px wide and 273*3/4
		// = 204 px high.
		int newW = (int) ((photoViewW/3) - 4 * density);
		// The white drawable is set before each load request.
		picture_item.setImageResource(R.drawable.white);
		if (show(item)) {
			CommonTool.initViewPhotoLinearLayout(imageLoader, picture_item, urlContentX, newW, newW * 3 / 4);
		} else {
			// When show returns false, the slot loads the blurred variant of the URL that
			// NetAccess.getBlurImageUrl builds.
			String blurImageUrl = NetAccess.getBlurImageUrl(urlContentX);
			CommonTool.initViewPhotoLinearLayout(imageLoader, picture_item, blurImageUrl, newW, newW * 3 / 4);
		}
		return view;
	}
	
	// The author always sees the photos; others only when the theme is unlocked.
	private boolean show(ThemeDetailInfo info) {
		// Compares the logged-in user's id with the theme author's id; a match shows photos
		// unblurred whatever the status.
		String uid = UserUtils.loginUserId();
		boolean show = uid.equals(info.getAuthorid());
		boolean status = false;
		// A theme with its status flag set is visible only once isDecrypt is true; a theme without
		// the flag is always visible.
		if (info.isStatus()) {
			status = info.isDecrypt();
		} else if (!info.isStatus()) {
			status = true;
		}
		return show || status;
	}

	/**
	 * Caches the row's child views so getView skips findViewById on reused rows.
	 */
	private class Holder {
		CircleImageView avatar;
		TextView name;
		TextView rank_nickname;
		TextView commentTime;
		TextView replyContent;
		TextView commentContent;
		TextView themeContent;
		LinearLayout photoView;

		public Holder(View view) {
			avatar = (CircleImageView) view
					.findViewById(R.id.theme_related_comment_pager_item_avatar);
			name = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_name);
			rank_nickname = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_rank_nickname);
			commentTime = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_comment_time);
			replyContent = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_comment_reply);
			commentContent = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_comment);
			themeContent = (TextView) view
					.findViewById(R.id.theme_related_comment_pager_item_content);
			photoView = (LinearLayout) view
					.findViewById(R.id.theme_related_comment_pager_item_photo_view);
			// Storing the Holder as the row's tag is what lets getView's reuse branch find it.
			view.setTag(this);
		}
	}
	
	public void clearItems() {
		if (commentItems == null) {
			commentItems = new ArrayList<ThemeDetailInfo_ReplyItem>();
		}
		commentItems.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Appends after the existing rows. A null argument counts as an empty list, so observers are
	 * still notified even though no rows are added.
	 */
	public void addItems(ArrayList<ThemeDetailInfo_ReplyItem> items){
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo_ReplyItem>();
		}
		this.commentItems.addAll(items);
		notifyDataSetChanged();
	}
}
