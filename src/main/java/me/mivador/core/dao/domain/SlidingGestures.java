/*
 * Which gesture started a list load, or none.
 */
package me.mivador.core.dao.domain;

/**
 * 触发加载的手势：下拉刷新（UP）、上拉加载（DOWN）或无
 */
public enum SlidingGestures {
	SLIDING_NOT, SLIDING_UP, SLIDING_DOWN
}
