/*
 * Lets a buyer confirm receipt of a work and leave a comment for the order passed in as the
 * "detail" extra. Pressing the top-right button validates the inputs, then shows a confirmation
 * dialog that names the seller. Only a positive answer starts the background request. When
 * password-free mode is on, the password row is hidden and the password is not required.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.SoldPersonalWorksItemDetail;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.DialogUtil;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * @ClassName: BuyersReceiving
 * @Description: 买家完成交易
 */
public class BuyersReceiving extends Base {

    private SoldPersonalWorksItemDetail detail;
    private TextView pass, content;
    /**
     * 是否开启免密
     */
    private boolean isOpenLogin = Application.getSpBoolean("open_login",
            false);
    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyers_receiving);

        detail = (SoldPersonalWorksItemDetail) getIntent().getSerializableExtra(
                "detail");
        // 初始化标题栏
        setTopBack(buttonListener);
        setTopTitle(R.string.receiving);
        setTopRight(R.string.sure, buttonListener);

        // 初始化控件
        pass = (TextView) findViewById(R.id.buyers_receiving_pass);
        // Hides the whole password row rather than the field alone. The field is still read later,
        // and its text, empty in this mode, is still sent.
        if (isOpenLogin) {
            findViewById(R.id.passLayout).setVisibility(View.GONE);
        }
        content = (TextView) findViewById(R.id.buyers_receiving_content);

    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_back_view:
                    finish();
                    break;
                case R.id.top_right_view:
                    String msgPass = pass.getText().toString();
                    String msgContent = content.getText().toString();

                    // The password is required only when password-free mode is off, while the
                    // comment is always required. The password is checked first, so with both
                    // fields empty only the password toast appears.
                    if (!isOpenLogin && StringUtils.isEmpty(msgPass)) {
                        showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u767b\u9646\u5bc6\u7801!");
                    } else if (StringUtils.isEmpty(msgContent)) {
                        showToast("\u60a8\u8fd8\u6ca1\u6709\u8bc4\u8bba\u5462!");
                    } else {
                        tips(msgPass, msgContent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Puts the seller's name from detail into the confirmation text and then opens the dialog. The
     * validated values wait in the final parameters until the dialog callback runs.
     */
    private void tips(final String msgPass, final String msgContent) {
        String pactText = String.format(
                getString(R.string.confirm_receipt_tips_content),
                detail.getSeller_name());
        DialogUtil.tipsDialog(this, getString(R.string.confirm_receiving),
                pactText, getString(R.string.cancel),
                getString(R.string.sure), false, true,
                new me.mivador.core.Callback<Boolean>() {
                    @Override
                    public void call(Boolean... values) {
                        // The callback's first value carries the user's choice. Only true goes on
                        // to the network request; any other answer leaves the screen as it was.
                        Boolean value = values[0];
                        if (value) {
                            initNetData(msgPass, msgContent);
                        }
                    }
                });
    }

    private void initNetData(final String pass, final String content) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog(R.string.loading, false, null);
            }

            @Override
            protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
                // The order id is sent as a string, together with the password and the comment
                // text.
                return NetAccess.receivingPersonalWorks(
                        String.valueOf(detail.getId()), pass, content);
            }

            @Override
            protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
                hideProgressDialog();
                showToast(result.getMsg());
                if (result.isSuccess()) {
                    // Result BUYERS_RECEIVING_RESULT is set only on success; on failure the screen stays so the user
                    // can retry.
                    setResult(Constants.BUYERS_RECEIVING_RESULT);
                    finish();
                }
            }

        });
    }

}
