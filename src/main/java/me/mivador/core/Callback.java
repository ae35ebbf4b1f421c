/*
 * A generic callback that takes any number of result values of one type.
 */
package me.mivador.core;

/**
 * 异步结果或对话框的回调
 */
public interface Callback<T> {

	void call(T... values);
}
