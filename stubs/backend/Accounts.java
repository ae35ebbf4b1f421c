// Stand-in backend (see Backend): module user/* (api.md §2.1): registration with an SMS code, login, third-party ids,
// profile and settings, the user's own lists (posts, replies, favourites, praises, visitors, exp, spending).
package backend;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Accounts {

	static final String[] PROFILE = { "birthday", "mood", "hobbies", "height", "job", "education", "infested_state",
			"infested_city", "infest_filter", "state", "city" };

	static Object handle(Store s, String action, Req r) throws Req.Fail {
		if (action.equals("sms_vcode_send")) {
			String mobile = r.need("mobile", "请输入手机号");
			boolean known = s.userByMobile(mobile) != null;
			if (r.str("type").equals("reg") && known) {
				throw new Req.Fail("该手机号已注册");
			}
			if (r.str("type").equals("pwd") && !known) {
				throw new Req.Fail("该手机号未注册");
			}
			String code = s.code();
			s.sms.put(mobile, code);
			// The code is printed to standard output rather than sent as an SMS, so whoever drives
			// the flow reads it from the console.
			System.out.println("[backend] SMS code for " + mobile + ": " + code);
			r.msg = "验证码已发送";
			return Row.of("id", 0, "mobile", mobile, "type", r.str("type"));
		}
		if (action.equals("sms_vcode_validation")) {
			checkCode(s, r.str("mobile"), r.str("vcode"), false);
			return Backend.NONE;
		}
		if (action.equals("user_add")) {
			return register(s, r);
		}
		if (action.equals("user_login")) {
			Row user = s.userByMobile(r.str("mobile"));
			if (user == null || !user.s("pwd").equals(r.str("pwd")) || !r.has("pwd")) {
				throw new Req.Fail("手机号或密码错误");
			}
			r.msg = "登录成功";
			return s.userJson(user, user.i("id")).set("user_token", s.issueToken(user));
		}
		if (action.equals("openid_use")) {
			Integer uid = s.openids.get(r.str("platform") + ":" + r.str("openid"));
			if (uid == null || !r.has("openid")) {
				throw new Req.Fail("该帐号尚未注册", 0, Row.of("id", 0, "code", 404));
			}
			Row user = s.user(uid);
			return s.userJson(user, uid).set("user_token", s.issueToken(user));
		}
		if (action.equals("pwd_find")) {
			Row user = s.userByMobile(r.str("mobile"));
			if (user == null) {
				throw new Req.Fail("该手机号未注册");
			}
			checkCode(s, r.str("mobile"), r.str("vcode"), true);
			user.put("pwd", r.need("pwd", "请输入密码"));
			return Backend.NONE;
		}
		if (action.equals("get_user_info")) {
			Row user = r.has("mobile") ? s.userByMobile(r.str("mobile")) : s.named(r, "uid");
			if (user == null) {
				throw new Req.Fail("用户不存在");
			}
			return s.userJson(user, user.i("id"));
		}
		if (action.equals("get_profile")) {
			Row profile = s.existing(r, "prof_id");
			Row viewer = s.named(r, "uid");
			if (viewer != null && viewer != profile) {
				s.visits.add(Row.of("id", s.next("visit"), "visitor", viewer.i("id"), "profile", profile.i("id"),
						"dateline", s.stamp()));
			}
			return s.userJson(profile, viewer == null ? 0 : viewer.i("id"));
		}
		if (action.equals("user_update")) {
			Row user = s.actor(r, "uid");
			for (String key : PROFILE) {
				if (r.params.containsKey(key)) {
					user.put(key, r.str(key));
				}
			}
			if (r.has("background")) {
				user.put("background", background(s, r.str("background")));
			}
			if (r.has("pwd")) {
				user.put("pwd", r.str("pwd"));
			}
			if (!r.uploads("headimg").isEmpty()) {
				user.put("avatar", r.uploads("headimg").get(0));
			}
			return s.userJson(user, user.i("id")).set("user_token", r.str("user_token"));
		}
		if (action.equals("pwd_change")) {
			Row user = s.actor(r, "uid");
			if (!user.s("pwd").equals(r.str("oldpwd"))) {
				throw new Req.Fail("原密码错误");
			}
			user.put("pwd", r.need("pwd", "请输入新密码"));
			return Backend.NONE;
		}
		if (action.equals("openid_bind")) {
			Row user = s.actor(r, "uid");
			String key = r.str("platform") + ":" + r.need("openid", "授权失败");
			Integer owner = s.openids.get(key);
			if (owner != null && owner.intValue() != user.i("id")) {
				throw new Req.Fail("该帐号已绑定其他用户");
			}
			s.openids.put(key, user.i("id"));
			return Backend.NONE;
		}
		if (action.equals("openid_unbind")) {
			Row user = s.actor(r, "uid");
			Iterator<java.util.Map.Entry<String, Integer>> it = s.openids.entrySet().iterator();
			while (it.hasNext()) {
				java.util.Map.Entry<String, Integer> entry = it.next();
				if (entry.getValue().intValue() == user.i("id") && entry.getKey().startsWith(r.str("platform") + ":")) {
					it.remove();
				}
			}
			return Backend.NONE;
		}
		if (action.equals("mobile_bind")) {
			Row user = s.actor(r, "uid");
			Row owner = s.userByMobile(r.str("mobile"));
			if (owner != null && owner != user) {
				throw new Req.Fail("该手机号已绑定其他帐号");
			}
			checkCode(s, r.str("mobile"), r.str("code"), true);
			user.put("mobile", r.str("mobile"));
			return Backend.NONE;
		}
		if (action.equals("certify")) {
			Row user = s.actor(r, "uid");
			user.put("certify", Row.of("realname", r.need("realname", "请输入真实姓名"), "cid", r.str("cid"),
					"mobile", r.str("mobile"), "addr", r.str("addr"), "photos", r.uploads("picture")));
			user.put("verify", 2);
			r.msg = "已提交，等待审核";
			return Backend.NONE;
		}
		if (action.equals("token_validation")) {
			s.actor(r, "uid");
			return Backend.NONE;
		}
		if (action.equals("im_unlogin_logs")) {
			s.logs.add(Row.of("uid", r.str("login_uid"), "status_code", r.str("status_code"), "dateline", s.stamp()));
			return Backend.NONE;
		}
		if (action.equals("authorization_setting")) {
			Row user = s.actor(r, "login_uid");
			String type = r.str("auz_type");
			if (!type.equals("fan") && !type.equals("gift") && !type.equals("visitor")) {
				throw new Req.Fail("参数错误");
			}
			user.put("auz_" + type, r.num("auz_value"));
			return Backend.NONE;
		}
		if (action.equals("get_city")) {
			return s.ref.get("cities");
		}
		if (action.equals("get_background_img")) {
			return r.page(Row.rows(s.ref.get("backgrounds")), "id");
		}
		if (action.equals("expvalue_list")) {
			Row profile = s.existing(r, "prof_id");
			List<Row> out = new ArrayList<Row>();
			for (Row exp : Store.sorted(s.exps, "id")) {
				if (exp.i("uid") == profile.i("id")) {
					// ExpvalueDetailItem{name, expvalue, dateline}
					out.add(exp.copy().set("name", exp.s("reason")));
				}
			}
			return r.page(out, "id");
		}
		if (action.equals("praise_list")) {
			Row profile = s.existing(r, "prof_id");
			List<Row> out = new ArrayList<Row>();
			for (Row praise : Store.sorted(s.praises, "dateline")) {
				Row post = s.posts.get(praise.i("post"));
				Row by = s.user(praise.i("uid"));
				if (post != null && by != null && post.i("authorid") == profile.i("id")) {
					Row item = s.postJson(post, profile.i("id"));
					item.put("order_dateline", String.valueOf(praise.i("dateline")));
					item.put("dateline", String.valueOf(praise.i("dateline")));
					item.put("praiseid", String.valueOf(by.i("id")));
					out.add(s.person(item, "praise_", by));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("new_reply")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row comment : Store.sorted(s.comments.values(), "dateline")) {
				if (comment.i("target") == user.i("id") && comment.i("authorid") != user.i("id")) {
					out.add(replyItem(s, comment, user.i("id")));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("users_reply")) {
			Row profile = s.existing(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row comment : Store.sorted(s.comments.values(), "dateline")) {
				if (comment.i("authorid") == profile.i("id")) {
					out.add(replyItem(s, comment, profile.i("id")));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("new_at")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row post : Store.sorted(s.posts.values(), "order")) {
				int author = post.i("authorid");
				if (author != user.i("id") && (post.list("at_friends").contains(Integer.valueOf(user.i("id")))
						|| (post.b("at_all") && s.mutual(author, user.i("id"))))) {
					out.add(s.postJson(post, user.i("id")));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("users_topic")) {
			Row profile = s.existing(r, "uid");
			Row viewer = s.named(r, "login_uid");
			int viewerId = viewer == null ? 0 : viewer.i("id");
			List<Row> out = new ArrayList<Row>();
			for (Row post : Store.sorted(s.posts.values(), "order")) {
				if (post.i("authorid") == profile.i("id") && (!post.b("anonymous") || viewerId == profile.i("id"))) {
					out.add(s.postJson(post, viewerId));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("users_collect_topics")) {
			Row profile = s.existing(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row collect : Store.sorted(s.collects, "dateline")) {
				Row post = s.posts.get(collect.i("post"));
				if (collect.i("uid") == profile.i("id") && post != null) {
					out.add(s.postJson(post, profile.i("id")).set("order_dateline", String.valueOf(collect.i("dateline"))));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("recom_follows")) {
			// the caller: uid when sent, else the owner of the token (the app sends no uid here)
			Integer owner = s.tokens.get(r.str("user_token"));
			int uid = r.has("uid") ? r.num("uid") : owner == null ? 0 : owner.intValue();
			List<Row> out = new ArrayList<Row>();
			for (Row user : s.users.values()) {
				// only users the caller may follow: not himself, not yet followed, not one who blacklisted him
				if (user.i("id") != uid && !s.follows(uid, user.i("id")) && !s.blocked(user.i("id"), uid)) {
					out.add(Row.of("id", user.i("id"), "uid", String.valueOf(user.i("id")), "username", user.s("username"),
							"avatar", s.avatar(user), "mood", user.s("mood"), "rec", true));
				}
			}
			return out;
		}
		if (action.equals("alipay_submit")) {
			Row user = s.actor(r, "uid");
			checkCode(s, r.str("mobile"), r.str("vcode"), true);
			String account = r.need("alipay", "请输入支付宝帐号"), name = r.need("alipay_name", "请输入姓名");
			// the account of the cash-out is the default entry of the payout accounts (receive_list)
			Row bank = Store.find(s.banks, "uid", user.i("id"), "is_default", 1);
			if (bank == null) {
				bank = Row.of("id", s.next("bank"), "uid", user.i("id"), "is_default", "1", "type", "alipay",
						"dateline", String.valueOf(s.stamp()));
				s.banks.add(bank);
			}
			bank.put("account", account);
			bank.put("name", name);
			bank.put("mobile", r.str("mobile"));
			return Backend.NONE;
		}
		if (action.equals("receive_list")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row bank : s.banks) {
				if (bank.i("uid") == user.i("id")) {
					out.add(bank.copy().set("uid", bank.s("uid")));
				}
			}
			return out;
		}
		if (action.equals("receive_set")) {
			Row user = s.actor(r, "uid");
			checkCode(s, r.str("mobile"), r.str("vcode"), true);
			Row bank = r.has("id") ? Store.find(s.banks, "id", r.num("id"), "uid", user.i("id")) : null;
			if (bank == null) {
				bank = Row.of("id", s.next("bank"), "uid", user.i("id"), "is_default",
						Store.count(s.banks, "uid", user.i("id")) == 0 ? "1" : "0", "dateline", String.valueOf(s.stamp()));
				s.banks.add(bank);
			}
			bank.put("type", r.str("type"));
			bank.put("account", r.need("account", "请输入帐号"));
			bank.put("name", r.str("name"));
			bank.put("mobile", r.str("mobile"));
			return Backend.NONE;
		}
		if (action.equals("receive_def_set") || action.equals("receive_del")) {
			Row user = s.actor(r, "uid");
			Row bank = Store.find(s.banks, "id", r.num("id"), "uid", user.i("id"));
			if (bank == null) {
				throw new Req.Fail("帐号不存在");
			}
			if (action.equals("receive_del")) {
				s.banks.remove(bank);
			} else {
				for (Row other : s.banks) {
					if (other.i("uid") == user.i("id")) {
						other.put("is_default", other == bank ? "1" : "0");
					}
				}
			}
			return Backend.NONE;
		}
		if (action.equals("visitor_list")) {
			Row viewer = s.actor(r, "uid");
			Row profile = r.has("prof_id") ? s.existing(r, "prof_id") : viewer;
			if (!s.allowed(profile, viewer.i("id"), "auz_visitor")) {
				throw new Req.Fail("对方设置了访客权限");
			}
			List<Row> out = new ArrayList<Row>();
			for (Row visit : Store.sorted(s.visits, "dateline")) {
				Row visitor = s.user(visit.i("visitor"));
				if (visit.i("profile") == profile.i("id") && visitor != null) {
					out.add(Row.of("id", visit.i("id"), "uid", String.valueOf(visitor.i("id")), "username",
							visitor.s("username"), "avatar", s.avatar(visitor), "mood", visitor.s("mood"),
							"dateline", String.valueOf(visit.i("dateline"))));
				}
			}
			return r.page(out, "id");
		}
		if (action.equals("rich_list")) {
			s.actor(r, "uid");
			return Shop.ledger(s, r, "rich");
		}
		throw Backend.unknown("user", action);
	}

	private static Object register(Store s, Req r) throws Req.Fail {
		String name = r.need("username", "请输入昵称");
		String mobile = r.str("mobile");
		String platform = r.str("platform");
		boolean third = r.has("openid") && !platform.equals("0") && platform.length() > 0;
		if (mobile.length() == 0 && !third) {
			throw new Req.Fail("请输入手机号");
		}
		if (mobile.length() > 0) {
			if (s.userByMobile(mobile) != null) {
				throw new Req.Fail("该手机号已注册");
			}
			if (!r.has("pwd") || !r.str("pwd").equals(r.str("pwd_confirm"))) {
				throw new Req.Fail("请输入密码");
			}
			checkCode(s, mobile, r.str("vcode"), true);
		}
		String openid = platform + ":" + r.str("openid");
		if (third && s.openids.containsKey(openid)) {
			throw new Req.Fail("该帐号已注册");
		}
		int id = s.next("user");
		Row user = Row.of("id", id, "uid", String.valueOf(id), "username", name, "mobile", mobile, "pwd", r.str("pwd"),
				"sex", r.num("sex") == 2 ? 2 : 1, "birthday", r.str("birthday"), "regdate", String.valueOf(s.stamp()),
				"avatar", r.uploads("headimg").isEmpty() ? "" : r.uploads("headimg").get(0),
				"background", background(s, ""), "mood", "", "hobbies", "", "height", "", "job", "", "education", "",
				"state", "", "city", "", "infested_state", "", "infested_city", "", "infest_filter", "0", "verify", 0,
				"auz_fan", 0, "auz_gift", 0, "auz_visitor", 0, "exp", 0, "coins", s.ref.i("initial_coins"), "charm", 0,
				"rich", 0, "recvid", "", "recvname", "", "recvaddr", "", "recvtel", "",
				"recvzip", "");
		s.users.put(id, user);
		if (third) {
			s.openids.put(openid, id);
		}
		r.msg = "注册成功";
		return s.userJson(user, id).set("user_token", s.issueToken(user));
	}

	/** A code the server issued for this mobile; consume removes it (the final step of a flow). */
	static void checkCode(Store s, String mobile, String code, boolean consume) throws Req.Fail {
		String issued = s.sms.get(mobile);
		if (issued == null || !issued.equals(code)) {
			throw new Req.Fail("验证码错误");
		}
		if (consume) {
			s.sms.remove(mobile);
		}
	}

	/** The background image URL of an imgvalue (or the default, item 0, for ""). */
	static String background(Store s, String imgvalue) {
		List<Row> backgrounds = Row.rows(s.ref.get("backgrounds"));
		for (Row background : backgrounds) {
			if (background.s("imgvalue").equals(imgvalue) || imgvalue.length() == 0) {
				return background.s("img");
			}
		}
		return imgvalue;
	}

	/** ThemeDetailInfo_ReplyItem: the post, reply = the top-level comment, sub_reply = the reply under it (if any). */
	static Row replyItem(Store s, Row comment, int viewer) {
		Row post = s.posts.get(comment.i("post"));
		Row item = post == null ? Row.of("id", comment.i("post")) : s.postJson(post, viewer);
		Row parent = comment.i("reply_id") == 0 ? comment : s.comments.get(comment.i("reply_id"));
		item.put("reply", s.commentJson(parent == null ? comment : parent, false));
		item.put("sub_reply", parent == comment ? null : s.commentJson(comment, false));
		item.put("order_dateline", String.valueOf(comment.i("dateline")));
		return item;
	}
}
