/*
 * Each test opens AccountDetails from the Me tab, opens one edit screen from a row, enters a value
 * and saves. It then hands the result back and checks both the AccountDetails row and the profile
 * the server returns. Call edit, save and back in that order, since back asserts that the edit
 * screen has finished.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.MKSearch;
import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.net.NetAccess;

/** J21: each profile detail is edited on its own screen, saved on the server and shown in AccountDetails. */
public class AccountDetailsTest extends MeTabDriver {

	/**
	 * Set by details(); server() reads the profile for this uid, so it is valid only after
	 * details() has run.
	 */
	private int uid;

	/** Me tab → profile details, as a logged-in user. */
	private AccountDetails details() {
		// Registers with the same fixed password that MeTabDriver.main logs in with.
		uid = register("13800000031", "secret12", "小青");
		EntranceMy my = me("13800000031");
		my.findViewById(R.id.entrance_my_user_details).performClick();
		return follow(my, AccountDetails.class);
	}

	/** Clicks a row of AccountDetails and opens the edit screen it starts. */
	private <T extends Activity> T edit(AccountDetails details, int row, Class<T> type) {
		details.findViewById(row).performClick();
		return follow(details, type);
	}


	/**
	 * Most edit screens save from top_right_view; the interest, academic and background screens
	 * use right_layout, so those tests click it directly.
	 */
	private void save(Activity edit) {
		edit.findViewById(R.id.top_right_view).performClick();
		settle();
	}

	private void type(Activity edit, int field, String text) {
		((TextView) edit.findViewById(field)).setText(text);
	}

	private AccountInfo server() {
		return (AccountInfo) NetAccess.personalHomeDetail(String.valueOf(uid)).getData();
	}

	@Test
	public void textDetailsAreSavedAndShown() {
		AccountDetails details = details();
		SettingsUserSignature signature = edit(details, R.id.settings_user_signature_view, SettingsUserSignature.class);
		type(signature, R.id.settings_user_signature_content, "今天也要开心");
		save(signature);
		// back delivers the result to AccountDetails, so its row shows the new value before the
		// next edit.
		back(details, signature);
		SettingsUserInterest interest = edit(details, R.id.settings_user_interest_view, SettingsUserInterest.class);
		type(interest, R.id.settings_user_interest_content, "爬山");
		interest.findViewById(R.id.right_layout).performClick();
		settle();
		back(details, interest);
		SettingsUserElement height = edit(details, R.id.settings_user_height_view, SettingsUserElement.class);
		type(height, R.id.settings_user_element_content, "168");
		save(height);
		back(details, height);
		SettingsUserElement job = edit(details, R.id.settings_user_occupation_view, SettingsUserElement.class);
		type(job, R.id.settings_user_element_content, "设计师");
		save(job);
		back(details, job);
		assertEquals("今天也要开心", textOf(details.findViewById(R.id.settings_user_signature)).trim());
		assertEquals("爬山", textOf(details.findViewById(R.id.settings_user_interest)).trim());
		// The height row adds a cm unit to the number typed.
		assertEquals("168 cm", textOf(details.findViewById(R.id.settings_user_height)).trim());
		assertEquals("设计师", textOf(details.findViewById(R.id.settings_user_occupation)).trim());
		// The server check covers signature (mood) and occupation (job); interest and height are
		// checked only on screen.
		AccountInfo saved = server();
		assertEquals("今天也要开心", saved.getMood());
		assertEquals("设计师", saved.getJob());
	}

	@Test
	public void myHomePageWithoutAnAccountKeepsTheScreen() {
		loggedIn("13800000032", "小紫");
		// An empty intent carries no account; tap also asserts that the control is reachable.
		AccountDetails details = launch(AccountDetails.class, new Intent());
		tap(details.findViewById(R.id.right_layout));
		assertTrue(!details.isFinishing());
	}

	@Test
	public void emptySignatureIsRefused() {
		AccountDetails details = details();
		SettingsUserSignature signature = edit(details, R.id.settings_user_signature_view, SettingsUserSignature.class);
		type(signature, R.id.settings_user_signature_content, "");
		save(signature);
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		assertTrue(!signature.isFinishing());
		// The refused save leaves the server's mood as it was after registration.
		assertEquals("", server().getMood());
	}

