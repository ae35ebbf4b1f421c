/*
 * Drives a BaseRefreshLayout that wraps a ListView with synthetic touch gestures under Robolectric
 * and counts which listener callback each gesture fires. setUp builds the layout and registers the
 * counting listener. It then measures and lays out the layout at 480×800, so a drag has a real
 * height to act on. drag feeds one full down, move, up sequence through dispatchTouchEvent.
 */
package com.obtelor.yaoji.pull;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRefreshLayoutTest {

	private BaseRefreshLayout layout;
	private int refreshes, loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new BaseRefreshLayout(activity);
		layout.addView(new ListView(activity));
		layout.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(BaseRefreshLayout pullToRefreshLayout) {
				refreshes++;
			}

			@Override
			public void onLoadMore(BaseRefreshLayout pullToRefreshLayout) {
				loads++;
			}
		});
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
	}

	/**
	 * Splits the drag into ten equal move steps, so 50→750 lands at 120, 190 … 750; the up event
	 * repeats toY, so the release happens where the last move ended.
	 */
	private void drag(float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullingDownRefreshesAndPullingUpLoadsMore() {
		drag(50, 750);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
		layout.refreshFinish(0);

		drag(750, 50);
		assertEquals(1, refreshes);
		assertEquals(1, loads);
		layout.loadmoreFinish(0);

		// 拉动太短只回弹，不刷新
		drag(50, 60);
		assertEquals(1, refreshes);
	}
}
