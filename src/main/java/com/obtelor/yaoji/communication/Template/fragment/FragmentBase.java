/*
 * A common parent for the five tab fragments plus a factory that maps a tag string to a new
 * instance of the matching subclass. Subclasses override onCreateView to supply their own layout
 * and onResume to record their tag.
 */
package com.obtelor.yaoji.communication.Template.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtelor.yaoji.communication.Constant;

/**
 * Marks the platform Fragment APIs used here as needing API 11, so lint does not flag them.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FragmentBase extends Fragment {
	private static final String TAG = "BaseFragment";
	protected FragmentManager mFragmentManager = null;
	protected FragmentTransaction mFragmentTransaction = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The platform Fragment returns no view by default, so an unsubclassed FragmentBase shows
		// no UI.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Checks the tag against the five FRAGMENT_FLAG constants in order; TextUtils.equals accepts
	 * null, so a null or unknown tag falls through every branch and null is returned. For example,
	 * "fragment_flag_events" yields an EventsFragment.
	 */
	public static FragmentBase newInstance(Context context, String tag) {
		FragmentBase baseFragment = null;
		if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_HOME)) {
			baseFragment = new HomeFragment();
		} else if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_CONVERSATION)){
			baseFragment = new ConversationFragment();
		} else if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_CONCERNS)){
			baseFragment = new ConcernsFragment();
		} else if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_EVENTS)){
			baseFragment = new EventsFragment();
		} else if (TextUtils.equals(tag, Constant.FRAGMENT_FLAG_SETTING)){
			baseFragment = new SettingFragment();
		} 
		return baseFragment;
	}
	
}
