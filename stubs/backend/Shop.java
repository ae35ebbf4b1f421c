// Stand-in backend (see Backend): modules coin/* and products/* (api.md §2.7, §2.8): recharge orders (unpaid until a
// test marks them paid), exchange, ledgers; products, and orders walking their statuses 1..6 with coins moving at each step.
package backend;

import java.util.ArrayList;
import java.util.List;

public class Shop {

	static Object handle(Store s, String module, String action, Req r) throws Req.Fail {
		String call = module + "/" + action;
		if (call.equals("coin/recharg_rule")) {
			return s.ref.get("recharge_rules");
		}
		if (call.equals("coin/exchange_rule")) {
			return s.ref.get("exchange_rules");
		}
		if (call.equals("coin/recharg_generate")) {
			Row user = s.actor(r, "uid");
			Row rule = rule(s, "recharge_rules", r.num("recharg_rule_id"));
			int id = s.next("recharge");
			Row order = Row.of("id", id, "order_id", "R" + s.stamp() + id, "uid", user.i("id"), "rule", rule.i("id"),
					"coins", rule.i("coins"), "money", rule.s("money"), "pay_type", r.str("pay_type"), "paid", false);
			s.recharges.add(order);
			return order.copy().set("url", Backend.HOST + "payment/alipay/paywap?order_id=" + order.s("order_id"));
		}
		if (call.equals("coin/exchange_apply")) {
			Row user = s.actor(r, "uid");
			Row rule = rule(s, "exchange_rules", r.num("rule_id"));
			if (Store.find(s.banks, "uid", user.i("id"), "is_default", 1) == null) {
				throw new Req.Fail("请先设置支付宝帐号", Backend.ALIPAY_INFO_ERROR, null);
			}
			s.coins(user, -rule.i("coins"), "兑换现金", false);
			s.exchanges.add(Row.of("id", s.next("exchange"), "uid", user.i("id"), "rule_id", rule.i("id"),
					"dateline", s.stamp()));
			r.msg = "申请已提交";
			return Backend.NONE;
		}
		if (call.equals("coin/coin_list") || call.equals("coin/charm_list")) {
			s.actor(r, "uid");
			return ledger(s, r, action.equals("coin_list") ? "coin" : "charm");
		}
		if (call.equals("products/product_list")) {
			int seller = r.num("seller_id");
			List<Row> products = new ArrayList<Row>();
			for (Row item : Store.sorted(s.goods.values(), "dateline")) {
				if (seller == 0 ? onSale(s, item) : !item.b("order") && item.i("sellerid") == seller) {
					products.add(item);
				}
			}
			List<Row> out = new ArrayList<Row>();
			for (Row item : r.page(products, "id")) {
				Row json = s.goodsJson(item);
				if (seller != 0) {
					json.put("price", String.valueOf(item.i("price")));
					json.put("username", json.get("sellername"));
				}
				out.add(json);
			}
			return seller != 0 ? out : s.ref.row("mall").set("id", 0).set("products", out);
		}
		if (call.equals("products/store_product_list")) {
			Row seller = s.existing(r, "uid");
			boolean sold = r.str("status").equals("sold");
			List<Row> out = new ArrayList<Row>();
			int sales = 0, scored = 0, scores = 0;
			for (Row item : Store.sorted(s.goods.values(), "dateline")) {
				if (item.i("sellerid") != seller.i("id")) {
					continue;
				}
				boolean done = item.b("order") && item.i("status") == 5;
				if (done) {
					sales++;
					scores += item.i("score");
					scored += item.i("score") > 0 ? 1 : 0;
				}
				if (sold ? done : onSale(s, item)) {
					out.add(item);
				}
			}
			List<Row> products = new ArrayList<Row>();
			for (Row item : r.page(out, "id")) {
				products.add(s.goodsJson(item));
			}
			return Row.of("id", seller.i("id"), "uid", String.valueOf(seller.i("id")), "avatar", s.avatar(seller),
					"background", seller.s("background"), "username", seller.s("username"), "notice", seller.s("notice"),
					"sales", sales, "scores", scored == 0 ? 0 : Math.round((float) scores / scored), "products", products);
		}
		if (call.equals("products/store_notice")) {
			Row user = s.actor(r, "uid");
			user.put("notice", r.str("notice"));
			return Row.of("id", user.i("id"), "notice", user.s("notice"));
		}
		if (call.equals("products/seller_product_list") || call.equals("products/buyer_product_list")) {
			Row user = s.actor(r, "uid");
			boolean buyer = action.startsWith("buyer");
			String tab = r.str("status");
			List<Row> out = new ArrayList<Row>();
			for (Row item : Store.sorted(s.goods.values(), "dateline")) {
				int status = item.i("status");
				boolean mine = buyer ? item.b("order") && item.i("buyerid") == user.i("id") : item.i("sellerid") == user.i("id");
				boolean inTab = buyer || (tab.equals("pending") ? item.b("order") && status >= 1 && status <= 4
						: tab.equals("complete") ? item.b("order") && status >= 5 : onSale(s, item));
				if (mine && inTab) {
					out.add(s.goodsJson(item));
				}
			}
			return r.page(out, "order_dateline");
		}
		if (call.equals("products/product_add") || call.equals("products/product_update")) {
			Row user = s.actor(r, "uid");
			Row item;
			if (action.equals("product_add")) {
				int id = s.next("goods");
				item = Row.of("id", id, "order", false, "product", id, "sellerid", user.i("id"), "status", 0,
						"photos", new ArrayList<Object>(), "dateline", s.stamp());
			} else {
				item = mine(s, r.num("pid"), user, "sellerid");
			}
			item.put("subject", r.need("subject", "请输入商品名称"));
			item.put("content_text", r.str("content_text"));
			item.put("inventory", r.str("inventory"));
			if (r.num("price") <= 0) {
				throw new Req.Fail("请输入价格");
			}
			item.put("price", r.num("price"));
			item.put("express_name", r.str("express_name"));
			for (String url : r.uploads("picture")) {
				item.list("photos").add(Row.of("id", s.next("photo"), "photo", url));
			}
			s.goods.put(item.i("id"), item);
			r.msg = action.equals("product_add") ? "发布成功" : "修改成功";
			return Backend.NONE;
		}
		if (call.equals("products/product_img_del")) {
			Row item = mine(s, r.num("pid"), s.actor(r, "uid"), "sellerid");
			List<Object> photos = item.list("photos");
			for (int i = photos.size() - 1; i >= 0; i--) {
				if (Row.toRow(photos.get(i)).i("id") == r.num("imgid")) {
					photos.remove(i);
				}
			}
			return Backend.NONE;
		}
		if (call.equals("products/product_info")) {
			return s.goodsJson(item(s, r.str("id")));
		}
		if (call.equals("products/recvinfo_get")) {
			Row user = s.actor(r, "uid");
			if (user.s("recvname").length() == 0) {
				throw new Req.Fail("请先填写收货信息", Backend.ADRESS_NOT_COMPLETE, null);
			}
			return Row.of("id", user.i("id"), "uid", String.valueOf(user.i("id")), "recvname", user.s("recvname"),
					"recvaddr", user.s("recvaddr"), "recvtel", user.s("recvtel"), "recvzip", user.s("recvzip"));
		}
		if (call.equals("products/recvinfo_post")) {
			Row user = s.actor(r, "uid");
			user.put("recvname", r.need("recvname", "请输入收货人"));
			user.put("recvaddr", r.need("recvaddr", "请输入收货地址"));
			user.put("recvtel", r.need("recvtel", "请输入联系电话"));
			user.put("recvzip", r.str("recvzip"));
			user.put("recvid", String.valueOf(user.i("id")));
			return Backend.NONE;
		}
		if (call.equals("products/product_buy")) {
			Row buyer = s.actor(r, "uid");
			Row product = item(s, r.str("pid"));
			if (!onSale(s, product) || product.i("sellerid") == buyer.i("id")) {
				throw new Req.Fail(product.i("sellerid") == buyer.i("id") ? "不能购买自己的商品" : "商品已售完");
			}
			address(buyer);
			s.coins(buyer, -product.i("price"), "购买商品", true);
			Row order = order(s, product, buyer, product.i("sellerid"), 3);
			order.put("paid", product.i("price"));
			r.msg = "购买成功";
			return Backend.NONE;
		}
		if (call.equals("products/product_made")) {
			Row buyer = s.actor(r, "buyer_id");
			Row seller = s.existing(r, "seller_id");
			if (seller == buyer) {
				throw new Req.Fail("不能向自己定制");
			}
			int deposit = s.ref.i("made_deposit");
			s.coins(buyer, -deposit, "定制订金", true);
			Row order = order(s, null, buyer, seller.i("id"), 1);
			order.putAll(Row.of("privacy", true, "made_desc", r.need("made_desc", "请输入定制要求"), "subject",
					r.str("made_desc"), "deposit", deposit, "paid", deposit));
			r.msg = "定制已提交";
			return Backend.NONE;
		}
		if (call.equals("products/product_made_accept")) {
			Row order = step(s, r, "sellerid", 1, 2);
			if (r.num("price") < order.i("deposit")) {
				throw new Req.Fail("价格不能低于订金");
			}
			order.put("price", r.num("price"));
			order.put("need_pay", r.num("price") - order.i("deposit"));
			if (r.has("inventory")) {
				order.put("inventory", r.str("inventory"));
			}
			for (String url : r.uploads("picture")) {
				order.list("photos").add(Row.of("id", s.next("photo"), "photo", url));
			}
			return Backend.NONE;
		}
		if (call.equals("products/payment_end")) {
			Row buyer = s.actor(r, "uid");
			Row order = mine(s, orderId(s, r.str("id")), buyer, "buyerid");
			if (order.i("status") != 2) {
				throw new Req.Fail("订单状态已变化");
			}
			address(buyer);
			s.coins(buyer, -order.i("need_pay"), "支付尾款", true);
			order.put("paid", order.i("paid") + order.i("need_pay"));
			order.put("need_pay", 0);
			snapshot(order, buyer);
			order.put("status", 3);
			r.msg = "支付成功";
			return Backend.NONE;
		}
		if (call.equals("products/send_out")) {
			Row order = step(s, r, "sellerid", 3, 4);
			order.put("express_name", r.need("express_name", "请输入快递公司"));
			order.put("express_id", r.need("express_id", "请输入快递单号"));
			if (r.has("inventory")) {
				order.put("inventory", r.str("inventory"));
			}
			for (String url : r.uploads("picture")) {
				order.list("photos").add(Row.of("id", s.next("photo"), "photo", url));
			}
			r.msg = "已发货";
			return Backend.NONE;
		}
		if (call.equals("products/rate")) {
			Row order = step(s, r, "buyerid", 4, 5);
			order.put("score", r.num("score"));
			order.put("remark", r.str("remark"));
			s.coins(s.user(order.i("sellerid")), order.i("paid"), "商品成交", false);
			r.msg = "已确认收货";
			return Backend.NONE;
		}
		if (call.equals("products/remind_deals")) {
			Row user = s.actor(r, "uid");
			Row order = item(s, r.str("id"));
			if (order.i("buyerid") != user.i("id") && order.i("sellerid") != user.i("id")) {
				throw new Req.Fail("订单不存在");
			}
			r.msg = "已提醒对方";
			return Backend.NONE;
		}
		if (call.equals("products/close_deals")) {
			Row user = s.actor(r, "uid");
			Row order = item(s, r.str("id"));
			if (!order.b("order") || (order.i("buyerid") != user.i("id") && order.i("sellerid") != user.i("id"))) {
				throw new Req.Fail("订单不存在");
			}
			if (order.i("status") < 1 || order.i("status") > 3) {
				throw new Req.Fail("当前状态不能关闭交易");
			}
			s.coins(s.user(order.i("buyerid")), order.i("paid"), "交易关闭退款", false);
			order.put("paid", 0);
			order.put("close_reason", r.str("close_reason"));
			order.put("status", 6);
			r.msg = "交易已关闭";
			return Backend.NONE;
		}
		if (call.equals("products/product_order_list")) {
			Row user = s.actor(r, "uid");
			List<Row> out = new ArrayList<Row>();
			for (Row order : Store.sorted(s.goods.values(), "dateline")) {
				if (order.b("order") && (order.i("buyerid") == user.i("id") || order.i("sellerid") == user.i("id"))) {
					Row json = s.goodsJson(order);
					out.add(Row.of("id", order.i("id"), "order_id", order.s("order_id"), "subject", order.s("subject"),
							"photo", json.s("photo"), "price", order.s("price"), "inventory", order.s("inventory"),
							"seller", json.s("sellername"), "seller_id", order.s("sellerid"), "status", order.s("status")));
				}
			}
			return out;
		}
		if (call.equals("products/product_order_info")) {
			Row order = item(s, r.str("id"));
			Row json = s.goodsJson(order);
			List<Row> out = new ArrayList<Row>();
			out.add(Row.of("id", order.i("id"), "uid", order.s("buyerid"), "seller_id", order.s("sellerid"),
					"seller_name", json.s("sellername"), "buyer_name", json.s("buyername"), "subject", order.s("subject"),
					"photo", json.s("photo"), "price", order.s("price"), "inventory", order.s("inventory"),
					"status", order.s("status"), "express_name", order.s("express_name"), "express_id",
					order.s("express_id"), "recvname", order.s("recvname"), "recvaddr", order.s("recvaddr"),
					"recvtel", order.s("recvtel"), "recvzip", order.s("recvzip"), "remark", order.s("remark"),
					"dateline", String.valueOf(order.i("dateline"))));
			return out;
		}
		throw Backend.unknown(module, action);
	}

