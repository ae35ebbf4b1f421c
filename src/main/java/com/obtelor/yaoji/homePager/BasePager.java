/*
 * Base class for a page shown inside a host activity's container view, with an optional title
 * given as a resource id or a string. show() builds the page's views through initUI on the first
 * call only and then calls refresh on every call, so subclasses can rely on initUI having run
 * before refresh. Two pagers are equal when their getTag values are equal, which includes both
 * being null.
 */
package com.obtelor.yaoji.homePager;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.obtelor.yaoji.activity.Base;

public abstract class BasePager {

    protected View container;
    /**
     * Stays null until a subclass assigns it; until then the progress helpers do nothing.
     */
    protected ProgressBar progressBar;
    protected Base activity;
    /**
     * show sets this after the first initUI; calling setInit(false) makes the next show build the
     * views again.
     */
    private boolean init = false;
    /**
     * Only the int-title constructor sets this; with the other constructors it stays 0.
     */
    private int titleRid;
    private String titleName;

    protected BasePager(Base activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    protected BasePager(Base activity, View container, int title) {
        this.activity = activity;
        this.container = container;
        this.titleRid = title;
    }

    protected BasePager(Base activity, View container, String title) {
        this.activity = activity;
        this.container = container;
        this.titleName = title;
    }

    public abstract void unregisterReceiver();

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract void initUI();

    public abstract Integer getTag();

    public abstract void refresh();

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

    protected void hideProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressDialog() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof BasePager)) return false;

        BasePager baseUI = (BasePager) o;

        // Compares the tags with equals when this tag is non-null, and otherwise requires the
        // other tag to be null too; two pagers whose getTag both return null are therefore equal.
        return !(getTag() != null ? !getTag().equals(baseUI.getTag()) : baseUI.getTag() != null);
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
