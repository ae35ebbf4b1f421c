/*
 * Shows a user's posts in a list. addItems appends pages of ThemeDetailInfo, clearItems empties
 * the list, and getView binds each post into a recycled row through a Holder stored as the view's
 * tag. A row shows an optional photo with its count, shown blurred when the post's status flag is
 * set. It also shows an optional title and the message, with emoticons rendered by SmileUtils.
 * Clickable tags open SimilarLabelPostActivity, and the post time plus view, praise and reply
 * counts close the row.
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

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.PostContentSpan;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * 个人信息主题适配器
 */
public class UserInfoThemeAdapter extends BaseAdapter {
	/**
	 * Posts in display order; addItems appends, so successive pages accumulate until clearItems.
	 */
	private ArrayList<ThemeDetailInfo> items;
	private Context context;
	private ImageLoader imageLoader;
	private int screenWidth;

	public UserInfoThemeAdapter(Context context, ImageLoader loader,
			int screenWidth) {
		this.context = context;
		items = new ArrayList<>();
		this.imageLoader = loader;
		this.screenWidth = screenWidth;
	}

	/**
	 * A null page is treated as empty, and the list is still refreshed.
	 */
	public void addItems(ArrayList<ThemeDetailInfo> itemAll) {
		if (itemAll == null) {
			itemAll = new ArrayList<>();
		}
		items.addAll(itemAll);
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
		// The id is the post's hashCode, not its position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_info_theme_fragment_item,
					null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ThemeDetailInfo item = items.get(position);
		// With a photo the message is limited to 4 lines to leave room for the image; without one
		// it gets 7. Visibility is set in both branches because the row may be recycled from the
		// other case.
		if (!StringUtils.isEmpty(item.getPhoto())) {
			String photoUrl = item.getPhoto();
			// A true status swaps in the URL returned by NetAccess.getBlurImageUrl50 instead of
			// the plain photo.
			if (item.isStatus()) {
				photoUrl = NetAccess.getBlurImageUrl50(item.getPhoto());
			}
			CommonTool.initViewPhoto(imageLoader, holder.pictureView, photoUrl);
			holder.pictureCount.setText(String.valueOf(item.getPhoto_count()));
			holder.pictureView.setVisibility(View.VISIBLE);
			holder.pictureCount.setVisibility(View.VISIBLE);
			holder.itemName.setMaxLines(4);
		} else {
			holder.pictureView.setVisibility(View.GONE);
			holder.pictureCount.setVisibility(View.GONE);
			holder.itemName.setMaxLines(7);
		}
		// An empty subject hides the title rather than leaving a blank line.
		if (StringUtils.isEmpty(item.getSubject())) {
			holder.itemTitle.setVisibility(View.GONE);
		} else {
			holder.itemTitle.setText(SmileUtils.getSmiledText(context,
					item.getSubject()));
			holder.itemTitle.setVisibility(View.VISIBLE);
		}
		holder.itemName.setText(SmileUtils.getSmiledText(context,
				item.getMessage()));
		// Tags are rendered by PostContentSpan into itemLabel. Each tag's click handler reads the
		// PostLabel from the clicked view's tag and passes it as the label extra.
		if ((item.getTags() != null) && (!item.getTags().isEmpty())) {
			holder.labelView.setVisibility(View.VISIBLE);
			new PostContentSpan(context, item.getTags(), holder.itemLabel,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PostLabel label = (PostLabel) v.getTag();
							Intent intent = new Intent(context,
									SimilarLabelPostActivity.class);
							intent.putExtra("label", label);
							context.startActivity(intent);
						}
					});
		} else {
			holder.labelView.setVisibility(View.GONE);
		}
		// dateline is seconds as a numeric string. 1000L makes the product long so it cannot
		// overflow int, e.g. 1600000000 becomes 1600000000000 ms. A non-numeric value throws
		// NumberFormatException.
		String date = TimeUtil.formatTime(1000L * Integer.valueOf(item
				.getDateline()));
		holder.itemDate.setText(date);
		holder.itemBrowseCount.setText(String.valueOf(item.getView_count()));
		holder.itemPraiseCount.setText(String.valueOf(item.getPraise_count()));
		holder.itemCommentCount.setText(String.valueOf(item.getReply_count()));
		return convertView;
	}

	/**
	 * Caches the row's views and stores itself as the row's tag for reuse.
	 */
	private class Holder {
		ImageView pictureView;
		TextView pictureCount;
		TextView itemTitle;
		TextView itemName;
		LinearLayout labelView;
		TextView itemLabel;
		TextView itemDate;
		TextView itemBrowseCount;
		TextView itemPraiseCount;
		TextView itemCommentCount;

		public Holder(View convertView) {
			pictureView = (ImageView) convertView
					.findViewById(R.id.dynamic_picture_view);
			pictureCount = (TextView) convertView
					.findViewById(R.id.dynamic_picture_count);
			itemTitle = (TextView) convertView
					.findViewById(R.id.dynamic_item_title);
			itemName = (TextView) convertView
					.findViewById(R.id.dynamic_item_name);
			labelView = (LinearLayout) convertView
					.findViewById(R.id.dynamic_item_label_view);
			itemLabel = (TextView) convertView
					.findViewById(R.id.dynamic_item_label);
			itemDate = (TextView) convertView
					.findViewById(R.id.dynamic_item_date);
			itemBrowseCount = (TextView) convertView
					.findViewById(R.id.dynamic_item_browse_count);
			itemPraiseCount = (TextView) convertView
					.findViewById(R.id.dynamic_item_praise_count);
			itemCommentCount = (TextView) convertView
					.findViewById(R.id.dynamic_item_comment_count);

			convertView.setTag(this);
		}
	}
}
