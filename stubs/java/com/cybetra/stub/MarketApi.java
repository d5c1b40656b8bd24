package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Part of the stub server (a stand-in for the app's API server): market goods, exchange for gold and its records. */
public class MarketApi implements StubServer.Module {
	/** Goods on a page of goods/lists; orders on a page of the records. */
	static final int GOODS_PAGE = 6, ORDERS_PAGE = 10;
	/** The home shows six hot goods and two goods of each category. */
	static final int HOME_HOT = 6, HOME_CAT = 2;

	private StubServer server;
	/** market.json as read; a test may change a good. */
	public JSONArray cats, goods;

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		JSONObject seed = StubServer.seed("market.json");
		cats = seed.getJSONArray("cats");
		goods = seed.getJSONArray("goods");
		JSONArray stolen = seed.getJSONArray("stolen");
		for (int i = 0; i < stolen.length(); i++) {
			JSONObject s = stolen.getJSONObject(i);
			JSONObject order = order(s.getInt("user_id"), "steal", find(s.getInt("good_id")), s.getInt("product_number"));
			for (java.util.Iterator<String> keys = s.keys(); keys.hasNext();) {
				String key = keys.next();
				order.put(key, s.get(key));
			}
			order.remove("good_id");
			server.orders.add(order);
		}
		server.route("goods/index", req -> index());
		server.route("goods/lists", req -> {
			JSONArray list = new JSONArray();
			boolean hot = req.getInt("is_hot", 0) == 1;
			int cat = req.getInt("cat_id", 0);
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				if (hot ? g.getInt("is_hot") == 1 : g.getInt("cat_id") == cat) {
					list.put(good(g));
				}
			}
			return paged(list, req.getInt("nowPage", 1), GOODS_PAGE);
		});
		server.route("goods/detail", req -> {
			JSONObject g = find(req.getInt("id", 0));
			if (g == null) {
				throw new StubServer.ApiError("E4000001", "商品不存在");
			}
			JSONArray image = new JSONArray(), desc = new JSONArray();
			for (int i = 1; i <= g.getInt("images"); i++) {
				image.put(server.img(g.getString("image") + "_" + i));
			}
			for (int i = 1; i <= g.getInt("desc"); i++) {
				desc.put(server.img(g.getString("image") + "_desc" + i));
			}
			return good(g).put("image", image).put("desc", desc);
		});
		server.route("pay/index", req -> exchange(req.user(), find(req.getInt("id", 0)), req.getInt("num", 0)));
		server.route("home/order/paylist", req -> orders(req, "exchange"));
		server.route("home/order/steallist", req -> orders(req, "steal"));
	}

	private JSONObject index() throws JSONException {
		JSONArray hot = new JSONArray(), catelist = new JSONArray();
		for (int i = 0; i < goods.length() && hot.length() < HOME_HOT; i++) {
			if (goods.getJSONObject(i).getInt("is_hot") == 1) {
				hot.put(good(goods.getJSONObject(i)));
			}
		}
		for (int c = 0; c < cats.length(); c++) {
			JSONObject cat = new JSONObject(cats.getJSONObject(c).toString());
			JSONArray some = new JSONArray();
			for (int i = 0; i < goods.length() && some.length() < HOME_CAT; i++) {
				if (goods.getJSONObject(i).getInt("cat_id") == cat.getInt("cat_id")) {
					some.put(good(goods.getJSONObject(i)));
				}
			}
			catelist.put(cat.put("goods", some));
		}
		return new JSONObject().put("hotlist", hot).put("catelist", catelist);
	}

	/** Exchanges num of a good for the user's gold: the gold is taken and an order recorded. */
	private JSONObject exchange(JSONObject user, JSONObject g, int num) throws StubServer.ApiError, JSONException {
		if (g == null) {
			throw new StubServer.ApiError("E4000001", "商品不存在");
		}
		if (num < 1) {
			throw new StubServer.ApiError("E4000003", "兑换数量有误");
		}
		JSONObject money = user.getJSONObject("money");
		double cost = g.getDouble("shop_price") * num;
		if (cost > money.getDouble("available")) {
			throw new StubServer.ApiError("E4000002", "金币不足，无法兑换");
		}
		money.put("available", money.getDouble("available") - cost);
		g.put("p_num", g.getInt("p_num") + 1);
		JSONObject order = order(user.getInt("id"), "exchange", g, num)
				.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()))
				.put("order_status", 0).put("pay_status", 1).put("shipping_status", 0);
		server.orders.add(order);
		return new JSONObject().put("order_id", order.getString("order_id"));
	}

	/** An order of a good in the reply shape of WinningGood: type 1 exchanged, 2 stolen. */
	private JSONObject order(int userId, String kind, JSONObject g, int num) throws JSONException {
		return new JSONObject().put("user_id", userId).put("kind", kind).put("type", "steal".equals(kind) ? 2 : 1)
				.put("order_id", String.valueOf(server.newId())).put("product_id", g.getInt("id"))
				.put("product_name", g.getString("name")).put("product_pic", server.img(g.getString("image")))
				.put("product_price", g.getDouble("shop_price")).put("product_number", num);
	}

	/** The user's orders of a kind, newest first; type 1 only those awaiting the address, 2 only finished ones. */
	private JSONObject orders(StubServer.Req req, String kind) throws StubServer.ApiError, JSONException {
		int userId = req.user().getInt("id");
		int type = req.getInt("type", 0);
		JSONArray list = new JSONArray();
		int unconfirm = 0;
		for (int i = server.orders.size() - 1; i >= 0; i--) {
			JSONObject o = server.orders.get(i);
			if (o.optInt("user_id") != userId || !kind.equals(o.optString("kind"))) {
				continue;
			}
			int state = o.optInt("order_status");
			unconfirm += state == 0 ? 1 : 0;
			if (type == 0 || type == 1 && state == 0 || type == 2 && state == 2) {
				list.put(o);
			}
		}
		return paged(list, req.getInt("page", 1), ORDERS_PAGE).put("unconfirmCount", unconfirm);
	}

	/** One page of a list with its paging fields; page 0 is the first page too. */
	private static JSONObject paged(JSONArray all, int page, int size) throws JSONException {
		page = Math.max(page, 1);
		return new JSONObject().put("total", all.length()).put("pagenow", page)
				.put("totalpage", Math.max(1, (all.length() + size - 1) / size)).put("list", StubServer.page(all, page, size));
	}

	private JSONObject good(JSONObject g) throws JSONException {
		return new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name"))
				.put("shop_price", g.getDouble("shop_price")).put("p_num", g.getInt("p_num"))
				.put("full_view_path", server.img(g.getString("image")));
	}

	private JSONObject find(int id) throws JSONException {
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getInt("id") == id) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}
}
