/*
 * Reads and writes locally stored domain objects through the DaoImpl base and the Storer helper,
 * and hands out one shared instance through getInstance. Each query builds "select * from
 * <table>", taking the table name from the class's store annotation, sometimes with a single "=?"
 * filter whose value is bound as a selection argument. Storer.dbCursorToDomainObject then maps
 * each row to an object. Single-object finders map only the first row and return null when nothing
 * matches, while list finders return an empty list for an empty table. Every query method
 * reassigns the inherited db field from openDatabase and closes its cursor in a finally block.
 */
package com.obtelor.yaoji.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obtelor.yaoji.Application;
import com.obtelor.yaoji.domain.AccountInfo;
import com.obtelor.yaoji.domain.AppFunctionOption;
import com.obtelor.yaoji.domain.Cache;
import com.obtelor.yaoji.domain.ConcernsLabelItem;
import com.obtelor.yaoji.domain.EducationItem;
import com.obtelor.yaoji.domain.EntranceFoundMark;
import com.obtelor.yaoji.domain.EventsItem;
import com.obtelor.yaoji.domain.IMessage;
import com.obtelor.yaoji.domain.IMessageStatus;
import com.obtelor.yaoji.domain.OccupationItem;
import com.obtelor.yaoji.domain.PostLabel;
import com.obtelor.yaoji.domain.ShareContentCat;
import com.obtelor.yaoji.domain.TopicCategory;
import com.obtelor.yaoji.domain.UserLevelLermissions;

import java.util.ArrayList;

import me.mivador.core.dao.impl.DaoImpl;
import me.mivador.core.dao.support.Storer;

public class DbDao extends DaoImpl {

	/**
	 * Lazily created shared instance handed out by getInstance.
	 */
	private static DbDao dao;

	public DbDao(Context context) {
		super(context);
	}

	/**
	 * The first call builds the instance with the application-wide Context from
	 * Application.getContext(), and later calls return that same object; the constructor stays
	 * public, so other instances can still be made.
	 */
	public static DbDao getInstance() {
		if (dao == null) {
			dao = new DbDao(Application.getContext());
		}
		return dao;
	}

	/**
	 * Works as an upsert by key: an existing Cache is reused with only its content replaced, and a
	 * new Cache is built only when none is found. Example: storeCache("a","x") followed by
	 * storeCache("a","y") makes the second call find the first record and save it with content
	 * "y".
	 */
	public void storeCache(String key, String content) {
		Cache cache = this.findCache(key);
		if (cache == null) {
			cache = new Cache();
			cache.setKey(key);
		}
		cache.setContent(content);
		this.save(cache);
	}

