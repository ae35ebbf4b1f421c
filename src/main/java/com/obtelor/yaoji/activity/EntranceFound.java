/*
 * Shows the discover screen. Its topic and goods sections appear only when stored preference flags
 * allow them, and clicks routed through viewClick require a login. A Handler drives a polling
 * loop: onCreate posts message 0, each message starts a background request for activity and
 * product counts, and each finished request posts message 1 after a delay, until onDestroy sets
 * destroyed and clears the handler's queue. A count above the one last saved in shared preferences
 * shows that section's new-item mark. Opening the section saves the current count, so the mark
 * stays hidden until the count grows again.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.EntranceFoundMark;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.custom_fragment.EntranceFound_RankingFragmentHinge;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;

/** 首页--发现 */
public class EntranceFound extends Base {

	// 标签更新
	private ImageView goodsMark;
	private ImageView activityMark;
	/**
	 * These hold the latest counts from the server, or the saved counts when the last request
	 * failed; they are the values saved as seen when a section is opened.
	 */
	private int updateActivityCount = 0;
	private int updateGoodsCount = 0;
	/**
	 * Set in onDestroy so that a request already in flight does not schedule another poll once the
	 * screen is closing.
	 */
	private boolean destroyed = false;
	private Handler intervalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages 0 and 1 do the same thing: each starts one mark refresh.
			switch (msg.what) {
			case 0:
				initItemMark();
				break;
			case 1:
				initItemMark();
				break;
			default:
				break;
			}
		}
	};
	private RelativeLayout event_tips_view;
	private TextView event_tips;
	private RelativeLayout chat_tips_view;
	private TextView chat_tips;
	private RelativeLayout goods_tips_view;
	private TextView goods_tips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrance_found);
		event_tips_view = (RelativeLayout) findViewById(R.id.entrance_found_event_tips_view);
		event_tips = (TextView) findViewById(R.id.entrance_found_event_tips);
		activityMark = (ImageView) findViewById(R.id.entrance_found_event_tips_mark);
		chat_tips_view = (RelativeLayout) findViewById(R.id.entrance_found_chat_tips_view);
		chat_tips = (TextView) findViewById(R.id.entrance_found_chat_tips);
		goods_tips_view = (RelativeLayout) findViewById(R.id.entrance_found_goods_tips_view);
		goods_tips = (TextView) findViewById(R.id.entrance_found_goods_tips);
		goodsMark = (ImageView) findViewById(R.id.entrance_found_goods_tips_mark);
		// 静默请求更新
		intervalHandler.sendEmptyMessage(0);
		initShowItem();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the queue is cleared, so neither a queued message nor a finishing
		// request can restart the loop.
		destroyed = true;
		intervalHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化显示模块
	 */
	private void initShowItem() {
		// Both flags default to false, so with no stored value the topic and goods sections and
		// their headers are hidden.
		boolean isShowProduct = ActivityGlobal.getSpBoolean("user_show_product", false);
		boolean isshowTopic = ActivityGlobal.getSpBoolean("user_show_topic", false);
		findViewById(R.id.entrance_found_a).setVisibility(isshowTopic ? View.VISIBLE : View.GONE);
		findViewById(R.id.entrance_found_topic_view).setVisibility(
				isshowTopic ? View.VISIBLE : View.GONE);

		findViewById(R.id.entrance_found_b).setVisibility(isShowProduct ? View.VISIBLE : View.GONE);
		findViewById(R.id.entrance_found_goods_view).setVisibility(
				isShowProduct ? View.VISIBLE : View.GONE);
	}

	/**
	 * 发现界面点击事件
	 * 
	 * @param view
	 */
	public void viewClick(View view) {

		// When logged out, any click here only shows a login prompt and returns without opening
		// the section; confirming the prompt opens Login.
		if (!UserUtils.loginStatus()) {
			// 未登录状态，需要进行登录引导
			DialogUtil.tipsDialog(this, R.string.tips, R.string.login_tips, R.string.yj_cancel,
					R.string.yj_sure, new Callback<Boolean>() {
						@Override
						public void call(Boolean... params) {
							boolean needLogin = params[0];
							if (needLogin) {
								startActivity(new Intent(EntranceFound.this, Login.class));
							}
						}
					});
			return;
		}

		switch (view.getId()) {
		case R.id.entrance_found_task_view:// 任务
			startActivity(new Intent(getThis(), UserTaskActivity.class));
			break;
		case R.id.entrance_found_topic_view: // 话题
			Intent intent1 = new Intent(this, FragmentBaseHinge.class);
			IntentFragmentMethod intentMethod1 = new IntentFragmentMethod<String>(
					ActivityFragmentEnum.entrancefound_topic);
			intent1.putExtra("intent", intentMethod1);
			startActivity(intent1);
			break;
		case R.id.entrance_found_goods_view: // 探索FUN
			goodsMark.setVisibility(View.GONE);
			// Saving the current product count as seen hides the mark until a poll reports more.
			// For example, saved 5 and server 7 shows the mark; tapping saves 7, and a later poll
			// returning 7 is not greater, so the mark stays hidden.
			ActivityGlobal.setSpInteger("update_goods_count", updateGoodsCount);
			startActivity(new Intent(this, EntranceFoundGoodsShop.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 更新标签时使用
	 */
	private void initItemMark() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.EntranceFound_ItemMark();
			}

			@Override
			protected void onPostExecute(Result result) {

				int oldUpdateActivityCount = ActivityGlobal.getSpInteger(
						"update_activity_count", 0);
				int oldUpdateGoodsCount = ActivityGlobal.getSpInteger("update_goods_count",
						0);

				// On failure the counts fall back to the saved ones, while the marks and tip text
				// keep their previous state.
				if (result.isDataSuccess()) {
					EntranceFoundMark mark = (EntranceFoundMark) result.getData();
					updateActivityCount = mark.getActivity_count();
					updateGoodsCount = mark.getProduct_count();
					// The test is strictly greater: with a saved 3, a server count of 4 shows the
					// mark, and 3 or less hides it.
					boolean isUpdateActivity = updateActivityCount > oldUpdateActivityCount;
					boolean isUpdateGoods = updateGoodsCount > oldUpdateGoodsCount;
					activityMark.setVisibility(isUpdateActivity ? View.VISIBLE : View.GONE);
					goodsMark.setVisibility(isUpdateGoods ? View.VISIBLE : View.GONE);
					// 显示活动最后一条
					if (isUpdateActivity && null != mark.getActivity()) {
						event_tips
								.setText(getString(R.string.update_event) + mark.getActivity().getFname());
					} else {
						event_tips.setText("");
					}
				} else {
					updateActivityCount = oldUpdateActivityCount;
					updateGoodsCount = oldUpdateGoodsCount;
				}

				// 1 * 60 * 5 * 1000 = 300000 ms, or five minutes. Each finished poll schedules the
				// next one, so polling continues whether or not the request succeeded, until the
				// screen is destroyed.
				if (!destroyed) {
					intervalHandler.sendEmptyMessageDelayed(1, 1 * 60 * 5 * 1000);
				}
			}
		});
	}

	public void rankingViewClick(View view) {
		switch (view.getId()) {
		case R.id.entrance_found_activity_view: // 活动
			// Storing the current activity count as seen and clearing the mark and tip keeps them
			// hidden until a poll returns a larger count. This path does not check the login
			// state.
			ActivityGlobal.setSpInteger("update_activity_count", updateActivityCount);
			activityMark.setVisibility(View.GONE);
			event_tips.setText("");
			startActivity(new Intent(this, EntranceFoundActivity.class));
			break;
		case R.id.entrance_found_ranking_view: // 排行榜
			startActivity(new Intent(this, EntranceFound_RankingFragmentHinge.class));
			break;
		default:
			break;
		}

	}
}
