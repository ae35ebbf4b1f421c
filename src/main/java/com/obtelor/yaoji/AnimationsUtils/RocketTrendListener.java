/*
 * Callbacks fired when a scroll-to-top action starts and when it ends.
 */
package com.obtelor.yaoji.AnimationsUtils;

public interface RocketTrendListener {
	/**页面置顶的操作*/
	public void onTrendStart();
	/**结束置顶的操作*/
	public void onTrendEnd();
}
