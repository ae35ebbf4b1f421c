/*
 * Keeps shared table and column name strings as constants, so every query that uses them spells
 * the names the same way.
 */
package me.mivador.core.util;

public final class ColumnNames{

	public static final String TABLE_AD = "ad_words";
	/* AD TABLE */
	public static final String AD_CONTENT = "content";
	public static final String SHOWING = "showing";
	public static final String TOPIC_LOCAL_SORT = "topic_local_sort";
	public static final String TOPIC_CATEGORY = "topic_category";
	public final static String UPLOAD_WIFI = "upload_wifi";
	public final static String IS_UPLOAD = "is_upload";

	/* Public Column */
	public static final String ID ="_id";
	
	/** SP Table  **/
	public static final String SP_DATA = "sp";
	public static final String SP_TIME = "time";
	public static final String SP_BSSID = "bssid";
	public static final String SP_PASSWORD = "password";
	
	public static final String MESSAGE_STATUS = "message_status";
	
	/**
	 * The underscore prefix matches ID's "_id" style, while the remaining names are plain words.
	 */
	public static final String MERCHANT_ID = "_merchant_id";
	
	public static final String FAVOURITE = "favourite";

    /* application 'applied' column*/
	public static final String APPLIED = "applied";


}
