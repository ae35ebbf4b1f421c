/*
 * Base for pager screens that share a Base activity and container view, with subclasses supplying
 * UI setup, loading, list edits, key handling and receiver cleanup. show() calls initUI once,
 * tracked by init, then refresh on every call; setInit(false) forces initUI again on the next
 * show. Pagers are compared by their getTag values.
 */
package com.obtelor.yaoji.pager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.obtelor.yaoji.activity.Base;

/**
 * 说明：Pager基类
 */
public abstract class BasePager {
    protected ProgressBar progressBar;

    /**
     * Set only after initUI returns, so an exception in initUI leaves it false and the next show
     * retries.
     */
    private boolean init = false;
    private String titleName;
    private int titleRid;

    protected Base activity;
    protected View container;

    protected BasePager(Base activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Each constructor stores at most one title form; titleRid stays 0 and titleName stays null
     * when not given.
     */
    protected BasePager(Base activity, View container, int Rid) {
        this.activity = activity;
        this.container = container;
        this.titleRid = Rid;
    }

    protected BasePager(Base activity, View container, String Name) {
        this.activity = activity;
        this.container = container;
        this.titleName = Name;
    }

    public abstract void initUI();

    public abstract void refresh();
    
    public abstract void onLoadMore();
    
    public abstract void onRefresh();

    public abstract void addItem(Object obj);
    
    public abstract void remove(Object obj);
    
    public abstract void reloadData(Object obj);
    
    public abstract Integer getTag();
    
    public abstract boolean dispatchKeyEvent(KeyEvent event);
    
    public abstract void unregisterReceiver();

    /**
     * 说明：调用initUI，并且在所有的fragment中只会调用一次
     */
    public void show() {
        if (!init) {
            initUI();
            init = true;
        }
        refresh();
    }

    public Base getActivity() {
        return activity;

    }

    public View getContainer() {
        return container;
    }

    /**
     * Does nothing while progressBar is null, which holds until a subclass assigns it.
     */
    protected void hideProgressDialog() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    protected void showProgressDialog() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean equals(Object object) {
        boolean sameTag = false;

        if (this == object) {
            sameTag = true;
        } else if (!(object instanceof BasePager)) {
            sameTag = false;
        } else {
            BasePager basePager = (BasePager) object;
            // Integer.equals compares values, so two distinct pagers both tagged 3 are equal; two
            // null tags also count as equal.
            sameTag = getTag() != null ? getTag().equals(basePager.getTag()) : basePager.getTag() == null;
        }

        return sameTag;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
    
    public int getTitleRid() {
		return titleRid;
	}
    
    public String getTitleName() {
		return titleName;
	}
}
