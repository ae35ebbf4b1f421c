package com.obtelor.yaoji.activity.listener;

/**
 * Single-method interface, so a lambda or anonymous class can implement it.
 */
public interface CustomOnTounListener {
	
	/**
	 * 窗口高度自定义点击事件
	 * @param touchLenth 窗口高度
	 */
	void customOnToun(int touchLenth);

}
