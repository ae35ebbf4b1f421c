/*
 * Shows one comment floor of a post as a list header, with its sub-replies listed beneath, and
 * lets the user reply to the floor or to any sub-reply. A pull-down refresh fetches the floor and
 * all of its replies in a background task. The first returned item fills the header, replaces the
 * list contents and becomes a NewCommentCompare summary. That summary is handed back to the caller
 * as the activity result when the user leaves by the back button or the top back view. Tapping the
 * header or a sub-reply sets submitMethod and currentReply; the send button then posts the text
 * through NetAccess and merges the returned replies into the adapter.
 */
package com.obtelor.yaoji.activity;

import android.content.Context;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obtelor.yaoji.AnimationsUtils.AnimationAlpha;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.CommentsReplyDetailAdapter;
import com.obtelor.yaoji.adapter.ExpressionPagerAdapter;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.CatMethod;
import com.obtelor.yaoji.domain.ForumCommentItem;
import com.obtelor.yaoji.domain.NewCommentCompare;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.SmileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.TimeUtil;

/***
 * 评论详情子回复
 */
public class CommentsReplyDetail extends Base {
    private String topicUserID; // 帖子主人
    private ForumCommentItem commentItem; // 当前楼层评论
    /**
     * Starts null and is set from the header after each load, or from the tag of the view tapped.
     * Both the input hint and the ids sent by replyToComment are read from it.
     */
    private ForumCommentItem currentReply; // 当前回复对象
    /**
     * Rebuilt on every load that returns a first item, so the result always carries the ids from
     * the latest load.
     */
    private NewCommentCompare compare; // 返回结果中的对比数据

    private ListView listView;
    private TextView replyButton;
    private ImageView emotion;
    private View emotionContainer;
    private RelativeLayout reply_container; // 评论容器
    private EditText replyText;
    private ViewPager expressionViewpager; // 表情容器
    private InputMethodManager imm; // 键盘输入管理
    private CommentsReplyDetailAdapter replyDetailAdapter;
    /**
     * Set before each reply is composed and read in doInBackground of replyToComment to pick which
     * ids are sent.
     */
    private SubmitMethod submitMethod; // 标识是回复还是评论回复
    private boolean isShowKey; // 标识键盘是否弹出，弹出为true，否则为false，默认为false

    private ImageView commentAvatar;
    private TextView commentName;
    private TextView commentMark;
    private TextView commentSort;
    private TextView commentTime;
    private TextView commentContent;
    private TextView reply;
    private TextView report;
    private LinearLayout commentView;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Created lazily on the first pull-down. Its busy flag stops a second fetch from starting
     * while one is running.
     */
    private Entry entry;

