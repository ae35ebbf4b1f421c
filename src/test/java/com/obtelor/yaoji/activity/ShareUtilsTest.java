/*
 * The share task in the task list shares to one platform through the ShareSDK one-key share. After
 * the confirm dialog, the test reads the last share that OnekeyShare recorded. It then checks that
 * the task's button offers the claim, while the other share task still shows its reward.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;

/** J37: the share task shares through ShareSDK; the completed share is recorded and the task can be claimed. */
public class ShareUtilsTest extends AppDriver {

	@Test
	public void aCompletedShareIsRecordedForTheTask() {
		loggedIn("13800000179", "小享");
		UserTaskActivity tasks = launch(UserTaskActivity.class, new Intent());
		// UserTaskTest.task finds a task row by its title; the button on the right shows either
		// its reward or the claim.
		View share = UserTaskTest.task(tasks, "分享到QQ空间").findViewById(R.id.user_task_child_to);
		assertEquals("10经验", shown(share));
		share.performClick();
		Dialog tips = ShadowDialog.getLatestDialog();
		// The tips dialog must be confirmed before the share starts.
		tips.findViewById(R.id.dialog_yes).performClick();
		settle();

		Map<String, Object> shared = OnekeyShare.getLastShare();
		assertEquals("QZone", shared.get("platform"));
		assertTrue(String.valueOf(shared.get("url")), String.valueOf(shared.get("url")).startsWith("http"));
		// The completed share turns that task's reward into the claim button; the WeChat Moments
		// task is untouched.
		assertEquals("领取", shown(UserTaskTest.task(tasks, "分享到QQ空间").findViewById(R.id.user_task_child_to)));
		assertEquals("5经验", shown(UserTaskTest.task(tasks, "分享到微信朋友圈").findViewById(R.id.user_task_child_to)));
	}

	private static String shown(View view) {
		// Trimmed, because the button text may carry spacing.
		return textOf(view).trim();
	}
}
