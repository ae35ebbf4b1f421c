/*
 * Measures an expandable list either normally or, once setExpanded(true) is called, at the full
 * height of all its rows, so that an enclosing scroll container does the scrolling. After every
 * measure pass it reports the measured height to an optional listener. setExpanded requests a new
 * layout, so the change takes effect on the next pass.
 */
package me.mivador.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 展开后按全部内容的高度测量，可放在 ScrollView 中；每次测量后报告自身高度
 */
public class NoScrollExpandableListView extends ExpandableListView {

	private boolean expanded = false;
	private ScrollBottomListener scrollBottomListener;

	public NoScrollExpandableListView(Context context) {
		super(context);
	}

	public NoScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		requestLayout();
	}

	public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
		this.scrollBottomListener = scrollBottomListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// 高度取所有内容之和
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// Shifting MAX_VALUE right by two keeps the size within the bits a MeasureSpec
			// reserves for size. AT_MOST then lets the list take the height of all its rows.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		// This runs on every measure, even when the height did not change, so the listener may get
		// the same value several times.
		if (scrollBottomListener != null) {
			scrollBottomListener.onDownChanged(getMeasuredHeight());
		}
	}

	/**
	 * 列表高度（即其底部到列表开始处的距离）变化的监听
	 */
	public interface ScrollBottomListener {
		void onDownChanged(int tobottom);
	}
}
