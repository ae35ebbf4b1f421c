/*
 * Orders topic categories and drives a pull-to-refresh style loading indicator. Categories are
 * ordered by localSort: stored ones come from DbDao, and two fixed entries with negative ids are
 * added for display, which adapterCategory removes again by keeping only positive ids.
 * sortCategory and saveCategoryLocal renumber a list from 1001 in its current order. catCollation
 * merges a network list with the stored entries and numbers unsorted newcomers from 10001, so they
 * follow the user-ordered ones. showLoading and hideLoading act on views looked up by id in the
 * given activity.
 */
package com.obtelor.yaoji.custom_view.utils;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.TopicCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeDragUtil {

	/**
	 * Returns the stored categories plus the two fixed entries, sorted by localSort; a null result
	 * from DbDao is replaced by an empty list first.
	 */
	public static ArrayList<TopicCategory> entirelyCategory() {
		ArrayList<TopicCategory> mycollect = localCategory();
		 TopicCategory newCollect = new TopicCategory("推荐", 10);
		 // Negative ids mark the fixed entries, which currentCatSort drops.
		 newCollect.setId(-1);
		 TopicCategory userCollect = new TopicCategory("妖姬榜", 11);
		 userCollect.setId(-2);

		if (mycollect == null) {
			mycollect = new ArrayList<TopicCategory>();
		}

		mycollect.add(newCollect);
		mycollect.add(userCollect);

		categoriesSort(mycollect);
		return mycollect;

	}

	/**
	 * 拖动，推荐以及妖姬榜不应该在拖动范围内；
	 */
	public static ArrayList<TopicCategory> adapterCategory(
			ArrayList<TopicCategory> mycollect) {

		ArrayList<TopicCategory> currLists = currentCatSort(mycollect);
		categoriesSort(currLists);

		return currLists;

	}

	public static void categoriesSort(List<TopicCategory> mycollect) {
		Collections.sort(mycollect, new Comparator<TopicCategory>() {
			public int compare(TopicCategory c1, TopicCategory c2) {
				int c1Sort = c1.getLocalSort();
				int c2Sort = c2.getLocalSort();
				// Sorts by ascending localSort; Collections.sort is stable, so entries with equal
				// values keep their order.
				return c1Sort > c2Sort ? 1 : (c1Sort == c2Sort ? 0 : -1);
			}
		});
	}

	public static ArrayList<TopicCategory> currentCatSort(
			ArrayList<TopicCategory> mycollect) {
		ArrayList<TopicCategory> currLists = new ArrayList<TopicCategory>();

		for (TopicCategory topicCategory : mycollect) {
			// Keeps only ids above zero, dropping the fixed entries (-1, -2) and any id 0.
			if (topicCategory.getId() > 0) {
				currLists.add(topicCategory);
			}
		}

		return currLists;
	}

	/**
	 * 按当前顺序设置本地排序值
	 */
	public static ArrayList<TopicCategory> sortCategory(
			List<TopicCategory> mycollect) {
		ArrayList<TopicCategory> lists = new ArrayList<TopicCategory>();
		// Numbering starts at 1001, so a list of three gets 1001, 1002 and 1003; the same objects
		// are changed in place and added to the new list.
		int count = 1000;
		for (TopicCategory topicCategory : mycollect) {
			count++;
			topicCategory.setLocalSort(count);
			lists.add(topicCategory);
		}

		return lists;
	}

	/**
	 * 按当前顺序设置本地排序值并保存到本地。
	 */
	public static void saveCategoryLocal(List<TopicCategory> mycollect) {
		int count = 1000;
		for (TopicCategory topicCategory : mycollect) {
			count++;
			topicCategory.setLocalSort(count);
			// Each category is saved right after it is renumbered.
			DbDao.getInstance().save(topicCategory);
		}
	}

	public static ArrayList<TopicCategory> localCategory() {
		return DbDao.getInstance().findMyPostsSort();
	}

	/**
	 * The activity's layout must contain fl_inner with the pull-to-refresh header views; a missing
	 * id leads to a NullPointerException.
	 */
	public static void showLoading(Activity mContext) {

		FrameLayout mInnerLayout = (FrameLayout) mContext
				.findViewById(R.id.fl_inner);
		TextView mHeaderText = (TextView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_text);
		ProgressBar mHeaderProgress = (ProgressBar) mInnerLayout
				.findViewById(R.id.pull_to_refresh_progress);
		TextView mSubHeaderText = (TextView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_sub_text);
		ImageView mHeaderImage = (ImageView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_image);

		mHeaderText.setText(com.obtelor.yaoji.R.string.zh_loading);

		mSubHeaderText.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.GONE);

		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		// Spins the loading drawable 720 degrees around its centre every 1200 ms, repeating
		// without end.
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 720,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

		mHeaderImage.setImageDrawable(mContext.getResources().getDrawable(com.obtelor.yaoji.R.drawable.loading));
		mHeaderImage.startAnimation(mRotateAnimation);

	}

	public static void hideLoading(Activity mContext) {

		View mInnerLayout = mContext
				.findViewById(com.obtelor.yaoji.R.id.fl_inner);

		mInnerLayout.setVisibility(View.GONE);

	}

	public static void catCollation(ArrayList<TopicCategory> netCats,
			ArrayList<TopicCategory> localCats) {

		// Matching relies on TopicCategory equals, so contains and indexOf depend on how it is
		// defined.
		for(TopicCategory  cat : localCats){
			//如果网络端不包含本地cat就delete 删除。
			if (!netCats.contains(cat)) {
				DbDao.getInstance().delete(cat);
			}else{
				//如果网络中包含本地，就把sort 保存到网络中。
				int index = netCats.indexOf(cat);
				// Copies the stored position onto the network object and saves it, which keeps the
				// user's order.
				netCats.get(index).setLocalSort(cat.getLocalSort());
				DbDao.getInstance().save(netCats.get(index));
			}
		}
		// Network entries still at localSort 0 are numbered from 10001 upward in list order, so
		// they sort after entries renumbered from 1001.
		int n = 10000;
		//localSort为0则未排序
		for(TopicCategory  cat : netCats){
			if (cat.getLocalSort() == 0) {
				n++;
				cat.setLocalSort(n);
				DbDao.getInstance().save(cat);
			}
		}

	}

}
