/*
 * Generic callback whose transfer method takes a varargs array of T.
 */
package com.obtelor.yaoji.activity.listener;

public interface Receipt<T> {
	void transfer(T ...types);
}
