/*
 * The main activity behind a five-tab bottom bar. onCreate sets the layout, collects the tab
 * views, gets the fragment manager and selects the home tag. A tab click maps the clicked view's
 * id to a BTN_FLAG index and a FRAGMENT_FLAG tag, moves the selected state from the old tab to the
 * new one, then calls setTabSelection. The static currFragTag is written by each tab fragment in
 * onResume, so it reflects the fragment that resumed last rather than anything this class sets.
 */
package com.obtelor.yaoji.communication.activity;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtelor.yaoji.R;
import com.obtelor.yaoji.communication.Constant;
import com.obtelor.yaoji.communication.Template.fragment.ConcernsFragment;
import com.obtelor.yaoji.communication.Template.fragment.ConversationFragment;
import com.obtelor.yaoji.communication.Template.fragment.EventsFragment;
import com.obtelor.yaoji.communication.Template.fragment.HomeFragment;
import com.obtelor.yaoji.communication.Template.fragment.SettingFragment;
import com.obtelor.yaoji.fragment_basic.BaseFragmentActivity;

/**
 * 实现框架结构的父activity,里面包含Fragment
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StructureFrame extends BaseFragmentActivity {
	/**
	 * 底部tab
	 */
	private LinearLayout[] mTabs;
	/** 指示tab位置 */
	private int index;
	/** 当前tab位置 */
	private int currentTabIndex;

	// 未读消息textview
	private TextView unreadLabel;
	// 未读好友请求textview
	private TextView unreadAddressLable;

	/**
	 * Must be set before setTabSelection runs, since that method dereferences it.
	 */
	private FragmentManager fragmentManager = null;
	private FragmentTransaction fragmentTransaction = null;
	private HomeFragment homeFragment;
	private ConversationFragment conversationFragment;
	private ConcernsFragment concernsFragment;
	private EventsFragment eventsFragment;
	private SettingFragment settingFragment;

	/**
	 * Holds one instance per tab.
	 */
	private Fragment[] fragments;
	/**
	 * Starts empty and is written only by the tab fragments' onResume.
	 */
	public static String currFragTag = "";

	/**
	 * setContentView must come before initView because findViewById returns null until the layout
	 * is set; fragmentManager must be assigned before setDefaultFirstFragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.structure_frame_layout);

		initView();
		
		fragmentManager = getFragmentManager();

		setDefaultFirstFragment(Constant.FRAGMENT_FLAG_HOME);
		
	}

	private void initFragment() {
		homeFragment = new HomeFragment();
		

		
		conversationFragment = new ConversationFragment();
		
		concernsFragment = new ConcernsFragment();
		
		eventsFragment = new EventsFragment();
		
		settingFragment = new SettingFragment();
	}

	private void initView() {
		unreadLabel = (TextView) findViewById(R.id.unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.unread_concerns_number);
		// Array positions match the BTN_FLAG constants, so mTabs[index] finds the clicked tab.
		mTabs = new LinearLayout[5];
		mTabs[0] = (LinearLayout) findViewById(R.id.btn_home);
		mTabs[1] = (LinearLayout) findViewById(R.id.btn_conversation);
		mTabs[2] = (LinearLayout) findViewById(R.id.btn_concerns);
		mTabs[3] = (LinearLayout) findViewById(R.id.btn_events);
		mTabs[4] = (LinearLayout) findViewById(R.id.btn_setting);
		// 把第一个tab设为选中状态
		mTabs[0].setSelected(true);
		// Long-pressing the conversation tab opens a context menu for it.
		registerForContextMenu(mTabs[1]);
	}

	/**
	 * 底部tab点击事件
	 * @param view
	 */
	public void onTabClicked(View view) {
		// If the view id matches no case, tag stays empty and index keeps its previous value.
		String tag = "";
		switch (view.getId()) {
		case R.id.btn_home:
			index = Constant.BTN_FLAG_HOME;
			tag = Constant.FRAGMENT_FLAG_HOME;
			break;
		case R.id.btn_conversation:
			index = Constant.BTN_FLAG_CONVERSATION;
			tag = Constant.FRAGMENT_FLAG_CONVERSATION;
			break;
		case R.id.btn_concerns:
			index = Constant.BTN_FLAG_CONCERNS;
			tag = Constant.FRAGMENT_FLAG_CONCERNS;
			break;
		case R.id.btn_events:
			index = Constant.BTN_FLAG_EVENTS;
			tag = Constant.FRAGMENT_FLAG_EVENTS;
			break;
		case R.id.btn_setting:
			index = Constant.BTN_FLAG_SETTING;
		    tag = Constant.FRAGMENT_FLAG_SETTING;
			break;
		}
		// Clears the previous tab first, so clicking the already-selected tab leaves it selected,
		// because the same view is set true right after.
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		// Remembered so the next click can clear this tab.
		currentTabIndex = index;
		
		setTabSelection(tag);
	}

	private void setTabSelection(String tag) {
		// Opens a new transaction and keeps it in the field; an earlier one held here is replaced.
		fragmentTransaction = fragmentManager.beginTransaction();
	}
	
	private void setDefaultFirstFragment(String defaultTag){
		setTabSelection(defaultTag);
	}
}
