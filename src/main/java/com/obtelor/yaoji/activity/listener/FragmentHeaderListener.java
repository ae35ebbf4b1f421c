/*
 * Callback whose headerListener method takes any number of T values.
 */
package com.obtelor.yaoji.activity.listener;

public interface FragmentHeaderListener<T> {
	void headerListener(T ...params);
}
