/*
 * Base class for fragments. onCreate caches the input method service and registers a receiver with
 * the activity's LocalBroadcastManager for two app actions. onActivityCreated calls initView and
 * then setUpView, and onDestroy unregisters the receiver. Subclasses interpret broadcasts in
 * fragmentBroadcastReceiver and supply the refresh, paging and cleanup hooks. Shared helpers show
 * toasts and a progress dialog, and open a topic's detail page only for logged-in users.
 */
package com.obtelor.yaoji.fragment_basic;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.Login;
import com.obtelor.yaoji.activity.PostDetailActivity;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.Callback;

/**
 * Fragment基类
 */
public abstract class FragmentBase extends Fragment {

    protected ProgressDialog progressDialog;

    protected InputMethodManager inputMethodManager;

    protected FragmentBase() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because onCreate runs after the fragment is attached.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        //注册广播
        initReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are initialised before data is set up, and both happen only after the host
        // activity's onCreate has finished.
        initView();
        setUpView();
    }

    /**
     * 初始化广播
     */
    private void initReceiver() {
        receiver = new FragmentBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.obtelor.yaoji.FRAGMENT_BROADCAST_RECEIVER");
        intentFilter.addAction("com.obtelor.yaoji.FRAGMENT_RECEIVER_THEME_CONCERNS");
        intentFilter.setPriority(568);
        // Local broadcasts stay inside this process, so only senders that use
        // LocalBroadcastManager reach this receiver.
        instanceBroadcast().registerReceiver(receiver, intentFilter);
    }

    /**
     * 真正的广播方法
     */
    public class FragmentBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both registered actions arrive here, so subclasses must check intent.getAction() to
            // tell them apart.
            fragmentBroadcastReceiver(context, intent);
        }
    }

    /**
     * 基类broadcastReceiver
     */
    protected LocalBroadcastManager instanceBroadcast() {
        // The manager is looked up on each call from getActivity, so the fragment must be
        // attached.
        return LocalBroadcastManager.getInstance(getActivity());
    }

    /**
     * 基类广播注册
     */
    FragmentBroadcastReceiver receiver;

    /**
     * Init view
     */
    protected abstract void initView();

    /**
     * Set up view data
     */
    protected abstract void setUpView();

    /**
     * 广播接收事件
     */
    protected abstract void fragmentBroadcastReceiver(Context context, Intent intent);

    /**
     * These are public hooks for callers; the base class never invokes them.
     */
    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract void refreshData(Object obj);

    public abstract void clean(Object objDelegate);

    /**
     * Show progressDialog
     */
    public void showProgressDialog(int resId, boolean cancel, DialogInterface.OnCancelListener l) {
        try {
            // If ProgressDialog.show throws, for instance when the activity is gone, the error is
            // logged and progressDialog is not replaced.
            progressDialog = ProgressDialog.show(getActivity(), null,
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
            // A dialog that is not showing keeps its reference, and any exception from dismiss is
            // printed rather than thrown.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void debug(String msg) {
        Log.d("debug", msg);
    }

    public void error(String msg) {
        Log.e("debug", msg);
    }

    public void showToast(int msg) {
        showToast(getString(msg));
    }

    public void showToast(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastShort(int msg) {
        // Behaves exactly like showToast(int), because that toast already uses LENGTH_SHORT.
        showToast(getString(msg));
    }

    public void toTopicDetail(ThemeDetailInfo itemDate) {
        // Without a login, a prompt is shown and a true answer opens Login. With a login,
        // PostDetailActivity opens with itemDate under the key "item", which compiles only because
        // ThemeDetailInfo is Serializable or Parcelable.
        if (!UserUtils.loginStatus()) {

            DialogUtil.tipsDialog(getActivity(),
                    R.string.login_tips,
                    R.string.yj_cancel,
                    R.string.yj_sure, new Callback<Boolean>() {
                        @Override
                        public void call(Boolean... values) {
                            Boolean value = values[0];
                            if (value) {
                                startActivity(new Intent(getActivity(),Login.class));
                            }
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
            intent.putExtra("item", itemDate);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // receiver is null if initReceiver never ran. The catch also hides any unregister
            // failure, so super.onDestroy is always reached.
            if (receiver != null) {
                instanceBroadcast().unregisterReceiver(receiver);
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
