/*
 * Lets a logged-in user send written feedback. The submit button checks the text, then initData
 * checks login status and either offers a login dialog or calls uploadFeedback, which sends the
 * text with the user's uid in an AsyncTask behind a progress dialog. On success the text box is
 * cleared and the screen closes, and the server's message is shown whatever the outcome.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**意见反馈页面**/
public class Feedback extends Base{
	private EditText contents;
	private TextView submit;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back_layout);
		setTopBack(buttonListener);
		setTopTitle(R.string.feedback);
		contents = (EditText) findViewById(R.id.feed_back_contents);
		submit = (TextView) findViewById(R.id.feed_back_sub);
		submit.setOnClickListener(buttonListener);
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feed_back_sub:
				String depict = contents.getText().toString();
				// Empty text is rejected first, then anything under 10 characters: nine characters
				// fail and ten pass.
				if (StringUtils.isEmpty(depict)) {
					showToast("您的意见还没输入呢!!!");
				} else if (10 > depict.length()) {
					showToast("意见不得少于10个字哦!!!");
				} else {
					initData(depict);
				}
				break;
			case R.id.top_back_view:
				finish();
				break;
			default:
				break;
			}

		}
	};
	
	private void initData(String msg){
		// When logged out, the text stays in the box so it can be sent after logging in.
		if (!UserUtils.loginStatus()) {
			DialogUtil.tipsDialog(this,R.string.tips, R.string.login_tips, R.string.yj_cancel, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
				@Override
				public void call(Boolean... values) {
					Boolean value = values[0];
					if (value) {
						startActivity(new Intent(Feedback.this, Login.class));
					}
				}
			});
		}else{
			uploadFeedback(msg);
		}
	}
	
	
	private void uploadFeedback(final String msg){
		String uid = UserUtils.loginUserId();
		// An empty uid stops the upload before any network call.
		if (StringUtils.isEmpty(uid)) {
			showToast("未获取到用户    uid");
		} else {
			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.loading, true, null);
				}
				@Override
				protected Result doInBackground(Object... params) {
					// The uid is read again on the background thread instead of reusing the one
					// checked above.
					String uid = UserUtils.loginUserId();
					return NetAccess.uploadFeedback(uid,msg);
				}
				
				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();
					// On failure the text and the screen stay, so the user can send again.
					if (result.isSuccess()) {
						contents.setText("");
						finish();
					}
					showToast(result.getMsg());
				}
			});
		}
	}

}
