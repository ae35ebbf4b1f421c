/*
 * Lets the seller edit the shop notice. The text field is prefilled from the stored
 * "user_shop_notice" preference, and the title bar's right button checks the text and sends it
 * through NetAccess.mallNoticeSetting in the background. The isNet flag blocks a second submit
 * while one is running, and the screen closes only when the server reports success.
 */
package com.obtelor.yaoji.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.widget.TopTitleBar;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class GoodsShopNoticeActivity extends Base{
    
    private TopTitleBar topBar;
    private EditText inputContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_shop_notice);

        
        
        topBar = (TopTitleBar)findViewById(R.id.title_bar_view);
        topBar.setLeftLayoutClickListener(barListener);
        topBar.setRightLayoutClickListener(barListener);
        
        
  
        inputContent = (EditText)findViewById(R.id.shop_notice_content);
        
        String initString = ActivityGlobal.getSpString("user_shop_notice", "");
        
      StringUtils.initItemText(inputContent, initString);

        
    }
    
    
    private View.OnClickListener barListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            switch (v.getId()) {

                case R.id.left_layout:
                    
                    finish();
                    break; 
                    
                // A tap while a request is in flight only shows a wait message.
                case R.id.right_layout:
                     if(isNet) {
                         showToast("正在提交中,请稍后!!!!");
                         return;
                     }
                    String mallNotice = inputContent.getText().toString();
                    StringUtils.isEmpty(mallNotice);
                    // The notice must be 6 to 20 characters by String.length(). For example, a
                    // 5-character text is rejected as too short and a 21-character one as too
                    // long, and in both cases nothing is sent.
                    if(StringUtils.isEmpty(mallNotice)) {
                        showToast("公告不能为空!!!!");
                    }else if(6 > mallNotice.length()) {
                        showToast("公告不能少于6个字!!!!");
                    }else if(20 < mallNotice.length()) {
                        showToast("公告不能大于20个字!!!!");
                    }else {
                        
                       mallNoticeSetting(mallNotice);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so the click
     * handler sees it as true for the whole request.
     */
    private boolean isNet = false;
    private void mallNoticeSetting(final String content) {
        InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

            protected void onPreExecute() {
                isNet = true;
                GoodsShopNoticeActivity.this.showProgressDialog(R.string.loading, false, null);
            }

            protected com.obtelor.yaoji.net.Result doInBackground(Object... arg0) {
                  return NetAccess.mallNoticeSetting(content );
            }

            protected void onPostExecute(
                    com.obtelor.yaoji.net.Result result) {
                isNet = false;
                GoodsShopNoticeActivity.this.hideProgressDialog();
                // On failure the screen stays open with the entered text so the user can try
                // again; the server message is shown in both cases.
                if(result.isSuccess()) {
                    GoodsShopNoticeActivity.this.finish();
                }
                GoodsShopNoticeActivity.this.showToast(result.getMsg());
          
            }
        });
    }
    
}
