/*
 * Sets the receiving address the way a user does: Me tab, profile details, the address screen, the
 * address editor, then the area picker. After each save the test goes back and reads the previous
 * screen. The first test also reads the address back through NetAccess.getConsigneeInfo, which
 * shows the saved fields are the ones the order calls see. The second test enters a short phone
 * number and checks that the save is refused.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.MeTabDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.ReceivingInfo;
import com.obtelor.yaoji.net.NetAccess;

/** J22: the receiving address, set from the profile details, is the one the order calls read. */
public class ReceivingAddressTest extends MeTabDriver {

	/**
	 * The mobile registered here is reused as the address phone in the first test.
	 */
	private AccountDetails details() {
		register("13800000041", "secret12", "小林");
		EntranceMy my = me("13800000041");
		tap(my.findViewById(R.id.entrance_my_user_details));
		return follow(my, AccountDetails.class);
	}


	/**
	 * Sets the text directly, with no key events, so only the value that is read on save matters.
	 */
	private void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	/**
	 * Fills in an area and a street on the address screen, leaving name, phone and zip to each
	 * test.
	 */
	private SettingsReceivingAddress addressWithCity(AccountDetails details) {
		tap(details.findViewById(R.id.settings_shipping_add_view));
		SettingsReceivingAddress address = follow(details, SettingsReceivingAddress.class);
		tap(address.findViewById(R.id.receiving_address_select));
		EditAddress edit = follow(address, EditAddress.class);
		tap(edit.findViewById(R.id.edit_address_select));
		AreaCitySelect area = follow(edit, AreaCitySelect.class);
		ExpandableListView list = (ExpandableListView) area.findViewById(R.id.area_city_list);
		// The group is expanded and populateItems is called so that its child rows exist as views;
		// child view 1 is the first city row under the group 0 header.
		list.expandGroup(0);
		shadowOf((ListView) list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 0);
		tap(area.findViewById(R.id.top_right_view));
		back(edit, area);
		String city = textOf(edit.findViewById(R.id.edit_address_select)).trim();
		// The chosen area reads as parts joined by spaces, so a single word means no city was
		// chosen.
		assertTrue(city, city.contains(" "));
		type(edit, R.id.edit_address_detail, "文三路 8 号");
		tap(edit.findViewById(R.id.top_right_view));
		back(address, edit);
		// The address screen shows the area, a space, then the street.
		assertEquals(city + " 文三路 8 号", textOf(address.findViewById(R.id.receiving_address_select)).trim());
		return address;
	}

	@Test
	public void addressIsSavedAndUsedByOrders() {
		AccountDetails details = details();
		SettingsReceivingAddress address = addressWithCity(details);
		String where = textOf(address.findViewById(R.id.receiving_address_select)).trim();
		type(address, R.id.receiving_address_name, "林小姐");
		type(address, R.id.receiving_address_phone, "13800000041");
		type(address, R.id.receiving_address_zip_code, "310000");
		tap(address.findViewById(R.id.top_right_view));
		back(details, address);
		assertEquals(where, textOf(details.findViewById(R.id.settings_shipping_add)).trim());
		// getData returns an untyped object, which the consignee call fills with a ReceivingInfo.
		ReceivingInfo info = (ReceivingInfo) NetAccess.getConsigneeInfo().getData();
		assertEquals("林小姐", info.getRecvname());
		assertEquals(where, info.getRecvaddr());
		assertEquals("310000", info.getRecvzip());
	}

	@Test
	public void wrongPhoneIsRefused() {
		AccountDetails details = details();
		SettingsReceivingAddress address = addressWithCity(details);
		type(address, R.id.receiving_address_name, "林小姐");
		type(address, R.id.receiving_address_phone, "12345");
		type(address, R.id.receiving_address_zip_code, "310000");
		tap(address.findViewById(R.id.top_right_view));
		// A 5-digit phone is refused with a toast before any save.
		assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
		// The screen stays open, so the entered data is not lost.
		assertTrue(!address.isFinishing());
	}
}