	/**
	 * 查找缓存
	 */
	public Cache findCache(String key) {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		// Produces "select * from <Cache table> where key =?"; the key is bound as an argument
		// rather than concatenated, so quote characters in it cannot change the SQL.
		sql.append(Storer.getStoreAnnotationTableName(Cache.class)).append(" where ").append("key").append(" =?");
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {key});
			// With no match the method returns null, not an empty Cache; if several rows share the
			// key, only the first is mapped.
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return (Cache) Storer.dbCursorToDomainObject(cursor, Cache.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 更新消息发送状态
	 */
	public void updateMessageStatusByUuid(String uuid, IMessageStatus status) {
		// Sets message_status to status.name(), the enum constant's name as text, on every row
		// whose _msg_uuid equals uuid; no row changes when nothing matches, and a null status
		// throws before any write. It does not call openDatabase and writes through db as
		// currently assigned.
		String tableName = Storer.getStoreAnnotationTableName(IMessage.class);
		ContentValues values = new ContentValues();
		values.put("message_status", status.name());
		db.update(tableName, values, "_msg_uuid=?", new String[] {uuid});
	}
	/**
	 * 查找自己的帐号信息
	 */
	public AccountInfo findAccountInfo(String uid) {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		// Filters on the _id column with uid bound as the argument; returns null with no match,
		// otherwise maps the first row.
		sql.append(Storer.getStoreAnnotationTableName(AccountInfo.class)).append(" where ").append("_id").append(" =?");
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {uid});
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return (AccountInfo) Storer.dbCursorToDomainObject(cursor, AccountInfo.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 初始化发布页面我的帖子
	 */
	public ArrayList<TopicCategory> findMyPostsSort() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		// No where clause, so every TopicCategory row is returned in cursor order.
		sql.append(Storer.getStoreAnnotationTableName(TopicCategory.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(),  new String[] {});
			// The list is returned even when the table is empty, so callers get an empty list
			// rather than null.
			ArrayList<TopicCategory> adIndustries = new ArrayList<TopicCategory>();
			while(cursor.moveToNext()){
				adIndustries.add((TopicCategory) Storer.dbCursorToDomainObject(cursor, TopicCategory.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * 初始化帖子分类
	 */
	public ArrayList<TopicCategory> findNewPostsCat(String sort) {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		// Reads the same table as findMyPostsSort, restricted to rows whose topic_local_sort
		// equals sort.
		sql.append(Storer.getStoreAnnotationTableName(TopicCategory.class)).append(" where ").append("topic_local_sort").append(" =?");
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {sort});
			ArrayList<TopicCategory> adIndustries = new ArrayList<TopicCategory>();
			while(cursor.moveToNext()){
				adIndustries.add((TopicCategory) Storer.dbCursorToDomainObject(cursor, TopicCategory.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns the first row whose init_grade_limit_type equals limitType, or null; the loop
	 * returns on its first pass, so it acts as an if.
	 */
	public UserLevelLermissions initGradeLimit(String limitType) {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(UserLevelLermissions.class)).append(" where ").append("init_grade_limit_type").append(" =?");
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {limitType});
			while(cursor.moveToNext()) {
				return (UserLevelLermissions) Storer.dbCursorToDomainObject(cursor, UserLevelLermissions.class);
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Treats the ShareContentCat table as holding one record: returns its first row, or null when
	 * the table is empty.
	 */
	public ShareContentCat initShareContentCat() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(ShareContentCat.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return (ShareContentCat) Storer.dbCursorToDomainObject(cursor, ShareContentCat.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Reads the table named by AppFunctionOption's annotation, init_function_option, and returns
	 * its first row, or null when empty.
	 */
	public AppFunctionOption initAppFunctionOption() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(AppFunctionOption.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return (AppFunctionOption) Storer.dbCursorToDomainObject(cursor, AppFunctionOption.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns all permission rows without a filter; initGradeLimit picks one of them by type.
	 */
	public ArrayList<UserLevelLermissions> initLevelLermissions() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(UserLevelLermissions.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			ArrayList<UserLevelLermissions> adIndustries = new ArrayList<UserLevelLermissions>();
			while(cursor.moveToNext()){
				adIndustries.add((UserLevelLermissions) Storer.dbCursorToDomainObject(cursor, UserLevelLermissions.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns every education row in cursor order, or an empty list when there are none.
	 */
	public ArrayList<EducationItem> initEducation() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(EducationItem.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(),  new String[] {});
			ArrayList<EducationItem> adIndustries = new ArrayList<EducationItem>();
			while(cursor.moveToNext()){
				adIndustries.add((EducationItem) Storer.dbCursorToDomainObject(cursor, EducationItem.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns every occupation row, or an empty list when there are none.
	 */
	public ArrayList<OccupationItem> initOccupation() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(OccupationItem.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			ArrayList<OccupationItem> adIndustries = new ArrayList<OccupationItem>();
			while(cursor.moveToNext()){
				adIndustries.add((OccupationItem) Storer.dbCursorToDomainObject(cursor, OccupationItem.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns every PostLabel row, or an empty list when there are none.
	 */
	public ArrayList<PostLabel> initLoadLabels() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(PostLabel.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(),  new String[] {});
			ArrayList<PostLabel> adIndustries = new ArrayList<PostLabel>();
			while(cursor.moveToNext()){
				adIndustries.add((PostLabel) Storer.dbCursorToDomainObject(cursor, PostLabel.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * 读取全部关注标签
	 */
	public ArrayList<ConcernsLabelItem> updateConcernsLabelStatus() {

		// Despite the method name it only reads, returning every ConcernsLabelItem row, and writes
		// nothing.
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(ConcernsLabelItem.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			ArrayList<ConcernsLabelItem> adIndustries = new ArrayList<>();
			while(cursor.moveToNext()){
				adIndustries.add((ConcernsLabelItem) Storer.dbCursorToDomainObject(cursor, ConcernsLabelItem.class));
			}
			return adIndustries;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Maps the first EntranceFoundMark row, or returns null when the table is empty; when the
	 * events table has a row, that event is attached with setActivity before returning.
	 */
	public EntranceFoundMark initEntranceFoundMark() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(EntranceFoundMark.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			EntranceFoundMark entranceFoundMark = (EntranceFoundMark) Storer.dbCursorToDomainObject(cursor, EntranceFoundMark.class);
			// initEventsItem runs its own query with its own cursor while this method's cursor is
			// still open.
			if (initEventsItem() != null) {
				entranceFoundMark.setActivity(initEventsItem());
			}
			return entranceFoundMark;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Returns the first EventsItem row, or null when the table is empty; initEntranceFoundMark
	 * also uses it.
	 */
	public EventsItem initEventsItem() {

		Cursor cursor = null;
		StringBuilder sql = new StringBuilder("select * from ");
		sql.append(Storer.getStoreAnnotationTableName(EventsItem.class));
		try {
			db = openDatabase();
			cursor = db.rawQuery(sql.toString(), new String[] {});
			if (cursor.getCount() <= 0) {
				return null;
			}
			if (!cursor.moveToFirst()) {
				return null;
			}
			return (EventsItem) Storer.dbCursorToDomainObject(cursor, EventsItem.class);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
