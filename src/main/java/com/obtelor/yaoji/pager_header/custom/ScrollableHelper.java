/*
 * Answers for whichever container was set last, so the caller must set the new one each time the
 * visible page changes.
 */
package com.obtelor.yaoji.pager_header.custom;

import android.view.View;

/**
 * Knows the scrollable view of the page that a ScrollableLayout currently shows, and whether that
 * view is scrolled to its top.
 */
public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		mCurrentScrollableContainer = scrollableContainer;
	}

	/**
	 * 当前页的列表是否在顶部(没有页面或列表时视为在顶部)
	 */
	public boolean isTop() {
		if (mCurrentScrollableContainer == null) {
			return true;
		}
		View scrollableView = mCurrentScrollableContainer.getScrollableView();
		// canScrollVertically(-1) is false once nothing is left to scroll upward, which is what
		// being at the top means here.
		return scrollableView == null || !scrollableView.canScrollVertically(-1);
	}

}
