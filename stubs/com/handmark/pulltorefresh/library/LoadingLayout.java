// Stand-in for handmark PullToRefresh (the author's modified copy, not served by any registry): LoadingLayout,
// the header or footer shown while pulling and refreshing, built in code with the library's ids
// (fl_inner holding pull_to_refresh_text, _sub_text, _progress and _image).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final TextView headerText;
	private final TextView subHeaderText;
	private final ProgressBar headerProgress;
	private final ImageView headerImage;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	public LoadingLayout(Context context, boolean fromStart) {
		super(context);
		pullLabel = fromStart ? "下拉刷新" : "上拉加载更多";
		releaseLabel = fromStart ? "松开刷新" : "松开加载更多";
		refreshingLabel = "正在加载...";

		FrameLayout inner = new FrameLayout(context);
		inner.setId(R.id.fl_inner);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		inner.setPadding(padding, padding, padding, padding);
		addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		headerImage = new ImageView(context);
		headerImage.setId(R.id.pull_to_refresh_image);
		inner.addView(headerImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.LEFT));
		headerProgress = new ProgressBar(context);
		headerProgress.setId(R.id.pull_to_refresh_progress);
		headerProgress.setVisibility(View.GONE);
		inner.addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL | Gravity.LEFT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = new TextView(context);
		headerText.setId(R.id.pull_to_refresh_text);
		texts.addView(headerText);
		subHeaderText = new TextView(context);
		subHeaderText.setId(R.id.pull_to_refresh_sub_text);
		subHeaderText.setVisibility(View.GONE);
		texts.addView(subHeaderText);
		inner.addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		pulling(false);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	/** While pulling: the pull text, or the release text once the pull is long enough. */
	void pulling(boolean readyToRelease) {
		headerProgress.setVisibility(View.GONE);
		headerImage.setVisibility(View.VISIBLE);
		headerText.setText(readyToRelease ? releaseLabel : pullLabel);
	}

	void refreshing() {
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText(refreshingLabel);
	}

	CharSequence getText() {
		return headerText.getText();
	}
}
