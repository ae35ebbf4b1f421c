/*
 * Lets the user switch a privacy password on or off and set it, keeping the change in isSwitch
 * until it is saved. The stored state lives in shared preferences under "privacy_pass_switch" and
 * "privacy_password" through ActivityGlobal, and defSwitch reads the stored switch. Saving writes
 * the preferences directly when no stored password needs checking. Otherwise it opens
 * MyPrivacyUnlock for a result, and onActivityResult commits the change according to which success
 * code comes back.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.StringUtils;

public class MyPrivacy extends Base {
    private boolean firstPass;

    private boolean firstPassConfirm;

    private EditText pass;
    private EditText passConfirm;
    private TextView passSwitch;
    private TextView updatePassTips;
    private LinearLayout showPassView;
    /**
     * isSwitch is the pending on/off state and is mirrored into passSwitch's selected state;
     * saveData reads that selection.
     */
    private boolean isSwitch = false;
    private boolean isSwitchButton = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_privacy_layout);
        setTopBack(buttonListener);
        setTopTitle(R.string.privacy);
        setTopRight(R.string.save, buttonListener);

        pass = (EditText) findViewById(R.id.my_privacy_pass);
        passConfirm = (EditText) findViewById(R.id.my_privacy_pass_confirm);
        passSwitch = (TextView) findViewById(R.id.my_privacy_pass_switch);
        updatePassTips = (TextView) findViewById(R.id.my_privacy_pass_update_tips);
        showPassView = (LinearLayout) findViewById(R.id.show_upload_pass_view);

        passSwitch.setOnClickListener(buttonListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the pending state to the stored one. The two states are then equal,
        // so the save button is hidden.
        isSwitch =  defSwitch();
        passSwitch.setSelected(isSwitch);
        setTopRightVisibility(isSwitch == defSwitch() ? View.INVISIBLE : View.VISIBLE);
        // When the stored switch is on, the password fields are shown empty with the update tip,
        // ready for a new password.
        if (defSwitch()) {
            updatePassTips.setVisibility(View.VISIBLE);
            showEditView(defSwitch());
            setTopRight(R.string.save, buttonListener);
        } else {
            updatePassTips.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_view:
                    saveData();
                    break;
                case R.id.my_privacy_pass_switch:
                    // The save button shows only while the pending state differs from the stored
                    // one. For example, with the switch stored on, toggling off shows save and
                    // hides the fields; toggling back hides save again but shows the fields, now
                    // empty.
                    isSwitch = !isSwitch;
                    passSwitch.setSelected(isSwitch);
                    setTopRightVisibility(isSwitch == defSwitch() ? View.INVISIBLE : View.VISIBLE);
                    if (defSwitch()) {
                        if (isSwitch) {
                            updatePassTips.setVisibility(View.VISIBLE);
                            showEditView(true);
                        } else {
                            updatePassTips.setVisibility(View.GONE);
                            showEditView(false);
                        }
                        setTopRight(R.string.save,buttonListener);
                    } else {
                        updatePassTips.setVisibility(View.GONE);
                        showEditView(isSwitch);
                    }
                    break;
            }
        }
    };

    private void saveData() {
        // When enabled, the checks run in order: both fields non-empty, each at least 4
        // characters, then equal. Only the first failure's toast is shown, so "abc" and "abcd"
        // fail on length before the mismatch is checked.
        if (passSwitch.isSelected()) {
            String passWord = pass.getText().toString();
            String confirmPass = passConfirm.getText().toString();
            if (StringUtils.isEmpty(passWord) || StringUtils.isEmpty(confirmPass)) {
                showToast("密码不能为空!");
                return;
            }
            if (passWord.length() < 4) {
                showToast("隐私密码长度 小于 4位!");
                return;
            }
            if (confirmPass.length() < 4) {
                showToast("确认密码长度 小于 4位！");
                return;
            }
            if (!passWord.equals(confirmPass)) {
                showToast("密码与确认密码不一致！");
                return;
            }
            // Otherwise the stored password must be checked first: MyPrivacyUnlock opens with
            // resetLock, and the new password is saved in onActivityResult.
            if(!UserUtils.loginStatus() || !defSwitch() || StringUtils.isEmpty(privacyPass())){
                // 未登录、未开启隐私或没有已存密码时，直接保存
                ActivityGlobal.setSpString("privacy_password",passWord);
                ActivityGlobal.setSpBoolean("privacy_pass_switch", isSwitch);
                finish();
            }else {
                Intent intent = new Intent(getThis(), MyPrivacyUnlock.class) ;
                intent.putExtra("resetLock",true) ;
                startActivityForResult(intent,Constants.MY_PRIVACY_UNLOCK) ;
            }
        } else {
            // Turning the switch off is written directly unless a logged-in user has it on with a
            // stored password. In that case MyPrivacyUnlock opens with unlock, and
            // onActivityResult clears the password.
            if(!UserUtils.loginStatus() || !defSwitch() || StringUtils.isEmpty(privacyPass())){
                ActivityGlobal.setSpBoolean("privacy_pass_switch", false);
                finish();
            }else {
                Intent intent = new Intent(getThis(), MyPrivacyUnlock.class) ;
                intent.putExtra("unlock",true) ;
                startActivityForResult(intent,Constants.MY_PRIVACY_UNLOCK) ;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves the preferences unchanged and keeps this
        // screen open.
        if(Constants.MY_PRIVACY_UNLOCK == requestCode){
            if(Constants.MY_PRIVACY_UNLOCK_SUCCESS == resultCode){
                // 清空隐私密码，关闭开关
                ActivityGlobal.setSpString("privacy_password", "");
                ActivityGlobal.setSpBoolean("privacy_pass_switch", false);
                finish();
            }else  if(Constants.MY_PRIVACY_RESET_LOCK_SUCCESS == resultCode){
                // 保存新密码和开关状态
                String passWord = pass.getText().toString();
                ActivityGlobal. setSpString("privacy_password",passWord);
                ActivityGlobal.setSpBoolean("privacy_pass_switch", isSwitch);
                finish();
            }
        }
    }

    private TextWatcher passChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private TextWatcher passConfirmChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!passSwitch.isSelected()) {
                editable.clear();
                if (firstPassConfirm) {
                    showToast("请开启隐私设置!");
                }
                firstPassConfirm = false;
            }
        }
    };

    /**
     * Both fields are always cleared, so toggling the switch discards any typed password.
     */
    private void showEditView(boolean show) {
        pass.setText("");
        passConfirm.setText("");
        showPassView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean defSwitch() {
        return ActivityGlobal.getSpBoolean("privacy_pass_switch", false);
    }
}
