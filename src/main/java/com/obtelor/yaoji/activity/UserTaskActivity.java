/*
 * Shows the user's task list as groups in an expandable list, reloaded from the network each time
 * the activity resumes and on swipe-to-refresh. The adapter hands each task's action view to
 * toOnItemListener. For an unfinished task this opens the place where the task can be done, chosen
 * by exact name in solve. For a completed task it claims the experience reward and updates that
 * item in the adapter. Share tasks pass through a tips dialog and a share document, and after a
 * completed share the result is reported and the list reloaded. After each reload,
 * initExpandableListView expands groups that have children and collapses empty ones.
 */
package com.obtelor.yaoji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.UserTaskAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.Enum.ShareType;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.domain.UserTaskFactory;
import com.obtelor.yaoji.domain.UserTaskFactoryGroup;
import com.obtelor.yaoji.domain.UserTaskItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.ShareUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

/** 用户任务 **/
public class UserTaskActivity extends Base {
	private TopTitleBar topBar;
	private UserTaskAdapter adapter;
	private ExpandableListView expandableListView;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Filled by the initAccount callback and passed on as the "account_info" extra.
	 */
	private AccountInfo accountInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_task_layout);

		// Sent once each time the activity is created, before any view is set up.
		sendBroadcast(new Intent("com.obtelor.yaoji.UPDATE_ACCOUNT_INFO"));

		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

		expandableListView = (ExpandableListView) findViewById(R.id.task_expandable);
		adapter = new UserTaskAdapter(this);
		expandableListView.setAdapter(adapter);

		setUpView();
	}

	/**
	 * Looks up the local account of the logged-in user. The target activity starts only when the
	 * callback yields a non-null account; otherwise the tap does nothing.
	 */
	private void initAccount(final Class<?> targetClass) {
		UserUtils.checkLocalAccount(UserUtils.loginUserId(),
				new Callback<AccountInfo>() {
					@Override
					public void call(AccountInfo... values) {
						if (values[0] != null) {
							accountInfo = values[0];
							Intent intent = new Intent(getThis(), targetClass);
							intent.putExtra("account_info", accountInfo);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * Returning true consumes group clicks, so users cannot toggle groups; expansion is decided
	 * only by initExpandableListView.
	 */
	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return true;
		}
	};

	/**
	 * Shows the child's name in a toast; returning false leaves the click unhandled.
	 */
	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			UserTaskItem item = (UserTaskItem) adapter.getChild(groupPosition,
					childPosition);
			showToast("childClickListener-----------" + item.getName());
			return false;
		}
	};

	private View.OnClickListener barListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The first load is not started here: onResume does it. Swipe-to-refresh reloads without the
	 * progress dialog, since the spinner is already showing.
	 */
	protected void setUpView() {
		// 设置多个刷新动画的颜色
		swipeRefreshLayout.setColorSchemeResources(R.color.gray0,
				R.color.gray1, R.color.gray2, R.color.gray3);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					// 刷新
					public void onRefresh() {
						initTaskList(false);
					}
				});

		adapter.setToListener(toOnItemListener);
	}

	/**
	 * The tapped view's tag must be a UserTaskItem. Only the "not" and "complete" statuses act;
	 * any other status does nothing.
	 */
	private View.OnClickListener toOnItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {
				showToast("null");
			} else {
				UserTaskItem item = (UserTaskItem) v.getTag();
				switch (item.isStatus()) {
				case not:
					solve(item);
					break;
				case complete:
					receiveExperience(item);
					break;
				}
			}
		}
	};

	/**
	 * When net is true (from onResume), both the swipe spinner and the progress dialog are shown.
	 * When false (swipe refresh or after a share), neither is started here. onPostExecute hides
	 * both whatever the result, and a failed load leaves the list unchanged with no message.
	 */
	private void initTaskList(final boolean net) {
		if (net) {
			swipeRefreshLayout.setRefreshing(true);
		}

		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				if (net) {
					showProgressDialog(R.string.loading, true, null);
				}
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.initTaskList();
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				swipeRefreshLayout.setRefreshing(false);
				if (result.isDataSuccess()) {
					UserTaskFactory taskFactory = (UserTaskFactory) result
							.getData();
					adapter.setItems(taskFactory);
					// Expansion is reapplied because the groups may have changed with the new
					// items.
					initExpandableListView();
				}
			}
		});
	}

	private void initExpandableListView() {
		// Groups with a null or empty child list are collapsed and all others expanded. Both
		// listeners are set again on every call.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			UserTaskFactoryGroup group = (UserTaskFactoryGroup) adapter
					.getGroup(i);
			if (group.getChild() == null || group.getChild().isEmpty()) {
				expandableListView.collapseGroup(i);
			} else {
				expandableListView.expandGroup(i);
			}
		}
		expandableListView.setOnGroupClickListener(groupClickListener);
		expandableListView.setOnChildClickListener(childClickListener);
		adapter.notifyDataSetChanged();
	}

	/** 点击哪一个条目后去哪些活动 **/
	private void solve(UserTaskItem item) {
		String task = item.getName();
		if (TextUtils.equals(task, "完善个人资料")) {// 完善个人资料
			/**
			 * 跳转到账户详情
			 */
			initAccount(AccountDetails.class);

		} else if (TextUtils.equals(task, "分享到QQ空间")) {// 分享到QQ空间
			shareTips(ShareType.task, ShareChannel.qzone, ShareChannel.qq);

		} else if (TextUtils.equals(task, "分享到微信朋友圈")) {// 分享到微信朋友圈
			shareTips(ShareType.task, ShareChannel.wechatmoments,
					ShareChannel.weixin);

		} else if (TextUtils.equals(task, "首次充值")) {// 首次充值
			/**
			 * 跳转到充值界面
			 */
			initAccount(Recharge.class);

		} else if (TextUtils.equals(task, "首次购买私品")) {// 首次购买私品
			/**
			 * 跳转到私品商店页面
			 */
			startActivity(new Intent(getThis(), EntranceFoundGoodsShop.class));

		} else if (TextUtils.equals(task, "上传秀")) {// 上传秀
			// The stored flag defaults to true when it was never written. False means a forum post
			// upload is still running, so a toast replaces opening the release screen.
			boolean flag = Application.getSpBoolean(
					"upload_success_forum_post", true);
			if (!flag) {
				showToast("亲爱的！帖子还在上传中唷，请骚后！");
			} else {
				Intent intent = new Intent(this, ThemeRelease.class);
				intent.putExtra("postType", PostType.forum);// 秀
				startActivity(intent);
			}

		} else if (TextUtils.equals(task, "发布帖子")) {// 发布帖子
			Intent intent = new Intent(getThis(), FragmentBaseHinge.class);
			IntentFragmentMethod method = new IntentFragmentMethod<ActivityFragmentEnum>(
					ActivityFragmentEnum.entrancefound_topic);
			intent.putExtra("intent", method);
			startActivity(intent);

		} else if (TextUtils.equals(task, "发表评论")) {// 发表评论
			Intent intent = new Intent(getThis(), FragmentBaseHinge.class);
			IntentFragmentMethod method = new IntentFragmentMethod<ActivityFragmentEnum>(
					ActivityFragmentEnum.entrancefound_topic);
			intent.putExtra("intent", method);
			startActivity(intent);

		} else if (TextUtils.equals(task, "分享帖子")) {// 分享帖子
			/**
			 * 广播分享帖子任务并关闭当前页面
			 */
			sendBroadcast(new Intent("com.obtelor.yaoji.TASK_SHARE_THEME"));
			finish();
		}
	}

	/** 分享提示 **/
	private void shareTips(final ShareType type,
			final ShareChannel finalshareChannel,
			final ShareChannel initialshareChannel) {
		final Dialog tipsDialog = DialogUtil.generateDialog(getThis(),
				R.layout.dialog_show_tips, null);
		DialogUtil.transparentDialog(tipsDialog, 0.9f);
		tipsDialog.setCanceledOnTouchOutside(true);
		tipsDialog.show();
		ImageView tipsPhoto = (ImageView) tipsDialog
				.findViewById(R.id.task_share_tips_photo);
		TextView no = (TextView) tipsDialog.findViewById(R.id.dialog_no);
		TextView yes = (TextView) tipsDialog.findViewById(R.id.dialog_yes);

		switch (finalshareChannel) {
		case qzone:
			tipsPhoto.setImageResource(R.drawable.show_rule_share_qq);
			break;
		case wechatmoments:
			tipsPhoto.setImageResource(R.drawable.show_rule_share_weixin);
			break;
		}

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_no:
					break;
				case R.id.dialog_yes:
					shareItem(type, finalshareChannel, initialshareChannel);
					break;
				}
				if (tipsDialog != null) {
					tipsDialog.dismiss();
				}
			}
		};

		no.setOnClickListener(buttonListener);
		yes.setOnClickListener(buttonListener);
	}

	/** 执行分享动作 **/
	private void shareItem(final ShareType type, final ShareChannel channel,
			final ShareChannel shareChannel) {
		UserUtils.initShareDoc(type, shareChannel, null, null,
				new Callback<ShareDocItem>() {
					@Override
					public void call(final ShareDocItem... values) {
						if (values[0] != null) {
							final ShareDocItem value = values[0];
							new ShareUtils(getThis(), value, channel,
									new Callback<Integer>() {
										@Override
										public void call(Integer... values) {
											if (values[0] != null) {
												switch (values[0]) {
												case 1:// 完成
													UserUtils
															.initShareCG(
																	String.valueOf(value
																			.getId()),
																	new Callback<Boolean>() {
																		@Override
																		public void call(
																				Boolean... values) {
																			if (values[0]) {
																				initTaskList(false);
																			}
																		}
																	});
													break;
												}
											}
										}
									});
						}
					}
				});
	}

	/** 领取经验 **/
	private void receiveExperience(final UserTaskItem item) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				return NetAccess.receiveExperience(String.valueOf(item.getId()));
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				if (result.isSuccess()) {
					adapter.updateItems(item);
					initExpandableListView();
				}
				showToast(result.getMsg());
			}
		});
	}

	/**
	 * Reloads with both indicators on every resume, including the first start and the return from
	 * any screen opened by solve, so finished tasks show their new status.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initTaskList(true);
	}

}
