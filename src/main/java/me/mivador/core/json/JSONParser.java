/*
 * Builds objects from org.json values by reflection. toObject creates the instance with its
 * no-argument constructor and fills each field from the JSON key of the same name, walking up
 * through the superclasses. toValue picks a conversion from the field's declared type, recursing
 * into toObject for Json types and into toList for arrays, so nesting can go as deep as the JSON
 * does. Values that cannot be converted become null and leave the field unchanged.
 */
package me.mivador.core.json;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

import me.mivador.core.json.support.Json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将 JSON 映射为对象：JSON 的键即字段名（含父类字段），支持嵌套的 Json 对象及 ArrayList
 */
public final class JSONParser {

	/**
	 * JSON 对象转为 cls 的实例，json 为 null 时返回 null
	 */
	public static <T> T toObject(JSONObject json, Class<T> cls) {
		if (json == null) {
			return null;
		}
		T obj = newInstance(cls);
		// Subclass fields are read first; a superclass field hidden by a subclass field of the
		// same name is filled from the same key too.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are never written, and a key that is absent or JSON null
				// keeps the value set by the constructor.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !json.has(field.getName())
						|| json.isNull(field.getName())) {
					continue;
				}
				Object value = toValue(json.opt(field.getName()), field.getGenericType());
				// A null conversion, such as "abc" for an int field, leaves the field untouched
				// instead of failing.
				if (value != null) {
					field.setAccessible(true);
					try {
						field.set(obj, value);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return obj;
	}

	/**
	 * JSON 数组转为 cls 实例的列表，json 为 null 时返回 null
	 */
	public static <T> ArrayList<T> toArrayList(JSONArray json, Class<T> cls) {
		// Passing cls as the element type makes toValue convert each entry as if it were a field
		// of that class.
		return (ArrayList<T>) toList(json, cls);
	}

	private static ArrayList<Object> toList(JSONArray json, Type elementType) {
		if (json == null) {
			return null;
		}
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0; i < json.length(); i++) {
			// JSON null and unconvertible entries become null elements, so list indexes match the
			// array's indexes.
			Object value = json.isNull(i) ? null : toValue(json.opt(i), elementType);
			list.add(value);
		}
		return list;
	}

	/**
	 * 按类型转换单个值，不支持的类型（枚举等）返回 null
	 */
	private static Object toValue(Object value, Type type) {
		if (type instanceof ParameterizedType) {
			ParameterizedType parameterized = (ParameterizedType) type;
			Class<?> raw = (Class<?>) parameterized.getRawType();
			// raw.isAssignableFrom(ArrayList) accepts ArrayList, List or Collection fields; for
			// example, a List<Item> field with an array yields an ArrayList of Item objects.
			if (raw.isAssignableFrom(ArrayList.class) && value instanceof JSONArray) {
				return toList((JSONArray) value, parameterized.getActualTypeArguments()[0]);
			}
			// Any other generic type, such as a Map, is not converted.
			return null;
		}
		if (!(type instanceof Class)) {
			return null;
		}
		Class<?> cls = (Class<?>) type;
		if (cls == String.class) {
			// Any JSON value is accepted here: 12 becomes "12", and a nested object becomes its
			// JSON text.
			return value.toString();
		} else if (cls == int.class || cls == Integer.class) {
			Number number = toNumber(value);
			// Decimals are truncated: "12.7" parses as 12.7, and an int field gets 12.
			return number == null ? null : Integer.valueOf(number.intValue());
		} else if (cls == long.class || cls == Long.class) {
			Number number = toNumber(value);
			return number == null ? null : Long.valueOf(number.longValue());
		} else if (cls == double.class || cls == Double.class) {
			Number number = toNumber(value);
			return number == null ? null : Double.valueOf(number.doubleValue());
		} else if (cls == float.class || cls == Float.class) {
			Number number = toNumber(value);
			return number == null ? null : Float.valueOf(number.floatValue());
		} else if (cls == boolean.class || cls == Boolean.class) {
			return toBoolean(value);
		} else if (Json.class.isAssignableFrom(cls) && value instanceof JSONObject) {
			return toObject((JSONObject) value, cls);
		} else if (cls == ArrayList.class && value instanceof JSONArray) {
			// A raw ArrayList field gets the org.json element values without conversion.
			return toList((JSONArray) value, Object.class);
		} else if (cls == Object.class) {
			// An Object field gets the raw org.json value: a String, Number, Boolean, JSONObject
			// or JSONArray.
			return value;
		}
		return null;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof String) {
			String str = ((String) value).trim();
			try {
				// Integers are tried first so that long values keep full precision; "3" gives Long
				// 3, while "3.5" fails here and gives Double 3.5 below.
				return Long.valueOf(str);
			} catch (NumberFormatException e) {
				// 不是整数，再按小数解析
			}
			try {
				return Double.valueOf(str);
			} catch (NumberFormatException e) {
				// Non-numeric text such as "abc" yields null.
				return null;
			}
		}
		return null;
	}

	/**
	 * true/false，数字非 0 为真，字符串 "true"、"1" 为真
	 */
	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return Boolean.valueOf(((Number) value).doubleValue() != 0);
		}
		if (value instanceof String) {
			String str = ((String) value).trim();
			// Only true or false, in any case, go through Boolean.valueOf; other text is read as a
			// number, so "1" is true, "0" is false and "yes" is null.
			if ("true".equalsIgnoreCase(str) || "false".equalsIgnoreCase(str)) {
				return Boolean.valueOf(str);
			}
			Number number = toNumber(str);
			return number == null ? null : Boolean.valueOf(number.doubleValue() != 0);
		}
		return null;
	}

	private static <T> T newInstance(Class<T> cls) {
		try {
			// Requires a no-argument constructor, which may be private; a non-static inner class
			// has none and fails here.
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("can not create " + cls.getName(), e);
		}
	}
}
