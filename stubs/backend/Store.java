// Stand-in backend (see Backend): the in-memory state (api.md §3.1), its reference data, and how an entity is written
// out as the app reads it (api.md §1.6: S-User, S-Post, S-Comment, S-UserRow, S-Goods).
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Holds all state in maps keyed by id and in flat lists of relation rows, with reference data
 * parsed once from a file after the host placeholder is replaced. The tag counter starts from the
 * largest reference tag id, so new tags are numbered after it. Ids come from per-table counters
 * through next, and stamp gives increasing seconds for datelines. Handlers find users through
 * actor, named or existing, query relations through follows, blocked and allowed, and change
 * balances through coins, trade and addExp. The Json and row builders rebuild response rows from
 * current state each time, counting by scanning the lists.
 */
public class Store {

	final Row ref;
	final Map<Integer, Row> users = new LinkedHashMap<Integer, Row>();
	final Map<Integer, Row> posts = new LinkedHashMap<Integer, Row>();
	final Map<Integer, Row> comments = new LinkedHashMap<Integer, Row>();
	/** Products and orders, one id counter (api.md §3.1). */
	final Map<Integer, Row> goods = new LinkedHashMap<Integer, Row>();
	final Map<Integer, Row> tags = new LinkedHashMap<Integer, Row>();
	final List<Row> follows = new ArrayList<Row>(), blocks = new ArrayList<Row>(), visits = new ArrayList<Row>();
	final List<Row> tagFollows = new ArrayList<Row>(), topicFollows = new ArrayList<Row>();
	final List<Row> praises = new ArrayList<Row>(), collects = new ArrayList<Row>(), decrypts = new ArrayList<Row>();
	final List<Row> gifts = new ArrayList<Row>(), trades = new ArrayList<Row>(), exps = new ArrayList<Row>();
	final List<Row> recharges = new ArrayList<Row>(), exchanges = new ArrayList<Row>(), chatImages = new ArrayList<Row>();
	final List<Row> reports = new ArrayList<Row>(), feedbacks = new ArrayList<Row>(), logs = new ArrayList<Row>();
	final List<Row> shares = new ArrayList<Row>(), banks = new ArrayList<Row>(), tasks = new ArrayList<Row>();
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final Map<String, Integer> openids = new HashMap<String, Integer>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int lastStamp;

	Store(String referenceFile) throws IOException {
		FileInputStream in = new FileInputStream(new File(referenceFile));
		String text = new String(Req.readAll(in), "UTF-8").replace("{HOST}", Backend.HOST);
		ref = Row.parse(text);
		for (Row tag : Row.rows(ref.get("tags"))) {
			tags.put(tag.i("id"), tag);
			counters.put("tag", Math.max(counter("tag"), tag.i("id")));
		}
	}

	private int counter(String table) {
		Integer value = counters.get(table);
		return value == null ? 0 : value.intValue();
	}

	int next(String table) {
		int id = counter(table) + 1;
		counters.put(table, id);
		return id;
	}

	/** Epoch seconds, strictly increasing, so that cursor paging never skips or repeats an item. */
	int stamp() {
		lastStamp = Math.max((int) (System.currentTimeMillis() / 1000L), lastStamp + 1);
		return lastStamp;
	}

	/** A 6-digit SMS code (Registration refuses codes shorter than 6). */
	String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	String saveFile(byte[] data, String filename) {
		String ext = filename.toLowerCase().endsWith(".png") ? ".png" : filename.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
		String path = "upload/" + next("file") + ext;
		files.put(path, data);
		return Backend.HOST + path;
	}

	Row user(int id) {
		return users.get(id);
	}

	Row userByMobile(String mobile) {
		for (Row user : users.values()) {
			if (mobile.length() > 0 && mobile.equals(user.s("mobile"))) {
				return user;
			}
		}
		return null;
	}

	/** The acting user named by key; its id must match the user_token (api.md §2 legend). */
	Row actor(Req r, String key) throws Req.Fail {
		if (!r.has(key)) {
			throw new Req.Fail("请先登录");
		}
		Integer owner = tokens.get(r.str("user_token"));
		Row user = users.get(r.num(key));
		if (owner == null || user == null || owner.intValue() != user.i("id")) {
			throw new Req.Fail("登录已失效，请重新登录", Backend.TOKEN_ERROR, null);
		}
		return user;
	}

