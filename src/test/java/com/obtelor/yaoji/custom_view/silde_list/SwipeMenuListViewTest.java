/*
 * Runs SwipeMenuListView on its own with a plain Application and no app driver. Three rows each
 * get a menu of two items, each 90 wide. The click and state listeners record events into `calls`
 * in order. The test swipes row 1 to the left and clicks the second menu item, then checks the
 * order of open, click and close. It also checks that the same row view is kept afterwards.
 */
package com.obtelor.yaoji.custom_view.silde_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

	/**
	 * Events in the order the list reported them, asserted by index.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * The menu passed to the last item click, kept so its item titles can be checked.
	 */
	private SwipeMenu clickedMenu;

	@Test
	public void swipingOpensTheRowMenuAndItsItemsCallBack() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				for (String title : new String[] { "置顶", "删除" }) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setBackground(new ColorDrawable(Color.RED));
					item.setWidth(90);
					item.setTitle(title);
					item.setTitleSize(17);
					item.setTitleColor(Color.WHITE);
					menu.addMenuItem(item);
				}
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				calls.add("click " + position + " " + index);
				clickedMenu = menu;
				// Returning false lets the list close the menu itself after the click, which the
				// "close 1" entry then confirms.
				return false;
			}
		});
		list.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			@Override
			public void onMenuOpen(int position) {
				calls.add("open " + position);
			}

			@Override
			public void onMenuClose(int position) {
				calls.add("close " + position);
			}
		});
		activity.setContentView(list);
		// Idling the main looper lays the list out so its rows exist as children.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// The swipe runs along the row's vertical centre: down at x 300, then ten moves of 20 px
		// each to x 100, then up at x 100. That is 200 px to the left, more than the 180 the two
		// items take together.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 20, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
		assertEquals("open 1", calls.get(0));

		// The row's child at index 1 is the menu view; that view's child at index 1 is the second
		// item, "删除".
		ViewGroup menuView = (ViewGroup) row.getChildAt(1);
		menuView.getChildAt(1).performClick();
		assertEquals("click 1 1", calls.get(1));
		assertEquals("删除", clickedMenu.getMenuItem(1).getTitle());
		assertEquals("close 1", calls.get(2));
		// Closing the menu keeps the same row view at position 1 rather than rebuilding it.
		assertSame(row, list.getChildAt(1));
	}
}
