/*
 * Callback whose Receipt method receives one string of data.
 */
package com.obtelor.yaoji.activity.listener;

public interface HarassListener {
	
	void Receipt(String data);
	
}
