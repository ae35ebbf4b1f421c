/*
 * Shows a four-digit keypad lock for the private area and checks the typed digits against the
 * privacy_password value read through ActivityGlobal.getSpString. Digit taps append to the shared
 * unlockPass buffer and delete removes its last digit; both then call passShow, which redraws the
 * dots in showPass from the buffer length. onResume empties the buffer, so it must run before any
 * tap. Once four digits are typed, a match ends the screen according to the intent flags read in
 * onCreate. The back key either finishes the screen or calls ActivityFactory.killAll.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

public class MyPrivacyUnlock extends Base {

    // ==================================================
    // Fields
    // ==================================================

    private ImageView avatar;

    private ImageView unlockPass_1;

    private ImageView unlockPass_2;

    private ImageView unlockPass_3;

    private ImageView unlockPass_4;

    private LinearLayout showPass;

    private LinearLayout buttonView;

    private TextView button_1;

    private TextView button_2;

    private TextView button_3;

    private TextView button_4;

    private TextView button_5;

    private TextView button_6;

    private TextView button_7;

    private TextView button_8;

    private TextView button_9;

    private TextView button_0;

    private FrameLayout delete;

    /**
     * Digits typed so far, at most four; recreated empty in onResume, and replaced or trimmed by
     * the delete listener.
     */
    private StringBuilder unlockPass;

    /**
     * Set from the intent extras in onCreate; with isResetLock and isResume it picks what a
     * correct code does, and with isResetLock alone it picks what the back key does.
     */
    private boolean isUnlock;

    private boolean isResetLock;

    private boolean isResume;

    // ==================================================
    // Lifecycle Callback
    // ==================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_privacy_unlock);

        // The "unlock" and "resume" flags make a match return result MY_PRIVACY_UNLOCK_SUCCESS. "resetLock" makes it
        // return MY_PRIVACY_RESET_LOCK_SUCCESS. With no flag set, a match opens MainActivity instead.
        isUnlock = getIntent().getBooleanExtra("unlock", false);

        isResetLock = getIntent().getBooleanExtra("resetLock", false);

        isResume = getIntent().getBooleanExtra("resume", false);

        setTopTitle(R.string.privacy);

        // The top-right forgot-password action leaves this screen for Login; no reset is offered
        // here.
        setTopRight(R.string.forgot_password, loginListener);

        avatar = (ImageView) findViewById(R.id.account_avatar);

        unlockPass_1 = (ImageView) findViewById(R.id.privacy_unlock_1);

        unlockPass_2 = (ImageView) findViewById(R.id.privacy_unlock_2);

        unlockPass_3 = (ImageView) findViewById(R.id.privacy_unlock_3);

        unlockPass_4 = (ImageView) findViewById(R.id.privacy_unlock_4);

        showPass = (LinearLayout) findViewById(R.id.privacy_unlock_pass_show);

        buttonView = (LinearLayout) findViewById(R.id.privacy_unlock_button_view);

        button_1 = (TextView) findViewById(R.id.privacy_unlock_button_1);

        button_2 = (TextView) findViewById(R.id.privacy_unlock_button_2);

        button_3 = (TextView) findViewById(R.id.privacy_unlock_button_3);

        button_4 = (TextView) findViewById(R.id.privacy_unlock_button_4);

        button_5 = (TextView) findViewById(R.id.privacy_unlock_button_5);

        button_6 = (TextView) findViewById(R.id.privacy_unlock_button_6);

        button_7 = (TextView) findViewById(R.id.privacy_unlock_button_7);

        button_8 = (TextView) findViewById(R.id.privacy_unlock_button_8);

        button_9 = (TextView) findViewById(R.id.privacy_unlock_button_9);

        button_0 = (TextView) findViewById(R.id.privacy_unlock_button_0);

        delete = (FrameLayout) findViewById(R.id.privacy_unlock_button_delete);

        // Every digit key shares buttonListener, which tells the keys apart by view id.
        button_1.setOnClickListener(buttonListener);

        button_2.setOnClickListener(buttonListener);

        button_3.setOnClickListener(buttonListener);

        button_4.setOnClickListener(buttonListener);

        button_5.setOnClickListener(buttonListener);

        button_6.setOnClickListener(buttonListener);

        button_7.setOnClickListener(buttonListener);

        button_8.setOnClickListener(buttonListener);

        button_9.setOnClickListener(buttonListener);

        button_0.setOnClickListener(buttonListener);

        delete.setOnClickListener(deleteListener);

        // Loads the avatar only for a logged-in user; the keypad works either way.
        initAvatar();
    }

    // ==================================================
    // Private Methods
    // ==================================================

    private View.OnClickListener loginListener = new View.OnClickListener() {
        // Opens Login with the extra login=true and finishes this screen, so returning from Login
        // does not land back on the keypad.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MyPrivacyUnlock.this, Login.class);
            intent.putExtra("login", true);
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps are taken only while fewer than four digits are held. After a wrong code the
            // four digits stay, so further digit taps are ignored until delete removes one.
            // Example: with the buffer at "123", tapping 7 gives "1237", the fourth dot lights and
            // the check below runs.
            if (StringUtils.isEmpty(unlockPass.toString())
                    || unlockPass.length() < 4) {
                switch (view.getId()) {
                case R.id.privacy_unlock_button_1:
                    unlockPass.append("1");
                    break;

                case R.id.privacy_unlock_button_2:
                    unlockPass.append("2");
                    break;

                case R.id.privacy_unlock_button_3:
                    unlockPass.append("3");
                    break;

                case R.id.privacy_unlock_button_4:
                    unlockPass.append("4");
                    break;

                case R.id.privacy_unlock_button_5:
                    unlockPass.append("5");
                    break;

                case R.id.privacy_unlock_button_6:
                    unlockPass.append("6");
                    break;

                case R.id.privacy_unlock_button_7:
                    unlockPass.append("7");
                    break;

                case R.id.privacy_unlock_button_8:
                    unlockPass.append("8");
                    break;

                case R.id.privacy_unlock_button_9:
                    unlockPass.append("9");
                    break;

                case R.id.privacy_unlock_button_0:
                    unlockPass.append("0");
                    break;
                }

                // Redraws before the check, so the fourth dot shows even when the code is
                // rejected.
                passShow();

                if (!StringUtils.isEmpty(unlockPass.toString())
                        && unlockPass.length() == 4) {
                    String pass = ActivityGlobal.getSpString("privacy_password",
                            "");
                    if (pass.equals(unlockPass.toString())) {
                        // "unlock" and "resume" are checked before "resetLock", so MY_PRIVACY_UNLOCK_SUCCESS wins if
                        // several flags are set.
                        if (isUnlock || isResume) {
                            setResult(Constants.MY_PRIVACY_UNLOCK_SUCCESS);
                        } else if (isResetLock) {
                            setResult(Constants.MY_PRIVACY_RESET_LOCK_SUCCESS);
                        } else {
                            startActivity(new Intent(MyPrivacyUnlock.this, MainActivity.class));
                        }
                        finish();
                    } else {
                        showToast("密码输入错误!");
                    }
                }
            }
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Delete on an empty buffer changes nothing but still redraws. A single digit is
            // cleared by replacing the builder; longer input is trimmed in place, so "1237"
            // becomes "123".
            if (!StringUtils.isEmpty(unlockPass.toString())) {
                int length = unlockPass.length();
                if (1 == length) {
                    unlockPass = new StringBuilder();
                } else {
                    unlockPass = unlockPass.delete(length - 1, length);
                }
            }

            passShow();
        }
    };

    /**
     * Clears every dot, then selects the first N children of showPass for N held digits. showPass
     * needs at least four children, or getChildAt returns null for the missing ones.
     */
    private void passShow() {
        initShowView();

        if (!StringUtils.isEmpty(unlockPass.toString())) {
            int size = unlockPass.length();
            for (int i = 0; i < size; i++) {
                showPass.getChildAt(i).setSelected(true);
            }
        }
    }

    private void initShowView() {
        int size = showPass.getChildCount();

        for (int i = 0; i < size; i++) {
            showPass.getChildAt(i).setSelected(false);
        }
    }

    /**
     * Returns at once when no user is logged in or the id is empty. Otherwise it asks UserUtils
     * for the local account and, when the callback gets a non-null first value, draws the avatar
     * as a round picture keyed by the account's uid.
     */
    private void initAvatar() {
        final String uid = UserUtils.loginUserId();

        if (!UserUtils.loginStatus() || StringUtils.isEmpty(uid)) {
            return;
        }

        UserUtils.checkLocalAccount(uid, new Callback<AccountInfo>() {

            @Override
            public void call(AccountInfo... value) {
                if (value[0] != null) {
                    AccountInfo account = value[0];
                    CommonTool.roundPicture(getImageLoader(), avatar,
                            account.getAvatar(), account.getUid());
                }
            }
        });
    }

    // ==================================================
    // Overrides
    // ==================================================

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the buffer each time the screen comes back, so a partly typed code does not
        // survive leaving the screen. The listeners depend on this running before the first tap,
        // because nothing sets the field earlier.
        unlockPass = new StringBuilder();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key press is handled here, and it is reported as consumed. isResume is not
        // in the test, so back on a resume lock calls ActivityFactory.killAll, the same as the
        // no-flag case. All other events, including the back key release, go to super.
        boolean isExit = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isUnlock || isResetLock) {
                finish();
            } else {
                ActivityFactory.killAll();
            }
        } else {
            isExit = super.dispatchKeyEvent(event);
        }

        return isExit;
    }

}
