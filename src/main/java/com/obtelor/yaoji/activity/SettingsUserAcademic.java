/*
 * Lets the user pick an education level from a grid and saves it to the account. onCreate reads
 * the account from the "account_info" extra, wires the title bar, and fills the grid from the
 * local database, marking the level the account already has. Tapping a grid item stores it in
 * selectItem. Pressing the right title button then either closes the screen or uploads that item's
 * key. On a successful upload, the account returned by the server replaces myAccount, is saved
 * locally and is handed back to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.SettingsUserAcademicAdapter;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.utils.AppInitConfig;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.Callback;
import me.mivador.core.util.InternetUtil;

/**
 * @ClassName: SettingsUserAcademic 
 */
public class SettingsUserAcademic extends Base{
	
	private SettingsUserAcademicAdapter adapter;
	private GridView academicView;
	private AccountInfo myAccount;
	/**
	 * Stays null until the user taps a grid item, and the right button reads it to decide between
	 * closing and uploading.
	 */
	private EducationItem selectItem = null;
	private TopTitleBar topBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_user_academic_layout);
		// The caller must supply the account under "account_info"; the save and initial-marking
		// logic read it without a null check.
		myAccount = (AccountInfo) this.getIntent().getSerializableExtra("account_info");
		this.initTopBar();
		academicView = (GridView) this.findViewById(R.id.settings_user_academic_item);
		adapter = new SettingsUserAcademicAdapter(this);
		// Must be set before items arrive, so every grid cell the adapter builds reports taps to
		// selectListener.
		adapter.setSelectListener(selectListener);
		academicView.setAdapter(adapter);
		this.initAcademicData();
	}
	
	private View.OnClickListener barListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.left_layout:
				SettingsUserAcademic.this.finish();
				break;
			case R.id.right_layout:
				// With no selection the screen just closes, so opening and leaving without a tap
				// sends nothing.
				if(selectItem != null){
					// The account's education is compared with the item's value here, but the
					// item's key is what gets uploaded.
					if(myAccount.getEducation().equals(selectItem.getEdu_value())){
						SettingsUserAcademic.this.finish();
					}else{
						SettingsUserAcademic.this.uploadAccountInfo(String.valueOf(selectItem.getEdu_key()));
					}
				}else{
					SettingsUserAcademic.this.finish();
				}
				break;
			}
		}
	};
	
	private void initTopBar(){
		topBar =(TopTitleBar)findViewById(R.id.title_bar_view);
		topBar.setLeftLayoutClickListener(barListener);
		topBar.setRightLayoutClickListener(barListener);
	}
	
	private void initAcademicData(){
		// The education list is read from the local database on a background thread, and the grid
		// is filled on the UI thread in onPostExecute.
		InternetUtil.startMyTask(new AsyncTask<Object, Object, ArrayList<EducationItem>>() {

			@Override
			protected ArrayList<EducationItem> doInBackground(Object... params) {
				return DbDao.getInstance().initEducation();
			}
			
			@Override
			protected void onPostExecute(final ArrayList<EducationItem> result) {
				// A null or empty list leaves the adapter untouched, so the grid stays empty.
				if(result != null && !result.isEmpty()){
					for(int i = 0; i < result.size(); i++){
						// Keys are numeric while the account stores education as a string, so the
						// key is converted first. For example, key 3 becomes "3" and marks the
						// item if the account's education is "3".
						if(String.valueOf(result.get(i).getEdu_key()).equals(myAccount.getEducation())){
							result.get(i).setSelect(true);
						}
					}
					adapter.setItems(result);
				}
				
			}
		});
	}
	
	private void uploadAccountInfo(final String content) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				// The dialog is shown as not cancelable, which blocks further taps while the
				// upload runs.
				SettingsUserAcademic.this.showProgressDialog(R.string.loading,
						false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(
					Object... params) {
				// Only the education field is sent, keyed by AccountElement.education.
				AccountInfo info = new AccountInfo(AccountElement.education,
						content);
				return NetAccess.updateAccountInfo(info);
			}

			@Override
			protected void onPostExecute(Result result) {
				SettingsUserAcademic.this.hideProgressDialog();
				// The server's message is shown whether or not the update succeeded. On failure
				// the screen stays open so the user can try again.
				SettingsUserAcademic.this.showToast(result.getMsg());
				if (result.isDataSuccess()) {
					// The server's copy of the account replaces the local one before it is saved
					// and returned, so the caller receives what the server stored.
					SettingsUserAcademic.this.myAccount = (AccountInfo) result
							.getData();
					DbDao.getInstance().save(myAccount);
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					// The caller gets result code USER_SETTING_RESULT with the updated account under
					// "accountInfo". The other settings screens return the same code.
					SettingsUserAcademic.this.setResult(Constants.USER_SETTING_RESULT, intent);
					SettingsUserAcademic.this.finish();
				}
			}
		});
	}

	private View.OnClickListener selectListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Each grid cell carries its EducationItem as the view tag, and the adapter is
			// refreshed with it to redraw the selection.
			selectItem = (EducationItem) v.getTag();
			adapter.refresh(selectItem);
		}
	};
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String education=(String)msg.obj;
			AppInitConfig.getAllAcademic(education, new me.mivador.core.Callback<ArrayList<EducationItem>>(){
				@Override
				public void call(ArrayList<EducationItem>... objs) {
					ArrayList<EducationItem> value = objs[0];
					adapter.setItems(value);
				}
			});
		}
	};
	
}
