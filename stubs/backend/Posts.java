// Stand-in backend (see Backend): modules forum/*, topics/*, activity/* (api.md §2.2, §2.3): posting, the feeds,
// detail, comments and replies (which notify their target), praise, favourites, coin unlock, tags, topics and events.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Posts {

	/** Replies of a floor that a post's comment list carries (get_reply); the floor thread has them all. */
	static final int PREVIEW_REPLIES = 3;

	/** The parameter naming the post in each module. */
	static String idKey(String module) {
		return module.equals("topics") ? "tid" : module.equals("activity") ? "aid" : "pid";
	}

	static Object handle(Store s, String module, String action, Req r) throws Req.Fail {
		String idKey = idKey(module);
		int viewer = r.num("uid");
		if (action.equals("get_cats")) {
			return s.ref.get("cats");
		}
		if (action.equals("get_new_topic") || action.equals("get_recom_topic")) {
			return feed(s, r, kind(s, "forum", 0, 0), "order", viewer);
		}
		if (action.equals("get_met_topic")) {
			Row me = s.user(viewer);
			List<Row> posts = new ArrayList<Row>();
			for (Row post : kind(s, "forum", 0, 0)) {
				Row author = s.user(post.i("authorid"));
				if (me == null || (author != null && author.i("sex") != me.i("sex"))) {
					posts.add(post);
				}
			}
			return feed(s, r, posts, "order", viewer);
		}
		if (action.equals("get_hot_topic") || action.equals("get_praise_topic")) {
			List<Row> posts = new ArrayList<Row>();
			for (Row post : kind(s, "forum", 0, 0)) {
				if (score(s, post, action.equals("get_praise_topic")) > 0) {
					posts.add(post);
				}
			}
			return feed(s, r, posts, action.equals("get_hot_topic") ? "hot" : "praise", viewer);
		}
		if (action.equals("get_worth_topic")) {
			List<Row> posts = new ArrayList<Row>();
			for (Row post : kind(s, "forum", 0, 0)) {
				if ("1".equals(post.s("status"))) {
					posts.add(post);
				}
			}
			return feed(s, r, posts, "order", viewer);
		}
		if (action.equals("get_tags")) {
			List<Row> out = new ArrayList<Row>();
			for (Row tag : s.tags.values()) {
				if (tag.s("name").contains(r.str("tagname"))) {
					out.add(s.tagJson(tag, viewer));
				}
			}
			return out;
		}
		if (action.equals("follow_add") || action.equals("follow_del")) {
			Row user = s.actor(r, "uid");
			boolean topic = module.equals("topics");
			List<Row> follows = topic ? s.topicFollows : s.tagFollows;
			String key = topic ? "fid" : "tag";
			int id = topic ? r.num("fid") : r.num("tid");
			if (!topic && !s.tags.containsKey(id)) {
				throw new Req.Fail("标签不存在");
			}
			Row follow = Store.find(follows, "uid", user.i("id"), key, id);
			if (action.equals("follow_add") && follow == null) {
				follows.add(Row.of("uid", user.i("id"), key, id, "dateline", s.stamp()));
			} else if (action.equals("follow_del") && follow != null) {
				follows.remove(follow);
			}
			r.msg = action.equals("follow_add") ? "关注成功" : "已取消关注";
			return Backend.NONE;
		}
		if (action.equals("get_topic_list")) {
			String sort = r.str("orderby").equals("hot") ? "hot" : r.str("orderby").equals("last") ? "last" : "order";
			if (module.equals("forum")) {
				int tag = r.num("fid");
				List<Row> posts = new ArrayList<Row>();
				for (Row post : s.posts.values()) {
					if (post.list("tagids").contains(Integer.valueOf(tag))) {
						posts.add(post);
					}
				}
				return Row.of("id", tag, "follow", Store.find(s.tagFollows, "uid", viewer, "tag", tag) != null,
						"list", feed(s, r, posts, sort, viewer));
			}
			return Row.of("id", r.num("fid"), "top", new ArrayList<Row>(),
					"list", feed(s, r, kind(s, module, r.num("fid"), 0), sort, viewer));
		}
		if (action.equals("topic_post")) {
			return post(s, module, r);
		}
		if (action.equals("get_topic")) {
			Row post = post(s, r.has(idKey) ? r.num(idKey) : r.num("pid"));
			post.put("view_count", post.i("view_count") + 1);
			return s.postJson(post, viewer);
		}
		if (action.equals("get_reply")) {
			Row post = post(s, r.num(idKey));
			List<Row> out = new ArrayList<Row>();
			for (Row comment : s.topComments(post.i("id"))) {
				// the post lists a floor's first replies only; sub_reply_total counts all, floor_reply gives all
				Row floor = s.commentJson(comment, true);
				List<Object> replies = floor.list("sub_reply");
				if (replies.size() > PREVIEW_REPLIES) {
					floor.put("sub_reply", new ArrayList<Object>(replies.subList(0, PREVIEW_REPLIES)));
				}
				out.add(floor);
			}
			return r.page(out, "id");
		}
		if (action.equals("reply_post")) {
			return reply(s, post(s, r.num(idKey)), r);
		}
		if (action.equals("floor_reply")) {
			Row top = s.comments.get(r.num("reply_id"));
			if (top == null) {
				throw new Req.Fail("评论不存在");
			}
			List<Row> out = new ArrayList<Row>();
			out.add(s.commentJson(top, true));
			return out;
		}
		if (action.equals("topic_collect_add") || action.equals("topic_collect_del")) {
			Row user = s.actor(r, "uid");
			Row post = post(s, r.num(idKey));
			Row collect = Store.find(s.collects, "uid", user.i("id"), "post", post.i("id"));
			if (action.equals("topic_collect_add") && collect == null) {
				s.collects.add(Row.of("uid", user.i("id"), "post", post.i("id"), "dateline", s.stamp()));
			} else if (action.equals("topic_collect_del") && collect != null) {
				s.collects.remove(collect);
			}
			r.msg = action.equals("topic_collect_add") ? "收藏成功" : "已取消收藏";
			return Backend.NONE;
		}
		if (action.equals("topic_praise")) {
			Row user = s.actor(r, "uid");
			Row post = post(s, r.num(idKey));
			if (Store.find(s.praises, "uid", user.i("id"), "post", post.i("id")) != null) {
				throw new Req.Fail("已经赞过了");
			}
			s.praises.add(Row.of("uid", user.i("id"), "post", post.i("id"), "dateline", s.stamp()));
			s.notice(post.i("authorid"), user, "praise", "新点赞", user.s("username") + "赞了你的帖子：" + post.s("subject"));
			r.msg = "点赞成功";
			return Backend.NONE;
		}
		if (action.equals("topic_praise_list")) {
			Row post = post(s, r.num(idKey));
			List<Row> out = new ArrayList<Row>();
			for (Row praise : Store.sorted(s.praises, "dateline")) {
				Row by = s.user(praise.i("uid"));
				if (praise.i("post") == post.i("id") && by != null) {
					Row level = s.level(by.i("exp"));
					out.add(Row.of("id", by.i("id"), "uid", String.valueOf(by.i("id")), "username", by.s("username"),
							"avatar", s.avatar(by), "mood", by.s("mood"), "dateline", String.valueOf(praise.i("dateline")),
							"level", level.i("level"), "level_name", level.s("level_name"), "sex", by.i("sex")));
				}
			}
			return r.page(out, "id");
		}
		if (action.equals("topic_decrypt")) {
			Row user = s.actor(r, "uid");
			Row post = post(s, r.num(idKey));
			if (!s.unlocked(post, user.i("id"))) {
				s.coins(user, -post.i("encrypt_coins"), "解锁帖子", true);
				Row author = s.user(post.i("authorid"));
				if (author != null) {
					s.coins(author, post.i("encrypt_coins"), "帖子被解锁", false);
				}
				s.decrypts.add(Row.of("uid", user.i("id"), "post", post.i("id"), "dateline", s.stamp()));
			}
			r.msg = "解锁成功";
			return Backend.NONE;
		}
		if (action.equals("get_decrypt_coin")) {
			return s.ref.get("decrypt_coins");
		}
		if (action.equals("new_reply")) {
			Row user = s.actor(r, "login_uid");
			List<Row> out = new ArrayList<Row>();
			for (Row comment : Store.sorted(s.comments.values(), "dateline")) {
				if (comment.i("target") == user.i("id") && comment.i("authorid") != user.i("id")) {
					out.add(newComment(s, comment, user.i("id")));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (action.equals("set_reply_reads")) {
			Row user = s.actor(r, "login_uid");
			for (String id : r.str("reply_id").split(",")) {
				Row comment = s.comments.get(Row.toInt(id));
				if (comment != null && comment.i("target") == user.i("id")) {
					comment.put("read", true);
				}
			}
			return Backend.NONE;
		}
		if (action.equals("forum_list") && module.equals("activity")) {
			return s.ref.get("activities");
		}
		if (action.equals("get_rank_list")) {
			final java.util.Map<Integer, Integer> totals = new java.util.HashMap<Integer, Integer>();
			for (Row post : kind(s, "activity", r.num("fid"), 0)) {
				Integer total = totals.get(post.i("authorid"));
				totals.put(post.i("authorid"), (total == null ? 0 : total) + Store.count(s.praises, "post", post.i("id")));
			}
			List<Integer> authors = new ArrayList<Integer>(totals.keySet());
			Collections.sort(authors, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return totals.get(b) - totals.get(a);
				}
			});
			List<Row> out = new ArrayList<Row>();
			for (Integer author : authors) {
				Row user = s.user(author);
				Row item = s.person(Row.of("id", author, "total", String.valueOf(totals.get(author)),
						"authorid", String.valueOf(author), "author_mood", user == null ? "" : user.s("mood")), "author_", user);
				out.add(item);
			}
			return out;
		}
		if (action.equals("slider_list")) {
			return s.ref.get("sliders");
		}
		if (action.equals("forum_list")) {
			List<Row> out = new ArrayList<Row>();
			for (Row forum : Row.rows(s.ref.get("topic_forums"))) {
				boolean follow = Store.find(s.topicFollows, "uid", viewer, "fid", forum.i("fid")) != null;
				if (!r.str("type").equals("follow") || follow) {
					out.add(forum.set("follow", follow));
				}
			}
			return out;
		}
		throw Backend.unknown(module, action);
	}

	static Row post(Store s, int id) throws Req.Fail {
		Row post = s.posts.get(id);
		if (post == null) {
			throw new Req.Fail("帖子不存在或已删除");
		}
		return post;
	}

	/** Posts of a kind, optionally of one forum (fid) or author. */
	static List<Row> kind(Store s, String kind, int fid, int author) {
		List<Row> out = new ArrayList<Row>();
		for (Row post : s.posts.values()) {
			if (post.s("kind").equals(kind) && (fid == 0 || post.i("fid") == fid)
					&& (author == 0 || post.i("authorid") == author)) {
				out.add(post);
			}
		}
		return out;
	}

	static int score(Store s, Row post, boolean praisesOnly) {
		int praises = Store.count(s.praises, "post", post.i("id"));
		return praisesOnly ? praises : praises * 2 + Store.count(s.comments.values(), "post", post.i("id")) * 3
				+ post.i("view_count");
	}

	/**
	 * A list of posts, newest first by a time key (order, last), or best first by a score (hot, praise) with
	 * descending synthetic keys; each item carries its key as order_dateline, so cursor paging works for every sort.
	 */
	static List<Row> feed(final Store s, Req r, List<Row> posts, final String sort, int viewer) {
		Collections.sort(posts, new Comparator<Row>() {
			@Override
			public int compare(Row a, Row b) {
				int byScore = sort.equals("hot") || sort.equals("praise")
						? score(s, b, sort.equals("praise")) - score(s, a, sort.equals("praise")) : 0;
				String key = sort.equals("last") ? "last" : "order";
				return byScore != 0 ? byScore : b.i(key) - a.i(key);
			}
		});
		List<Row> out = new ArrayList<Row>();
		for (int i = 0; i < posts.size(); i++) {
			Row item = s.postJson(posts.get(i), viewer);
			if (sort.equals("hot") || sort.equals("praise")) {
				item.put("order_dateline", String.valueOf(2000000000 - i));
			} else if (sort.equals("last")) {
				item.put("order_dateline", String.valueOf(posts.get(i).i("last")));
			}
			out.add(item);
		}
		return r.page(out, "order_dateline");
	}

	static Object post(Store s, String module, Req r) throws Req.Fail {
		Row author = s.actor(r, "authorid");
		String message = r.need("message", "请输入内容");
		List<Object> tagIds = new ArrayList<Object>();
		for (String id : r.str("tagids").split(",")) {
			if (s.tags.containsKey(Row.toInt(id)) && !tagIds.contains(Row.toInt(id))) {
				tagIds.add(Row.toInt(id));
			}
		}
		for (String name : r.str("tagnames").split(",")) {
			name = name.trim();
			if (name.length() > 0) {
				Row tag = null;
				for (Row known : s.tags.values()) {
					if (known.s("name").equals(name)) {
						tag = known;
					}
				}
				if (tag == null) {
					tag = Row.of("id", s.next("tag"), "name", name);
					s.tags.put(tag.i("id"), tag);
				}
				if (!tagIds.contains(tag.i("id"))) {
					tagIds.add(tag.i("id"));
				}
			}
		}
		List<Object> friends = new ArrayList<Object>();
		for (String id : r.str("at_friends").split(",")) {
			if (s.user(Row.toInt(id)) != null) {
				friends.add(Row.toInt(id));
			}
		}
		String subject = message.split("\n")[0];
		int stamp = s.stamp();
		int id = s.next("post");
		Row post = Row.of("id", id, "kind", module, "fid", r.str("fid"), "authorid", author.i("id"), "message", message,
				"subject", subject.length() > 30 ? subject.substring(0, 30) : subject, "photos",
				new ArrayList<Object>(r.uploads("picture")), "tagids", tagIds, "at_all", r.str("at_all").equals("1"),
				"at_friends", friends, "status", r.str("status").equals("1") ? "1" : "0",
				"encrypt_coins", r.str("status").equals("1") ? r.num("encrypt_coins") : 0,
				"anonymous", r.str("anonymous").equals("1"), "dateline", stamp, "order", stamp, "last", stamp,
				"view_count", 0);
		s.posts.put(id, post);
		for (Row user : s.users.values()) {
			if (friends.contains(user.i("id")) || (post.b("at_all") && s.mutual(author.i("id"), user.i("id")))) {
				s.notice(user.i("id"), author, "at", "@我的", author.s("username") + "提到了你：" + post.s("subject"));
			}
		}
		s.addExp(author, s.ref.row("exp_rules").i("post"), "发布帖子");
		s.task(author, "post");
		r.msg = "发布成功";
		return Backend.NONE;
	}

	/** A new comment (top-level, or a reply under reply_id); it notifies the post's or the replied-to author. */
	static Object reply(Store s, Row post, Req r) throws Req.Fail {
		Row author = s.actor(r, "authorid");
		String message = r.need("message", "请输入评论内容");
		Row parent = r.num("reply_id") > 0 ? s.comments.get(r.num("reply_id")) : null;
		if (r.num("reply_id") > 0 && (parent == null || parent.i("post") != post.i("id"))) {
			throw new Req.Fail("评论不存在");
		}
		Row sub = r.num("reply_subid") > 0 ? s.comments.get(r.num("reply_subid")) : null;
		int target = sub != null ? sub.i("authorid") : parent != null ? parent.i("authorid") : post.i("authorid");
		int stamp = s.stamp();
		int id = s.next("comment");
		Row comment = Row.of("id", id, "post", post.i("id"), "authorid", author.i("id"), "message", message,
				"cat", r.num("cat"), "reply_id", parent == null ? 0 : parent.i("id"), "reply_subid",
				sub == null ? 0 : sub.i("id"), "reply_authorid", parent == null ? 0 : target, "target", target,
				"dateline", stamp, "read", false, "at", false);
		s.comments.put(id, comment);
		s.notice(target, author, "reply", "新评论", author.s("username") + "评论了你：" + message);
		post.put("last", stamp);
		s.addExp(author, s.ref.row("exp_rules").i("reply"), "发表评论");
		s.task(author, "reply");
		r.msg = "评论成功";
		List<Row> out = new ArrayList<Row>();
		out.add(s.commentJson(parent == null ? comment : parent, true));
		return out;
	}

	/** PostNewCommentItem: a comment that reached the viewer, with its post. */
	static Row newComment(Store s, Row comment, int viewer) {
		Row post = s.posts.get(comment.i("post"));
		Row by = s.user(comment.i("authorid"));
		Row postAuthor = post == null ? null : s.user(post.i("authorid"));
		Row parent = s.comments.get(comment.i("reply_id"));
		Row replied = parent == null ? null : s.user(parent.i("authorid"));
		Row out = Row.of("id", comment.i("id"), "pid", String.valueOf(comment.i("post")),
				"subject", post == null ? "" : post.s("subject"), "message", comment.s("message"),
				"authorid", comment.s("authorid"), "author_name", by == null ? "" : by.s("username"),
				"author_sex", by == null ? "1" : by.s("sex"), "author_avatar", by == null ? "" : s.avatar(by),
				"author_mobile", by == null ? "" : by.s("mobile"), "active", "1",
				"dateline", String.valueOf(comment.i("dateline")), "order_dateline", String.valueOf(comment.i("dateline")),
				"reply_id", comment.i("reply_id"), "post_authorid", post == null ? "" : post.s("authorid"),
				"post_author_name", postAuthor == null ? "" : postAuthor.s("username"),
				"post_message", post == null ? "" : post.s("message"), "sub_reply_total", 0,
				"reply_authorid", parent == null ? 0 : parent.i("authorid"),
				"reply_authorname", replied == null ? "" : replied.s("username"),
				"reply_message", parent == null ? "" : parent.s("message"),
				"reply_avatar", replied == null ? "" : s.avatar(replied), "photo", post == null ? "" : s.photo(post),
				"photos", post == null ? new ArrayList<Row>() : s.pictures(post),
				"decrypt", post == null || s.unlocked(post, viewer), "status", post != null && "1".equals(post.s("status")),
				"is_read", comment.b("read"), "is_at", comment.b("at"),
				"is_activity", post != null && post.s("kind").equals("activity") ? 1 : 0, "type",
				post == null ? "" : s.mark(post.s("kind")));
		// the new comment itself, as the old "new replies" list reads it: "reply" for a comment on the post, "sub_reply"
		// (with the comment it answers as "reply") for a reply in a floor
		Row self = Row.of("id", comment.i("id"), "message", comment.s("message"), "authorid", comment.s("authorid"),
				"author_name", by == null ? "" : by.s("username"), "author_avatar", by == null ? "" : s.avatar(by),
				"dateline", String.valueOf(comment.i("dateline")), "is_at", comment.b("at"));
		if (parent != null) {
			out.put("reply", Row.of("id", parent.i("id"), "message", parent.s("message"),
					"authorid", parent.s("authorid"), "author_name", replied == null ? "" : replied.s("username"),
					"author_avatar", replied == null ? "" : s.avatar(replied), "dateline", String.valueOf(parent.i("dateline"))));
			out.put("sub_reply", self);
		} else {
			out.put("reply", self);
		}
		return out;
	}
}