    /**
     * 评论回复用户头像
     */
    private OnClickListener replyAvatarListener = new OnClickListener() {
        // Fades the avatar and opens UserDetail for the sub-reply author. If the author id equals
        // the stored "user_id" it only shows a toast.
        public void onClick(View v) {
            new AnimationAlpha(v, 0.5f);
            // The adapter's avatar views must carry a ForumCommentItem tag, or this cast fails.
            ForumCommentItem childItem = (ForumCommentItem) v.getTag();
            String uid = Application.getSpString("user_id", "");
            if (uid.equals(childItem.getAuthorid())) {
                showToast("这是你自己哟!");
                return;
            }
            Intent intent = new Intent(CommentsReplyDetail.this, UserDetail.class);
            intent.putExtra("authorId", String.valueOf(childItem.getAuthorid()));
            startActivity(intent);
        }
    };
    /**
     * 点击评论回复内容
     */
    private OnClickListener replyItemListener = new OnClickListener() {
        // Targets one sub-reply: the reply mode makes replyToComment send that item's reply_id
        // together with an extra id.
        public void onClick(View v) {
            new AnimationAlpha(v);
            submitMethod = SubmitMethod.reply; // 设置提交方式
            currentReply = (ForumCommentItem) v.getTag();
            // The keyboard is shown before the hint is updated. The hint becomes "@name " from the
            // tapped item.
            showKeyboard();
            initInputEdit();
        }
    };
    /**
     * 点击被回复人名字，打开其用户详情
     */
    private OnClickListener textSelectListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // This local shadows the activity's commentItem field, and it refers to the tapped
            // sub-reply.
            ForumCommentItem commentItem = (ForumCommentItem) v.getTag();
            String reply_authorid = commentItem.getReply_authorid();
            // Opens a profile only when the replied-to author id is an integer string. Any other
            // value makes the tap do nothing.
            if (StringUtils.isIntVal(reply_authorid)) {
                String uid = Application.getSpString("user_id", "");
                if (uid.equals(String.valueOf(reply_authorid))) {
                    showToast("这是你自己哟!");
                    return;
                }
                Intent intent = new Intent(CommentsReplyDetail.this, UserDetail.class);
                intent.putExtra("authorId", String.valueOf(commentItem.getReply_authorid()));
                startActivity(intent);
            }
        }
    };

    /**
     * 这里是事件控件
     */
    private OnClickListener buttonListener = new OnClickListener() {
        // Shared by the top bar and the header views, and dispatched on view id.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view: // 退出
                    Intent intent = new Intent();
                    intent.putExtra("compare", compare);
                    // Returns result code INTENT_BACK_REPLY_DETAIL with compare. compare stays null until a load has
                    // returned a first item.
                    setResult(Constants.INTENT_BACK_REPLY_DETAIL, intent);
                    finish();
                    break;
                // The header and its reply button both carry the loaded comment as their tag,
                // which is set in initCommentContent. Before the first load the tag is null, so
                // currentReply becomes null and the hint stays as it was.
                case R.id.group_comment_view: // 整个评论区域
                case R.id.comment_group_item_reply: // 回复按钮
                    new AnimationAlpha(v);
                    submitMethod = SubmitMethod.comment; // 设置提交方式
                    currentReply = (ForumCommentItem) v.getTag();
                    // Focus goes to the edit text before showKeyboard so that showSoftInput has a
                    // focused target.
                    selectEditFocus(replyText);
                    initInputEdit();
                    showKeyboard();
                    break;
                case R.id.top_right_view:// 右边的举报
                case R.id.comment_group_item_report: // 评论举报按钮
                    new AnimationAlpha(v, 0.5f);
                    // Always reports the floor comment loaded from the intent, whichever of the
                    // two report views was tapped.
                    uploadReport(commentItem.getAuthorid(), "content:"
                            + commentItem.getMessage());
                    break;
                case R.id.comment_group_item_avatar: // 头像
                    new AnimationAlpha(v, 0.5f);
                    // The avatar tag is the author id string, set in initCommentContent, not a
                    // ForumCommentItem.
                    String authorid = (String) v.getTag();
                    String uid = Application.getSpString("user_id", "");
                    if (uid.equals(authorid)) {
                        showToast("这是你自己哟!");
                        return;
                    }
                    Intent aIntent = new Intent(CommentsReplyDetail.this, UserDetail.class);
                    aIntent.putExtra("authorId", authorid);
                    startActivity(aIntent);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_reply_detail_layot);
        // The caller must supply a non-null "commentItem" and a non-null "topicUserID": the first
        // is read here for the title, and the second is compared with equals in
        // initCommentContent.
        topicUserID = getIntent()
                .getStringExtra("topicUserID");
        commentItem = (ForumCommentItem) getIntent()
                .getSerializableExtra("commentItem");
        setTopBack(buttonListener);
        setTopTitle(commentItem.getCommentSort() + "楼");
        setTopRight(R.string.report, buttonListener);
        submitMethod = SubmitMethod.comment; // 设置默认的提交方式
        // The list only loads from the top: Mode.PULL_FROM_START leaves the pull-up callback
        // without any gesture to trigger it.
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.refreshing_list_view);
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getString(R.string.zh_loading));
        mPullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
        listView = mPullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter. Older ListView versions reject addHeaderView once
        // an adapter is set.
        listView.addHeaderView(headerView());
        replyDetailAdapter = new CommentsReplyDetailAdapter(this, getImageLoader());
        replyDetailAdapter.setPostUserId(topicUserID);
        replyDetailAdapter.setAvatarClickListener(replyAvatarListener);
        replyDetailAdapter.setReplyItemListener(replyItemListener);
        replyDetailAdapter.setTextSelectListener(textSelectListener);
        listView.setAdapter(replyDetailAdapter);
        // showReply must run before the first load. onPostExecute of that load writes to
        // reply_container and replyText, which showReply looks up.
        showReply();
        // Runs last so that the refresh listener is installed before setRefreshing puts the list
        // into its refreshing state.
        listScrolling();
    }

    /**
     * 初始化头布局
     */
    private View headerView() {
        // Inflated with a null parent because the view becomes a ListView header. The list
        // supplies its layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.post_comments_view,
                null);
        commentView = (LinearLayout) view
                .findViewById(R.id.group_comment_view);
        commentAvatar = (ImageView) view
                .findViewById(R.id.comment_group_item_avatar);
        commentName = (TextView) view.findViewById(R.id.comment_group_item_name);
        commentMark = (TextView) view
                .findViewById(R.id.comment_group_item_marking);
        reply = (TextView) view.findViewById(R.id.comment_group_item_reply);
        report = (TextView) view.findViewById(R.id.comment_group_item_report);
        commentSort = (TextView) view
                .findViewById(R.id.comment_group_item_mark);
        commentTime = (TextView) view
                .findViewById(R.id.comment_group_item_time);
        commentContent = (TextView) view
                .findViewById(R.id.comment_group_item_comment);
        // The report view gets no listener here, and both the reply and report views are hidden. A
        // tap anywhere on the header is what starts a reply to the floor.
        commentView.setOnClickListener(buttonListener);
        commentAvatar.setOnClickListener(buttonListener);
        reply.setOnClickListener(buttonListener);
        reply.setVisibility(View.GONE);
        report.setVisibility(View.GONE);
        return view;
    }

    /**
     * 初始回复内容
     */
    private void initCommentContent(ForumCommentItem commentInfo) {
        // Each load resets the target to the floor comment, so a pending reply to a sub-reply
        // falls back to a reply to the floor.
        currentReply = commentInfo;
        // The bottom input bar stays hidden until the first successful load supplies something to
        // reply to.
        reply_container.setVisibility(View.VISIBLE); // 显示底部评论容器
        initInputEdit();
        commentView.setTag(commentInfo);
        reply.setTag(commentInfo);
        CommonTool.roundPicture(imageLoader, commentAvatar, commentInfo.getAuthor_avatar(),
                commentInfo.getAuthorid());
        commentAvatar.setTag(commentInfo.getAuthorid());
        netTextData(commentName, commentInfo.getAuthor_name());
        // Adds the owner mark when the comment author is the post owner. Passing "" through
        // netTextData does not clear a mark that was shown before.
        if (topicUserID.equals(commentInfo.getAuthorid())) {
            netTextData(commentMark, "楼主");
        } else {
            netTextData(commentMark, "");
        }
        // The floor number comes from the intent's comment, not from the loaded one.
        netTextData(commentSort, commentItem.getCommentSort() + "楼");
        netTextData(commentTime,
                TimeUtil.timeLongToStr(Integer.valueOf(commentInfo.getDateline()) * 1000L));
        // Converts emoji codes in the message into inline images before display.
        Spannable span = SmileUtils.getSmiledText(this,
                commentInfo.getMessage());
        commentContent.setText(span);
    }

    /**
     * 下拉刷新监听
     */
    private void listScrolling() {
        mPullToRefreshListView
                .setOnRefreshListener(new OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The missing-network toast is only a notice. The fetch is still
                        // attempted.
                        if (!InternetUtil.hasInternet())
                            showToast(R.string.network_unavailable);
                        deployParameter();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        if (!InternetUtil.hasInternet())
                            showToast(R.string.network_unavailable);
                        uploadNetData();
                    }
                });
        mPullToRefreshListView.setRefreshing();
    }

    /**
     * 初始化服务器分页|加载更多参数
     */
    private void deployParameter() {
        // The guard only protects the pull-down path. uploadNetData reads entry without creating
        // it.
        if (entry == null) {
            entry = new Entry();
        }
        // A pull during a running fetch is ignored instead of queued.
        if (!entry.isBusy()) {
            entry.refresh();
            uploadNetData();
        }
    }

    /**
     * 加载下一页数据
     */
    private void uploadNetData() {
        if (!entry.isBusy()) {
            if (entry.isEnd()) {
                // On the end flag no request is sent. Message 300 completes the refresh indicator
                // and shows the last-page toast after 300 ms.
                handler.sendEmptyMessageDelayed(300, 300);
            } else {
                entry.oneMorePage();
                getReplyAll();
            }
        }
    }

    /**
     * 获取回复所有数据
     */
    private void getReplyAll() {
        // startMyTask runs the task on InternetUtil's executor. onPreExecute and onPostExecute run
        // on the main thread, and only the network call runs in the background.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                CommentsReplyDetail.this.entry.setBusy(true);
            }

            @Override
            protected Result doInBackground(Object... params) {
                // The request carries only the floor's pid and id, with no page value. Each call
                // returns the floor together with all of its sub-replies.
                return NetAccess.getCommentAllReply(commentItem.getPid(),
                        commentItem.getId());
            }

            protected void onPostExecute(Result result) {
                // When the fresh flag is set, the list is emptied here, after the response
                // arrives, so the old rows stay visible during the request.
                if (entry.isFresh()) {
                    entry.setFresh(false);
                    replyDetailAdapter.clear();
                }
                if (result.isDataSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ForumCommentItem> data = (ArrayList<ForumCommentItem>) result.getData();
                    // Only element 0 is used: it is the floor comment, and its sub_reply list
                    // holds the replies shown in the list.
                    if (data.get(0) != null) {
                        ForumCommentItem commentInfo = data.get(0);
                        initCommentContent(commentInfo);
                        replyDetailAdapter.addItems(commentInfo.getSub_reply());
                        compare = new NewCommentCompare(commentInfo.getPid(),
                                commentInfo.getId());
                        StringBuilder builder = new StringBuilder();
                        // Joins the sub-reply ids in order with commas. For ids 5, 7 and 9 the
                        // result is "5,7,9", and an empty list leaves "".
                        for (ForumCommentItem subReply : commentInfo.getSub_reply()) {
                            if (StringUtils.isEmpty(builder.toString())) {
                                builder.append(subReply.getId());
                            } else {
                                builder.append(",").append(subReply.getId());
                            }
                        }
                        compare.setSub_reply_id(builder.toString());
                    }
                }
                // Runs whether or not the data succeeded, so a failed load clears busy and ends
                // the spinner.
                entry.setBusy(false);
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * 选择需要聚焦的edit
     */
    private void selectEditFocus(EditText editView) {
        // Makes the field focusable in both modes before requestFocus. Without this, requestFocus
        // returns false on a view that is not focusable.
        editView.setFocusable(true);
        editView.setFocusableInTouchMode(true);
        editView.requestFocus();
    }

    /**
     * 初始化输入框
     */
    private void initInputEdit() {
        // The hint only changes when there is a target, so a null currentReply keeps the previous
        // hint.
        if (currentReply != null) {
            String hint = "@" + currentReply.getAuthor_name() + " ";
            replyText.setHint(hint);
        }
    }

    /**
     * 回复
     */
    @SuppressWarnings("deprecation")
    public void showReply() {
        // 表情list
        List<String> reslist = SmileUtils.getExpressionRes(24);
        // 初始化表情viewpager
        List<View> views = new ArrayList<View>();
        // 第一屏 表情
        View gv1 = SmileUtils.getGridChildView(this, emotionItemClick,
                reslist);
        // A single page of expression icons is built from 24 resources. The pager therefore has
        // one screen.
        views.add(gv1);

        reply_container = (RelativeLayout) findViewById(R.id.comment_reply_container);
        emotion = (ImageView) findViewById(R.id.comment_reply_button_emotion);
        replyText = (EditText) findViewById(R.id.comment_reply_edit_text);
        replyButton = (TextView) findViewById(R.id.comment_reply_button_send);
        emotionContainer = findViewById(R.id.comment_face_container);
        expressionViewpager = (ViewPager) findViewById(R.id.comment_vPager);
        // The emoji panel starts hidden, and the emotion button toggles it.
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        emotionContainer.setVisibility(View.GONE);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 点击发送消息
        replyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden on every tap. Empty text sends nothing, so the tap then
                // works as the cancel label suggests.
                hideKeyboard();
                String content = replyText.getText().toString();
                if (!StringUtils.isEmpty(content)) {
                    replyToComment(currentReply, content);
                }
            }
        });
        // 根据输入内容切换发送按钮文字
        replyText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The label only reflects whether text is present. The click handler checks the
                // content itself.
                if (s.length() > 0) {
                    replyButton.setText(R.string.button_send);
                } else {
                    replyButton.setText(R.string.cancel);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        emotion.setOnClickListener(new OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // isShown is read before the visibility changes, in both statements. If the panel
                // was shown, the face icon returns and the panel hides; otherwise the keyboard
                // icon appears and the panel opens.
                emotion.setImageResource(emotionContainer.isShown() ? R.drawable.button_face_selector : R.drawable.icon_keyboard);
                emotionContainer.setVisibility(emotionContainer.isShown() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * 表情
     */
    private final OnItemClickListener emotionItemClick = new OnItemClickListener() {

        @SuppressWarnings("rawtypes")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Each grid cell's tag names either a public static field of SmileUtils or the delete
            // marker.
            String filename = (String) view.getTag();
            try {
                if (!"delete_expression".equals(filename)) {
                    // Reads the field named by the tag through reflection and appends its string
                    // value, converted to an inline emoji, at the end of the text. An unknown name
                    // throws and is swallowed by the catch, so the tap does nothing.
                    Class clz = Class
                            .forName("com.obtelor.yaoji.utils.SmileUtils");
                    Field field = clz.getField(filename);
                    replyText.append(SmileUtils.getSmiledText(CommentsReplyDetail.this,
                            (String) field.get(null)));
                } else { // 删除文字或者表情
                    if (!TextUtils.isEmpty(replyText.getText())) {

                        // Deletes backwards from the cursor. An emoji code ending at the cursor is
                        // removed as a whole, and anything else loses one character.
                        int selectionStart = replyText.getSelectionStart();// 获取光标的位置
                        if (selectionStart > 0) {
                            String body = replyText.getText().toString()
                                    .substring(0, selectionStart);
                            // Takes the text from the last "[" before the cursor. If that whole
                            // tail is a known emoji key, the tail is removed. For "ab[c" with the
                            // cursor at 4, "[c" is not a key, so only "c" is deleted.
                            int i = body.lastIndexOf("[");// 获取最后一个表情的位置
                            if (i != -1) {
                                CharSequence cs = body.substring(i,
                                        selectionStart);
                                if (SmileUtils.containsKey(cs.toString()))
                                    replyText.getEditableText().delete(i,
                                            selectionStart);
                                else
                                    replyText.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                            } else {
                                replyText.getEditableText().delete(
                                        selectionStart - 1, selectionStart);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 回复评论
     */
    private void replyToComment(final ForumCommentItem reply, final String msg) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                Result result = null;
                // Activity comments and normal comments go to different NetAccess calls, and each
                // call has the same two submit modes.
                if (commentItem.isActivity()) {
                    switch (submitMethod) {
                        case comment: // 评论评论
                            // A comment on the floor sends the floor id with a null third id.
                            result = NetAccess
                                    .updateActivityCommentReply(reply.getPid(), String.valueOf(reply.getId()),
                                            null, CatMethod.comment_detail, msg);
                            break;
                        case reply: // 评论回复
                            // A reply to a sub-reply sends that item's reply_id. The third id is
                            // the floor id here, but the item's own id in the non-activity branch.
                            result = NetAccess
                                    .updateActivityCommentReply(reply.getPid(), String.valueOf(reply.getReply_id()),
                                            String.valueOf(commentItem.getId()), CatMethod.comment_detail, msg);
                            break;
                    }
                } else {
                    switch (submitMethod) {
                        case comment: // 评论评论
                            result = NetAccess
                                    .updateCommentReply(reply.getPid(), String.valueOf(reply.getId()),
                                            null, CatMethod.comment_detail, msg);
                            break;
                        case reply: // 评论回复
                            result = NetAccess
                                    .updateCommentReply(reply.getPid(), String.valueOf(reply.getReply_id()),
                                            String.valueOf(reply.getId()), CatMethod.comment_detail, msg);
                            break;
                    }
                }
                return result;
            }

            protected void onPostExecute(Result result) {
                hideProgressDialog();
                // The returned sub-replies are merged by the adapter. The index it returns is
                // where the list scrolls to, and the input is cleared only on success.
                if (result.isSuccess() && result.isDataSuccess()) {
                    @SuppressWarnings("unchecked")
                    ArrayList<ForumCommentItem> data = (ArrayList<ForumCommentItem>) result
                            .getData();
                    if (data.get(0) != null) {
                        int i = replyDetailAdapter.upload(data.get(0)
                                .getSub_reply());
                        listView.setSelection(i);
                    }
                    // 回复完成后，重新设置文字
                    replyText.setText("");
                }
                // The server message is shown whether the request succeeded or failed.
                showToast(result.getMsg());
            }
        });
    }

    /**
     * Only message 300 is handled. It is the delayed end-of-list signal sent by uploadNetData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    mPullToRefreshListView.onRefreshComplete();
                    showToast(R.string.toast_last_page);
                    break;
            }
        }
    };

    /**
     * 打开举报页面
     */
    private void uploadReport(String author_id, String msg) {
        Intent intent = new Intent(this, ReportActivity.class);
        // Only the author id is passed on: the msg argument is not forwarded, and "msg" is sent as
        // "".
        intent.putExtra("author_id", author_id);
        intent.putExtra("msg", "");
        startActivity(intent);
    }

    /**
     * 非空时设置文本
     */
    private void netTextData(TextView textView, String data) {
        // Null or empty data leaves the view's current text unchanged, so callers cannot clear a
        // field through this method.
        if (!StringUtils.isEmpty(data)) {
            textView.setText(data);
        }
    }

    /**
     * 拦截键盘监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key down returns the same result as the top back view, then still passes the
        // event to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.putExtra("compare", compare);
                    setResult(Constants.INTENT_BACK_REPLY_DETAIL, intent);
                    finish();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Fetches the service again rather than using the imm field. It hides the keyboard using
        // replyText's window token.
        InputMethodManager imm = (InputMethodManager) CommentsReplyDetail.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                CommentsReplyDetail.this.replyText.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) CommentsReplyDetail.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // hideKeyboard on send.
        imm.showSoftInput(CommentsReplyDetail.this.replyText,
                InputMethodManager.SHOW_FORCED);
    }

    /**
     * 判断键盘是否显示
     */
    private boolean isShowKeyboard() {
        InputMethodManager imm = (InputMethodManager) CommentsReplyDetail.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive reports whether the input method is active, not whether the keyboard is visible
        // on screen.
        return imm.isActive();
    }

    /**
     * 提交方式
     */
    enum SubmitMethod {
        /**
         * comment targets the floor comment and reply targets a sub-reply. replyToComment switches
         * on these two values.
         */
        comment, reply
    }
}
