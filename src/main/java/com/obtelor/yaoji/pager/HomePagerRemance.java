/*
 * Shows one theme at a time from a list fetched by NetAccess.initHomeRemance, filling a picture,
 * title, tag row, date and counters instead of a list. Each pull-down or pull-up shows the next
 * cached theme through setUI. Only when the cache is missing, empty or used up does it reset the
 * position to the first item and fetch again. currentIndex and netData link the listeners,
 * initCatData and setUI, and the shown item is stored as the refresh layout's tag so a tap opens
 * its topic detail. initUI must run first, since it binds the views and triggers the first
 * refresh.
 */
package com.obtelor.yaoji.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Base;
import com.obtelor.yaoji.activity.SimilarLabelPostActivity;
import com.obtelor.yaoji.domain.Enum.HomeCatTheme;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.TimeUtil;

public class HomePagerRemance extends BasePager {
    private BaseRefreshLayout refreshView;
    private ImageLoader imageLoader;
    ArrayList<ThemeDetailInfo> netData;
    private int screenW;
    private float screenMetrics;
    private RelativeLayout layout_photo;
    private LinearLayout layout_detail;
    ImageView pictureView;
	TextView pictureCount;
	TextView itemName;
	private LinearLayout itemLabel;
	TextView itemDate;
	TextView itemBrowseCount;
	TextView itemPraiseCount;
	TextView itemCommentCount;
    
    private LoadWay loadWay = LoadWay.loading;
    /**
     * One-based position of the next theme to show; setUI reads the item at index - 1 and then
     * increments it.
     */
    private int currentIndex = 1; // 第一位
    private HomeCatTheme indexCat;
    private int pictureH;
	
	public HomePagerRemance(Base activity, View container,
			HomeCatTheme indexCat) {
		super(activity, container);
		this.indexCat = indexCat;
		imageLoader = activity.getImageLoader();
		screenW = activity.initScreenW();
		screenMetrics = activity.initMetrics();
		// Half the screen width minus margins: at 1080 px and density 3, (1080 - 45) / 2 - 30 =
		// 487.5, which is cast to 487.
		pictureH = (int) ((screenW - 15 * screenMetrics) / 2f - 10 * screenMetrics);
	}

