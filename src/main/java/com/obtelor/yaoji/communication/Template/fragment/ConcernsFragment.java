/*
 * A tab page that shows a fixed layout and, each time it resumes, records its tag in the
 * activity's shared current-fragment field.
 */
package com.obtelor.yaoji.communication.Template.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.communication.Constant;
import com.obtelor.yaoji.communication.activity.StructureFrame;

public class ConcernsFragment extends FragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.entrance_concerns_layout, container, false);
		
		return view;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so currFragTag names the tab fragment that resumed most recently.
		StructureFrame.currFragTag = Constant.FRAGMENT_FLAG_CONCERNS;
	}

}
