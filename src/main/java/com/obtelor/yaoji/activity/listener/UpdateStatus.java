/*
 * Callback with refreshDate taking one object and update taking no arguments.
 */
package com.obtelor.yaoji.activity.listener;

public interface UpdateStatus {
	void refreshDate(Object objs);
	void update();
}
