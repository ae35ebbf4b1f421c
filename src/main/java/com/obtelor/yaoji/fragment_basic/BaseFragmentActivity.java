/*
 * Base activity for fragment screens that sets up shared helpers and reacts to account and service
 * error broadcasts. On create it fetches the input method service, initializes the shared image
 * loader, passes itself to ActivityFactory.activityCreate and registers TokenError; the loader is
 * resumed, paused and stopped with the lifecycle, and the receiver is unregistered in onDestroy.
 * Each error broadcast goes through TokenError to receiverDialog, which clears the login state and
 * logs out of chat before offering Login, or to outDialog for maintenance. It also offers screen
 * metrics, toasts, a progress dialog and a push listener that toasts on the main thread.
 */
package com.obtelor.yaoji.fragment_basic;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.ActivityFactory;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.activity.listener.HarassListener;
import com.obtelor.yaoji.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;

/**
 * Fragment activity
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected ProgressDialog progressDialog;

    protected InputMethodManager inputMethodManager;

    private TokenError tokenError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Initialized on every create; getImageLoader also checks isInited before handing the
        // loader out.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        ActivityFactory.activityCreate(this);
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        tokenError = new TokenError();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.ACCOUNT_TOKEN_ERROR");
        intentFilter.addAction("com.obtelor.yaoji.CONNECTION_CONFLICT");
        intentFilter.addAction("com.obtelor.yaoji.USER_REMOVED");
        intentFilter.addAction("com.obtelor.yaoji.SERVICE_MAINTAIN_ERROR");
        // Ordered broadcasts reach higher-priority receivers first.
        intentFilter.setPriority(17);
        // Only senders holding Actions.BROADCAST_PERMISSION are delivered, and the null handler
        // makes onReceive run on the main thread.
        registerReceiver(tokenError, intentFilter, Actions.BROADCAST_PERMISSION, null);
    }

    /**
     * 接收后台广播 提示 对话框
     */
    private void receiverDialog(int msg, final int error) {
        System.out.println("TokenError-----------------intent_token_error---------------" + error);
        // Login status, global data and the chat session are all cleared before the dialog
        // appears, so the user is signed out whichever button they press.
        Application.setSpBoolean("upload_success_forum_post", true);

        //清空所有用户数据
        ActivityGlobal.setSpBoolean("login_status", false);

        ActivityGlobal.clear();

        //退出环信
        EMChatManager.getInstance().logout();
        DialogUtil.tipsDialog(this, R.string.app_name, msg,
                R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                // The true branch starts Login from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because that context is not an activity; the caller's
                // code, such as 444 for a token error, travels as the account_error extra.
                if (values[0]) {
                    Intent intent = new Intent(Application.getContext(), Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("account_error", error);
                    Application.getContext().startActivity(intent);
                } else {
                    // The other branch passes to ActivityFactory.killAll instead of going to
                    // Login.
                    ActivityFactory.killAll();
                }
            }
        });
    }

    /**
     * 服务维护提示并退出
     */
    private void outDialog(int msg, int statusCode) {
        // A single-button dialog; on true it calls ActivityFactory.killAll and tells the analytics
        // agent the process is being killed.
        DialogUtil.tipsDialog(this, R.string.app_name, msg, R.string.yj_know, new Callback<Boolean>() {
            @Override
            public void call(Boolean... values) {
                if (values[0]) {
                    ActivityFactory.killAll();
                    MobclickAgent.onKillProcess(getApplicationContext());
                }

            }
        });

    }

    public void back(View v) {
        finish();
    }

    /**
     * getter
     */
    public ImageLoader getImageLoader() {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        }
        return imageLoader;
    }

    /**
     * 初始化屏幕高度
     */
    public int initScreenH() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * 初始化屏幕宽度
     */
    public int initScreenW() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕像素密度
     */
    public float initMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    /**
     * 屏幕适配，获取dip 对应 px
     */
    public int dipToPx(int dip) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive input: density 1.5
        // and dip 3 give 4.5 + 0.5 = 5, while dip 10 gives 15.5, truncated to 15.
        return (int) (density * dip + 0.5f);
    }

    /**
     * 软键盘隐藏
     */
    protected void hideSoftKeyboard() {
        // Skipped when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN; the
        // focused view is needed because its window token identifies the keyboard to hide.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onPause() {
        imageLoader.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        imageLoader.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws when the receiver is not registered, for example if
            // onCreate failed before initReceiver, so the exception is swallowed to let
            // super.onDestroy still run.
            unregisterReceiver(tokenError);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Built with no looper argument, the handler binds to the thread that creates the activity, so
     * toasts land there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            showToast((String) msg.obj);
        }
    };

    HarassListener listener = new HarassListener() {

        @Override
        public void Receipt(String push) {
            // Receipt may be called off the main thread, so the push text is passed through the
            // handler rather than toasted directly.
            android.os.Message m = new android.os.Message();
            m.obj = push;
            handler.sendMessage(m);
        }
    };

    /**
     * IM 接收监听
     */
    public HarassListener showImPush() {
        return listener;
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, including a font scale of 1, so the
        // system font size setting does not change this app's text size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void debug(String msg) {
        Log.d("debug", msg);
    }

    public void error(String msg) {
        Log.e("debug", msg);
    }

    /**
     * Show progressDialog
     */
    public void showProgressDialog(int resId, boolean cancel, DialogInterface.OnCancelListener l) {
        try {
            // ProgressDialog.show creates an indeterminate dialog; cancel decides whether Back
            // cancels it and calls l, and any failure is only logged.
            progressDialog = ProgressDialog.show(this, null,
                    getString(resId), true, cancel, l);
            progressDialog.show();
        } catch (Exception e) {
            error("progress dialog error");
            error(e.toString());
        }
    }

    /**
     * Hide progressDialog
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the field makes a second hide call do nothing.
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each registered action to a message and code: 444 for a token error, 404 for a
     * connection conflict and 414 for a removed user go to receiverDialog, and 418 for maintenance
     * goes to outDialog.
     */
    private class TokenError extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions that match none of the four strings are ignored.
            String action = intent.getAction();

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
