/*
 * Fills a list of themes, one row each: an optional cover photo with its photo count, an optional
 * title, the message with emoticons rendered, clickable tag labels, the date, and the view, praise
 * and reply counts. getView reuses rows through the Holder kept in the row's tag and rebuilds the
 * label strip with initLabelView, which creates one TextView per tag through initLabelItem.
 * Tapping a label opens SimilarLabelPostActivity for that label. Rows arrive through clearItems
 * and addItems, and each call is followed by notifyDataSetChanged.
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
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

public class ThemeRelatedReleaseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ThemeDetailInfo> items;
	private ImageLoader imageLoader;
	private int pictureWidth;

	public ThemeRelatedReleaseAdapter(Context context, ImageLoader imageLoader,
			int pictureWidth) {
		this.context = context;
		items = new ArrayList<ThemeDetailInfo>();
		this.imageLoader = imageLoader;
		this.pictureWidth = pictureWidth;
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
		// The id is the ThemeDetailInfo's hashCode, not the position.
		return getItem(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A fresh row gets a Holder that tags itself onto the row; a reused row takes it back from
		// the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.theme_related_release_pager_item, null);
			holder = new Holder(convertView);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ThemeDetailInfo item = items.get(position);
		// With a cover photo the message is capped at 4 lines, and without one at 7. Visibility is
		// set in both branches because a reused row may still carry the previous row's state.
		if (!StringUtils.isEmpty(item.getPhoto())) {
			CommonTool.initViewPhoto(imageLoader, holder.picture_view,
					item.getPhoto());
			holder.picture_count.setText(String.valueOf(item.getPhoto_count()));
			holder.picture_view.setVisibility(View.VISIBLE);
			holder.picture_count.setVisibility(View.VISIBLE);
			holder.msg.setMaxLines(4);
		} else {
			holder.picture_view.setVisibility(View.GONE);
			holder.picture_count.setVisibility(View.GONE);
			holder.msg.setMaxLines(7);
		}

		// An empty subject hides the title; the other branch sets it VISIBLE again so a reused row
		// that was hidden shows the title.
		if (StringUtils.isEmpty(item.getSubject())) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setText(item.getSubject());
			holder.title.setVisibility(View.VISIBLE);
		}
		holder.msg.setText(SmileUtils.getSmiledText(context, item.getMessage()));
		// A null or empty tag list hides the whole label area, not just the inner layout.
		if (item.getTags() == null || item.getTags().isEmpty()) {
			holder.itemLabelView.setVisibility(View.GONE);
		} else {
			holder.itemLabelView.setVisibility(View.VISIBLE);
			initLabelView(holder.label_layout, item.getTags());
		}
		// The dateline is seconds multiplied by the long literal 1000l, so milliseconds are
		// computed in long arithmetic; for example, 1500000000 becomes 1500000000000.
		holder.date.setText(TimeUtil.formatTime(Integer
				.valueOf(item.getDateline()) * 1000l));
		holder.browse_count.setText(String.valueOf(item.getView_count()));
		holder.praise_count.setText(String.valueOf(item.getPraise_count()));
		holder.comment_count.setText(String.valueOf(item.getReply_count()));
		return convertView;
	}

	private void initLabelView(LinearLayout linearLayout,
			ArrayList<PostLabel> tags) {
		// Removing old children is needed because a reused row's label layout still holds the
		// previous item's labels, which would otherwise add up.
		linearLayout.removeAllViews();
		for (final PostLabel label : tags) {
			linearLayout.addView(initLabelItem(label));
		}
	}

	private View initLabelItem(final PostLabel label) {
		// Each label is a TextView built in code; setPadding takes pixels, while setTextSize(13f)
		// is in scaled pixels.
		TextView textView = new TextView(context);
		textView.setTag(label);
		textView.setPadding(10, 0, 5, 0);
		textView.setTextColor(context.getResources().getColor(R.color.gray2));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setText(label.getTname());
		textView.setTextSize(13f);
		textView.setClickable(true);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SimilarLabelPostActivity.class);
				// The PostLabel goes into the Intent under the key "label"; this putExtra overload
				// only compiles if PostLabel is Serializable or Parcelable.
				intent.putExtra("label", label);
				context.startActivity(intent);
			}
		});
		return textView;
	}

	/**
	 * Caches the row's child views; label_layout is the inner strip that gets refilled, and
	 * itemLabelView is the outer area that gets hidden.
	 */
	private class Holder {
		ImageView picture_view;
		TextView title;
		TextView picture_count;
		TextView msg;
		LinearLayout itemLabelView;
		LinearLayout label_layout;
		TextView date;
		TextView browse_count;
		TextView praise_count;
		TextView comment_count;

		public Holder(View view) {
			picture_view = (ImageView) view
					.findViewById(R.id.theme_related_release_pager_item_picture_view);
			title = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_title);
			picture_count = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_picture_count);
			msg = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_msg);
			itemLabelView = (LinearLayout) view
					.findViewById(R.id.item_label_layout);
			label_layout = (LinearLayout) view
					.findViewById(R.id.theme_related_release_pager_item_label_layout);
			date = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_date);
			browse_count = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_browse_count);
			praise_count = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_praise_count);
			comment_count = (TextView) view
					.findViewById(R.id.theme_related_release_pager_item_comment_count);
			// Storing the Holder as the row's tag is what getView's reuse branch depends on.
			view.setTag(this);
		}
	}

	public void clearItems() {
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo>();
		}
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * The parameter shadows the field, so this.items is the adapter's list. A null argument adds
	 * nothing but still notifies observers.
	 */
	public void addItems(ArrayList<ThemeDetailInfo> items) {
		if (items == null) {
			items = new ArrayList<ThemeDetailInfo>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}
}