	/** A ledger (coin, charm, rich) of prof_id (or the caller), newest first, as S-Trade. */
	static Object ledger(Store s, Req r, String ledger) throws Req.Fail {
		Row profile = r.has("prof_id") ? s.existing(r, "prof_id") : s.existing(r, "uid");
		List<Row> out = new ArrayList<Row>();
		for (Row trade : s.trades) {
			if (trade.i("uid") == profile.i("id") && trade.s("ledger").equals(ledger)) {
				out.add(trade);
			}
		}
		return r.page(out, "id");
	}

	static Row rule(Store s, String list, int id) throws Req.Fail {
		for (Row rule : Row.rows(s.ref.get(list))) {
			if (rule.i("id") == id) {
				return rule;
			}
		}
		throw new Req.Fail("请选择金额");
	}

	/** A product or order by row id or order_id. */
	static Row item(Store s, String id) throws Req.Fail {
		Row item = s.goods.get(orderId(s, id));
		if (item == null) {
			throw new Req.Fail("商品或订单不存在");
		}
		return item;
	}

	static int orderId(Store s, String id) {
		for (Row item : s.goods.values()) {
			if (item.b("order") && item.s("order_id").equals(id)) {
				return item.i("id");
			}
		}
		return Row.toInt(id);
	}

	static Row mine(Store s, int id, Row user, String party) throws Req.Fail {
		Row item = s.goods.get(id);
		if (item == null || item.i(party) != user.i("id")) {
			throw new Req.Fail("商品或订单不存在");
		}
		return item;
	}