	/** A user named by a plain id parameter (no token needed); null when absent. */
	Row named(Req r, String key) {
		return users.get(r.num(key));
	}

	Row existing(Req r, String key) throws Req.Fail {
		Row user = named(r, key);
		if (user == null) {
			throw new Req.Fail("用户不存在");
		}
		return user;
	}

	String issueToken(Row user) {
		String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + user.i("id");
		tokens.put(token, user.i("id"));
		return token;
	}

	// ---- relations

	boolean follows(int uid, int match) {
		return find(follows, uid, match) != null;
	}

	boolean mutual(int a, int b) {
		return follows(a, b) && follows(b, a);
	}

	boolean blocked(int uid, int match) {
		return find(blocks, uid, match) != null;
	}

	static Row find(List<Row> pairs, int uid, int match) {
		for (Row pair : pairs) {
			if (pair.i("uid") == uid && pair.i("match_id") == match) {
				return pair;
			}
		}
		return null;
	}

	static Row find(List<Row> rows, String key1, int value1, String key2, int value2) {
		for (Row row : rows) {
			if (row.i(key1) == value1 && row.i(key2) == value2) {
				return row;
			}
		}
		return null;
	}

	static int count(List<Row> rows, String key, int value) {
		int n = 0;
		for (Row row : rows) {
			if (row.i(key) == value) {
				n++;
			}
		}
		return n;
	}

	/** auz_* privacy: 0 everyone, 1 mutual friends, 2 only the owner. */
	boolean allowed(Row owner, int viewer, String auz) {
		int value = owner.i(auz);
		return owner.i("id") == viewer || value == 0 || (value == 1 && mutual(owner.i("id"), viewer));
	}

	// ---- levels, exp, coins

	Row level(int exp) {
		List<Row> levels = Row.rows(ref.get("levels"));
		Row at = levels.get(0);
		Row next = null;
		for (int i = 0; i < levels.size(); i++) {
			if (exp >= levels.get(i).i("exp")) {
				at = levels.get(i);
				next = i + 1 < levels.size() ? levels.get(i + 1) : null;
			}
		}
		int rate = next == null ? 100 : (exp - at.i("exp")) * 100 / Math.max(1, next.i("exp") - at.i("exp"));
		return Row.of("level", at.i("level"), "level_name", at.s("name"), "level_rate", rate,
				"level_differ", next == null ? 0 : next.i("exp") - exp);
	}

	void addExp(Row user, int exp, String reason) {
		if (exp > 0) {
			user.put("exp", user.i("exp") + exp);
			exps.add(Row.of("id", next("exp"), "uid", user.i("id"), "reason", reason, "exp", exp, "expvalue", "+" + exp,
					"dateline", String.valueOf(stamp())));
		}
	}

