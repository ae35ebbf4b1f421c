/*
 * Reorders in two steps: a long press records the pressed position, and later move events pass
 * that position and the cell under the finger to DragAdapter.exchange. Touches before a long
 * press, or with any other adapter, fall through to normal GridView handling.
 */
package com.obtelor.yaoji.CustomView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obtelor.yaoji.CustomView.adapter.DragAdapter;

/**
 * 可拖动排序的格子：长按一项后拖到另一格，该项移到那个位置
 */
public class DragGrid extends GridView {

	/**
	 * INVALID_POSITION means no drag is in progress; any other value is the current index of the
	 * dragged item.
	 */
	private int dragPosition = INVALID_POSITION;

	public DragGrid(Context context) {
		super(context);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				// Stops parent views from taking over the gesture, so the move events keep
				// arriving here.
				requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, position);
				// The dragged item now sits at position, so tracking follows it; without this the
				// next move would shift a different item.
				dragPosition = position;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending the drag on cancel as well keeps an interrupted gesture from leaving the grid
			// in drag mode.
			dragPosition = INVALID_POSITION;
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
