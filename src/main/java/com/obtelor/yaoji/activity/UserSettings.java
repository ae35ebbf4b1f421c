/*
 * Shows and edits the signed-in user's profile. onCreate points every row at one click listener,
 * and initUIData fills the rows from the account and tags each row with it. Each editor row opens
 * a screen that gets the account attached. Editor, login and photo results all return through
 * onActivityResult, which updates the shown values, may refetch or replace myAccount, and sets
 * refreshData. An avatar change goes from camera or album, to crop, to a PNG saved in app storage,
 * to an upload on a background task. Both back paths go through finishWithAccount.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.AlipayItem;
import com.obtelor.yaoji.domain.ConsigneeInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Settings screen for the signed-in account. The account arrives in the "user" extra. On back it
 * returns result ENTRANCE_MY_RESULT with "accountInfo" only if something was changed here.
 */
public class UserSettings extends Base {

	/** 账号绑定 */
	private LinearLayout bindView;

	/** 手机 */
	private ImageView phoneItem;

	/** 新浪 */
	private ImageView sinaItem;

	/** QQ */
	private ImageView qqItem;

	/** 成员名称 */
	private TextView userName;

	/** 密码修改 */
	private TextView updatePass;

	/** 密码修改 */
	private LinearLayout updatePassView;

	/** 头像 */
	private LinearLayout avatarView;

	/** 头像图片 */
	private ImageView userAvatar;

	/** 背景大图 */
	private LinearLayout bgView;

	/** 个人背景 */
	private ImageView userBg;

	/** 心情 */
	private LinearLayout signatureView;

	/** 心情描述 */
	private TextView userSignature;

	/** 生日 */
	private LinearLayout birthdayView;

	/** 生日日期 */
	private TextView userBirthday;

	/** 兴趣 */
	private LinearLayout interestView;

	/** 兴趣标签 */
	private TextView userInterest;

	/** 地区 */
	private LinearLayout regionView;

	/** 用户地区 */
	private TextView userRegion;

	/** 收货地址 */
	private LinearLayout shippingAddView;

	/** 收货地址详情 */
	private TextView shippingAdd;

	/** 支付宝 */
	private LinearLayout alipayAccountView;

	/** 支付宝账号 */
	private TextView alipayAccount;

	/** 黑名单 */
	private TextView backList;

	/** 个人信息 */
	private AccountInfo myAccount;

