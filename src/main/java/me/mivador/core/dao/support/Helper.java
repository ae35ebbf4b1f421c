/*
 * Holds the SQL templates, accessor-name prefixes and Java-to-SQLite type table that Storer uses
 * to build tables and reflect over mapped fields; getColumnType is the only logic here.
 */
package me.mivador.core.dao.support;

import java.util.HashMap;

import me.mivador.core.dao.StoreRegistrar;

/**
 * 一些工具常量及方法
 */
public final class Helper {

	/**
	 * 本地Java类型与SQLite类型映射
	 */
	private final static HashMap<Class, String> fieldColumnMap = new HashMap<Class, String>() {
		{
			// Primitive and boxed forms are both keyed because callers pass Field.getType(), which
			// gives int.class for an int field and Integer.class for an Integer field; unlisted
			// types such as String fall back to text.
			put(int.class, INTEGER);
			put(Integer.class, INTEGER);
			put(long.class, NUMERIC);
			put(Long.class, NUMERIC);
			put(boolean.class, TEXT);
			put(Boolean.class, TEXT);
			put(Float.class, REAL);
			put(float.class, REAL);
			put(Double.class, REAL);
			put(double.class, REAL);
		}
	};
	
	/**
	 * SQLite常用字段类型
	 */
	private static final String TEXT = "text";
	/**
	 * These are compile-time constants, so the map initializer above already sees their values
	 * even though it is declared first.
	 */
	private static final String NUMERIC = "NUMERIC";
	private static final String REAL = "REAL";
	private static final String INTEGER = "integer";
	private static final String BLOB = "BLOB";
	/**
	 * 自动生成的id字段的getter和setter
	 */
	public static final String GET_ID = "getId";
	public static final String SET_ID = "setId";
	/**
	 * getter和setter前缀
	 */
	public static final String GET = "get";
	public static final String SET = "set";
	public static final String IS = "is";
	/**
	 * 名称连接符
	 */
	public static final String SUFFIX = "_";
	/**
	 * SQL语句模板
	 */
	public static final String ALTER_TABLE_ADD_COLUMN = "alter table %1$s add column %2$s %3$s;";
	/**
	 * create table table_name (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL);
	 */
	public static final String CREATE_TABLE = "create table %1$s (_id integer PRIMARY KEY AUTOINCREMENT NOT NULL);";
	/**
	 * CREATE INDEX IF NOT EXISTS idx_table_indexColumn ON table('indexColumn');
	 */
	public static final String CREATE_INDEX = "CREATE INDEX IF NOT EXISTS idx_%1$s ON %2$s('%3$s');";
	/**
	 * CREATE UNIQUE INDEX IF NOT EXISTS index_table_indexColumn ON table('indexColumn');
	 */
	public static final String CREATE_UNIQUE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS index_%1$s ON %2$s('%3$s');";

	//
	//==============================================================================================
	// Method
	//==============================================================================================
	//
	public static String getColumnType(Class c, boolean type) {
		// Checks run in order: a drawable field is BLOB whatever its type, a registered store
		// class is integer because only the referenced row's id is kept, then the table decides,
		// else text; e.g. long gives NUMERIC, String gives text.
		return type ? BLOB : StoreRegistrar.isStoreObject(c) ? INTEGER : fieldColumnMap.containsKey(c) ? fieldColumnMap
				.get(c) : TEXT;
	}
}