	/**
	 * A notice: one IM message to the user from a reserved account (reply, at, praise, friend, gift: the Messages
	 * tab's rows, named as the app's Config names them), through the IM stand-in; a gift notice is a gift message
	 * (img|name|num|price). No notice to oneself.
	 */
	void notice(int to, Row by, String from, String name, String text) {
		if (to != by.i("id")) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setFrom(from);
			message.setReceipt("jabber" + to);
			message.addBody(new TextMessageBody(text));
			message.setAttribute("from_user_name", name);
			message.setAttribute("is_gift_message", from.equals("gift"));
			EMChatManager.getInstance().deliver(message);
		}
	}

	/** Moves coins (delta may be negative); a debit above the balance answers GOLD_SHORTAGE; spending counts as rich. */
	void coins(Row user, int delta, String name, boolean spend) throws Req.Fail {
		if (user.i("coins") + delta < 0) {
			throw new Req.Fail("金币不足，请充值", Backend.GOLD_SHORTAGE, null);
		}
		user.put("coins", user.i("coins") + delta);
		trade(user, "coin", name, delta);
		if (delta < 0 && spend) {
			user.put("rich", user.i("rich") - delta);
			trade(user, "rich", name, -delta);
		}
	}

	void trade(Row user, String ledger, String name, int amount) {
		trades.add(0, Row.of("id", next("trade"), "uid", user.i("id"), "ledger", ledger, "change_type_name", name,
				"gain", amount < 0 ? "minus" : "add", "coin", String.valueOf(Math.abs(amount)), "active", "已完成",
				"dateline", String.valueOf(stamp())));
	}

	/** Advances the tasks of the reference list that count an action (daily tasks count today only). */
	void task(Row user, String action) {
		for (Row task : taskList()) {
			if (action.equals(task.s("action"))) {
				Row progress = progress(user, task);
				if (progress == null) {
					progress = Row.of("uid", user.i("id"), "key", taskKey(task), "progress", 0, "claimed", false);
					tasks.add(progress);
				}
				progress.put("progress", Math.min(task.i("step"), progress.i("progress") + 1));
			}
		}
	}

	Row progress(Row user, Row task) {
		for (Row progress : tasks) {
			if (progress.i("uid") == user.i("id") && progress.s("key").equals(taskKey(task))) {
				return progress;
			}
		}
		return null;
	}

	private String taskKey(Row task) {
		long day = task.s("group").equals("days") ? System.currentTimeMillis() / 86400000L : 0;
		return task.i("id") + ":" + day;
	}

	List<Row> taskList() {
		List<Row> all = new ArrayList<Row>();
		for (Row task : Row.rows(ref.row("tasks").get("news"))) {
			all.add(task.set("group", "news"));
		}
		for (Row task : Row.rows(ref.row("tasks").get("days"))) {
			all.add(task.set("group", "days"));
		}
		return all;
	}

	// ---- written out as the app reads them

	String avatar(Row user) {
		return user.s("avatar").length() > 0 ? user.s("avatar") : Backend.HOST + "avatar/show/uid/" + user.i("id");
	}

	/** S-User; viewer-relative fields for viewer (0 = none). */
	Row userJson(Row user, int viewer) {
		int id = user.i("id");
		Row out = user.copy();
		out.remove("pwd");
		out.remove("exp");
		out.remove("charm");
		out.remove("rich");
		out.remove("certify");
		out.putAll(level(user.i("exp")));
		out.put("uid", String.valueOf(id));
		out.put("avatar", avatar(user));
		out.put("expvalue", String.valueOf(user.i("exp")));
		out.put("coins", String.valueOf(user.i("coins")));
		out.put("coins_consume", String.valueOf(user.i("coins")));
		out.put("charm_total", user.i("charm"));
		out.put("rich_total", user.i("rich"));
		Row payout = find(banks, "uid", id, "is_default", 1);
		out.put("alipay", payout == null ? "" : payout.s("account"));
		out.put("alipay_name", payout == null ? "" : payout.s("name"));
		int praised = 0;
		for (Row praise : praises) {
			Row post = posts.get(praise.i("post"));
			if (post != null && post.i("authorid") == id) {
				praised++;
			}
		}
		out.put("praise_total", praised);
		out.put("fans_total", count(follows, "match_id", id));
		int giftTotal = 0;
		List<Row> received = new ArrayList<Row>();
		for (Row gift : gifts) {
			if (gift.i("to") == id) {
				giftTotal += gift.i("num");
				received.add(gift);
			}
		}
		out.put("gift_total", giftTotal);
		out.put("views_total", count(visits, "profile", id));
		out.put("user_bind", Row.of("mobile", user.s("mobile").length() > 0 ? 1 : 0, "qq", bound(id, "1"),
				"weibo", bound(id, "2"), "weixin", bound(id, "3")));
		out.put("is_online", tokens.containsValue(id));
		out.put("collection", viewer != 0 && follows(viewer, id));
		out.put("mutual", viewer != 0 && follows(viewer, id));
		Row feed = null;
		for (Row post : sorted(posts.values(), "order")) {
			if (post.i("authorid") == id && !post.b("anonymous")) {
				feed = homeItem(post, viewer);
				break;
			}
		}
		out.put("feedinfo", feed);
		List<Row> giftJson = new ArrayList<Row>();
		for (int i = received.size() - 1; i >= 0 && giftJson.size() < 5; i--) {
			giftJson.add(giftJson(received.get(i)));
		}
		out.put("gifts", giftJson);
		List<Row> views = new ArrayList<Row>();
		for (int i = visits.size() - 1; i >= 0 && views.size() < 10; i--) {
			Row visitor = users.get(visits.get(i).i("visitor"));
			if (visits.get(i).i("profile") == id && visitor != null) {
				views.add(Row.of("id", visitor.i("id"), "uid", String.valueOf(visitor.i("id")), "avatar", avatar(visitor)));
			}
		}
		out.put("views", views);
		return out;
	}

	private int bound(int uid, String platform) {
		for (Map.Entry<String, Integer> openid : openids.entrySet()) {
			if (openid.getValue().intValue() == uid && openid.getKey().startsWith(platform + ":")) {
				return 1;
			}
		}
		return 0;
	}

	/** Writes a user's public fields under a prefix (author_, praise_, seller...). */
	Row person(Row out, String prefix, Row user) {
		Row level = level(user == null ? 0 : user.i("exp"));
		out.put(prefix + "name", user == null ? "" : user.s("username"));
		out.put(prefix + "sex", user == null ? 1 : user.i("sex"));
		out.put(prefix + "avatar", user == null ? "" : avatar(user));
		out.put(prefix + "verify", user != null && user.i("verify") == 1);
		out.put(prefix + "level", level.i("level"));
		out.put(prefix + "level_name", level.s("level_name"));
		return out;
	}

	/** S-UserRow: other is the party whose name and avatar are shown. */
	Row userRow(int uid, int match, Row other, int viewer, int dateline) {
		return Row.of("id", other.i("id"), "uid", String.valueOf(uid), "match_id", String.valueOf(match),
				"username", other.s("username"), "avatar", avatar(other), "mood", other.s("mood"),
				"mutual", mutual(uid, match) ? 1 : 0, "verify", other.i("verify") == 1, "sex", other.i("sex"),
				"dateline", String.valueOf(dateline));
	}

	String mark(String kind) {
		return ref.row("post_types").s(kind);
	}

	String photo(Row post) {
		List<Object> photos = post.list("photos");
		return photos.isEmpty() ? "" : photos.get(0).toString();
	}

	List<Row> pictures(Row post) {
		List<Row> out = new ArrayList<Row>();
		int n = 0;
		for (Object url : post.list("photos")) {
			out.add(Row.of("id", ++n, "img", url.toString()));
		}
		return out;
	}

	boolean unlocked(Row post, int viewer) {
		return !"1".equals(post.s("status")) || post.i("authorid") == viewer
				|| find(decrypts, "uid", viewer, "post", post.i("id")) != null;
	}

	List<Row> topComments(int post) {
		List<Row> out = new ArrayList<Row>();
		for (Row comment : comments.values()) {
			if (comment.i("post") == post && comment.i("reply_id") == 0) {
				out.add(comment);
			}
		}
		return out;
	}

	/** S-Post (ThemeDetailInfo); order_dateline is this post's sort key unless a list sets its own. */
	Row postJson(Row post, int viewer) {
		int id = post.i("id");
		Row author = users.get(post.i("authorid"));
		Row out = Row.of("id", id, "type", mark(post.s("kind")), "fid", post.s("fid"), "subject", post.s("subject"),
				"message", post.s("message"), "status", post.s("status"), "photo", photo(post),
				"dateline", String.valueOf(post.i("dateline")), "update_dateline", String.valueOf(post.i("order")),
				"approved_dateline", String.valueOf(post.i("dateline")), "order_dateline", String.valueOf(post.i("order")),
				"view_count", post.i("view_count"), "praise_count", count(praises, "post", id),
				"reply_count", count(comments.values(), "post", id), "decrypt_count", count(decrypts, "post", id),
				"encrypt_coins", post.i("encrypt_coins"), "is_first", "0", "authorid", post.s("authorid"));
		person(out, "author_", author);
		if (post.b("anonymous")) {
			out.put("author_name", "匿名");
			out.put("author_avatar", Backend.HOST + "img/anonymous.png");
		}
		List<Row> photos = pictures(post);
		out.put("photo_count", photos.size());
		out.put("photos_total", photos.size());
		out.put("photos", photos);
		List<Row> tagJson = new ArrayList<Row>();
		for (Object tid : post.list("tagids")) {
			Row tag = tags.get(Row.toInt(tid));
			if (tag != null) {
				tagJson.add(tagJson(tag, viewer));
			}
		}
		out.put("tags", tagJson);
		out.put("decrypt", unlocked(post, viewer));
		out.put("mutual", viewer != 0 && follows(viewer, post.i("authorid")));
		out.put("anonymous", post.b("anonymous"));
		out.put("collect", find(collects, "uid", viewer, "post", id) != null);
		boolean replied = false;
		List<Row> barrages = new ArrayList<Row>();
		for (Row comment : comments.values()) {
			if (comment.i("post") == id) {
				replied |= comment.i("authorid") == viewer;
				barrages.add(Row.of("id", comment.i("id"), "pid", String.valueOf(id), "uid", comment.s("authorid"),
						"message", comment.s("message")));
			}
		}
		out.put("has_reply", replied);
		out.put("has_praise", find(praises, "uid", viewer, "post", id) != null);
		List<Row> praiseJson = new ArrayList<Row>();
		for (Row praise : praises) {
			Row user = users.get(praise.i("uid"));
			if (praise.i("post") == id && user != null) {
				praiseJson.add(Row.of("id", user.i("id"), "uid", String.valueOf(user.i("id")), "avatar", avatar(user)));
			}
		}
		out.put("praises", praiseJson);
		out.put("barrages", barrages.size() > 20 ? barrages.subList(barrages.size() - 20, barrages.size()) : barrages);
		return out;
	}

	/** S-HomeItem (HomeForumItemInfo, profile feedinfo). */
	Row homeItem(Row post, int viewer) {
		Row author = users.get(post.i("authorid"));
		return Row.of("id", post.i("id"), "message", post.s("message"), "subject", post.s("subject"),
				"authorid", post.s("authorid"), "dateline", String.valueOf(post.i("dateline")),
				"order_dateline", String.valueOf(post.i("order")), "active", "1", "status", post.s("status"),
				"reply_count", String.valueOf(count(comments.values(), "post", post.i("id"))), "photo", photo(post),
				"author_name", author == null ? "" : author.s("username"),
				"author_sex", author == null ? "1" : author.s("sex"), "author_avatar", author == null ? "" : avatar(author),
				"author_mobile", author == null ? "" : author.s("mobile"),
				"is_activity", "activity".equals(post.s("kind")) ? 1 : 0, "photos_total", post.list("photos").size(),
				"decrypt", unlocked(post, viewer) ? 1 : 0, "photos", pictures(post));
	}

	Row tagJson(Row tag, int viewer) {
		return Row.of("id", tag.i("id"), "tid", String.valueOf(tag.i("id")), "tname", tag.s("name"),
				"follow", find(tagFollows, "uid", viewer, "tag", tag.i("id")) != null);
	}

	/** S-Comment; a top-level comment carries its replies in sub_reply. */
	Row commentJson(Row comment, boolean withReplies) {
		Row post = posts.get(comment.i("post"));
		String postId = String.valueOf(comment.i("post"));
		Row target = users.get(comment.i("reply_authorid"));
		Row out = Row.of("id", comment.i("id"), "pid", postId, "tid", postId, "aid", postId,
				"fid", post == null ? "" : post.s("fid"), "active", "1",
				"reply_id", String.valueOf(comment.i("reply_id")), "reply_subid", String.valueOf(comment.i("reply_subid")),
				"reply_authorid", String.valueOf(comment.i("reply_authorid")),
				"reply_authorname", target == null ? "" : target.s("username"), "message", comment.s("message"),
				"dateline", String.valueOf(comment.i("dateline")), "authorid", comment.s("authorid"),
				"is_read", comment.b("read"), "is_at", comment.b("at"));
		person(out, "author_", users.get(comment.i("authorid")));
		List<Row> replies = new ArrayList<Row>();
		if (comment.i("reply_id") == 0) {
			for (Row reply : comments.values()) {
				if (reply.i("reply_id") == comment.i("id")) {
					replies.add(reply);
				}
			}
		}
		out.put("sub_reply_total", replies.size());
		List<Row> replyJson = new ArrayList<Row>();
		if (withReplies) {
			for (Row reply : replies) {
				replyJson.add(commentJson(reply, false));
			}
		}
		out.put("sub_reply", replyJson);
		return out;
	}

	/** S-GiftRecv. */
	Row giftJson(Row gift) {
		Row sender = users.get(gift.i("from"));
		return Row.of("id", gift.i("id"), "uid", gift.s("from"), "username", sender == null ? "" : sender.s("username"),
				"avatar", sender == null ? "" : avatar(sender), "name", gift.s("name"), "img", gift.s("img"),
				"num", gift.s("num"), "price", gift.s("price"), "expvalue", gift.s("expvalue"),
				"dateline", String.valueOf(gift.i("dateline")));
	}

	static final String[] STATUS_NAMES = { "出售中", "等待卖家接受", "等待付款", "等待发货", "等待收货", "交易成功", "交易关闭" };

	/** S-Goods: a product, or an order (with its product's fields). */
	Row goodsJson(Row item) {
		Row seller = users.get(item.i("sellerid"));
		Row out = Row.of("id", item.i("id"), "pid", item.s("product"), "uid", item.s("sellerid"),
				"sellerid", item.s("sellerid"), "subject", item.s("subject"), "price", item.i("price"),
				"content_text", item.s("content_text"), "inventory", item.s("inventory"),
				"express_name", item.s("express_name"), "dateline", String.valueOf(item.i("dateline")),
				"approved", "1", "approved_dateline", String.valueOf(item.i("dateline")), "active", 1, "recom", false,
				"privacy", item.b("privacy"), "fid", "", "sid", item.s("sellerid"), "item_id", item.i("product"),
				"status", item.i("status"), "remark", item.s("remark"));
		List<Row> photos = Row.rows(item.get("photos"));
		out.put("photos", photos);
		out.put("photo", photos.isEmpty() ? "" : photos.get(0).s("photo"));
		out.put("sellername", seller == null ? "" : seller.s("username"));
		out.put("seller_avatar", seller == null ? "" : avatar(seller));
		out.put("seller_verify", seller != null && seller.i("verify") == 1);
		if (item.b("order")) {
			Row buyer = users.get(item.i("buyerid"));
			int status = item.i("status");
			out.put("order_id", item.s("order_id"));
			out.put("buyerid", item.s("buyerid"));
			out.put("need_pay", item.i("need_pay"));
			out.put("deposit", item.i("deposit"));
			out.put("status_name", status >= 0 && status < STATUS_NAMES.length ? STATUS_NAMES[status] : "");
			out.put("status_flow_name", out.get("status_name"));
			out.put("made_desc", item.s("made_desc"));
			out.put("order_express_name", item.s("express_name"));
			out.put("express_id", item.s("express_id"));
			out.put("score", item.i("score"));
			out.put("close_reason", item.s("close_reason"));
			out.put("order_dateline", String.valueOf(item.i("dateline")));
			out.put("buyername", buyer == null ? "" : buyer.s("username"));
			out.put("buyer_avatar", buyer == null ? "" : avatar(buyer));
			out.put("buyer_verify", buyer != null && buyer.i("verify") == 1);
			for (String key : new String[] { "recvname", "recvaddr", "recvtel", "recvzip" }) {
				out.put(key, item.s(key));
			}
		} else {
			out.put("pid", String.valueOf(item.i("id")));
			out.put("item_id", item.i("id"));
			out.put("order_id", "");
			out.put("order_dateline", String.valueOf(item.i("dateline")));
		}
		return out;
	}

	static int count(java.util.Collection<Row> rows, String key, int value) {
		return count(new ArrayList<Row>(rows), key, value);
	}

	/** Newest first by an int key. */
	static List<Row> sorted(java.util.Collection<Row> rows, final String key) {
		List<Row> list = new ArrayList<Row>(rows);
		Collections.sort(list, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				return b.i(key) - a.i(key);
			}
		});
		return list;
	}
}
