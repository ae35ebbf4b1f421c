/*
 * Shows the signed-in user's profile as a list of rows, opens a separate edit screen for each
 * editable row, and redraws the rows from whatever those screens send back. onCreate binds the
 * views, wires each editable row to buttonListener and fills them through initUIData. initUIData
 * also stores the account as each row's view tag, which the click handler reads back and forwards
 * as the "account_info" extra. onActivityResult either redraws from a returned account or reloads
 * it from the network through an AsyncTask; the avatar goes through camera or gallery (request 1
 * or 2), a crop (request 3), then a PNG save and upload. refreshData records whether anything
 * changed, so the back key can hand the latest account to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.Config;
import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.custom_view.TextViewSelectClick.TextSelectOnClick;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.AlipayItem;
import com.obtelor.yaoji.domain.DialogButtonItem;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.domain.Enum.ActivityFragmentEnum;
import com.obtelor.yaoji.domain.Enum.ShareLogin;
import com.obtelor.yaoji.domain.IntentFragmentMethod;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.pager_header.custom_fragment.FragmentBaseHinge;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;
import com.obtelor.yaoji.utils.DialogUtil;
import com.obtelor.yaoji.utils.UserUtils;
import com.obtelor.yaoji.widget.TopTitleBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import me.mivador.core.android.ActivityGlobal;
import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * Relies on inherited members (imageLoader, getImageLoader, the progress dialog and toast helpers)
 * that are not declared in this class.
 */
public class AccountDetails extends Base {

	private TopTitleBar topBar;
	/**
	 * Account currently on screen; replaced by each returned or reloaded account and sent back to
	 * the caller on back when refreshData is set. Stays null when the starting intent carried
	 * none, and then the rows keep their layout text.
	 */
	private AccountInfo myAccount;

	private LinearLayout phoneView;
	private TextView userPhone;

	private LinearLayout avatarView;
	private ImageView userAvatar;

	private TextView userName;

	private LinearLayout bgView;
	private ImageView userBg;

	private LinearLayout signatureView;
	private TextView userSignature;

	private LinearLayout birthdayView;
	private TextView userBirthday;

	private LinearLayout heightView;
	private TextView userHeight;

	private LinearLayout occupationView;
	private TextView userOccupation;

	private LinearLayout academicView;
	private TextView userAcademic;

	private LinearLayout interestView;
	private TextView userInterest;

	private LinearLayout hometownView;
	private TextView userHometown;

	private LinearLayout residenceView;
	private TextView userResidence;

	private LinearLayout shippingAddView;
	private TextView shippingAdd;

	private LinearLayout unionAccountView;
	private TextView unionAccount;

	private TextView infoIntegrity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path, so a request-1 result can still find the photo after
		// the activity was recreated while the camera app was in front.
		if (savedInstanceState != null) {
			takePhotoPath = savedInstanceState.getString("take_photo_path");
		}
		setContentView(R.layout.account_details_layout);
		// The caller passes the account under "account_info"; it may be absent.
		myAccount = (AccountInfo) getIntent().getSerializableExtra(
				"account_info");
		initTopBar();
		phoneView = (LinearLayout) findViewById(R.id.user_phone_view);
		userPhone = (TextView) findViewById(R.id.set_user_phone);
		userName = (TextView) findViewById(R.id.set_user_name);
		avatarView = (LinearLayout) findViewById(R.id.settings_user_avatar_view);
		userAvatar = (ImageView) findViewById(R.id.settings_user_avatar);
		bgView = (LinearLayout) findViewById(R.id.settings_user_bg_view);
		userBg = (ImageView) findViewById(R.id.settings_user_bg);
		infoIntegrity = (TextView) findViewById(R.id.info_integrity);
		signatureView = (LinearLayout) findViewById(R.id.settings_user_signature_view);
		userSignature = (TextView) findViewById(R.id.settings_user_signature);
		birthdayView = (LinearLayout) findViewById(R.id.settings_user_birthday_view);
		userBirthday = (TextView) findViewById(R.id.settings_user_birthday);
		heightView = (LinearLayout) findViewById(R.id.settings_user_height_view);
		userHeight = (TextView) findViewById(R.id.settings_user_height);
		occupationView = (LinearLayout) findViewById(R.id.settings_user_occupation_view);
		userOccupation = (TextView) findViewById(R.id.settings_user_occupation);
		academicView = (LinearLayout) findViewById(R.id.settings_user_academic_view);
		userAcademic = (TextView) findViewById(R.id.settings_user_academic);
		interestView = (LinearLayout) findViewById(R.id.settings_user_interest_view);
		userInterest = (TextView) findViewById(R.id.settings_user_interest);
		hometownView = (LinearLayout) findViewById(R.id.settings_user_hometown_view);
		userHometown = (TextView) findViewById(R.id.settings_user_hometown);
		residenceView = (LinearLayout) findViewById(R.id.settings_user_temporary_residence_view);
		userResidence = (TextView) findViewById(R.id.settings_user_temporary_residence);
		shippingAddView = (LinearLayout) findViewById(R.id.settings_shipping_add_view);
		shippingAdd = (TextView) findViewById(R.id.settings_shipping_add);
		unionAccountView = (LinearLayout) findViewById(R.id.settings_union_account_view);
		unionAccount = (TextView) findViewById(R.id.settings_union_account);

