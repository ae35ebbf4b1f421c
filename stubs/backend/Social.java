// Stand-in backend (see Backend): modules collection/*, block/*, chat/*, gifts/* (api.md §2.4-2.6): follows and fans,
// the blacklist, the HTTP side of chat (photos, status check), and gifts (coins from the sender, charm to the receiver).
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches each request by joining module and action into one key and testing it against a chain
 * of handlers, throwing the unknown-call failure when none matches. Every handler reads and
 * changes the shared Store passed in. Where a token is needed, the handler finds the caller
 * through Store.actor. Each handler either sets r.msg and returns Backend.NONE, or returns a row
 * or a page built by r.page. Blocking removes follows in both directions. A gift debits the
 * sender's coins before crediting charm, so a short balance fails before any other state changes.
 */
public class Social {

	static Object handle(Store s, String module, String action, Req r) throws Req.Fail {
		String call = module + "/" + action;
		if (call.equals("collection/follow_add") || call.equals("collection/batch_follow_add")) {
			Row user = s.actor(r, "uid");
			for (String id : r.str("match_id").split(",")) {
				Row match = s.user(Row.toInt(id));
				if (match == null || match == user) {
					throw new Req.Fail(match == null ? "用户不存在" : "不能关注自己");
				}
				if (s.blocked(match.i("id"), user.i("id"))) {
					throw new Req.Fail("对方已将你拉黑", Backend.BLACK_LIST_YOUR, null);
				}
				if (!s.follows(user.i("id"), match.i("id"))) {
					s.follows.add(Row.of("uid", user.i("id"), "match_id", match.i("id"), "dateline", s.stamp()));
					s.notice(match.i("id"), user, "friend", "新朋友", user.s("username") + "关注了你");
				}
			}
			r.msg = "关注成功";
			return Backend.NONE;
		}
		if (call.equals("collection/follow_del") || call.equals("block/block_del")) {
			Row user = s.actor(r, "uid");
			List<Row> pairs = module.equals("block") ? s.blocks : s.follows;
			Row pair = Store.find(pairs, user.i("id"), r.num("match_id"));
			if (pair == null) {
				throw new Req.Fail(module.equals("block") ? "不在黑名单中" : "尚未关注");
			}
			pairs.remove(pair);
			r.msg = module.equals("block") ? "已移出黑名单" : "已取消关注";
			return Backend.NONE;
		}
		if (call.equals("collection/follow_list") || call.equals("collection/fans_list")) {
			Row profile = r.has("prof_id") ? s.existing(r, "prof_id") : s.existing(r, "uid");
			boolean fans = action.equals("fans_list");
			if (fans && !s.allowed(profile, r.num("uid"), "auz_fan")) {
				throw new Req.Fail("对方设置了粉丝列表权限");
			}
			List<Row> out = new ArrayList<Row>();
			for (Row follow : Store.sorted(s.follows, "dateline")) {
				int uid = follow.i("uid"), match = follow.i("match_id");
				Row other = s.user(fans ? uid : match);
				if ((fans ? match : uid) == profile.i("id") && other != null) {
					out.add(s.userRow(uid, match, other, r.num("uid"), follow.i("dateline")));
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("collection/mutual")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row follow : Store.sorted(s.follows, "dateline")) {
				Row other = s.user(follow.i("match_id"));
				if (follow.i("uid") == user.i("id") && other != null && s.mutual(user.i("id"), other.i("id"))
						&& other.s("username").contains(r.str("username"))) {
					out.add(s.userRow(user.i("id"), other.i("id"), other, user.i("id"), follow.i("dateline")));
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("collection/mutual_check")) {
			return Row.of("id", r.num("match_id"), "mutual", s.mutual(r.num("uid"), r.num("match_id")));
		}
		if (call.equals("collection/follow_feed")) {
			Row user = s.actor(r, "uid");
			List<Row> posts = new ArrayList<Row>();
			for (Row post : s.posts.values()) {
				if (s.follows(user.i("id"), post.i("authorid")) && !post.b("anonymous")) {
					posts.add(post);
				}
			}
			return Posts.feed(s, r, posts, "order", user.i("id"));
		}
		if (call.equals("collection/follow_tag")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row follow : Store.sorted(s.tagFollows, "dateline")) {
				Row tag = s.tags.get(follow.i("tag"));
				if (follow.i("uid") == user.i("id") && tag != null) {
					int count = 0, photos = 0, views = 0;
					String photo = "";
					for (Row post : Store.sorted(s.posts.values(), "order")) {
						if (post.list("tagids").contains(Integer.valueOf(tag.i("id")))) {
							count++;
							photos += post.list("photos").size();
							views += post.i("view_count");
							photo = photo.length() > 0 ? photo : s.photo(post);
						}
					}
					out.add(Row.of("id", tag.i("id"), "name", tag.s("name"), "photo", photo, "post_count", count,
							"photo_count", photos, "view_count", views, "read", true));
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("collection/follow_product")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row item : Store.sorted(s.goods.values(), "dateline")) {
				if (!item.b("order") && s.follows(user.i("id"), item.i("sellerid"))) {
					out.add(s.goodsJson(item));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (call.equals("block/block_add")) {
			Row user = s.actor(r, "uid");
			Row match = s.existing(r, "match_id");
			if (match == user) {
				throw new Req.Fail("不能拉黑自己");
			}
			if (!s.blocked(user.i("id"), match.i("id"))) {
				s.blocks.add(Row.of("uid", user.i("id"), "match_id", match.i("id"), "dateline", s.stamp()));
			}
			s.follows.remove(Store.find(s.follows, match.i("id"), user.i("id")));
			s.follows.remove(Store.find(s.follows, user.i("id"), match.i("id")));
			r.msg = "已加入黑名单";
			return Backend.NONE;
		}
		if (call.equals("block/block_list") || call.equals("block/blockby_list")) {
			Row user = s.actor(r, "uid");
			boolean by = action.equals("blockby_list");
			List<Row> out = new ArrayList<Row>();
			for (Row block : Store.sorted(s.blocks, "dateline")) {
				Row other = s.user(by ? block.i("uid") : block.i("match_id"));
				if ((by ? block.i("match_id") : block.i("uid")) == user.i("id") && other != null) {
					out.add(s.userRow(block.i("uid"), block.i("match_id"), other, user.i("id"), block.i("dateline")));
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("chat/img_upload")) {
			Row user = s.actor(r, "uid");
			List<String> photos = r.uploads("chatimg");
			if (photos.isEmpty()) {
				throw new Req.Fail("请选择图片");
			}
			Row image = Row.of("id", s.next("chatimg"), "uid", String.valueOf(user.i("id")), "receive_id",
					r.str("receive_id"), "photos", photos.get(0), "burn", r.num("burn"), "deleted", false);
			s.chatImages.add(image);
			return image;
		}
		if (call.equals("chat/img_del")) {
			Row user = s.actor(r, "uid");
			Row image = Store.find(s.chatImages, "id", r.num("img_id"), "uid", user.i("id"));
			if (image != null) {
				image.put("deleted", true);
			}
			return Backend.NONE;
		}
		if (call.equals("chat/status_check")) {
			int uid = r.num("uid"), match = r.num("match_id");
			Row target = s.user(match);
			Row status = Row.of("id", match, "expires", 0);
			if (s.blocked(uid, match)) {
				throw new Req.Fail("你已将对方拉黑", Backend.BLACK_LIST_ME, null);
			}
			if (s.blocked(match, uid)) {
				throw new Req.Fail("对方已将你拉黑", Backend.BLACK_LIST_YOUR, status);
			}
			if (target != null && target.s("infest_filter").equals("1") && !s.follows(match, uid)) {
				throw new Req.Fail("对方开启了防骚扰", Backend.ANTI_HARASS_YOUR, status);
			}
			return status;
		}
		if (call.equals("chat/background_img")) {
			return r.page(Row.rows(s.ref.get("chat_backgrounds")), "id");
		}
		if (call.equals("chat/contact_upload")) {
			Row user = s.actor(r, "uid");
			List<Row> yes = new ArrayList<Row>(), no = new ArrayList<Row>();
			for (String contact : r.str("contacts").split("[,;]")) {
				String[] parts = contact.split(":");
				String number = parts[parts.length - 1].trim();
				if (number.length() == 0) {
					continue;
				}
				Row known = s.userByMobile(number);
				Row item = Row.of("mobileName", parts.length > 1 ? parts[0] : number, "mobileNumber", number,
						"register", known != null);
				if (known != null) {
					item.putAll(Row.of("id", known.i("id"), "uid", String.valueOf(known.i("id")), "username",
							known.s("username"), "avatar", s.avatar(known), "verify", known.i("verify") == 1,
							"mutual", relation(s, user.i("id"), known.i("id"))));
					yes.add(item);
				} else {
					no.add(item);
				}
			}
			return Row.of("id", user.i("id"), "visit_msg", s.ref.row("share_docs").row("user").s("content"),
					"user_yes", yes, "user_no", no);
		}
		if (call.equals("chat/search_uid")) {
			Row user = s.actor(r, "uid");
			Row found = s.user(r.num("search_uid"));
			if (found == null) {
				found = s.userByMobile(r.str("search_uid"));
			}
			if (found == null) {
				throw new Req.Fail("没有找到该用户");
			}
			return s.userRow(found.i("id"), found.i("id"), found, user.i("id"), 0)
					.set("mutual", relation(s, user.i("id"), found.i("id")));
		}
		if (call.equals("gifts/catlist")) {
			return s.ref.get("gift_cats");
		}
		if (call.equals("gifts/gift_list")) {
			List<Row> out = new ArrayList<Row>();
			for (Row gift : Row.rows(s.ref.get("gifts"))) {
				if (!r.has("cid") || gift.s("gcid").equals(r.str("cid"))) {
					out.add(gift);
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("gifts/send")) {
			Row user = s.actor(r, "uid");
			Row receiver = s.existing(r, "receiver_id");
			Row gift = null;
			for (Row known : Row.rows(s.ref.get("gifts"))) {
				if (known.i("id") == r.num("gid")) {
					gift = known;
				}
			}
			if (gift == null || receiver == user) {
				throw new Req.Fail(gift == null ? "礼物不存在" : "不能送给自己");
			}
			int num = Math.max(1, r.num("num"));
			int total = gift.i("price") * num;
			s.coins(user, -total, "赠送礼物", true);
			receiver.put("charm", receiver.i("charm") + total);
			s.trade(receiver, "charm", "收到礼物", total);
			s.addExp(user, gift.i("expvalue") * num, "赠送礼物");
			s.gifts.add(Row.of("id", s.next("gift"), "gid", gift.i("id"), "from", user.i("id"), "to", receiver.i("id"),
					"num", num, "price", gift.i("price"), "expvalue", gift.i("expvalue"), "name", gift.s("name"),
					"img", gift.s("img"), "ctx", r.str("from"), "dateline", s.stamp(), "replied", false));
			s.notice(receiver.i("id"), user, "gift", "新礼物", gift.s("img") + "|" + gift.s("name") + "|" + num + "|" + gift.s("price"));
			r.msg = "赠送成功";
			return Backend.NONE;
		}
		if (call.equals("gifts/received")) {
			Row profile = s.existing(r, "uid");
			Integer viewer = s.tokens.get(r.str("user_token"));
			if (!s.allowed(profile, viewer == null ? 0 : viewer.intValue(), "auz_gift")) {
				throw new Req.Fail("对方设置了礼物权限");
			}
			List<Row> out = new ArrayList<Row>();
			for (Row gift : Store.sorted(s.gifts, "dateline")) {
				if (gift.i("to") == profile.i("id")) {
					out.add(s.giftJson(gift));
				}
			}
			return r.page(out, "id");
		}
		if (call.equals("gifts/set_replied")) {
			for (Row gift : s.gifts) {
				if ((gift.i("to") == r.num("uid") && gift.i("from") == r.num("receiver_id"))
						|| (gift.i("from") == r.num("uid") && gift.i("to") == r.num("receiver_id"))) {
					gift.put("replied", true);
				}
			}
			return Backend.NONE;
		}
		throw Backend.unknown(module, action);
	}

	/** The relation a search or contact row carries (ConcernsListItem.isStatus): 1 I follow, 2 follows me, 3 both. */
	static int relation(Store s, int uid, int other) {
		return (s.follows(uid, other) ? 1 : 0) + (s.follows(other, uid) ? 2 : 0);
	}
}
