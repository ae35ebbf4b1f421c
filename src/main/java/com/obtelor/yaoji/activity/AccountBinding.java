/*
 * Lets the user bind or unbind QQ, WeChat and Weibo logins and start mobile binding, keeping a
 * local AccountInfo in step with the server. A click passes through catListener to one of three
 * places: unbindLogin, a ShareSDK authorization in otherAppbind, or the BindingMobile screen. A
 * successful authorization comes back through platformLiatener and callback into otherAppLogin.
 * Each successful server call edits accountInfo's bind flags, sets updateInfo and redraws through
 * initBindStatus.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.BindOption;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.shareDemo.ShareConfig;

import java.util.HashMap;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Shows mobile, QQ, WeChat and Weibo binding state from the "account_info" extra, and returns the
 * edited copy as "user_info" with result USER_INFO_UPDATE only when something changed.
 */
public class AccountBinding extends Base {
	private LinearLayout mobileView;
	private ImageView mobileIcon;
	private TextView mobileAccount;
	
	private LinearLayout tencentView;
	private ImageView tencentIcon;
	private TextView tencentAccount;
	
	private LinearLayout wechatView;
	private ImageView wechatIcon;
	private TextView wechatAccount;
	
	private LinearLayout sinaView;
	private ImageView sinaIcon;
	private TextView sinaAccount;
	
	/**
	 * Edited in place by the bind and unbind tasks, and replaced by the account that BindingMobile
	 * returns; this same object is sent back as "user_info".
	 */
	private AccountInfo accountInfo;
	
