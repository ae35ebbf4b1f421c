/*
 * Shows one forum topic or event post and its comments. On open, the pull-to-refresh view fetches
 * the post detail in initNetData. A successful fetch renders the author, text, labels and
 * pictures, then posts INIT_LOADING_COMMENT, which creates the paging state in entry and loads the
 * first comment page through getNetComment. Later pages come from a pull-up or from scrolling near
 * the bottom, while loadingComment and entry's busy flag keep one page request running at a time.
 * loadMode decides which progress indicator each request opens and closes, and subMethod with
 * currentReply decides where a posted reply goes. One NewCommentCompare per loaded comment is
 * gathered in getAllComment and returned to the calling screen when leaving.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.viewUtil.MonitorScrollView;
import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.AnimationsUtils.RocketTrendListener;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.PostDetailsCommentsAdapter;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemDetail;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.LabelStyle;
import com.obtelor.yaoji.domain.NewCommentCompare;
import com.obtelor.yaoji.domain.PictureItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.popup.ChatPopup;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.ui.NoScrollExpandableListView;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.KeyboardUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/**
 * Progress dialogs, toasts, the image loader, screen width and the top-bar helpers used throughout
 * are inherited from Base.
 */
public class TopicDetails extends Base {
	
	private MonitorScrollView scrollView;
	private LinearLayout header_view;
	/**
	 * Paging state for comments. It stays null until the first comment load, and the pull-up
	 * handler checks for that to choose between a first page and the next page.
	 */
	private Entry entry;

	/**
	 * Chooses the progress UI that a request opens and closes. Roll uses the pull-to-refresh
	 * indicator, UnLock and Button use the progress dialog, and Concerns matches no case, so it
	 * touches neither.
	 */
	private LoadMode loadMode = LoadMode.Roll;

	private View comment;
	
	/**
	 * Stays null until the first successful detail fetch. The bottom-bar actions check for null,
	 * but several comment listeners read it directly.
	 */
	private HomeForumItemDetail forumItemDetail;
	/**
	 * Set once the review-rules dialog has been answered, so later taps on the comment button open
	 * the input right away in this session.
	 */
	private boolean commentRulesTips = false;
	/**
	 * Set when the comment button is pressed or when the tip has been shown, so the
	 * scroll-triggered comment tip appears at most once.
	 */
	private boolean commentTips = false;
	private ChatPopup chatPopup;
	private PostDetailsCommentsAdapter commentsAdapter;

	private ImageView topicUserAvatar;
	private ImageView hotMark;
	private LinearLayout userTitle;
	private TextView userName;
	private TextView releaseTime;

	private TextView topicTitle;
	private TextView topicMsg;
	private LinearLayout pictureView;
	private LinearLayout pictureContainer;

	private LinearLayout labelLayout;
	private LinearLayout labelView;

	private NoScrollExpandableListView commentView;

	private LinearLayout chatView;
	private EditText chatMsg;
	private ImageView chatHide;
	private ImageView comment_photo_view;
	private TextView chatButton;
	
	/**
	 * Mirrors whether the reply input is open. The back key reads it to close the input instead of
	 * leaving the screen.
	 */
	private boolean isShowKey;
	private LinearLayout bottomView;
	
