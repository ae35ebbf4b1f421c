// Stand-in backend (see Backend): the one generic JSON helper. A Row is a JSON object (a stored entity or an answer),
// lists are java.util.List, and Gson reads and writes them (numbers read as Long, written without a fraction).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

public class Row extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	/** Builds a row from key, value pairs. */
	public static Row of(Object... pairs) {
		Row row = new Row();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	/** A shallow copy, so that an answer can add fields without touching the stored entity. */
	public Row copy() {
		Row row = new Row();
		row.putAll(this);
		return row;
	}

	public Row set(String key, Object value) {
		put(key, value);
		return this;
	}

	public String s(String key) {
		Object value = get(key);
		return value == null ? "" : value.toString();
	}

	public int i(String key) {
		return toInt(get(key));
	}

	public boolean b(String key) {
		Object value = get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : toInt(value) != 0;
	}

	public Row row(String key) {
		return toRow(get(key));
	}

	@SuppressWarnings("unchecked")
	public List<Object> list(String key) {
		Object value = get(key);
		if (!(value instanceof List)) {
			value = new ArrayList<Object>();
			put(key, value);
		}
		return (List<Object>) value;
	}

	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? 1 : 0;
		}
		try {
			return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A JSON object read by Gson (a plain Map) as a Row. */
	@SuppressWarnings("unchecked")
	public static Row toRow(Object value) {
		if (value instanceof Row) {
			return (Row) value;
		}
		Row row = new Row();
		if (value instanceof Map) {
			row.putAll((Map<String, Object>) value);
		}
		return row;
	}

	/** The rows of a JSON array read by Gson. */
	@SuppressWarnings("unchecked")
	public static List<Row> rows(Object value) {
		List<Row> rows = new ArrayList<Row>();
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				rows.add(toRow(item));
			}
		}
		return rows;
	}

	public static Row parse(String json) {
		Map<String, Object> map = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
		return toRow(map);
	}

	public static String write(Object value) {
		return GSON.toJson(value);
	}

	@Override
	public String toString() {
		return write(this);
	}
}
