/*
 * Reads phone contacts on a background task, uploads them as one string, and shows the server's
 * answer in two groups. Registered users can be followed or unfollowed, and unregistered numbers
 * can be invited by SMS. The invitation text from the same response is kept for the SMS intents.
 * Both click listeners take their MobileFriendsItem from the clicked view's tag, which the adapter
 * must set.
 */
package com.obtelor.yaoji.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.adapter.InviteMobileFriendsAdapter;
import com.obtelor.yaoji.domain.MobileFriendsAdd;
import com.obtelor.yaoji.domain.MobileFriendsItem;
import com.obtelor.yaoji.domain.MobileFriendsNetData;
import com.obtelor.yaoji.net.NetAccess;
import com.obtelor.yaoji.net.Result;

import java.util.ArrayList;

import me.mivador.core.util.InternetUtil;
import me.mivador.core.util.StringUtils;

/**
 * 邀请手机通讯录好友: 已注册的可关注, 未注册的短信邀请
 */
public class InviteMobileFriends extends Base {

	private ExpandableListView listView;
	private InviteMobileFriendsAdapter adapter;
	/** 邀请短信内容 */
	private String visitMsg = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_mobile_friends_layout);
		setTopBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTopTitle(R.string.invite_mobile_friends);

		listView = (ExpandableListView) findViewById(R.id.iphone_contact_person_list);
		adapter = new InviteMobileFriendsAdapter(this, getImageLoader());
		adapter.setInviteListenter(inviteListener);
		adapter.setConcernsListenter(concernsListener);
		listView.setAdapter(adapter);

		initContacts();
	}

	/**
	 * 读取通讯录, 格式 "姓名:号码,姓名:号码"
	 */
	private String readContacts() {
		StringBuilder contacts = new StringBuilder();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					// Contacts without a number are skipped.
					if (StringUtils.isEmpty(number)) {
						continue;
					}
					// Keeps only digits and plus signs; for example "+1 (555) 010-2000" becomes
					// "+15550102000".
					number = number.replaceAll("[^0-9+]", "");
					// The format's separators are replaced with spaces in names, so a name such as
					// "A:B" cannot split an entry; a null name becomes empty.
					name = name == null ? "" : name.replaceAll("[:,;]", " ");
					if (contacts.length() > 0) {
						contacts.append(",");
					}
					contacts.append(name).append(":").append(number);
				}
			}
		} catch (Exception e) {
			// A failed query, for example without contacts permission, keeps whatever entries were
			// collected before the failure.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts.toString();
	}

	private void initContacts() {
		InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
			@Override
			protected void onPreExecute() {
				showProgressDialog(R.string.loading, true, null);
			}

			@Override
			protected Result doInBackground(Object... params) {
				// Contacts are read inside doInBackground so the cursor work stays off the UI
				// thread.
				String contacts = readContacts();
				if (StringUtils.isEmpty(contacts)) {
					// An empty contact list yields a local error Result, whose message is shown in
					// onPostExecute, and nothing is uploaded.
					return Result.error(getString(R.string.warn_no_phone_detected));
				}
				return NetAccess.ContactUpload(contacts);
			}

			@Override
			protected void onPostExecute(Result result) {
				hideProgressDialog();
				if (result.isDataSuccess()) {
					MobileFriendsAdd add = (MobileFriendsAdd) result.getData();
					if (add.getVisit_msg() != null) {
						visitMsg = add.getVisit_msg();
					}
					ArrayList<MobileFriendsNetData> datas = new ArrayList<MobileFriendsNetData>();
					// Group type 1 holds registered users and 0 the unregistered ones; a null or
					// empty list adds no group, so there are 0 to 2 groups.
					if (add.getUser_yes() != null && !add.getUser_yes().isEmpty()) {
						datas.add(new MobileFriendsNetData(1, add.getUser_yes()));
					}
					if (add.getUser_no() != null && !add.getUser_no().isEmpty()) {
						datas.add(new MobileFriendsNetData(0, add.getUser_no()));
					}
					adapter.setAllFriends(datas);
					// Every group is expanded after the adapter has the data, since the group
					// indexes exist only from then on.
					for (int i = 0; i < datas.size(); i++) {
						listView.expandGroup(i);
					}
				} else {
					showToast(result.getMsg());
				}
			}
		});
	}

	/** 短信邀请 */
	private View.OnClickListener inviteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobileFriendsItem friend = (MobileFriendsItem) v.getTag();
			// The smsto URI with the item's number opens an SMS app addressed to that number.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.getMobileNumber()));
			intent.putExtra("sms_body", visitMsg);
			try {
				startActivity(intent);
			} catch (Exception e) {
				// Without an app that handles SENDTO, startActivity throws, and this toast is
				// shown instead.
				showToast(R.string.warn_no_phone_detected);
			}
		}
	};

	/** 关注 / 取消关注 */
	private View.OnClickListener concernsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final MobileFriendsItem friend = (MobileFriendsItem) v.getTag();
			// 1 我关注了他, 3 互相关注
			final boolean concerned = friend.getMutual() == 1 || friend.getMutual() == 3;
			InternetUtil.startMyTask(new AsyncTask<Object, Object, Result>() {
				@Override
				protected void onPreExecute() {
					showProgressDialog(R.string.loading, true, null);
				}

				@Override
				protected Result doInBackground(Object... params) {
					return concerned ? NetAccess.removeConcerns(friend.getUid()) : NetAccess.addConcerns(friend.getUid());
				}

				@Override
				protected void onPostExecute(Result result) {
					hideProgressDialog();
					if (result.isSuccess()) {
						int mutual = friend.getMutual();
						// On success mutual moves by one: unfollowing turns 1 into 0 and 3 into 2,
						// and following turns 0 into 1 and 2 into 3.
						adapter.refreshData(friend, concerned ? mutual - 1 : mutual + 1);
					}
					// The server message is shown on both success and failure.
					showToast(result.getMsg());
				}
			});
		}
	};
}
