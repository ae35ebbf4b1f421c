/*
 * Shows one comment floor and its replies in an expandable list, with an input bar that posts
 * replies, inserts emoji and opens gift or report screens. onCreate reads the theme and comment
 * from the intent, initView builds the adapter and emoji pages, and setUpView wires listeners and
 * starts loading through the refresh layout, which calls initCommentParameters, uploadCommentData
 * and getNetComment in turn. The click listeners share subMethod and currentReply to pick what the
 * next send targets, and replyToComment reads both to choose the network call. The entry field
 * holds paging and busy state, and loadWay records which refresh indicator to close.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.ExpressionPagerAdapter;
import com.obtelor.yaoji.adapter.PostCommentsReplyAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.PostRefreshMode;
import com.obtelor.yaoji.domain.Enum.PostReplyMethod;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.NewCommentCompare;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class PostCommentReplyDetail extends Base {

	private BaseRefreshLayout refreshView;
	private ExpandableListView mExpandableListView;
	private PostCommentsReplyAdapter commentsAdapter;
	private PostRefreshMode postRefreshMode = PostRefreshMode.roll;
	private PostType postType;

	private TopTitleBar topBar;
	private Entry entry;
	private NewCommentCompare compare;

	private ThemeDetailInfo themeDetailInfo;
	/**
	 * commentItem is the floor passed in and does not change; currentReply is the target of the
	 * next send and goes back to commentItem after a successful send or a reset tap.
	 */
	private ForumCommentItem commentItem, currentReply;
	/**
	 * comment sends the target's id as the reply id; reply sends the target's reply_id and its own
	 * id, for answering a sub-reply.
	 */
	private PostReplyMethod subMethod = PostReplyMethod.comment;// 默认发布回复

	private RelativeLayout symolMark, giftMark, inputCatDetail;
	private ImageView emojiMark, initDef;
	private EditText msgEdit;
	private TextView sendButton;
	/**
	 * When true, the title reads "新评论" and the right button opens the theme instead of the report
	 * screen.
	 */
	private boolean newReply = false;

	private ViewPager emojiPager;
	private LinearLayout emojiPagerMark, emojiContainer;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_comment_reply_layot);
		themeDetailInfo = (ThemeDetailInfo) getIntent().getSerializableExtra(
				"themeInfo");
		commentItem = (ForumCommentItem) getIntent().getSerializableExtra(
				"commentItem");
		newReply = getIntent().getBooleanExtra("new_reply", false);
		// Without the item the method returns before initView, so no list, input or listeners are
		// set up and the screen stays inert.
		if (commentItem == null) {
			showToast("data item==null");
			return;
		}
		currentReply = commentItem;
		// postType later selects the forum, topics or activity endpoint for both loading and
		// replying.
		postType = commentItem.isType();
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		// For example, a commentSort of 5 gives the title "5楼".
		topBar.setTitle(newReply ? "新评论" : StringUtils.intToStr(commentItem
				.getCommentSort()) + "楼");
		topBar.setRightNameResource(newReply ? R.string.view_theme
				: R.string.report);
		topBar.setRightLayoutClickListener(barListener);
		initView();
	};

	private void initView() {
		// 默认没有数据则隐藏
		findViewById(R.id.view_bottom).setVisibility(View.GONE);

		refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
		mExpandableListView = (ExpandableListView) findViewById(R.id.post_comment_view);
		commentsAdapter = new PostCommentsReplyAdapter(this, getImageLoader());
		// The adapter gets the anonymity flag, theme author id and floor number before it is
		// attached to the list.
		commentsAdapter.setAnonymousUser(commentItem.isAnonymousSet());
		commentsAdapter.setTopicUserId(themeDetailInfo.getAuthorid());
		commentsAdapter.setGroupIndex(commentItem.getCommentSort());
		mExpandableListView.setAdapter(commentsAdapter);

		symolMark = (RelativeLayout) findViewById(R.id.post_reply_symol_mark);// 表情符号
		emojiMark = (ImageView) findViewById(R.id.post_reply_symol_mark_icon);
		giftMark = (RelativeLayout) findViewById(R.id.post_reply_gift_mark);
		msgEdit = (EditText) findViewById(R.id.post_reply_msg_text);
		initDef = (ImageView) findViewById(R.id.reply_input_init);
		sendButton = (TextView) findViewById(R.id.post_reply_send);

		// 表情区域
		inputCatDetail = (RelativeLayout) findViewById(R.id.post_more_input_layout);
		emojiContainer = (LinearLayout) findViewById(R.id.post_more_input_emoji_container);

		emojiPager = (ViewPager) findViewById(R.id.post_more_input_emoji_pager);
		emojiPagerMark = (LinearLayout) findViewById(R.id.post_more_input_pager_mark);

		// Emoji pages are built first; initChatUi then hides the panel and sets the send and gift
		// buttons from the empty input; setUpView goes last because it starts loading.
		initContainerData();
		initChatUi();
		setUpView();
	}

	private void setUpView() {
		mExpandableListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list closes the keyboard and emoji panel; returning false lets
				// the list still scroll and click.
				hideSoftKeyboard();
				initChatUi();
				return false;
			}
		});

		mExpandableListView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes long presses so they trigger nothing else.
						return true;
					}
				});

		commentsAdapter.setGroupCommentListener(groupCommentListener);
		commentsAdapter.setGroupReplyListener(groupReplyListener);
		commentsAdapter.setChildCommentItemListener(childCommentItemListener);
		symolMark.setOnClickListener(chatCatListener);
		giftMark.setOnClickListener(chatCatListener);
		msgEdit.addTextChangedListener(textChangedListener);
		msgEdit.setOnClickListener(chatCatListener);
		initDef.setOnClickListener(chatCatListener);
		sendButton.setOnClickListener(chatCatListener);
		// The refresh listener is set before autoRefresh is called, so a refresh it starts reaches
		// the listener.
		upRefreshView();
	}

	private void upRefreshView() {
		refreshView
				.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(BaseRefreshLayout refreshLayout) {
						loadWay = LoadWay.loading;
						postRefreshMode = PostRefreshMode.roll;
						// A busy entry is kept so initCommentParameters sees it busy and only
						// closes the indicator instead of starting a second request.
						if (entry == null || !entry.isBusy()) {
							entry = new Entry();
						}
						initCommentParameters();
					}

					@Override
					public void onLoadMore(BaseRefreshLayout refreshLayout) {
						// Load-more reuses the current entry, so paging continues from its state.
						loadWay = LoadWay.more;
						postRefreshMode = PostRefreshMode.roll;
						initCommentParameters();
					}
				});
		refreshView.autoRefresh();
	}

	/**
	 * The clicked view's tag carries its ForumCommentItem. The hint shows "回复匿名" only when that
	 * item's author is the theme author and the theme is anonymous, otherwise "@" plus the author
	 * name. The text is cleared and the reset icon appears.
	 */
	private OnClickListener groupCommentListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			new AnimationAlpha(view);
			subMethod = PostReplyMethod.comment;
			if (UserUtils.loginStatus()) {
				currentReply = (ForumCommentItem) view.getTag();
				boolean anonymous = (currentReply.getAuthorid().equals(
						themeDetailInfo.getAuthorid()) && themeDetailInfo
						.isAnonymous()) ? true : false;
				if (anonymous) {
					msgEdit.setHint("回复匿名");
				} else {
					msgEdit.setHint("@" + currentReply.getAuthor_name());
				}
				msgEdit.setText("");
				initDef.setVisibility(View.VISIBLE);
			} else {
				showToast("not login");
			}
		}
	};

	private OnClickListener groupReplyListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Same handling as groupCommentListener with a half-strength fade; both leave the mode
			// at comment.
			new AnimationAlpha(view, 0.5F);
			subMethod = PostReplyMethod.comment;
			if (UserUtils.loginStatus()) {
				currentReply = (ForumCommentItem) view.getTag();
				boolean anonymous = (currentReply.getAuthorid().equals(
						themeDetailInfo.getAuthorid()) && themeDetailInfo
						.isAnonymous()) ? true : false;
				if (anonymous) {
					msgEdit.setHint("回复匿名");
				} else {
					msgEdit.setHint("@" + currentReply.getAuthor_name());
				}
				msgEdit.setText("");
				initDef.setVisibility(View.VISIBLE);
			} else {
				showToast("not login");
			}
		}
	};

	private OnClickListener childCommentItemListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			System.out.println("span_onLong------------child");
			new AnimationAlpha(view);
			// Tapping a sub-reply switches to reply mode, so the send carries both the parent's
			// reply_id and this item's id.
			subMethod = PostReplyMethod.reply;
			if (UserUtils.loginStatus()) {
				currentReply = (ForumCommentItem) view.getTag();
				boolean anonymous = (currentReply.getAuthorid().equals(
						themeDetailInfo.getAuthorid()) && themeDetailInfo
						.isAnonymous()) ? true : false;
				if (anonymous) {
					msgEdit.setHint("回复匿名");
				} else {
					msgEdit.setHint("@" + currentReply.getAuthor_name());
				}
				msgEdit.setText("");
				initDef.setVisibility(View.VISIBLE);
			} else {
				showToast("not login");
			}
		}
	};

	/**
	 * Flipped by each emoji-button tap; set to true by taps on the text box and the send button.
	 */
	private boolean isEmojiMark = false;
	private OnClickListener chatCatListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.post_reply_gift_mark:// 礼物
				hideSoftKeyboard();
				inputCatDetail.setVisibility(View.GONE);
				Intent intent = new Intent(PostCommentReplyDetail.this,
						GiftArticles.class);
				// The gift screen gets the floor's reply author, not the current reply target.
				intent.putExtra("author_id",
						commentItem.getReply_authorid());
				intent.putExtra("author_name",
						commentItem.getReply_authorname());
				startActivity(intent);
				break;
			case R.id.post_reply_symol_mark:// 表情符号
				isEmojiMark = isEmojiMark ? false : true;
				// When the flag turns on, the keyboard hides and the panel shows with a keyboard
				// icon; when off, the reverse.
				if (isEmojiMark) {
					hideSoftKeyboard();
					inputCatDetail.setVisibility(View.VISIBLE);
					emojiMark.setImageResource(R.drawable.chat_keyboard);
				} else {
					inputCatDetail.setVisibility(View.GONE);
					showSoftKeyboard(msgEdit);
					emojiMark.setImageResource(R.drawable.chat_symol_mark);
				}
				break;
			case R.id.post_reply_msg_text:
				isEmojiMark = true;
				if (isEmojiMark) {
					emojiMark.setImageResource(R.drawable.chat_symol_mark);
				}
				inputCatDetail.setVisibility(View.GONE);
				break;
			case R.id.reply_input_init:
				// Resets the target to the floor itself in comment mode.
				initDef.setVisibility(View.GONE);
				subMethod = PostReplyMethod.comment;
				currentReply = commentItem;
				msgEdit.setHint("@" + currentReply.getAuthor_name());
				msgEdit.setText("");
				break;
			case R.id.post_reply_send:
				isEmojiMark = true;
				if (isEmojiMark) {
					emojiMark.setImageResource(R.drawable.chat_symol_mark);
				}
				inputCatDetail.setVisibility(View.GONE);
				hideSoftKeyboard();
				// The text is sent as typed; the send button only appears when the text watcher
				// sees a non-empty input.
				String input = msgEdit.getText().toString();
				switch (subMethod) {
				case comment:// 评论回复
				case reply:
					replyToComment(postType, currentReply, input);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a blocking progress dialog, then picks the request in the background by postType and
	 * subMethod. Forum replies use the item's pid, topics use the theme's fid with the item's tid,
	 * and activities use the theme's fid with the item's aid. In comment mode the item's id goes
	 * first and the second id is null. In reply mode the item's reply_id goes first, followed by
	 * its id. subMethod is read when the background step runs, not when send was tapped.
	 */
	private void replyToComment(final PostType postType,
			final ForumCommentItem reply, final String commentMsg) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			};

			@Override
			protected Result doInBackground(Object... params) {
				Result result = null;
				switch (postType) {
				case forum:
					switch (subMethod) {
					case comment:
						result = NetAccess.replyForumPostComment(reply.getPid(),
								String.valueOf(reply.getId()), null,
								CatMethod.comment_detail, commentMsg);
						break;
					case reply:
						result = NetAccess.replyForumPostComment(reply.getPid(),
								String.valueOf(reply.getReply_id()),
								String.valueOf(reply.getId()),
								CatMethod.comment_detail, commentMsg);
						break;
					}
					break;
				case topics:
					switch (subMethod) {
					case comment:
						result = NetAccess.replyTopicPostComment(
								themeDetailInfo.getFid(), reply.getTid(),
								String.valueOf(reply.getId()), null,
								CatMethod.comment_detail, commentMsg);
						break;
					case reply:
						result = NetAccess.replyTopicPostComment(
								themeDetailInfo.getFid(), reply.getTid(),
								String.valueOf(reply.getReply_id()),
								String.valueOf(reply.getId()),
								CatMethod.comment_detail, commentMsg);
						break;
					}
					break;
				case activity:
					switch (subMethod) {
					case comment:
						result = NetAccess.replyActivityPostComment(
								themeDetailInfo.getFid(), reply.getAid(),
								String.valueOf(reply.getId()), null,
								CatMethod.comment_detail, commentMsg);
						break;
					case reply:
						result = NetAccess.replyActivityPostComment(
								themeDetailInfo.getFid(), reply.getAid(),
								String.valueOf(reply.getReply_id()),
								String.valueOf(reply.getId()),
								CatMethod.comment_detail, commentMsg);
						break;
					}
					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only the first returned item is inserted. upload returns its position, the
				// groups are re-expanded, and the list scrolls there: a position of 3 selects 4.
				// On any success the target returns to the floor in comment mode and the input is
				// cleared. The server message is shown whether or not the call succeeded.
				if (result.isSuccess()) {
					if (result.isDataSuccess()) {
						@SuppressWarnings("unchecked")
						ArrayList<ForumCommentItem> topicComment = (ArrayList<ForumCommentItem>) result
								.getData();
						switch (subMethod) {
						case comment:
						case reply:
							if (topicComment.get(0) != null) {
								int upload = commentsAdapter
										.upload(topicComment.get(0));
								initExpandableListView();
								mExpandableListView.setSelection(upload + 1);
							}
							break;
						}
					}
					subMethod = PostReplyMethod.comment;
					currentReply = commentItem;
					msgEdit.setHint("@" + currentReply.getAuthor_name());
					msgEdit.setText("");
				}
				showToast(result.getMsg());
			}
		});
	}

	/**
	 * While a load is running, this only closes the indicator. Otherwise it creates the entry or
	 * calls refresh on it, then loads.
	 */
	private void initCommentParameters() {
		if (entry != null && entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				entry.refresh();
			}
			uploadCommentData();
		}
	}

	private void uploadCommentData() {
		if (!entry.isBusy()) {
			// At the end, the indicator closes with a last-page toast; otherwise the page advances
			// before the request.
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				entry.oneMorePage();
				getNetComment();
			}
		}
	}

	/**
	 * Set by the refresh listener so loadComplete closes the matching pull or load-more indicator.
	 */
	private LoadWay loadWay = LoadWay.loading;

	private void getNetComment() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				// Set on the UI thread before the background work starts and cleared at the end of
				// onPostExecute, so repeated pulls meanwhile do not start parallel requests.
				entry.setBusy(true);
			}

			@Override
			protected Result doInBackground(Object... params) {
				String reply_id = commentItem.getReply_id();
				String themeId = String.valueOf(themeDetailInfo.getId());
				// An empty or "0" reply_id marks a top-level floor, so its own id is used;
				// reply_id "0" with id 57 requests replies under "57".
				if (StringUtils.isEmpty(reply_id) || "0".equals(reply_id)) {
					reply_id = String.valueOf(commentItem.getId());
				}
				return NetAccess.getPostAllComment(themeId, reply_id,
						postType);
			}

			@Override
			protected void onPostExecute(Result result) {
				loadComplete(loadWay);
				// A fresh entry clears the adapter once, so a pull replaces the list while
				// load-more appends.
				if (entry.isFresh()) {
					entry.setFresh(false);
					commentsAdapter.clearItems();
				}
				if (result.isDataSuccess()) {
					findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
					@SuppressWarnings("unchecked")
					final ArrayList<ForumCommentItem> data = (ArrayList<ForumCommentItem>) result
							.getData();
					commentsAdapter.addItems(data);
					// onPostExecute already runs on the UI thread, so this Runnable runs straight
					// away.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addUploadDate(data);
							initExpandableListView();
						}
					});
				} else {
					showToast(result.getMsg());
				}
				// Cleared last and also on failure, so a failed load does not block later ones.
				entry.setBusy(false);
			}
		});
	}

	/**
	 * Keys of every loaded floor; contains relies on NewCommentCompare's equals to skip
	 * duplicates.
	 */
	private ArrayList<NewCommentCompare> getAllComment = new ArrayList<NewCommentCompare>();

	/**
	 * Builds one key per floor from its pid and id, with its sub-reply ids joined by commas:
	 * sub-replies 4, 9 and 12 give "4,9,12". A null sub-reply list leaves the ids unset; an empty
	 * one sets an empty string.
	 */
	private void addUploadDate(ArrayList<ForumCommentItem> data) {
		for (ForumCommentItem item : data) {
			final NewCommentCompare compare = new NewCommentCompare(
					item.getPid(), item.getId().intValue());
			if (item.getSub_reply() != null) {
				StringBuilder builder = new StringBuilder();
				for (ForumCommentItem subReply : item.getSub_reply()) {
					if (StringUtils.isEmpty(builder.toString())) {
						builder.append(subReply.getId());
					} else {
						builder.append(",").append(subReply.getId());
					}
				}
				compare.setSub_reply_id(builder.toString());
			}
			if (!getAllComment.contains(compare)) {
				getAllComment.add(compare);
			}
		}
	}

	/**
	 * Hides the emoji panel and shows send only for non-empty input, and gift only for empty
	 * input.
	 */
	private void initChatUi() {
		inputCatDetail.setVisibility(View.GONE);
		String inputContent = msgEdit.getText().toString();
		boolean empty = StringUtils.isEmpty(inputContent);
		sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
		giftMark.setVisibility(!empty ? View.GONE : View.VISIBLE);
	}

	private TextWatcher textChangedListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps send and gift mutually exclusive as the text changes, matching initChatUi.
			sendButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			giftMark.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
			if (s.length() > 0) {
				initDef.setVisibility(View.GONE);
			} else {
				// Clearing the text brings the reset icon back in both modes, so the target can be
				// returned to the floor.
				switch (subMethod) {
				case comment:
				case reply:
					initDef.setVisibility(View.VISIBLE);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private List<String> reslist;

	/**
	 * Splits the emoji list into pages of 29, each followed by a delete key, with one indicator
	 * dot per page. For 60 entries: 60/29 is 2 with remainder 2, so 3 pages of 29, 29 and 2 icons
	 * plus delete.
	 */
	private void initContainerData() {
		reslist = SmileUtils.getExpressionRes(141);
		List<View> views = new ArrayList<View>();
		int page = reslist.size() / 29;
		if (reslist.size() % 29 > 0) {
			page += 1;
		}
		emojiPagerMark.removeAllViews();
		for (int p = 0; p < page; p++) {
			View gv;
			if (p < page - 1) {
				List<String> list = new ArrayList<String>();
				List<String> emoji = reslist.subList(29 * p, 29 * (p + 1));
				list.addAll(emoji);
				// Inserting at emoji.size() appends the delete key after the page's icons.
				list.add(emoji.size(), "emoji_delete");
				gv = SmileUtils.getGridChildView(this, emotionItemClick, list);
				views.add(gv);
			} else {
				List<String> list = new ArrayList<String>();
				List<String> emoji = reslist.subList(p * 29, reslist.size());
				list.addAll(emoji);
				list.add(emoji.size(), "emoji_delete");
				gv = SmileUtils.getGridChildView(this, emotionItemClick, list);
				views.add(gv);
			}
			emojiPagerMark.addView(pagerMarkItem());
		}
		emojiPager.setAdapter(new ExpressionPagerAdapter(views));
		emojiPager.setOnPageChangeListener(emojiPageChangListener);
	}

	private View pagerMarkItem() {
		ImageView view = new ImageView(this);
		view.setImageResource(R.drawable.pager_mark_selector);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not density-scaled.
		params.setMargins(10, 0, 10, 0);
		view.setLayoutParams(params);
		return view;
	}

	final OnItemClickListener emotionItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cell's tag is a resource name. For an icon, reflection reads the public static
			// String field of that name on SmileUtils and appends its value rendered by
			// getSmiledText. Any exception, such as an unknown name, is swallowed and nothing is
			// inserted.
			String filename = (String) view.getTag();
			try {
				if (!"emoji_delete".equals(filename)) {
					Class<?> clz = Class.forName("com.obtelor.yaoji.utils.SmileUtils");
					Field field = clz.getField(filename);
					msgEdit.append(SmileUtils.getSmiledText(PostCommentReplyDetail.this, (String) field.get(null)));
				} else {
					// Delete works only with text and a cursor past position 0. If the character
					// before the cursor is "]" and the span from the last "[" is a known key, the
					// whole token goes; otherwise one character. With "ab[xx]" and the cursor at
					// 6, "[" is at 2, so "[xx]" is checked and, if known, removed, leaving "ab".
					if (!TextUtils.isEmpty(msgEdit.getText().toString())) {
						int selectionStart = msgEdit.getSelectionStart();// 获取光标的位置
						if (selectionStart > 0) {
							String body = msgEdit.getText().toString().substring(0, selectionStart);
							if (body.substring(body.length() - 1).equals("]")) {
								int tempI = body.lastIndexOf("[");// 获取最后一个表情的位置
								if (tempI != -1) {
									CharSequence cs = body.substring(tempI, selectionStart);
									if (SmileUtils.containsKey(cs.toString())) {
										msgEdit.getEditableText().delete(tempI, selectionStart);
									} else {
										msgEdit.getEditableText().delete(selectionStart - 1, selectionStart);
									}
								} else {
									msgEdit.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							} else {
								msgEdit.getEditableText().delete(selectionStart - 1, selectionStart);
							}
						}
					}
				}
			} catch (Exception e) {
			}

		}
	};

	private OnPageChangeListener emojiPageChangListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Clears every dot and selects the one for position, the page at the left edge during
			// a scroll.
			int childCount = emojiPagerMark.getChildCount();
			for (int i = 0; i < childCount; i++) {
				emojiPagerMark.getChildAt(i).setSelected(false);
			}
			emojiPagerMark.getChildAt(position).setSelected(true);

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key. Otherwise it returns the
		// compare field under INTENT_BACK_REPLY_DETAIL and finishes, then still passes the event
		// to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (inputCatDetail != null && inputCatDetail.isShown()) {
					initChatUi();
					return true;
				} else {
					Intent intent = new Intent();
					intent.putExtra("compare", compare);
					setResult(Constants.INTENT_BACK_REPLY_DETAIL, intent);
					PostCommentReplyDetail.this.finish();
				}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private OnClickListener barListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same result and finish as the back key.
			case R.id.left_layout:
				Intent intentBack = new Intent();
				intentBack.putExtra("compare", compare);
				setResult(Constants.INTENT_BACK_REPLY_DETAIL, intentBack);
				PostCommentReplyDetail.this.finish();
				break;
			case R.id.right_layout:
				new AnimationAlpha(v);
				// New-reply mode opens the theme; otherwise the report screen gets the floor's
				// author id and message.
				if (newReply) {
					toTopicDetail(themeDetailInfo);
				} else {
					Intent intent = new Intent(PostCommentReplyDetail.this,
							ReportActivity.class);
					intent.putExtra("author_id",
							commentItem.getAuthorid());
					intent.putExtra("msg", commentItem.getMessage());
					startActivity(intent);
				}
				break;
			}
		}
	};

	/**
	 * Expands groups that have sub-replies and collapses the rest; called after each load and
	 * send, since new groups start collapsed.
	 */
	private void initExpandableListView() {
		for (int i = 0; i < commentsAdapter.getGroupCount(); i++) {
			ForumCommentItem group = (ForumCommentItem) commentsAdapter
					.getGroup(i);
			if (group.getSub_reply() != null) {
				mExpandableListView.expandGroup(i);
			} else {
				mExpandableListView.collapseGroup(i);
			}
		}
		mExpandableListView.setOnGroupClickListener(groupClickListener);
		mExpandableListView.setOnChildClickListener(childClickListener);

	}

	private OnGroupClickListener groupClickListener = new OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Consuming group clicks stops taps from toggling groups, so expansion follows only
			// the sub-reply rule above.
			return true;
		}
	};

	private OnChildClickListener childClickListener = new OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returning false leaves child clicks to the default handling.
			return false;
		}
	};

	/**
	 * Closes only the indicator matching how the load began.
	 */
	private void loadComplete(LoadWay loadWay) {
		switch (loadWay) {
		case more:
			refreshView.loadmoreFinish(0);
			break;
		case loading:
			refreshView.refreshFinish(0);
			break;
		}
	}

}
