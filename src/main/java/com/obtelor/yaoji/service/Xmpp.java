/*
 * Constant holder of intent action strings for going online or offline, logging in or out, a login
 * failure, and sending or receiving messages, all under one shared prefix.
 */
package com.obtelor.yaoji.service;

/**
 * Final and holding only static constants, so it is never extended.
 */
public final class Xmpp {
	
	public static final String ACTION_GO_ONLINE = "com.cloudtime.xmpp.action.GO_ONLINE";
	
	public static final String ACTION_GO_OFFLINE = "com.cloudtime.xmpp.action.GO_OFFLINE";
	
	public static final String ACTION_LOGIN = "com.cloudtime.xmpp.action.LOGIN";
	
	public static final String ACTION_LOGIN_FAILED = "com.cloudtime.xmpp.action.LOGIN_FAILED";
	
	public static final String ACTION_LOGOUT = "com.cloudtime.xmpp.action.LOGOUT";
	
	public static final String ACTION_SEND_MESSAGE = "com.cloudtime.xmpp.action.SEND_MESSAGE";
	
	public static final String ACTION_SEND_MESSAGE_FAILED = "com.cloudtime.xmpp.action.SEND_MESSAGE_FAILED";
	
	public static final String ACTION_RECEIVE_MESSAGE = "com.cloudtime.xmpp.action.RECEIVE_MESSAGE";

}
