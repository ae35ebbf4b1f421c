/*
 * Draws a vertical wheel of adapter items with the current item centred between two lines.
 * buildItems builds the items near the current one into a LinearLayout that has no parent; this
 * view measures, lays out and draws that layout itself, shifted by scrollOffset. Drags and flings
 * feed doScroll, which turns each whole item height moved into a change of currentItem. justify
 * snaps to the nearest item when a gesture ends. The Scroller serves either a fling or, while
 * settling is set, a slide from setCurrentItem that only brings the offset back to zero. Every
 * change of currentItem goes through setCurrent to the listeners.
 */
package me.mivador.core.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;

import me.mivador.core.ui.wheel.adapters.WheelViewAdapter;

/**
 * Wheel picker: shows the adapter's items in a vertical wheel with the current item in the middle;
 * dragging or flinging moves the current item.
 */
public class WheelView extends View {

	/** Items shown at once (odd, so one is in the middle) */
	private static final int VISIBLE_ITEMS = 5;
	/** Item height used until an item has been measured */
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;

	/** Items around the current one, drawn by this view; not attached to a window */
	private LinearLayout itemsLayout;
	/** Index of the first item in itemsLayout */
	private int firstItem;
	/**
	 * Zero means the height is not measured yet; buildItems then takes it from the first item, and
	 * setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	/** How far the items are dragged from their rest position (positive: downwards) */
	private int scrollOffset = 0;

