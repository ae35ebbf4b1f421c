/*
 * Collects a registration password twice, checks it, stores it on the RegistrationKey passed in
 * under "regKey" and forwards that key to RegistrationInfo while closing this screen. A broadcast
 * receiver registered in onCreate and removed in onDestroy closes the screen when the
 * registration-success action arrives.
 */
package com.obtelor.yaoji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.RegistrationKey;

import me.mivador.core.util.StringUtils;

/**
 * 注册密码设置界面
 */
public class RegistrationPass extends Base {

	private EditText pass;
	private EditText passConfirm;
	private TextView submit;

	private RegistrationKey regKey;
	private RegistrationBroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_pass_view);

		// The key carries the earlier registration steps; it is filled in here and sent on under
		// the same extra name.
		regKey = (RegistrationKey) getIntent().getSerializableExtra("regKey");

		setTopBack(buttonListener);
		setTopTitle(R.string.input_pass);

		pass = (EditText) findViewById(R.id.reg_pass);
		passConfirm = (EditText) findViewById(R.id.reg_pass_confirm);
		submit = (TextView) findViewById(R.id.reg_pass_next);

		submit.setOnClickListener(buttonListener);
		
		initReceiver();
	}

	/**
	 * The top back button and the submit button share this listener, which dispatches on the
	 * clicked view's id.
	 */
	public View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.reg_pass_next:
				initRegtData();
				break;
			default:
				break;
			}
		}
	};

	private void initRegtData() {
		String userPass = pass.getText().toString();
		String userPassConfirm = passConfirm.getText().toString();

		// Checks run in order (empty, then length, then equality), so only the first failure is
		// shown; for example "abc12" typed twice fails the six-character minimum.
		if (StringUtils.isEmpty(userPass) || StringUtils.isEmpty(userPassConfirm)) {
			showToast("密码不能为空！");
		} else if (6 > userPass.length() || 6 > userPassConfirm.length()) {
			showToast("密码长度不能少于6位！");
		} else if (!userPass.equals(userPassConfirm)) {
			showToast("密码不一致！");
		} else {
			regKey.setPass(userPass);

			Intent intent = new Intent(this, RegistrationInfo.class);
			intent.putExtra("regKey", regKey);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so back from RegistrationInfo
			// skips it.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the matching request and result codes relay REGISTRATION_PASS_RESULT to the caller
		// before closing.
		if (requestCode == Constants.REGISTRATION_PASS_REQUEST
				&& resultCode == Constants.REGISTRATION_INFO_RESULT) {
			setResult(Constants.REGISTRATION_PASS_RESULT);
			finish();
		}
	}
	
	
	private void initReceiver(){
		receiver = new RegistrationBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obtelor.yaoji.REGISTRATION_SUCCESS");
		intentFilter.setPriority(666);
		// Passing the permission means only senders holding Actions.BROADCAST_PERMISSION reach
		// this receiver.
		registerReceiver(receiver, intentFilter, Actions.BROADCAST_PERMISSION, null);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, so failures are swallowed.
			unregisterReceiver(receiver);
		} catch (Exception e) {
			// do nothing
		}
	}
	
	private class RegistrationBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action =intent.getAction();
			if("com.obtelor.yaoji.REGISTRATION_SUCCESS".equals(action)){
				finish();
			}
		}
	}
}
