// Stand-in for handmark PullToRefresh (the author's modified copy, not served by any registry):
// viewUtil.MonitorScrollView, a ScrollView that reports its scrolling to a listener.
package com.handmark.pulltorefresh.library.viewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MonitorScrollView extends ScrollView {

	public interface MonitorScrollViewListener {

		void onScrollChanged(int l, int t, int oldl, int oldt);

		void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
	}

	private MonitorScrollViewListener monitorScrollViewListener;

	public MonitorScrollView(Context context) {
		super(context);
	}

	public MonitorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMonitorScrollViewListener(MonitorScrollViewListener listener) {
		monitorScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (monitorScrollViewListener != null) {
			monitorScrollViewListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		if (monitorScrollViewListener != null) {
			monitorScrollViewListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		}
	}
}
