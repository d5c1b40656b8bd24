package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Part of the stub server (a stand-in for the app's API server): the steal game, notices, version check and steal records. */
public class StealApi implements StubServer.Module {
	private static final String[] OUTCOMES = {"gold", "gold", "gold", "gold", "red", "red", "prison", "good"};
	/** The next steal's outcome (gold, red, good or prison), used once; null draws it. */
	public String next;
	public Random random = new Random();
	/** The newest version and the oldest that may still run without updating. */
	public String latest;
	public String oldest;
	private StubServer server;
	private JSONObject seed;
	/** Steal records, oldest first, ids rising: each with its thief (user_id) and victims. */
	private final List<JSONObject> records = new ArrayList<JSONObject>();
	/** Free steals left today, for each user who has opened today's box. */
	private final Map<Integer, Integer> free = new HashMap<Integer, Integer>();
	/** When each user's prison ends (ms), by "id:mode" (mode 0 one steal, 1 ten steals). */
	private final Map<String, Long> prison = new HashMap<String, Long>();

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		seed = StubServer.seed("steal.json");
		for (int i = 0; i < seed.getJSONArray("records").length(); i++) {
			records.add(seed.getJSONArray("records").getJSONObject(i));
		}
		latest = seed.getJSONObject("version").getString("latest");
		oldest = seed.getJSONObject("version").getString("oldest");
		server.route("steal/getFreeNum", req -> {
			int id = req.user().getInt("id");
			if (req.getInt("type", 0) == 1 && !free.containsKey(id)) {
				free.put(id, 1 + random.nextInt(seed.getInt("free")));
			}
			return new JSONObject().put("type", free.containsKey(id) ? 1 : 0).put("acount", free.containsKey(id) ? free.get(id) : 0);
		});
		server.route("steal/index", this::steal);
		server.route("snatch/ttinfo", req -> {
			JSONArray list = new JSONArray();
			for (int i = records.size() - 1; i >= 0 && list.length() < 10; i--) {
				JSONObject r = records.get(i);
				String name = server.users.get(r.getInt("user_id")).getString("display_name");
				list.put(r.getInt("type") == 1 ? name + "偷到了商品" + r.getJSONObject("prodetail").getString("name")
						: name + "偷到了" + r.get("stolen_sum") + (r.getInt("type") == 0 ? "个金币" : "元红包"));
			}
			return new JSONObject().put("list", list);
		});
		server.route("version", req -> {
			String name = "cybetra-" + latest + ".apk";
			JSONObject v = seed.getJSONObject("version");
			return new JSONObject().put("version_num", latest).put("func", v.getString("func")).put("info", v.getString("info"))
					.put("isforce", compare(req.get("version"), latest) >= 0 ? 0 : compare(req.get("version"), oldest) < 0 ? 2 : 1)
					.put("url", server.putFile(name, ("update " + latest).getBytes(StandardCharsets.UTF_8)));
		});
		server.route("home/steal/index", req -> {
			int id = req.user().getInt("id");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject r : records) {
				if (r.getInt("user_id") == id) {
					mine.add(r);
				}
			}
			return page(mine, req.getInt("maxid", 0));
		});
		server.route("home/steal/stolen", req -> {
			int id = req.user().getInt("id");
			List<JSONObject> stolen = new ArrayList<JSONObject>();
			for (JSONObject r : records) {
				double lost = 0;
				for (int i = 0; i < r.getJSONArray("victims").length(); i++) {
					JSONObject v = r.getJSONArray("victims").getJSONObject(i);
					lost += v.getInt("stolen_uid") == id ? v.getDouble("amount") : 0;
				}
				if (lost > 0) {
					stolen.add(new JSONObject().put("id", r.getInt("id")).put("type", 0).put("create_time", r.getString("create_time"))
							.put("amount", lost).put("display_name", server.users.get(r.getInt("user_id")).getString("display_name")));
				}
			}
			return page(stolen, req.getInt("maxid", 0));
		});
		server.route("home/steal/detail", req -> {
			req.user();
			JSONArray list = new JSONArray();
			for (JSONObject r : records) {
				for (int i = 0; r.getInt("id") == req.getInt("id", 0) && i < r.getJSONArray("victims").length(); i++) {
					JSONObject v = r.getJSONArray("victims").getJSONObject(i);
					JSONObject u = server.users.get(v.getInt("stolen_uid"));
					list.put(new JSONObject(v.toString()).put("stolen_user", new JSONObject().put("id", u.getInt("id"))
							.put("display_name", u.getString("display_name")).put("photo_path", u.getString("photo_path"))));
				}
			}
			return new JSONObject().put("list", list);
		});
	}

	/** One steal (stealNum 0: a free one) or ten (stealNum 1: ten thieves): the outcome is drawn, then paid out. */
	private Object steal(StubServer.Req req) throws StubServer.ApiError, JSONException {
		JSONObject user = req.user();
		JSONObject money = user.getJSONObject("money");
		int id = user.getInt("id");
		int mode = req.getInt("stealNum", 0) == 1 ? 1 : 0;
		if (prison.containsKey(id + ":" + mode) && prison.get(id + ":" + mode) > System.currentTimeMillis()) {
			return new StubServer.Coded("E2000001", "您还在监狱中，请稍后再来", locks(id));
		}
		if (mode == 1 && money.getInt("thief") < 10) {
			throw new StubServer.ApiError("E2000002", "小偷数量不足，请及时充值");
		}
		if (mode == 0 && (!free.containsKey(id) || free.get(id) == 0)) {
			throw new StubServer.ApiError("E2000003", "今日免费次数已用尽，请明天再来");
		}
		if (mode == 1) {
			money.put("thief", money.getInt("thief") - 10);
		} else {
			free.put(id, free.get(id) - 1);
		}
		String outcome = next != null ? next : OUTCOMES[random.nextInt(OUTCOMES.length)];
		next = null;
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		JSONObject record = new JSONObject().put("id", records.get(records.size() - 1).getInt("id") + 1).put("user_id", id)
				.put("user_thief", mode * 10).put("create_time", now).put("victims", new JSONArray());
		JSONObject data = new JSONObject();
		String code;
		if (outcome.equals("prison")) {
			prison.put(id + ":" + mode, System.currentTimeMillis() + 1000L * seed.getJSONObject("prison").getInt(mode == 0 ? "one" : "ten"));
			return new StubServer.Coded("E2000001", "您被抓进了监狱", locks(id));
		} else if (outcome.equals("red")) {
			double amount = (1 + random.nextInt(200)) / 100.0;
			money.put("active_money", Math.round((money.getDouble("active_money") + amount) * 100) / 100.0);
			server.module(MoneyApi.class).won(user, amount);
			record.put("type", 2).put("stolen_sum", amount);
			data.put("active_amount", amount);
			code = "E7000001";
		} else if (outcome.equals("good")) {
			JSONArray goods = seed.getJSONArray("goods");
			JSONObject good = new JSONObject(goods.getJSONObject(random.nextInt(goods.length())).toString());
			good.put("full_view_path", server.img("good" + good.getInt("id")));
			server.orders.add(new JSONObject().put("user_id", id).put("kind", "steal").put("order_id", "" + server.newId())
					.put("product_id", good.getInt("id")).put("product_name", good.getString("name"))
					.put("product_pic", good.getString("full_view_path")).put("product_price", good.getDouble("shop_price"))
					.put("product_number", 1).put("add_time", now).put("type", 2).put("order_status", 0).put("pay_status", 1)
					.put("shipping_status", 0));
			record.put("type", 1).put("prodetail", good);
			data.put("product", good);
			code = "E1000005";
		} else {
			// each thief robs another user who has gold of 1 to 10 of it
			int total = 0;
			for (int i = 0; i < (mode == 0 ? 1 : 10); i++) {
				List<JSONObject> rich = new ArrayList<JSONObject>();
				for (JSONObject u : server.users.values()) {
					if (u.getInt("id") != id && u.getJSONObject("money").getDouble("available") >= 1) {
						rich.add(u);
					}
				}
				if (rich.isEmpty()) {
					break;
				}
				JSONObject victim = rich.get(random.nextInt(rich.size()));
				JSONObject vm = victim.getJSONObject("money");
				int amount = (int) Math.min(1 + random.nextInt(10), vm.getDouble("available"));
				vm.put("available", vm.getDouble("available") - amount).put("stolen_money", vm.getDouble("stolen_money") + amount);
				record.getJSONArray("victims").put(new JSONObject().put("stolen_uid", victim.getInt("id")).put("amount", amount));
				total += amount;
			}
			money.put("available", money.getDouble("available") + total).put("steal_money", money.getDouble("steal_money") + total);
			record.put("type", 0).put("stolen_sum", total);
			data.put("amount", total);
			code = mode == 0 ? "E7000000" : "E1000000";
		}
		records.add(record);
		return new StubServer.Coded(code, "", data);
	}

	/** Seconds left of each of the user's prisons. */
	private JSONObject locks(int id) throws JSONException {
		JSONObject out = new JSONObject();
		for (int mode = 0; mode < 2; mode++) {
			Long until = prison.get(id + ":" + mode);
			out.put(mode == 0 ? "simpleTime" : "multiTime", until == null ? 0 : Math.max(0, (until - System.currentTimeMillis() + 999) / 1000));
		}
		return out;
	}

	/** Newest first, up to 10 records below maxid (0: from the newest), and the last id given. */
	private static JSONObject page(List<JSONObject> rows, int maxId) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = rows.size() - 1; i >= 0 && list.length() < 10; i--) {
			if (maxId == 0 || rows.get(i).getInt("id") < maxId) {
				list.put(rows.get(i));
			}
		}
		return new JSONObject().put("list", list).put("max_id", list.length() == 0 ? maxId : list.getJSONObject(list.length() - 1).getInt("id"));
	}

	/** Compares dotted version numbers. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
