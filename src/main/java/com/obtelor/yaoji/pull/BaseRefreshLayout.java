/*
 * Moves the content by hand: pullDownY or pullUpY, at most one of them non-zero, is the content's
 * offset, and onLayout places the header above the content and the footer below it at that offset.
 * dispatchTouchEvent sees every event before the children and changes the offset at half the
 * finger speed while the content cannot scroll further. release() then either snaps back, or holds
 * the header or footer open and calls the listener. state sets the texts and which progress bar
 * shows.
 */
package com.obtelor.yaoji.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelor.yaoji.pull.uiview.RefreshAction;

/**
 * Pull-to-refresh and pull-up-to-load-more container. The layout gives it one child, the content
 * (a ListView, GridView, ExpandableListView, ScrollView or any view implementing RefreshAction);
 * the header and the footer are built here. Pulling the content down past the header height and
 * letting go calls OnRefreshListener.onRefresh, pulling it up past the footer height calls
 * onLoadMore. The screen ends either with refreshFinish(int) / loadmoreFinish(int), 0 = success.
 */
public class BaseRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(BaseRefreshLayout pullToRefreshLayout);

		void onLoadMore(BaseRefreshLayout pullToRefreshLayout);
	}

	/**
	 * The RELEASE states mean letting go now starts the action; REFRESHING and LOADING last until
	 * the matching finish call.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	/**
	 * 手指移动距离与内容移动距离之比
	 */
	private static final float RADIO = 2f;

	private int state = INIT;
	private OnRefreshListener mListener;

	private LinearLayout headView, footView;
	private TextView headText, footText;
	private ProgressBar headBar, footBar;

	/**
	 * 下拉距离(>=0)与上拉距离(<=0)
	 */
	private float pullDownY = 0, pullUpY = 0;
	/**
	 * The pull distance that arms the action, and also the header and footer height: 60 dp, for
	 * example 180 px at density 3.
	 */
	private int refreshDist, loadmoreDist;
	private float lastY;
	private boolean pulling;

	public BaseRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public BaseRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		refreshDist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		loadmoreDist = refreshDist;
		headView = new LinearLayout(context);
		headBar = new ProgressBar(context);
		headText = new TextView(context);
		initStatusView(headView, headBar, headText);
		footView = new LinearLayout(context);
		footBar = new ProgressBar(context);
		footText = new TextView(context);
		initStatusView(footView, footBar, footText);
		// Added in the constructor, before any child from XML, so the content is the first other
		// child that getContentView finds.
		addView(headView);
		addView(footView);
		changeState(INIT);
	}

	private void initStatusView(LinearLayout view, ProgressBar bar, TextView text) {
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER);
		int barSize = refreshDist / 2;
		view.addView(bar, new LinearLayout.LayoutParams(barSize, barSize));
		view.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 打开头部并开始刷新，与手动下拉松开相同
	 */
	public void autoRefresh() {
		pullUpY = 0;
		// Only one offset may be non-zero, so pullUpY is cleared before the header is held fully
		// open.
		pullDownY = refreshDist;
		changeState(REFRESHING);
		requestLayout();
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * 刷新结束，收起头部
	 * 
	 * @param refreshResult 0 成功，其他失败
	 */
	public void refreshFinish(int refreshResult) {
		headText.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		// Only a refresh state is reset, so a call while loading leaves the footer and pullUpY
		// alone.
		if (state == REFRESHING || state == RELEASE_TO_REFRESH) {
			pullDownY = 0;
			changeState(INIT);
			requestLayout();
		}
	}

	/**
	 * 加载结束，收起底部
	 * 
	 * @param refreshResult 0 成功，其他失败
	 */
	public void loadmoreFinish(int refreshResult) {
		footText.setText(refreshResult == 0 ? "加载成功" : "加载失败");
		if (state == LOADING || state == RELEASE_TO_LOAD) {
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	}

	private void changeState(int to) {
		state = to;
		headBar.setVisibility(to == REFRESHING ? View.VISIBLE : View.GONE);
		footBar.setVisibility(to == LOADING ? View.VISIBLE : View.GONE);
		switch (to) {
		case INIT:
			headText.setText("下拉刷新");
			footText.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headText.setText("释放立即刷新");
			break;
		case REFRESHING:
			headText.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footText.setText("释放立即加载");
			break;
		case LOADING:
			footText.setText("正在加载...");
			break;
		}
	}

	/**
	 * 内容视图：布局里除头部和底部外的那个子视图
	 */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != footView) {
				return child;
			}
		}
		return null;
	}

	private boolean canPullDown() {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		// A RefreshAction content decides for itself; any other view can be pulled once it cannot
		// scroll further up.
		if (content instanceof RefreshAction) {
			return ((RefreshAction) content).canPullDown();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		if (content instanceof RefreshAction) {
			return ((RefreshAction) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved by RADIO: a 400 px finger move shifts the content 200 px, which with
			// refreshDist 180 arms the refresh.
			float dy = (ev.getY() - lastY) / RADIO;
			lastY = ev.getY();
			boolean wasPulling = pulling;
			// A pull that is already open continues even if the list could scroll. A new one
			// starts only on a downward move, with no pull-up open and the content at its top.
			// Pulling down is refused during LOADING, and pulling up during REFRESHING.
			if (state != LOADING && (pullDownY > 0 || (dy > 0 && pullUpY == 0 && canPullDown()))) {
				// Clamped at 0, so dragging back past the start closes the header instead of
				// opening the footer in the same move.
				pullDownY = Math.max(0, pullDownY + dy);
				// While refreshing, the header still moves but the state stays, so letting go does
				// not start a second refresh.
				if (state != REFRESHING) {
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
				pulling = pullDownY > 0;
			} else if (state != REFRESHING && (pullUpY < 0 || (dy < 0 && pullDownY == 0 && canPullUp()))) {
				pullUpY = Math.min(0, pullUpY + dy);
				if (state != LOADING) {
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
				pulling = pullUpY < 0;
			} else {
				pulling = false;
			}
			// Layout is also requested on the move where pulling stops, so the content returns to
			// offset 0.
			if (pulling || wasPulling) {
				requestLayout();
				if (!wasPulling) {
					// 内容不再处理本次手势
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					// The child gets a single cancel when pulling begins, so it drops its press or
					// its own scroll; later moves are consumed here and never reach it.
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An up or cancel that ends a pull is consumed, so the already-cancelled child does
			// not take it as a click.
			boolean handled = pulling;
			pulling = false;
			release();
			if (handled) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Letting go in an armed state starts the action and holds the header or footer open at full
	 * height. A running action snaps back to full height whatever the finger did. Anything else
	 * closes both.
	 */
	private void release() {
		if (state == RELEASE_TO_REFRESH) {
			pullDownY = refreshDist;
			changeState(REFRESHING);
			requestLayout();
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		} else if (state == RELEASE_TO_LOAD) {
			pullUpY = -loadmoreDist;
			changeState(LOADING);
			requestLayout();
			if (mListener != null) {
				mListener.onLoadMore(this);
			}
		} else {
			if (state == REFRESHING) {
				pullDownY = refreshDist;
			} else if (state == LOADING) {
				pullUpY = -loadmoreDist;
			} else {
				pullDownY = 0;
				pullUpY = 0;
			}
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int statusWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		headView.measure(statusWidth, MeasureSpec.makeMeasureSpec(refreshDist, MeasureSpec.EXACTLY));
		footView.measure(statusWidth, MeasureSpec.makeMeasureSpec(loadmoreDist, MeasureSpec.EXACTLY));
		View content = getContentView();
		// With an UNSPECIFIED height, as inside a ScrollView, this layout takes the content's own
		// height.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 在可滚动的父视图里时高度取内容的高度
			if (content != null) {
				content.measure(statusWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = content.getMeasuredHeight();
			}
		} else if (content != null) {
			content.measure(statusWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Example: pullDownY 90 with refreshDist 180 puts the header at -90..90 and the content's
		// top at 90. Parts outside this layout's bounds are clipped, as children are by default.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int height = b - t;
		headView.layout(0, offset - refreshDist, width, offset);
		View content = getContentView();
		if (content != null) {
			content.layout(0, offset, width, offset + height);
		}
		footView.layout(0, offset + height, width, offset + height + loadmoreDist);
	}

}
