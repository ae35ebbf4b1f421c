/*
 * Shows the version upgrade prompt layout; the activity only sets its content view.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;

import com.obtelor.yaoji.R;

/** 版本升级提示 **/
public class VersionUpdate extends Base {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update);

	}
}
