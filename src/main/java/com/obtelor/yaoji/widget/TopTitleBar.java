/*
 * A title bar that inflates a fixed layout into itself, made of a left cluster, a centre title and
 * a right cluster of text and image views. Construction looks up every child view first and then
 * applies XML attributes from the TopBarSty styleable, so the fields are set before any attribute
 * writes to them. After that, the public setters change single children at run time, and most
 * content setters also force their view to VISIBLE. Click listeners and tags go on the cluster
 * layouts, which are also exposed to callers.
 */
package com.obtelor.yaoji.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;

import me.mivador.core.util.StringUtils;

public class TopTitleBar extends RelativeLayout {

	protected RelativeLayout leftLayout;
	protected TextView leftMark;
	protected ImageView leftLogo;
	protected ImageView leftImage;
	protected TextView leftName;
	protected TextView leftOtherName;
	protected TextView leftUnreadMessageCount;

	protected TextView titleView;

	protected RelativeLayout rightLayout;
	protected ImageView rightImage;
	protected ImageView rightSmallImage;
	protected TextView rightName;
	protected ImageView rightMark;
	protected TextView rightUpload;

	protected RelativeLayout titleLayout;

	/**
	 * defStyle is dropped; delegating to the two-argument constructor makes init run exactly once
	 * with the same attributes.
	 */
	public TopTitleBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public TopTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TopTitleBar(final Context context) {
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with this as the root attaches the layout's children here, so every
		// findViewById below depends on this call coming first.
		LayoutInflater.from(context).inflate(R.layout.top_bar_layout, this);

		leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
		leftMark = (TextView) findViewById(R.id.left_mark);
		leftName = (TextView) findViewById(R.id.left_name);
		leftImage = (ImageView) findViewById(R.id.left_image);
		leftLogo = (ImageView) findViewById(R.id.left_logo);
		leftOtherName = (TextView) findViewById(R.id.left_other_name);
		leftUnreadMessageCount = (TextView) findViewById(R.id.left_unread_message_cont);
		titleView = (TextView) findViewById(R.id.title);

		rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
		rightImage = (ImageView) findViewById(R.id.right_image);
		rightSmallImage = (ImageView) findViewById(R.id.right_small_image);
		rightName = (TextView) findViewById(R.id.right_name);
		rightMark = (ImageView) findViewById(R.id.right_mark);
		rightUpload = (TextView) findViewById(R.id.right_upload);

		titleLayout = (RelativeLayout) findViewById(R.id.root);

		// Must stay last: parseStyle writes into the fields looked up above and would hit null
		// fields if moved earlier.
		parseStyle(context, attrs);
	}

	// Indices below refer to attribute positions within R.styleable.TopBarSty
	@SuppressWarnings("deprecation")
	private void parseStyle(Context context, AttributeSet attrs) {
		// attrs is null only from the one-argument constructor; then nothing is read and each
		// child keeps the visibility and content its layout gives it.
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopBarSty);

			String title = ta.getString(0);
			titleView.setText(title);

			String leftTitle = ta.getString(1);
			leftName.setText(leftTitle);

			// Text attributes only ever raise a view to VISIBLE; an empty or absent value leaves
			// the layout's own visibility as it was.
			if (!StringUtils.isEmpty(leftTitle)) {
				leftName.setVisibility(View.VISIBLE);
			}

			// An unset colour falls back to opaque white.
			int leftNameColor = ta.getColor(2, 0xFFFFFFFF);
			leftName.setTextColor(leftNameColor);

			String markCount = ta.getString(4);
			leftMark.setText(markCount);

			// Unlike the text fields, the mark is set to GONE unless index 3 is true, even when a
			// mark text was given at index 4.
			boolean mark = ta.getBoolean(3, false);
			leftMark.setVisibility((mark) ? View.VISIBLE : View.GONE);

			boolean logoVisible = ta.getBoolean(7, false);
			leftLogo.setVisibility((logoVisible) ? View.VISIBLE : View.GONE);

			Drawable leftDrawable = ta.getDrawable(6);
			if (leftDrawable != null) {
				leftImage.setImageDrawable(leftDrawable);
				leftImage.setVisibility(View.VISIBLE);
			}

			String otherName = ta.getString(8);
			leftOtherName.setText(otherName);

			if (!StringUtils.isEmpty(otherName)) {
				leftOtherName.setVisibility(View.VISIBLE);
			}
			
			// The unread count text is only written when non-empty, and its visibility is never
			// touched here, so it shows only as the layout or a setter decides.
			String unreadMessageCount = ta.getString(5);
			if (!StringUtils.isEmpty(unreadMessageCount)) {
				leftUnreadMessageCount.setText(unreadMessageCount);
			}

			Drawable rightDrawable = ta.getDrawable(9);
			if (rightDrawable != null) {
				rightImage.setImageDrawable(rightDrawable);
				rightImage.setVisibility(View.VISIBLE);
			}

