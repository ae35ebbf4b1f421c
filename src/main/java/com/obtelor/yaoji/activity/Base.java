/*
 * Provides a shared base for the app's screens. On creation it sets up sharing, forces portrait
 * mode, initialises the image loader and registers the session receiver. It also builds header bar
 * widgets and gates topic detail screens behind a login check. Between onResume and onPause a
 * home-key watcher records whether the user left with the Home button, and onRestart uses that
 * flag to show the privacy unlock screen. The TokenError receiver turns account and service
 * broadcasts into dialogs. Those dialogs either end the session and lead to login, or close every
 * tracked activity.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.listener.HarassListener;
import com.obtelor.yaoji.domain.Enum.ToWebCat;
import com.obtelor.yaoji.domain.HomeForumItemInfo;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.domain.WebUrlItem;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public abstract class Base extends Basic {
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean updateApp;
    private TokenError tokenError;
    private HomeListener mHomeWatcher;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        MobclickAgent.setCatchUncaughtExceptions(true);
        // Registers this activity with ActivityFactory so that the killAll calls in the dialogs
        // below can close it too.
        ActivityFactory.activityCreate(Base.this);
        // The receiver registered here stays registered until onDestroy unregisters it.
        initReceiver();
    }

    /**
     * This Handler has no Looper argument, so it binds to the thread that builds the activity,
     * normally the main thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        };
    };
    /**
     * Wraps each received push string in a Message and posts it to the handler, so it is handled
     * on the handler's thread instead of the caller's.
     */
    HarassListener listener = new HarassListener() {
        
        @Override
        public void Receipt(String push) {
            Message message = new Message();
            message.obj = push;
            handler.sendMessage(message);
        }
    };
    
    public HarassListener showImPush() {
        return listener;
    }
    
    public Base getThis() {
        return this;
    }
    protected void toWebActivity(ToWebCat cat) {
        Intent intent = new Intent(getThis(), WebActivity.class);
        // cat.getTitle() is treated as a string resource id and resolved here, while the URL is
        // passed through as given.
        intent.putExtra("webItem", new WebUrlItem(getString(cat.getTitle()), cat.getWebUrl()));
        startActivity(intent);
    }
    
    public LocalBroadcastManager instanceBroadcast() {
        return LocalBroadcastManager.getInstance(this);
    }
    
    public ImageLoader getImageLoader() {
        // Initialises the loader only if it is not yet ready, so callers get a usable loader even
        // before onCreate has set it up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        return imageLoader;
    }
    
    protected void setTopBack(View.OnClickListener backListener) {
        ImageView back = (ImageView) findViewById(R.id.top_back_view);
        back.setOnClickListener(backListener);
        back.setVisibility(View.VISIBLE);
    }
    
    protected void setTopTitle(int rid) {
        setTopTitle(this.getString(rid));
    }
    
    protected void setTopTitle(String rid) {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText(rid);
        title.setVisibility(View.VISIBLE);
    }
    
    protected void setTopRight(int rid, View.OnClickListener rightListener) {
        setTopRight(getString(rid), rightListener);
    }
    
    /**
     * Unlike the other overloads, this one sets no click listener, so any earlier listener on
     * top_right_view stays in place.
     */
    protected void setTopRight(int rid) {
        ((TextView) findViewById(R.id.top_right)).setText(rid);
        findViewById(R.id.top_right_view).setVisibility(View.VISIBLE);
    }
    
    protected void setTopRight(String rid, View.OnClickListener rightListener) {
        findViewById(R.id.top_right_view).setOnClickListener(rightListener);
        ((TextView) findViewById(R.id.top_right)).setText(rid);
        findViewById(R.id.top_right_view).setVisibility(View.VISIBLE);
    }
    
    protected void setTopRightVisibility(int visibility) {
        findViewById(R.id.top_right_view).setVisibility(visibility);
    }
    
    protected void rightToGone() {
        setTopRightVisibility(View.GONE);
    }
    
    protected void setTopRightIcon(int rid, View.OnClickListener rightListener) {
        ImageView rightIcon = (ImageView) findViewById(R.id.top_right_icon);
        rightIcon.setImageDrawable(this.getResources().getDrawable(rid));
        // A null listener leaves any earlier listener on the icon in place instead of clearing it.
        if (null != rightListener) {
            rightIcon.setOnClickListener(rightListener);
        }
        rightIcon.setVisibility(View.VISIBLE);
    }
    
    public void toTopicDetail(HomeForumItemInfo info) {
        // Guests get a dialog instead of the detail screen. Confirming opens Login, but info is
        // not passed to Login, so nothing reopens this topic after login.
        if (!UserUtils.loginStatus()) {
            DialogUtil.tipsDialog(Base.this.getThis(), R.string.tips, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
                @Override
                public void call(Boolean... values) {
                    // values[0] is true when the confirm button (yj_sure) is chosen; cancelling
                    // does nothing.
                    Boolean value = values[0];
                    if (value) {
                        startActivity(new Intent(Base.this.getThis(), Login.class));
                    }
                }
            });
        } else {
            Intent intent = new Intent(getThis(), PostDetailActivity.class);
            intent.putExtra("item", info);
            startActivity(intent);
        }
    }
    
    /**
     * Same login gate as the HomeForumItemInfo overload; only the type of the "item" extra
     * differs.
     */
    public void toTopicDetail(ThemeDetailInfo info) {
        if (!UserUtils.loginStatus()) {
            DialogUtil.tipsDialog(Base.this.getThis(), R.string.tips, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
                @Override
                public void call(Boolean... values) {
                    Boolean value = values[0];
                    if (value) {
                        startActivity(new Intent(Base.this.getThis(), Login.class));
                    }
                }
            });
            
        } else {
            Intent intent = new Intent(getThis(), PostDetailActivity.class);
            intent.putExtra("item", info);
            startActivity(intent);
        }
    }
    
    <P, T extends AsyncTask<P, ?, ?>> void startMyTask(T task, P... params) {
        // The cast only drops the concrete task type; the work is passed on to
        // InternetUtil.startMyTask.
        InternetUtil.startMyTask((AsyncTask<P, ?, ?>) task, params);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // A new watcher is created on every resume and dropped in onPause, so at most one watcher
        // is active per visible activity.
        mHomeWatcher = new HomeListener(this);
        // Clearing home_click here means onRestart only sees true if Home was pressed after this
        // most recent resume.
        Application.setSpBoolean("home_click", false);
        mHomeWatcher.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // Pressing Home sets both flags; home_click is what onRestart checks before
                // showing the lock screen.
                Application.setSpBoolean("upload_success_forum_post", true);
                Application.setSpBoolean("home_click", true);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        MobclickAgent.onResume(this);
        EMChatManager.getInstance().activityResumed();
        imageLoader.resume();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // The unlock screen opens only if all four checks pass: the user left via Home, is logged
        // in, the privacy switch is on, and a password is stored. An empty stored password skips
        // the lock.
        if (Application.getSpBoolean("home_click", false) && UserUtils.loginStatus()
                && defSwitch() && !StringUtils.isEmpty(privacyPass())) {
            Intent intent = new Intent(getThis(), MyPrivacyUnlock.class);
            // The "resume" extra is set to true here.
            intent.putExtra("resume", true);
            startActivity(intent);
        }
    }
    
    public static String privacyPass() {
        return ActivityGlobal.getSpString("privacy_password", "");
    }
    
    private boolean defSwitch() {
        return ActivityGlobal.getSpBoolean("privacy_pass_switch", false);
    }
    
    @Override
    protected void onPause() {
        imageLoader.pause();
        // Depends on onResume having run first; the Android lifecycle ensures this, since onPause
        // always follows onResume.
        mHomeWatcher.stopWatch();
        mHomeWatcher = null;
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onStop() {
        imageLoader.stop();
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        try {
            // Any exception from unregisterReceiver, such as when the receiver is not registered,
            // is caught and ignored, so destruction always reaches super.onDestroy.
            unregisterReceiver(tokenError);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
    
    public boolean isUpdateApp() {
        return updateApp;
    }
    
    private void initReceiver() {
        tokenError = new TokenError();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR");
        intentFilter.addAction("com.obtelor.yaoji.CONNECTION_CONFLICT");
        intentFilter.addAction("com.obtelor.yaoji.USER_REMOVED");
        intentFilter.addAction("com.obtelor.yaoji.SERVICE_MAINTAIN_ERROR");
        // The priority of 13 only matters for ordered broadcasts, where it sets this receiver's
        // place among the others.
        intentFilter.setPriority(13);
        // Only senders holding Actions.BROADCAST_PERMISSION can deliver these actions to this
        // receiver.
        registerReceiver(tokenError, intentFilter, Actions.BROADCAST_PERMISSION, null);
    }
    
    public void setUpdateApp(boolean update) {
        updateApp = update;
    }
    private void outDialog(int content, final int i) {
       // The session is left as it is; choosing the exit button (callback true) closes every
       // activity and reports process exit to analytics.
       DialogUtil.tipsDialog(this, R.string.app_name, content, R.string.yj_know, R.string.exit_app_yaoji, new Callback<Boolean>() {
        
        @Override
        public void call(Boolean... values) {
            if (values[0]) {
                ActivityFactory.killAll();
                MobclickAgent.onKillProcess(getThis());
            }
        }
    });
    }
    /**
     * 
     * @param rid （string id）
     * @param error （error code ）
     */
    private void receiverDialog(int rid, final int error) {
        System.out.println("TokenError-----------------intent_token_error---------------" + error);
        // The login flag, global store and chat session are cleared before the dialog appears, so
        // the user is logged out whichever button they pick.
        Application.setSpBoolean("upload_success_forum_post", true);
        ActivityGlobal.setSpBoolean("login_status", false);
        ActivityGlobal.clear();
        EMChatManager.getInstance().logout();
        DialogUtil.tipsDialog(Base.this, R.string.app_name, rid, R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {

            @Override
            public void call(Boolean... values) {
                if (values[0]) {
                    // The application context is used, and since it is not an activity, starting
                    // an activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(Application.getContext(), Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Sends the numeric error code on to Login as "account_error".
                    intent.putExtra("account_error", error);
                    Application.getContext().startActivity(intent);
                } else {
                    // Declining the dialog closes all tracked activities instead of going to
                    // login.
                    ActivityFactory.killAll();
                }
            }
        });
    }
    
    private class TokenError extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Each action maps to a message and code: token error is 444, connection conflict is
            // 404 and user removed is 414. All three end the session. Service maintenance (418)
            // only offers an exit and keeps the session. Other actions are ignored.
            if ("com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR".equals(action)) {
                receiverDialog(R.string.token_error, 444);
            } else if ("com.obtelor.yaoji.CONNECTION_CONFLICT".equals(action)) {
                System.out.println("TokenError------------------base");
                receiverDialog(R.string.connect_conflict, 404);
            } else if ("com.obtelor.yaoji.USER_REMOVED".equals(action)) {
                receiverDialog(R.string.user_deactive, 414);
            } else if ("com.obtelor.yaoji.SERVICE_MAINTAIN_ERROR".equals(action)) {
                outDialog(R.string.service_maintain, 418);
            }
        }
    }
    
}
