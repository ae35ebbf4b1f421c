/*
 * Collects the profile for a new account (avatar, nickname, gender and birthday) on top of the
 * RegistrationKey passed in the "regKey" extra. The avatar comes from the camera (request 1) or
 * the gallery (request 2), goes to CommonUtil.startPhotoZoom, and is saved when a result with
 * request code 3 returns a bitmap. The saved file's path is stored as the avatar view's tag. On
 * submit, the fields are copied into the key and sent through NetAccess.regist on a background
 * task. A successful response is stored in the database and in shared preferences, the activity
 * stack is cleared and RegRecConcerns opens. takePhotoPath survives activity recreation through
 * the instance-state bundle, because the camera result needs it.
 */
package com.obtelor.yaoji.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.domain.Enum.UserSex;
import com.obtelor.yaoji.domain.RegistrationKey;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.DialogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import me.mivador.core.Callback;
import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.ImageUtil;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

public class RegistrationInfo extends Base {

	private ImageView userAvatar;
	private ImageView femaleIcon;
	private ImageView femaleSelectIcon;
	private ImageView maleIcon;
	private ImageView maleSelectIcon;

	private RelativeLayout maleView;
	private RelativeLayout femaleView;

	private TextView gender_female;
	private TextView gender_male;
	private TextView birth;
	private TextView pact;
	private TextView submit;

	private EditText nickname;

	/**
	 * Starts at the value from CommonUtil.setDefBirthday. The birth field displays the age derived
	 * from it, while the server receives the formatted date.
	 */
	private Calendar birthdayCalendar;

	/**
	 * Stays null until a gender view is tapped, and submission is refused while it is null.
	 */
	private UserSex userSex;

	/**
	 * File the camera is asked to write to. It is read back when request 1 returns.
	 */
	private String takePhotoPath;

	/**
	 * Must be supplied by the launching intent; initRegistData writes into it and reads its phone
	 * number, code, password and login type.
	 */
	private RegistrationKey regKey;
	
