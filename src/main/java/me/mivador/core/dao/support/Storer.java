/*
 * Maps classes whose fields carry NeedStore onto SQLite tables by reflection: it creates or
 * extends a table and its indexes from those fields, turns an object into ContentValues through
 * its getters, and rebuilds an object from a Cursor row through its setters. Table and column
 * names come from getStoreAnnotationTableName and generateFieldName, so schema, write and read
 * paths agree on names. Each path walks the class and then every superclass, so inherited
 * annotated fields map to the same table. generateUpdate falls back to generateCreate when the
 * table has no columns yet.
 */
package me.mivador.core.dao.support;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;

import junit.framework.Assert;

import static me.mivador.core.dao.support.Helper.*;

import me.mivador.core.dao.StoreRegistrar;
import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;

/**
 * 映射操作
 */
public final class Storer {

	/**
	 * 生成表并根据注解创建对应索引字段
	 * @param clazz 映射类Class对象
	 * @param db 数据库
	 */
	public static void generateCreate(Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		// The table must exist before any ALTER below; CREATE_TABLE has no IF NOT EXISTS, so
		// calling this for an existing table fails here.
		String table_name = Storer.createTable(clazz, db);
		String field_name;

		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(NeedStore.class)) {
				NeedStore ns = field.getAnnotation(NeedStore.class);
				field_name = generateFieldName(ns.name(), field.getName());
				// CREATE_TABLE already defines _id, so a field mapped to that name would be a
				// duplicate column.
				if ("_id".equals(field_name)) {
					continue;
				}
				Storer.alterAndAddColumn(db, table_name, field, field_name, ns.drawable());
				// index wins over unique_index; a field flagged with both gets only the plain
				// index.
				if (ns.index()) {
					Storer.createIndexColumn(db, table_name, field_name);
				} else if (ns.unique_index()) {
					Storer.createUniqueIndexColumn(db, table_name, field_name);
				}
			}
		}

		// Climbs up to and including Object; the unchecked cast is erased at runtime, and Object's
		// fields carry no annotation, so the last pass adds nothing.
		while (clazz.getSuperclass() != null) {
			clazz = (Class<? extends DomainObject>) clazz.getSuperclass();
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(NeedStore.class)) {
					NeedStore ns = field.getAnnotation(NeedStore.class);
					field_name = generateFieldName(ns.name(), field.getName());
					if ("_id".equals(field_name)) {
						continue;
					}
					Storer.alterAndAddColumn(db, table_name, field, field_name, ns.drawable());
					if (ns.index()) {
						Storer.createIndexColumn(db, table_name, field_name);
					} else if (ns.unique_index()) {
						Storer.createUniqueIndexColumn(db, table_name, field_name);
					}
				}
			}
		}
	}

	/**
	 * 更新映射表（添加修改后的字段）
	 * @param clazz 映射类Class对象
	 * @param db 数据库
	 */
	public static void generateUpdate(Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		String table_name = Storer.getStoreAnnotationTableName(clazz);
		String field_name;
		// PRAGMA table_info("table")
		Cursor cursor = db.rawQuery("PRAGMA table_info('" + table_name + "')", new String[] {});
		String column_name;
		String column_type;
		HashMap<String, String> columns = null;
		if (cursor.getCount() == 0) {
			// 第一次创建表
			Storer.generateCreate(clazz, db);
		} else {
			columns = new HashMap<String, String>();
			while (cursor.moveToNext()) {
				column_name = cursor.getString(cursor.getColumnIndex("name"));
				column_type = cursor.getString(cursor.getColumnIndex("type"));
				columns.put(column_name, column_type);
			}
			cursor.close();
			for (Field field : clazz.getDeclaredFields()) {
				if (field.isAnnotationPresent(NeedStore.class)) {
					NeedStore ns = field.getAnnotation(NeedStore.class);
					field_name = generateFieldName(ns.name(), field.getName());
					// Existing columns only get their index statements, which use IF NOT EXISTS
					// and so are harmless to repeat; new columns are added but get no index until
					// a later update sees them as existing.
					if (columns.containsKey(field_name)) {
						if (ns.index()) {
							Storer.createIndexColumn(db, table_name, field_name);
						} else if (ns.unique_index()) {
							Storer.createUniqueIndexColumn(db, table_name, field_name);
						}
					} else {
						Storer.alterAndAddColumn(db, table_name, field, field_name, ns.drawable());
					}
				}
			}

			while (clazz.getSuperclass() != null) {
				clazz = (Class<? extends DomainObject>) clazz.getSuperclass();
				for (Field field : clazz.getDeclaredFields()) {
					if (field.isAnnotationPresent(NeedStore.class)) {
						NeedStore ns = field.getAnnotation(NeedStore.class);
						field_name = generateFieldName(ns.name(), field.getName());
						if (columns.containsKey(field_name)) {
							if (ns.index()) {
								Storer.createIndexColumn(db, table_name, field_name);
							} else if (ns.unique_index()) {
								Storer.createUniqueIndexColumn(db, table_name, field_name);
							}
						} else {
							Storer.alterAndAddColumn(db, table_name, field, field_name, ns.drawable());
						}
					}
				}
			}
		}
	}

	/**
	 * 将domain object obj转换为数据库ContentValues
	 * @param obj DomainObject
	 * @return 映射到数据库的ContentValues
	 */
	public static ContentValues getStoreContentValues(DomainObject obj) throws NoSuchMethodException,
			InvocationTargetException, IllegalAccessException, ClassNotFoundException, InstantiationException {
		Assert.assertNotNull(obj);
		ContentValues cv = new ContentValues();
		LinkedHashSet<Field> fields = new LinkedHashSet<Field>();
		// Declared fields cover every field of the class itself, getFields adds public inherited
		// ones; the LinkedHashSet drops a public field listed by both and keeps declaration order.
		Collections.addAll(fields, obj.getClass().getDeclaredFields());
		Collections.addAll(fields, obj.getClass().getFields());
		for (Field field : fields) {
			if (field.isAnnotationPresent(NeedStore.class)) {
				String field_name_invoke = generateGetMethod(field);
				NeedStore ns = field.getAnnotation(NeedStore.class);
				String field_name_store = generateFieldName(ns.name(), field.getName());
				// A field whose type is a registered store class is saved as the id of the
				// referenced object, read via the getId found on that type's direct superclass.
				if (StoreRegistrar.isStoreObject(field.getType())) {
					// 是需要映射对象
					Class<?> field_class = Class.forName(field.getType().getName());
					Object out = obj.getClass().getMethod(field_name_invoke).invoke(obj);
					if (out != null) {
						Object field_value = field_class.getSuperclass().getMethod(GET_ID).invoke(out);
						// An unsaved reference has no id yet; 0 is written so the column still
						// gets a value, and the error log names the field.
						if (field_value == null) {
							String warning = "DomainObject field " + field.getName() + " does not be stored, make sure "
									+ field.getName() + " has been saved.";
							Log.e(Storer.class.getSimpleName(), warning);
							// A null reference puts nothing for this column, so an insert leaves
							// it to its default.
							cv.put(field_name_store, 0);
						} else {
							cv.put(field_name_store, (Integer) field_value);
						}
					}
				} else {
					// 没有映射到数据库的对象
					Object out = obj.getClass().getMethod(field_name_invoke).invoke(obj);
					if (out != null) {
						Class<? extends Object> field_class = out.getClass();
						// drawable fields are assumed to hold a BitmapDrawable and are written as
						// PNG bytes; the quality argument is ignored for PNG, which is lossless.
						if(ns.drawable()) {
							Bitmap bmp = ((BitmapDrawable)out).getBitmap();
				            ByteArrayOutputStream baos = new ByteArrayOutputStream();
				            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				            byte[] b = baos.toByteArray();			            
							cv.put(field_name_store, b);
						} else if (field_class.equals(Integer.class) || field_class.equals(int.class)) {
							cv.put(field_name_store, (Integer) out);
						} else if (field_class.equals(Boolean.class) || field_class.equals(boolean.class)) {
							cv.put(field_name_store, (Boolean) out);
						} else if (field_class.equals(Long.class) || field_class.equals(long.class)) {
							cv.put(field_name_store, (Long) out);
						} else if (field_class.equals(Float.class) || field_class.equals(float.class)) {
							cv.put(field_name_store, (Float) out);
						} else if (field_class.equals(Double.class) || field_class.equals(double.class)) {
							cv.put(field_name_store, (Double) out);
						} else if(field_class.isEnum()) {
							// Enums are stored by name(), matching the Enum.valueOf read in
							// invokeValueToObject.
							cv.put(field_name_store, ((Enum<?>)out).name());
						} else {
							// Any other type must be a String, otherwise this cast throws
							// ClassCastException out of the method.
							cv.put(field_name_store, (String) out);
						}
					}
				}
			}
		}
		// Process ID
		Integer id = (Integer) obj.getClass().getMethod(GET_ID).invoke(obj);
		// With no id, _id is left out so SQLite assigns one on insert; with an id present the
		// values target that row.
		if (id != null) {
			cv.put("_id", id);
		}
		return cv;
	}

	/**
	 * 将cursor映射为DomainObject
	 * @param c Cursor
	 * @param clazz DomainObject
	 * @return Cursor对应的DomainObject
	 */
	public static DomainObject dbCursorToDomainObject(Cursor c, Class<? extends DomainObject> clazz) {
		Object obj;
		try {
			Class<?> obj_class = Class.forName(clazz.getName());
			// The mapped class needs a public no-argument constructor; any reflective failure in
			// this method, including a bad enum name in a row, ends in the catch and returns null.
			Constructor<?> constructor = obj_class.getConstructor();
			obj = constructor.newInstance();
			// 该类声明的所有字段
			for(Field f : clazz.getDeclaredFields()) {
				// 如果字段需要映射
				if (f.isAnnotationPresent(NeedStore.class)) {
					invokeValueToObject(c, clazz, obj, f);
				}
			}
			// 该类不是Object，则还需要考虑父类声明的字段
			while (clazz.getSuperclass() != null) {
				// Each level's fields are written through setters declared on that same level,
				// because invokeValueToObject looks the setter up on the class passed here.
				clazz = (Class<? extends DomainObject>) clazz.getSuperclass();
				// 该类声明的所有字段
				for (Field f : clazz.getDeclaredFields()) {
					// 如果字段需要映射
					if (f.isAnnotationPresent(NeedStore.class)) {
						invokeValueToObject(c, clazz, obj, f);
					}
				}
			}
			return (DomainObject) obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static void invokeValueToObject(Cursor c, Class<? extends DomainObject> clazz, Object obj,
			Field field) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException,
			ClassNotFoundException, InstantiationException {
		NeedStore ns = field.getAnnotation(NeedStore.class);
		String field_name_query = generateFieldName(ns.name(), field.getName());
		String field_name_invoke = generateSetMethod(field);
		Class<?> field_class = field.getType();
		Object ex = null;
		if (StoreRegistrar.isStoreObject(field_class)) {
			// 是需要映射对象
			Class<?> field_class_class = Class.forName(field_class.getName());
			Constructor<?> constructor = field_class_class.getConstructor();
			Object tmp = constructor.newInstance();
			Integer id = c.getInt(c.getColumnIndex(field_name_query));
			
			// setId is looked up on the field type's direct superclass with an Integer parameter,
			// the same level getStoreContentValues reads getId from.
			field_class_class.getSuperclass().getDeclaredMethod(SET_ID, Integer.class)
					.invoke(tmp, id);
			clazz.getDeclaredMethod(field_name_invoke, field_class).invoke(obj, tmp);
		} else {
			if(ns.drawable()) {
				byte[] b = c.getBlob(c.getColumnIndex(field_name_query));
				// A NULL blob leaves ex null, so the setter below receives null.
				if(b != null) {
					Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
					ex = new BitmapDrawable(bmp);
				}
			} else {
				// Booleans are stored as 1/0, so "1" reads as true, as does "true" (any case).
				ex = field_class.equals(Integer.class) || field_class.equals(int.class) ? c.getInt(c
					.getColumnIndex(field_name_query)) : field_class.equals(Boolean.class) || field_class.equals(boolean.class) ? ("1".equals(c
					.getString(c.getColumnIndex(field_name_query))) || Boolean.parseBoolean(c
					.getString(c.getColumnIndex(field_name_query)))) : field_class.equals(Long.class) || field_class.equals(long.class) ? c
					.getLong(c.getColumnIndex(field_name_query)) : field_class.equals(Float.class) || field_class.equals(float.class) ? c
					.getFloat(c.getColumnIndex(field_name_query)) : field_class.equals(Double.class) || field_class.equals(double.class) ? c
					.getDouble(c.getColumnIndex(field_name_query)) : field_class.isEnum() ? Enum.valueOf((Class<Enum>)Class.forName(field_class.getName()), c
						.getString(c.getColumnIndex(field_name_query))) : c.getString(c.getColumnIndex(field_name_query));
			}
			// The setter is matched by name and the field's exact type, e.g. field count of type
			// int needs setCount(int) declared on clazz itself.
			clazz.getDeclaredMethod(field_name_invoke, field_class).invoke(obj, ex);
		}
	}

	//
	//==============================================================================================
	// Generate field reflect method and field name
	//==============================================================================================
	//
	private static String generateGetMethod(Field field) {
		String field_name = field.getName();
		field.setAccessible(true);
		boolean isBoolean = field.getType().equals(boolean.class);
		// Only primitive boolean uses the is prefix; Boolean uses get. E.g. enabled of type
		// boolean gives isEnabled, name gives getName.
		return (isBoolean ? IS : GET) + String.valueOf(field_name.toUpperCase().charAt(0)) + field_name.substring(1);
	}

	private static String generateSetMethod(Field field) {
		String field_name = field.getName();
		field.setAccessible(true);
		// Setters always use the set prefix, e.g. enabled gives setEnabled regardless of type.
		return SET + String.valueOf(field_name.toUpperCase().charAt(0)) + field_name.substring(1);
	}

	public static String generateFieldName(final String ns_name, final String name) {
		// Without a name in the annotation the column is the lowercased field name with a leading
		// underscore, e.g. userName becomes _username.
		return TextUtils.isEmpty(ns_name) ? SUFFIX + name.toLowerCase() : ns_name;
	}

	public static String getStoreAnnotationTableName(Class<? extends DomainObject> clazz) {
		// The default follows the same rule as columns, e.g. class User gives table _user; a
		// non-empty annotation name replaces it.
		String table_name = SUFFIX + clazz.getSimpleName().toLowerCase();
		if (clazz.isAnnotationPresent(NeedStore.class)) {
			NeedStore ns = clazz.getAnnotation(NeedStore.class);
			if (!"".equals(ns.name())) {
				table_name = ns.name();
			}
		}
		return table_name;
	}

	//
	//==============================================================================================
	// SQL Functions
	//==============================================================================================
	//
	public static String createTable(Class<? extends DomainObject> clazz, SQLiteDatabase db) {
		String table_name = Storer.getStoreAnnotationTableName(clazz);
		db.execSQL(String.format(Helper.CREATE_TABLE, table_name));
		return table_name;
	}

	public static void alterAndAddColumn(SQLiteDatabase db, String table_name, Field field, String field_name,
			boolean isBlob) {
		Class<?> field_class = field.getType();
		// drawable fields pass isBlob true, so their column is BLOB regardless of field type.
		db.execSQL(String.format(Helper.ALTER_TABLE_ADD_COLUMN, table_name, field_name,
				Helper.getColumnType(field_class, isBlob)));
	}

	public static void createIndexColumn(SQLiteDatabase db, String table_name, String column_name) {
		// E.g. table _user and column _name give _user__name, so the statement is CREATE INDEX IF
		// NOT EXISTS idx__user__name ON _user('_name');.
		String index_name = table_name + Helper.SUFFIX + column_name;
		db.execSQL(String.format(Helper.CREATE_INDEX, index_name, table_name, column_name));
	}

	public static void createUniqueIndexColumn(SQLiteDatabase db, String table_name, String column_name) {
		// Same name as createIndexColumn but with the index_ prefix instead of idx_, so a plain
		// and a unique index on one column never share a name.
		String index_name = table_name + Helper.SUFFIX + column_name;
		db.execSQL(String.format(Helper.CREATE_UNIQUE_INDEX, index_name, table_name, column_name));
	}
}
