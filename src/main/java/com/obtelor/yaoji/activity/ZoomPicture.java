/*
 * Displays drawable resources full screen in a ViewPager, one IconEnlargeFragment for each entry
 * of imgUrls. When a different page is selected, the ZoomImageView on it is found by a tag equal
 * to its resource id as a string, and its zoom is reset so the page opens unzoomed. This lookup
 * depends on the fragment tagging its image that way.
 */
package com.obtelor.yaoji.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.slidePicture.ZoomImageView;

public class ZoomPicture extends FragmentActivity{
	private ViewPager viewPager;
	/**
	 * Starts at 0, so the first page counts as already selected and is not reset.
	 */
	private int lastPositon;
	private int[] imgUrls={R.drawable.legalize_mark_icon};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_picture_layout);
		viewPager=(ViewPager)findViewById(R.id.zoom_picture_pager);
		viewPager.setAdapter(fragmentPagerAdp);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if(index!=lastPositon){
				// The tag must equal String.valueOf of the resource id, because findViewWithTag
				// returns null when no view carries it.
				ZoomImageView img=(ZoomImageView) viewPager.findViewWithTag(String.valueOf(imgUrls[index]));
				img.resetImage();
				lastPositon=index;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			
		});
	}
	
	
	/**
	 * FragmentStatePagerAdapter destroys fragments that leave the offscreen range and keeps only
	 * their saved state, so getItem can be called again for the same position.
	 */
	private FragmentStatePagerAdapter fragmentPagerAdp=new FragmentStatePagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return imgUrls.length;
		}

		@Override
		public Fragment getItem(int position) {
			   return (IconEnlargeFragment.newInstance(imgUrls[position]));
		}
	};
	}
