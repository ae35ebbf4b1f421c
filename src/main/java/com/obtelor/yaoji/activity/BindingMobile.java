/*
 * Lets the user bind a phone number to the account passed in as the "account_info" extra. The code
 * button checks the typed number and asks the server to send a verification code. The top-right
 * button checks the number and the code and submits the bind in a background task. Both requests
 * run through AsyncTask, so the network call stays off the main thread while the progress dialog
 * and toasts are handled on the UI thread in onPreExecute and onPostExecute. On a successful bind
 * the updated account object goes back to the caller and the screen closes.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.CodeType;
import com.obtelor.yaoji.net.NetAccess;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 绑定手机号的界面
 */
public class BindingMobile extends Base {

    private EditText mobileNumber;
    private EditText mobileCode;
    private TextView getCodeView;//验证码发送按钮
    private EditText loginPass;// 登陆密码
    /**
     * Account received from the caller. It is edited in place after a successful bind and sent
     * back as the result, so it has to be present whenever a bind can succeed.
     */
    private AccountInfo accountInfo;

    /**
     * 初始化界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_mobile_layout);
        accountInfo = (AccountInfo) getIntent().getSerializableExtra("account_info");
        setTopBack(buttonListener);
        // 初始化标题栏
        setTopTitle(R.string.account_phone_update);
        setTopRight(R.string.binding, buttonListener);
        // 初始化控件
        mobileNumber = (EditText) findViewById(R.id.binding_mobile_number);
        mobileCode = (EditText) findViewById(R.id.binding_mobile_code);
        getCodeView = (TextView) findViewById(R.id.binding_mobile_get_code);
        loginPass = (EditText) findViewById(R.id.binding_mobile_pass);
        // 初始化监听器
        getCodeView.setOnClickListener(buttonListener);
    }

    /**
     * One listener serves the back view, the top-right bind view and the code button, told apart
     * by view id.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_view:
                    mobileBind();
                    break;
                case R.id.binding_mobile_get_code:
                    String phone = mobileNumber.getText().toString();
                    // The checks run in order: an empty field gets the empty-number toast, and
                    // only a non-empty value reaches the format check in StringUtils.checkPhoneNo.
                    if (StringUtils.isEmpty(phone)) {
                        showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    } else if (!StringUtils.checkPhoneNo(phone)) {
                        showToast("\u624b\u673a\u53f7\u7801\u8f93\u5165\u9519\u8bef");
                    } else {
                        getNetCode(phone);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取手机验证码
     */
    private void getNetCode(final String phone) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, true, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                // Requests the code with CodeType.reg for the number typed at click time. The
                // phone is captured as a final parameter, so later edits to the field do not
                // change the request.
                return NetAccess.getCode(phone, CodeType.reg);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                // Only the success toast is fixed text; on failure the server's own message from
                // the result is shown. Either way the screen stays open.
                if (result.isSuccess()) {
                    showToast("\u9a8c\u8bc1\u53d1\u9001\u6210\u529f,\u8bf7\u6ce8\u610f\u67e5\u6536\u624b\u673a\u77ed\u4fe1!(\u6d88\u606f\u514d\u8d39)");
                } else {
                    showToast(result.getMsg());
                }
            }

        });
    }

    /**
     * 绑定手机号码
     */
    private void mobileBind() {

        final String number = mobileNumber.getText().toString();
        final String code = mobileCode.getText().toString();

        // The number is checked before the code: an empty number, then a number that fails
        // checkPhoneNo, then an empty code. The first failing check shows its toast and nothing is
        // sent.
        if (StringUtils.isEmpty(number)) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
        } else if (!StringUtils.checkPhoneNo(number)) {
            showToast("\u624b\u673a\u53f7\u7801\u8f93\u5165\u9519\u8bef");
        } else if (StringUtils.isEmpty(code)) {
            showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        } else {
            // 联网绑定手机号码
            InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

                @Override
                protected void onPreExecute() {
                    showProgressDialog(R.string.loading, true, null);
                }

                @Override
                protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                    return NetAccess.mobileBind(number, code);
                }

                @Override
                protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                    hideProgressDialog();
                    // The server message is shown on both success and failure. On failure nothing
                    // else changes, so the user can correct the input and press bind again.
                    showToast(result.getMsg());
                    if (result.isSuccess()) {
                        // Saves the number under "user_phone" in shared preferences. It then sets
                        // the account's mobile value and its bind flag to 1, so the account
                        // returned to the caller shows the number as bound.
                        ActivityGlobal.setSpString("user_phone", number);
                        accountInfo.setMobile(number);
                        accountInfo.getUser_bind().setMobile(1);
                        Intent intent = new Intent();
                        intent.putExtra("user_info", accountInfo);
                        // Result code USER_INFO_UPDATE is sent only on a successful bind, and only in this way.
                        setResult(Constants.USER_INFO_UPDATE, intent);
                        finish();
                    }

                }
            });
        }

    }

}