			Drawable rightSmallDrawable = ta.getDrawable(10);
			if (rightSmallDrawable != null) {
				rightSmallImage.setImageDrawable(rightSmallDrawable);
				rightSmallImage.setVisibility(View.VISIBLE);
			}

			String rightTitle = ta.getString(11);
			rightName.setText(rightTitle);

			if (!StringUtils.isEmpty(rightTitle)) {
				rightName.setVisibility(View.VISIBLE);
			}

			boolean visibleMark = ta.getBoolean(12, false);
			rightMark.setVisibility((visibleMark) ? View.VISIBLE : View.GONE);

			Drawable rightMarkBackground = ta.getDrawable(13);
			// Index 13 becomes the mark's background, while setRightMark sets its image, so the
			// two do not overwrite each other.
			if (rightMarkBackground != null) {
				rightMark.setBackgroundDrawable(rightMarkBackground);
			}

			boolean visible = ta.getBoolean(14, false);
			rightUpload.setVisibility((visible) ? View.VISIBLE : View.GONE);

			Drawable background = ta.getDrawable(15);
			if (background != null) {
				titleLayout.setBackgroundDrawable(background);
			}
			// Recycling frees the TypedArray, so every read must come before this line.
			ta.recycle();
		}
	}

	public void setLeftImageResource(int resId) {
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setImageResource(resId);
	}

	public void setLeftNameResource(int resId) {
		leftName.setVisibility(View.VISIBLE);
		leftName.setText(resId);
	}

	public void setLeftNameColor(int color) {
		leftName.setTextColor(color);
	}

	public void setLeftMarkResource(int resId) {
		leftMark.setVisibility(View.VISIBLE);
		leftMark.setText(resId);
	}

	/**
	 * For example, count 5 shows the text "5"; a count of 0 still shows the mark, so hiding it
	 * takes setLeftMark(View.GONE).
	 */
	public void setLeftMarkCount(int count) {
		leftMark.setText(String.valueOf(count));
		leftMark.setVisibility(View.VISIBLE);
	}

	/**
	 * Expects View.VISIBLE, View.INVISIBLE or View.GONE; any text already set is kept.
	 */
	public void setLeftMark(int visibility) {
		leftMark.setVisibility(visibility);
	}

	public void setLeftLogoResource(int resId) {
		leftLogo.setVisibility(View.VISIBLE);
		leftLogo.setImageResource(resId);
	}

	public void setLeftOtherNameResource(int resId) {
		leftOtherName.setVisibility(View.VISIBLE);
		leftOtherName.setText(resId);
	}

	public void setLeftUnreadCountVisibility(int visibility) {
		leftUnreadMessageCount.setVisibility(visibility);
	}

	/**
	 * The count is passed as the single argument to String.format with the unread_message_count
	 * string as the template, and the view is made VISIBLE first.
	 */
	public void setLeftUnreadCount(int count) {
		leftUnreadMessageCount.setVisibility(View.VISIBLE);
		leftUnreadMessageCount.setText(String.format(getContext().getString(R.string.unread_message_count), count));
	}

	public void setRightImageResource(int resId) {
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(resId);
	}

	public void setRightSmallImage(int resId) {
		rightSmallImage.setVisibility(View.VISIBLE);
		rightSmallImage.setImageResource(resId);
	}

	public void setRightNameResource(int resId) {
		rightName.setVisibility(View.VISIBLE);
		rightName.setText(resId);
	}

	public void setRightMark(int res) {
		rightMark.setVisibility(View.VISIBLE);
		rightMark.setImageResource(res);
	}
	
	/**
	 * The tag is stored on rightLayout, so a listener set by setRightLayoutClickListener can read
	 * it via getTag on the view it receives.
	 */
	public void setRightTag(Object values) {
		rightLayout.setTag(values);
	}

	public void setRightUploadVisibility(int visibility) {
		rightUpload.setVisibility(visibility);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setLeftOtherVisibility(int visibility) {
		leftOtherName.setVisibility(visibility);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setTitle(int title) {
		titleView.setText(title);
	}

	/**
	 * Overrides View.setBackgroundColor to colour the inner root layout instead of this view, so
	 * the colour lands behind the inflated children.
	 */
	public void setBackgroundColor(int color) {
		titleLayout.setBackgroundColor(color);
	}

	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}

	public RelativeLayout getRightLayout() {
		return rightLayout;
	}
	
	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}
	
	public void setLeftUnreadClickListener(OnClickListener listener) {
		leftUnreadMessageCount.setOnClickListener(listener);
	}
	
	public void setLeftOtherClickListener(OnClickListener listener) {
		leftOtherName.setOnClickListener(listener);
	}
	
	public void setRightLayoutClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
}
