/*
 * Shows one post together with its paged, expandable comment list, a reply bar with an emoji
 * pager, and a barrage overlay drawn over the post header. onCreate reads the post from the "item"
 * extra, and initView wires the views. The refresh layout's first refresh calls initNetData, which
 * fetches the post and fills the adapter header and the barrages, then in roll mode pages comments
 * through initCommentParameters, uploadCommentData and getNetComment using the shared Entry. The
 * adapter's click listeners set subMethod and currentReply, and the send button posts through
 * replyToComment based on them. Loaded comment ids gather in getAllComment and go back to the
 * caller when the screen is left by the title bar or the back key.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.listener.Receipt;
import com.obtelor.yaoji.adapter.ExpressionPagerAdapter;
import com.obtelor.yaoji.adapter.PostDetailsCommentsAdapter;
import com.obtelor.yaoji.custom_view.barrage_view.BarrageItem;
import com.obtelor.yaoji.custom_view.barrage_view.BarrageObject;
import com.obtelor.yaoji.custom_view.barrage_view.BarrageStatus;
import com.obtelor.yaoji.custom_view.barrage_view.BarrageViewUI;
import com.obtelor.yaoji.domain.ConcernsListItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.Enum.GradeLimit;
import com.obtelor.yaoji.domain.Enum.GradeLimitType;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.Enum.PostRefreshMode;
import com.obtelor.yaoji.domain.Enum.PostReplyMethod;
import com.obtelor.yaoji.domain.Enum.ShareChannel;
import com.obtelor.yaoji.domain.Enum.ShareType;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.HomeForumItemDetail;
import com.obtelor.yaoji.domain.MutualUserItem;
import com.obtelor.yaoji.domain.NewCommentCompare;
import com.obtelor.yaoji.domain.ShareDocItem;
import com.obtelor.yaoji.domain.ThemeBarrageItem;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.net.AccountStatus;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.pull.uiview.RefreshExpandableListView;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.ShareUtils;
import com.obtelor.yaoji.utils.SmileUtils;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Inherits from Base the progress dialog, toast, image loader, screen-size and broadcast helpers
 * it calls without qualification.
 */
public class PostDetailActivity extends Base {
    /**
     * The barrage state the user picked with the barrage_show toggle. It is kept apart from
     * status, which scrolling and the lifecycle methods may override for a while and then rebuild
     * from this value.
     */
    enum BarragePlay {
        running, stop
    }

    ;

    /**
     * The post passed in through the "item" extra. Only its type and id are read, to fetch the
     * full detail into postBasicInfo.
     */
    private ThemeDetailInfo initTopic;
    /**
     * The full post from the server. It stays null until the first successful initNetData, and
     * uploadCommentData returns early while it is null.
     */
    private ThemeDetailInfo postBasicInfo;
    private BaseRefreshLayout refreshView;
    private ExpandableListView mExpandableListView;
    private PostDetailsCommentsAdapter commentsAdapter;
    /**
     * Decides through isShowBar whether the loading tasks show a progress dialog. In initNetData
     * it also decides whether comments reload, which happens only for roll. topicUnLock sets it to
     * unlock, the refresh menu item sets it to button, and the refresh handlers put it back to
     * roll.
     */
    private PostRefreshMode postRefreshMode = PostRefreshMode.roll;
    private boolean commentRulesTips = false;
    /**
     * The kind of reply the send button posts: topic for the post itself, comment for a top-level
     * comment, reply for a sub reply. It goes back to topic after a successful send or when the
     * reply target is cleared.
     */
    private PostReplyMethod subMethod = PostReplyMethod.topic;
    private ImageView inputInit, emojiMark;
    private RelativeLayout symolMark, giftMark, inputCatDetail;
    private TextView sendButton, barrageShow;
    private EditText inputEdit;
    private ViewPager emojiPager;
    private LinearLayout emojiContainer, emojiPagerMark;
    private TopTitleBar topBar;
    private BarrageViewUI barrageView;

    /**
     * The comment being answered, taken from the tag of the tapped view. It is null for replies to
     * the post, and comment or reply sends are skipped while it is null.
     */
    private ForumCommentItem currentReply;
    private boolean barrageStatus = true;

