// Stand-in for handmark PullToRefresh (the author's modified copy, not served by any registry):
// PullToRefreshScrollView, pull to refresh around the copy's MonitorScrollView (inflatable from layout XML).
// Child views declared inside it in the layout are moved into the scroll view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.viewUtil.MonitorScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<MonitorScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MonitorScrollView createRefreshableView(Context context, AttributeSet attrs) {
		MonitorScrollView scrollView = new MonitorScrollView(context, attrs);
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The header, the scroll view and the footer are added by PullToRefreshBase; anything else
		// (the layout's content) goes into the scroll view.
		if (getRefreshableView() != null && getChildCount() >= 3) {
			getRefreshableView().addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}
}
