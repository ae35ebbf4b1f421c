/*
 * Moves the whole layout with its own scrollY, between 0 and the header height. onMeasure makes
 * the children tall enough, and onInterceptTouchEvent takes over a vertical drag when moveHeader
 * allows it. onTouchEvent turns the drag into scrollBy, and scrollTo clamps the value and reports
 * it. The header only comes back once the ScrollableHelper says the page list is at its top.
 */
package com.obtelor.yaoji.pager_header.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away: dragging up first scrolls the
 * header out of sight, then the current page (see getHelper()) scrolls; dragging down at the top
 * of the page brings the header back. The children below the header fill the layout's height.
 */
public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private OnScrollListener onScrollListener;
	/**
	 * Header height from the last measure; the scroll range is 0 to maxY.
	 */
	private int maxY;
	private int touchSlop;
	/**
	 * downY is where the gesture started and drives the slop check; lastY is the previous
	 * position, used for each scroll step.
	 */
	private float downY, lastY;
	private boolean dragging;

	public ScrollableLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		if (head != null) {
			measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			maxY = head.getMeasuredHeight();
		}
		// 头部滚出后，其余子视图正好占满本视图高度
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: an 800 px layout with a 200 px header gives its children 1000 px, so after
		// scrolling 200 px the children below the header fill the 800 px on screen.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only a move past the touch slop, in a direction the header can still go, is taken;
			// otherwise the child keeps the gesture.
			if (Math.abs(dy) > touchSlop && moveHeader(dy)) {
				dragging = true;
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 手指方向为 dy 时是否由本视图滚动头部
	 */
	private boolean moveHeader(float dy) {
		// A finger moving up (dy < 0) collapses the header until scrollY reaches maxY; a finger
		// moving down expands it only while the page list is at its top.
		if (dy < 0) {
			return getScrollY() < maxY;
		}
		return getScrollY() > 0 && mHelper.isTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning true keeps the rest of the gesture coming here when the touched child,
			// such as the header, does not consume it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 按在头部上时移动事件不经过 onInterceptTouchEvent
			if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving up makes lastY - y positive and scrolls the content up. scrollBy
				// goes through scrollTo, so the clamp applies.
				scrollBy(0, (int) (lastY - ev.getY()));
				lastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Example: with maxY 200, a request for 250 ends at 200 and one for -30 ends at 0. The
		// listener is called every time, even when the value is unchanged.
		int to = Math.max(0, Math.min(maxY, y));
		super.scrollTo(x, to);
		if (onScrollListener != null) {
			onScrollListener.onScroll(to, maxY);
		}
	}

}
