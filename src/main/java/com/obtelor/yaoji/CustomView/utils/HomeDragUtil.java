/*
 * Builds and keeps the ordered list of topic categories used for dragging: categories saved
 * through DbDao are merged with two fixed entries, filtered, ordered by localSort, renumbered and
 * written back. catCollation reconciles server categories with stored ones, deleting stale rows
 * and giving new ones sort values. showLoading and hideLoading drive a rotating loading image
 * inside the pull-to-refresh header found in the activity's layout.
 */
package com.obtelor.yaoji.CustomView.utils;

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
	 * 获得当前所有用来拖动的类别,系统类别+本地自定义类别
	 */
	public static ArrayList<TopicCategory> entirelyCategory() {
		// A null result from the database is replaced by an empty list below.
		ArrayList<TopicCategory> categories = localCategory();
		// The fixed entries get ids -1 and -2, so currentCatSort, which keeps only positive ids,
		// filters them out again.
		TopicCategory hot_category = new TopicCategory("推荐", 10);
		hot_category.setId(-1);
		TopicCategory ranking_category = new TopicCategory("妖姬榜", 11);
		ranking_category.setId(-2);
		if (categories == null) {
			categories = new ArrayList<TopicCategory>();
		}
		categories.add(hot_category);
		categories.add(ranking_category);
		categoriesSort(categories);
		return categories;
	}

	/** 修改gridview类别为当前有效类别 **/
	public static ArrayList<TopicCategory> adapterCategory(
			ArrayList<TopicCategory> localCategories) {
		ArrayList<TopicCategory> currentCats = currentCatSort(localCategories);
		categoriesSort(currentCats);
		return currentCats;
	}

	/** arraylist 根据排序字段排序 **/
	public static void categoriesSort(List<TopicCategory> categories) {
		Collections.sort(categories, new Comparator<TopicCategory>() {
			@Override
			public int compare(TopicCategory lhs, TopicCategory rhs) {
				int lhsSort = lhs.getLocalSort();
				int rhsSort = rhs.getLocalSort();
				// Ascending by localSort; comparing instead of subtracting avoids int overflow.
				return lhsSort > rhsSort ? 1 : (lhsSort == rhsSort ? 0 : -1);
			}
		});
	}

	/** 一整个ArrayList中的有效类别 **/
	public static ArrayList<TopicCategory> currentCatSort(
			ArrayList<TopicCategory> categories) {
		ArrayList<TopicCategory> currentCats = new ArrayList<TopicCategory>();
		for (TopicCategory category : categories) {
			// Ids of zero or below, including the fixed -1 and -2 entries, are dropped.
			if (category.getId() > 0)
				currentCats.add(category);
		}
		return currentCats;
	}

	/** 重新为分类设置排序字段 **/
	public static ArrayList<TopicCategory> sortCategory(
			List<TopicCategory> categories) {
		ArrayList<TopicCategory> sorts = new ArrayList<TopicCategory>();
		// sort is incremented before use, so three categories get 1001, 1002 and 1003 in list
		// order.
		int sort = 1000;
		for (TopicCategory category : categories) {
			sort++;
			category.setLocalSort(sort);
			sorts.add(category);
		}
		return sorts;
	}

	/** 重新为本地分类设置排序字段 **/
	public static void saveCategoryLocal(List<TopicCategory> categories) {
		// Same 1001-based numbering as sortCategory, but each category is saved through DbDao
		// instead of returned.
		int sort = 1000;
		for (TopicCategory category : categories) {
			sort++;
			category.setLocalSort(sort);
			DbDao.getInstance().save(category);
		}
	}

	/**
	 * 获得本地已保存的分类集合
	 */
	public static ArrayList<TopicCategory> localCategory() {
		return DbDao.getInstance().findMyPostsSort();
	}

	/** 开启更新动画 **/
	public static void showLoading(Activity activity) {
		FrameLayout mInnerLayout = (FrameLayout) activity
				.findViewById(R.id.fl_inner);
		TextView mHeaderText = (TextView) mInnerLayout
				.findViewById((R.id.pull_to_refresh_text));
		ProgressBar mHeaderProgress = (ProgressBar) mInnerLayout
				.findViewById(R.id.pull_to_refresh_progress);
		TextView mSubHeaderText = (TextView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_sub_text);
		ImageView mHeaderImage = (ImageView) mInnerLayout
				.findViewById(R.id.pull_to_refresh_image);

		mHeaderText.setText(com.obtelor.yaoji.R.string.zh_loading);
		mSubHeaderText.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.GONE);

		// MATRIX scale type with an identity matrix draws the image unscaled from the top-left.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
		// Two full turns every 1200 ms about the image centre, restarting without end.
		RotateAnimation mRotateAnimation = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1200);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mHeaderImage.setImageDrawable(activity.getResources().getDrawable(
				com.obtelor.yaoji.R.drawable.loading));
		mHeaderImage.startAnimation(mRotateAnimation);
	}

	/** 关闭更新动画 **/
	public static void hideLoading(Activity activity) {
		activity.findViewById(com.obtelor.yaoji.R.id.fl_inner).setVisibility(View.GONE);
	}

	/**
	 * 分类自动同步功能,本地分类不在网络分类中时从数据库中删除,否则沿用本地排序值存入数据库;
	 * 新的网络分类(无本地排序值)则给它一个本地排序值,存入数据库
	 */
	public static void catCollation(ArrayList<TopicCategory> netCats,
			ArrayList<TopicCategory> localCats) {
		for (TopicCategory category : localCats) {
			// contains and indexOf rely on TopicCategory.equals to match a stored category with a
			// server one.
			if (!netCats.contains(category)) {
				DbDao.getInstance().delete(category);
			} else {
				int index = netCats.indexOf(category);
				// A matched server category inherits the stored localSort and is saved with it.
				netCats.get(index).setLocalSort(category.getLocalSort());
				DbDao.getInstance().save(netCats.get(index));
			}
		}
		/** 新增 **/
		int index = 10000;
		for (TopicCategory category : netCats) {
			// A localSort of 0 means no stored value was copied onto this category above.
			if (category.getLocalSort() == 0) {
				index++;
				category.setLocalSort(index);
				DbDao.getInstance().save(category);
			}
		}
	}
}