	@Override
	public void refresh() {
		
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void reloadData(Object object) {
		
	}
	
	@Override
	public void addItem(Object object) {
		
	}
	
	@Override
	public void remove(Object object) {
		
	}
	
	@Override
	public Integer getTag() {
		return null;
	}

	@Override
	public void initUI() {
		refreshView = (BaseRefreshLayout) container.findViewById(R.id.refresh_view);
        layout_photo = (RelativeLayout) container.findViewById(R.id.layout_photo);
        layout_detail = (LinearLayout) container.findViewById(R.id.layout_detail);
        pictureView = (ImageView) container.findViewById(R.id.home_dynamic_picture_view);
        pictureCount = (TextView) container.findViewById(R.id.home_dynamic_picture_count);
        itemName = (TextView) container.findViewById(R.id.home_dynamic_item_name);
        itemLabel = (LinearLayout) container.findViewById(R.id.home_dynamic_item_label);
        itemDate = (TextView) container.findViewById(R.id.home_dynamic_item_date);
        itemBrowseCount = (TextView) container.findViewById(R.id.home_dynamic_item_browse_count);
        itemPraiseCount = (TextView) container.findViewById(R.id.home_dynamic_item_praise_count);
        itemCommentCount = (TextView) container.findViewById(R.id.home_dynamic_item_comment_count);
        setUpView();
	}

	private void setUpView() {
		// The whole refresh layout is the tap target for the theme currently shown.
		refreshView.setOnClickListener(toDetailListener);
		refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(BaseRefreshLayout baseRefreshLayout) {
						loadWay = LoadWay.loading;
						// fetch again once the cached list is used up
						if (netData == null || netData.isEmpty() || currentIndex > netData.size()) {
							// For example, with 3 cached themes the gestures show items 1, 2 and 3
							// and leave currentIndex at 4, so the fourth gesture resets it to 1
							// and fetches again.
							currentIndex = 1;
							initCatData();
						} else {
							localLoad();
						}
					}

					@Override
					public void onLoadMore(BaseRefreshLayout baseRefreshLayout) {
						loadWay = LoadWay.more;
						// A pull-up follows the same rule as a pull-down; only the animation
						// finished afterwards differs.
						if (netData == null || netData.isEmpty() || currentIndex > netData.size()) {
							currentIndex = 1;
							initCatData();
						} else {
							localLoad();
						}
					}

				});
		// Starts the first load through the layout's own refresh.
		refreshView.autoRefresh();
	}
	
	private void localLoad() {
		// No request is made: the next theme comes straight from netData.
		setUI(currentIndex);
	}
	
	private void initCatData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

					@Override
					protected void onPreExecute() {
						showProgressDialog();
					}

					@Override
					protected Result doInBackground(Object... params) {
						return NetAccess.initHomeRemance();
					}

					@Override
					protected void onPostExecute(Result result) {
						// Stops the pull animation as soon as the reply arrives; setUI stops it
						// again when the picture finishes loading.
						loadComplete(loadWay);
						hideProgressDialog();
						if (result.isDataSuccess()) {
							netData = (ArrayList<ThemeDetailInfo>) result
									.getData();
							// currentIndex is 1 here after every fetch, because both listeners
							// reset it before calling initCatData.
							setUI(currentIndex);
						} else {
							activity.showToast(result.getMsg());
							// Clearing the tag makes a tap show the not-found toast instead of
							// opening the previous theme.
							refreshView.setTag(null);
						}
					}
				});
	}
	
	private void setUI(int index) { // 1,2,3
		// An empty reply hides both panels and leaves currentIndex unchanged, so the next gesture
		// fetches again.
		if (netData.isEmpty()) {
			layout_photo.setVisibility(View.INVISIBLE);
			layout_detail.setVisibility(View.INVISIBLE);
		} else {
			layout_photo.setVisibility(View.VISIBLE);
			layout_detail.setVisibility(View.VISIBLE);
			// The field is incremented before the read, which is why the read uses the parameter's
			// index - 1.
			currentIndex++;
			ThemeDetailInfo item = netData.get(index -1);
			// Stored for toDetailListener, which opens whatever theme is shown at that moment.
			refreshView.setTag(item);
			// Themes whose isStatus() is true load a blurred form of the photo URL; the callback
			// finishes the pull animation on success and on error.
			Picasso.with(getActivity())
					.load(item.isStatus() ? NetAccess.getBlurImageUrl50(item
							.getPhoto()) : item.getPhoto())
					.placeholder(R.color.transparent)
					.into(pictureView, new Callback() {
						@Override
						public void onSuccess() {
							loadComplete(loadWay);
						}

						@Override
						public void onError() {
							loadComplete(loadWay);
						}
					});
			pictureCount.setText(String.valueOf(item.getPhoto_count()) + "张");
			itemName.setText(item.getMessage());
			if (item.getTags() != null) {
				initLabel(item.getTags());
			} else {
				itemLabel.removeAllViews();
			}
			// The dateline is turned into an int and multiplied by the long 1000L before
			// formatting, so the product is computed as a long and cannot overflow an int.
			itemDate.setText(TimeUtil.formatTime(1000L * Integer.valueOf(item.getDateline())));
			itemBrowseCount.setText(String.valueOf(item.getView_count()));
			itemPraiseCount.setText(String.valueOf(item.getPraise_count()));
			itemCommentCount.setText(String.valueOf(item.getReply_count()));
		}
	}
	
	private void initLabel(ArrayList<PostLabel> tags) {
		// Old label views are dropped first so labels from the previous theme do not remain.
		itemLabel.removeAllViews();
		for (final PostLabel label : tags) {
			itemLabel.addView(labelView(label));
		}
	}
	
	private View labelView(final PostLabel label) {
		TextView view = new TextView(getActivity());
		view.setTag(label);
		view.setPadding(10, 0, 10, 0);
		view.setTextColor(getActivity().getResources().getColor(R.color.gray2));
		LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		view.setText(label.getTname());
		view.setTextSize(13);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), SimilarLabelPostActivity.class);
						// Each label opens SimilarLabelPostActivity with the tapped PostLabel in
						// the "label" extra.
						intent.putExtra("label", label);
						getActivity().startActivity(intent);
					}
				});
		return view;
	}
	
	private void loadComplete(LoadWay loadWay) {
		switch (loadWay) {
		case loading:
			refreshView.refreshFinish(0);
			break;
		case more:
			refreshView.loadmoreFinish(0);
			break;
		}
	}
	
	/**
	 * 进入主题详情
	 */
	private OnClickListener toDetailListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is null before the first successful load and after a failed fetch.
			if (v.getTag() == null) {
				activity.showToast("未找到任何东东!!!");
				return;
			} else {
				ThemeDetailInfo itemInfo = (ThemeDetailInfo) v.getTag();
				activity.toTopicDetail(itemInfo);
			}
		}
	};

	@Override
	public void unregisterReceiver() {
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}
}
