/*
 * Wraps one content child and adds a header bar above it and a footer bar below it, both laid out
 * outside this view's bounds. Touch interception waits until the finger has moved past the touch
 * slop, then claims the gesture if the content is at its top or bottom and a listener exists.
 * onTouchEvent then scrolls this view itself so that a bar slides into sight. Releasing past the
 * bar height keeps the bar shown in the refreshing state and calls the listener; the caller must
 * later call onHeaderRefreshComplete or onFooterRefreshComplete to hide it again.
 */
package me.mivador.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多：包住一个可滚动的子 View（与本 View 等大），
 * 其上方是隐藏的刷新头，下方是隐藏的加载尾
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * 头、尾的高度（dp）
	 */
	private static final int BAR_HEIGHT_DP = 60;
	/**
	 * 手指移动距离与拉出距离之比
	 */
	private static final float RESISTANCE = 2f;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private View headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;
	private View contentView;

	private int barHeight;
	private int touchSlop;
	private float downY;
	private float lastY;
	private int pullMode = PULL_NONE;
	private int headerState = STATE_NORMAL;
	private int footerState = STATE_NORMAL;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		// This converts dp to pixels with rounding: 60 dp at density 2 gives 120 px.
		barHeight = (int) (BAR_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		headerText = new TextView(getContext());
		headerProgress = new ProgressBar(getContext());
		headerView = createBar(headerText, headerProgress);
		footerText = new TextView(getContext());
		footerProgress = new ProgressBar(getContext());
		footerView = createBar(footerText, footerProgress);
		updateHeader(STATE_NORMAL);
		updateFooter(STATE_NORMAL);
	}

	private View createBar(TextView text, ProgressBar progress) {
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		// The progress bar is square and half a bar high.
		int size = barHeight / 2;
		bar.addView(progress, new LayoutParams(size, size));
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addBars();
	}

	/**
	 * 加入头、尾；第一个子 View 为内容
	 */
	private void addBars() {
		// addBars runs from both onFinishInflate and onAttachedToWindow. The header already having
		// a parent shows the bars were added, so they are added only once. The content child is
		// picked before the bars are appended.
		if (headerView.getParent() != null) {
			return;
		}
		// Only the first child counts as content; no other child is measured or laid out by this
		// view.
		contentView = getChildCount() > 0 ? getChildAt(0) : null;
		addView(headerView);
		addView(footerView);
	}

	/**
	 * 内容与本 View 等大，头、尾高 barHeight
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		if (contentView != null) {
			// With no height limit, as inside a ScrollView, this view takes the content's own
			// height. Otherwise the content is forced to exactly this view's height.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = contentView.getMeasuredHeight();
			} else {
				contentView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		int exactBar = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		headerView.measure(exactWidth, exactBar);
		footerView.measure(exactWidth, exactBar);
		// The bars add nothing to the measured size, because they stay outside the bounds and
		// appear only through scrolling.
		setMeasuredDimension(width, height);
	}

	/**
	 * 头在内容上方、尾在内容下方，都在本 View 之外；拉动时滚动本 View 使其露出
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// The header spans -barHeight to 0 and the footer spans height to height+barHeight. A
		// scrollY of -barHeight therefore shows the whole header.
		headerView.layout(0, -barHeight, width, 0);
		if (contentView != null) {
			contentView.layout(0, 0, width, height);
		}
		footerView.layout(0, height, width, height + barHeight);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 代码创建（未经 inflate）时在此加入头、尾
		addBars();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.onFooterRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起头
	 */
	public void onHeaderRefreshComplete() {
		// This does nothing while the header is in its normal state. It resets the scroll offset,
		// which header and footer share.
		if (headerState != STATE_NORMAL) {
			setOffset(0);
			updateHeader(STATE_NORMAL);
		}
	}

	/**
	 * 加载结束，收起尾
	 */
	public void onFooterRefreshComplete() {
		if (footerState != STATE_NORMAL) {
			setOffset(0);
			updateFooter(STATE_NORMAL);
		}
	}

	private boolean isRefreshing() {
		return headerState == STATE_REFRESHING || footerState == STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			lastY = downY;
			pullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// No pull starts while a refresh is running, when there is no content, or before the
			// finger has moved touchSlop pixels from the down point.
			if (isRefreshing() || contentView == null || Math.abs(dy) < touchSlop) {
				break;
			}
			// canScrollVertically(-1) returning false means the content is at its top; only then
			// does a downward drag belong to the header.
			if (dy > 0 && onHeaderRefreshListener != null && !contentView.canScrollVertically(-1)) {
				pullMode = PULL_HEADER;
			} else if (dy < 0 && onFooterRefreshListener != null && !contentView.canScrollVertically(1)) {
				pullMode = PULL_FOOTER;
			}
			if (pullMode != PULL_NONE) {
				// lastY is reset here so the pulled distance counts from this event, not from the
				// down point, and the slop distance is not added to the bar.
				lastY = ev.getY();
				// Returning true takes the rest of the gesture away from the content child, and
				// onTouchEvent receives the following events.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a pull in progress, or during a refresh, events go to LinearLayout's default
		// handling.
		if (pullMode == PULL_NONE || isRefreshing()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Finger movement is divided by RESISTANCE, so a 30 px move adds 15 px of offset.
			int offset = offset() + (int) ((event.getY() - lastY) / RESISTANCE);
			lastY = event.getY();
			if (pullMode == PULL_HEADER) {
				// 头最多拉出本 View 的高度，最少收回到隐藏
				offset = Math.max(0, Math.min(offset, getHeight()));
				setOffset(offset);
				// With barHeight 120, an offset of 119 still reads as pull and 120 switches to
				// release.
				updateHeader(offset >= barHeight ? STATE_RELEASE : STATE_PULL);
			} else {
				// Footer offsets are negative, ranging from -height to 0. They reach release at
				// -barHeight.
				offset = Math.min(0, Math.max(offset, -getHeight()));
				setOffset(offset);
				updateFooter(-offset >= barHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullMode == PULL_HEADER) {
				// On release past the bar, the view stays scrolled so exactly the bar shows, and
				// the state becomes refreshing. The listener is non-null here because interception
				// only chose this mode when a listener was set.
				if (headerState == STATE_RELEASE) {
					setOffset(barHeight);
					updateHeader(STATE_REFRESHING);
					onHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					setOffset(0);
					updateHeader(STATE_NORMAL);
				}
			} else {
				if (footerState == STATE_RELEASE) {
					setOffset(-barHeight);
					updateFooter(STATE_REFRESHING);
					onFooterRefreshListener.onFooterRefresh(this);
				} else {
					setOffset(0);
					updateFooter(STATE_NORMAL);
				}
			}
			// pullMode is reset so later events fall back to the default handling until the next
			// interception.
			pullMode = PULL_NONE;
			return true;
		default:
			// Other actions during a pull, such as a second pointer, are consumed without effect.
			return true;
		}
	}

	/**
	 * 拉出的距离：正数为头，负数为尾
	 */
	private int offset() {
		// Scrolling up (a negative scrollY) reveals the header, so the sign is flipped: a scrollY
		// of -120 means the header is out by 120 px.
		return -getScrollY();
	}

	private void setOffset(int offset) {
		scrollTo(0, -offset);
	}

	private void updateHeader(int state) {
		headerState = state;
		headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// Only the refreshing state shows the progress bar; the text follows the state.
		headerText.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
	}

	private void updateFooter(int state) {
		footerState = state;
		footerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		footerText.setText(state == STATE_REFRESHING ? "正在加载..." : state == STATE_RELEASE ? "松开加载更多" : "上拉加载更多");
	}

	/**
	 * 下拉刷新的监听
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多的监听
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