	/** 返回时是否需要回传个人信息 */
	private boolean refreshData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings_layout);
		// The extra may be absent; then initUIData never runs, the rows keep their layout text and
		// carry no tag.
		myAccount = (AccountInfo) getIntent().getSerializableExtra("user");
		setTopBack(buttonListener);
		setTopTitle(R.string.user_settings);
		this.setTopRight(R.string.account_exit, buttonListener);
		bindView = (LinearLayout) findViewById(R.id.settings_account_binding);
		phoneItem = (ImageView) findViewById(R.id.bind_item_phone);
		sinaItem = (ImageView) findViewById(R.id.bind_item_sina);
		qqItem = (ImageView) findViewById(R.id.bind_item_qq);
		userName = (TextView) findViewById(R.id.set_user_name);
		updatePass = (TextView) findViewById(R.id.settings_update_pass);
		updatePassView = (LinearLayout) findViewById(R.id.settings_update_pass_view);
		avatarView = (LinearLayout) findViewById(R.id.settings_user_avatar_view);
		userAvatar = (ImageView) findViewById(R.id.settings_user_avatar);
		bgView = (LinearLayout) findViewById(R.id.settings_user_bg_view);
		userBg = (ImageView) findViewById(R.id.settings_user_bg);
		signatureView = (LinearLayout) findViewById(R.id.settings_user_signature_view);
		userSignature = (TextView) findViewById(R.id.settings_user_signature);
		birthdayView = (LinearLayout) findViewById(R.id.settings_user_birthday_view);
		userBirthday = (TextView) findViewById(R.id.settings_user_birthday);
		interestView = (LinearLayout) findViewById(R.id.settings_user_interest_view);
		userInterest = (TextView) findViewById(R.id.settings_user_interest);
		regionView = (LinearLayout) findViewById(R.id.settings_user_region_view);
		userRegion = (TextView) findViewById(R.id.settings_user_region);
		shippingAddView = (LinearLayout) findViewById(R.id.settings_shipping_add_view);
		shippingAdd = (TextView) findViewById(R.id.settings_shipping_add);
		alipayAccountView = (LinearLayout) findViewById(R.id.settings_alipay_account_view);
		alipayAccount = (TextView) findViewById(R.id.settings_alipay_account);
		backList = (TextView) findViewById(R.id.settings_black_list);
		bindView.setOnClickListener(buttonListener);
		updatePass.setOnClickListener(buttonListener);
		avatarView.setOnClickListener(buttonListener);
		bgView.setOnClickListener(buttonListener);
		signatureView.setOnClickListener(buttonListener);
		interestView.setOnClickListener(buttonListener);
		regionView.setOnClickListener(buttonListener);
		shippingAddView.setOnClickListener(buttonListener);
		alipayAccountView.setOnClickListener(buttonListener);
		backList.setOnClickListener(buttonListener);
		// Password-row visibility depends only on stored preferences, not on the account, so it is
		// set even when no account arrived.
		initLockSetting();
		if (myAccount != null) {
			initUIData(myAccount);
		}
	}

	/**
	 * 根据登录方式和 share_cat 设置决定是否显示密码修改
	 */
	private void initLockSetting() {
		// When open_login is set, the row is hidden and share_cat is never read.
		boolean isOpenLogin = Application.getSpBoolean("open_login", false);
		if(isOpenLogin) {
			updatePassView.setVisibility(View.GONE);
		} else {
			int shareCat = ActivityGlobal.getSpInteger("share_cat", 0);
			switch (shareCat) {
			case 0:
				updatePassView.setVisibility(View.VISIBLE);
				break;
			case 1:
			case 2:
				updatePassView.setVisibility(View.GONE);
				break;
			// Any other share_cat value leaves the row at its layout visibility.
			default:
				break;
			}
		}
	}

	/**
	 * Every row gets the same account object as its tag, so the click handler can pass it to the
	 * matching editor. Calling this again after an edit re-tags all rows with the new object.
	 */
	private void initUIData(AccountInfo myInfo) {
		initItemContent(userName, myInfo.getUsername());
		updatePass.setTag(myInfo);
		// The avatar is read from myAccount rather than myInfo; every caller passes myAccount, so
		// both are the same object.
		CommonTool.roundPicture(getImageLoader(), userAvatar,
				myAccount.getAvatar(), myAccount.getUid());
		bgView.setTag(myInfo);
		// The background is loaded only when a URL is present; otherwise the image view keeps what
		// it already shows.
		if (!StringUtils.isEmpty(myInfo.getBackground())) {
			imageLoader.displayImage(myInfo.getBackground(), userBg);
		}
		signatureView.setTag(myInfo);
		initItemContent(userSignature, myInfo.getMood());
		birthdayView.setTag(myInfo);
		initItemContent(userBirthday, myInfo.getBirthday());
		interestView.setTag(myInfo);
		initItemContent(userInterest, myInfo.getHobbies());
		regionView.setTag(myInfo);
		initRegion(myInfo);
		shippingAddView.setTag(myInfo);
		initItemContent(shippingAdd, myInfo.getRecvaddr());
		alipayAccountView.setTag(myInfo);
		initItemContent(alipayAccount, myInfo.getAlipay());
		backList.setTag(myInfo);
	}

	/**
	 * 初始化地区
	 *
	 * @param info
	 */
	private void initRegion(AccountInfo info) {
		// State and city are joined with no separator. State "A" and city "B" give "AB", city
		// alone gives "B", and when both are empty the label is left unchanged.
		String regionMsg = null;
		if (!StringUtils.isEmpty(info.getState())) {
			regionMsg = info.getState();
		}
		if (!StringUtils.isEmpty(info.getCity())) {
			regionMsg = regionMsg == null ? info.getCity() : regionMsg + info.getCity();
		}
		if (!StringUtils.isEmpty(regionMsg)) {
			userRegion.setText(regionMsg);
		}
	}

	/**
	 * Text that StringUtils reports as empty is skipped, so the view keeps its current text
	 * instead of being cleared.
	 */
	private void initItemContent(TextView view, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg);
		}
	}

	/**
	 * One dispatcher, keyed by view id, serves the top bar buttons and every settings row.
	 */
	public View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_back_view:
				finishWithAccount();
				break;
			case R.id.top_right_view:
				outAppAlert();
				break;
			// Account binding starts without a result request, so nothing done there sets
			// refreshData.
			case R.id.settings_account_binding:
				Intent intentBind = new Intent(UserSettings.this,
						AccountBinding.class);
				intentBind.putExtra("account_info", myAccount);
				startActivity(intentBind);
				break;
			// Password change also returns no result here, and it does not use the row's tagged
			// account.
			case R.id.settings_update_pass:
				startActivity(new Intent(UserSettings.this,
						UpdateUserPass.class));
				break;
			case R.id.settings_user_avatar_view:
				// The dialog reports the chosen button's string id. Camera results come back as
				// request code 1 and album picks as 2. Neither is USER_SETTING_REQUEST, so
				// onActivityResult sends both to the photo branch.
				DialogUtil.dialogMoreButtons(UserSettings.this,
						Config.initRightData(),
						new Callback<DialogButtonItem>() {
							@Override
							public void call(DialogButtonItem... values) {
								DialogButtonItem value = values[0];
								switch (value.getRid()) {
								case R.string.take_photo:
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes the image to this fixed external path, and
									// the request-1 branch reads it back from there.
									intent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Environment
													.getExternalStorageDirectory(),
													"/yaojishow/temp.png")));
									startActivityForResult(intent, 1);
									break;
								case R.string.take_album:
									Intent albumintent = new Intent(
											Intent.ACTION_PICK, null);
									albumintent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(albumintent, 2);
									break;
								default:
									break;
								}
							}
						});
				break;
			case R.id.settings_user_bg_view:
				// Each editor gets the account from the row tag, so it sees whatever initUIData
				// last stored.
				intentActivityForResult(getViewTag(view),
						SettingsUserBgSelect.class);
				break;
			case R.id.settings_user_signature_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserSignature.class);
				break;
			case R.id.settings_user_birthday_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserBirthday.class);
				break;
			case R.id.settings_user_interest_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserInterest.class);
				break;
			case R.id.settings_user_region_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserRegion.class);
				break;
			case R.id.settings_shipping_add_view:
				intentActivityForResult(getViewTag(view),
						SettingsReceivingAddress.class);
				break;
			case R.id.settings_alipay_account_view:
				intentActivityForResult(getViewTag(view),
						SttingsAlipayAccount.class);
				break;
			case R.id.settings_black_list:
				// The black list opens without a result request.
				startActivity(new Intent(UserSettings.this, MyBlackList.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the account stored by initUIData, or null if that never ran.
	 */
	private AccountInfo getViewTag(View v) {
		return (AccountInfo) v.getTag();
	}

	private void intentActivityForResult(AccountInfo info, Class<?> aClass) {
		Intent intent = new Intent(this, aClass);
		intent.putExtra("account_info", info);
		// The shared code USER_SETTING_REQUEST makes all editor results come back to one branch of
		// onActivityResult.
		startActivityForResult(intent, Constants.USER_SETTING_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every editor screen and the login screen share request code USER_SETTING_REQUEST, so the result code
		// tells them apart: USER_SETTING_RESULT is a full account, INTENT_USER_SETTING_RESULT_ALIPAY is an Alipay item, ACCOUNT_INFO_UPDATE is an address, and
		// LOGIN_RESULT is passed on as REFRESH_ACCOUNT before this screen closes.
		if (Constants.USER_SETTING_REQUEST == requestCode) {
			switch (resultCode) {
			// 用户信息
			case Constants.USER_SETTING_RESULT:
				// refreshData is set even when no account extra comes back, so leaving then
				// returns the unchanged myAccount.
				refreshData = true;
				if (data.getSerializableExtra("accountInfo") != null) {
					myAccount = (AccountInfo) data
							.getSerializableExtra("accountInfo");
					initUIData(myAccount);
				}
				break;
			// 支付宝
			case Constants.INTENT_USER_SETTING_RESULT_ALIPAY:
				refreshData = true;
				// Only the Alipay label changes at once. The full account is then refetched so
				// that myAccount, which finishWithAccount returns, reflects the edit.
				if (data.getSerializableExtra("keyStr") != null) {
					AlipayItem alipayItem = (AlipayItem) data
							.getSerializableExtra("keyStr");
					alipayAccount.setText(alipayItem.getAlipay());
				}
				initAccountInfoData(UserUtils.loginUserId());
				break;
			// 收货地址
			case Constants.ACCOUNT_INFO_UPDATE:
				refreshData = true;
				// The address text is shown at once, and the account is then refetched in the
				// background as in the Alipay case.
				if (((ConsigneeInfo) data.getSerializableExtra("key_address")) != null) {
					ConsigneeInfo info = (ConsigneeInfo) data
							.getSerializableExtra("key_address");
					shippingAdd.setText(info.getRecvaddr());
				}
				initAccountInfoData(UserUtils.loginUserId());
				break;
			case Constants.LOGIN_RESULT:
				// This result carries no Intent, and finish bypasses finishWithAccount, so no
				// account is returned even if refreshData was set.
				setResult(Constants.REFRESH_ACCOUNT);
				finish();
				break;
			}
		} else if (resultCode != RESULT_CANCELED) {
	        /** 从相机返回的数据 */
			if (requestCode == 1) {

	            // The camera branch reads the file passed as EXTRA_OUTPUT, so it works even when
	            // the returned Intent is null.
	            File picture = new File(Environment
	                    .getExternalStorageDirectory()
	                    + "/yaojishow/temp.png");
	            CommonUtil.startPhotoZoom(this, Uri.fromFile(picture));
	        }

	        // Album and crop results need the returned Intent, so a null Intent skips both.
	        if(null != data) {
		        /** 从相册返回的数据 */
		        if (requestCode == 2) {
		            CommonUtil.startPhotoZoom(this, data.getData());
		        }

		        /** 从剪切图片返回的数据 */
		        if (requestCode == 3) {
		            Bundle extras = data.getExtras();
		            if (extras != null) {
		                // The cropped image arrives as a Bitmap in the "data" extra.
		                Bitmap photo = extras.getParcelable("data");
		                try {
		                	// A millisecond-stamped name in app-private storage gives each crop a
		                	// separate file. That path is both uploaded and displayed later.
		                	String avatarPath = ActivityGlobal.getContext().getFilesDir()
		                            .getAbsolutePath()
		                            + "/"
		                            + System.currentTimeMillis()
		                            + ".png";
		                    File avatar = new File(avatarPath);
		                    if (!avatar.exists()) {
		                    	avatar.createNewFile();
		                    }
		                    FileOutputStream fOut = new FileOutputStream(
		                    		avatar);
		                    // PNG is lossless, so the quality value 80 does not change the output.
		                    photo.compress(Bitmap.CompressFormat.PNG, 80,
		                            fOut);
		                    fOut.flush();
		                    fOut.close();

		                    // The upload starts only after the stream is flushed and closed, so
		                    // the task reads a complete file. An exception while saving skips the
		                    // upload.
		                    uploadAvatar(avatarPath);
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        }
	        }
		}
	}

	protected void outAppAlert() {
		// Only a confirm clears the session. A cancel leaves everything as it is.
		DialogUtil.tipsDialog(this, R.string.app_name, R.string.exit_account,
				R.string.yj_cancel, R.string.yj_sure, new Callback<Boolean>() {
					@Override
					public void call(Boolean... values) {
						Boolean value = values[0];
						if (value) {
							// Local state and the chat session are cleared before login opens.
							// Login uses request code USER_SETTING_REQUEST, so its result goes through the same
							// switch.
							ActivityGlobal.clear();
							EMChatManager.getInstance().logout();
							startActivityForResult(new Intent(
									UserSettings.this, Login.class), Constants.USER_SETTING_REQUEST);
						}
					}
				});
	}

	/**
	 * Sends the saved file under the "headimg" field. On success the local file is shown as a
	 * circle, and the returned account replaces myAccount.
	 */
	private void uploadAvatar(final String avatarPath) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.updateAccountInfo("headimg", avatarPath);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					userAvatar.setDrawingCacheEnabled(true);
					imageLoader.displayImage("file://" + avatarPath, userAvatar,
							DisplayImageOptions.createCircleSimple(0, false));
					refreshData = true;
					myAccount = (AccountInfo) result.getData();
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * 获取个人账户信息
	 *
	 * @param id
	 *            用户ID
	 */
	private void initAccountInfoData(final String id) {
		// Replaces myAccount with the server copy but redraws no rows. The callers have already
		// updated the row that changed.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.personalHomeDetail(id);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					myAccount = (AccountInfo) result.getData();
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/**
	 * 上传用户基本信息
	 *
	 * @param pwd
	 *            密码
	 * @param birthday
	 *            生日
	 * @param bg
	 *            背景
	 * @param mood
	 *            心情
	 * @param hobbies
	 *            兴趣
	 * @param state
	 *            省份
	 * @param city
	 *            城市
	 */
	private void uploadAccountInfo(final String pwd, final String birthday,
			final String bg, final String mood, final String hobbies,
			final String state, final String city) {
		// Sends the given fields with an empty string in the sixth position. On success only
		// myAccount changes, and the rows are not redrawn.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				return NetAccess.updateAccountInfo(pwd, birthday, bg, mood,
						hobbies, "", state, city);
			}

			@Override
			protected void onPostExecute(com.obtelor.yaoji.net.Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					myAccount = (AccountInfo) result.getData();
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/** Closes the screen; the account goes back with ENTRANCE_MY_RESULT only if something was changed here. */
	private void finishWithAccount() {
		// Without refreshData, setResult is not called here, so the caller gets the default
		// result.
		if (refreshData) {
			Intent intent = new Intent();
			intent.putExtra("accountInfo", myAccount);
			setResult(Constants.ENTRANCE_MY_RESULT, intent);
		}
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down, and finishWithAccount replaces the default back handling.
		// Other keys and actions go to normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finishWithAccount();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
