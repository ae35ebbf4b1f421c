/*
 * Shows a paged, pull-to-refresh list of system background images and lets the user choose one for
 * their account. Paging state lives in an Entry object: initParameters starts or resets it,
 * uploadData advances the page, and updateNetData fetches that page and appends the results. The
 * busy flag on Entry keeps a second request from starting while one is running. loadWay records
 * whether a pull-down or a load-more started the request, so that loadComplete stops the matching
 * indicator. Items matching the account's current background are marked selected. Saving uploads
 * the chosen item's value and returns the updated account to the caller.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obtelor.yaoji.Constants;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.SettingsUserBgSelectAdapter;
import com.obtelor.yaoji.dao.DbDao;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.Entry;
import com.obtelor.yaoji.domain.Enum.AccountElement;
import com.obtelor.yaoji.domain.Enum.LoadWay;
import com.obtelor.yaoji.domain.UserBGItem;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;
import com.obtelor.yaoji.pull.BaseRefreshLayout;
import com.obtelor.yaoji.widget.TopTitleBar;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;

/**
 * @ClassName: SettingsUserBgSelect 
 */
public class SettingsUserBgSelect extends Base{
	
	private SettingsUserBgSelectAdapter bgSelectAdapter;
	private BaseRefreshLayout refreshView;
	private ListView listView;
	protected TopTitleBar titleBar;
	/**
	 * Created on the first load and reused afterwards. It carries the page, the limit, and the
	 * busy, end and fresh flags.
	 */
	private Entry entry;
	/**
	 * Must be set before each request, because loadComplete uses it to choose which indicator to
	 * stop.
	 */
	private LoadWay loadWay = LoadWay.loading;
	/**
	 * Null until the user taps a row, so pressing save before that does nothing.
	 */
	private UserBGItem currentBg;
	private AccountInfo myAccount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_user_bg_layout);
		myAccount = (AccountInfo) getIntent().getSerializableExtra("account_info");
		this.initTopBar();
		this.refreshView=(BaseRefreshLayout)this.findViewById(R.id.refresh_view);
		this.listView=(ListView)this.findViewById(R.id.refresh_listview_divider_item);
		// The adapter is given the image loader and screen width from Base.
		bgSelectAdapter = new SettingsUserBgSelectAdapter(this, getImageLoader(), initScreenW());
		listView.setAdapter(bgSelectAdapter);
		this.setUpView();
	}		
	private void setUpView() {
		this.refreshView.setOnRefreshListener(new BaseRefreshLayout.OnRefreshListener() {
			public void onRefresh(BaseRefreshLayout refreshLayout) {
				SettingsUserBgSelect.this.loadWay = LoadWay.loading;
				initParameters(false);
			}
			public void onLoadMore(BaseRefreshLayout refreshLayout) {
				SettingsUserBgSelect.this.loadWay = LoadWay.more;
				uploadData(false);
			}
		});
		this.listView.setOnItemClickListener(bgSelectItemListener);
		// The first load passes true so the blocking progress dialog is shown. Later pull and
		// load-more requests pass false and rely on the refresh indicators instead.
		initParameters(true);
	}
	
	private AdapterView.OnItemClickListener bgSelectItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			// Every loaded item is cleared first, so that exactly one row is selected after a tap.
			int count = bgSelectAdapter.getCount();
			for(int in = 0; in < count; in++){
				((UserBGItem)bgSelectAdapter.getItem(in)).setSelect(false);
			}
			((UserBGItem)bgSelectAdapter.getItem(i)).setSelect(true);
			currentBg=(UserBGItem) bgSelectAdapter.getItem(i);
			bgSelectAdapter.notifyDataSetChanged();
		}
	};
	
	private View.OnClickListener buttonListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.top_back_view:
					SettingsUserBgSelect.this.finish();
					break;
				case R.id.top_right_view:
					if(currentBg!=null){ 
						if(currentBg.getImg().equals(myAccount.getBackground())){
							SettingsUserBgSelect.this.showToast("您的主题背景没有改变,不需要保存!");
						}else{
							SettingsUserBgSelect.this.uploadAccountInfo(currentBg.getImgvalue());
						}
					}
					break;
			}
		}
	};
	private void initParameters(boolean findBar) {
		// A refresh during a running request only stops the pull indicator and leaves the request
		// alone.
		if (this.entry != null && this.entry.isBusy()) {
			loadComplete(loadWay);
		} else {
			if (entry == null) {
				entry = new Entry();
			} else {
				// An existing Entry is reset through refresh(50) rather than replaced.
				// updateNetData later checks its fresh flag to clear the old rows.
				entry.refresh(50);
			}
			uploadData(findBar);
		}
	}

	private void uploadData(boolean findBar) {
		// Calls made while a request is in flight are ignored.
		if (!entry.isBusy()) {
			// Once the end flag is set, further load-more attempts stop the indicator and show the
			// last-page toast without any network call.
			if (entry.isEnd()) {
				loadComplete(loadWay);
				showToast(R.string.toast_last_page);
			} else {
				// The page is advanced before the fetch, so the request asks for the next page.
				entry.oneMorePage();
				updateNetData(findBar);
			}
		}
	}

	private void updateNetData(final boolean findBar) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				entry.setBusy(true);
				if (findBar)
					showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// The request parameters come from the Entry's current paging state.
				return NetAccess.getSystemBackground(entry.toBasicNameValuePairs());
			}

			@Override
			protected void onPostExecute(Result result) {
				entry.setBusy(false);
				hideProgressDialog();
				// Old rows are cleared only when the response arrives, so after a pull-down the
				// previous list stays visible until the new first page replaces it.
				if(entry.isFresh()){
					entry.setFresh(false);
					bgSelectAdapter.clearItems();
				}
				loadComplete(loadWay);
				if (result.isDataSuccess()) {
					
					ArrayList<UserBGItem> items =(ArrayList<UserBGItem>) result.getData();
					// Items are marked against the account's current background before they are
					// added, so the active one shows as selected.
					items=bgMark(items);
					bgSelectAdapter.addItems(items);
					// A short page marks the end. For example, with a limit of 20 and 12 items
					// returned, 20 > 12, so end becomes true and the next load-more shows the
					// last-page toast.
					if (entry.getLimit() > items.size()) {
						entry.setEnd(true);
					}
				} else {
					// The failed page is asked for again by the next load.
					entry.setPage(entry.getPage() - 1);
					showToast(result.getMsg());
				}
			}
		});
	}
	
	private ArrayList<UserBGItem> bgMark(ArrayList<UserBGItem> items) {
		// Matching compares each item's img with the account's background string.
		String background =	myAccount.getBackground();
		for(int i=0;i<items.size();i++){
			String img =items.get(i).getImg();
			if(background.equals(img)){
				items.get(i).setSelect(true);
			}
		}
		return items;
	}
	private void uploadAccountInfo(final String bg) {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {

			@Override
			protected void onPreExecute() {
				SettingsUserBgSelect.this.showProgressDialog(R.string.loading,
						false, null);
			}

			@Override
			protected com.obtelor.yaoji.net.Result doInBackground(
					Object... params) {
				// Only the background field is sent. It is given the item's imgvalue, while the
				// unchanged check compares its img.
				AccountInfo info = new AccountInfo(AccountElement.background,
						bg);
				return NetAccess.updateAccountInfo(info);
			}

			@Override
			protected void onPostExecute(Result result) {
				SettingsUserBgSelect.this.hideProgressDialog();
				SettingsUserBgSelect.this.showToast(result.getMsg());
				if (result.isDataSuccess()) {
					// The server's copy of the account replaces the local one before it is saved
					// and returned.
					SettingsUserBgSelect.this.myAccount = (AccountInfo) result
							.getData();
					DbDao.getInstance().save(myAccount);
					Intent intent = new Intent();
					intent.putExtra("accountInfo", myAccount);
					// The caller gets result code USER_SETTING_RESULT with the updated account under
					// "accountInfo".
					SettingsUserBgSelect.this.setResult(Constants.USER_SETTING_RESULT, intent);
					SettingsUserBgSelect.this.finish();
				}
			}
		});
	}
	
	private void initTopBar(){
		titleBar=(TopTitleBar)findViewById(R.id.title_bar_view);
		titleBar.setLeftLayoutClickListener(titleBarListener);
		titleBar.setRightLayoutClickListener(titleBarListener);
	}
	private View.OnClickListener titleBarListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.left_layout:
				SettingsUserBgSelect.this.finish();
				break;
			case R.id.right_layout:
				if(currentBg!=null){ 
					// If the chosen image is already the account's background, a toast is shown
					// and nothing is uploaded.
					if(currentBg.getImg().equals(myAccount.getBackground())){
						SettingsUserBgSelect.this.showToast("您的主题背景没有改变,不需要保存!");
					}else{
						SettingsUserBgSelect.this.uploadAccountInfo(currentBg.getImgvalue());
					}
				}
			break;
			}
		}
	};
	
	private void loadComplete(LoadWay lw) {
		// The 0 passed to both finish calls is handed to BaseRefreshLayout unchanged.
		switch (lw) {
		case loading:
			this.refreshView.refreshFinish(0);
			break;
		case more:
			this.refreshView.loadmoreFinish(0);
			break;
		}
	}
}
