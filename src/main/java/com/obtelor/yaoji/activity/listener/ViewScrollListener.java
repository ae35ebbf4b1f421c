/*
 * Callback that reports one vertical scroll value as an int.
 */
package com.obtelor.yaoji.activity.listener;

public interface ViewScrollListener {
	void scrollListener(int scrollY);
}
