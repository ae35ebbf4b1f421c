/*
 * Lists the app's five entry screens, tying each constant to the Activity class it opens, a
 * needLife flag and an Intent.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * APK的入口展示
 * 
 */
public enum Container {
	/** 首页 **/
	ENTRANCE_HOME(false, EntranceHome.class),
	/** 消息（会话） **/
	ENTRANCE_CONVERSATION(false, EntranceConversation.class),
	/** 关注 **/
	ENTRANCE_CONCERNS(false, EntranceConcerns.class),
	/** 发现 **/
	ENTRANCE_FOUND(false, EntranceFound.class),
	/** 我 **/
	ENTRANCE_MY(false, EntranceMy.class),
	;

	private boolean needLife = false;
	private Intent intent;

	private Class<? extends Activity> activity;

	private Container(boolean needLife, Class<? extends Activity> activity) {
		this.needLife = needLife;
		// One Intent is made per constant when the enum loads, and getIntent always returns that
		// same shared object.
		intent = new Intent();
		this.activity = activity;
	}

	public String getName() {
		return name();
	}

	public boolean isNeedLife() {
		return needLife;
	}

	public Class<? extends Activity> getActivity() {
		return activity;
	}

	public Intent getIntent() {
		return intent;
	}

}
