/*
 * A ListView with a footer row that starts loading more rows once the user pulls up at the bottom.
 * dispatchTouchEvent records the finger's raw Y positions. On release, and on every scroll
 * callback, canLoad checks three things: the footer row is the last one visible, the current state
 * is not isBar(), and the finger rose at least the touch slop. If all hold, the footer switches to
 * LOADING and the OnLoadListener runs. setLoading sets the footer's text and spinner for each
 * state. States that do not keep the footer visible hide it after a delay through the handler.
 */
package com.obtelor.yaoji.pull.swipe_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.Enum.LoadingViewWay;

public class LoadListView extends ListView {
	private View mListViewFooter;
	/**
	 * Current footer state; canLoad refuses to start a load while isBar() is true for it.
	 */
	private LoadingViewWay isLoading;
	
	/**
	 * Minimum upward finger travel, in pixels, that counts as a pull-up.
	 */
	private int mTouchSlop;
	/**
	 * Raw screen Y at ACTION_DOWN and at the latest move; isPullUp compares the two.
	 */
	private int mYDown;
	private int mLastY;
	private TextView mListViewFooterTitle;
	private ProgressBar mListViewFooterBar;
	
	 /**
     * 事件监听接口
     */
	private OnLoadListener mOnLoadListener;
	public void setOnLoadListener(OnLoadListener mOnLoadListener) {
		this.mOnLoadListener = mOnLoadListener;
	}
	
	public LoadListView(Context context) {
		super(context);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mListViewFooter = LayoutInflater.from(context).inflate(
				R.layout.sliding_loading_footer, null, false);
		mListViewFooter.setEnabled(false);
		
		// The footer starts in MORE, with its text shown and the spinner hidden.
		setLoading(LoadingViewWay.MORE);
		this.addFooterView(mListViewFooter);
		
		this.setOnScrollListener(loadOnScrollListener);
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        
         switch (action) {

        case MotionEvent.ACTION_DOWN: {
            mYDown = (int) ev.getRawY();
            mLastY = mYDown;
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            mLastY = (int) ev.getRawY();
            break;
        }

        case MotionEvent.ACTION_UP: {

           // Release is one of two triggers; the scroll listener is the other, and both go through
           // canLoad.
           if(canLoad()) {
        	   loadData();
           }

           break;
        }

        default:
            break;
        }
        
        // Tracking never consumes the event, so normal list touch handling always follows.
        return super.dispatchTouchEvent(ev);
    }
	
	private boolean canLoad() {
        return isBottom() && !isLoading.isBar() && isPullUp();
    }

    private boolean isBottom() {

        // With a footer added, getAdapter returns the wrapping adapter whose count includes the
        // footer, so this is true once the footer row is the last visible row.
        return LoadListView.this != null && LoadListView.this.getAdapter() != null
                && LoadListView.this.getLastVisiblePosition() == (LoadListView.this.getAdapter().getCount() - 1);
    }
    

    private boolean isPullUp() {
        boolean canLoad = false;
        // Screen Y grows downward, so down minus last is the upward travel, e.g. down 800, last
        // 760, slop 24: 40 >= 24 passes.
        if ((mYDown - mLastY) >= mTouchSlop) {
            canLoad = true;
        }
        // Zeroing both makes any later check in the same gesture compare from 0 and fail until the
        // next ACTION_DOWN, so a gesture passes this check at most once.
        mYDown = 0;
        mLastY = 0;
        return canLoad;
    }

    private void loadData() {
        if (mOnLoadListener != null) {
            // The footer switches to LOADING before the listener runs, so the listener can set a
            // different state itself.
            setLoading(LoadingViewWay.LOADING);
            
            mOnLoadListener.onLoad();
        }
    }

    private AbsListView.OnScrollListener loadOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if(canLoad()) {
                loadData();
            }
        }
    };

    public void setLoading(LoadingViewWay loading) {
        this.isLoading = loading;
             
        // For LOADING and MORE the third argument keeps the footer visible; for END and COMPLETE
        // it schedules the footer to be hidden.
        switch (loading) {
            case LOADING:
            	initMoreLoadingTitle("加载中...", true, true);
            	break;
            case MORE:
            	initMoreLoadingTitle("上拉加载更多...", false, true);
                break;
            case END:
            	initMoreLoadingTitle("没有更多了...", false, false);
            	break;
            case COMPLETE:
            	initMoreLoadingTitle("没有了...", false, false);
            	break;
        }
    }


    public void showMoreLoading(boolean show) {
        if (mListViewFooter != null) {
        	mListViewFooter.setVisibility(show ? View.VISIBLE
							: View.INVISIBLE);
        }

    }
    
    public void initMoreLoadingTitle(String title, boolean barShow, boolean end) {
    	
    	mListViewFooterTitle = (TextView) mListViewFooter
				.findViewById(R.id.sliding_loading_footer_title);
    	mListViewFooterBar = (ProgressBar) mListViewFooter
				.findViewById(R.id.sliding_loading_footer_bar);

    	
    	mListViewFooterTitle.setText(title);
    	mListViewFooterBar.setVisibility(barShow ? View.VISIBLE : View.GONE);
    	
    	if(end) {
    		
    		showMoreLoading(true);
    	}
    	else {
    		
    		// After 3.5 seconds message 1 makes the footer INVISIBLE, so its row still takes space
    		// in the list.
    		handler.sendEmptyMessageDelayed(1, 3500);
    	}
    }
    
    /**
     * Bound to the looper of the thread that builds the view; message 0 shows the footer and
     * message 1 hides it.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				
				showMoreLoading(true);
				
				break;
			case 1:
				
				showMoreLoading(false);
				
				break;
			}
		}
    };

    /**
     * Implemented by the owner to fetch more rows; it is called after the footer has switched to
     * LOADING.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
