/*
 * Shows a screen for ordering forum categories: it fetches the category list from the network and
 * merges it with the order stored through DbDao. It then fills a row of title labels and a
 * draggable grid adapter. On first use, when nothing is stored, the network order itself is saved.
 * Otherwise stored positions are copied onto the fresh categories, vanished ones are deleted and
 * new ones are appended. Pressing back writes the adapter's current order to the database, so the
 * next visit's merge starts from it.
 */
package com.obtelor.yaoji.activity.test;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.CustomView.adapter.DragAdapter;
import com.obtelor.yaoji.CustomView.view.DragGrid;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.mivador.core.util.InternetUtil;

public class SortReset extends Base {
	private TextView cat_all;
	private DragGrid userGridView;
	private LinearLayout catLayout;
	private DbDao dao;

	/**
	 * True while a move animation runs, from its start callback to its end callback; item clicks
	 * return early during that time.
	 */
	private boolean isMove = false;
	private DragAdapter userAdapter;
	private ArrayList<TopicCategory> titleItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_reset_layout);

		dao = DbDao.getInstance();

		catLayout = (LinearLayout) findViewById(R.id.title_cat_view);
		cat_all = (TextView) findViewById(R.id.cat_all);
		cat_all.setOnClickListener(buttonListener);

		userGridView = (DragGrid) findViewById(R.id.userGridView);

		userAdapter = new DragAdapter(this);
		userGridView.setAdapter(userAdapter);

		userGridView.setOnItemClickListener(dragItemListener);

		// Called last so the adapter and views it writes to already exist when the network result
		// arrives.
		init();
	}

	/**
	 * Fetches categories off the UI thread through NetAccess, then does all database merging and
	 * view updates in onPostExecute on the UI thread.
	 */
	private void init() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.getHomeForumTitle();
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Result result) {
				// On success there are two paths. With no stored order, the network list is shown
				// as it is and saved with numbers from 1001. With a stored order, dataCollation
				// merges the two. On failure nothing changes except the toast.
				if (result.isSuccess()) {
					ArrayList<TopicCategory> netCats = (ArrayList<TopicCategory>) result.getData();
					ArrayList<TopicCategory> localCats = dao.findMyPostsSort();
					if (localCats == null || localCats.isEmpty()) {
						catLayout.removeAllViews();
						userAdapter.setCategories(netCats);
						saveCategoryLocal(netCats);
						for (TopicCategory category : netCats) {
							catLayout.addView(initTitleItem(category.getFname()));
						}
					} else {
						dataCollation(netCats, localCats);
					}
				}
				// Runs for success and failure alike, showing whatever message the result carries.
				showToast(result.getMsg());
			}

		});
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private AdapterView.OnItemClickListener dragItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks made while an item is animating stop here.
			if (isMove) {
				return;
			}
		}

	};

	/**
	 * Merges the stored order into the fresh network list, matching entries by TopicCategory's
	 * equality. Stored categories the server no longer returns are deleted. Matching ones pass
	 * their local sort number to the network copy, which is then saved. The database is reread
	 * afterwards, so localCats is replaced by the merged, stored list.
	 */
	private void dataCollation(ArrayList<TopicCategory> netCats, ArrayList<TopicCategory> localCats) {
		for (TopicCategory category : localCats) {
			if (!netCats.contains(category)) {
				dao.delete(category);
			} else {
				// indexOf finds the first equal network entry; the contains check above guarantees
				// it is not -1.
				int indexOf = netCats.indexOf(category);
				netCats.get(indexOf).setLocalSort(category.getLocalSort());
				dao.save(netCats.get(indexOf));
			}
		}

		// Network categories still at sort 0 got no stored number above, so they are appended
		// after the stored ones. With three new categories they get 10001, 10002 and 10003, which
		// is above the 1001-based numbers saveCategoryLocal hands out.
		int addSort = 10000;
		for (TopicCategory category : netCats) {
			if (category.getLocalSort() == 0) {
				addSort++;
				category.setLocalSort(addSort);
				dao.save(category);
			}
		}
		// Reread so the grid reflects exactly what is now stored, including deletions and the
		// appended numbers.
		localCats = dao.findMyPostsSort();
		
		TopicCategory hot_category = new TopicCategory("热门秀");
		TopicCategory ranking_category = new TopicCategory("妖姬榜");
		// The two fixed categories are built by name and added only to the in-memory list; this
		// method does not save them.
		localCats.add(hot_category);
		localCats.add(ranking_category);
		
		// Ordered by ascending local sort, so stored positions come first and new ones after.
		categoriesSort(localCats);

		catLayout.removeAllViews();
		// The title row is built from netCats in network order, one label per category.
		for (TopicCategory category : netCats) {
			catLayout.addView(initTitleItem(category.getFname()));
		}
		userAdapter.setCategories(localCats);
	}

	/**
	 * Builds one white 17sp title label. Weight 1 with MATCH_PARENT width splits the row evenly
	 * among labels, and min and max of 3 ems keep each label the same width.
	 */
	private View initTitleItem(String titleText) {
		TextView view = new TextView(this);
		view.setTextColor(getResources().getColor(R.color.white));
		view.setTextSize(17);
		view.setSingleLine(true);
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		view.setPadding(0, 5, 0, 15);
		view.setMaxEms(3);
		view.setMinEms(3);
		view.setText(titleText);
		return view;
	}

	// 点击ITEM移动动画
	private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final TopicCategory moveChannel, final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		// 创建移动动画
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				moveViewGroup.removeView(mMoveView);
				if (clickGridView instanceof DragGrid) {
				} else {
					userAdapter.setVisible(true);
					userAdapter.notifyDataSetChanged();
				}
				isMove = false;
			}
		});
	}

	private ImageView getView(View view) {
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}

	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	// 创建移动的ITEM对应的ViewGroup布局容器
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	private void saveChannel() {
		List<TopicCategory> categories = userAdapter.getChannnelLst();
		saveCategoryLocal(categories);
	}

	/**
	 * Renumbers the given list in its current order and saves each entry: the first gets 1001, the
	 * second 1002, and so on, so list position becomes the stored order.
	 */
	private void saveCategoryLocal(List<TopicCategory> categories) {
		int initLocalSort = 1000;
		for (TopicCategory category : categories) {
			category.setLocalSort(++initLocalSort);
			dao.save(category);
		}
	}

	/**
	 * Sorts in place by local sort, smallest first. Equal numbers compare as 0, and
	 * Collections.sort keeps their existing relative order.
	 */
	private void categoriesSort(List<TopicCategory> categories) {
		Collections.sort(categories, new Comparator<TopicCategory>() {
			public int compare(TopicCategory cat1, TopicCategory cat2) {
				int sort1 = cat1.getLocalSort();
				int sort2 = cat2.getLocalSort();
				return (sort1 > sort2 ? 1 : (sort1 == sort2 ? 0 : -1));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Saved before the activity finishes, so the order the adapter holds when the user leaves
		// becomes the stored order.
		saveChannel();
		super.onBackPressed();
	}

	@SuppressWarnings("serial")
	private ArrayList<TopicCategory> categories() {
		return new ArrayList<TopicCategory>() {
			{
				for (int i = 0; i < 7; i++) {
					TopicCategory topicCategory = new TopicCategory(String.valueOf("fname" + i));
					topicCategory.setId(i + 100);
					add(topicCategory);
				}
			}
		};
	}

	@SuppressWarnings("serial")
	private ArrayList<TopicCategory> localCategories() {
		return new ArrayList<TopicCategory>() {
			{
				for (int i = 5; i < 14; i++) {
					TopicCategory topicCategory = new TopicCategory(String.valueOf("fname" + i));
					topicCategory.setId(i + 100);
					add(topicCategory);
				}
			}
		};
	}
}
