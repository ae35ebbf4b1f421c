/*
 * Package-private generic callback whose net method receives any number of T values.
 */
package com.obtelor.yaoji.activity.listener;

interface UnLock<T> {
	void net(T ...p);
}