	/**
	 * Set after the nickname tips dialog calls back, so later nickname taps do not show it again.
	 */
	private boolean showNickTips = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			takePhotoPath = savedInstanceState.getString("take_photo_path");
		}
		setContentView(R.layout.registration_info_view);

		regKey = (RegistrationKey) getIntent().getSerializableExtra("regKey");

		setTopBack(buttonListener);
		setTopTitle(R.string.registration_info);

		birthdayCalendar = CommonUtil.setDefBirthday(Calendar.getInstance());

		userAvatar = (ImageView) findViewById(R.id.reg_avatar);

		nickname = (EditText) findViewById(R.id.reg_nickname);

		femaleView = (RelativeLayout) findViewById(R.id.gender_female_view);
		femaleIcon = (ImageView) findViewById(R.id.gender_female_icon);
		femaleSelectIcon = (ImageView) findViewById(R.id.gender_female_select_icon);
		gender_female = (TextView) findViewById(R.id.gender_female);

		maleView = (RelativeLayout) findViewById(R.id.gender_male_view);
		maleIcon = (ImageView) findViewById(R.id.gender_male_icon);
		maleSelectIcon = (ImageView) findViewById(R.id.gender_male_select_icon);
		gender_male = (TextView) findViewById(R.id.gender_male);

		birth = (TextView) findViewById(R.id.reg_birth);

		pact = (TextView) findViewById(R.id.reg_pact);

		submit = (TextView) findViewById(R.id.reg_info_submit);

		userAvatar.setOnClickListener(buttonListener);
		nickname.setOnClickListener(nickNameListener);
		femaleView.setOnClickListener(buttonListener);
		maleView.setOnClickListener(buttonListener);
		birth.setOnClickListener(buttonListener);
		pact.setOnClickListener(buttonListener);
		submit.setOnClickListener(buttonListener);

		initUserInfo();
	}

	private void initUserInfo() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_def_icon);
		Bitmap bitmap = ImageUtil.toRoundBitmap(bmp);
		userAvatar.setImageBitmap(bitmap);

		String pactText = getString(R.string.registration_pact_view);
		// Passes the range of the last six characters of the agreement text. For a 20-character
		// string that is 14 to 20.
		CommonTool.initGoldTips(pact, pactText, pactText.length() - 6, pactText.length());
	}

	private int initUserAge() {
		return CommonUtil.getAge(birthdayCalendar);
	}

	private String initBirthday() {
		return CommonUtil.getTime(birthdayCalendar);
	}
	
	private View.OnClickListener nickNameListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!showNickTips) {
				firstTips();
			}
		}
	};

	public View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_back_view:
				finish();
				break;
			case R.id.reg_avatar:
				// Offers camera or album. Request codes 1 and 2 route the results in
				// onActivityResult; the camera branch first creates a timestamped path so the
				// full-size picture lands in a known file.
				DialogUtil.dialogMoreButtons(RegistrationInfo.this, Config.initRightData(), new Callback<DialogButtonItem>() {
					@Override
					public void call(DialogButtonItem... values) {
						DialogButtonItem value = values[0];
						switch (value.getRid()) {
						case R.string.take_photo:
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							takePhotoPath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoPath)));
							startActivityForResult(intent, 1);
							break;
						case R.string.take_album:
							Intent intent1 = new Intent(Intent.ACTION_PICK, null);
							intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent1, 2);
							break;
						default:
							break;
						}
					}
				});
				break;
			case R.id.gender_female_view:
				selectGender(false);
				break;
			case R.id.gender_male_view:
				selectGender(true);
				break;
			case R.id.reg_info_submit:
				initRegistData();
				break;
			case R.id.reg_birth:
				// After a date is picked, the calendar is replaced and the label shows the
				// computed age rather than the date.
				DialogUtil.updateBirthday(RegistrationInfo.this, birthdayCalendar, new Callback<Calendar>() {
					@Override
					public void call(Calendar... values) {
						birthdayCalendar = values[0];
						birth.setText(String.valueOf(initUserAge()));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Validation order is nickname, gender, then avatar tag. The tag is set only after a cropped
	 * photo is saved, so submission requires a saved avatar. The mobile case sends null tokens;
	 * qq, wechat and sina send the stored token, refresh token and openid. Any other login type
	 * sends nothing.
	 */
	private void initRegistData() {
		String nick = nickname.getText().toString();
		if (StringUtils.isEmpty(nick)) {
			showToast("昵称不能为空!");
		} else if (null == userSex) {
			showToast("请选择性别!");
		} else {
			final String avatarUrl = (String) userAvatar.getTag();
			if (StringUtils.isEmpty(avatarUrl)) {
				showToast("请上传头像！");
			} else {

				regKey.setAvatar(avatarUrl);
				regKey.setNickName(nick);
				regKey.setSex(String.valueOf(userSex.getBeau()));
				regKey.setAge(initBirthday());
				switch (regKey.getShareLogin()) {
				case mobile:
					netRegData(avatarUrl, nick, String.valueOf(userSex.getBeau()), initBirthday(),
							regKey.getPhone(), regKey.getCode(), regKey.getPass(), ShareLogin.mobile,
							null, null, regKey.getOpenid());
					break;
				case qq:
				case wechat:
				case sina:
					netRegData(avatarUrl, nick, String.valueOf(userSex.getBeau()), initBirthday(),
							regKey.getPhone(), regKey.getCode(), regKey.getPass(), regKey.getShareLogin(),
							regKey.getToken(), regKey.getRefresh_token(), regKey.getOpenid());
					break;
				default:
					break;
				}
				
			}
		}
	}

	private void netRegData(final String avatarUrl, final String nick, final String sex, final String birthday, 
			final String phone, final String versionCode, final String userPass, final ShareLogin shareLogin,
			final String token, final String refresh_token, final String openid) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// A non-empty avatar path picks the overload that uploads the file under the
				// "headimg" field; an empty one sends only the text fields.
				return StringUtils.isEmpty(avatarUrl) ? NetAccess.regist(nick, sex, birthday, 
						phone, versionCode, userPass, shareLogin, token, refresh_token, openid) : 
							NetAccess.regist("headimg", avatarUrl, nick, sex, birthday, 
									phone, versionCode, userPass, shareLogin, token, refresh_token, openid);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				System.out.println("Registration  result  =  " + result);
				// These three preferences are written before the data check, so a failed
				// registration still records login_status as false along with the login type.
				ActivityGlobal.setSpBoolean("login_status", result.isSuccess());
				ActivityGlobal.setSpBoolean("open_login", !shareLogin.isPhone());
				ActivityGlobal.setSpInteger("login_account_type", shareLogin.getCat());
				if (result.isDataSuccess()) {
					AccountInfo userInfo = (AccountInfo) result.getData();
					// The response object is given the password entered earlier before it is
					// persisted.
					userInfo.setPassword(userPass);
					saveLoginUserInfoToLocal(userInfo, userPass);
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	private void saveLoginUserInfoToLocal(AccountInfo userInfo, String userPass) {

		// 登录后存储用户信息
		DbDao.getInstance().save(userInfo);

		ActivityGlobal.setSpString("current_account_uid", String.valueOf(userInfo.getId()));

		ActivityGlobal.setSpString("user_id", String.valueOf(userInfo.getId()));
		ActivityGlobal.setSpInteger("user_sex", userInfo.getSex());
		ActivityGlobal.setSpString("user_phone", userInfo.getMobile());
		// Only an MD5 hash of the password is stored, and null is stored when there is no
		// password. The privacy password is reset to an empty string for the new account.
		ActivityGlobal.setSpString("user_password", userPass == null ? null : StringUtils.md5(userPass));
		ActivityGlobal.setSpString("user_name", userInfo.getUsername());
		ActivityGlobal.setSpString("USER_TOKEN", userInfo.getUser_token());
		ActivityGlobal.setSpInteger("USER_VERIFY", userInfo.getVerify());
		ActivityGlobal.setSpString("privacy_password", "");
		ActivityGlobal.setSpInteger("permission_see_fans", userInfo.getAuz_fan());
		ActivityGlobal.setSpInteger("permission_see_gift", userInfo.getAuz_gift());
		ActivityGlobal.setSpInteger("permission_see_visitor", userInfo.getAuz_visitor());
		ActivityGlobal.setSpString("user_def_bg", userInfo.getBackground());

		// Existing activities are cleared before RegRecConcerns starts, so the new screen is not
		// among those removed.
		ActivityFactory.killAll();

		startActivity(new Intent(this, RegRecConcerns.class));
		finish();
	}

	/**
	 * On confirmation, sends the registration-success action that Registration listens for,
	 * attaching the key when present, and then finishes.
	 */
	private void regSuccessTips() {
		DialogUtil.tipsDialog(this, R.string.regist_success_tips, R.string.yj_sure, new Callback<Boolean>() {
			@Override
			public void call(Boolean... values) {
				if (values[0]) {
					Intent intent = new Intent("com.obtelor.yaoji.REGISTRATION_SUCCESS");
					if (null != regKey) {
						intent.putExtra("regKey", regKey);
					}
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	/**
	 * true selects male and false selects female. Each call sets both sides, so exactly one gender
	 * appears selected and userSex matches it.
	 */
	private void selectGender(boolean b) {
		femaleIcon.setSelected(!b);
		femaleSelectIcon.setVisibility(b ? View.INVISIBLE : View.VISIBLE);
		gender_female.setSelected(!b);

		maleIcon.setSelected(b);
		maleSelectIcon.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		gender_male.setSelected(b);

		userSex = b ? UserSex.MALE : UserSex.WOMAN;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code.
		if (resultCode != Activity.RESULT_CANCELED) {
			// Handled before the null-data check because the camera wrote the picture to
			// takePhotoPath, so this branch reads that file instead of the returned intent.
			if (requestCode == 1) {
				File picture = new File(takePhotoPath);
				CommonUtil.startPhotoZoom(this, Uri.fromFile(picture));
			}
			if (null != data) {
				if (requestCode == 2) {
					Uri uri = data.getData();
					CommonUtil.startPhotoZoom(this, uri);
				}
				// The bitmap is written to a new timestamped file, shown as a circle and its path
				// stored as the view's tag for initRegistData. If writing fails, the stack trace
				// is printed and the tag keeps its previous value.
				if (requestCode == 3) {
					Bundle extras = data.getExtras();
					if (null != extras) {
						Bitmap photo = extras.getParcelable("data");

						try {
							String avatarPath = Config.getWritableFolder() + System.currentTimeMillis() + ".jpg";
							File file = new File(avatarPath);
							if (!file.exists()) {
								file.createNewFile();
							}
							FileOutputStream fOut = new FileOutputStream(file);
							photo.compress(Bitmap.CompressFormat.PNG, 80, fOut);
							fOut.flush();
							fOut.close();
							userAvatar.setDrawingCacheEnabled(true);
							imageLoader.displayImage("file://" + avatarPath, userAvatar,
									DisplayImageOptions.createCircleSimple(0, false));
							userAvatar.setTag(avatarPath);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}


	/**
	 * Shows the nickname tips dialog only while the "mail_first_tips" preference is false; closing
	 * it sets showNickTips.
	 */
	private void firstTips() {
		boolean firstTips = ActivityGlobal.getSpBoolean("mail_first_tips", false);
		if (!firstTips) {
			DialogUtil.tipsDialog(this, R.string.nick_name_tips, R.string.yj_sure, new Callback<Boolean>() {
				@Override
				public void call(Boolean... values) {
					showNickTips = true;
				}
			});
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path so request 1 can still find the file if the activity is
		// recreated while the camera is open.
		outState.putString("take_photo_path", takePhotoPath);
	}
}
