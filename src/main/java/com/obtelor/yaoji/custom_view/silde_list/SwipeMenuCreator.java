/*
 * Declares a single callback that receives a SwipeMenu.
 */
package com.obtelor.yaoji.custom_view.silde_list;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
	
}
