/*
 * Feeds an expandable task list with two groups, newbie tasks then daily tasks, taken from a
 * UserTaskFactory. getChildView shows each task's progress and a status button. It writes the
 * task's group and child positions back into the UserTaskItem before tagging the button with it.
 * The listener from setToListener therefore receives that item, and updateItems later uses the
 * stored positions to find and mark it. setToListener must be called before rows are bound for the
 * buttons to get a listener.
 */
package com.obtelor.yaoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.domain.UserTaskFactory;
import com.obtelor.yaoji.domain.UserTaskFactoryGroup;
import com.obtelor.yaoji.domain.UserTaskItem;

import java.util.ArrayList;

/**
 * 个人界面 任务中心 任务的适配器
 */
public class UserTaskAdapter extends BaseExpandableListAdapter {
	private ArrayList<UserTaskFactoryGroup> items;
	private Context context;
	private View.OnClickListener toListener;

	public UserTaskAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<>();
	}

	/**
	 * Rebuilds from scratch with two groups: index 0 is newbie and index 1 is daily, with titles
	 * fixed here. updateItems depends on this order.
	 */
	public void setItems(UserTaskFactory taskFactory) {
		if (items == null) {
			items = new ArrayList<>();
		}
		items.clear();
		ArrayList<UserTaskItem> newsTask = taskFactory.getNews();
		ArrayList<UserTaskItem> daysTask = taskFactory.getDays();
		items.add(0, new UserTaskFactoryGroup("新手任务,完成后奖励", newsTask));
		items.add(1, new UserTaskFactoryGroup("每日任务,完成后奖励", daysTask));
		notifyDataSetChanged();
	}

	/**
	 * Attached to each child's button on bind; it can read the UserTaskItem from the button's tag.
	 */
	public void setToListener(View.OnClickListener listener) {
		toListener = listener;
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(groupPosition).getChild().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).getChild().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are hashCodes, which is why hasStableIds reports false.
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_task_group_item, null);
			holder = new GroupHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.user_task_group_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		UserTaskFactoryGroup item = (UserTaskFactoryGroup) getGroup(groupPosition);
		holder.name.setText(item.getGroup());
		return convertView;
	}

	/**
	 * Finds the task through the group and child indexes stored on the item, sets status code 2 on
	 * the list's own copy and redraws. It relies on the indexes that getChildView writes.
	 */
	public void updateItems(UserTaskItem item) {
		if (items == null) {
			items = new ArrayList<>();
		}
		int groupIndex = item.getGroupIndex();
		int childIndex = item.getChildIndex();
		UserTaskFactoryGroup group = items.get(groupIndex);
		group.getChild().get(childIndex).setStatus(2);
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.user_task_child_item, null);
			holder = new ChildHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.user_task_child_name);
			holder.step = (TextView) convertView
					.findViewById(R.id.user_task_child_step);
			holder.stepCount = (TextView) convertView
					.findViewById(R.id.user_task_child_step_count);
			holder.to = (TextView) convertView
					.findViewById(R.id.user_task_child_to);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		UserTaskItem item = (UserTaskItem) getChild(groupPosition,
				childPosition);
		holder.title.setText(item.getName());
		// step and progress render side by side, e.g. 2 and /5, reading as 2/5.
		holder.step.setText(String.valueOf(item.getStep()));
		holder.stepCount.setText("/" + item.getProgress());
		// not shows the experience reward on an enabled orange button. complete shows 领取 on an
		// enabled green button. receive shows 已完成 on a gray button and disables it.
		switch (item.isStatus()) {
		case not:
			holder.to.setText(item.getExp() + "经验");
			holder.to.setBackgroundResource(R.drawable.background_orange_fillet_3);
			holder.to.setEnabled(true);
			break;
		case complete:
			holder.to.setText("领取");
			holder.to.setBackgroundResource(R.drawable.background_green_fillet_3);
			holder.to.setEnabled(true);
			break;
		case receive:
			holder.to.setText("已完成");
			holder.to.setBackgroundResource(R.drawable.background_gray_fillet_3);
			holder.to.setEnabled(false);
			break;
		}
		// Positions are stored on each bind so they match the row's current place; updateItems
		// reads them back.
		item.setGroupIndex(groupPosition);
		item.setChildIndex(childPosition);
		holder.to.setTag(item);
		// When no listener has been set, a recycled button keeps whatever listener it already had.
		if (toListener != null)
			holder.to.setOnClickListener(toListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; interaction goes through the button's listener.
		return false;
	}

	private class ChildHolder {
		TextView title;
		TextView step;
		TextView stepCount;
		TextView to;
	}

	private class GroupHolder {
		TextView name;
	}
}