	/** Moves an order of the acting party (uid) from one status to the next. */
	static Row step(Store s, Req r, String party, int from, int to) throws Req.Fail {
		Row order = mine(s, orderId(s, r.str("id")), s.actor(r, "uid"), party);
		if (!order.b("order") || order.i("status") != from) {
			throw new Req.Fail("订单状态已变化");
		}
		order.put("status", to);
		return order;
	}

	/**
	 * Whether a goods item is on sale: a product, not an order, with no order under way or done (a closed one,
	 * status 6, frees it again).
	 */
	static boolean onSale(Store s, Row product) {
		if (product.b("order")) {
			return false;
		}
		for (Row order : s.goods.values()) {
			if (order.b("order") && order.i("product") == product.i("id") && order.i("status") != 6) {
				return false;
			}
		}
		return true;
	}

	static void address(Row buyer) throws Req.Fail {
		if (buyer.s("recvname").length() == 0 || buyer.s("recvaddr").length() == 0) {
			throw new Req.Fail("请先填写收货信息", Backend.ADRESS_NOT_COMPLETE, null);
		}
	}

	static void snapshot(Row order, Row buyer) {
		for (String key : new String[] { "recvname", "recvaddr", "recvtel", "recvzip" }) {
			order.put(key, buyer.s(key));
		}
	}

