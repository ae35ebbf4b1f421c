/*
 * Lowest base activity. In onCreate it caches the input method manager and the display metrics. It
 * provides screen size and density readings, dip-to-pixel conversion, logging, progress dialog and
 * toast helpers, and soft keyboard control. It also writes account details to shared preferences
 * through ActivityGlobal. dipToPx reads the metrics cached in onCreate, so it must not be called
 * before onCreate.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;

import me.mivador.core.android.ActivityGlobal;

public abstract class Basic extends Activity {

    private DisplayMetrics dm;
    protected ProgressDialog progressDialog;
    protected InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * These size and density readers fetch fresh metrics from the default display rather than the
     * cached dm, so they reflect the current rotation.
     */
    public int initScreenW() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels; // 屏幕宽度（像素）
    }

    public int dipToPx(int dip) {
        // Adding 0.5 before truncating rounds to nearest: at density 1.5, 3 dip gives 4.5 + 0.5 =
        // 5 px; at density 2, 10 dip gives 20.5, which truncates to 20.
        return (int) (dip * dm.density + 0.5f);
    }

    public float initMetrics() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density; // 屏幕密度
    }

    public int initScreenH() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels; // 屏幕高度（像素）
    }

    public String photoName() {
        return getString(R.string.app_albunm_name);
    }

    public void debug(String message) {
        Log.d("debug", message);
    }

    public void error(String message) {
        Log.e("debug", message);
    }

    public void debug(int resId) {
        debug(getString(resId));
    }

    public void showProgressDialog(int textResId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        try {
            // ProgressDialog.show already displays the dialog; the reference is kept so
            // hideProgressDialog can dismiss it, and any exception is logged and swallowed.
            progressDialog = ProgressDialog.show(this, null,
                    getString(textResId), true, cancelable, cancelListener);
            progressDialog.show();
        } catch (Exception e) {
            error("progress dialog error");
            error(e.toString());
        }
    }

    public void hideProgressDialog() {
        try {
            // Does nothing when no dialog is showing; the reference is cleared only after a
            // dismiss that did not throw.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast() {
        showToast("null == data");
    }

    public void showToast(int message) {
        showToast(getString(message));
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }
    
    public void showToastShort(int message) {
        showToast(getString(message));
    }
    public void showToastShort(String message) {
        Toast toast = Toast.makeText(this, message, 500);
        toast.show();
        int duration = toast.getDuration();
        System.out.println("showToast--------- "+duration);
    }

    @Override
    public Resources getResources() {
        // Resetting to a default Configuration on every lookup makes resources ignore user
        // settings such as font scale, so text stays at scale 1.0 even when the system font is
        // enlarged.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
    

    protected void isShhowSoftKeyboard() {
        inputMethodManager.isActive();
    }

    protected void hideSoftKeyboard() {
        // Skipped when the window is set to keep the keyboard hidden, and when no view has focus,
        // because hiding needs the focused view's window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

            }
        }
    }

    protected void showSoftKeyboard(View view) {
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void updateAccountSetting(AccountInfo info) {
        // Copies the account fields into preferences under fixed keys; all ten keys are written on
        // every call, replacing earlier values.
        ActivityGlobal.setSpString("user_id", info.getUid());
        ActivityGlobal.setSpString("user_name", info.getUsername());
        ActivityGlobal.setSpString("user_phone", info.getMobile());
        ActivityGlobal.setSpString("user_avatar", info.getAvatar());
        ActivityGlobal.setSpInteger("user_sex", info.getSex());
        ActivityGlobal.setSpInteger("USER_VERIFY", info.getVerify());
        ActivityGlobal.setSpString("user_level_name", info.getLevel_name());
        ActivityGlobal.setSpString("user_def_bg", info.getBackground());
        ActivityGlobal.setSpString("user_coins", info.getCoins());
        ActivityGlobal.setSpString("user_coins_consume", info.getCoins_consume());
    }

}
