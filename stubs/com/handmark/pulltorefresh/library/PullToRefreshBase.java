// Stand-in for handmark PullToRefresh (the author's modified copy, not served by any registry): PullToRefreshBase,
// a vertical layout holding a loading header, the refreshable view and a loading footer; a list holds the header
// as its first row (a header view), as the library's list does, so the screens count it in a row's position. A
// pull past the edge of the refreshable view (or setRefreshing) starts a refresh and calls the screen's
// OnRefreshListener2 on the main thread: onPullDownToRefresh from the start, onPullUpToRefresh (load more) from the
// end. While refreshing, further refreshes are ignored until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (in dp) a pull must go to start a refresh. */
	private static final int PULL_DISTANCE_DP = 60;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	private final float pullDistance;
	private Mode mode = Mode.PULL_FROM_START;
	/** Direction of the refresh under way (PULL_FROM_START or PULL_FROM_END), or null when not refreshing. */
	private Mode refreshingMode;
	private boolean scrollingWhileRefreshingEnabled;
	private OnRefreshListener2<T> onRefreshListener;
	/** Direction of the pull being dragged, or null. */
	private Mode pullingMode;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		headerLayout = new LoadingLayout(context, true);
		headerLayout.setVisibility(View.GONE);
		refreshableView = createRefreshableView(context, attrs);
		if (refreshableView instanceof ListView) {
			FrameLayout headerRow = new FrameLayout(context);
			headerRow.addView(headerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			((ListView) refreshableView).addHeaderView(headerRow, null, false);
		} else {
			addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		footerLayout = new LoadingLayout(context, false);
		footerLayout.setVisibility(View.GONE);
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The view that holds the content (a list, grid or scroll view). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** Sets the refreshing text of both the header and the footer. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				headerLayout.setRefreshingLabel(refreshingLabel);
				footerLayout.setRefreshingLabel(refreshingLabel);
			}
		};
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		scrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public boolean isScrollingWhileRefreshingEnabled() {
		return scrollingWhileRefreshingEnabled;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshingMode != null;
	}

	/** Starts a refresh from the start (from the end when the mode is PULL_FROM_END), unless one is under way. */
	public void setRefreshing() {
		if (mode == Mode.DISABLED) {
			return;
		}
		startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/** What a finished pull down at the top does: refreshes when the mode permits it. Returns whether it started. */
	public boolean pullFromStart() {
		return mode.permitsPullFromStart() && startRefresh(Mode.PULL_FROM_START);
	}

	/** What a finished pull up at the bottom does: loads more when the mode permits it. Returns whether it started. */
	public boolean pullFromEnd() {
		return mode.permitsPullFromEnd() && startRefresh(Mode.PULL_FROM_END);
	}

	private boolean startRefresh(final Mode direction) {
		if (refreshingMode != null) {
			return false;
		}
		refreshingMode = direction;
		LoadingLayout layout = direction == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		layout.refreshing();
		layout.setVisibility(View.VISIBLE);
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (onRefreshListener == null || refreshingMode != direction) {
					return;
				}
				if (direction == Mode.PULL_FROM_START) {
					onRefreshListener.onPullDownToRefresh(PullToRefreshBase.this);
				} else {
					onRefreshListener.onPullUpToRefresh(PullToRefreshBase.this);
				}
			}
		});
		return true;
	}

	/** The screen's load has finished: hides the header or footer and allows the next refresh. */
	public void onRefreshComplete() {
		refreshingMode = null;
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
	}

	private boolean atStart() {
		return !refreshableView.canScrollVertically(-1);
	}

	private boolean atEnd() {
		return !refreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshingMode != null) {
			return !scrollingWhileRefreshingEnabled;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullingMode = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (dy > touchSlop && atStart() && mode.permitsPullFromStart()) {
				pullingMode = Mode.PULL_FROM_START;
			} else if (dy < -touchSlop && atEnd() && mode.permitsPullFromEnd()) {
				pullingMode = Mode.PULL_FROM_END;
			}
			return pullingMode != null;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshingMode != null) {
			return !scrollingWhileRefreshingEnabled;
		}
		if (pullingMode == null) {
			return false;
		}
		float distance = Math.abs(event.getY() - downY);
		LoadingLayout layout = pullingMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			layout.setVisibility(View.VISIBLE);
			layout.pulling(distance >= pullDistance);
			return true;
		case MotionEvent.ACTION_UP:
			Mode pulled = pullingMode;
			pullingMode = null;
			layout.setVisibility(View.GONE);
			if (distance >= pullDistance) {
				startRefresh(pulled);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pullingMode = null;
			layout.setVisibility(View.GONE);
			return true;
		default:
			return true;
		}
	}
}