	private Scroller scroller;
	/**
	 * A fling starts at 0, so the difference from this value gives the pixels moved since the last
	 * computeScroll.
	 */
	private int lastScrollerY;
	/** The scroller only slides the items to rest (setCurrentItem), without moving the current item */
	private boolean settling = false;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private Paint linePaint;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/**
	 * Adapter changes rebuild the items. If the count shrinks, the current item moves to the last
	 * valid index, or to 0 when the adapter is empty, and listeners are told.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// keep the current item inside the new range
			int count = getItemsCount();
			if (currentItem >= count) {
				setCurrent(Math.max(0, count - 1));
			}
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		linePaint = new Paint();
		linePaint.setColor(0xFF888888);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregistering from the old adapter first keeps it from notifying this wheel after the
		// switch.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Item height and offset are derived from the new adapter's items, so both restart.
		itemHeight = 0;
		scrollOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			setCurrent(Math.max(0, count - 1));
		}
		rebuild();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item; an index outside the items is clamped to them
	 * @param animated let the items slide from the old position to the new one
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// With 10 items, an index of 12 becomes 9 and an index of -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		settling = false;
		int old = currentItem;
		setCurrent(index);
		scrollOffset = 0;
		if (animated && index != old && itemHeight > 0) {
			// the items start where the old item was in the middle, at most half a wheel away
			int half = VISIBLE_ITEMS / 2;
			// The slide starts with the old item still in the middle. Moving from 3 to 5 with
			// itemHeight 40 starts at an offset of 80. Moving from 0 to 9 is capped at 2 items, so
			// it also starts at 80.
			scrollOffset = Math.max(-half, Math.min(index - old, half)) * itemHeight;
			settling = true;
			// The scroll runs from scrollOffset by -scrollOffset and so ends at zero; while
			// settling, computeScroll copies getCurrY into scrollOffset.
			scroller.startScroll(0, scrollOffset, 0, -scrollOffset);
		}
		rebuild();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void setCurrent(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			// A copy is iterated so a listener may add listeners during the call.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void rebuild() {
		buildItems();
		requestLayout();
		invalidate();
	}

	/**
	 * Fills itemsLayout with the items from half a wheel (plus one) above to below the current one
	 */
	private void buildItems() {
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		if (itemHeight == 0) {
			itemHeight = measureItemHeight(count);
		}
		// One extra item on each side leaves no gap at the edges during a partial scroll. With 5
		// visible items, a current item of 7 builds items 4 through 10.
		int half = VISIBLE_ITEMS / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			View view = null;
			if (viewAdapter != null) {
				// Indexes before the start or past the end get the adapter's empty item, and a
				// null item becomes a blank View. The layout therefore always holds
				// VISIBLE_ITEMS+2 rows of equal height.
				view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(
						null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	private int measureItemHeight(int count) {
		int height = 0;
		if (count > 0) {
			// Only item 0 is measured, and its height is used for every item.
			View view = viewAdapter.getItem(0, null, itemsLayout);
			if (view != null) {
				int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				view.measure(unspecified, unspecified);
				height = view.getMeasuredHeight();
			}
		}
		// The height falls back to 40 dp when there are no items or item 0 measures to zero.
		return height > 0 ? height : (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemsLayout.getChildCount() == 0) {
			buildItems();
		}
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// An unspecified width lets the widest item set the wheel's width. The height is always
		// five item heights plus padding.
		itemsLayout.measure(unspecified, unspecified);
		int width = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutItems(right - left);
	}

	private void layoutItems(int width) {
		int itemsWidth = width - getPaddingLeft() - getPaddingRight();
		// itemsLayout has no parent, so this view lays it out at its own inner width.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(itemsWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsWidth, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A drag calls buildItems without a pass through onLayout, so itemsLayout is laid out
		// again here when its width differs or it requests layout.
		if (itemsLayout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()
				|| itemsLayout.isLayoutRequested()) {
			layoutItems(getWidth());
		}
		int center = getHeight() / 2;
		// This centres the current row. With height 200, itemHeight 40, currentItem-firstItem 3
		// and offset 0, top is 100-20-120 = -40, so the current row spans 80 to 120.
		int top = center - itemHeight / 2 - (currentItem - firstItem) * itemHeight + scrollOffset;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
				- getPaddingBottom());
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();
		// the two lines around the current item
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			// A touch during a settling slide ends the slide at once. The current item has already
			// changed, so the offset simply returns to rest.
			if (settling) {
				settling = false;
				scrollOffset = 0;
			}
			lastTouchY = event.getY();
			if (getParent() != null) {
				// This keeps a parent scroll view from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) (event.getY() - lastTouchY));
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives pixels per second, capped at the system's maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Only ACTION_UP can start a fling; a cancel or a slow release snaps with justify
			// instead.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				lastScrollerY = 0;
				settling = false;
				// The fling has practically no bounds; doScroll clamps at the ends, and
				// computeScroll stops the fling there.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; each whole item moved changes the current item
	 */
	private void doScroll(int delta) {
		scrollOffset += delta;
		int count = getItemsCount();
		// With current item 5, itemHeight 40 and offset 95: 95/40 = 2, so the target is 3, moved
		// is 2 and the offset becomes 15. Integer division truncates toward zero, so negative
		// offsets work the same way.
		int target = currentItem - scrollOffset / itemHeight;
		target = Math.max(0, Math.min(target, count - 1));
		int moved = currentItem - target;
		scrollOffset -= moved * itemHeight;
		// past either end, at most half an item
		if (target == 0 && scrollOffset > itemHeight / 2) {
			scrollOffset = itemHeight / 2;
		} else if (target == count - 1 && scrollOffset < -itemHeight / 2) {
			scrollOffset = -itemHeight / 2;
		}
		if (moved != 0) {
			setCurrent(target);
			// Items are rebuilt only when the current item changed, because the built window is
			// centred on it.
			buildItems();
		}
		invalidate();
	}

	/**
	 * Brings the nearest item to the middle
	 */
	private void justify() {
		int count = getItemsCount();
		int target = currentItem;
		// More than half an item off moves by one item. With itemHeight 40, an offset of 25 picks
		// the previous item, while 15 keeps the current one.
		if (scrollOffset > itemHeight / 2) {
			target = currentItem - 1;
		} else if (scrollOffset < -itemHeight / 2) {
			target = currentItem + 1;
		}
		target = Math.max(0, Math.min(target, count - 1));
		// The snap is immediate, with no animation.
		scrollOffset = 0;
		if (target != currentItem) {
			setCurrent(target);
		}
		buildItems();
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		if (settling) {
			scrollOffset = scroller.getCurrY();
			if (scroller.isFinished()) {
				settling = false;
				scrollOffset = 0;
			}
			invalidate();
		} else {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
			// A fling that reaches either end stops there and snaps, rather than pushing against
			// the clamp.
			boolean atEnd = (currentItem == 0 && scrollOffset > 0)
					|| (currentItem == getItemsCount() - 1 && scrollOffset < 0);
			if (scroller.isFinished() || atEnd) {
				scroller.forceFinished(true);
				justify();
			} else {
				// The next draw calls computeScroll again for the following step.
				postInvalidate();
			}
		}
	}
}