	/**
	 * Set after any successful bind or unbind, or after a returned account; only when it is true
	 * does leaving by the top back button or the back key set a result.
	 */
	private boolean updateInfo = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_binding_layout);
		// The extra may be absent; onResume then skips drawing the binding rows.
		accountInfo = (AccountInfo)getIntent().getSerializableExtra("account_info");
		//初始化顶部栏目
		setTopBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(updateInfo){
					Intent intent = new Intent();
					intent.putExtra("user_info", accountInfo);
					setResult(Constants.USER_INFO_UPDATE,intent);
				}
				finish();
			}
		});
		setTopTitle(R.string.account_binding);
		//初始化页面
		mobileView = (LinearLayout)findViewById(R.id.binding_mobile_view);
		mobileIcon = (ImageView)findViewById(R.id.binding_item_mobile_icon);
		mobileAccount = (TextView)findViewById(R.id.binding_item_mobile);
	
		tencentView = (LinearLayout)findViewById(R.id.binding_tencent_view);
		tencentIcon = (ImageView)findViewById(R.id.binding_item_tencent_icon);
		tencentAccount = (TextView)findViewById(R.id.binding_item_tencent);
		
		wechatView = (LinearLayout)findViewById(R.id.binding_wechat_view);
		wechatIcon = (ImageView)findViewById(R.id.binding_item_wechat_icon);
		wechatAccount = (TextView)findViewById(R.id.binding_item_wechat);
		
		sinaView = (LinearLayout)findViewById(R.id.binding_sina_view);
		sinaIcon = (ImageView)findViewById(R.id.binding_item_sina_icon);
		sinaAccount = (TextView)findViewById(R.id.binding_item_sina);
		
		mobileView.setOnClickListener(catListener);
		tencentView.setOnClickListener(catListener);
		wechatView.setOnClickListener(catListener);
		sinaView.setOnClickListener(catListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every resume, so the rows also reflect changes made while another screen was
		// in front.
		if(accountInfo!=null){
			initBindStatus(accountInfo);
		}
	}
	
	/**设置绑定控件的显示样式*/
	private void initBindStatus(AccountInfo accountInfo){
		// Without a BindOption nothing is drawn, and catListener also ignores every click.
		if(accountInfo.getUser_bind()!=null){
			BindOption userbind = accountInfo.getUser_bind();
			//设置手机绑定的信息，号码中间四位隐藏
			mobileIcon.setImageResource(userbind.isBindMobile()?R.drawable.bind_mobile_select:R.drawable.bind_mobile_def);
			StringBuilder sb = null;
			if(!StringUtils.isEmpty(accountInfo.getMobile()))
				sb= new StringBuilder(accountInfo.getMobile()).replace(3, 7, "****");
			mobileAccount.setText(userbind.isBindMobile()?sb:getString(R.string.not_binding));
			//设置腾讯绑定的信息
			tencentIcon.setImageResource(userbind.isBindTencent()?R.drawable.bind_tencent_select:R.drawable.bind_tencent_def);
			tencentAccount.setText(userbind.isBindTencent()?R.string.move_bind:R.string.not_binding);
			//设置微信绑定的信息
			wechatIcon.setImageResource(userbind.isBindWechat()?R.drawable.bind_wechat_select:R.drawable.bind_wechat_def);
			wechatAccount.setText(userbind.isBindWechat()?R.string.move_bind:R.string.not_binding);
			//设置新浪绑定的信息
			sinaIcon.setImageResource(userbind.isBindWeibo()?R.drawable.bind_sina_weibo_select:R.drawable.bind_sina_weibo_def);
			sinaAccount.setText(userbind.isBindWeibo()?R.string.move_bind:R.string.not_binding);
		}
	}
	
	private View.OnClickListener catListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(accountInfo.getUser_bind()==null)return;
			// bindCount is the number of login methods currently bound, mobile included; it keeps
			// the user from removing the last one.
			int bindCount=0;
			BindOption userbind = accountInfo.getUser_bind();
			if(userbind.isBindMobile())bindCount++;
			if(userbind.isBindTencent())bindCount++;
			if(userbind.isBindWechat())bindCount++;
			if(userbind.isBindWeibo())bindCount++;
			System.out.println("bindCount-------"+bindCount);
			switch (v.getId()) {
			case R.id.binding_mobile_view:
				if(userbind.isBindMobile()){
					showToast("暂不允许解绑手机号码");
				}else if(!InternetUtil.hasInternet()){
					showToast(R.string.connect_failuer_toast);
				}else{
					Intent intent = new Intent(AccountBinding.this,BindingMobile.class);
					intent.putExtra("account_info",accountInfo);
					// Request code ACCOUNT_BINDING_REQUEST must match onActivityResult, which expects USER_INFO_UPDATE with
					// "user_info".
					startActivityForResult(intent, Constants.ACCOUNT_BINDING_REQUEST);
				}
				break;
			case R.id.binding_tencent_view:
				// A bound QQ can only be unbound while something else is still bound; for example,
				// if QQ is the only binding, bindCount is 1 and only the toast appears.
				if(userbind.isBindTencent()&&1>=bindCount){
					showToast(R.string.can_not_be_relieved_of_bind);
				}else if(!InternetUtil.hasInternet()){
					showToast(R.string.connect_failuer_toast);
				}else{
					// Clicking an already bound platform unbinds it on the server; clicking an
					// unbound one starts third-party authorization.
					if(userbind.isBindTencent()){
						otherAppbindFunction(QQ.NAME);
					}else{
						otherAppbind(QQ.NAME,userbind.getQq());
					}
				}
				break;
			case R.id.binding_wechat_view:
				if(userbind.isBindWechat()&&1>=bindCount){
					showToast(R.string.can_not_be_relieved_of_bind);
				}else if(!InternetUtil.hasInternet()){
					showToast(R.string.connect_failuer_toast);
				}else{
					if(userbind.isBindWechat()){
						otherAppbindFunction(Wechat.NAME);
					}else{
						otherAppbind(Wechat.NAME,userbind.getWeixin());
					}
				}
				break;
			case R.id.binding_sina_view:
				if(userbind.isBindWeibo()&&1>=bindCount){
					showToast(R.string.can_not_be_relieved_of_bind);
				}else if(!InternetUtil.hasInternet()){
					showToast(R.string.connect_failuer_toast);
				}else{
					if(userbind.isBindWeibo()){
						otherAppbindFunction(SinaWeibo.NAME);
					}else{
						otherAppbind(SinaWeibo.NAME,userbind.getWeibo());
					}
				}
				break;
			}
		}
	};
	
	/**解绑对应的第三方平台*/
	private void otherAppbindFunction(String cat){
		// Maps the ShareSDK platform name to the ShareLogin value whose category code is sent to
		// the server; any other name does nothing.
		if(QQ.NAME.equals(cat)){
			//解绑
			unbindLogin(ShareLogin.qq);
		}else if(SinaWeibo.NAME.equals(cat)){
			//解绑
			unbindLogin(ShareLogin.sina);
		}else if(Wechat.NAME.equals(cat)){
			//解绑
			unbindLogin(ShareLogin.wechat);
		}
	}
	
    //已授权则移除账号，否则发起第三方授权
    private void otherAppbind(String cat,int bind) {
		Platform plat = ShareSDK.getPlatform(cat);
		  // If the platform already holds a valid authorization, this only removes that stored
		  // account and does not start binding; the user has to click again to authorize.
		  if (plat.isValid()) {
		         plat.removeAccount(true);
		  }else{
			    //展示进度框，用于告知用户正在登录
				showProgressDialog(R.string.loading, true, null);
				// Passes the inverse of the enableSSO setting, so with the default of true, false
				// is passed.
				plat.SSOSetting(ShareConfig.getBoolean("enableSSO", true) ? false : true);
				// The listener reports the authorization outcome; the progress dialog shown above
				// stays up until callback or otherAppLogin hides it.
				plat.setPlatformActionListener(new platformLiatener(bind));
				plat.authorize();
		  }
    }
    /**
     * 绑定验证成功后，执行第三方登录操作
     * @param shareLogin
     * @param token
     * @param refresh_token
     * @param openid
     */
    private void otherAppLogin( final ShareLogin shareLogin, final String token,final String refresh_token,final String openid){
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				//展示提示
				showProgressDialog(R.string.loading, false, null);
			}
			@Override
			protected Result doInBackground(Object... params) {
				// Sends the platform's category code with the third-party token and user id; this
				// activity always passes a null refresh token.
				return NetAccess.openidBind(String.valueOf(shareLogin.getCat()), token,refresh_token,openid);
			}
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				// Only a successful result sets the platform's flag to 1 and marks the account
				// changed; the server message is shown as a toast whether or not it succeeds.
				if(result.isSuccess()){
					switch (shareLogin) {
					case qq:
						accountInfo.getUser_bind().setQq(1);
						break;
					case wechat:
						accountInfo.getUser_bind().setWeixin(1);
						break;
					case sina:
						accountInfo.getUser_bind().setWeibo(1);
						break;
					}
					updateInfo = true;
					initBindStatus(accountInfo);
				}
				showToast(result.getMsg());
			}
		});
    }
    /**解绑操作*/
    private void unbindLogin( final ShareLogin shareLogin){
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				//展示提示
				showProgressDialog(R.string.loading, false, null);
			}
			@Override
			protected Result doInBackground(Object... params) {
				// Only the platform's category code is sent; on success the matching flag is set
				// back to 0 below.
				return NetAccess.unbind(String.valueOf(shareLogin.getCat()));
			}
			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if(result.isSuccess()){
					switch (shareLogin) {
					case qq:
						accountInfo.getUser_bind().setQq(0);
						break;
					case wechat:
						accountInfo.getUser_bind().setWeixin(0);
						break;
					case sina:
						accountInfo.getUser_bind().setWeibo(0);
						break;
					}
					updateInfo = true;
					initBindStatus(accountInfo);
				}
				showToast(result.getMsg());
			}
		});
    }
    
    /**
     * Turns each ShareSDK outcome into a Message for callback, sent through UIHandler: what is 1
     * on complete, 2 on error and 3 on cancel. arg1 holds the action and obj holds the platform.
     */
    private class platformLiatener implements PlatformActionListener{
    	private int bind = 0; 
    	private platformLiatener(int bind){
    		this.bind=bind;
    	}
		@Override
		public void onComplete(Platform plat, int action,HashMap<String, Object> res) {
			System.out.println("platformActionListener----------------------------onComplete");
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = action;
			msg.arg2 = bind;
			msg.obj = plat;
			UIHandler.sendMessage(msg, callback);
		}
		@Override
		public void onError(Platform plat, int action, Throwable t) {
			System.out.println("platformActionListener----------------------------onError");
			Message msg = new Message();
			msg.what = 2;
			msg.arg1 = action;
			msg.arg2 = bind;
			msg.obj = plat;
			UIHandler.sendMessage(msg, callback);
		}
		@Override
		public void onCancel(Platform plat, int action) {
			System.out.println("platformActionListener----------------------------onCancel");
			Message msg = new Message();
			msg.what = 3;
			msg.arg1 = action;
			msg.arg2 = bind;
			msg.obj = plat;
			UIHandler.sendMessage(msg, callback);
		}
		};
    private final Handler.Callback callback = new Handler.Callback(){
			@Override
			public boolean handleMessage(Message msg) {
				// Handles the messages sent by platformLiatener.
				Platform plat = (Platform) msg.obj;
				ShareConfig.actionToString(msg.arg1);
				switch (msg.what) {
					case 1: {
						// 成功
						PlatformDb platDB = plat.getDb();//获取数平台数据DB
						System.out.println("shareSdk--------------------  "+platDB.getUserId()+" + "+platDB.getUserName()+" + "+platDB.getPlatformNname());
						//通过DB获取各种数据
						if(QQ.NAME.equals(platDB.getPlatformNname())){
							otherAppLogin(ShareLogin.qq,platDB.getToken(),null,platDB.getUserId());
						}else if(SinaWeibo.NAME.equals(platDB.getPlatformNname())){
							otherAppLogin(ShareLogin.sina,platDB.getToken(),null,platDB.getUserId());
						}else if(Wechat.NAME.equals(platDB.getPlatformNname())){
							otherAppLogin(ShareLogin.wechat,platDB.getToken(),null,platDB.getUserId());
						}
					}
					break;
					case 2: {
						// 失败
						hideProgressDialog();
						showToast("验证失败！");
					}
					break;
					case 3: {
						// 取消
						hideProgressDialog();
						showToast("已取消！");
					}
					break;
				}
				// Returning false does not mark the message as consumed.
				return false;
			}
		};
	
   @Override
protected void onRestart() {
	super.onRestart();
	// Hides a progress dialog that may still be showing when the user comes back from another app
	// or screen, such as during authorization.
	hideProgressDialog();
}
	
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only results from the mobile binding screen are handled; any other request or result
			// code changes nothing.
			switch (requestCode) {
			case Constants.ACCOUNT_BINDING_REQUEST:
				switch (resultCode) {
				case Constants.USER_INFO_UPDATE:
					// Only result USER_INFO_UPDATE with a non-null "user_info" replaces the local account and
					// marks it changed.
					if(data.getSerializableExtra("user_info")!=null){
						updateInfo=true;
						accountInfo = (AccountInfo)data.getSerializableExtra("user_info");
						initBindStatus(accountInfo);
					}
				break;
				}
			break;
			}
		}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Handles the back key the same way as the top back button: it sends the edited account
		// only when updateInfo is set, then finishes. Returning true keeps the default back
		// handling from also running.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(updateInfo){
				Intent intent = new Intent();
				intent.putExtra("user_info", accountInfo);
				setResult(Constants.USER_INFO_UPDATE,intent);
			}
			finish();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
}