    /**
     * Closes the emoji panel whenever the edit field gains or loses focus and shows the symbol
     * icon again. Because isEmojiMark is left true, the next tap on symolMark flips it to false,
     * so that tap opens the keyboard rather than the panel.
     */
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            System.out.println("onFocusChangeListener----------chatCatListener");
            inputCatDetail.setVisibility(View.GONE);
            isEmojiMark = true;
            if (isEmojiMark) {
                emojiMark.setImageResource(R.drawable.chat_symol_mark);
            }
        }
    };

    /**
     * Tells loadComplete which indicator to finish: loading for pull-to-refresh, more for
     * load-more.
     */
    private LoadWay loadWay = LoadWay.loading;

    /**
     * Handles taps in the emoji grid. The tag of each cell is the name of a public static String
     * field in SmileUtils. Reflection reads that field and appends its smiley-rendered text. The
     * delete cell removes a whole bracketed token before the cursor when SmileUtils knows it, and
     * otherwise removes one character. Any exception, such as a tag that names no field, is
     * swallowed, so that tap does nothing.
     */
    final AdapterView.OnItemClickListener emotionItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String filename = (String) view.getTag();
            try {
                if (!"emoji_delete".equals(filename)) {
                    Class clz = Class.forName("com.obtelor.yaoji.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    inputEdit.append(SmileUtils.getSmiledText(PostDetailActivity.this, (String) field.get(null)));
                } else {
                    if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                        int selectionStart = inputEdit.getSelectionStart();
                        // At cursor position 0 there is nothing before the cursor, so nothing is
                        // deleted.
                        if (selectionStart > 0) {
                            String tempStr = inputEdit.getText().toString().substring(0, selectionStart);
                            // A "]" just before the cursor may close an emoji token. Example:
                            // "hi[abc]" with the cursor at 7 gives tempStr "hi[abc]", and the last
                            // "[" is at 2, so cs is "[abc]". When it is a known key, characters 2
                            // to 7 are removed and "hi" is left.
                            if (tempStr.substring(tempStr.length() - 1).equals("]")) {
                                int lastEmojiIndex = tempStr.lastIndexOf("[");
                                // With no "[" before the cursor, the "]" is plain text and only it
                                // is removed.
                                if (lastEmojiIndex != -1) {
                                    CharSequence cs = tempStr.substring(lastEmojiIndex, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString())) {
                                        inputEdit.getEditableText().delete(lastEmojiIndex, selectionStart);
                                    } else {
                                        inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                } else {
                                    inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                                }
                            } else {
                                inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Moves the highlighted dot to the page under scroll. initContainerData adds one dot per page,
     * so getChildAt(position) always finds a dot. onPageScrolled reports the leftmost visible
     * page, so during a swipe to the right the old dot stays lit until the new page takes the left
     * edge.
     */
    private ViewPager.OnPageChangeListener emojiPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int childCount = emojiPagerMark.getChildCount();
            for (int index = 0; index < childCount; index++) {
                emojiPagerMark.getChildAt(index).setSelected(false);
            }
            emojiPagerMark.getChildAt(position).setSelected(true);
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * True while the symbol toggle treats the emoji panel as open. The focus listener, a tap on
     * the text field and the send button all set it to true.
     */
    private boolean isEmojiMark = false;

    private InputMethodManager methodManager;

    /**
     * methodManager must be ready before any keyboard helper runs, and initTopic is assigned
     * before initView, because initView ends with the refresh setup that starts the first load,
     * and that load reads initTopic.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        setContentView(R.layout.post_details_activity);

        initTopic = (ThemeDetailInfo) getIntent().getSerializableExtra("item");
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        initView();
    }

    /**
     * Looks up every view first, then registers the follow receiver, builds the emoji pages, sets
     * the initial send/gift state, and last attaches listeners and starts the first refresh.
     * Starting the refresh last means the load callbacks find every view already wired.
     */
    private void initView() {
        barrageView = (BarrageViewUI) findViewById(R.id.barrage_view);
        barrageShow = (TextView) findViewById(R.id.barrage_show);
        barrageShow.setOnClickListener(barListener);

        // The reply bar stays hidden until initNetData loads the post, so the gift and send
        // actions, which read postBasicInfo, cannot run before it exists.
        findViewById(R.id.view_bottom).setVisibility(View.GONE);
        refreshView = (BaseRefreshLayout) findViewById(R.id.refresh_view);
        mExpandableListView = (RefreshExpandableListView) findViewById(R.id.post_comment_view);
        commentsAdapter = new PostDetailsCommentsAdapter(this, getImageLoader(), initScreenW(), initMetrics());
        mExpandableListView.setAdapter(commentsAdapter);

        symolMark = (RelativeLayout) findViewById(R.id.post_reply_symol_mark);
        emojiMark = (ImageView) findViewById(R.id.post_reply_symol_mark_icon);
        giftMark = (RelativeLayout) findViewById(R.id.post_reply_gift_mark);
        inputEdit = (EditText) findViewById(R.id.post_reply_msg_text);

        inputInit = (ImageView) findViewById(R.id.reply_input_init);
        sendButton = (TextView) findViewById(R.id.post_reply_send);

        inputCatDetail = (RelativeLayout) findViewById(R.id.post_more_input_layout);

        emojiContainer = (LinearLayout) findViewById(R.id.post_more_input_emoji_container);
        emojiPager = (ViewPager) findViewById(R.id.post_more_input_emoji_pager);
        emojiPagerMark = (LinearLayout) findViewById(R.id.post_more_input_pager_mark);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The barrage overlay covers the top half of the screen. Example: a screen 1920 px high
        // gives 960 px.
        layoutParams.height = initScreenH() / 2;
        barrageView.setLayoutParams(layoutParams);

        // The receiver registered here is unregistered in onDestroy.
        initReceiver();
        initContainerData();
        initChatUi();
        setUpView();
    }

    private void setUpView() {
        // A touch on the list closes the keyboard and the emoji panel and resets the send/gift
        // buttons. It returns false so the list still scrolls and handles the touch.
        mExpandableListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                initChatUi();
                return false;
            }
        });

        // Returning true consumes long presses on the list, so they trigger nothing else.
        mExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        mExpandableListView.setOnScrollListener(expandableOnScrollListener);

        // The adapter passes these listeners to its header and row views. Each listener reads its
        // data from the tag of the clicked view.
        commentsAdapter.setConcernsListener(concernsListener);
        commentsAdapter.setToChatListener(toCahtListener);
        commentsAdapter.setUnLock(netUnLockListener);
        commentsAdapter.setPraiseButtonListener(praiseButtonListener);

        commentsAdapter.setGroupCommentListener(groupCommentListener);
        commentsAdapter.setGroupReplyListener(groupReplyListener);
        commentsAdapter.setChildCommentItemListener(childCommentItemListener);
        commentsAdapter.setMoreCommentListener(moreCommentListener);

        // One listener serves all reply-bar controls and switches on the view id.
        symolMark.setOnClickListener(chatCatListener);
        giftMark.setOnClickListener(chatCatListener);
        inputEdit.addTextChangedListener(textChangedListener);
        inputEdit.setOnClickListener(chatCatListener);
        inputEdit.setOnFocusChangeListener(onFocusChangeListener);
        inputInit.setOnClickListener(chatCatListener);
        sendButton.setOnClickListener(chatCatListener);
        upRefreshView();
    }

    private void upRefreshView() {
        // Pull-to-refresh builds a fresh Entry, so paging restarts at the first page, and reloads
        // the post, which then reloads the comments. Load-more keeps the current Entry and asks
        // for its next page.
        refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(BaseRefreshLayout baseRefreshLayout) {
                loadWay = LoadWay.loading;
                postRefreshMode = PostRefreshMode.roll;
                entry = new Entry();
                initNetData(postRefreshMode, false);
            }

            @Override
            public void onLoadMore(BaseRefreshLayout baseRefreshLayout) {
                loadWay = LoadWay.more;
                postRefreshMode = PostRefreshMode.roll;
                uploadCommentData();
            }
        });
        // Starts the first load without a user gesture.
        refreshView.autoRefresh();
    }

    /**
     * Closes the emoji panel. The send button shows only when there is text, and the gift button
     * only when there is none, the same rule the text watcher applies while typing.
     */
    private void initChatUi() {
        inputCatDetail.setVisibility(View.GONE);
        String inputContent = inputEdit.getText().toString();
        boolean empty = StringUtils.isEmpty(inputContent);
        sendButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        giftMark.setVisibility(!empty ? View.GONE : View.VISIBLE);
    }

    private List<String> reslist;

    /**
     * Splits the expression list into ViewPager pages of 29 emoji plus a trailing delete cell, so
     * 30 cells per page, and adds one marker dot per page. The page count is the ceiling of size /
     * 29. Example: 60 entries give 60 / 29 = 2 with remainder 2, so 3 pages holding items 0–28,
     * 29–57 and 58–59.
     */
    private void initContainerData() {
        reslist = SmileUtils.getExpressionRes(141);
        List<View> views = new ArrayList<>();

        int page = reslist.size() / 29;
        if (reslist.size() % 29 > 0) {
            page++;
        }

        emojiPagerMark.removeAllViews();

        for (int p = 0; p < page; p++) {
            // Full pages take exactly 29 items. The last page takes everything left. When the size
            // is an exact multiple, such as 58, the last page is also full.
            if (p < page - 1) {
                List<String> list = new ArrayList<>();
                List<String> emoji = reslist.subList(p * 29, ((p + 1) * 29));
                list.addAll(emoji);
                // Adding at emoji.size() puts the delete cell at the end of the page's list.
                list.add(emoji.size(), "emoji_delete");
                View gv = SmileUtils.getGridChildView(this, emotionItemClick, list);
                views.add(gv);
            } else {
                List<String> list = new ArrayList<>();
                List<String> emoji = reslist.subList(p * 29, reslist.size());
                list.addAll(emoji);
                list.add(emoji.size(), "emoji_delete");
                View gv = SmileUtils.getGridChildView(this, emotionItemClick, list);
                views.add(gv);
            }
            emojiPagerMark.addView(pagerMarkItem());
        }

        emojiPager.setAdapter(new ExpressionPagerAdapter(views));
        emojiPager.setOnPageChangeListener(emojiPageChangListener);
    }

    /**
     * Builds one marker dot. Its selector drawable changes look with setSelected, which the page
     * listener uses. setMargins takes pixels, so the 10 px gaps do not scale with density.
     */
    private View pagerMarkItem() {
        ImageView view = new ImageView(this);
        view.setImageResource(R.drawable.pager_mark_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Fetches the post by initTopic's type and id. With unLock false this is a full reload:
     * comments are cleared, barrages are rebuilt, the author's name is cached, and in roll mode
     * comments are reloaded. With unLock true, after paying to unlock, the existing comments stay
     * and only the header is updated. On failure it just finishes the active refresh indicator.
     */
    private void initNetData(final PostRefreshMode refreshMode, final boolean unLock) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                if (postRefreshMode.isShowBar()) {
                    showProgressDialog(R.string.loading, false, null);
                }
            }

            @Override
            protected Result doInBackground(Object... params) {
                // Runs off the main thread and uses initTopic, because postBasicInfo may still be
                // null on the first load.
                return NetAccess.getPostInfo(initTopic.isType(), initTopic.getId());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    // The reply bar is first shown here, once a post exists.
                    findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
                    if (!unLock) {
                        commentsAdapter.clearItems();
                    }
                    // The overflow menu is enabled only after a successful load, so initRightData
                    // can read postBasicInfo.
                    topBar.setRightImageResource(R.drawable.top_more_icon);
                    topBar.setRightLayoutClickListener(barListener);
                    postBasicInfo = (ThemeDetailInfo) result.getData();
                    commentsAdapter.setHeaderInfo(postBasicInfo, postBasicInfo.isType(), unLock);
                    if (!unLock) {
                        // The barrage toggle shows only when the post has barrages. The button's
                        // selected state is the inverse of status.isSelect(), and the same rule is
                        // used wherever status is applied.
                        if (postBasicInfo.getBarrages() != null && !postBasicInfo.getBarrages().isEmpty()) {
                            barrageShow.setVisibility(View.VISIBLE);
                            barrageShow.setSelected(true);
                            // barrages keeps the server's list object, and initBarrageView
                            // shuffles that same list in place.
                            barrages = postBasicInfo.getBarrages();
                            initBarrageView(barrages, true);
                            barrageView.init(barrages, postBasicInfo.getAuthorid(), postBasicInfo.isAnonymous(), getImageLoader(), initScreenW());
                            status = BarrageStatus.STATUS_RUNNING;
                            barrageView.initBarrageStatus(status);
                            barrageShow.setSelected(!status.isSelect());
                        } else {
                            barrageShow.setVisibility(View.GONE);
                        }

                        // Stores the author's id-to-name pair in UserUtils for lookups elsewhere.
                        UserUtils.getInstance(Application.getContext()).
                                putMobileUserName(postBasicInfo.getAuthorid(), postBasicInfo.getAuthor_name());
                        // Only roll mode starts the comment load. Comment loads from the menu go
                        // straight to initCommentParameters instead.
                        switch (refreshMode) {
                            case roll:
                                initCommentParameters();
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // A failed post load still stops the pull or load-more spinner.
                    loadComplete(loadWay);
                }
            }
        });
    }

    private ArrayList<ThemeBarrageItem> barrages;
    /**
     * The status last applied to barrageView. It is recomputed by the toggle, by scrolling and by
     * the lifecycle methods.
     */
    BarrageStatus status = BarrageStatus.STATUS_RUNNING;

    BarragePlay barragePlay = BarragePlay.running;

    /**
     * Rebuilds the barrage items when it receives a message with what equal to 1.
     */
    private Handler.Callback callBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (1 == msg.what) {
                System.out.println("Callback--------------------------------------------------------");
                initBarrageView(barrages, false);
            }
            return false;
        }
    };

    /**
     * Shuffles the given list in place and builds one BarrageItem per message, with smiley spans
     * and a width taken from barrageView's current width. When called with the barrages field, the
     * field's order changes too.
     */
    private void initBarrageView(ArrayList<ThemeBarrageItem> barrages, boolean load) {
        Collections.shuffle(barrages);
        List<BarrageObject> list = new ArrayList<>();
        for (ThemeBarrageItem item : barrages) {
            Spannable span = SmileUtils.getSmiledText(this, item.getMessage());
            BarrageObject object = new BarrageItem(this, span, barrageView.getWidth());
            list.add(object);
        }
    }


    /**
     * One NewCommentCompare per loaded comment. Duplicates are detected with
     * NewCommentCompare.equals. The list is returned to the caller in the "items" extra and is
     * updated from reply-detail results.
     */
    private ArrayList<NewCommentCompare> getAllComment = new ArrayList<>();

    /**
     * Message 5 shows a toast only when there is no connection. The other two cases show or hide
     * the shared progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (!InternetUtil.hasInternet()) {
                        showToast(R.string.network_unavailable);
                    }
                    break;
                case Constants.HIDE_PROGRESS:
                    hideProgressDialog();
                    break;
                case Constants.SHOW_PROGRESS:
                    showProgressDialog(R.string.loading, false, null);
                    break;
            }
        }
    };

    /**
     * Loads the page that entry points to. Marking entry busy before the request makes
     * initCommentParameters and uploadCommentData ignore overlapping loads until the busy flag is
     * cleared at the end of onPostExecute. On success it appends the rows, records them in
     * getAllComment and expands the groups that have sub replies.
     */
    private void getNetComment() {

        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                if (postRefreshMode.isShowBar()) {
                    showProgressDialog(R.string.loading, false, null);
                }
                entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The paging parameters come from entry, which uploadCommentData has already moved
                // to the requested page.
                return NetAccess.getPostComment(postBasicInfo.isType(), postBasicInfo.getId(), entry.toBasicNameValuePairs());
            }

            @Override
            protected void onPostExecute(Result result) {
                // The spinner is finished before the result is checked, so it stops on success and
                // on failure alike.
                loadComplete(loadWay);
                hideProgressDialog();
                if (entry.isFresh())
                    entry.setFresh(false);

                if (result.isDataSuccess()) {
                    final ArrayList<ForumCommentItem> data = (ArrayList<ForumCommentItem>) result.getData();

                    commentsAdapter.addItems(data);
                    // onPostExecute already runs on the main thread, so runOnUiThread runs this
                    // Runnable at once, right after the adapter receives the rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addUploadDate(data);
                            initExpandableListView();
                        }
                    });

                    // A short page marks the end. Example: a limit of 20 with 7 rows returned sets
                    // end, and the next load-more shows the last-page toast without any request.
                    if (entry.getLimit() > data.size()) {
                        entry.setEnd(true);
                    }

                } else {
                    // The failed page is asked for again by the next load.
                    entry.setPage(entry.getPage() - 1);
                    showToast(result.getMsg());
                }
                entry.setBusy(false);
            }
        });
    }

    /**
     * Turns each comment into a NewCommentCompare built from its pid and id and records it unless
     * an equal one is present, so reloading a page does not add duplicates. Sub-reply ids are
     * joined with commas. Example: sub replies 5, 9 and 12 give "5,9,12". item.getId() must be
     * non-null for intValue.
     */
    private void addUploadDate(ArrayList<ForumCommentItem> data) {
        for (ForumCommentItem item : data) {
            NewCommentCompare compare = new NewCommentCompare(item.getPid(), item.getId().intValue());
            if (item.getSub_reply() != null) {
                StringBuilder builder = new StringBuilder();
                for (ForumCommentItem subReply : item.getSub_reply()) {
                    // The first id goes in without a comma. Every later id is prefixed with one.
                    if (StringUtils.isEmpty(builder.toString())) {
                        builder.append(subReply.getId());
                    } else {
                        builder.append(",").append(subReply.getId());
                    }
                }
                compare.setSub_reply_id(builder.toString());
            }
            if (!getAllComment.contains(compare))
                getAllComment.add(compare);
        }
    }

    /**
     * Paging state shared by the comment loaders and the refresh handlers. Pull-to-refresh and the
     * refresh menu item replace it. uploadCommentData needs it to be non-null.
     */
    private Entry entry;

    /**
     * While a load is in flight it only stops the spinner. Otherwise it creates or resets entry
     * and requests the first page through uploadCommentData.
     */
    private void initCommentParameters() {
        if (null != entry && entry.isBusy()) {
            loadComplete(loadWay);
        } else {
            if (null == entry) {
                entry = new Entry();
            } else {
                entry.refresh();
            }
            uploadCommentData();
        }
    }

    /**
     * The null check on postBasicInfo comes first, so entry is not read before the post loads. At
     * the end of the list it shows the last-page toast. Otherwise it advances one page and starts
     * the request. getNetComment steps the page back if that request fails.
     */
    private void uploadCommentData() {
        if (postBasicInfo == null || entry.isBusy()) {
            return;
        } else if (entry.isEnd()) {
            loadComplete(loadWay);
            showToast(R.string.toast_last_page);
        } else {
            entry.oneMorePage();
            getNetComment();
        }
    }

    /**
     * Decides whether a post's protected photos may be shown. A decrypted post shows them.
     * Otherwise status "1" hides them and any other status shows them. The logged-in author always
     * sees them. loginUserId must return non-null, because equals is called on it.
     */
    private boolean show(HomeForumItemDetail info) {
        boolean show;
        String accountId = UserUtils.loginUserId();
        boolean isLoginUser = accountId.equals(info.getAuthorid());
        if (info.isDecrypt()) {
            show = info.isDecrypt();
        } else {
            show = "1".equals(info.getStatus()) ? false : true;
        }
        show = isLoginUser ? true : show;
        return show;
    }

    /**
     * Sets postRefreshMode to unlock before the request. That value stays in effect for later
     * progress-dialog checks until a refresh sets roll again. On success it re-fetches the post
     * with unLock true, which keeps the loaded comments. On failure only GOLD_SHORTAGE gets a
     * response, a recharge prompt. Other errors show nothing.
     */
    private void topicUnLock(final String pid) {
        postRefreshMode = PostRefreshMode.unlock;
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.topicUnlock(pid);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    showToast(result.getMsg());
                    initNetData(postRefreshMode, true);
                } else {
                    if (result.isErrorCode() != null) {
                        AccountStatus errorCode = result.isErrorCode();
                        switch (errorCode) {
                            case GOLD_SHORTAGE:
                                UserUtils.rechargeGold(PostDetailActivity.this, null, result.getMsg());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Expands each group that has sub replies and collapses the rest. groupClickListener consumes
     * group taps, so this method is the only place where groups change state. It is called after
     * each change to the data.
     */
    private void initExpandableListView() {
        for (int i = 0; i < commentsAdapter.getGroupCount(); i++) {
            ForumCommentItem group = (ForumCommentItem) commentsAdapter.getGroup(i);
            if (group.getSub_reply() != null) {
                mExpandableListView.expandGroup(i);
            } else {
                mExpandableListView.collapseGroup(i);
            }
        }

        mExpandableListView.setOnGroupClickListener(groupClickListener);
        mExpandableListView.setOnChildClickListener(childClickListener);
    }

    /**
     * Consuming group clicks stops taps from toggling the expansion that initExpandableListView
     * set.
     */
    private ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    };

    /**
     * Returning false leaves child clicks to their default handling.
     */
    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            return false;
        }
    };

    /**
     * Shared by the title bar's left and right areas and the barrage toggle, switched on view id.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_layout:
                    Intent intent = new Intent();
                    // The collected comments go back to the caller with result code INTENT_BACK_NEW_COMMENT. The back
                    // key in dispatchKeyEvent sets the same result, so the two must stay in step.
                    intent.putExtra("items", getAllComment);
                    setResult(Constants.INTENT_BACK_NEW_COMMENT, intent);
                    finish();
                    break;
                case R.id.barrage_show:
                    initBarrageView();
                    break;
                case R.id.right_layout:
                    // Shows the options built by initRightData and dispatches on the string
                    // resource of the picked button.
                    DialogUtil.dialogMoreButtons(PostDetailActivity.this, initRightData(), new Callback<DialogButtonItem>() {
                        @Override
                        public void call(DialogButtonItem... values) {
                            DialogButtonItem value = values[0];
                            switch (value.getRid()) {
                                case R.string.share:
                                    shareWork();
                                    break;
                                case R.string.collection:
                                case R.string.collection_cancel:
                                    postCollectAction(postBasicInfo.isCollect());
                                    break;
                                case R.string.refresh_posts:
                                    // A new Entry and header reset happen only when no load is
                                    // running. When a load is running, initCommentParameters just
                                    // finishes the spinner.
                                    if (null == entry || !entry.isBusy()) {
                                        entry = new Entry();
                                        commentsAdapter.setHeaderInfo(postBasicInfo, postBasicInfo.isType(), false);
                                    }
                                    postRefreshMode = PostRefreshMode.button;
                                    initCommentParameters();
                                    break;
                                case R.string.report_landlord:
                                    // Reporting needs a logged-in user. A guest gets the login
                                    // prompt instead.
                                    if (!UserUtils.loginStatus()) {
                                        loginTips();
                                        return;
                                    }
                                    uploadReport(postBasicInfo.getAuthorid(),
                                            "title:" + postBasicInfo.getSubject() + ", content:" + postBasicInfo.getMessage());
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Flips the user's barrage choice between running and stopped and applies the matching status
     * to the overlay and the toggle button.
     */
    private void initBarrageView() {
        switch (barragePlay) {
            case running:
                barragePlay = BarragePlay.stop;
                status = BarrageStatus.STATUS_PAUSE;
                break;
            case stop:
                barragePlay = BarragePlay.running;
                status = BarrageStatus.STATUS_RUNNING;
                break;
        }
        barrageShow.setSelected(!status.isSelect());
        barrageView.initBarrageStatus(status);
    }

    /**
     * Builds the overflow menu. Refresh, collection and report are always present. Share is
     * omitted for anonymous posts. The collection label follows isCollect, so it reads as cancel
     * after a successful collect.
     */
    private ArrayList<DialogButtonItem> initRightData() {
        return new ArrayList<DialogButtonItem>() {{
            add(new DialogButtonItem(R.string.refresh_posts, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            if (!postBasicInfo.isAnonymous()) {
                add(new DialogButtonItem(R.string.share, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            }
            add(new DialogButtonItem(postBasicInfo.isCollect() ? R.string.collection_cancel : R.string.collection,
                    R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
            add(new DialogButtonItem(R.string.report_landlord, R.drawable.bg_select_white_purple, R.drawable.text_select_gray_white));
        }};
    }

    /**
     * Maps the picked share target to a channel and its platform. QQ friends and QQ zone share the
     * qq platform, and WeChat friends and moments share the weixin platform.
     */
    private void shareWork() {
        DialogUtil.dialogMoreButtons(PostDetailActivity.this, Config.ShareWork(), new Callback<DialogButtonItem>() {
            @Override
            public void call(DialogButtonItem... values) {
                DialogButtonItem value = values[0];
                switch (value.getRid()) {
                    case R.string.qq_friends:
                        shareItem(ShareType.topic, ShareChannel.qq, ShareChannel.qq);
                        break;
                    case R.string.qq_zone:
                        shareItem(ShareType.topic, ShareChannel.qzone, ShareChannel.qq);
                        break;
                    case R.string.wechat_friends:
                        shareItem(ShareType.topic, ShareChannel.weixin, ShareChannel.weixin);
                        break;
                    case R.string.wechat_moments:
                        shareItem(ShareType.topic, ShareChannel.wechatmoments, ShareChannel.weixin);
                        break;
                    case R.string.weibo_sina:
                        shareItem(ShareType.topic, ShareChannel.weibo, ShareChannel.weibo);
                        break;
                }
            }
        });
    }

    /**
     * First asks for share content using the platform channel, then shares on the exact channel. A
     * callback value of 1 reports the share with the document's id. A null document ends the flow.
     */
    private void shareItem(final ShareType type, final ShareChannel channel, final ShareChannel shareChannel) {
        UserUtils.initShareDoc(type, shareChannel, postBasicInfo.isType(), String.valueOf(postBasicInfo.getId()),
                new Callback<ShareDocItem>() {
                    @Override
                    public void call(ShareDocItem... values) {
                        if (null != values[0]) {
                            final ShareDocItem value = values[0];
                            new ShareUtils(getThis(), value, channel, new Callback<Integer>() {
                                @Override
                                public void call(Integer... values) {
                                    if (null != values[0]) {
                                        switch (values[0]) {
                                            case 1:
                                                UserUtils.initShareCG(String.valueOf(value.getId()), null);
                                                break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * isCollect is the current state. True sends a removal and false sends an add. A success flips
     * the local flag so the next menu shows the other label. A removal also broadcasts the post so
     * other screens can update. The server message is shown as a toast either way.
     */
    private void postCollectAction(final boolean isCollect) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return isCollect ? NetAccess.postCollectDel(postBasicInfo.isType(), postBasicInfo.getId().intValue()) :
                        NetAccess.postCollectAdd(postBasicInfo.isType(), postBasicInfo.getId().intValue(), postBasicInfo.getAuthorid());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    if (isCollect) {
                        Intent intent = new Intent("com.obtelor.yaoji.UPDATE_THEME_COLLECT_STATUS");
                        intent.putExtra("UPDATE_THEME_COLLECT_STATUS", postBasicInfo);
                        sendBroadcast(intent);
                    }
                    postBasicInfo.setCollect(!isCollect);
                }
                showToast(result.getMsg());
            }
        });
    }

    /**
     * Opens the report screen with the author id and a "title: …, content: …" text, or the login
     * prompt for a guest.
     */
    private void uploadReport(String author_id, String msg) {
        if (UserUtils.loginStatus()) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("author_id", author_id);
            intent.putExtra("msg", msg);
            startActivity(intent);
        } else {
            loginTips();
        }
    }

    /**
     * Opens the Login screen only when the user confirms the dialog.
     */
    private void loginTips() {
        DialogUtil.tipsDialog(this, R.string.tips, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                Boolean value = values[0];
                if (value) {
                    startActivity(new Intent(PostDetailActivity.this, Login.class));
                }
            }
        });
    }

    /**
     * group item
     */
    private View.OnClickListener groupReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AnimationAlpha(view);
            subMethod = PostReplyMethod.comment;
            if (UserUtils.loginStatus()) {
                showKeyboard(inputEdit);
                currentReply = (ForumCommentItem) view.getTag();
                // When the comment's author is the post's author and the post is anonymous, the
                // hint is a fixed anonymous text rather than "@name", so the name stays hidden.
                boolean v = currentReply.getAuthorid().equals(postBasicInfo.getAuthorid()) && postBasicInfo.isAnonymous() ? true : false;
                if (v) {
                    inputEdit.setHint("回复匿名");
                } else {
                    inputEdit.setHint("@" + currentReply.getAuthor_name());
                }
                // Clearing the text fires the text watcher. With empty text in comment mode, it
                // leaves the clear button visible.
                inputEdit.setText("");
                inputInit.setVisibility(View.VISIBLE);
            } else {
                loginTips();
            }
        }
    };

    /**
     * Does the same work as groupReplyListener: it prepares a comment-level reply to the tagged
     * comment.
     */
    private View.OnClickListener groupCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            System.out.println("span_onLong------------group");
            new AnimationAlpha(view);
            subMethod = PostReplyMethod.comment;
            if (UserUtils.loginStatus()) {
                showKeyboard(inputEdit);
                currentReply = (ForumCommentItem) view.getTag();
                boolean v = currentReply.getAuthorid().equals(postBasicInfo.getAuthorid()) && postBasicInfo.isAnonymous() ? true : false;
                if (v) {
                    inputEdit.setHint("回复匿名");
                } else {
                    inputEdit.setHint("@" + currentReply.getAuthor_name());
                }
                inputEdit.setText("");
                inputInit.setVisibility(View.VISIBLE);
            } else {
                loginTips();
            }
        }
    };

    /**
     * child item
     */
    private View.OnClickListener childCommentItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            System.out.println("span_onLong------------child");
            new AnimationAlpha(view);
            subMethod = PostReplyMethod.reply;
            if (UserUtils.loginStatus()) {
                showKeyboard(inputEdit);
                currentReply = (ForumCommentItem) view.getTag();
                boolean v = currentReply.getAuthorid().equals(postBasicInfo.getAuthorid()) && postBasicInfo.isAnonymous() ? true : false;
                if (v) {
                    inputEdit.setHint("回复匿名");
                } else {
                    inputEdit.setHint("@" + currentReply.getAuthor_name());
                }
                inputEdit.setText("");
                inputInit.setVisibility(View.VISIBLE);
            } else {
                loginTips();
            }
        }
    };

    /**
     * After the dialog closes, stores the inverse of the callback's flag under "reviews_tips",
     * marks the tip as seen and drops the current reply target.
     */
    private void reviewsTips() {
        DialogUtil.tipsDialog(this, R.string.reviews_tips_title, R.string.reviews_tips_content, R.string.no_show, R.string.yj_sure, false, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                if (null != DialogUtil.tipsDialog)
                    DialogUtil.tipsDialog.dismiss();
                commentRulesTips = true;
                ActivityGlobal.setSpBoolean("reviews_tips", !values[0]);
                currentReply = null;
            }
        });
    }

    /**
     * Opens the full reply thread of the tagged comment with the post.
     */
    private View.OnClickListener moreCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            new AnimationAlpha(view);
            ForumCommentItem commentItem = (ForumCommentItem) view.getTag();
            Intent intent = new Intent(getThis(), PostCommentReplyDetail.class);
            intent.putExtra("themeInfo", postBasicInfo);
            intent.putExtra("commentItem", commentItem);
            // Request code INTENT_GO_REPLY_DETAIL pairs with the case in onActivityResult that merges the returned
            // comment state.
            startActivityForResult(intent, Constants.INTENT_GO_REPLY_DETAIL);
        }
    };

    /**
     * header  图片回调
     */
    private View.OnClickListener photosListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final HomeForumItemDetail detail = (HomeForumItemDetail) view.getTag();
            if (!show(detail)) {
                if (!UserUtils.loginStatus()) {
                    loginTips();
                } else {
                    DialogUtil.tipsDialog(PostDetailActivity.this, getString(R.string.encryption_title),
                            String.format(getString(R.string.encryption_detail), detail.getEncrypt_coins()),
                            getString(R.string.cancel), getString(R.string.unlock), true, true, new Callback<Boolean>() {
                                @Override
                                public void call(Boolean... values) {
                                    boolean b = values[0];
                                    if (b) {
                                        topicUnLock(String.valueOf(detail.getId()));
                                    }
                                }
                            });
                }
            } else {
                final Intent intent = new Intent(PostDetailActivity.this, PictureSlideActivity.class);
                intent.putExtra("photo", detail.getPhotos());
                intent.putExtra("index", detail.getPhotoIndex());
                startActivity(intent);
            }
        }
    };

    /**
     * Barrages belong over the header. Once the first visible item is past the header they pause
     * and the toggle hides. Back at the top, status is rebuilt from barragePlay, so a user's stop
     * choice survives scrolling. This runs on every scroll callback.
     */
    private AbsListView.OnScrollListener expandableOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            System.out.println("expandableOnScrollListener----------- scrollState = " + scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (firstVisibleItem > 0) {
                status = BarrageStatus.STATUS_PAUSE;
                barrageShow.setVisibility(View.GONE);
            } else {
                switch (barragePlay) {
                    case running:
                        status = BarrageStatus.STATUS_RUNNING;
                        break;
                    case stop:
                        status = BarrageStatus.STATUS_PAUSE;
                        break;
                }
                barrageShow.setVisibility(View.VISIBLE);
            }
            barrageShow.setSelected(!status.isSelect());
            barrageView.initBarrageStatus(status);

            System.out.println("expandableOnScrollListener----------- onScroll" + "   firstVisibleItem = " + firstVisibleItem + " + visibleItemCount = " + visibleItemCount + " +totalItemCount = " + totalItemCount);
        }
    };

    /**
     * Applies the status that matches the user's choice when the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        switch (barragePlay) {
            case running:
                status = BarrageStatus.STATUS_RUNNING;
                break;
            case stop:
                status = BarrageStatus.STATUS_PAUSE;
                break;
        }
        barrageShow.setSelected(!status.isSelect());
        barrageView.initBarrageStatus(status);
    }

    /**
     * Applies the same choice-derived status as onResume, so barrages the user left running stay
     * marked running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        switch (barragePlay) {
            case running:
                status = BarrageStatus.STATUS_RUNNING;
                break;
            case stop:
                status = BarrageStatus.STATUS_PAUSE;
                break;
        }
        barrageShow.setSelected(!status.isSelect());
        barrageView.initBarrageStatus(status);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters through the same instanceBroadcast channel used for registration. Any exception,
     * for example when the receiver was never registered, is ignored. Barrages are then set to
     * stop.
     */
    @Override
    protected void onDestroy() {
        try {
            if (null != concernsReceiver)
                instanceBroadcast().unregisterReceiver(concernsReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
        status = BarrageStatus.STATUS_STOP;
        barrageShow.setSelected(!status.isSelect());
        barrageView.initBarrageStatus(status);
    }

    /**
     * Only results from the reply-detail screen are handled. Other request codes, such as the chat
     * screen's, fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.INTENT_GO_REPLY_DETAIL:
                switch (resultCode) {
                    case Constants.INTENT_BACK_REPLY_DETAIL:
                        // An INTENT_BACK_REPLY_DETAIL result carries an updated entry that replaces the matching one in
                        // getAllComment. An entry with no match is not added. data must be
                        // non-null for this code.
                        final NewCommentCompare compare = (NewCommentCompare) data.getSerializableExtra("compare");
                        if (getAllComment.contains(compare))
                            getAllComment.set(getAllComment.indexOf(compare), compare);
                        break;
                }
                break;
        }
    }

    /**
     * Only logs focus changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            System.out.println("onWindowFocusChanged---------- 111111111");
        } else {
            System.out.println("onWindowFocusChanged---------- 22222");
        }
    }

    private View.OnClickListener chatCatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each case works on the shared reply-bar state: isEmojiMark, subMethod, currentReply
            // and the visibility of the panel and buttons.
            switch (v.getId()) {
                case R.id.post_reply_symol_mark:
                    // Each tap flips the mark. When it becomes true the keyboard closes and the
                    // panel opens. When it becomes false the panel closes and the keyboard opens.
                    isEmojiMark = !isEmojiMark;
                    if (isEmojiMark) {
                        hideKeyboard();
                        inputCatDetail.setVisibility(View.VISIBLE);
                        emojiMark.setImageResource(R.drawable.chat_keyboard);
                    } else {
                        inputCatDetail.setVisibility(View.GONE);
                        showKeyboard(inputEdit);
                        emojiMark.setImageResource(R.drawable.chat_symol_mark);
                    }
                    break;
                case R.id.post_reply_msg_text:
                    System.out.println("onFocusChangeListener----------chatCatListener");
                    inputCatDetail.setVisibility(View.GONE);
                    isEmojiMark = true;
                    if (isEmojiMark) {
                        emojiMark.setImageResource(R.drawable.chat_symol_mark);
                    }
                    break;

                // Clears the reply target so the next send goes to the post itself.
                case R.id.reply_input_init:
                    inputInit.setVisibility(View.GONE);
                    subMethod = PostReplyMethod.topic;
                    currentReply = null;
                    inputEdit.setHint("@ 评论帖子");
                    inputEdit.setText("");
                    break;

                // Closes the panel and the keyboard before sending. A post reply always goes out.
                // Comment and reply sends need currentReply, and without it nothing is sent.
                case R.id.post_reply_send:
                    inputCatDetail.setVisibility(View.GONE);
                    isEmojiMark = true;
                    if (isEmojiMark) {
                        emojiMark.setImageResource(R.drawable.chat_symol_mark);
                    }
                    hideKeyboard();
                    String input = inputEdit.getText().toString();
                    switch (subMethod) {
                        case topic:
                            replyToComment(null, input);
                            break;
                        case reply:
                        case comment:
                            if (null != currentReply)
                                replyToComment(currentReply, input);
                            break;
                    }
                    break;

                // Opens the gift screen for the post's author. The reply bar is only visible after
                // the post loads, so postBasicInfo is set here.
                case R.id.post_reply_gift_mark:
                    hideKeyboard();
                    inputCatDetail.setVisibility(View.GONE);
                    Intent intent = new Intent(PostDetailActivity.this, GiftArticles.class);
                    intent.putExtra("author_id", postBasicInfo.getAuthorid());
                    intent.putExtra("author_name", postBasicInfo.getAuthor_name());
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Swaps send and gift as text appears or empties. The clear-target button hides while there is
     * text and comes back when the text is emptied while answering a comment or reply.
     */
    private TextWatcher textChangedListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            giftMark.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            if (s.length() > 0) {
                inputInit.setVisibility(View.GONE);
            } else {
                switch (subMethod) {
                    case comment:
                    case reply:
                        inputInit.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //回复接口

    private void replyToComment(final ForumCommentItem reply, final String commentMsg) {
        // Chooses the NetAccess call by post type (forum, topics, activity) and by subMethod. Post
        // replies pass the post id. Comment replies pass the comment's pid, tid or aid and its id.
        // Replies to sub replies also pass reply_id with the item's id. If the type matches none
        // of these, result stays null. subMethod is read when the background work runs.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                Result result = null;
                switch (postBasicInfo.isType()) {
                    case forum:
                        switch (subMethod) {
                            case topic:
                                result = NetAccess.replyForumPostComment(String.valueOf(postBasicInfo.getId()),
                                        null, null, CatMethod.topic_detail, commentMsg);
                                break;
                            case comment:
                                result = NetAccess.replyForumPostComment(reply.getPid(),
                                        String.valueOf(reply.getId()), null, CatMethod.topic_detail, commentMsg);
                                break;
                            case reply:
                                result = NetAccess.replyForumPostComment(reply.getPid(), String.valueOf(reply.getReply_id()),
                                        String.valueOf(reply.getId()), CatMethod.topic_detail, commentMsg);
                                break;
                        }
                        break;
                    case topics:
                        switch (subMethod) {
                            case topic:
                                result = NetAccess.replyTopicPostComment(postBasicInfo.getFid(),
                                        String.valueOf(postBasicInfo.getId()), null, null, CatMethod.topic_detail, commentMsg);
                                break;
                            case comment:
                                result = NetAccess.replyTopicPostComment(postBasicInfo.getFid(), reply.getTid(),
                                        String.valueOf(reply.getId()), null, CatMethod.topic_detail, commentMsg);
                                break;
                            case reply:
                                result = NetAccess.replyTopicPostComment(postBasicInfo.getFid(), reply.getTid(),
                                        String.valueOf(reply.getReply_id()), String.valueOf(reply.getId()), CatMethod.topic_detail, commentMsg);
                                break;
                        }
                        break;
                    case activity:
                        switch (subMethod) {
                            case topic:
                                result = NetAccess.replyActivityPostComment(postBasicInfo.getFid(),
                                        String.valueOf(postBasicInfo.getId()), null, null, CatMethod.topic_detail, commentMsg);
                                break;
                            case comment:
                                result = NetAccess.replyActivityPostComment(postBasicInfo.getFid(), reply.getAid(),
                                        String.valueOf(reply.getId()), null, CatMethod.topic_detail, commentMsg);
                                break;
                            case reply:
                                result = NetAccess.replyActivityPostComment(postBasicInfo.getFid(), reply.getAid(),
                                        String.valueOf(reply.getReply_id()), String.valueOf(reply.getId()), CatMethod.topic_detail, commentMsg);
                                break;
                        }
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                // Any success resets the reply target, even when no comment data came back. The
                // toast shows the server message in every case.
                if (result.isSuccess()) {
                    if (result.isDataSuccess()) {
                        ArrayList<ForumCommentItem> topicComment = (ArrayList<ForumCommentItem>) result.getData();

                        switch (subMethod) {
                            case topic:
                                // A new post reply is added to the list only while fewer than 10
                                // groups are loaded or the last page is reached. Example: with 10
                                // groups loaded and more pages left, it is not added locally.
                                if (commentsAdapter.getGroupCount() < 10) {
                                    commentsAdapter.addItem(topicComment.get(0));
                                } else if (entry.isEnd()) {
                                    commentsAdapter.addItem(topicComment.get(0));
                                }
                                initExpandableListView();
                                break;

                            case comment:
                            case reply:
                                // Comment and reply results update the matching row through
                                // upload, then groups are re-expanded so new sub replies show.
                                if (topicComment.get(0) != null) {
                                    commentsAdapter.upload(topicComment.get(0));
                                    initExpandableListView();
                                }
                                break;
                        }
                    }

                    subMethod = PostReplyMethod.topic;
                    currentReply = null;
                    inputEdit.setHint("@ 评论帖子");
                    inputEdit.setText("");
                }
                showToast(result.getMsg());
            }
        });
    }

    /**
     * Checks the user's grade allows chat. Null values show a wait toast. values[0] true opens
     * chat. Otherwise the limit tips show, using the permissions in values[1].
     */
    private View.OnClickListener toCahtListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ThemeDetailInfo detail = (ThemeDetailInfo) v.getTag();
            UserUtils.initGradeLimit(GradeLimit.chat_message, new Callback() {
                @Override
                public void call(Object[] values) {
                    if (null != values) {
                        if ((Boolean) values[0]) {    // show
                            toChat(detail);
                        } else {
                            DialogUtil.gradeLimitTips(getThis(), GradeLimitType.function_limit, (UserLevelLermissions) values[1]);
                        }
                    } else {
                        showToast("请稍后....");
                    }
                }
            });
        }
    };

    /**
     * Finishes only the indicator that matches the given way, so a load-more end does not touch
     * the pull header.
     */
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
     * Chat is addressed by the Jabber username derived from the author's id.
     */
    private void toChat(final ThemeDetailInfo info) {
        Intent intent = new Intent(getThis(), ChatActivity.class);
        intent.putExtra("username", JabberUtil.toUsername(String.valueOf(info.getAuthorid())));
        intent.putExtra("name", info.getAuthor_name());
        startActivityForResult(intent, Constants.USERDETAIL_REQUEST_TO);
    }

    /**
     * The view is disabled before the request, to block repeated taps. postPraise enables it again
     * only on failure, so a praised view stays disabled.
     */
    private View.OnClickListener praiseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setEnabled(false);
            ThemeDetailInfo detail = (ThemeDetailInfo) v.getTag();
            postPraise(v, detail);
        }
    };

    /**
     * On success the current user is added to the praise list. A user id that does not parse as a
     * number gives a null id but still adds the avatar entry. Empty ids add nothing.
     */
    private void postPraise(final View v, final ThemeDetailInfo detail) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.postPraise(detail.isType(), detail.getAuthorid(), detail.getId());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isSuccess()) {
                    String accountID = UserUtils.loginUserId();
                    if (!StringUtils.isEmpty(accountID)) {
                        Integer integer = null;
                        try {
                            integer = Integer.valueOf(accountID);
                        } catch (NumberFormatException e) {
                            // non-numeric id: keep null
                        }
                        commentsAdapter.addPraiseItem(new ConcernsListItem(integer, CommonTool.userAvatar(accountID)));
                    }
                } else {
                    v.setEnabled(true);
                }
                showToast(result.getMsg());
            }
        });
    }

    /**
     * isMutual picks between unfollow and follow for the post's author.
     */
    private View.OnClickListener concernsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final ThemeDetailInfo detail = (ThemeDetailInfo) v.getTag();
            if (detail.isMutual()) {
                removeConcerns(detail);
            } else {
                addNetConcerns(detail);
            }
        }
    };

    /**
     * Follows the author. On success the new state is broadcast, and this screen's receiver
     * updates the adapter's follow button.
     */
    private void addNetConcerns(final ThemeDetailInfo detail) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.addConcerns(showImPush(), detail.getAuthorid());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                showToast(result.getMsg());
                if (result.isSuccess()) {
                    concernsSendBroadcast(detail.getAuthorid(), true);
                }
            }
        });
    }

    /**
     * Unfollows the author and broadcasts the false state on success.
     */
    private void removeConcerns(final ThemeDetailInfo detail) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.removeConcerns(showImPush(), detail.getAuthorid());
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                showToast(result.getMsg());
                if (result.isSuccess()) {
                    concernsSendBroadcast(detail.getAuthorid(), false);
                }
            }
        });
    }

    /**
     * Reacts to any follow-state broadcast on its action, including the ones this screen sends,
     * and passes the mutual flag to the adapter. Broadcasts without an item are ignored.
     */
    public class ConcernsUserBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.obtelor.yaoji.INTENT_USER_CONCERNS")) {
                MutualUserItem mutualUserItem = (MutualUserItem) intent.getSerializableExtra("item_mutual");
                if (null != mutualUserItem) {
                    commentsAdapter.updateConcerns(mutualUserItem.isMutual());
                }
            }
        }
    }

    /**
     * Sent on the same instanceBroadcast channel the receiver is registered on, which is how this
     * screen's own follow button updates.
     */
    private void concernsSendBroadcast(String uid, boolean mutual) {
        Intent intent = new Intent("com.obtelor.yaoji.INTENT_USER_CONCERNS");
        intent.putExtra("item_mutual", new MutualUserItem(uid, mutual));
        instanceBroadcast().sendBroadcast(intent);
    }

    ConcernsUserBroadcastReceiver concernsReceiver;

    /**
     * Registers for follow-state changes. onDestroy removes the registration.
     */
    private void initReceiver() {
        concernsReceiver = new ConcernsUserBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.INTENT_USER_CONCERNS");
        intentFilter.setPriority(631);
        instanceBroadcast().registerReceiver(concernsReceiver, intentFilter);
    }


    /**
     * Unlock requests from the adapter go through topicUnLock with the post id. A null payload is
     * ignored.
     */
    private Receipt netUnLockListener = new Receipt() {
        @Override
        public void transfer(Object[] object) {
            if (null != object[0]) {
                final ThemeDetailInfo detail = (ThemeDetailInfo) object[0];
                topicUnLock(String.valueOf(detail.getId()));
            }
        }
    };

    /**
     * On back-key down, an open emoji panel is closed and the key consumed. Otherwise the same
     * "items" result as the title-bar back button is set, and the default handling then closes the
     * screen.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (inputCatDetail.isShown()) {
                        initChatUi();
                        return true;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("items", getAllComment);
                        setResult(Constants.INTENT_BACK_NEW_COMMENT, intent);
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Skips the call when the window's soft input mode is exactly STATE_HIDDEN, and also when no
     * view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View v = getCurrentFocus();
            if (v == null) {
                return;
            }
            methodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Asks for the keyboard with SHOW_IMPLICIT, which the input method may decline.
     */
    private void showKeyboard(EditText view) {
        methodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
