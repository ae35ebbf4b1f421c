/*
 * Edits the account's birthday with a DatePicker and shows the age, constellation and formatted
 * date derived from it. The stored birthday string is parsed into birthdayCalendar, which every
 * date change replaces and from which all three labels are recomputed. Save formats the calendar
 * back to a string and uploads it only if it differs from the stored value. On success, the
 * updated account is saved locally and returned to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.CommonTool;
import com.obtelor.yaoji.utils.CommonUtil;

import java.util.Calendar;

import me.mivador.core.util.InternetUtil;

/**
 * @ClassName: SettingsUserBirthday 
 */
public class SettingsUserBirthday extends Base {
	
	private DatePicker picker;
	private TextView constellation;
	private TextView date;
	private TextView age;
	/**
	 * This is the single source for the three labels and the saved value, and it is updated on
	 * every picker change.
	 */
	private Calendar birthdayCalendar;
	private AccountInfo myAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_user_birthday);
		myAccount = (AccountInfo) this.getIntent().getSerializableExtra("account_info");
		this.setTopBack(buttonListener);
		this.setTopTitle(R.string.user_birthday);
		this.setTopRight(R.string.save, buttonListener);
		age = (TextView) this.findViewById(R.id.settings_user_birthday_age);
		constellation = (TextView) this.findViewById(R.id.settings_user_birthday_constellation);
		date = (TextView) this.findViewById(R.id.settings_user_birthday_date);
		picker = (DatePicker) this.findViewById(R.id.ui_datepick);
		// Parsing is done by CommonTool.toBirthday. The labels and the picker's starting date all
		// come from this one calendar.
		birthdayCalendar = CommonTool.toBirthday(myAccount.getBirthday());
		
		age.setText(this.initUserAge());
		constellation.setText(this.initConstellation());
		date.setText(this.initBirthday());
		
		this.initDate(birthdayCalendar);
	}
	
	private void initDate(Calendar calendar){
		
		// The DatePicker month is zero-based, like Calendar.MONTH, so it is passed through
		// unchanged. March is 2 in both.
		picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// A fresh instance is built from the current time, and only year, month
						// and day are overwritten.
						birthdayCalendar = Calendar.getInstance();
						birthdayCalendar.set(Calendar.YEAR, year);
						birthdayCalendar.set(Calendar.MONTH, monthOfYear);
						birthdayCalendar.set(Calendar.DAY_OF_MONTH,
								dayOfMonth);
						
						age.setText(SettingsUserBirthday.this
								.initUserAge());
						constellation.setText(SettingsUserBirthday.this
								.initConstellation());
						date.setText(SettingsUserBirthday.this
								.initBirthday());
					}
				});
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_back_view:
				SettingsUserBirthday.this.finish();
				break;
			case R.id.top_right_view:
				// Both sides are strings, so the new birthday is formatted with CommonUtil.getTime
				// before the comparison. An unchanged date only shows a toast and leaves the
				// screen open.
				if(CommonUtil.getTime(birthdayCalendar).equals(myAccount.getBirthday())){
					SettingsUserBirthday.this.showToast("提交成功!");
				}else{
					SettingsUserBirthday.this.uploadAccountInfo(CommonUtil.getTime(birthdayCalendar));
				}
				break;
			}
		}
	};
	
	private void uploadAccountInfo(final String birthday) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				SettingsUserBirthday.this.showProgressDialog(R.string.loading,
						false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(
					Object... params) {
				// Only the birthday field is sent, as the formatted string.
				AccountInfo info = new AccountInfo(AccountElement.birthday,
						birthday);
				return NetAccess.updateAccountInfo(info);
			}

			@Override
			protected void onPostExecute(Result result) {
				SettingsUserBirthday.this.hideProgressDialog();
				SettingsUserBirthday.this.showToast(result.getMsg());
				if (result.isDataSuccess()) {
					// The server's copy of the account replaces the local one before it is saved
					// and returned.
					SettingsUserBirthday.this.myAccount = (AccountInfo) result
							.getData();
					DbDao.getInstance().save(myAccount);
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					// The caller gets result code USER_SETTING_RESULT with the updated account under
					// "accountInfo".
					SettingsUserBirthday.this.setResult(Constants.USER_SETTING_RESULT, intent);
					SettingsUserBirthday.this.finish();
				}
			}
		});
	}
	
	private String initConstellation(){
		return this.getString(CommonTool.getConstellation(birthdayCalendar).getItem());
	}
	
	private String initUserAge(){
		// The number comes from CommonUtil.getAge on the current calendar, with a unit suffix
		// appended for display.
		return CommonUtil.getAge(birthdayCalendar) + " 岁";
	}
	
	private String initBirthday(){
		return CommonUtil.getDate(birthdayCalendar);
	}
}