	@Test
	public void birthdayFromThePickerAndAcademicFromTheGrid() {
		AccountDetails details = details();
		SettingsUserBirthday birthday = edit(details, R.id.settings_user_birthday_view, SettingsUserBirthday.class);
		((DatePicker) birthday.findViewById(R.id.ui_datepick)).updateDate(1990, 4, 20);
		assertEquals("1990年05月20日", textOf(birthday.findViewById(R.id.settings_user_birthday_date)).trim());
		save(birthday);
		back(details, birthday);
		assertEquals("1990-05-20", textOf(details.findViewById(R.id.settings_user_birthday)).trim());
		SettingsUserAcademic academic = edit(details, R.id.settings_user_academic_view, SettingsUserAcademic.class);
		GridView grid = (GridView) academic.findViewById(R.id.settings_user_academic_item);
		// getView builds the third cell of the grid directly; clicking its recharge_gold view
		// selects it before right_layout saves.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("本科", textOf(cell).trim());
		cell.findViewById(R.id.recharge_gold).performClick();
		academic.findViewById(R.id.right_layout).performClick();
		settle();
		back(details, academic);
		assertEquals("本科", textOf(details.findViewById(R.id.settings_user_academic)).trim());
		assertEquals("1990-05-20", server().getBirthday());
	}

	@Test
	public void hometownFromTheLocationAndResidenceFromTheList() {
		// Presets what the location client and the address search report; AppDriver.forgetStatics
		// clears both after the test.
		LocationClient.setTestLocation(new BDLocation(30.27, 120.15));
		MKSearch.setTestAddress("浙江省", "杭州市", "西湖区", "文三路");
		AccountDetails details = details();
		SettingsUserRegion hometown = edit(details, R.id.settings_user_hometown_view, SettingsUserRegion.class);
		// The location lookup answers in the background, so the screen is settled before its text
		// is read.
		settle();
		// The shown text joins province and city and drops the city's trailing 市.
		assertEquals("浙江省杭州", textOf(hometown.findViewById(R.id.region_location)).trim());
		hometown.findViewById(R.id.region_location_view).performClick();
		save(hometown);
		back(details, hometown);
		assertEquals("浙江省杭州", textOf(details.findViewById(R.id.settings_user_hometown)).trim());
		SettingsUserRegion residence = edit(details, R.id.settings_user_temporary_residence_view, SettingsUserRegion.class);
		ExpandableListView list = (ExpandableListView) residence.findViewById(R.id.region_list);
		list.expandGroup(0);
		shadowOf((ListView) list).populateItems();
		// After group 0 is expanded, flat position 0 is that group's header and position 1 is its
		// first child, so the first region of the first group is chosen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		save(residence);
		back(details, residence);
		AccountInfo saved = server();
		assertEquals("浙江省", saved.getState());
		// The residence picked from the list isn't fixed here, so the test checks only that it is
		// not empty and that the row shows state plus city; the message argument prints the saved
		// value on failure.
		assertTrue(saved.getInfested_state(), saved.getInfested_state().length() > 0);
		assertEquals(saved.getInfested_state() + saved.getInfested_city(),
				textOf(details.findViewById(R.id.settings_user_temporary_residence)).trim());
	}

	@Test
	public void backgroundIsPickedFromTheSystemOnes() {
		AccountDetails details = details();
		SettingsUserBgSelect select = edit(details, R.id.settings_user_bg_view, SettingsUserBgSelect.class);
		ListView list = (ListView) select.findViewById(R.id.refresh_listview_divider_item);
		// At least two backgrounds must exist, because index 1, the second item, is clicked.
		assertTrue(list.getAdapter().getCount() > 1);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(1);
		select.findViewById(R.id.right_layout).performClick();
		settle();
		back(details, select);
		AccountInfo saved = server();
		// The second item is saved as a background name that contains bg_2.
		assertTrue(saved.getBackground(), saved.getBackground().contains("bg_2"));
	}
}