	private View  concerns, whisper, giftGiving;
	/**
	 * Draft of a topic comment, saved by the second showReply callback and offered again the next
	 * time the topic comment input opens.
	 */
	private String topicComment;
	private boolean isTopicComment;
	private ForumCommentItem currentReply;
	private HomeForumItemInfo itemTopic;
	private SubMethod subMethod;
	private PullToRefreshScrollView mPullRefreshScrollView;
	/**
	 * Scroll position saved by the scroll listener. After a Roll page is added, getNetComment
	 * scrolls back to this position.
	 */
	private int currentScrollY = 0;
	/**
	 * Latest value reported by the comment list's onDownChanged. The scroll listener uses it both
	 * to allow page loads and to place the tip window.
	 */
	private int bottomScrollY = 0;
    private boolean loadingFirstComment = false;
    /**
     * Distance in pixels from the end of the header content at which the next comment page is
     * requested.
     */
    private final int loadSubscribe = 500;
    private final int locationOffset = 50;
	private MonitorScrollView.MonitorScrollViewListener scrollViewListener = new MonitorScrollView.MonitorScrollViewListener() {

		@Override
		public void onScrollChanged(int x, int y, int oldx, int oldy) {
		    System.out.println("scrollViewListener--------onScrollChanged----- "+" x = "+x+"  +y  = "+y+
		                        "  +oldx  ="+oldx+"  +oldy = "+oldy);
		    
		    System.out.println("scrollViewListener--------onOverScrolled----- -----------------getScrollY------------------"+scrollView.getScrollY());
            System.out.println("scrollViewListener--------onOverScrolled----- ------------------bottomScrollY-----------------"+bottomScrollY);
            System.out.println("scrollViewListener--------onOverScrolled----- ------------------getMeasuredHeight-----------------"+header_view.getMeasuredHeight()+" scrollView h "+scrollView.getHeight());
		    // Saves oldy, the position before this scroll step, rather than y.
		    currentScrollY = oldy;
		    
		    // The trigger point is content height minus viewport height minus 500, floored at 0.
		    // Example: content 3000 and viewport 1200 give 1300, so scrolling past 1300 (maximum
		    // 1800) requests a page. Content shorter than viewport + 500 gives 0, so any scroll
		    // past zero qualifies.
		    int temH = header_view.getMeasuredHeight() - scrollView.getHeight() - loadSubscribe;
		    temH = temH < 0 ? 0 : temH;
		    if(temH < scrollView.getScrollY()){
		        if(!loadingComment){
		            // With too small a bottom distance the method returns early, which also skips
		            // the tip check below.
		            if(bottomScrollY < loadSubscribe)return;
		            // The flag is set before posting LOADING_COMMENT so further scroll events do not queue
		            // more page loads. getNetComment clears it only after a successful page.
		            loadingComment = true;
		            loadMode = LoadMode.Roll;
		            handler.sendEmptyMessage(Constants.LOADING_COMMENT);
		        }
		    }
		    
		    boolean isTop = false;
		    boolean isBottom = false;
		    
		    // Together with the next test, this marks a window of 50 pixels either side of content
		    // minus viewport minus bottomScrollY. Example: 3000, 1200 and 800 give 1000, so
		    // scrollY 951 to 1049 sets both flags.
		    if(scrollView.getScrollY() < (header_view.getMeasuredHeight() - scrollView.getHeight() - bottomScrollY + 50)){
		        isTop = true;
		    }else{
		        isTop = false;
		    }
		    
		    if(scrollView.getScrollY() > (header_view.getMeasuredHeight() - scrollView.getHeight() - bottomScrollY - 50)){
                isBottom = true;
            }else{
                isBottom = false;
            }
		    
		    // Scrolled to where the comment list begins: offer the comment tip
		    if(isTop && isBottom){
		        handler.sendEmptyMessage(Constants.TOPIC_COMMENT_TIPS);
		    }
		}

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }

    };
	/**
	 * Gate for scroll-triggered page loads. It is set by the scroll listener and by
	 * uploadCommentData.
	 */
	private boolean loadingComment = false;
	private NoScrollExpandableListView.ScrollBottomListener scrollBottomListener = new NoScrollExpandableListView.ScrollBottomListener() {
		
		@Override
		public void onDownChanged(int tobottom) {
			// Stored for the scroll listener's threshold and tip-window calculations.
			bottomScrollY = tobottom;
		}
	};
	/**
	 * One entry per loaded top-level comment. Entries already present by NewCommentCompare
	 * equality are not added twice, and the list is returned to the caller as extra "items".
	 */
	private ArrayList<NewCommentCompare> getAllComment = new ArrayList<NewCommentCompare>();
	/**
	 * Target of the next reply: topic posts a new top-level comment, comment answers a top-level
	 * comment, and reply answers a sub-reply.
	 */
	enum SubMethod {
		topic, comment, reply
	}

	enum LoadMode {
		Roll, UnLock, Button,Concerns;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_details);
		loadMode = LoadMode.Roll;
		subMethod = SubMethod.topic;
		// The caller must pass a HomeForumItemInfo as "item". Every fetch reads its id and
		// isActivity to choose an event or forum endpoint.
		itemTopic = (HomeForumItemInfo) getIntent().getSerializableExtra("item");
		setTopBack(buttonListener);
		setTopTitle(R.string.post_details);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_layout);
		mPullRefreshScrollView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.zh_loading));
		mPullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
		// Pull-down reloads the post and restarts its comments, and pull-up loads the next comment
		// page.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView = mPullRefreshScrollView.getRefreshableView();
		// Kept invisible until a detail fetch succeeds and onPostExecute reveals it.
		scrollView.setVisibility(View.INVISIBLE);
		
        scrollView.setMonitorScrollViewListener(scrollViewListener);
        
		pictureContainer = (LinearLayout) findViewById(R.id.picture_container);
		header_view = (LinearLayout) findViewById(R.id.header_view);
		topicUserAvatar = (ImageView) findViewById(R.id.contact_person_avatar);
		hotMark = (ImageView) findViewById(R.id.topic_hot_mark);
		userTitle = (LinearLayout) findViewById(R.id.post_detail_user_title);
		userTitle.setOnClickListener(buttonListener);
		userName = (TextView) findViewById(R.id.topic_user_name);
		releaseTime = (TextView) findViewById(R.id.topic_release_time);

		topicTitle = (TextView) findViewById(R.id.topic_title);
		topicMsg = (TextView) findViewById(R.id.topic_msg);
		pictureView = (LinearLayout) findViewById(R.id.post_detail_picture_view);

		labelLayout = (LinearLayout) findViewById(R.id.topic_label_layout);
		labelView = (LinearLayout) findViewById(R.id.topic_label_view);

		commentView = (NoScrollExpandableListView) findViewById(R.id.post_detail_comment_view);
		commentView.setExpanded(true);
		commentsAdapter = new PostDetailsCommentsAdapter(this, getImageLoader(), initScreenW(), initMetrics());
		// Each listener set below reads the clicked ForumCommentItem from the view's tag.
		commentView.setAdapter(commentsAdapter);
		
		commentView.setScrollBottomListener(scrollBottomListener);
		
		commentsAdapter.setGroupCommentListener(groupCommentListener);
		commentsAdapter.setGroupAvatarListener(groupAvatarListener);
		commentsAdapter.setReplyListener(replyListener);
		commentsAdapter.setReportListener(reportListener);
		commentsAdapter.setChildCommentItemListener(childCommentItemListener);
		commentsAdapter.setMoreCommentListener(moreCommentListener);
		commentsAdapter.setTextSelectListener(textSelectListener);

		initBottomView();
		// Runs last because it starts the first load, which needs every view above to be found.
		refreshListener();

	}

	private void refreshListener() {
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MonitorScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<MonitorScrollView> refreshView) {
				// Going offline only shows a toast; the request is still attempted.
				if (!InternetUtil.hasInternet()) {
					showToast(R.string.network_unavailable);
				}
				loadMode = LoadMode.Roll;
				// The true argument makes a successful reload post INIT_LOADING_COMMENT, which
				// refreshes the comment paging from the first page.
				initNetData(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<MonitorScrollView> refreshView) {
				loadMode = LoadMode.Roll;
				if (!InternetUtil.hasInternet()) {
					showToast(R.string.network_unavailable);
				}
				// A null entry means no comment page has been requested yet, so the paging is
				// created and refreshed instead of advanced.
				if (entry == null) {
				    initCommentParameters();
                } else {
                    uploadCommentData();
                }
			}

		});
		// Nothing else in onCreate fetches the topic, so the first load arrives through this
		// refresh. Its Roll mode ends with HIDE_REFRESH_PROGRESS closing the indicator.
		mPullRefreshScrollView.setRefreshing();
	}

    private void initUserInfo(HomeForumItemDetail info) {
        CommonTool.roundPicture(getImageLoader(),topicUserAvatar,info.getAuthor_avatar(), info
                .getAuthorid());
        userName.setText(info.getAuthor_name());
        // The dateline is a string of epoch seconds, parsed by Integer.valueOf and scaled to
        // milliseconds. For example, "60" becomes 60000 ms. Non-numeric text throws.
        releaseTime.setText(TimeUtil.timeLongToYMDHM(1000L * Integer.valueOf(info.getDateline())));
    }

    private void initBottomView() {
		chatView = (LinearLayout) findViewById(R.id.post_detail_chat_view);
		comment_photo_view = (ImageView) findViewById(R.id.comment_button_view);
		chatMsg = (EditText) findViewById(R.id.post_detail_chat_msg);
		chatButton = (TextView) findViewById(R.id.post_detail_chat_release);
		chatHide = (ImageView) findViewById(R.id.post_detail_chat_hide);

		// Swaps the hide and send buttons as the input empties or fills.
		chatMsg.addTextChangedListener(chatChangListener);
		chatHide.setOnClickListener(netButtonListener);
		chatButton.setOnClickListener(netButtonListener);

		bottomView = (LinearLayout) findViewById(R.id.post_detail_bottom_view);
		comment = findViewById(R.id.post_detail_comment);
		concerns = findViewById(R.id.post_detail_concerns);
		whisper = findViewById(R.id.post_detail_whisper);
		giftGiving = findViewById(R.id.post_detail_gift_giving);
				
		comment.setOnClickListener(netButtonListener);
		concerns.setOnClickListener(netButtonListener);
		whisper.setOnClickListener(netButtonListener);
		giftGiving.setOnClickListener(netButtonListener);
		// With false, isShowChat only clears isShowKey.
		isShowChat(false);
	}

	private void isShowChat(boolean showChat) {
		isShowKey = showChat;
		if (showChat) {
			String hint = "";
			if (currentReply != null) {
				hint = "@" + currentReply.getAuthor_name() + " ";
			}
			CommonTool.showReply(this, bottomView, isTopicComment ? topicComment : null, hint,
					new me.mivador.core.Callback<String>() {
						@Override
						public void call(String... values) {
							// The send callback reads currentReply when it fires, not when the
							// input opened.
							replyToComment(currentReply, values[0]);
						}
					}, new me.mivador.core.Callback<String>() {

						@Override
						public void call(String... values) {
							topicComment = values[0];
						}
					});
		}
	}

	/**
	 * The loadingComment parameter shadows the field of the same name. Here it only decides
	 * whether a successful reload is followed by a fresh first comment page.
	 */
	private void initNetData(final boolean showProgress, final boolean loadingComment) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				// Roll hides any progress dialog because the pull-to-refresh indicator already
				// shows. UnLock and Button open the dialog only when showProgress is true.
				switch (loadMode) {
				case Roll:
				    handler.sendEmptyMessage(Constants.HIDE_PROGRESS);
					break;
				case UnLock:
				case Button:
					if (showProgress) {
					    handler.sendEmptyMessage(Constants.SHOW_PROGRESS);
					}
					break;
				default:
					break;
				}
			}

			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
			    com.obtelor.yaoji.net.Result result = null;
				if(itemTopic.isActivity()){
				    result = NetAccess.getEventsItemInfo(itemTopic.getId());
				}else {
				    result = NetAccess.getForumItemInfo(itemTopic.getId());
				}
				return result;
			}

			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				// A failed fetch leaves earlier content in place. The progress UI is still closed
				// by the switch below.
				if (result.isDataSuccess()) {
				    setTopRightIcon(R.drawable.top_more_icon, buttonListener);
					scrollView.setVisibility(View.VISIBLE);
					forumItemDetail = (HomeForumItemDetail) result.getData();
					commentsAdapter.setTopicUserId(forumItemDetail.getAuthorid());
					// Records the author's mobile-to-name pairing through UserUtils before the
					// page renders.
					UserUtils.getInstance(Application.getContext()).putMobileUserName(forumItemDetail.getAuthor_mobile(), forumItemDetail.getAuthor_name());
					initTopicUI(forumItemDetail);
					initUserInfo(forumItemDetail);
					if (loadingComment) {
						handler.sendEmptyMessage(Constants.INIT_LOADING_COMMENT);
					}
				}
				// UnLock and Button close the progress dialog even when their own onPreExecute did
				// not open it, such as the one opened by topicUnLock.
				switch (loadMode) {
				case Roll:
				    handler.sendEmptyMessage(Constants.HIDE_REFRESH_PROGRESS);
					break;
				case UnLock:
				case Button:
				    handler.sendEmptyMessage(Constants.HIDE_PROGRESS);
					break;

				default:
					break;
				}
			}
		});
	}

	private void getNetComment() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			protected void onPreExecute() {
				// Marked busy on the main thread before the request starts, so
				// initCommentParameters and uploadCommentData skip while this page is in flight.
				entry.setBusy(true);
				switch (loadMode) {
				case Roll:
					break;
				case Button:
					handler.sendEmptyMessage(Constants.SHOW_PROGRESS);
					break;
				default:
					break;
				}
			};

			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
			    com.obtelor.yaoji.net.Result result = null;
			    if(itemTopic.isActivity()){
			        // The request parameters come from entry.toBasicNameValuePairs, so the page
			        // and limit set before this call decide which comments return.
			        result = NetAccess.getEventsItemInfoComment(forumItemDetail.getId().intValue(),entry.toBasicNameValuePairs());
			    }else {
			        result = NetAccess.getForumComment(forumItemDetail.getId(),entry.toBasicNameValuePairs());
			    }
				return result;
			}

			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
			    loadingFirstComment = true;
				// A refreshed entry clears the loaded comments before the first page arrives, even
				// if that request fails.
				if (entry.isFresh()) {
					entry.setFresh(false);
					commentsAdapter.clearItems();
				}
				if (result.isDataSuccess()) {
					ArrayList<ForumCommentItem> comments = (ArrayList<ForumCommentItem>) result.getData();
					commentsAdapter.addItems(comments);
					addUploadDate(comments);
					initExpandableListView();
					// A page shorter than the limit marks the end. Example: limit 10 with 7
					// returned sets end, and the next load request only posts the last-page
					// notice.
					if (entry.getLimit() > comments.size()) {
						entry.setEnd(true);
					}
					switch (loadMode) {
					case Roll:
						// Roll returns to the saved position after the list grows, and Button
						// jumps to the top.
						scrollView.smoothScrollTo(0, currentScrollY);
						break;
					case Button:
						scrollView.smoothScrollTo(0, 0);
						break;
					default:
						break;
					}
					loadingComment = false;
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}
				entry.setBusy(false);
				switch (loadMode) {
				case Roll:
				    handler.sendEmptyMessage(Constants.HIDE_REFRESH_PROGRESS);
					break;
				case Button:
				    handler.sendEmptyMessage(Constants.HIDE_PROGRESS);
					break;
				default:
					break;
				}
			};
		});
	}
	
	/**
	 * Builds one NewCommentCompare per comment from its pid and id. Sub-reply ids are joined with
	 * commas, so sub-replies 4, 9 and 12 give "4,9,12". The builder is empty only before the first
	 * id, which decides where a comma goes.
	 */
	private void addUploadDate(ArrayList<ForumCommentItem> comments){
        for (ForumCommentItem comment : comments) {
            NewCommentCompare compare = new NewCommentCompare(comment.getPid(), comment.getId().intValue());
            if(comment.getSub_reply() != null){
                StringBuilder toStr = new StringBuilder();
                for (ForumCommentItem repComment : comment.getSub_reply()) {
                    if(StringUtils.isEmpty(toStr.toString())){
                        toStr.append(repComment.getId());
                    }else{
                        toStr.append(",").append(repComment.getId());
                    }
                }
                compare.setSub_reply_id(toStr.toString());
            }
            if(!getAllComment.contains(compare)){
                getAllComment.add(compare);
            }
        }
	 }

	/**
	 * Creates the paging state on first use. While a page is in flight nothing happens, and the
	 * running request finishes alone.
	 */
	private void initCommentParameters() {
		if (entry == null) {
			entry = new Entry();
		}
		if (!entry.isBusy()) {
			entry.refresh();
			uploadCommentData();
		}
	}

	/**
	 * Does nothing until the post detail has loaded. loadingComment is raised even when busy or at
	 * the end.
	 */
	private void uploadCommentData() {
		if (forumItemDetail != null) {
			loadingComment = true;
			if (!entry.isBusy()) {
				if (entry.isEnd()) {
				    // At the end, message 600 is sent after 600 ms. It closes the pull indicator
				    // and shows the last-page toast.
				    handler.sendEmptyMessageDelayed(600, 600);
				} else {
					// The page is advanced before the request. getNetComment steps it back if the
					// request fails.
					entry.oneMorePage();
					getNetComment();
				}
			}
		}
	}
	
	private void initTopicUI(HomeForumItemDetail info) {
        topicTitle.setText(SmileUtils.getSmiledText(this, info.getSubject()));
        topicMsg.setText(SmileUtils.getSmiledText(this, info.getMessage()));
        // The hot mark follows the verify flag.
        if (info.isVerify()) {
            hotMark.setVisibility(View.VISIBLE);
        } else {
            hotMark.setVisibility(View.GONE);
        }
        concernsStatus(info);
        showTopicPictures(info);
        initLabelView(info);
    }
	
	/**
	 * Event posts and posts without forums hide the label row. Otherwise the old labels are
	 * removed first, so a reload does not duplicate them.
	 */
	private void initLabelView(HomeForumItemDetail info){
	    if(info.isActivity()){
	        labelLayout.setVisibility(View.GONE);
	        return;
	    }
	    if(info.getForums() == null || info.getForums().isEmpty()){
	        labelLayout.setVisibility(View.GONE);
	        return;
	    }
	    
	    labelLayout.setVisibility(View.VISIBLE);
	    labelView.removeAllViews();
	    
	    for (LabelStyle label : info.getForums()) {
            labelView.addView(styleItem(label));
        }
	}
	
	private TextView styleItem(LabelStyle label){
	    TextView styleItem = new TextView(this);
	    // setTextSize(float) takes scaled-pixel units. The 25 right margin is in raw pixels.
	    styleItem.setTextSize(15);
	    styleItem.setTextColor(getResources().getColorStateList(R.color.white));
	    styleItem.setSingleLine(true);
	    styleItem.setMinEms(3);
        styleItem.setBackgroundResource(R.drawable.topic_cat_mark);
        styleItem.setGravity(Gravity.CENTER);
        styleItem.setText(label.getFname());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 25;
        styleItem.setLayoutParams(params);
        return styleItem;
	}

	private void concernsStatus(HomeForumItemDetail info) {
		TextView concernText = (TextView) findViewById(R.id.post_detail_concerns_text);
		ImageView concernIcon = (ImageView) findViewById(R.id.post_detail_concerns_icon);
		// When the author is already followed, the follow button is hidden. Its text and icon
		// still switch to the cancel variant.
		if (info.isCollection()) {
			concernText.setText(R.string.cancel_concerned);
			concernIcon.setImageResource(R.drawable.mai_concerns_not_icon);
			concerns.setVisibility(View.GONE);
		} else {
			concernText.setText(R.string.main_concerns);
			concernIcon.setImageResource(R.drawable.mai_concerns_icon);
			concerns.setVisibility(View.VISIBLE);
		}
	}

	private void showTopicPictures(HomeForumItemDetail info) {
		// Old pictures are removed so a reload after an unlock redraws them. getPhotos must not
		// return null.
		pictureView.removeAllViews();
		ArrayList<PictureItem> photos = info.getPhotos();
		if (!photos.isEmpty()) {
		    // Every picture of an event is shown clear. In a forum post the first picture is
		    // always clear, and the others only when show(info) allows.
		    if(itemTopic.isActivity()){
                for (int i = 0; i < photos.size(); i++) {
                    pictureView.addView(pictureItemView(true,true, i, info));
                }
            }else {
                for (int i = 0; i < photos.size(); i++) {
                    pictureView.addView(pictureItemView(i == 0,show(info), i, info));
                }
            }
        }
	}

    /**
     * The author always sees clear pictures. For anyone else, a true decrypt flag unlocks them,
     * and otherwise status "1" keeps them locked while any other status unlocks them. Example: a
     * non-author with decrypt false sees status "1" locked and status "0" open.
     */
    private boolean show(HomeForumItemDetail info) {
        String accountId = UserUtils.loginUserId();
        boolean iaLoginUid = accountId.equals(info.getAuthorid());
        boolean isUnLock = false;
        if (info.isDecrypt()) {
            isUnLock = info.isDecrypt();
        } else {
            if ("1".equals(info.getStatus())) {
                isUnLock = false;
            } else {
                isUnLock = true;
            }
        }
        return iaLoginUid ? iaLoginUid : isUnLock;
    }
	
	private View pictureItemView(boolean first,boolean show, int i, HomeForumItemDetail info) {
		View view = getLayoutInflater().inflate(R.layout.post_detail_picture_list_item, null);

		ImageView picture = (ImageView) view.findViewById(R.id.post_detail_picture_item);
		ImageView encryptionLocks = (ImageView) view.findViewById(R.id.post_detail_picture_encryption_locks);

		String imgUrl = info.getPhotos().get(i).getImg();
		int width = initScreenW();
		
		// The whole detail is the tag, so the click listener can check the lock state again and
		// pass every photo to the slide screen.
		view.setTag(info);
		view.setOnClickListener(new pictureItemListener(i));
		
		encryptionLocks.setVisibility(show||first? View.GONE : View.VISIBLE);
		
		// Locked pictures get the lock badge and load the blurred URL from
		// NetAccess.getBlurImageUrl instead of the real image.
		imageLoader.displayImage(show||first ? imgUrl : NetAccess.getBlurImageUrl(imgUrl), picture, DisplayImageOptions.createScaleWidthSimple(width));

		return view;
	}

	private void topicUnLock(final String pid) {
		// Unlock mode makes the reload after success close the progress dialog opened here,
		// through message HIDE_PROGRESS.
		loadMode = LoadMode.UnLock;
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.topicUnlock(pid);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				// On success, the detail is reloaded without comments so the pictures redraw
				// unlocked. On failure the dialog is closed here, and the user is offered a
				// recharge.
				if (result.isSuccess()) {
					showToast(result.getMsg());
					initNetData(false, false);
				} else {
					hideProgressDialog();
					DialogUtil.tipsDialog(getThis(), getString(R.string.poor_gold_unlock),"",
							getString(R.string.cancel), getString(R.string.chongzhi), true,
							true, new me.mivador.core.Callback<Boolean>() {

								@Override
								public void call(Boolean... values) {
									boolean value = values[0];
									if (value) {
										// 充值
										UserUtils.checkLocalAccount(UserUtils.loginUserId(),
												new me.mivador.core.Callback<AccountInfo>() {
													@Override
													public void call(AccountInfo... values) {
														Intent intent = new Intent(getThis(), Recharge.class);
														intent.putExtra("account", values[0]);
														startActivity(intent);
													}
												});
									}
								}
							});
				}
			}
		});
	}

	private void initExpandableListView() {
		// Runs after every page, so all loaded groups are set again. Groups with sub-replies
		// expand, and the rest collapse.
		for (int i = 0; i < commentsAdapter.getGroupCount(); i++) { 
	        ForumCommentItem myGroup = (ForumCommentItem) commentsAdapter.getGroup(i);
	        if(myGroup.getSub_reply() != null){
	            commentView.expandGroup(i);
	        }else {
                commentView.collapseGroup(i);
            }
		}
		
		commentView.setOnGroupClickListener(groupClickListener);
		commentView.setOnChildClickListener(childClickListener);
	}

	private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning true consumes group taps, so only initExpandableListView changes
			// expansion.
			return true;
		}
	};

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Returning false leaves child taps to the list's default handling. Replies to
			// children go through the adapter's own listener instead.
			return false;
		}
	};

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Leaving through the top back button returns the same result as the back key: code
			// INTENT_BACK_NEW_COMMENT with the loaded comments.
			case R.id.top_back_view:
				Intent intent = new Intent();
				intent.putExtra("items", getAllComment);
				setResult(Constants.INTENT_BACK_NEW_COMMENT, intent);
				finish();
				break;
			case R.id.top_right_icon:
			    DialogUtil.dialogMoreButtons(TopicDetails.this, initRightData(),new me.mivador.core.Callback<DialogButtonItem>() {

					@Override
					public void call(DialogButtonItem... values) {
						DialogButtonItem value = values[0];
						switch (value.getRid()) {
						// A menu refresh uses Button mode, which shows the progress dialog and
						// reloads both the post and its comments.
						case R.string.refresh_posts:
						    loadMode = LoadMode.Button;
						    initNetData(true,true);
							break;
						case R.string.report_landlord:
                            if(!UserUtils.loginStatus()){
                                loginTips();
                            }else {
                                // The report text joins the post's subject and message.
                                // uploadReport checks login again before opening the report
                                // screen.
                                uploadReport(forumItemDetail.getAuthorid(),"title:"+forumItemDetail.getSubject()+", content:"+forumItemDetail.getMessage());
                            }
							break;
						}
					}
				});
				break;
			case R.id.post_detail_user_title:
			    new AnimationAlpha(view);
			    Intent intentUser = new Intent(TopicDetails.this, UserDetail.class);
                intentUser.putExtra("authorId", forumItemDetail.getAuthorid());
                startActivity(intentUser);
			    break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener netButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		    // Every bottom-bar action and the send button require a logged-in user. Otherwise the
		    // login dialog appears.
		    if(!UserUtils.loginStatus()){
                loginTips();
            }else {
                switch (view.getId()) {
                case R.id.post_detail_chat_release:
                    // Sends whatever is in chatMsg, aimed by the current subMethod and
                    // currentReply.
                    String msg = chatMsg.getText().toString();
                    replyToComment(currentReply, msg);
                    break;
                case R.id.post_detail_chat_hide:
                    isShowChat(false);
                    break;
                case R.id.post_detail_comment:
                    if(forumItemDetail != null){
                        commentTips = true;
                        if(chatPopup != null && chatPopup.isShowing())chatPopup.dismiss();
                        subMethod = SubMethod.topic;
                        // The input opens directly once the rules dialog has been saved as skipped
                        // or answered in this session. Otherwise the rules dialog comes first.
                        if(isShowTips() || commentRulesTips){
                            isTopicComment = true;
                            currentReply = null;
                            isShowChat(true);
                        }else {
                            reviewsTips();
                        }
                    }
                    break;
                case R.id.post_detail_concerns:
                    if(forumItemDetail != null){
                        // The dialog's button list depends on whether the author is already
                        // followed. Only the sure entry acts.
                        DialogUtil.dialogMoreButtons(TopicDetails.this, forumItemDetail.isCollection() ? Config.deleteFansTips() : Config.initConcernsData(),new me.mivador.core.Callback<DialogButtonItem>() {
                            @Override
                            public void call(DialogButtonItem... values) {
                                DialogButtonItem value = values[0];
                                switch (value.getRid()) {
                                case R.string.sure:
                                    // Concerns mode matches no progress case, so the detail reload
                                    // after following or unfollowing shows no indicator.
                                    loadMode = LoadMode.Concerns;
                                    if(forumItemDetail.isCollection()){
                                        //移除
                                        removeConcerns(forumItemDetail.getAuthorid());
                                    }else {
                                        addNetConcerns();
                                    }
                                    break;
                                }
                            }
                        });
                    }
                    break;
                case R.id.post_detail_whisper:
                    if(forumItemDetail != null){
                        Intent intent = new Intent(TopicDetails.this, Chat.class);
                        // The chat screen receives the author's id converted by JabberUtil as the
                        // username.
                        intent.putExtra("username", JabberUtil.toUsername(forumItemDetail.getAuthorid()));
                        intent.putExtra("name", forumItemDetail.getAuthor_name());
                        startActivity(intent);
                    }
                    break;
                case R.id.post_detail_gift_giving:
                    if(forumItemDetail != null){
                        Intent intent = new Intent(TopicDetails.this, GiftArticles.class);
                        intent.putExtra("author_id", forumItemDetail.getAuthorid());
                        intent.putExtra("author_name", forumItemDetail.getAuthor_name());
                        startActivity(intent);
                    }
                    break;
                }
            }
		}
	};
	
	private TextWatcher chatChangListener = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text shows the send button, and empty text shows the hide button
            // instead.
            if(!TextUtils.isEmpty(s)){
                chatHide.setVisibility(View.GONE);
                chatButton.setVisibility(View.VISIBLE);
            }else {
                chatHide.setVisibility(View.VISIBLE);
                chatButton.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
	
	private View.OnClickListener groupAvatarListener = new View.OnClickListener() {
		public void onClick(View view) {
		    new AnimationAlpha(view, 0.5F);
			ForumCommentItem myGroup = (ForumCommentItem) view.getTag();
			// The empty check reads the topic author's id, while the profile opened belongs to the
			// comment author from the tag.
			if(StringUtils.isEmpty(forumItemDetail.getAuthorid())){
			    showToast("参数丢失...");
			}else {
			    Intent intent = new Intent(TopicDetails.this, UserDetail.class);
	            intent.putExtra("authorId", myGroup.getAuthorid());
	            startActivity(intent);
			}
		}
	};

	private View.OnClickListener replyListener = new View.OnClickListener() {

		public void onClick(View view) {
		    new AnimationAlpha(view, 0.5F);
			if (chatPopup != null && chatPopup.isShowing())
				chatPopup.dismiss();
			// Answers the tapped top-level comment. Because isTopicComment is false, the topic
			// draft is not offered.
			subMethod = SubMethod.comment;
			if(UserUtils.loginStatus()){
				ForumCommentItem myGroup = (ForumCommentItem) view.getTag();
				currentReply = myGroup;
				isTopicComment = false;
				isShowChat(true);
			}else {
                loginTips();
            }
		}
	};

	private View.OnClickListener reportListener = new View.OnClickListener() {
		public void onClick(View view) {
		    new AnimationAlpha(view, 0.5F);
			ForumCommentItem commentItem = (ForumCommentItem) view.getTag();
			uploadReport(commentItem.getAuthorid(), "content:" + commentItem.getMessage());
		}
	};

	
	private View.OnClickListener groupCommentListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    new AnimationAlpha(v);
		    if (chatPopup != null && chatPopup.isShowing())
				chatPopup.dismiss();
			subMethod = SubMethod.comment;
			if(UserUtils.loginStatus()){
				ForumCommentItem myGroup = (ForumCommentItem) v.getTag();
				currentReply = myGroup;
				isTopicComment = false;
				isShowChat(true);
			}else {
                loginTips();
            }
		}
	};
	
	private View.OnClickListener childCommentItemListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			new AnimationAlpha(v);
			if (chatPopup != null && chatPopup.isShowing())
				chatPopup.dismiss();
			// Answers a sub-reply, so replyToComment also sends that sub-reply's parent id.
			subMethod = SubMethod.reply;
			if(UserUtils.loginStatus()){
			    ForumCommentItem myChild = (ForumCommentItem) v.getTag();
	            currentReply = myChild;
                isTopicComment = false;
                isShowChat(true);
			}else {
                loginTips();
            }
		}
		
	};
	
	private View.OnClickListener moreCommentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            new AnimationAlpha(v);
		    if (chatPopup != null && chatPopup.isShowing())
                chatPopup.dismiss();
			ForumCommentItem commentItem = (ForumCommentItem) v.getTag();
			Intent intent = new Intent(TopicDetails.this, CommentsReplyDetail.class);
			intent.putExtra("commentItem", commentItem);
			intent.putExtra("topicUserID", forumItemDetail.getAuthorid());
			// The reply screen can send back an updated NewCommentCompare, which onActivityResult
			// swaps into getAllComment.
			startActivityForResult(intent, Constants.INTENT_GO_REPLY_DETAIL);
		}
	};
	
	private View.OnClickListener textSelectListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ForumCommentItem commentItem = (ForumCommentItem) v.getTag();
			
			String authorid = commentItem.getReply_authorid();
			// Only integer text counts as an author id. The comparison with the stored "user_id"
			// decides between the self toast and opening the profile.
			if(StringUtils.isIntVal(authorid)){
			    String id = Application.getSpString("user_id", "");
			    if(id.equals(String.valueOf(authorid))){
			        showToast("这是你自己哟!");
			    }else {
			        Intent intent = new Intent(TopicDetails.this, UserDetail.class);
	                intent.putExtra("authorId", String.valueOf(commentItem.getReply_authorid()));
	                startActivity(intent);
			    }
			}
		}
	};

	/**
	 * Report screens open only for logged-in users.
	 */
	private void uploadReport(String author_id, String msg) {
		if(UserUtils.loginStatus()){
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("author_id", author_id);
			intent.putExtra("msg", msg);
			startActivity(intent);
		}else {
			loginTips();
		}
	}
	
	private void loginTips(){
	    DialogUtil.tipsDialog(this, R.string.login_tips,
                R.string.yj_cancel, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
                    @Override
                    public void call(Boolean... values) {
                        // Only a true answer opens the login screen.
                        Boolean value = values[0];
                        if (value) {
                            // 登录
                            startActivity(new Intent(TopicDetails.this, Login.class));
                        }
                    }
                });
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// With the input open, back only closes it and the key is consumed. Otherwise the
				// loaded comments are returned with code INTENT_BACK_NEW_COMMENT, and super handles the key.
				if (isShowKey) {
					isTopicComment = false;
					isShowChat(false);
					return true;
				} else {
					Intent intent = new Intent();
					intent.putExtra("items", getAllComment);
					setResult(Constants.INTENT_BACK_NEW_COMMENT, intent);
				}
				break;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * After following, the detail reload redraws the follow button through concernsStatus. The
	 * server message is shown whatever the outcome.
	 */
	private void addNetConcerns() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.addConcerns(forumItemDetail.getAuthorid());
			}

			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
			    initNetData(false,false);
				showToast(result.getMsg());
			};
		});
	}
	
	/**
	 * Mirrors addNetConcerns for unfollowing. It also reloads the detail, which hides or shows the
	 * follow button.
	 */
	private void removeConcerns(String match_id) {
	    InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                return NetAccess.removeConcerns(match_id);
            }
            
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                showToast(result.getMsg());
                initNetData(false,false);
            };
        });
    }

	private ArrayList<DialogButtonItem> initRightData() {
		// Three entries in display order. The cancel entry has no case in the menu callback, so
		// choosing it runs nothing here.
		return new ArrayList<DialogButtonItem>() {
			{
				add(new DialogButtonItem(R.string.refresh_posts, R.drawable.bg_select_white_purple,
						R.drawable.text_select_gray_white));
				add(new DialogButtonItem(R.string.report_landlord, R.drawable.bg_select_white_purple,
						R.drawable.text_select_gray_white));
				add(new DialogButtonItem(R.string.cancel, R.drawable.bg_select_gray4_purple,
						R.drawable.text_select_white_gray));
			}
		};
	}

	private void replyToComment(ForumCommentItem reply, String commentMsg) {
	    InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
	        protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            };

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                com.obtelor.yaoji.net.Result result = null;
                // The endpoint follows the post kind and subMethod. A topic comment sends only the
                // post id, a comment reply sends pid and comment id, and a sub-reply sends pid,
                // its parent reply_id and its own id.
                if(itemTopic.isActivity()){
                    switch (subMethod) {
                    case topic:
                        result = NetAccess.updateActivityCommentReply(String.valueOf(forumItemDetail.getId()),null, null, CatMethod.topic_detail,commentMsg);
                        break;
                    case comment:
                        result = NetAccess.updateActivityCommentReply(reply.getPid(), String.valueOf(reply.getId()),null, CatMethod.topic_detail, commentMsg);
                        break;
                    case reply:
                        result = NetAccess.updateActivityCommentReply(reply.getPid(), String.valueOf(reply.getReply_id()),String.valueOf(reply.getId()), CatMethod.topic_detail, commentMsg);
                        break;
                    default:
                        break;
                    }
                }else {
                    switch (subMethod) {
                    case topic:
                        result = NetAccess.updateCommentReply(String.valueOf(forumItemDetail.getId()),null, null, CatMethod.topic_detail,commentMsg);
                        break;
                    case comment:
                        result = NetAccess.updateCommentReply(reply.getPid(), String.valueOf(reply.getId()),null, CatMethod.topic_detail, commentMsg);
                        break;
                    case reply:
                        result = NetAccess.updateCommentReply(reply.getPid(), String.valueOf(reply.getReply_id()),String.valueOf(reply.getId()), CatMethod.topic_detail, commentMsg);
                        break;
                    default:
                        break;
                    }
                }
                
                return result;
            }
            
            // When isSuccess is false, only the progress dialog closes and no message appears.
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    KeyboardUtil.hide(chatButton, TopicDetails.this);
                    isShowChat(false);
                    if(result.isDataSuccess()){
                        ArrayList<ForumCommentItem> topicComment = (ArrayList<ForumCommentItem>) result.getData();
                        // subMethod is read again here, so the branch follows its value when the
                        // response arrives.
                        switch (subMethod) {
                        case topic:
                            // With fewer than 10 groups loaded, the new comment is appended and
                            // selected. For example, with 7 groups it becomes index 7. With 10 or
                            // more, it is added only when paging has reached the end. Otherwise a
                            // toast appears and the comment arrives with later pages.
                            if(commentsAdapter.getGroupCount() < 10) {
                                commentsAdapter.addItem(topicComment.get(0));
                                commentView.setSelection(commentsAdapter.getGroupCount() -1);
                            } else {
                                if(entry.isEnd()){
                                    commentsAdapter.addItem(topicComment.get(0));
                                    commentView.setSelection(commentsAdapter.getGroupCount() -1);
                                }else {
                                    showToast("回帖成功!!!");
                                }
                            }
                            break;
                        case comment:
                        case reply:
                            if(topicComment.get(0) != null) {
                                // The adapter places the returned reply into its group and returns
                                // the position to select.
                                int upload = commentsAdapter.upload(topicComment.get(0));
                                commentView.setSelection(upload);
                            }
                            break;
                        default:
                            break;
                        }
                    }else {
                        showToast(result.getMsg());
                    }
                    
                }
            };

        });
	}
	
	private void replyToForum(final String commentMsg) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			};

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
			    com.obtelor.yaoji.net.Result result = null;
			    if(itemTopic.isActivity()){
			        result = NetAccess.commentEventsTopic(String.valueOf(forumItemDetail.getId()), commentMsg);
			    }else {
			        result = NetAccess.uploadForumComment(String.valueOf(forumItemDetail.getId()), commentMsg);
			    }
				return result;
			}

			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isSuccess()) {
					KeyboardUtil.hide(chatButton, TopicDetails.this);
					isShowChat(false);
					initCommentParameters();
				}
				showToast(result.getMsg());
			};

		});
	}
	
	private boolean isShowTips(){
        // Defaults to false, so the rules dialog shows until a saved answer sets the flag.
        return ActivityGlobal.getSpBoolean("reviews_tips",false);
    }
	
	private void reviewsTips(){
	    DialogUtil.tipsDialog(this, R.string.reviews_tips_title,R.string.reviews_tips_content,R.string.no_show,R.string.yj_sure, false, new me.mivador.core.Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                // Any answer opens the input. A false answer stores true, so later comment taps
                // skip the dialog. A true answer stores false, so the dialog returns next session.
                commentRulesTips = true;
                ActivityGlobal.setSpBoolean("reviews_tips", !values[0]);
                currentReply = null;
                isShowChat(true);
            }
        });
	}
	
	/**
	 * Neither flag is cleared anywhere in this class. Once the activity has stopped, the tip is
	 * never shown again.
	 */
	private boolean resume = false,activityEnd = false;
	
	@Override
    protected void onResume() {
	    super.onResume();
	    resume = true;
	}
	   
	@Override
	protected void onStop() {
		super.onStop();
		activityEnd = true;
		// Dismisses an open comment tip when the screen stops.
		if(chatPopup != null && chatPopup.isShowing()){
			chatPopup.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityEnd = true;
		if(chatPopup != null && chatPopup.isShowing()){
			chatPopup.dismiss();
		}
	}
	
	/**
	 * The popup is placed above the bottom bar from the anchor's screen position. Example: anchor
	 * at 100, 1800 with bar 120 and popup 80 gives 80, 1580.
	 */
	private void showCommentTips(){
		chatPopup = new ChatPopup(this, comment_photo_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.chat_popup_layout, getString(R.string.chat_comment_tips));
		int[] location = new int[2];
		comment_photo_view.getLocationOnScreen(location);
		
		// Skipped after onStop, because the delayed tip message can still arrive.
		if(!activityEnd){
			chatPopup.show(location[0] - 20, location[1] - bottomView.getHeight()- chatPopup.getHeight() -20);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // A reply screen started with INTENT_GO_REPLY_DETAIL answers INTENT_BACK_REPLY_DETAIL with an updated entry. The entry replaces
        // the matching one, so the result sent back includes the change.
        case Constants.INTENT_GO_REPLY_DETAIL:
            switch (resultCode) {
            case Constants.INTENT_BACK_REPLY_DETAIL:
                NewCommentCompare intentCompare = (NewCommentCompare) data.getSerializableExtra("compare");
                // The match uses NewCommentCompare equality, so the returned entry replaces its
                // counterpart in place. The data intent must carry "compare" for this result code.
                if(getAllComment.contains(intentCompare)){
                    getAllComment.set(getAllComment.indexOf(intentCompare), intentCompare);
                }
                break;

            default:
                break;
            }
            break;
        default:
            break;
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only logs focus changes.
		if (!hasFocus) {
			System.out.println("onWindowFocusChanged---------- 111111111");
		} else {
			System.out.println("onWindowFocusChanged---------- 22222");
		}
	}
	
	/**
	 * Message codes are HIDE_REFRESH_PROGRESS (end pull refresh), HIDE_PROGRESS (hide progress), SHOW_PROGRESS (show progress), TOPIC_COMMENT_TIPS/HIDE_TOPIC_COMMENT_TIPS
	 * (show/hide the comment tip), LOADING_COMMENT (next comment page), INIT_LOADING_COMMENT (first comment page) and 600
	 * (last-page notice).
	 */
	private Handler handler = new Handler() {
		// Built with the no-argument constructor while the activity is created, so messages run on
		// the main thread. Scroll callbacks and task results go through it to reach views.
		public void handleMessage(Message msg) {
			switch (msg.what){
			case Constants.HIDE_REFRESH_PROGRESS:
				mPullRefreshScrollView.onRefreshComplete();
				break;
			case Constants.HIDE_PROGRESS:
				hideProgressDialog();
				break;
			case Constants.SHOW_PROGRESS:
				showProgressDialog(R.string.loading, false, null);
				break;
			// The tip only shows for topics without replies, and at most once, because commentTips
			// stays set. Until onResume has run, the check is retried every second, and HIDE_TOPIC_COMMENT_TIPS closes
			// the tip after 5 seconds.
			case Constants.TOPIC_COMMENT_TIPS:
			    if(activityEnd)break;
			    if(!forumItemDetail.isHas_reply()){
			        // the tip is shown only once
			        if(commentTips)break;
			        if(!resume){
			            handler.sendEmptyMessageDelayed(Constants.TOPIC_COMMENT_TIPS, Constants.HANDLER_DELAYED_1);
	                }else{
	                    if(activityEnd)break;
	                    commentTips = true;
	                    showCommentTips();
	                    handler.sendEmptyMessageDelayed(Constants.HIDE_TOPIC_COMMENT_TIPS, Constants.HANDLER_DELAYED_5);
	                }
			    }
			    break;
			case Constants.HIDE_TOPIC_COMMENT_TIPS:
				if(chatPopup != null && chatPopup.isShowing())chatPopup.dismiss();
				break;
			case Constants.LOADING_COMMENT:
			    uploadCommentData();
			    break;
			case Constants.INIT_LOADING_COMMENT:
				initCommentParameters();
				break;
			case 600:
	            mPullRefreshScrollView.onRefreshComplete();
	            showToast(R.string.toast_last_page);
	            break;
			}
		}
	};

	private class pictureItemListener implements View.OnClickListener{
	     
         private int index;
     
         public pictureItemListener(int position){
             this.index = position;
         }
	     
		@Override
		public void onClick(View view) {
			// The lock state is checked again at tap time with show, so even the clear first
			// picture of a locked forum post opens the unlock dialog.
			final HomeForumItemDetail detail = (HomeForumItemDetail) view.getTag();
			if(show(detail)){
                Intent intent = new Intent(TopicDetails.this, PictureSlideActivity.class);
                intent.putExtra("photo", detail.getPhotos());
                intent.putExtra("index", index);
                startActivity(intent);
            }else {
                if(!UserUtils.loginStatus()){
                    loginTips();
                }else {
                    // The unlock price from getEncrypt_coins is formatted into the dialog text.
                    // Confirming calls topicUnLock with the post id.
                    DialogUtil.tipsDialog(TopicDetails.this, getString(R.string.encryption_title), String.format(getString(R.string.encryption_detail),detail.getEncrypt_coins()),getString(R.string.cancel), getString(R.string.unlock), true, true, new me.mivador.core.Callback<Boolean>() {
                        @Override
                        public void call(Boolean... values) {
                            boolean b = values[0];
                            if(b){
                                topicUnLock(String.valueOf(detail.getId()));
                            }
                        }
                    });
                }
            }
		}
	}
    
    private Handler slideHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
            // Scrolls back to the top. Message SLIDE_HIED_TOP from the listener below has no case here.
            case Constants.VIEW_TO_TOP:
                scrollView.smoothScrollTo(0, 0);
                break;
            }
        }
    };
    
    private RocketTrendListener rocketTrendListener = new RocketTrendListener() {
        @Override
        public void onTrendStart() {
        }
        @Override
        public void onTrendEnd() {
            slideHandler.sendEmptyMessage(Constants.SLIDE_HIED_TOP);
            slideHandler.sendEmptyMessage(Constants.VIEW_TO_TOP);
        }
    };
}
