/*
 * Wraps every row of the caller's adapter in a MenuRow, which lays the row's content beside a
 * strip of buttons placed just past the right edge. Each gesture tracks one row: a mostly
 * horizontal move past the touch slop starts a swipe, and the drag sets that row's offset between
 * 0 and its menu width. On release the row snaps fully open if it is past half the width, or
 * closes otherwise. Only one row is open at a time; touching elsewhere closes it and consumes that
 * gesture.
 */
package com.obtelor.yaoji.custom_view.silde_list;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView whose rows slide left to show the buttons that the SwipeMenuCreator put into each
 * row's SwipeMenu. A tap on a button calls OnMenuItemClickListener with the row position and the
 * button index; the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private OnMenuStateChangeListener mOnMenuStateChangeListener;
	private ListAdapter mAdapter;

	private int mTouchSlop;
	/**
	 * Position of the current gesture's down event; every move is measured from it.
	 */
	private float mDownX, mDownY;
	/**
	 * The touched row's offset at down time, so dragging an already open row starts from its open
	 * position.
	 */
	private int mStartOffset;
	/**
	 * mSwiping marks a gesture that is moving a row; mClosingTouch marks one used only to close
	 * the open menu, whose remaining events are swallowed.
	 */
	private boolean mSwiping, mClosingTouch;
	/**
	 * The row under the down event, and the row whose menu is currently open; either may be null.
	 */
	private MenuRow mTouchRow, mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Smallest movement in pixels that counts as a drag on this device.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		mOnSwipeListener = onSwipeListener;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
		mOnMenuStateChangeListener = onMenuStateChangeListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The caller's adapter is kept, and ListView gets a MenuAdapter wrapper instead; null
		// clears both.
		mAdapter = adapter;
		super.setAdapter(adapter == null ? null : new MenuAdapter());
	}

	private boolean swipeEnabled(int position) {
		// Rows can opt out only through a BaseSwipListAdapter; with any other adapter every row
		// may swipe.
		if (mAdapter instanceof BaseSwipListAdapter) {
			return ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
		}
		return true;
	}

	private MenuRow rowAt(float x, float y) {
		// A point on no item, or on a child that is not a MenuRow, gives null, and nothing can be
		// swiped there.
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	private void closeMenu(MenuRow row) {
		// Snaps closed with no animation. onMenuClose fires even for a row that was not open, such
		// as after a short drag that fell back.
		row.setOffset(0);
		if (mOpenRow == row) {
			mOpenRow = null;
		}
		if (mOnMenuStateChangeListener != null) {
			mOnMenuStateChangeListener.onMenuClose(row.position);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mClosingTouch = false;
			mTouchRow = rowAt(mDownX, mDownY);
			// This also covers a down on no row at all, where mTouchRow is null.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				// 点在其他位置，只关闭已打开的菜单
				closeMenu(mOpenRow);
				mClosingTouch = true;
				// Intercepting the down sends the rest of the gesture to onTouchEvent, where
				// mClosingTouch swallows it, so this tap neither clicks nor scrolls.
				return true;
			}
			if (mTouchRow != null) {
				mStartOffset = mTouchRow.offset;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Intercepting a move takes the gesture from the row's child views, and the following
			// events come to onTouchEvent.
			if (startSwipe(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 横向滑动超过 touch slop 时开始滑动该行
	 */
	private boolean startSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Requires a row under the down, a menu wider than 0, and swiping allowed for that
		// position. The horizontal travel must also pass the slop and exceed the vertical travel:
		// with slop 16, dx -20 and dy 5 starts a swipe, while dx -20 and dy 30 does not and the
		// list scrolls.
		if (!mSwiping && mTouchRow != null && mTouchRow.menuWidth > 0 && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(dy) && swipeEnabled(mTouchRow.position)) {
			mSwiping = true;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchRow.position);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mClosingTouch) {
			if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
				// The flag is cleared only at the gesture's end, so the next down starts fresh.
				mClosingTouch = false;
			}
			return true;
		}
		if (!mSwiping) {
			if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startSwipe(ev)) {
				// Events of a gesture that is not a swipe go to ListView for scrolling and item
				// clicks.
				return super.onTouchEvent(ev);
			}
			// 行内容没有接收按下事件时，移动事件直接到这里；列表自身不再处理本次手势
			MotionEvent cancel = MotionEvent.obtain(ev);
			// ListView may already be handling this gesture; the cancel resets its press and
			// scroll tracking before the row takes over.
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging left grows the offset: starting at 0 with dx -120 and menu width 200 gives
			// 120. Dragging an open row right by 300 gives -100, which is clamped to 0.
			int offset = mStartOffset - (int) (ev.getX() - mDownX);
			mTouchRow.setOffset(Math.max(0, Math.min(mTouchRow.menuWidth, offset)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			int position = mTouchRow.position;
			// Snaps at half the menu width: with width 200, an offset of 120 opens fully and 80
			// closes.
			boolean open = mTouchRow.offset > mTouchRow.menuWidth / 2;
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeEnd(position);
			}
			if (open) {
				mTouchRow.setOffset(mTouchRow.menuWidth);
				mOpenRow = mTouchRow;
				if (mOnMenuStateChangeListener != null) {
					mOnMenuStateChangeListener.onMenuOpen(position);
				}
			} else {
				closeMenu(mTouchRow);
			}
			break;
		}
		return true;
	}

	/**
	 * 把每一行包进 MenuRow：内容视图在左，菜单按钮在右侧屏外
	 */
	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Every query is delegated, so counts, ids, view types and enabled states stay those
			// of the caller's adapter.
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the caller's adapter, so its notifyDataSetChanged
			// reaches the list directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				// A reused row now shows another position, so it is closed and no longer tracked
				// as open, without an onMenuClose call.
				if (mOpenRow == row) {
					mOpenRow = null;
				}
				row.setOffset(0);
				// The caller's adapter gets back its own content view for reuse, never the
				// MenuRow.
				row.setContent(mAdapter.getView(position, row.content, parent));
			} else {
				// Menus are built only for new rows, and the creator receives just the empty menu,
				// so a reused row keeps the buttons it was built with.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(getContext(), menu);
				row.setContent(mAdapter.getView(position, null, parent));
			}
			// The position is set on every bind, so touch handling and button clicks report the
			// row's current position.
			row.position = position;
			return row;
		}
	}

	/**
	 * Holds one content view and its button strip; offset is how many pixels the content is
	 * shifted left, from 0 to menuWidth.
	 */
	private class MenuRow extends ViewGroup {

		private View content;
		private final SwipeMenu menu;
		private final LinearLayout menuView;
		/**
		 * Sum of the button widths. It is 0 when there are no buttons or all are zero-wide, and
		 * startSwipe then never starts a swipe for this row.
		 */
		private int menuWidth;
		private int offset;
		private int position;

		MenuRow(Context context, SwipeMenu swipeMenu) {
			super(context);
			menu = swipeMenu;
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView button = new TextView(context);
				button.setGravity(Gravity.CENTER);
				button.setText(item.getTitle());
				button.setTextColor(item.getTitleColor());
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				if (item.getBackground() != null) {
					button.setBackgroundDrawable(item.getBackground());
				}
				final int index = i;
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen) {
							closeMenu(MenuRow.this);
						}
					}
				});
				menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(menuView);
		}

		void setContent(View view) {
			// Returning the same view skips the remove and add, so the row is not laid out again
			// for nothing.
			if (view == content) {
				return;
			}
			if (content != null) {
				removeView(content);
			}
			content = view;
			// Content goes in at index 0, ahead of the button strip.
			addView(content, 0);
		}

		void setOffset(int offset) {
			this.offset = offset;
			requestLayout();
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			// A positive fixed layout height is honoured. Anything else, including wrap, match or
			// no params, measures the content unconstrained, and the row takes the content's
			// height.
			int heightSpec = (lp != null && lp.height > 0) ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			int height = content.getMeasuredHeight();
			// The strip is exactly menuWidth wide and as tall as the content, so the buttons fill
			// the row's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			// With width 720 and offset 200, content spans -200..520 and the menu 520..720. With
			// offset 0, the menu sits at 720..920, off screen.
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuWidth, height);
		}
	}

}
