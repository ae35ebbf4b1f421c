// Stand-in backend (see Backend): one request, its query, urlencoded and multipart parameters merged into one map,
// its uploaded files (stored at once, by field name), and the helpers every handler uses (actor check, paging).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public class Req {

	/** A refused call: msg is shown by the app, code (when not 0) goes out as error_code. */
	public static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;
		final Object data;

		public Fail(String msg) {
			this(msg, 0, null);
		}

		public Fail(String msg, int code, Object data) {
			super(msg);
			this.code = code;
			this.data = data;
		}
	}

	final String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Field name → URL of the stored upload, in arrival order. */
	final Map<String, String> files = new LinkedHashMap<String, String>();
	/** The message of a successful answer; handlers may change it. */
	String msg = "操作成功";

	Req(HttpExchange exchange, Store store) throws IOException {
		String raw = exchange.getRequestURI().getRawPath();
		path = raw == null ? "/" : raw.replaceAll("/{2,}", "/");
		decodeForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			decodeMultipart(body, type, store);
		} else if (body.length > 0) {
			decodeForm(new String(body, "UTF-8"));
		}
	}

	public String str(String key) {
		String value = params.get(key);
		return value == null ? "" : value.trim();
	}

	public int num(String key) {
		return Row.toInt(str(key));
	}

	public boolean has(String key) {
		return str(key).length() > 0;
	}

	public String need(String key, String msg) throws Fail {
		if (!has(key)) {
			throw new Fail(msg);
		}
		return str(key);
	}

	/** The uploaded file URLs of parts named key1..keyN (or key itself), in order. */
	public List<String> uploads(String key) {
		List<String> urls = new ArrayList<String>();
		for (Map.Entry<String, String> file : files.entrySet()) {
			if (file.getKey().equals(key) || file.getKey().matches(key + "\\d+")) {
				urls.add(file.getValue());
			}
		}
		return urls;
	}

	/**
	 * Pages a list that is already in its order: items strictly older than order_dateline (when given and not "0"),
	 * then page p (1-based) of n items.
	 */
	public <T extends Row> List<T> page(List<T> items, String sortKey) {
		List<T> kept = new ArrayList<T>();
		int cursor = num("order_dateline");
		for (T item : items) {
			if (cursor <= 0 || item.i(sortKey) < cursor) {
				kept.add(item);
			}
		}
		int n = has("n") ? num("n") : 10;
		int p = Math.max(1, num("p"));
		List<T> page = new ArrayList<T>();
		for (int i = (p - 1) * n; i < kept.size() && i < p * n; i++) {
			page.add(kept.get(i));
		}
		return page;
	}

	private void decodeForm(String form) throws UnsupportedEncodingException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (key.length() > 0) {
				params.put(key, value);
			}
		}
	}

	private void decodeMultipart(byte[] body, String type, Store store) throws IOException {
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = type.substring(at + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] mark = ("--" + boundary).getBytes("ISO-8859-1");
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int partStart = start + mark.length;
			if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
				break;
			}
			int next = indexOf(body, mark, partStart);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), partStart);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, partStart, headEnd - partStart, "UTF-8");
			int dataStart = headEnd + 4;
			int dataEnd = Math.max(dataStart, next - 2);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name != null) {
				if (filename == null) {
					params.put(name, new String(body, dataStart, dataEnd - dataStart, "UTF-8"));
				} else if (dataEnd > dataStart) {
					byte[] data = new byte[dataEnd - dataStart];
					System.arraycopy(body, dataStart, data, 0, data.length);
					files.put(name, store.saveFile(data, filename));
				}
			}
			start = next;
		}
	}

	private static String attribute(String head, String name) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
		in.close();
		return out.toByteArray();
	}
}
