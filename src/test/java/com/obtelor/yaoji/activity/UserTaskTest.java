/*
 * Checks the path from a level-gated entry to the task list, then claiming a task's experience and
 * seeing it in the level rules and the experience history. Tapping the visitor entry at level 1
 * shows a tip dialog whose right button opens UserTaskActivity. A post made through
 * ThemeRelatedTest's helper completes the upload task. A relaunched task list then offers the
 * claim. `task` finds a task's row by its name across all groups.
 */
package com.obtelor.yaoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.obtelor.yaoji.AppDriver;
import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.PostLabel;

/** J36: a level gate leads to the tasks; a done task's experience is claimed and shows in the level rules and history. */
public class UserTaskTest extends AppDriver {

	@Test
	public void aLevelGateLeadsToTasksWhoseExperienceIsClaimedIntoTheHistory() {
		loggedIn("13800000178", "小勤");
		MainActivity main = launch(MainActivity.class, new Intent().putExtra("loginUser", true));
		Activity me = main.getCurrentActivity();
		tap(me.findViewById(R.id.entrance_my_visitor_view));
		// The tip dialog comes up instead of the visitor list because the new user is below level
		// 3.
		Dialog gate = ShadowDialog.getLatestDialog();
		String tip = textOf(gate.getWindow().getDecorView());
		assertTrue(tip, tip.contains("会员等级达到 3级才能查看 查看访客"));
		tap(gate.findViewById(R.id.dialog_button_right));
		UserTaskActivity tasks = follow(me, UserTaskActivity.class);
		String list = textOf(tasks.findViewById(R.id.task_expandable));
		assertTrue(list, list.contains("新手任务") && list.contains("每日任务"));
		// Before any post, the upload task's action cell shows its reward of 20 experience.
		assertEquals("20经验", textOf(task(tasks, "上传秀").findViewById(R.id.user_task_child_to)).trim());

		ThemeRelatedTest.post("第一次上传秀", new PostLabel("1", "旅行", true));
		// A new task screen is launched so the list is loaded again after the post.
		tasks = launch(UserTaskActivity.class, new Intent());
		View claim = task(tasks, "上传秀").findViewById(R.id.user_task_child_to);
		// The same cell now offers the claim; once claimed it reads as completed.
		assertEquals("领取", textOf(claim).trim());
		claim.performClick();
		settle();
		assertEquals("领取成功，经验+20", ShadowToast.getTextOfLatestToast());
		assertEquals("已完成", textOf(task(tasks, "上传秀").findViewById(R.id.user_task_child_to)).trim());

		me = launch(MainActivity.class, new Intent().putExtra("loginUser", true)).getCurrentActivity();
		tap(me.findViewById(R.id.entrance_my_user_info));
		RankRule rules = follow(me, RankRule.class);
		String header = textOf(rules.findViewById(R.id.rank_rule_list));
		// The level list shows LV1 and LV2 and has more than one row.
		assertTrue(header, header.contains("LV1 新手") && header.contains("LV2"));
		ListView levels = (ListView) rules.findViewById(R.id.rank_rule_list);
		assertTrue(levels.getAdapter().getCount() > 1);
		tap(rules.findViewById(R.id.right_layout));
		ExperienceDetails history = follow(rules, ExperienceDetails.class);
		// The history screen is opened from the rules screen's right button.
		ListView entries = (ListView) history.findViewById(R.id.refresh_listview_divider1_item);
		String lines = textOf(entries); // the rows the list shows, not only what its adapter holds
		assertTrue(lines, lines.contains("上传秀") && lines.contains("20"));
	}

	/** The row of a task in the list, by its name. */
	static View task(UserTaskActivity tasks, String name) {
		// Every child of every group is built through the adapter with no convertView, so
		// collapsed groups are searched too. The returned row is a new view, not the one on
		// screen. Clicks on it do what `getChildView` wired up.
		ExpandableListView list = (ExpandableListView) tasks.findViewById(R.id.task_expandable);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View row = adapter.getChildView(g, c, false, null, list);
				if (name.equals(((TextView) row.findViewById(R.id.user_task_child_name)).getText().toString())) {
					return row;
				}
			}
		}
		// Fails the test with the missing task's name.
		throw new AssertionError("no task " + name);
	}
}
