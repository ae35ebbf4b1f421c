// Stand-in for the app's backend server (HOST "http://api.app-host.example/" in net/NetAccess.java), which can't be had.
// A small HTTP server on 127.0.0.1 that answers the calls of api.md §2 from its own in-memory state (Store), with its
// reference data in stubs/backend/reference.json and its images in stubs/backend/img/. start() points the JVM's
// standard proxy setting at it, so the app's absolute URLs reach it unchanged; it routes by path, ignoring the host.
package backend;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend {

	public static final String HOST = "http://api.app-host.example/";
	static final String REFERENCE = "stubs/backend/reference.json";
	static final String IMAGES = "stubs/backend/img/";

	/** Envelope status values (api.md §1.4), shared with net.Result. */
	public static final int SUCCESS = 1, FAILURE = 0;
	/** error_code values, shared with net.Result (absent or 0 = NORMAL). */
	public static final int TOKEN_ERROR = 444, MAINTAIN_ERROR = 418, UNKNOWN_ERROR = 500, GOLD_SHORTAGE = 501,
			ALIPAY_INFO_ERROR = 502, NOT_AUTHENTICATION = 503, ADRESS_NOT_COMPLETE = 504, BLACK_LIST_ME = 505,
			BLACK_LIST_YOUR = 506, ANTI_HARASS_YOUR = 507;

	/** A handler's answer that carries no data key. */
	static final Object NONE = new Object();

	private static HttpServer server;
	private static int port;
	private static Store store;

	/** Starts the server once (later calls return the same port) and points http.proxyHost/http.proxyPort at it. */
	public static synchronized int start() {
		if (server == null) {
			try {
				store = new Store(REFERENCE);
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						serve(exchange);
					}
				});
				// started from a daemon thread, so that its dispatcher thread is a daemon too and never keeps a JVM alive
				Thread starter = new Thread(new Runnable() {
					@Override
					public void run() {
						server.start();
					}
				});
				starter.setDaemon(true);
				starter.start();
				starter.join();
				port = server.getAddress().getPort();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in can't start: " + e.getMessage(), e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Fresh state (reference data reloaded); the server keeps running. */
	public static synchronized void reset() {
		try {
			store = new Store(REFERENCE);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		int port = start();
		System.out.println("Backend stand-in for " + HOST + " on 127.0.0.1:" + port
				+ " (use it as an HTTP proxy, e.g. curl -x http://127.0.0.1:" + port + " " + HOST + "apiv2/initial/init)");
		Thread.currentThread().join();
	}

	// ---- test hooks

	/** The last SMS code issued for a mobile (null when none). */
	public static synchronized String lastSmsCode(String mobile) {
		return store.sms.get(mobile);
	}

	/** Sets a user's coin balance; false when no such user. */
	public static synchronized boolean setCoins(int uid, int coins) {
		Row user = store.user(uid);
		if (user != null) {
			user.put("coins", coins);
		}
		return user != null;
	}

	public static synchronized int coins(int uid) {
		Row user = store.user(uid);
		return user == null ? 0 : user.i("coins");
	}

	/** The uid registered with a mobile, or 0. */
	public static synchronized int uidOf(String mobile) {
		Row user = store.userByMobile(mobile);
		return user == null ? 0 : user.i("id");
	}

	/** The order_id of a user's latest recharge order, or null. */
	public static synchronized String lastRechargeOrder(int uid) {
		for (int i = store.recharges.size() - 1; i >= 0; i--) {
			if (store.recharges.get(i).i("uid") == uid) {
				return store.recharges.get(i).s("order_id");
			}
		}
		return null;
	}

	/** Marks a recharge order paid and credits its coins (only a test may do this); false when unknown or paid. */
	public static synchronized boolean markRechargePaid(String orderId) {
		for (Row order : store.recharges) {
			if (order.s("order_id").equals(orderId) && !order.b("paid")) {
				order.put("paid", true);
				try {
					store.coins(store.user(order.i("uid")), order.i("coins"), "充值", false);
				} catch (Req.Fail e) {
					return false;
				}
				return true;
			}
		}
		return false;
	}

	/** Sets a user's certification state (0 none, 1 certified, 2 auditing), as the operators' review would. */
	public static synchronized boolean setVerify(int uid, int verify) {
		Row user = store.user(uid);
		if (user != null) {
			user.put("verify", verify);
		}
		return user != null;
	}

	// ---- HTTP

	private static synchronized void serve(HttpExchange exchange) throws IOException {
		try {
			Req r = new Req(exchange, store);
			String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
			if (path.startsWith("apiv2/")) {
				api(exchange, r, path.substring(6).split("/"));
			} else if (path.startsWith("intro/")) {
				json(exchange, Row.of("status", SUCCESS, "msg", "ok", "data", store.ref.get("intro")));
			} else if (path.startsWith("upload/") && store.files.containsKey(path)) {
				send(exchange, 200, type(path), store.files.get(path));
			} else if (path.startsWith("avatar/show/uid/")) {
				Row user = store.user(Row.toInt(path.substring(16).split("/")[0]));
				String avatar = user == null ? "" : user.s("avatar");
				image(exchange, avatar.startsWith(HOST) ? avatar.substring(HOST.length()) : "img/avatar.png", false);
			} else if (path.startsWith("imgconvert/")) {
				String query = exchange.getRequestURI().getRawQuery();
				int at = query == null ? -1 : query.indexOf("r=");
				image(exchange, at < 0 ? "" : URLDecoder.decode(query.substring(at + 2), "UTF-8").replaceAll("^/+", ""), true);
			} else if (path.startsWith("service/")) {
				String page = store.ref.row("pages").s(path.replaceAll("/+$", ""));
				send(exchange, page.length() > 0 ? 200 : 404, "text/html; charset=utf-8",
						(page.length() > 0 ? page : "<html><body>404</body></html>").getBytes("UTF-8"));
			} else if (path.startsWith("payment/alipay/paywap")) {
				send(exchange, 200, "text/html; charset=utf-8", Shop.payPage(store, r).getBytes("UTF-8"));
			} else {
				image(exchange, path, false);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			json(exchange, Row.of("status", FAILURE, "msg", "服务器错误: " + e, "error_code", UNKNOWN_ERROR));
		} finally {
			exchange.close();
		}
	}

	private static void api(HttpExchange exchange, Req r, String[] parts) throws IOException {
		String module = parts[0];
		String action = parts.length > 1 ? parts[1] : "";
		Row answer;
		try {
			Object data;
			if (module.equals("user")) {
				data = Accounts.handle(store, action, r);
			} else if (module.equals("forum") || module.equals("topics") || module.equals("activity")) {
				data = Posts.handle(store, module, action, r);
			} else if (module.equals("collection") || module.equals("block") || module.equals("chat")
					|| module.equals("gifts")) {
				data = Social.handle(store, module, action, r);
			} else if (module.equals("coin") || module.equals("products")) {
				data = Shop.handle(store, module, action, r);
			} else {
				data = Misc.handle(store, module, action, r);
			}
			answer = Row.of("status", SUCCESS, "msg", r.msg);
			if (data != NONE) {
				answer.put("data", data);
			}
		} catch (Req.Fail fail) {
			answer = Row.of("status", FAILURE, "msg", fail.getMessage());
			if (fail.code != 0) {
				answer.put("error_code", fail.code);
			}
			if (fail.data != null) {
				answer.put("data", fail.data);
			}
		}
		json(exchange, answer);
	}

	static Req.Fail unknown(String module, String action) {
		return new Req.Fail("未知接口: " + module + "/" + action);
	}

	/** An uploaded or bundled image by its path (a placeholder for any other), blurred for imgconvert. */
	private static void image(HttpExchange exchange, String path, boolean blur) throws IOException {
		byte[] data = store.files.get(path);
		String name = path;
		if (data == null) {
			File file = new File(IMAGES, new File(path).getName());
			if (!path.startsWith("img/") || !file.isFile()) {
				file = new File(IMAGES, "placeholder.png");
			}
			name = file.getName();
			data = Req.readAll(new FileInputStream(file));
		}
		BufferedImage image = blur ? ImageIO.read(new ByteArrayInputStream(data)) : null;
		if (image == null) {
			send(exchange, 200, type(name), data);
			return;
		}
		// blur: scale down to an eighth and back up with bilinear filtering
		int width = image.getWidth(), height = image.getHeight();
		BufferedImage small = new BufferedImage(Math.max(1, width / 8), Math.max(1, height / 8), BufferedImage.TYPE_INT_RGB);
		BufferedImage blurred = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (BufferedImage[] step : new BufferedImage[][] { { image, small }, { small, blurred } }) {
			Graphics2D g = step[1].createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(step[0], 0, 0, step[1].getWidth(), step[1].getHeight(), null);
			g.dispose();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(blurred, "png", out);
		send(exchange, 200, "image/png", out.toByteArray());
	}

	private static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
	}

	private static void json(HttpExchange exchange, Row answer) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", Row.write(answer).getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
