/*
 * Shows the logged-in user's own profile screen: it fetches the account from the network and
 * renders it into the avatar, background, counters, level, integrity and coin views. The fetch
 * runs on every onResume, on pull-to-refresh and on a gold-update broadcast. Each successful
 * result replaces myAccount, is saved through DbDao and is set as the tag of several clickable
 * views, so buttonListener can pass it on to the account screens. Screens started with
 * ENTRANCE_MY_REQUEST report back through onActivityResult, which either redraws from the returned
 * account or fetches again. Changing the avatar goes from a chooser dialog to the camera (request
 * 1) or the gallery (request 2), then CommonUtil.startPhotoZoom; a request 3 result carrying a
 * bitmap is written to a file and uploaded. takePhotoPath survives recreation through the instance
 * state, and the receiver registered in onCreate is unregistered in onDestroy.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.SelectClickable;
import com.obtelor.yaoji.custom_view.view.CircleImageView;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.GradeLimit;
import com.obtelor.yaoji.domain.Enum.GradeLimitType;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.UserLevelLermissions;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class EntranceMy extends Base {

    private ImageView my_bg;
    private CircleImageView myAvatar;
    private ImageView hotMark, integrityMark, userGenderMark;
    private TextView myName, myNumber, myniname;
    private TextView infoDetail;
    private TextView myInfoIntegrity;
    private TextView level;//等级数
    private TextView charm_name;
    private TextView charm_count;//魅力or财富数
    private TextView fans_count;
    private TextView gifts_count;//礼品
    private TextView praiseCount;//赞
    private TextView visitorCount;//访客
    private LinearLayout charmView;
    private LinearLayout fansView;
    private LinearLayout giftsView;
    private LinearLayout praiseView;
    private LinearLayout visitorView;
    private LinearLayout userInfo;
    private ProgressBar bar;
    private TextView exp;//经验
    private LinearLayout user_details;
    private LinearLayout goldView;
    private TextView gold_count;//金币数
    private TextView posts;
    private TextView setting;
    private TextView instructions;//帮助板块
    /**
     * Latest account from a fetch, an upload or a child screen's result; null until the first
     * success, so barListener and the charm click check it before use.
     */
    private AccountInfo myAccount;
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it handles both the chat
     * new-message action and the gold-update action.
     */
    private NewMessageBroadcastReceiver msgReceiver;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopTitleBar topBar;//顶部Titlebar

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path first, so a request 1 result delivered after the
        // activity was recreated can still find the photo file.
        if (savedInstanceState != null) {
            takePhotoPath = savedInstanceState.getString("take_photo_path");
        }
        setContentView(R.layout.entrance_my);
        // 注册接收消息广播
        msgReceiver = new NewMessageBroadcastReceiver();
        // One filter carries both actions, so a single receiver serves chat messages and gold
        // updates; the priority only affects ordered broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.addAction("com.obtelor.yaoji.GOLD_UPDATE");
        intentFilter.setPriority(169);
        // Receiver callbacks run on the main thread, so they cannot run before onCreate returns
        // and initTopBar has assigned topBar, which onReceive uses.
        registerReceiver(msgReceiver, intentFilter);
        // Must follow setContentView because it looks up the title bar view.
        this.initTopBar();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.entrance_my_scroll_view);
        my_bg = (ImageView) findViewById(R.id.entrance_my_bg);
        myAvatar = (CircleImageView) findViewById(R.id.entrance_my_avatar);
        hotMark = (ImageView) findViewById(R.id.entrance_my_hot_mark);
        userGenderMark = (ImageView) findViewById(R.id.entrance_my_user_gender_mark);
        myName = (TextView) findViewById(R.id.entrance_my_name);
        infoDetail = (TextView) findViewById(R.id.user_detail_info_detail);
        charmView = (LinearLayout) findViewById(R.id.entrance_my_charm_view);
        charm_name = (TextView) findViewById(R.id.entrance_my_charm_name);
        charm_count = (TextView) findViewById(R.id.entrance_my_charm_count);
        fansView = (LinearLayout) findViewById(R.id.entrance_my_fans_view);
        fans_count = (TextView) findViewById(R.id.entrance_my_fans_count);
        giftsView = (LinearLayout) findViewById(R.id.entrance_my_gifts_view);
        gifts_count = (TextView) findViewById(R.id.entrance_my_gifts_count);
        praiseView = (LinearLayout) findViewById(R.id.entrance_my_praise_view);
        praiseCount = (TextView) findViewById(R.id.entrance_my_praise_count);
        visitorView = (LinearLayout) findViewById(R.id.entrance_my_visitor_view);
        visitorCount = (TextView) findViewById(R.id.entrance_my_visitor_count);
        userInfo = (LinearLayout) findViewById(R.id.entrance_my_user_info);
        myNumber = (TextView) findViewById(R.id.entrance_my_user_number);
        bar = (ProgressBar) findViewById(R.id.experience_bar);
        level = (TextView) findViewById(R.id.entrance_my_level);
        myniname = (TextView) findViewById(R.id.entrance_my_level_niname);
        exp = (TextView) findViewById(R.id.entrance_my_exp);
        user_details = (LinearLayout) findViewById(R.id.entrance_my_user_details);
        myInfoIntegrity = (TextView) findViewById(R.id.entrance_my_info_integrity);
        integrityMark = (ImageView) findViewById(R.id.entrance_my_info_integrity_mark);
        goldView = (LinearLayout) findViewById(R.id.entrance_my_wallet);
        gold_count = (TextView) findViewById(R.id.entrance_my_wallet_info);
        posts = (TextView) findViewById(R.id.entrance_my_posts);
        setting = (TextView) findViewById(R.id.entrance_my_setting);
        instructions = (TextView) findViewById(R.id.entrance_my_instructions);
        //添加监听器
        my_bg.setOnClickListener(buttonListener);
        // Every clickable view shares buttonListener, which dispatches on the view id.
        myAvatar.setOnClickListener(buttonListener);
        charmView.setOnClickListener(buttonListener);
        fansView.setOnClickListener(buttonListener);
        giftsView.setOnClickListener(buttonListener);
        praiseView.setOnClickListener(buttonListener);
        visitorView.setOnClickListener(buttonListener);
        userInfo.setOnClickListener(buttonListener);
        goldView.setOnClickListener(buttonListener);
        user_details.setOnClickListener(buttonListener);
        posts.setOnClickListener(buttonListener);
        setting.setOnClickListener(buttonListener);
        instructions.setOnClickListener(buttonListener);
        // Only wires pull-to-refresh; the first data load happens in onResume, which always
        // follows onCreate.
        this.setUpView();
    }

    /***
     * 初始化Tilbar
     */
    private void initTopBar() {
        topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
        topBar.setTitle(R.string.main_my);
        // The left button and its listener exist only when the "user_show_worth" preference is
        // true; otherwise tapping the left layout does nothing. The right button always opens
        // MoreSettings.
        boolean showWorth = ActivityGlobal.getSpBoolean("user_show_worth", false);
        if (showWorth) {//根据配置参数显示私人定制
            topBar.setLeftImageResource(R.drawable.top_private_goods_icon);
            topBar.setLeftLayoutClickListener(barListener);
        }
        topBar.setRightImageResource(R.drawable.top_more_icon);
        topBar.setRightLayoutClickListener(barListener);
    }

    /**
     * Pull-to-refresh runs the same fetch as onResume; the spinner is stopped in that fetch's
     * onPostExecute.
     */
    protected void setUpView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.gray0, R.color.gray1, R.color.gray2, R.color.gray3);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 获取我的详情
                EntranceMy.this.initAccountInfoData(UserUtils.loginUserId());
            }
        });
    }

    /**
     * Fetches the account in the background through InternetUtil.startMyTask; onPostExecute runs
     * on the main thread. Fetches from onResume, refresh and broadcasts can overlap, and each
     * completion redraws from its own result, so the last one to finish decides what is shown.
     */
    private void initAccountInfoData(final String id) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.personalHomeDetail(id);
            }

            @Override
            protected void onPostExecute(Result result) {
                // Closes any progress dialog and stops the refresh spinner whatever the outcome,
                // so a failed request does not leave the spinner running.
                EntranceMy.this.hideProgressDialog();
                EntranceMy.this.swipeRefreshLayout.setRefreshing(false);
                if (result.isDataSuccess()) {
                    EntranceMy.this.myAccount = (AccountInfo) result.getData();
                    // A success whose data is null keeps the previous myAccount and UI; a failure
                    // only shows the server message.
                    if (EntranceMy.this.myAccount != null) {
                        initAccountUi(myAccount);
                    }
                } else {
                    EntranceMy.this.showToast(result.getMsg());
                }
            }

        });
    }

    /***
     * 初始化用户信息UI
     *
     * @param myAccount
     *            用户信息
     */
    private void initAccountUi(final AccountInfo myAccount) {
        // Saves the account, copies its permission flags, verify state, level and background into
        // preferences under the keys shown, then draws every view from it.
        DbDao.getInstance().save(myAccount);
        ActivityGlobal.setSpInteger("permission_see_fans", myAccount.getAuz_fan());// 关注,粉丝列表可见
        ActivityGlobal.setSpInteger("permission_see_gift", myAccount.getAuz_gift());// 送礼,获得礼品可见
        ActivityGlobal.setSpInteger("permission_see_visitor", myAccount.getAuz_visitor());// 访客列表可见
        ActivityGlobal.setSpInteger("USER_VERIFY", myAccount.getVerify());
        ActivityGlobal.setSpInteger("USER_LEVEL", myAccount.getLevel());
        ActivityGlobal.setSpString("user_def_bg", myAccount.getBackground());//保存个性化的背景图片
        UserUtils.initDefBg(getImageLoader(), my_bg, myAccount.getBackground(), false);
        // -----------------背景--------------
        // 头像
        CommonTool.initCircleImageView(getImageLoader(), myAvatar, myAccount.getAvatar(), myAccount.getUid());
        // 是否显示认证标识
        hotMark.setVisibility(myAccount.isVerify().isStatus() ? View.VISIBLE : View.GONE);
        // Women show the charm total and men the rich total under a different label. Other values,
        // such as SECRET, leave the gender icon and charm views as they were, yet the icon is
        // still made visible below.
        switch (myAccount.isUserGander()) {
            case WOMAN:
                userGenderMark.setImageResource(R.drawable.gender_female_mark);
                charm_name.setText(R.string.charm);
                charm_count.setText(String.valueOf(myAccount.getCharm_total()));
                break;
            case MALE:
                charm_name.setText(R.string.regal);
                // Goes through initItemContent, but String.valueOf of an int is never empty, so
                // the text is always written.
                initItemContent(charm_count, String.valueOf(myAccount.getRich_total()));
                userGenderMark.setImageResource(R.drawable.gender_male_mark);
                break;
            default:
                break;
        }
        userGenderMark.setVisibility(View.VISIBLE);
        // 用户名
        initItemContent(myName, myAccount.getUsername());
        initItemContent(infoDetail, myAccount.getMood());// 心情
        // 数据
        initItemContent(fans_count, myAccount.getFans_total());
        initItemContent(gifts_count, myAccount.getGift_total());
        initItemContent(praiseCount, myAccount.getPraise_total());
        initItemContent(visitorCount, myAccount.getViews_total());
        // 信息完整度
        boolean integrity = myAccount.integrity() < 10;
        if (integrity) {
            // 信息不完整
            myInfoIntegrity.setText((10 - myAccount.integrity()) * 10 + "%" + "未完善");
        } else {
            myInfoIntegrity.setText("");
        }
        integrityMark.setVisibility(integrity ? View.VISIBLE : View.INVISIBLE);
        String content = myAccount.getCoins() + "金币";
        // The text starts with the coin string, so indexOf returns 0. For coins "120" the content
        // is "120金币" and the span covers 0..3, colouring only the digits with SelectClickable in
        // green2.
        int indexOf_balance = content.indexOf(myAccount.getCoins());
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new SelectClickable(this, R.color.green2), indexOf_balance, indexOf_balance + myAccount.getCoins().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 金币钱包
        gold_count.setText(spannableString);
        // 妖姬号码
        if (!StringUtils.isEmpty(myAccount.getMobile())) {
            myNumber.setText("妖姬号 " + myAccount.getUid());
        }
        // 经验 -- 数据填充
        bar.setProgress(myAccount.getLevel_rate());
        // 等级
        if (!StringUtils.isEmpty(toString(myAccount.getLevel()))) {
            level.setText("LV " + myAccount.getLevel());
        }
        if (!StringUtils.isEmpty(myAccount.getLevel_name())) {
            myniname.setText(myAccount.getLevel_name());
        }
        // 经验
        exp.setText("经验: " + myAccount.initExp());
        // 设置数据
        my_bg.setTag(myAccount);
        goldView.setTag(myAccount);
        userInfo.setTag(myAccount);
        user_details.setTag(myAccount);
        setting.setTag(myAccount);
        posts.setTag(myAccount);
        instructions.setTag(myAccount);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the left-button mark from "_products_new_message" only when the private goods
        // button is enabled, matching initTopBar.
        boolean showWorth = ActivityGlobal.getSpBoolean("user_show_worth", false);
        if (showWorth) {
            boolean data = Application.getSpBoolean("_products_new_message", false);
            topBar.setLeftMark(data ? View.VISIBLE : View.GONE);
        }
        // 获取我的详情
        initAccountInfoData(UserUtils.loginUserId());
    }

    /**
     * Request code ENTRANCE_MY_REQUEST is the one onActivityResult checks for the result codes of the account
     * screens. A null account starts nothing.
     */
    private void intentActivityForResult(AccountInfo myAccount, Class<?> clz) {
        if (myAccount != null) {
            Intent intent = new Intent(this, clz);
            // The account is sent under "account_info", while results are read back under
            // "accountInfo" in onActivityResult.
            intent.putExtra("account_info", myAccount);
            startActivityForResult(intent, Constants.ENTRANCE_MY_REQUEST);
        }
    }

    /**
     * Same as intentActivityForResult but no result is expected; a null account starts nothing.
     */
    private void intentActivity(final AccountInfo myAccount, Class<?> clz) {
        if (myAccount != null) {
            Intent intent = new Intent(this, clz);
            intent.putExtra("account_info", myAccount);
            startActivity(intent);
        }
    }

    /**
     * Passes only the user id, under "uid"; no account is needed.
     */
    private void toItemActivity(String uid, Class<?> cls) {
        Intent intentItem = new Intent(this, cls);
        intentItem.putExtra("uid", uid);
        this.startActivity(intentItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three result codes return an updated account under "accountInfo" and redraw without a
        // network call; 585 and REFRESH_ACCOUNT fetch again. Any other code, including
        // RESULT_CANCELED, does nothing here, and onResume refetches anyway.
        if (requestCode == Constants.ENTRANCE_MY_REQUEST) {
            switch (resultCode) {
                case Constants.USER_SETTING_RESULT://完善用户信息
                case Constants.ENTRANCE_MY_RESULT://用户设置
                case Constants.ACCOUNT_SETTINGS://充值
                    this.myAccount = (AccountInfo) data.getSerializableExtra("accountInfo");
                    this.initAccountUi(myAccount);
                    break;
                case 585://性别是男性
                case Constants.REFRESH_ACCOUNT://资料详情
                    this.initAccountInfoData(UserUtils.loginUserId());
                    break;
            }
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // The camera writes to takePhotoPath and the code reads that file rather than data,
            // which is why this case comes before the data null check.
            if (requestCode == 1) {// 拍照
                File picture = new File(takePhotoPath);
                CommonUtil.startPhotoZoom(this, Uri.fromFile(picture));
            }
            if (data != null) {
                // The gallery returns the chosen image as the data URI, which is passed to the
                // same zoom step as the camera photo.
                if (requestCode == 2) {// 读取相册缩放图片
                    CommonUtil.startPhotoZoom(this, data.getData());
                }
                // Reads the bitmap from the "data" extra; with no extras, nothing is saved or
                // uploaded.
                if (requestCode == 3) {// 处理结果
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.getParcelable("data");
                        try {
                            // The file name is the current time in milliseconds, so each saved
                            // avatar gets its own file in the writable folder.
                            String avatarPath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
                            File avatar = new File(avatarPath);
                            if (!avatar.exists()) {
                                avatar.createNewFile();
                            }
                            FileOutputStream fOut = new FileOutputStream(avatar);
                            // PNG is lossless, so the quality value 80 has no effect on the
                            // output.
                            photo.compress(Bitmap.CompressFormat.PNG, 80, fOut);
                            fOut.flush();
                            fOut.close();
                            // The upload starts only after the stream is flushed and closed, so
                            // the file is complete. Any exception while writing prints its trace
                            // and skips the upload.
                            uploadAvatar(avatarPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /***
     * 上传头像
     *
     * @param avatarPath 头像文件路径
     */
    private void uploadAvatar(final String avatarPath) {
        // Shows a progress dialog before the upload and closes it afterward. On success it reloads
        // the avatar and redraws the profile from the account the server returns. The server
        // message is shown as a toast on both success and failure.
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected Result doInBackground(Object... params) {
                return NetAccess.updateAccountInfo("headimg", avatarPath);
            }

            @Override
            protected void onPostExecute(Result result) {
                hideProgressDialog();
                if (result.isDataSuccess()) {
                    myAvatar.setDrawingCacheEnabled(true);
                    // 清除缓存
                    imageLoader.clearCache(CommonTool.userAvatar(UserUtils.loginUserId()));
                    imageLoader.displayImage(CommonTool.userAvatar(UserUtils.loginUserId()), myAvatar, DisplayImageOptions.createCircleSimple(0, false));
                    // The account in the upload response replaces myAccount, so the other fields
                    // are redrawn as well as the avatar.
                    myAccount = (AccountInfo) result.getData();
                    initAccountUi(myAccount);
                }
                showToast(result.getMsg());
            }

        });
    }

    /**
     * Handles the title bar: the right button opens MoreSettings, and the left button, once an
     * account is loaded, clears the new-products flag and routes by gender and verification state.
     */
    private View.OnClickListener barListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int buttonIndex = v.getId();
            switch (buttonIndex) {
                case R.id.right_layout:
                    startActivity(new Intent(EntranceMy.this, MoreSettings.class));
                    break;
                case R.id.left_layout:
                    if (myAccount != null) {
                        // Only the stored flag is cleared; the visible mark is updated at the next
                        // onResume or chat broadcast.
                        Application.setSpBoolean("_products_new_message", false);
                        switch (myAccount.isUserGander()) {
                            case WOMAN:
                                // Unverified women get a prompt, verified women open the seller
                                // screen, and women under review get a waiting toast; men go
                                // straight to the buyers screen.
                                switch (UserUtils.verifyStatus()) {
                                    case not:
                                        DialogUtil.tipsDialog(EntranceMy.this.getThis(), R.string.tips, R.string.legalize_user_vip, R.string.legalize, R.string.cancel, new me.mivador.core.Callback<Boolean>() {
                                            @Override
                                            public void call(Boolean... values) {
                                                Boolean value = values[0];
                                                // A false value from the dialog opens
                                                // UserLegalizeAct; true does nothing.
                                                if (!value) {
                                                    // 去认证界面
                                                    startActivity(new Intent(EntranceMy.this.getThis(), UserLegalizeAct.class));
                                                }
                                            }
                                        });
                                        break;
                                    case certified:
                                        startActivity(new Intent(EntranceMy.this, GoodsSellerActivity.class));
                                        break;
                                    case auditing://审核中
                                        showToast("亲!您的认证申请正在审核中,请耐心等待!!!");
                                        break;
                                }
                                break;
                            case MALE:
                                startActivity(new Intent(EntranceMy.this, GoodsBuyersActivity.class));
                                break;
                            case SECRET:
                                showToast("null gander");
                                break;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set when the camera is launched, saved in onSaveInstanceState and restored in onCreate, and
     * read when request 1 returns.
     */
    private String takePhotoPath;

    /**
     * Dispatches taps by view id. The cases that use getViewTag need a loaded account; posts,
     * fans, gifts and praise need only the logged-in user id.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.entrance_my_user_info://我的资料
                    EntranceMy.this.intentActivity(getViewTag(v), RankRule.class);
                    break;
                case R.id.entrance_my_user_details://资料详情
                    EntranceMy.this.intentActivityForResult(getViewTag(v), AccountDetails.class);
                    break;
                case R.id.entrance_my_wallet://我的钱包
                    EntranceMy.this.intentActivityForResult(getViewTag(v), FundsManagement.class);
                    break;
                case R.id.entrance_my_posts://帖子
                    EntranceMy.this.startActivity(new Intent(EntranceMy.this, ThemeRelatedActivity.class));
                    break;
                case R.id.entrance_my_setting://设置
                    EntranceMy.this.intentActivityForResult(getViewTag(v), AccountSettings.class);
                    break;
                case R.id.entrance_my_instructions://帮助
                    EntranceMy.this.toWebActivity(ToWebCat.user_training);
                    break;
                case R.id.entrance_my_bg://背景
                    EntranceMy.this.intentActivityForResult(getViewTag(v), SettingsUserBgSelect.class);
                    break;
                case R.id.entrance_my_avatar://头像
                    // The options come from Config.initRightData and are matched by their string
                    // resource ids; any other option does nothing.
                    DialogUtil.dialogMoreButtons(EntranceMy.this, Config.initRightData(), new me.mivador.core.Callback<DialogButtonItem>() {
                        @Override
                        public void call(DialogButtonItem... values) {
                            DialogButtonItem value = values[0];
                            switch (value.getRid()) {
                                case R.string.take_photo: {
                                    // 拍照, 结果写入 takePhotoPath
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    // The path is chosen and stored before launching, so
                                    // onActivityResult and the instance-state save can find the
                                    // photo the camera writes there.
                                    takePhotoPath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
                                    intent.putExtra("output", Uri.fromFile(new File(takePhotoPath)));
                                    EntranceMy.this.startActivityForResult(intent, 1);
                                    break;
                                }
                                case R.string.take_album: {
                                    // 从相册选取
                                    Intent intent = new Intent("android.intent.action.PICK", null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    EntranceMy.this.startActivityForResult(intent, 2);
                                    break;
                                }
                            }
                        }
                    });
                    break;
                case R.id.entrance_my_charm_view://(魅力or财富)
                    // Requires a loaded account and a non-empty login id. It opens charm details
                    // for women and wealth details for men, the same split the counter uses.
                    if ((myAccount != null) && (!StringUtils.isEmpty(UserUtils.loginUserId()))) {
                        switch (myAccount.isUserGander()) {
                            case WOMAN:
                                toItemActivity(UserUtils.loginUserId(), MyCharmDetails.class);
                                break;
                            case MALE:
                                toItemActivity(UserUtils.loginUserId(), MyRegalDetails.class);
                                break;
                            case SECRET:
                                showToast("null gander");
                                break;
                        }
                    }
                    break;
                case R.id.entrance_my_fans_view:
                    Intent fansIntent = new Intent(EntranceMy.this, ConcernedFansActivity.class);
                    fansIntent.putExtra("prof_id", UserUtils.loginUserId());
                    fansIntent.putExtra("usercat", true);
                    startActivity(fansIntent);
                    break;
                case R.id.entrance_my_gifts_view:
                    Intent gifts_intent = new Intent(EntranceMy.this, UserGiftDetails.class);
                    gifts_intent.putExtra("user_id", UserUtils.loginUserId());
                    gifts_intent.putExtra("is_me", true);
                    EntranceMy.this.startActivity(gifts_intent);
                    break;
                case R.id.entrance_my_praise_view:
                    Intent intent1 = new Intent(EntranceMy.this, UserPraiseDetailsActivity.class);
                    intent1.putExtra("user_id", UserUtils.loginUserId());
                    EntranceMy.this.startActivity(intent1);
                    break;
                case R.id.entrance_my_visitor_view:
                    // Access is gated by UserUtils.initGradeLimit. A null callback means no answer
                    // yet and shows a wait toast; values[0] true opens the list, and false shows
                    // the limit dialog with values[1] as UserLevelLermissions.
                    UserUtils.initGradeLimit(GradeLimit.level_visitors, new me.mivador.core.Callback() {
                        @Override
                        public void call(Object[] values) {
                            if (values != null) {
                                boolean result = (Boolean) values[0];
                                if (result) {//等级&&财富限制
                                    Intent intent = new Intent(EntranceMy.this,
                                            VisitorsListActivity.class);
                                    intent.putExtra("author_id", UserUtils.loginUserId());// 访客接口
                                    intent.putExtra("author_name", "我的访客");
                                    EntranceMy.this.startActivity(intent);
                                } else {
                                    DialogUtil.gradeLimitTips(EntranceMy.this.getThis(), GradeLimitType.rating_limit, (UserLevelLermissions) values[1]);
                                }
                            } else {
                                showToast("请稍后...");
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Returns the account set by initAccountUi, or null if the view has no tag yet.
     */
    private AccountInfo getViewTag(View v) {
        return (AccountInfo) v.getTag();
    }

    /***
     * @param s 数值
     * @return 大于0时返回其字符串, 否则返回 null
     */
    private String toString(int s) {
        return s > 0 ? String.valueOf(s) : null;
    }

    private void initItemContent(TextView view, int msg) {
        initItemContent(view, String.valueOf(msg));
    }

    /**
     * Leaves the current text untouched for null or empty input, so missing fields do not blank
     * earlier values.
     */
    private void initItemContent(TextView view, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            view.setText(msg);
        }
    }

    /***
     * 接收最新消息
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        /**
         * New chat messages are looked up by the "msgid" extra and passed to checkImMessage, then
         * the left mark is redrawn from the stored flag. Gold updates trigger a fresh fetch so the
         * coin count is current.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(EMChatManager.getInstance().getNewMessageBroadcastAction())) {
                String msgId = intent.getStringExtra("msgid");
                EMMessage message = EMChatManager.getInstance().getMessage(msgId);
                UserUtils.getInstance(Application.getContext()).checkImMessage(message);
                boolean data = Application.getSpBoolean("_products_new_message", false);
                boolean showWorth = ActivityGlobal.getSpBoolean("user_show_worth", false);
                if (showWorth) {//根据配置参数显示私人定制
                    topBar.setLeftMark(data ? View.VISIBLE : View.GONE);
                }
            } else if (action.equals("com.obtelor.yaoji.GOLD_UPDATE")) {
                initAccountInfoData(UserUtils.loginUserId());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output path so the request 1 result can still find the file if the
        // activity is destroyed while the camera is open.
        outState.putString("take_photo_path", takePhotoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregisterReceiver is ignored, so destruction continues.
        try {
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }
    }

}
