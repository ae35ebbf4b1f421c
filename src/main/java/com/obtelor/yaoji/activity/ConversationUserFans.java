/*
 * Bare activity whose onCreate only calls the superclass and sets no content view.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.os.Bundle;

public class ConversationUserFans extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
