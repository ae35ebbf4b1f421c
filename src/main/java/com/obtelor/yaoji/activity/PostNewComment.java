/*
 * Lists the comments returned by NetAccess.getNewComment, paged by pull gestures, and lets the
 * user delete rows in bulk, reply quickly, or open the topic or the author's profile. Both pull
 * directions go through an Entry that holds paging state and a busy flag, and loadComment fetches
 * one page in the background and appends it to the adapter. Row listeners set on the adapter drive
 * selection, reply and navigation; a reply runs quickListener, isShowChat, submitComment, then
 * quickCommentSuccess. Returning from TopicDetails can drop rows, and the back key finishes with a
 * result saying whether the list ended empty.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.PostNewCommentAdapter;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.NewCommentCompare;
import com.obtelor.yaoji.domain.PostNewCommentItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class PostNewComment extends Base {

	private LinearLayout edit_select_view;
	private TextView selectAll;
	private TextView delete;
	/**
	 * The state that select-all last applied; the select-all button flips it and then pushes it
	 * onto every row.
	 */
	private boolean isSelectAll = false;
	private PostNewCommentAdapter adapter;
	private Entry entry;
	private ListView listView;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Message 1000 ends the spinner with a last-page toast, HIDE_REFRESH_PROGRESS only ends the spinner, and 150
	 * hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				mPullToRefreshListView.onRefreshComplete();
				showToast(R.string.toast_last_page);
				break;
			case Constants.HIDE_REFRESH_PROGRESS:
				mPullToRefreshListView.onRefreshComplete();
				break;
			case 150:
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True while the selection bar is shown; both pull gestures skip loading while it is set.
	 */
	private boolean isEdit = false;

	private View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.items_select:
				// Flips select-all; each row whose selection differs is set to match and passed to
				// addSelectItem, so with 3 of 5 rows selected, selecting all touches only the
				// other 2.
				isSelectAll = !isSelectAll ? true : false;
				selectAll.setText(isSelectAll ? R.string.select_all_cancel : R.string.select_all);
				selectAll.setSelected(true);
				for (PostNewCommentItem commentItem : adapter.getCommentItems()) {
					if (commentItem.isSelect() != isSelectAll) {
						commentItem.setSelect(isSelectAll);
						adapter.addSelectItem(commentItem);
					}
				}
				break;
			case R.id.items_delete:
				ArrayList<PostNewCommentItem> items = adapter.getSelectAll();
				// An empty selection only toasts and breaks, so edit mode stays on; otherwise the
				// request starts and control falls through to leave edit mode without waiting for
				// the result.
				if (items.isEmpty()) {
					showToast("没有需要删除的评论!!!");
					break;
				}
				updateNewComment(items);
				//删除后继续执行下面的编辑状态切换
			case R.id.top_right_view:
				// Shared by the edit button and the delete path: toggles edit mode, swaps the
				// top-right label, shows or hides the selection bar and resets the select-all
				// label.
				isEdit = !isEdit;
				setTopRight(isEdit ? R.string.cancel : R.string.edit);
				edit_select_view.setVisibility(isEdit ? View.VISIBLE : View.GONE);
				selectAll.setText(R.string.select_all);
				selectAll.setSelected(false);
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener toUserListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PostNewCommentItem item = (PostNewCommentItem) v.getTag();
			HomeForumItemInfo homeForumItemInfo = new HomeForumItemInfo(item.getIs_activity());
			// The row's pid must be a decimal integer string, or Integer.valueOf throws.
			Integer id = Integer.valueOf(item.getPid());
			homeForumItemInfo.setId(id);
			Intent intent = new Intent(getThis(), TopicDetails.class);
			intent.putExtra("item", homeForumItemInfo);
			// Request code INTENT_GO_NEW_COMMENT is matched in onActivityResult, where result code INTENT_BACK_NEW_COMMENT carries the
			// comments to drop from this list.
			startActivityForResult(intent, Constants.INTENT_GO_NEW_COMMENT);
		}
	};

	private View.OnClickListener quickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectItem = (PostNewCommentItem) v.getTag();
			if (selectItem != null) {
				// A row with a sub reply is answered as a reply to that sub reply; otherwise as a
				// comment on the row's main reply. subMethod and currentReply stay set for
				// submitComment.
				PostNewCommentItem reply = selectItem.getSub_reply();
				if (reply != null) {
					subMethod = TopicDetails.SubMethod.reply;
					currentReply = selectItem.getSub_reply();
				} else {
					subMethod = TopicDetails.SubMethod.comment;
					currentReply = selectItem.getReply();
				}
				isShowChat(true);
			}
		}
	};
	private PostNewCommentItem selectItem;
	private me.mivador.core.Callback checkAdapter = new me.mivador.core.Callback() {

		@Override
		public void call(Object[] objects) {
		}
	};
	private View.OnClickListener selectMarkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PostNewCommentItem item = (PostNewCommentItem) v.getTag();
			boolean select = item.isSelect();
			// Toggles one row and passes it to addSelectItem, the same call that select-all uses.
			item.setSelect(!select);
			adapter.addSelectItem(item);
		}
	};
	private PostNewCommentItem currentReply;
	private TopicDetails.SubMethod subMethod;
	private View.OnClickListener avatarListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new AnimationAlpha(v, 0.5F);
			PostNewCommentItem item = (PostNewCommentItem) v.getTag();
			String uid = Application.getSpString("user_id", "");
			// The stored user_id and the author id are compared as strings.
			boolean equals = uid.equals(String.valueOf(item.getAuthorid()));//是否是自己
			if(equals){
				showToast("这是你自己哟!!!");
			}else {
				Intent intent = new Intent(PostNewComment.this, UserDetail.class);
				intent.putExtra("authorId", String.valueOf(item.getAuthorid()));
				startActivity(intent);
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_new_comment);
		setTopBack(buttonListener);
		setTopTitle(R.string.comment_me);
		edit_select_view = (LinearLayout) findViewById(R.id.edit_select_view);
		selectAll = (TextView) findViewById(R.id.items_select);
		delete = (TextView) findViewById(R.id.items_delete);
		selectAll.setOnClickListener(buttonListener);
		delete.setOnClickListener(buttonListener);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshing_list_view);
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.zh_loading));
		mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down, which reloads from the first page, and pull-up, which fetches
		// the next page, as wired in listScrolling.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = mPullToRefreshListView.getRefreshableView();
		adapter = new PostNewCommentAdapter(this, getImageLoader(), initScreenW());
		adapter.setToUserListener(toUserListener);
		adapter.setQuickListener(quickListener);
		adapter.setNewReplyAvatarListener(avatarListener);
		adapter.setSelectMarkListener(selectMarkListener);
		listView.setAdapter(adapter);
		listScrolling();
	}


	private void listScrolling() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The network check only warns; the load below still runs.
				if (!InternetUtil.hasInternet()) {
					showToast(R.string.network_unavailable);
				}
				// While editing, list changes are refused. Message HIDE_REFRESH_PROGRESS still ends the pull gesture
				// so the spinner does not stay.
				if (!isEdit) {
					initCommentData();
				} else {//用户正在编辑
					handler.sendEmptyMessage(Constants.HIDE_REFRESH_PROGRESS);
					return;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!InternetUtil.hasInternet()) {
					showToast(R.string.network_unavailable);
				}
				if (!isEdit) {
					loadMore();
				} else {//用户正在编辑
					handler.sendEmptyMessage(Constants.HIDE_REFRESH_PROGRESS);
					return;
				}

			}
		});

		// Puts the list into refreshing state as soon as the screen opens.
		mPullToRefreshListView.setRefreshing();
	}

	private void initCommentData() {
		// Entry is created on the first refresh; loadMore and isClean read it afterwards.
		if (entry == null) {
			entry = new Entry();
		}
		// A busy entry means a page request is in flight, so refresh and a new request are skipped
		// rather than overlapped.
		if (!entry.isBusy()) {
			entry.refresh();
			loadMore();
		}
	}

	private void loadMore() {
		if (!entry.isBusy()) {
			// At the last page no request is made; message 1000 is posted after 1000 ms to end the
			// spinner with the last-page toast.
			if (entry.isEnd()) {
				handler.sendEmptyMessageDelayed(1000, 1000);
			} else {
				// The page is advanced in the entry before the task reads its parameters.
				entry.oneMorePage();
				loadComment();
			}
		}
	}

	private void loadComment() {
		AsyncTask<Object, Object, Result> loadTask = new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				// Busy is set on the UI thread before the request and cleared in onPostExecute,
				// bracketing the whole load.
				entry.setBusy(true);
			}
			@Override
			protected Result doInBackground(Object... params) {
									String dataline;
									// Cursor for the server: "0" for a fresh load or an empty
									// list, otherwise the order_dateline of the last row in the
									// adapter, so the next page continues from the end of what is
									// shown.
									if (entry.isFresh() || adapter.getCount() == 0) {//刷新
										dataline = "0";
									} else {
										PostNewCommentItem item = (PostNewCommentItem) adapter.getItem(adapter.getCount() - 1);
										dataline = item.getOrder_dateline();
									}
									return NetAccess.getNewComment(entry.toBasicNameValuePairs(), dataline);
			}

			@Override
			protected void onPostExecute(Result result) {
				// Old rows are cleared only when the fresh result arrives, whether or not it
				// succeeded, so the list stays filled while the first page loads.
				if (entry.isFresh()) {
					entry.setFresh(false);
					adapter.clear();
				}
				if (result.isDataSuccess()) {
					ArrayList<PostNewCommentItem> data = (ArrayList<PostNewCommentItem>) result.getData();
					adapter.addItems(data);
					// Fewer rows than the page limit marks the end: with limit 10 and 7 rows
					// returned, isEnd becomes true and the next pull-up only shows the last-page
					// toast.
					if (entry.getLimit() > data.size()) {//这表示加载更多的时候，服务器数据不足
						entry.setEnd(true);
					}
				}
				// The server message is toasted in every case; clearing busy and completing the
				// refresh let the next pull start.
				showToast(result.getMsg());
				entry.setBusy(false);
				mPullToRefreshListView.onRefreshComplete();
			}
		};
		InternetUtil.startMyTask(loadTask);
	}


	private void isShowChat(boolean b) {
		if (b) {
			String defaultString = "";
			// The input is prefilled with "@name " of the reply being answered; the callback's
			// first string is the typed text.
			if (currentReply != null)
				defaultString = "@" + currentReply.getAuthor_name() + " ";
			me.mivador.core.Callback<String> callback = new me.mivador.core.Callback<String>() {

				@Override
				public void call(String[] objects) {
					submitComment(currentReply, objects[0], selectItem);
				}
			};
			CommonTool.showReply(this, null, null, defaultString, callback, null);
		}
	}

	/*
	 * 回复
	 */
	private void submitComment(final PostNewCommentItem commentItem, final String commentMsg, final PostNewCommentItem selectItem) {
		AsyncTask<Object, Object, Result> loadTask = new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				Result result = null;
				// Activity and post items use separate endpoints with the same argument layout:
				// for a comment the item's id is the target and the sub id is null; for a reply
				// reply_id is the target and the item's id is the sub id.
				if (commentItem.isActivity()) {// 活动
					switch (subMethod) {
						case comment:
							result = NetAccess.updateActivityCommentReply(commentItem.getPid(), String.valueOf(commentItem.getId()), null, CatMethod.new_comment, commentMsg);
							break;
						case reply://回复评论
							result = NetAccess.updateActivityCommentReply(commentItem.getPid(), String.valueOf(commentItem.getReply_id()), String.valueOf(commentItem.getId()),
									CatMethod.new_comment, commentMsg);
							break;
					}
				} else {//帖子
					switch (subMethod) {
						case comment:
							result = NetAccess.updateCommentReply(commentItem.getPid(), String.valueOf(commentItem.getId()), null, CatMethod.new_comment, commentMsg);
							break;
						case reply:
							result = NetAccess.updateCommentReply(commentItem.getPid(), String
									.valueOf(commentItem.getReply_id()), String.valueOf(commentItem.getId()), CatMethod.new_comment, commentMsg);
							break;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only success shows the follow-up dialog; the server message is toasted either
				// way.
				if (result.isSuccess()) {
					if (result.isSuccess()) {
						quickCommentSuccess(selectItem);
						switch (subMethod) {
							case comment:
								break;
							case reply:
								break;
						}
					}
				}
				showToast(result.getMsg());
			}
		};
		InternetUtil.startMyTask(loadTask);

	}

	private void updateNewComment(final ArrayList<PostNewCommentItem> items) {
		AsyncTask<Object, Object, Result> loadTask = new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// Joins an id from each selected row with commas, taking the sub reply's id when
				// present and the main reply's id otherwise; rows giving ids 5 and 9 produce
				// "5,9".
				StringBuilder sb = new StringBuilder();
				for (PostNewCommentItem item : items) {
					PostNewCommentItem reply;
					PostNewCommentItem sub_reply = item.getSub_reply();
					if (sub_reply != null) {
						reply = sub_reply;
						if (StringUtils.isEmpty(sb.toString())) {
							sb.append(reply.getId());
						} else {
							sb.append(",").append(reply.getId());
						}
					} else {
						reply = item.getReply();
						if (StringUtils.isEmpty(sb.toString())) {
							sb.append(reply.getId());
						} else {
							sb.append(",").append(reply.getId());
						}
					}

				}
				return NetAccess.updateNewComment(sb.toString());
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only a successful request hands the rows to clearSelect; on failure the adapter
				// is left untouched.
				if (result.isSuccess()) {
					adapter.clearSelect(items);
				}
				showToast(result.getMsg());
			}
		};
		InternetUtil.startMyTask(loadTask);

	}

	/**
	 * 快速回复成功
	 */
	private void quickCommentSuccess(final PostNewCommentItem item) {
		me.mivador.core.Callback<DialogButtonItem> callback = new me.mivador.core.Callback<DialogButtonItem>() {
			@Override
			public void call(DialogButtonItem[] objects) {
				DialogButtonItem dialogButtonItem = objects[0];
				// Any button ends in clearQuickItem for the answered row; the topic button also
				// opens TopicDetails for currentReply's pid under the same request code as a row
				// tap, so its result also reaches onActivityResult.
				switch (dialogButtonItem.getRid()) {
				case R.string.to_topic_detail:
					HomeForumItemInfo homeForumItemInfo = new HomeForumItemInfo(item.getIs_activity());
					Integer id = Integer.valueOf(currentReply.getPid());
					homeForumItemInfo.setId(id);
					Intent intent = new Intent(getThis(), TopicDetails.class);
					intent.putExtra("item", homeForumItemInfo);
					startActivityForResult(intent, Constants.INTENT_GO_NEW_COMMENT);
					break;
				}
				adapter.clearQuickItem(item);
			}
		};
		DialogUtil.dialogMoreButtons(this, initQuickSuccessData(), callback);
	}

	/*
	 * 快速回复成功对话框数据
	 */
	private ArrayList<DialogButtonItem> initQuickSuccessData() {
		// Two buttons; only to_topic_detail has its own action in quickCommentSuccess, while back
		// leads only to clearQuickItem.
		ArrayList<DialogButtonItem> items = new ArrayList<DialogButtonItem>() {
			{
				add(new DialogButtonItem(R.string.to_topic_detail, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
				add(new DialogButtonItem(R.string.back, R.drawable.bg_select_gray4_purple, R.drawable.text_select_white_gray));
			}
		};
		return items;
	}

	/*
	 * 接收返回过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case Constants.INTENT_GO_NEW_COMMENT:
				switch (resultCode) {
					case Constants.INTENT_BACK_NEW_COMMENT:
						ArrayList<PostNewCommentItem> deleteCommentItems = new ArrayList<PostNewCommentItem>();
						// Each adapter row is turned into a key from its reply's pid and id, plus
						// the sub reply id when it has one, and looked up in the returned keys
						// through NewCommentCompare's equals.
						ArrayList<NewCommentCompare> commentCompares = (ArrayList<NewCommentCompare>) data.getSerializableExtra("items");
						if (!commentCompares.isEmpty()) {
							List<PostNewCommentItem> adapterItems = adapter.getCommentItems();//适配器中的所有评论信息
							for (PostNewCommentItem item : adapterItems) {
								NewCommentCompare compare = new NewCommentCompare(item.getReply().getPid(), item.getReply().getId());//封装用于比较的数据实体
								PostNewCommentItem sub_reply = item.getSub_reply();
								if (sub_reply != null) {
									compare.setSub_reply_id(String.valueOf(item.getSub_reply().getId()));
								}
								if (commentCompares.contains(compare)) {//如果返回的实体中包含该实体
									int index = commentCompares.indexOf(compare);//索引
									NewCommentCompare indexCompare = commentCompares.get(index);//实体
									String subId = indexCompare.getSub_reply_id();
									// A matched row is collected for clearSelect only if the
									// returned key's sub reply id string contains this row's sub
									// reply id, a substring test on the two strings.
									if (subId.contains(compare.getSub_reply_id())) {
										deleteCommentItems.add(item);
									}
								}
							}
							adapter.clearSelect(deleteCommentItems);
						}
						break;
				}
				break;
		}

	}

	/**
	 * Reached from the back key through dispatchKeyEvent.
	 */
	private void activityFinish() {
		Intent intent = new Intent();
		intent.putExtra("clean", isClean());
		// Result code INTENT_BACK_ENTRANC_EMAIL tells the caller through "clean" whether the list ended up empty.
		setResult(Constants.INTENT_BACK_ENTRANC_EMAIL, intent);
		finish();
	}

	private boolean isClean() {
		// Clean only when paging has reached the end and no rows remain, for example after
		// deleting every row of a list that fit on one page.
		return entry.isEnd() && adapter.getCount() <= 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed, routing it through activityFinish so the
		// result is set; all other events go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int code = event.getKeyCode();
			switch (code) {
			case KeyEvent.KEYCODE_BACK:
				activityFinish();
				return true;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
