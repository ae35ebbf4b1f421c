/*
 * Tells BaseRefreshLayout when the list is at either end; an empty list counts as being at both
 * ends, so it can always be pulled.
 */
package com.obtelor.yaoji.pull.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView used as the content of a BaseRefreshLayout: it can be pulled down at its
 * top and pulled up at its end.
 */
public class RefreshExpandableListView extends ExpandableListView implements RefreshAction {

	public RefreshExpandableListView(Context context) {
		super(context);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		// The first row must be item 0 and must not be scrolled under the top padding. getChildAt
		// indexes visible rows, so index 0 is the first visible one.
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		int last = getLastVisiblePosition();
		if (last != getCount() - 1) {
			return false;
		}
		// The visible-row index of the last item: with items 10 to 14 on screen and 14 as the
		// last, this gives child 4.
		int childIndex = last - getFirstVisiblePosition();
		return getChildAt(childIndex) != null && getChildAt(childIndex).getBottom() <= getHeight() - getPaddingBottom();
	}

}
