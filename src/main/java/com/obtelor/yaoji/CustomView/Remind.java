/*
 * Single-method callback that hands an integer code to its implementer.
 */
package com.obtelor.yaoji.CustomView;

public interface Remind {
	public void tips(int what);
}
