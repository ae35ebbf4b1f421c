/*
 * Full-screen swipe gallery over the PictureItem list from the "photo" extra, opening at the
 * "index" extra. Each page is an EnlargeFragment built from the item's image string. When the user
 * moves to a different page, the zoom view tagged with that string is reset.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.slidePicture.EnlargeFragment;
import com.obtelor.yaoji.slidePicture.ZoomImageView;

import java.util.ArrayList;

public class PictureSlideActivity extends FragmentActivity {

	private ViewPager mPager;
	private int lastPosition = 0, index;
	private ArrayList<PictureItem> photos;
	/**
	 * A state pager adapter, so off-screen fragments may be dropped and rebuilt later through
	 * getItem.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdp = new FragmentStatePagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Fragment getItem(int position) {
			return EnlargeFragment.newInstance((photos.get(position)
					.getImg()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_gallery_layout);
		photos = (ArrayList<PictureItem>) getIntent().getSerializableExtra(
				"photo");
		// Defaults to the first picture when no index is given.
		index = getIntent().getIntExtra("index", 0);
		mPager = (ViewPager) findViewById(R.id.picture_gallery_pager);
		mPager.setAdapter(fragmentPagerAdp);
		mPager.setCurrentItem(index);
		mPager.setOnPageChangeListener(listener);
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// lastPosition starts at 0 rather than at index, so the first change is compared
			// against the first page.
			if (position != lastPosition) {
				ZoomImageView img = (ZoomImageView) mPager
						.findViewWithTag(photos.get(position).getImg());
				img.resetImage();
				lastPosition = position;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

}
