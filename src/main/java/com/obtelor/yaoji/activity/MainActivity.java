package com.obtelor.yaoji.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.obtelor.yaoji.Actions;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.PostType;
import com.obtelor.yaoji.domain.Enum.WelcomeGuideAdsStyle;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.domain.LocalTopic;
import com.obtelor.yaoji.domain.NetWebOpenApp;
import com.obtelor.yaoji.domain.ThemeDetailInfo;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.DataCleanManager;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.GuideUtils;
import com.obtelor.yaoji.utils.JabberUtil;
import com.obtelor.yaoji.utils.NotificationUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.File;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;
import me.mivador.core.util.ViewUtil;

public class MainActivity extends MainBase {
	/**
	 * 记忆上个页面
	 * 
	 */
	private Container container;
	/**
	 * 底部主tab
	 */
	private TabHost tabHost;
	/**
	 * tab key
	 */
	private final String mTabName = "TabHome";
	/**
	 * tab Item
	 */
	private View home ;
	private View conversation ; 
	private View concerns;
	private View events;
	private View my;

	private AlertDialog.Builder conflictBuilder;
	/**
	 * unread message count
	 */
	private TextView unreadLabel;
	/**
	 * 重复登陆
	 */
	private boolean isConflict = false;
	private boolean loginUser ;
	private WelcomeGuideAdsStyle style = WelcomeGuideAdsStyle.guideAds;
	private NewMessageBroadcastReceiver msgReceiver;
	private boolean isAppUpdate = false;
	private NetWebOpenApp netWebOpenApp ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		loginUser = getIntent().getBooleanExtra("loginUser", false);
		style = (WelcomeGuideAdsStyle)getIntent().getSerializableExtra("startStyle");
		netWebOpenApp = (NetWebOpenApp)getIntent().getSerializableExtra("netOpenAppUrl");
		if (style != null) {
			showGuideView(style);
			style = null;
		}
	
		initTabs();
		initTabHost();
		
		container = loginUser ? Container.ENTRANCE_MY : Container.ENTRANCE_HOME;
		if(savedInstanceState != null && savedInstanceState.containsKey("app.container")){
			container = (Container)savedInstanceState.getSerializable("app.container");
		}
		
		//注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.addAction("com.obtelor.yaoji.CONNECTION_CONFLICT");
		intentFilter.addAction("com.obtelor.yaoji.USER_REMOVED");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_START");
		intentFilter.addAction("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED");
		intentFilter.addAction("com.obtelor.yaoji.TASK_SHARE_THEME");
		intentFilter.addAction("com.obtelor.yaoji.UPDATE_ACCOUNT_INFO");
		
		intentFilter.setPriority(6);
		registerReceiver(msgReceiver, intentFilter, Actions.BROADCAST_PERMISSION, null);

