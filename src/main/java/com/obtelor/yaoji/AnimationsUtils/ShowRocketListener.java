/*
 * Single callback that reports an int status about showing the rocket.
 */
package com.obtelor.yaoji.AnimationsUtils;

public interface ShowRocketListener {
	public void rocketShowStatus(int status);
	 
}
