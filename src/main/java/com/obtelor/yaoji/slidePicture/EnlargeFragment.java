/*
 * Builds a fragment whose only argument is an image URL. onCreateView makes a ZoomImageView, tags
 * it with that URL and hands loading to Universal Image Loader.
 */
package com.obtelor.yaoji.slidePicture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of PictureSlideActivity: the picture at the given URL in a ZoomImageView tagged with
 * that URL, so the activity finds it with findViewWithTag.
 */
public class EnlargeFragment extends Fragment {

	private static final String IMG_URL = "img_url";

	public static EnlargeFragment newInstance(String imgUrl) {
		EnlargeFragment fragment = new EnlargeFragment();
		Bundle args = new Bundle();
		args.putString(IMG_URL, imgUrl);
		// The arguments Bundle is restored by the framework when it recreates the fragment, so the
		// URL survives configuration changes.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requires the fragment to come from newInstance; created any other way, getArguments() is
		// null.
		String imgUrl = getArguments().getString(IMG_URL);
		ZoomImageView imageView = new ZoomImageView(getActivity());
		imageView.setTag(imgUrl);
		ImageLoader.getInstance().displayImage(imgUrl, imageView);
		return imageView;
	}

}
