package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;

/** J35: a user reports another from the profile, with a photo, and sees the confirmation. */
public class ReportActivityTest extends AppDriver {

	@Test
	public void aUserIsReportedFromTheProfile() throws Exception {
		int other = register("13800000175", "secret12", "可疑的人");
		loggedIn("13800000176", "小正");
		UserDetail profile = launch(UserDetail.class, new Intent().putExtra("authorId", String.valueOf(other)));
		profile.findViewById(R.id.top_right_view).performClick();
		ReportActivity report = follow(profile, ReportActivity.class);

		((TextView) report.findViewById(R.id.upload_report_contents)).setText("发广告骚扰");
		report.findViewById(R.id.top_right_view).performClick();
		assertEquals("请至少添加1张图片", ShadowToast.getTextOfLatestToast());

		report.findViewById(R.id.upload_report_add_picture).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView buttons = (ListView) dialog.findViewById(R.id.dialog_button_list);
		buttons.performItemClick(buttons.getAdapter().getView(1, null, buttons), 1, 1);
		Intent album = shadowOf((Activity) report).getNextStartedActivityForResult().intent;
		assertEquals("android.intent.action.PICK", album.getAction());
		Uri picked = Uri.fromFile(new File(ThemeReleaseTest.photo("report.png")));
		shadowOf((Activity) report).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();

		report.findViewById(R.id.top_right_view).performClick();
		settle();
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
		assertFalse(textOf(report.findViewById(R.id.upload_report_contents)).contains("发广告"));
	}

	@Test
	public void aPickedPictureStaysShownWhenTheScreenIsRecreated() throws Exception {
		loggedIn("13800000277", "小正");
		ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class,
				new Intent().putExtra("author_id", "1")).setup();
		ReportActivity report = controller.get();
		report.findViewById(R.id.upload_report_add_picture).performClick();
		ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_list);
		buttons.performItemClick(buttons.getAdapter().getView(1, null, buttons), 1, 1);
		Intent album = shadowOf((Activity) report).getNextStartedActivityForResult().intent;
		Uri picked = Uri.fromFile(new File(ThemeReleaseTest.photo("report.png")));
		shadowOf((Activity) report).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();

		controller.recreate();
		settle();
		LinearLayout pictures = (LinearLayout) controller.get().findViewById(R.id.upload_report_add_picture_view);
		assertEquals(1, pictures.getChildCount());
		assertTrue(pictures.getChildAt(0).getWidth() > 0);
	}
}