	static Row order(Store s, Row product, Row buyer, int seller, int status) {
		int id = s.next("goods");
		Row order = Row.of("id", id, "order", true, "order_id", "D" + s.stamp() + id, "product",
				product == null ? 0 : product.i("id"), "buyerid", buyer.i("id"), "sellerid", seller, "privacy", false,
				"made_desc", "", "subject", product == null ? "" : product.s("subject"),
				"content_text", product == null ? "" : product.s("content_text"),
				"photos", product == null ? new ArrayList<Object>() : new ArrayList<Object>(product.list("photos")),
				"price", product == null ? 0 : product.i("price"), "deposit", 0, "need_pay", 0, "paid", 0,
				"status", status, "inventory", product == null ? "" : product.s("inventory"),
				"express_name", product == null ? "" : product.s("express_name"),
				"express_id", "", "score", 0, "remark", "", "close_reason", "", "dateline", s.stamp());
		snapshot(order, buyer);
		s.goods.put(id, order);
		return order;
	}

	/** The web payment page of a recharge order: shows it and whether it is paid (only a test marks it paid). */
	static String payPage(Store s, Req r) {
		for (Row order : s.recharges) {
			if (order.s("order_id").equals(r.str("order_id"))) {
				return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h3>订单 " + order.s("order_id")
						+ "</h3><p>金额 ￥" + order.s("money") + "，" + order.s("coins") + " 金币</p><p>"
						+ (order.b("paid") ? "已支付" : "未支付") + "</p></body></html>";
			}
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><p>订单不存在</p></body></html>";
	}
}
