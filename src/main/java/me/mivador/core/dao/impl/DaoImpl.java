/*
 * Opens one SQLite database per instance and keeps one table per registered class, keyed by _id;
 * table names and row values come from Storer. The constructor opens the database at once, which
 * runs onOpen and brings every class registered so far up to date. So classes must be registered
 * before construction. save, delete and clear reopen the database if it has been closed.
 */
package me.mivador.core.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import me.mivador.core.dao.StoreRegistrar;
import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.dao.support.Storer;

/**
 * 基础数据访问：StoreRegistrar 登记的类各对应一张表，以 _id 为主键
 */
public class DaoImpl {

	private static final String DB_NAME = "mivador.db";
	private static final int DB_VERSION = 1;

	private SQLiteOpenHelper helper;
	/**
	 * 构造后即可使用的可写数据库
	 */
	protected SQLiteDatabase db;

	public DaoImpl(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// 表在 onOpen 中生成
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 表在 onOpen 中更新
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
				// 每次打开都创建缺少的表、添加新字段，新登记的类也因此有表
				if (!db.isReadOnly()) {
					for (Class<? extends DomainObject> c : StoreRegistrar.getStoreClasses()) {
						Storer.generateUpdate(c, db);
					}
				}
			}
		};
		// Opening here runs onCreate or onUpgrade first and then onOpen, so the tables exist
		// before the constructor returns.
		db = helper.getWritableDatabase();
	}

	/**
	 * 打开（或重新打开）数据库
	 */
	protected SQLiteDatabase openDatabase() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 保存：已有相同 _id 的行则更新，否则插入；新插入且无 id 的对象取得行号为 id
	 */
	public void save(DomainObject obj) {
		ContentValues values;
		try {
			values = Storer.getStoreContentValues(obj);
		} catch (Exception e) {
			throw new IllegalStateException("can not store " + obj.getClass().getName(), e);
		}
		String table = Storer.getStoreAnnotationTableName(obj.getClass());
		SQLiteDatabase database = openDatabase();
		Integer id = obj.getId();
		// An update that touches no rows, for example id 5 with no row 5, falls through to an
		// insert.
		if (id != null && database.update(table, values, "_id=?", new String[] { String.valueOf(id) }) > 0) {
			return;
		}
		// Throws SQLException on a failed insert instead of returning -1.
		long rowId = database.insertOrThrow(table, null, values);
		if (id == null) {
			// Only a null id takes the new row number, so rowId 12 becomes id 12; an id set by the
			// caller is kept as it is.
			obj.setId((int) rowId);
		}
	}

	/**
	 * 按 _id 删除
	 */
	public void delete(DomainObject obj) {
		// An object that was never saved has no row to delete, so nothing happens.
		if (obj.getId() == null) {
			return;
		}
		openDatabase().delete(Storer.getStoreAnnotationTableName(obj.getClass()), "_id=?",
				new String[] { String.valueOf(obj.getId()) });
	}

	/**
	 * 清空该类的表
	 */
	public void clear(Class<? extends DomainObject> cls) {
		openDatabase().delete(Storer.getStoreAnnotationTableName(cls), null, null);
	}
}
