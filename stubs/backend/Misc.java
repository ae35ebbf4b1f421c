// Stand-in backend (see Backend): the remaining modules (api.md §2.9 and parts of §2.2): start-up config, sensitive
// words, reports and feedback, share texts and the share task, discover badges, rankings, tasks, certification text.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Misc {

	static Object handle(Store s, String module, String action, Req r) throws Req.Fail {
		String call = module + "/" + action;
		if (call.equals("initial/init")) {
			return s.ref.get("init");
		}
		if (call.equals("badwords/get_list")) {
			return s.ref.get("badwords");
		}
		if (call.equals("sys/certify_txt")) {
			return s.ref.get("certify_txt");
		}
		if (call.equals("report/add") || call.equals("feedback/add")) {
			Row user = s.existing(r, "uid");
			Row entry = Row.of("id", s.next(module), "uid", user.i("id"), "message", r.need("message", "请输入内容"),
					"prof_id", r.str("prof_id"), "photos", r.uploads("picture"), "dateline", s.stamp());
			(module.equals("report") ? s.reports : s.feedbacks).add(entry);
			r.msg = "提交成功，感谢您的反馈";
			return Backend.NONE;
		}
		if (call.equals("share/share_doc")) {
			Row doc = s.ref.row("share_docs").row(r.str("type"));
			if (doc.isEmpty()) {
				throw new Req.Fail("分享类型错误");
			}
			Row user = s.named(r, "uid");
			Row post = s.posts.get(r.num("post_id"));
			int id = s.next("share");
			String name = user == null ? "" : user.s("username");
			String subject = post == null ? "" : post.s("subject");
			Row out = Row.of("id", id, "title", doc.s("title").replace("{username}", name).replace("{subject}", subject),
					"content", doc.s("content").replace("{username}", name).replace("{subject}", subject),
					"url", doc.s("url") + (post == null ? (user == null ? "" : "?uid=" + user.i("id")) : "?id=" + post.i("id")),
					"icon", doc.s("icon"));
			s.shares.add(Row.of("sid", id, "uid", user == null ? 0 : user.i("id"), "channel", r.str("channel"),
					"sent", false));
			return out;
		}
		if (call.equals("share/share_send")) {
			Row user = s.actor(r, "uid");
			Row share = Store.find(s.shares, "sid", r.num("sid"), "uid", user.i("id"));
			if (share == null) {
				throw new Req.Fail("分享不存在");
			}
			if (!share.b("sent")) {
				share.put("sent", true);
				s.addExp(user, s.ref.row("exp_rules").i("share"), "分享");
				s.task(user, "share_" + share.s("channel"));
			}
			return Backend.NONE;
		}
		if (call.equals("timer/discover")) {
			List<Row> period = Row.rows(s.ref.row("activities").get("period"));
			int products = 0;
			for (Row item : s.goods.values()) {
				products += item.b("order") ? 0 : 1;
			}
			return Row.of("id", 0, "activity", period.isEmpty() ? null : period.get(0), "activity_count", period.size(),
					"product_count", products);
		}
		if (call.equals("ranking/lists")) {
			return ranking(s, r.str("type"), s.ref.s("ranking_monthly").equals(r.str("timego")));
		}
		if (call.equals("tasks/lists")) {
			return tasks(s, s.actor(r, "uid"));
		}
		if (call.equals("tasks/receive")) {
			Row user = s.actor(r, "uid");
			for (Row task : s.taskList()) {
				if (task.i("id") == r.num("taskid")) {
					Row progress = s.progress(user, task);
					if (progress == null || progress.i("progress") < task.i("step")) {
						throw new Req.Fail("任务尚未完成");
					}
					if (progress.b("claimed")) {
						throw new Req.Fail("奖励已领取");
					}
					progress.put("claimed", true);
					s.addExp(user, task.i("exp"), task.s("name"));
					r.msg = "领取成功，经验+" + task.i("exp");
					return tasks(s, user);
				}
			}
			throw new Req.Fail("任务不存在");
		}
		throw Backend.unknown(module, action);
	}

	/** UserTaskFactory: status 0 not done, 1 done (reward to claim), 2 claimed. */
	static Row tasks(Store s, Row user) {
		Row out = Row.of("id", user.i("id"), "news", new ArrayList<Row>(), "days", new ArrayList<Row>());
		for (Row task : s.taskList()) {
			Row progress = s.progress(user, task);
			out.list(task.s("group")).add(Row.of("id", task.i("id"), "name", task.s("name"), "exp", task.i("exp"),
					"step", task.i("step"), "progress", progress == null ? 0 : progress.i("progress"),
					"status", progress == null || progress.i("progress") < task.i("step") ? 0 : progress.b("claimed") ? 2 : 1));
		}
		return out;
	}

	/** RankingItem list of a type (charm, coin, fans, level, praise, gift), over the last 30 days or all time. */
	static List<Row> ranking(Store s, String type, boolean monthly) {
		int since = monthly ? s.stamp() - 30 * 86400 : 0;
		final Map<Integer, Integer> totals = new HashMap<Integer, Integer>();
		if (type.equals("charm") || type.equals("coin")) {
			for (Row trade : s.trades) {
				if (trade.s("ledger").equals(type.equals("charm") ? "charm" : "rich") && trade.i("dateline") >= since) {
					add(totals, trade.i("uid"), trade.i("coin"));
				}
			}
		} else if (type.equals("fans")) {
			for (Row follow : s.follows) {
				if (follow.i("dateline") >= since) {
					add(totals, follow.i("match_id"), 1);
				}
			}
		} else if (type.equals("level")) {
			for (Row exp : s.exps) {
				if (exp.i("dateline") >= since) {
					add(totals, exp.i("uid"), exp.i("exp"));
				}
			}
		} else if (type.equals("praise")) {
			for (Row praise : s.praises) {
				Row post = s.posts.get(praise.i("post"));
				if (post != null && praise.i("dateline") >= since) {
					add(totals, post.i("authorid"), 1);
				}
			}
		} else if (type.equals("gift")) {
			for (Row gift : s.gifts) {
				if (gift.i("dateline") >= since) {
					add(totals, gift.i("to"), gift.i("num"));
				}
			}
		}
		List<Integer> uids = new ArrayList<Integer>(totals.keySet());
		Collections.sort(uids, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return totals.get(b) != totals.get(a).intValue() ? totals.get(b) - totals.get(a) : a - b;
			}
		});
		List<Row> out = new ArrayList<Row>();
		for (Integer uid : uids) {
			Row user = s.user(uid);
			if (user != null && totals.get(uid) > 0) {
				out.add(Row.of("id", uid, "uid", String.valueOf(uid), "username", user.s("username"), "avatar",
						s.avatar(user), "mood", user.s("mood"), "sex", user.i("sex"), "total", String.valueOf(totals.get(uid))));
			}
		}
		return out;
	}

	private static void add(Map<Integer, Integer> totals, int uid, int value) {
		Integer total = totals.get(uid);
		totals.put(uid, (total == null ? 0 : total.intValue()) + value);
	}
}
