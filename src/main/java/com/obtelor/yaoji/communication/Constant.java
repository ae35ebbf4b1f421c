/*
 * Shared string keys, tab indices and fragment tags for the messaging screens.
 */
package com.obtelor.yaoji.communication;

/**
 * 常量类
 *
 */
public class Constant {
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	
	/**
	 * Message attribute key; keys here are matched by exact string, so changing one breaks lookups
	 * that use the old value.
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	// user account was removed
	public static final String ACCOUNT_REMOVED = "account_removed";

	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    
	// bottom tab button
	public static final int BTN_FLAG_HOME = 0;
	/**
	 * These values index StructureFrame's tab array of five, so they must stay 0 to 4 in on-screen
	 * tab order.
	 */
	public static final int BTN_FLAG_CONVERSATION = 1;
	public static final int BTN_FLAG_CONCERNS = 2;
	public static final int BTN_FLAG_EVENTS = 3;
	public static final int BTN_FLAG_SETTING = 4;
	
	/**
	 * Tags compared by FragmentBase.newInstance and stored in StructureFrame.currFragTag; each
	 * must stay unique.
	 */
	public static final String FRAGMENT_FLAG_HOME = "fragment_flag_home";
	public static final String FRAGMENT_FLAG_CONVERSATION = "fragment_flag_conversation";
	public static final String FRAGMENT_FLAG_CONCERNS = "fragment_flag_concerns";
	public static final String FRAGMENT_FLAG_EVENTS = "fragment_flag_events";
	public static final String FRAGMENT_FLAG_SETTING = "fragment_flag_setting";
	
}