		// The phone and name rows get no listener, so they are display only here.
		avatarView.setOnClickListener(buttonListener);
		bgView.setOnClickListener(buttonListener);
		signatureView.setOnClickListener(buttonListener);
		birthdayView.setOnClickListener(buttonListener);
		heightView.setOnClickListener(buttonListener);
		occupationView.setOnClickListener(buttonListener);
		academicView.setOnClickListener(buttonListener);
		interestView.setOnClickListener(buttonListener);
		hometownView.setOnClickListener(buttonListener);
		residenceView.setOnClickListener(buttonListener);
		shippingAddView.setOnClickListener(buttonListener);
		unionAccountView.setOnClickListener(buttonListener);

		// Without an account the rows keep their layout text and their tags stay null, so edit
		// screens opened from them receive a null account.
		if (myAccount != null) {
			initUIData(myAccount);
		}
	}

	private void initTopBar() {
		topBar = (TopTitleBar) findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
	}

	/**
	 * The left item closes the screen; the right item opens the user-info fragment host for the
	 * shown account's uid and does nothing until an account is loaded.
	 */
	private OnClickListener barListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
			case R.id.right_layout:
				if (myAccount == null) {
					break;
				}
				Intent intent = new Intent(AccountDetails.this,
						FragmentBaseHinge.class);
				IntentFragmentMethod<String> method = new IntentFragmentMethod<String>(
						ActivityFragmentEnum.user_info, myAccount.getUid());
				intent.putExtra("intent", method);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Saves the account locally, then fills every row and tags each editable row with the same
	 * object. It runs on create and again after each returned or reloaded account, so every step
	 * must tolerate repetition; because initItemContent skips empty values, a field that became
	 * empty keeps its old text.
	 */
	private void initUIData(final AccountInfo myInfo) {
		DbDao.getInstance().save(myInfo);// 存储myInfo
		initUserPhone();
		initItemContent(userName, myInfo.getUsername());
		// Reads the avatar from myAccount rather than myInfo; every caller passes myAccount, so
		// both refer to the same object.
		CommonTool.roundPicture(getImageLoader(), userAvatar, myAccount.getAvatar(),
				myAccount.getUid());
		bgView.setTag(myInfo);
		if (!StringUtils.isEmpty(myInfo.getBackground())) {
			// Caches the background URL in shared preferences under "user_def_bg" before loading
			// it into the header image.
			ActivityGlobal.setSpString("user_def_bg", myInfo.getBackground());
			imageLoader.displayImage(myInfo.getBackground(), userBg);
		}
		signatureView.setTag(myInfo);
		String suf = getString(R.string.basic_info);
		// For example, a basic_info label of "Profile" and an integrity of 7 give "Profile 7/10";
		// the range handed to TextSelectOnClick runs from index 7 to 12, which covers " 7/10".
		String content = suf + " " + myInfo.integrity() + "/10";
		new TextSelectOnClick(this, infoIntegrity, content, suf.length(),
				content.length());
		initItemContent(userSignature, myInfo.getMood());
		heightView.setTag(myInfo);
		// Height gets a unit, so "175" is shown as "175 cm".
		initItemContent(userHeight, myInfo.getHeight(), "cm");
		occupationView.setTag(myInfo);
		initItemContent(userOccupation, myInfo.getJob());
		academicView.setTag(myInfo);
		if (!StringUtils.isEmpty(myInfo.getEducation())) {
			// The stored education value is looked up through AppInitConfig; the returned item's
			// edu_value becomes the row text, and a null first item leaves the row unchanged.
			AppInitConfig.getAcademicName(myInfo.getEducation(),
					new me.mivador.core.Callback<EducationItem>() {

						@Override
						public void call(EducationItem... values) {
							if (values[0] != null) {
								initItemContent(userAcademic,
										values[0].getEdu_value());
							}
						}

					});
		}
		birthdayView.setTag(myInfo);
		initItemContent(userBirthday, myInfo.getBirthday());
		interestView.setTag(myInfo);
		initItemContent(userInterest, myInfo.getHobbies());
		hometownView.setTag(myInfo);
		residenceView.setTag(myInfo);
		initRegion(myInfo);
		shippingAddView.setTag(myInfo);
		initItemContent(shippingAdd, myInfo.getRecvaddr());
		unionAccountView.setTag(myInfo);
		initItemContent(unionAccount, myInfo.getAlipay());
	}

	/**
	 * When "open_login" is false, the row shows the phone saved under "user_phone". Otherwise the
	 * integer "login_account_type" (0 when missing) goes through ShareLogin.showMark to a label
	 * resource, and a type with no match hides the whole phone row.
	 */
	private void initUserPhone() {
		boolean isOpenLogin = Application.getSpBoolean("open_login", false);
		if (!isOpenLogin) {
			String phone = ActivityGlobal.getSpString("user_phone", "");
			initItemContent(userPhone, phone);
		} else {
			int type = ActivityGlobal.getSpInteger("login_account_type", 0);
			ShareLogin shareLogin = ShareLogin.showMark(type);
			if (shareLogin != null) {
				initItemContent(userPhone, getString(shareLogin.getTypeCat()));
			} else {
				phoneView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds hometown from state then city, and residence from the infested state then city,
	 * joined with no separator. For example state "A" and city "B" show "AB", a lone city shows
	 * just the city, and if both are empty the row keeps its current text.
	 */
	private void initRegion(final AccountInfo info) {
		String regionMsg = null;
		if (!StringUtils.isEmpty(info.getState())) {
			regionMsg = info.getState();
		}
		if (!StringUtils.isEmpty(info.getCity())) {
			regionMsg = regionMsg == null ? info.getCity() : regionMsg
					+ info.getCity();
		}
		if (!StringUtils.isEmpty(regionMsg)) {
			userHometown.setText(regionMsg);
		}

		String regionInfested = null;
		if (!StringUtils.isEmpty(info.getInfested_state())) {
			regionInfested = info.getInfested_state();
		}
		if (!StringUtils.isEmpty(info.getInfested_city())) {
			regionInfested = regionInfested == null ? info.getInfested_city()
					: regionInfested + info.getInfested_city();
		}
		if (!StringUtils.isEmpty(regionInfested)) {
			userResidence.setText(regionInfested);
		}
	}

	/**
	 * Null or empty text leaves the view as it is, so layout placeholders or earlier values stay.
	 */
	private void initItemContent(TextView view, String msg) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg);
		}
	}

	/**
	 * Same rule, but a space and the suffix are appended to a non-empty value.
	 */
	private void initItemContent(TextView view, String msg, String suffix) {
		if (!StringUtils.isEmpty(msg)) {
			view.setText(msg + " " + suffix);
		}
	}

	/**
	 * Sends each tapped row to its edit screen with the account read from the row's tag. The edit
	 * screens share USER_SETTING_REQUEST; the avatar row instead uses request codes 1 and 2.
	 */
	public OnClickListener buttonListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.settings_user_avatar_view:
				// Offers a choice dialog built from Config.initRightData; the chosen item's string
				// resource id selects camera or gallery.
				DialogUtil.dialogMoreButtons(AccountDetails.this, Config
						.initRightData(),
						new me.mivador.core.Callback<DialogButtonItem>() {
							@Override
							public void call(DialogButtonItem... values) {
								DialogButtonItem value = values[0];
								Intent intent;
								switch (value.getRid()) {
								case R.string.take_photo:
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									// A time-stamped file in the writable folder becomes the
									// camera's output. The path is kept in a field and saved
									// across recreation, because onActivityResult reads the photo
									// from this path, not from the returned intent.
									takePhotoPath = Config.getWritableFolder()
											+ System.currentTimeMillis()
											+ ".jpg";
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(takePhotoPath)));
									startActivityForResult(intent,
											1);// 采用ForResult打开
									break;
								case R.string.take_album:
									// The gallery picker's result carries the chosen image's Uri,
									// which is then sent to the same crop step as a camera photo.
									intent = new Intent(Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent,
											2);// 采用ForResult打开
									break;

								default:
									break;
								}
							}
						});
				break;
			case R.id.settings_user_bg_view:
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
			case R.id.settings_user_height_view:
				// Height and occupation share one editor; the "element" extra tells it which field
				// this row stands for.
				intentActivityForResult(getViewTag(view),
						SettingsUserElement.class, AccountElement.height);
				break;
			case R.id.settings_user_occupation_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserElement.class, AccountElement.job);
				break;
			case R.id.settings_user_academic_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserAcademic.class);
				break;
			case R.id.settings_user_hometown_view:
				// Hometown and residence share the region editor; the boolean "hometown" extra is
				// true for this row and false for the residence row.
				intentActivityForResult(getViewTag(view),
						SettingsUserRegion.class, true);
				break;
			case R.id.settings_user_interest_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserInterest.class);
				break;
			case R.id.settings_user_temporary_residence_view:
				intentActivityForResult(getViewTag(view),
						SettingsUserRegion.class, false);
				break;
			case R.id.settings_shipping_add_view:
				Intent addintent = new Intent(AccountDetails.this,
						SettingsReceivingAddress.class);
				addintent.putExtra("account_info", getViewTag(view));
				// Uses USER_SETTING_REQUEST like the other edit screens, so its ACCOUNT_INFO_UPDATE result is handled in
				// onActivityResult.
				startActivityForResult(addintent,
						Constants.USER_SETTING_REQUEST);
				break;
			case R.id.settings_union_account_view:
				intentActivityForResult(getViewTag(view), BankAccount.class);
				break;
			case R.id.top_back_view:
				finish();
				break;
			case R.id.top_right_view:
				Intent intent1 = new Intent(AccountDetails.this,
						FragmentBaseHinge.class);
				IntentFragmentMethod<String> method = new IntentFragmentMethod<String>(
						ActivityFragmentEnum.user_info, myAccount.getUid());
				intent1.putExtra("intent", method);
				startActivity(intent1);
				break;
			}
		}
	};

	/**
	 * Camera output path kept between launching the camera and handling its result; null until the
	 * take-photo option is chosen.
	 */
	private String takePhotoPath = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("take_photo_path", takePhotoPath);
	}

	/**
	 * Returns the account stored on the view by initUIData, or null if none was ever loaded.
	 */
	private AccountInfo getViewTag(View v) {
		return (AccountInfo) v.getTag();
	}

	/**
	 * The three overloads differ only in the extra they add; all send the account as
	 * "account_info" and use USER_SETTING_REQUEST so onActivityResult routes the reply by result
	 * code.
	 */
	private void intentActivityForResult(AccountInfo info, Class<?> aClass) {
		Intent intent = new Intent(this, aClass);
		intent.putExtra("account_info", info);
		startActivityForResult(intent, Constants.USER_SETTING_REQUEST);
	}
	
	private void intentActivityForResult(AccountInfo info, Class<?> aClass, AccountElement element){
		Intent intent = new Intent(this, aClass);
		intent.putExtra("account_info", info);
		intent.putExtra("element", element);
		startActivityForResult(intent, Constants.USER_SETTING_REQUEST);
	}
	
	private void intentActivityForResult(AccountInfo info, Class<?> aClass, boolean hometown){
		Intent intent = new Intent(this, aClass);
		intent.putExtra("account_info", info);
		intent.putExtra("hometown", hometown);
		startActivityForResult(intent, Constants.USER_SETTING_REQUEST);
	}

	/**
	 * Set by any edit result or a successful avatar upload and read only when the back key closes
	 * the screen. It is never reset, so one change is enough.
	 */
	private boolean refreshData = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every edit screen is started with request code USER_SETTING_REQUEST; the result code says what came back:
		// USER_SETTING_RESULT is a full account, INTENT_USER_SETTING_RESULT_ALIPAY a payment account, ACCOUNT_INFO_UPDATE a shipping address, and LOGIN_RESULT asks this
		// screen to close too.
		if (Constants.USER_SETTING_REQUEST == requestCode) {
			switch (resultCode) {
			case Constants.USER_SETTING_RESULT:
				// Set before the null check, so a USER_SETTING_RESULT result without an account still makes the
				// back key report a change.
				refreshData = true;
				if (data.getSerializableExtra("accountInfo") != null) {
					myAccount = (AccountInfo) data
							.getSerializableExtra("accountInfo");
					initUIData(myAccount);
				}
				break;
			// The payment account row is updated at once from the returned item, then the whole
			// account is reloaded from the server for the logged-in user, which redraws every row.
			case Constants.INTENT_USER_SETTING_RESULT_ALIPAY:
				refreshData = true;
				if (data.getSerializableExtra("keyStr") != null) {
					AlipayItem alipayItem = (AlipayItem) data
							.getSerializableExtra("keyStr");
					unionAccount.setText(alipayItem.getAlipay());
				}
				initAccountInfoData(UserUtils.loginUserId());
				break;
			case Constants.ACCOUNT_INFO_UPDATE:
				refreshData = true;
				if (data.getSerializableExtra("account_info") != null) {
					AccountInfo info = (AccountInfo) data
							.getSerializableExtra("account_info");
					// Only the receiving address is copied into the current account before the
					// full reload, as in the payment case.
					myAccount.setRecvaddr(info.getRecvaddr());
					shippingAdd.setText(info.getRecvaddr()); // 收货地址
				}
				initAccountInfoData(UserUtils.loginUserId());
				break;
			// Passes the close request on to this screen's caller as result REFRESH_ACCOUNT.
			case Constants.LOGIN_RESULT:
				setResult(Constants.REFRESH_ACCOUNT);
				finish();
				break;

			default:
				break;
			}
		} else {
			// Requests other than USER_SETTING_REQUEST (camera 1, gallery 2, cropped image 3) stop here when
			// cancelled (result code 0).
			if (resultCode == 0) {
				return;
			}
		}
		// The camera result is handled before the null-data check because the photo is read from
		// takePhotoPath rather than from the returned intent.
		if (requestCode == 1) {
			File picture = new File(takePhotoPath);
			CommonUtil.startPhotoZoom(this, Uri.fromFile(picture));
		}
		if (data == null) {
			return;
		}
		if (requestCode == 2) {// 调用Gallery返回的
			CommonUtil.startPhotoZoom(this, data.getData());
		}
		// The cropped bitmap arrives in the "data" extra of the result.
		if (requestCode == 3) {// 取得裁剪后的图片
			Bundle extras = data.getExtras();

			if (extras != null) {
				Bitmap photo = extras.getParcelable("data");

				try {
					// Writes the bitmap as PNG to a new time-stamped file; PNG is lossless, so the
					// quality value 80 does not change the output. The file path, not the bitmap,
					// is then uploaded.
					String avatarPath = Config.getWritableFolder()
							+ System.currentTimeMillis() + ".jpg";
					File avatar = new File(avatarPath);
					if (!avatar.exists()) {
						avatar.createNewFile();
					}
					FileOutputStream fOut;
					fOut = new FileOutputStream(avatar);
					photo.compress(Bitmap.CompressFormat.PNG, 80, fOut);
					fOut.flush();
					fOut.close();
					uploadAvatar(avatarPath);
				} catch (Exception e) {
					// Any failure while writing, including a missing bitmap, is only logged, and
					// no upload is started.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Uploads the saved file as the "headimg" field on a background thread behind a progress
	 * dialog. On success it shows the local file at once, in a circle, sets refreshData and
	 * redraws from the account the server returns; the server message is shown as a toast either
	 * way.
	 */
	private void uploadAvatar(final String avatarPath) {
		AsyncTask<Object, Object, com.obtelor.yaoji.net.Result> myTask = new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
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
					if (myAccount != null) {
						initUIData(myAccount);
					}
				}
				showToast(result.getMsg());
			}
		};
		InternetUtil.startMyTask(myTask);
	}

	/**
	 * Fetches the full account for the given id in the background and redraws all rows from it.
	 * Unlike the avatar upload, a message is shown only on failure, and replacing myAccount here
	 * also changes what the back key returns.
	 */
	private void initAccountInfoData(final String id) {
		AsyncTask<Object, Object, com.obtelor.yaoji.net.Result> myTask = new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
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
					if (myAccount != null) {
						initUIData(myAccount);
					}
				} else {
					showToast(result.getMsg());
				}
			}
		};
		InternetUtil.startMyTask(myTask);
	}

	/**
	 * Sends the given fields as one AccountInfo update in the background. On success only
	 * myAccount is replaced; the rows are not redrawn and refreshData is not set.
	 */
	private void uploadAccountInfo(final String pwd, final String birthday,
			final String bg, final String mood, final String hobbies,
			final String state, final String city) {
		AsyncTask<Object, Object, com.obtelor.yaoji.net.Result> myTask = new AsyncTask<Object, Object, com.obtelor.yaoji.net.Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(Object... params) {
				AccountInfo info = new AccountInfo(pwd, birthday, bg, mood,
						hobbies, state, city);
				return NetAccess.updateAccountInfo(info);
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
		};
		InternetUtil.startMyTask(myTask);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acts only on key-down; every other event, including the back key-up, goes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The caller gets result ENTRANCE_MY_RESULT with the latest account only when some edit changed
				// it; otherwise the screen closes with no result set.
				if (refreshData) {
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					setResult(Constants.ENTRANCE_MY_RESULT, intent);
				}
				finish();
				// Returning true consumes the key, so the default back handling does not also run.
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