		EMChat.getInstance().setAppInited();
		initUmeng();
		ActivityFactory.activityCreate(this);
		setContainer(container);
	}
	
	private void webNetToApp(){
	}
	
	/**
	 * 根据启动方式显示解锁页或启动引导页
	 * @param style
	 */
	private void showGuideView(WelcomeGuideAdsStyle style){
		//初始化启动页
		GuideUtils.initOnline(this, getImageLoader());
		switch (style) {
		case unLock:
			startActivity(new Intent(this, MyPrivacyUnlock.class));
			break;
		case guideAds:
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra("startStyle", style);
			if (netWebOpenApp != null) {
				startActivityForResult(intent, 431);
			} else {
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	private void initTabHost(){
		tabHost = getTabHost();
		tabHost.getTabWidget().setVisibility(View.GONE);
		Intent intent;
		for (Container container : Container.values()) {
			intent = container.getIntent().setClass(this, container.getActivity());
			if(container.isNeedLife()){
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			tabHost.addTab(tabHost.newTabSpec(container.getName()).setIndicator("").setContent(intent));
		}

	}
	
	private void initUmeng(){
		//友盟
		UmengUpdateAgent.setDefault();
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(false);
		
		UmengUpdateAgent.setUpdateCheckConfig(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					System.out.println("umeng  update  UpdateStatus.Yes");
					isAppUpdate = true;
					//通知personal 更新提示
					sendBroadcast(new Intent("com.obtelor.yaoji.UPDATE_APP_VERSION"));
					UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
					//自定义dialog
					UmengUpdateAgent.setDialogListener(new UpdateYaojiButtonListener(updateInfo));
					break;
				case UpdateStatus.No: // has no update
					System.out.println("umeng  update  UpdateStatus.No");
					break;
				case UpdateStatus.NoneWifi: // none wifi
					System.out.println("umeng  update  UpdateStatus.NoneWifi");
					Toast.makeText(MainActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
					break;
				case UpdateStatus.Timeout: // time out
					System.out.println("umeng  update  UpdateStatus.Timeout");
					Toast.makeText(MainActivity.this, "超时...", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	
		UmengUpdateAgent.update(this);
		setMsgNotification();
	}
	
	private void setMsgNotification(){
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		// 按用户设置开启或关闭新消息提醒
		options.setNotificationEnable(isMsgStatus());
		// 按用户设置决定后台时是否显示新消息通知
		options.setShowNotificationInBackgroud(isMsgStatus());
		EMChatManager.getInstance().setChatOptions(options);

	}
	
	public boolean isMsgStatus() {
		return ActivityGlobal.getSpBoolean("msg_notification", true);
	}
	
	private void initTabs(){
		//Home
		home = findViewById(R.id.main_home);
		home.setSelected(true);
		//Msg
		conversation = findViewById(R.id.main_conversation);
		//Concerns
		concerns = findViewById(R.id.main_concerns);
		//Explore
		events = findViewById(R.id.main_events);
		//Personal
		my = findViewById(R.id.main_my);
		
		home.setTag(Container.ENTRANCE_HOME);
		conversation.setTag(Container.ENTRANCE_CONVERSATION);
		concerns.setTag(Container.ENTRANCE_CONCERNS);
		events.setTag(Container.ENTRANCE_FOUND);
		my.setTag(Container.ENTRANCE_MY);

		//事件
		home.setOnClickListener(listener);
		conversation.setOnClickListener(listener);
		concerns.setOnClickListener(listener);
		events.setOnClickListener(listener);
		my.setOnClickListener(listener);
		//消息未读显示
		unreadLabel = (TextView) findViewById(R.id.main_mail_count);
		
	}
	
	/**
	 * TabItem事件路由
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isAppUpdate) {
				Toast.makeText(MainActivity.this, getString(R.string.update_app_version_tips), Toast.LENGTH_SHORT).show();
				return;
			}
			Container container = (Container) v.getTag();
			setContainer(container);
		}
	};
	
	private void setContainer(Container containerItem){
		//判断网络是否可用
		if (!InternetUtil.hasInternet()) {
			Toast.makeText(this, getString(R.string.connect_failuer_toast), Toast.LENGTH_SHORT).show();
			containerItem = Container.ENTRANCE_HOME;
		}
		switch (containerItem) {
		case ENTRANCE_CONVERSATION:
		case ENTRANCE_CONCERNS:
		case ENTRANCE_MY:
			if (!UserUtils.loginStatus()) {
				DialogUtil.tipsDialog(this,R.string.login_tips ,R.string.yj_cancel, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
					@Override
					public void call(Boolean... values) {
						Boolean value = values[0];
						if (value) {
				        	startActivity(new Intent(MainActivity.this, Login.class));
				        }else{
				        	setContainer(Container.ENTRANCE_HOME);
			        	}
			        }
				});
				break;
			}
		default:
			//先取消全部高亮，再高亮当前tab
			ViewUtil.viewHighlighted(home, false, false);
			ViewUtil.viewHighlighted(conversation, false, false);
			ViewUtil.viewHighlighted(concerns, false, false);
			ViewUtil.viewHighlighted(events, false, false);
			ViewUtil.viewHighlighted(my, false, false);
			switch (containerItem) {
			case ENTRANCE_HOME:
				ViewUtil.viewHighlighted(home, false, true);
				break;
			case ENTRANCE_FOUND:
				ViewUtil.viewHighlighted(events, false, true);
				break;
			case ENTRANCE_CONVERSATION:
				ViewUtil.viewHighlighted(conversation, false, true);
				break;
			case ENTRANCE_CONCERNS:
				ViewUtil.viewHighlighted(concerns, false, true);
				break;
			case ENTRANCE_MY:
				ViewUtil.viewHighlighted(my, false, true);
				break;
			default:
				break;
			}
		
			container = containerItem;
			tabHost.setCurrentTabByTag(containerItem.getName());
			break;
		}
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(mTabName);
		
		updateUnreadLabel();
		
		if(!isConflict){
			EMChatManager.getInstance().activityResumed();
		}

		emConnected();
	}
	private int  connectCount = 0;
	private long delayed = 30000L;
	private void emConnected() {
		if(UserUtils.loginStatus()){
			//校验token，有效且聊天未连接时登录
			InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

				@Override
				protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
					return NetAccess.TokenValidation();
				}
				@Override
				protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
					if (result.isSuccess()) {
						
						if(!EMChatManager.getInstance().isConnected()){
							final String uid = UserUtils.loginUserId();
							EMChatManager.getInstance().login(JabberUtil.toUsername(uid), "CHAT_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
							@Override
							public void onSuccess() {
								Log.e("", "chat login success");
								System.out.println("emConnected---- onSuccess");
								//设置昵称
								EMChatManager.getInstance().updateCurrentUserNick(ActivityGlobal.getSpString("user_name", uid));
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										updateUnreadLabel();
									}
								});
							}
		
							@Override
							public void onError(int i, String s) {
								Log.e("", "chat login failed:" + s);
								System.out.println("emConnected---- onError");
								imConnectionsError(String.valueOf(i));
								mHandler.sendEmptyMessageDelayed(emLogin, delayed);
							}
		
							@Override
							public void onProgress(int i, String s) {
		
							}
						});
						}
					}
				}
			});
		}
		
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("dispatchKeyEvent " + event.getKeyCode() + "|" + event.getAction());
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				outAppAlert();
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void outAppAlert(){
		DialogUtil.tipsDialog(this, R.string.app_name, R.string.exit_app_yaoji, R.string.yj_cancel, R.string.yj_sure, new me.mivador.core.Callback<Boolean>() {
			
			@Override
			public void call(Boolean... values) {
				if (values[0]) {
					//关闭app 退出！ 
					outApp();
				}
			}
		});
	}
	
	private void outApp(){
		//杀APP
		ActivityFactory.killAll();
		MobclickAgent.onKillProcess(this);
	}

	/**
	 * update unread message count
	 */
	public void updateUnreadLabel() {
		System.out.println("updateUnreadLabel        count  -------");

		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			Intent intent = new Intent("com.obtelor.yaoji.CHAT_UPDATE_UNREAD_LABEL");  
			intent.putExtra("unread_count", count);
			sendBroadcast(intent); 
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取未读消息总数
	 */
	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}
	
	private boolean reLanding = false;
	private void showConflictDialog(int txtHint) {
		if (!isFinishing()) {
			isConflict = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟页面统计
        MobclickAgent.onPageEnd(mTabName); 
		MobclickAgent.onPause(this );
	}

	/**
	 * 注销聊天登录
	 */
	public void logout(){
		System.out.println("main-----------------------logout");
		
		try {
			EMChatManager.getInstance().logout();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null && savedInstanceState.containsKey("app.container")) {
			container = (Container) savedInstanceState.getSerializable("app.container");
			setContainer(container);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("app.container", container);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logout();
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 监听到发帖动作上传
	 * 
	 */
	private void uploadShow(final String action){
		
		if ("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START".equals(action)) {
			//论坛发帖
			uploadPost(PostType.forum);
			
		} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START".equals(action)) {
			//活动参展
			uploadPost(PostType.activity);
			
		} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_START".equals(action)) {
			//话题发帖
			uploadPost(PostType.topics);
		}
		
	}
	/**
	 * 监听到发帖发送失败
	 * 
	 */
	private void repeatShow(final String action){
		//弹窗重新发帖
		DialogUtil.tipsDialog(getCurrentActivity(), R.string.tips, R.string.upload_show_failed, R.string.resend, R.string.cancel, new me.mivador.core.Callback<Boolean>() {
			
			@Override
			public void call(Boolean... values) {
				if (!values[0]) {
					if ("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED".equals(action)) {
						//论坛发帖
						uploadPost(PostType.forum);
						
					} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED".equals(action)) {
						//活动参展
						uploadPost(PostType.activity);
						
					} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED".equals(action)) {
						//话题发帖
						uploadPost(PostType.topics);
					}
					
				} else {
					// Cancelling drops the failed post, so its flag no longer holds back a new
					// post of that kind.
					if ("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED".equals(action)) {
						Application.setSpBoolean("upload_success_forum_post", true);
					} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED".equals(action)) {
						Application.setSpBoolean("upload_success_activity_post", true);
					} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED".equals(action)) {
						Application.setSpBoolean("upload_success_topics_post", true);
					}
				}
			}
		});
	}
	
	private static final  int NOTIFICATION_UUID = 1111;
	
	private void uploadPost(final PostType type){
		System.out.println("NotificationUtil------------------uploadPost---" + type.getName());
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				NotificationUtil.showNotification(getCurrentActivity(),R.drawable.uploading, getString(R.string.topic_uploading), NOTIFICATION_UUID, false);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				com.obtelor.yaoji.net.Result result = null;
				switch (type) {
				case forum://论坛发帖
					LocalTopic localTopic = (LocalTopic)Application.getSpDomain("ing_upload_forum_topic");
					result = NetAccess.releaseForumTopic(localTopic);
					break;

				case activity://活动参展
					LocalTopic localTopic1 = (LocalTopic)Application.getSpDomain("ing_upload_activity_topic");
					result = NetAccess.releaseActivityTopic(localTopic1);
					break;

				case topics://话题发帖
					LocalTopic localTopic2 = (LocalTopic)Application.getSpDomain("ing_upload_topic_topic");
					result = NetAccess.releaseTopicsTopic(localTopic2);
					break;

				default:
					break;
				}
				
				return result;
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result){
				switch (type) {
				case forum:
					Application.setSpBoolean("upload_success_forum_post", result.isSuccess());
					break;

				case activity:
					Application.setSpBoolean("upload_success_activity_post", result.isSuccess());
					break;

				case topics:
					Application.setSpBoolean("upload_success_topics_post", result.isSuccess());
					break;

				default:
					break;
				}
				
				
				if (result.isSuccess()) {
					NotificationUtil.showNotification(getCurrentActivity(),R.drawable.upload_success, getString(R.string.topic_uploading_success), NOTIFICATION_UUID, true);
					
					Toast.makeText(getCurrentActivity(), R.string.topic_uploading_success, Toast.LENGTH_LONG).show();
					
					//完成后清理压缩图片
					mHandler.sendEmptyMessage(removeCompress);
					
				} else {
					NotificationUtil.showNotification(getCurrentActivity(),R.drawable.upload_failed, getString(R.string.topic_uploading_failed), NOTIFICATION_UUID, true);
					//重发
					System.out.println("NotificationUtil---------------------" + type.getName());
					switch (type) {
					case forum:
						sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED"));
						break;

					case activity:
						sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED"));
						break;

					case topics:
						sendBroadcast(new Intent("com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED"));
						break;

					default:
						break;
					}
				}
				
			}
		});
	}
	
	public String getCompressPath(){
		String path;
		File sdDir = Environment.getExternalStorageDirectory(); 
		System.out.println("getCompressPath-----------------删除压缩图片");
		if (sdDir.isDirectory() && sdDir.canWrite()) {
			path = sdDir.getAbsolutePath() + "/yaojishow/COMPRESS/";
		}else{
			path = ActivityGlobal.getContext().getFilesDir().getAbsolutePath() + "/yaojishow/COMPRESS/";
		}
		return path;
	}

	private final int emLogin = 0x15a;
	private final int removeCompress = 0x1bc;
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case emLogin:
				//重连次数越多，重连间隔越长
				connectCount ++;
				if (connectCount > 8) {
					delayed = 300000L;
				} else if (connectCount > 5) {
					delayed = 100000L;
				} else if (connectCount > 2) {
					delayed = 50000L;
				}
				System.out.println("emConnected---- mHandler connectCount = "+connectCount+" /delayed = "+delayed);
				//重新连接
				emConnected();
				break;
				
			case removeCompress:
				if (Application.getSpBoolean("upload_success_forum_post", true) 
						&& Application.getSpBoolean("upload_success_activity_post", true) 
						&& Application.getSpBoolean("upload_success_topics_post", true)) {
					//清除上传用的压缩图片目录
					String path = getCompressPath();
					DataCleanManager.deleteDir(new File(path));
				}
				break;
				
			default:
				break;
			}
			
		}
	};
	
	private boolean subEmLoginError = false;
	private void imConnectionsError(final String error){
		if (!subEmLoginError) {
		//聊天服务器连接失败统计接口
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.imConnectionsError(error);
			}
			
			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				System.out.println("emConnected---- imConnectionsError = "+result.getMsg());
				if (!result.isSuccess()) {
					subEmLoginError = true;
				}
			}
		});
		}
	}
	
	/**
	 * 禁止APP字体跟随系统设置显示
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();    
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 345:
			switch (resultCode) {
			case Constants.LOGIN_RESULT:
				webToAppItem();
				break;

			default:
				break;
			}
			break;
			
		case 431:
			if (!UserUtils.loginStatus()) {
				Intent intent = new Intent(this, Login.class);
				startActivityForResult(intent, 345);
			} else {
				webToAppItem();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 根据web端需求启动某一页面
	 */
	private void webToAppItem() {
		//根据类型跳转到相应页面
		if (netWebOpenApp != null) {
			switch (netWebOpenApp.isWebStyle()) {
			case userInfo:
				if (!StringUtils.isEmpty(netWebOpenApp.getItemId())) {
					Intent intentUser = new Intent(this, FragmentBaseHinge.class);
					IntentFragmentMethod method = new IntentFragmentMethod<>(ActivityFragmentEnum.user_info, netWebOpenApp.getItemId());
					intentUser.putExtra("intent", method);
					startActivity(intentUser);
				}
				break;
				
			case themeDetails:
				//themeType 为详情类型， itemId 为详情Id
				try {
					Integer integer = Integer.valueOf(netWebOpenApp.getItemId());
					Intent intent = new Intent(this, PostDetailActivity.class);
					ThemeDetailInfo detailInfo = new ThemeDetailInfo(netWebOpenApp.getThemeType(), integer.intValue());
					intent.putExtra("item", detailInfo);
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(this, "对象用户id :error...", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	}
	
	//更新信息
	private void initAccountInfoData() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.personalHomeDetail(UserUtils.loginUserId());
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				if (result.isDataSuccess()) {
					AccountInfo myAccount = (AccountInfo)result.getData();
					if (myAccount != null) {
						initAccountUi(myAccount);
					}
				}
			}
		});
	}

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(EMChatManager.getInstance().getNewMessageBroadcastAction().equals(action)){
				String username = intent.getStringExtra("from");
				String msgid = intent.getStringExtra("msgid");
				//消息id（每条消息的id是唯一的）
				EMMessage message = EMChatManager.getInstance().getMessage(msgid);
				System.out.println("NewMessageBroadcastReceiver---------------------------");
				if(message.getBooleanAttribute("_system_message",false)){
					System.out.println("NewMessageBroadcastReceiver------------------------SYSTEM---");

				}
				
				//交给UserUtils处理自定义消息类型
				UserUtils.getInstance(Application.getContext()).checkImMessage(message);

				//小圆点
				int count = getUnreadMsgCountTotal();
				if(count > 0){
					Intent unread_intent = new Intent("com.obtelor.yaoji.CHAT_UPDATE_UNREAD_LABEL");  
					unread_intent.putExtra("unread_count", count);
					sendBroadcast(unread_intent);
				}
				
				abortBroadcast();//注销广播
				
				//显示未读消息数
				updateUnreadLabel();
				
			} else if ("com.obtelor.yaoji.UPDATE_ACCOUNT_INFO".equals(action)) {
				//初始化个人信息
				initAccountInfoData();
				
			} else if ("com.obtelor.yaoji.TASK_SHARE_THEME".equals(action)) {
				//切换到首页
				container = Container.ENTRANCE_HOME;
				setContainer(container);
				
			} else if ("com.obtelor.yaoji.CONNECTION_CONFLICT".equals(action)) {
				System.out.println("TokenError------------------main");
				showConflictDialog(R.string.connect_conflict);
				
			} else if ("com.obtelor.yaoji.USER_REMOVED".equals(action)) {
				showConflictDialog(R.string.user_deactive);
				
			} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_START".equals(action) || "com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_START".equals(action) || "com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_START".equals(action)) {
				//监听发帖动作
				uploadShow(action);
				
			} else if ("com.obtelor.yaoji.TOPIC_UPLOAD_FORUM_FAILED".equals(action) || "com.obtelor.yaoji.TOPIC_UPLOAD_ACTIVITY_FAILED".equals(action) || "com.obtelor.yaoji.TOPIC_UPLOAD_TOPICS_FAILED".equals(action)) {
				// 监听到发帖发送失败
				repeatShow(action);
			}
			
		}
	}
	
	/**
	 * 自定义UmengDialogButtonListener 处理dialog status
	 *
	 */
	private class UpdateYaojiButtonListener implements UmengDialogButtonListener{
		private UpdateResponse updateInfo;
		private UpdateYaojiButtonListener(UpdateResponse updateInfo) {
			this.updateInfo = updateInfo;
		}
		@Override
		public void onClick(int status) {
			 switch (status) {  
	            case UpdateStatus.Update:  
	            	System.out.println("umeng  update  UpdateStatus.Update");
	            	//已下载则直接安装，否则开始下载     
	            	File downloadFile = UmengUpdateAgent.downloadedFile(MainActivity.this, updateInfo);
					if (downloadFile != null) {
						UmengUpdateAgent.startInstall(MainActivity.this, downloadFile);
					} else {
						//开始后台下载新版本
						UmengUpdateAgent.startDownload(MainActivity.this, updateInfo);
					}
	                break;
	            case UpdateStatus.Ignore:
	            	//忽略这个版本       
	            	System.out.println("umeng  update  UpdateStatus.Ignore");
	            	break;
	            case UpdateStatus.NotNow:
	            	//用户点击了暂不更新       
	            	System.out.println("umeng  update  UpdateStatus.NotNow");
	            	outApp();
	            	break;
			 }  
		}
	}
}
