/*
 * Follows one certification from the settings screen through to its effect on the seller entry and
 * on cash exchange. UserLegalizeAct loads its web page and starts UserLegalize for a result. The
 * test launches that form itself from the captured intent, fills it, adds generated photos and
 * passes the result code back. Me is reopened through a fresh MainActivity at each stage so the
 * status is read again. The status is shown pending until `Backend.setVerify` marks the user, and
 * both gated entries are checked before and after.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.webkit.WebView;

import backend.Backend;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.activity.selectPhoto.activity.ImageList;
import com.obtelor.yaoji.net.NetAccess;

/** J34: the certification is submitted from the settings; its status shows and gates selling and cash exchange. */
public class UserLegalizeTest extends AppDriver {

	/**
	 * Both gated entries must toast exactly this text while the application is under review.
	 */
	private static final String AUDITING = "亲!您的认证申请正在审核中,请耐心等待!!!";

	@Test
	public void certificationIsSubmittedThenGatesSellingAndCashExchange() throws Exception {
		int uid = loggedIn("13800000177", "小美");
		Activity me = me();
		me.findViewById(R.id.entrance_my_setting).performClick();
		AccountSettings settings = follow(me, AccountSettings.class);
		assertEquals(settings.getString(R.string.not_certified_vip), textOf(settings.findViewById(R.id.settings_certified_vip_mark)).trim());
		settings.findViewById(R.id.settings_certified_vip_view).performClick();
		UserLegalizeAct act = follow(settings, UserLegalizeAct.class);
		// The web view must have loaded the certification page whose address NetAccess holds as a
		// constant.
		assertEquals(NetAccess.WEB_USER_LEGALIZE_CAT, shadowOf((WebView) act.findViewById(R.id.legalize_act_web)).getLastLoadedUrl());
		act.findViewById(R.id.legalize_act_next).performClick();
		Intent request = shadowOf((Activity) act).getNextStartedActivityForResult().intent;
		// The form is launched from the intent UserLegalizeAct sent, so any extras it set reach
		// the form.
		UserLegalize legalize = launch(UserLegalize.class, request);

		((TextView) legalize.findViewById(R.id.legalize_name)).setText("李小美");
		((TextView) legalize.findViewById(R.id.legalize_number)).setText("11010519491231002X");
		((TextView) legalize.findViewById(R.id.legalize_mobile_number)).setText("13800000177");
		((TextView) legalize.findViewById(R.id.legalize_address)).setText("北京市朝阳区一号");
		legalize.findViewById(R.id.right_layout).performClick();
		// Submitting with the text fields filled but no photos is refused with a toast.
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		addPhotos(legalize, 3);
		legalize.findViewById(R.id.right_layout).performClick();
		settle();
		assertEquals(legalize.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
		// Returns the form's result code with no data; UserLegalizeAct is expected to finish on
		// it.
		shadowOf((Activity) act).receiveResult(request, shadowOf((Activity) legalize).getResultCode(), null);
		assertTrue(act.isFinishing());

		me = me();
		me.findViewById(R.id.entrance_my_setting).performClick();
		settings = follow(me, AccountSettings.class);
		// After submission the settings mark changes from not certified to the checking text.
		assertEquals(settings.getString(R.string.user_certified_check), textOf(settings.findViewById(R.id.settings_certified_vip_mark)).trim());
		// `left_layout` on the Me screen is the selling entry; after verification it starts
		// GoodsSellerActivity.
		me.findViewById(R.id.left_layout).performClick();
		assertEquals(AUDITING, ShadowToast.getTextOfLatestToast());
		wallet(me).findViewById(R.id.funds_cash_exchange).performClick();
		assertEquals(AUDITING, ShadowToast.getTextOfLatestToast());

		// the operators certify her: selling and cash exchange open
		Backend.setVerify(uid, 1);
		me = me();
		me.findViewById(R.id.left_layout).performClick();
		// `getNextStartedActivity` takes the start from the queue, so each check sees only the
		// start it triggered.
		assertEquals(GoodsSellerActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		FundsManagement wallet = wallet(me);
		wallet.findViewById(R.id.funds_cash_exchange).performClick();
		assertEquals(CashExchange.class.getName(), shadowOf((Activity) wallet).getNextStartedActivity().getComponent().getClassName());
	}

	private Activity me() {
		// The test relies on the current activity after this launch being the screen that holds
		// the Me entrances.
		return launch(MainActivity.class, new Intent().putExtra("loginUser", true)).getCurrentActivity();
	}

	private FundsManagement wallet(Activity me) {
		me.findViewById(R.id.entrance_my_wallet).performClick();
		return follow(me, FundsManagement.class);
	}

	/** Picks "album" and hands back the photos as ImageList returns them. */
	private void addPhotos(UserLegalize legalize, int count) throws Exception {
		// Same flow as ThemeReleaseTest's photo helper, started from the form's own add-picture
		// button. The file names use an "id" prefix, so these files do not collide with the "p"
		// files in the same directory.
		legalize.findViewById(R.id.legalize_add_picture).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView buttons = (ListView) dialog.findViewById(R.id.dialog_button_list);
		buttons.performItemClick(buttons.getAdapter().getView(1, null, buttons), 1, 1);
		Intent request = shadowOf((Activity) legalize).getNextStartedActivityForResult().intent;
		assertEquals(ImageList.class.getName(), request.getComponent().getClassName());
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			photos.add(ThemeReleaseTest.photo("id" + i + ".png"));
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("dataList", photos);
		shadowOf((Activity) legalize).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(bundle));
		// Lets delayed main-looper work after the result run before `settle`.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
	}
}
