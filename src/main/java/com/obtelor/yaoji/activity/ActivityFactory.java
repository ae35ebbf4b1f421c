/*
 * Static registry of live activities guarded by the class lock; activityCreate fills it and
 * killAll finishes and empties it.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记录创建的 Activity，退出登录或退出应用时 killAll 全部关闭
 */
public class ActivityFactory {

	private static final List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Each call first drops activities that are already finishing, then adds this one only if it
	 * is not already present.
	 */
	public static synchronized void activityCreate(Activity activity) {
		// 已结束的不再保留
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void killAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

}
