/*
 * Keeps the drawable id in the fragment arguments so it survives recreation, and builds the zoom
 * view in code each time the view is created.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtelor.yaoji.slidePicture.ZoomImageView;

/**
 * One page of ZoomPicture: the drawable resource in a ZoomImageView tagged with the resource id
 * as a string, so the activity finds it with findViewWithTag.
 */
public class IconEnlargeFragment extends Fragment {

	private static final String DRAWABLE_RES = "drawable_res";

	public static IconEnlargeFragment newInstance(int drawableRes) {
		IconEnlargeFragment fragment = new IconEnlargeFragment();
		Bundle args = new Bundle();
		args.putInt(DRAWABLE_RES, drawableRes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the arguments rather than a field, so a fragment recreated by the system still
		// has its resource.
		int res = getArguments().getInt(DRAWABLE_RES);
		ZoomImageView imageView = new ZoomImageView(getActivity());
		imageView.setTag(String.valueOf(res));
		imageView.setImageResource(res);
		return imageView;
	}

}
