/*
 * Callback contract letting an implementer receive a single integer count through tips.
 */
package com.obtelor.yaoji.custom_view;

public interface Remind {
	void tips(int count);
}
