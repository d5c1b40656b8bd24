package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Part of the stub server (a stand-in for the app's API server): recharge, its records, red envelopes and withdrawal.
 * A recharge is an order (payment_type 0 Alipay, 1 WeChat; status 0 paying, 1 paid, -1 failed); a paid one adds
 * its amount to the user's thieves. The red-envelope balance is money.active_money; a withdrawal takes from it
 * and goes to the user's bound WeChat account (user.unionid), the only "bank" here.
 */
public class MoneyApi implements StubServer.Module {
	private static final int PAGE_SIZE = 10;
	private StubServer server;
	private final List<JSONObject> recharges = new ArrayList<JSONObject>();
	private final List<JSONObject> received = new ArrayList<JSONObject>();
	private final List<JSONObject> withdrawals = new ArrayList<JSONObject>();

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		JSONObject seed = StubServer.seed("money.json");
		load(seed.getJSONArray("recharges"), recharges);
		load(seed.getJSONArray("received"), received);
		load(seed.getJSONArray("withdrawals"), withdrawals);

		server.route("recharge/index/alipay", req -> {
			JSONObject order = newRecharge(req, 0);
			return "out_trade_no=\"" + order.getString("trade_no") + "\"&subject=\"小偷\"&total_fee=\""
					+ order.getDouble("amount") + "\"&service=\"mobile.securitypay.pay\"";
		});
		server.route("recharge/wx/pay", req -> {
			JSONObject order = newRecharge(req, 1);
			return new JSONObject().put("prepayid", order.getString("trade_no")).put("package", "Sign=WXPay")
					.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
					.put("timestamp", System.currentTimeMillis() / 1000 + "");
		});
		server.route("recharge/index/clientAlipayCallback", req -> {
			JSONObject user = req.user();
			String result = req.get("result");
			for (JSONObject order : recharges) {
				if (order.getInt("user_id") == user.getInt("id") && order.getInt("payment_type") == 0
						&& order.getInt("status") == 0 && result.contains("out_trade_no=\"" + order.getString("trade_no") + "\"")) {
					if ("9000".equals(req.get("resultStatus")) && result.contains("success=\"true\"")) {
						paid(order);
					} else if (!"8000".equals(req.get("resultStatus"))) {
						order.put("status", -1);
					}
					return null;
				}
			}
			// a cancelled payment names no order: it stays unpaid
			if ("9000".equals(req.get("resultStatus"))) {
				throw new StubServer.ApiError("E5000002", "订单不存在");
			}
			return null;
		});
		server.route("home/index/getRechargeloglist", req -> page(recharges, req.user(), req.getInt("page", 1)));
		server.route("home/getRedEnvelopeList", req -> page(received, req.user(), req.getInt("page", 1)));
		server.route("withdraw/logList", req -> page(withdrawals, req.user(), req.getInt("page", 1)));
		server.route("user/mybank", req -> {
			JSONObject user = req.user();
			JSONArray banks = new JSONArray();
			if (!user.optString("unionid").isEmpty()) {
				banks.put(new JSONObject().put("id", user.getInt("id")).put("display_name", user.optString("display_name"))
						.put("type", "weixin").put("photo_path", user.optString("photo_path")));
			}
			return banks;
		});
		server.route("withdraw/wx", req -> {
			JSONObject user = req.user();
			JSONObject money = user.getJSONObject("money");
			double amount = req.getDouble("amount", 0);
			if (user.optString("unionid").isEmpty() || req.getInt("bank_id", 0) != user.getInt("id")) {
				throw new StubServer.ApiError("E5000003", "请先绑定微信");
			}
			if (amount < 1 || amount > 200) {
				throw new StubServer.ApiError("E5000004", "每次提现需在1元至200元之间");
			}
			if (amount > money.getDouble("active_money")) {
				throw new StubServer.ApiError("E5000005", "红包余额不足");
			}
			money.put("active_money", Math.round((money.getDouble("active_money") - amount) * 100) / 100.0);
			withdrawals.add(row(user).put("display_name", user.optString("display_name")).put("status", 0)
					.put("amount", amount).put("type", 0));
			return null;
		});
	}

	/** WeChat's server tells this server that the order with this prepay id is paid (a real WeChat pay notifies it directly). */
	public void wxPaid(String prepayId) throws JSONException {
		synchronized (server) {
			for (JSONObject order : recharges) {
				if (order.getInt("payment_type") == 1 && order.getInt("status") == 0 && order.getString("trade_no").equals(prepayId)) {
					paid(order);
				}
			}
		}
	}

	/** A red envelope the user won by stealing: a row of the received list (type 1, as the seeded ones). */
	public void won(JSONObject user, double amount) throws JSONException {
		received.add(row(user).put("active_amount", amount).put("type", 1));
	}

	private void paid(JSONObject order) throws JSONException {
		order.put("status", 1);
		JSONObject money = server.users.get(order.getInt("user_id")).getJSONObject("money");
		money.put("thief", money.getInt("thief") + (int) order.getDouble("amount"));
	}

	private JSONObject newRecharge(StubServer.Req req, int paymentType) throws StubServer.ApiError, JSONException {
		JSONObject user = req.user();
		double amount = req.getDouble("amount", 0);
		if (amount < 1) {
			throw new StubServer.ApiError("E5000001", "请输入充值金额");
		}
		JSONObject order = row(user).put("amount", amount).put("status", 0).put("payment_type", paymentType);
		order.put("trade_no", "R" + order.getInt("id"));
		recharges.add(order);
		return order;
	}

	/** A new record of the user, with its id and time. */
	private JSONObject row(JSONObject user) throws JSONException {
		return new JSONObject().put("id", server.newId()).put("user_id", user.getInt("id"))
				.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	private void load(JSONArray seeded, List<JSONObject> into) throws JSONException {
		for (int i = 0; i < seeded.length(); i++) {
			into.add(seeded.getJSONObject(i).put("id", server.newId()));
		}
	}

	/** The user's records, newest first, one page of them with the page figures. */
	private static JSONObject page(List<JSONObject> rows, JSONObject user, int page) throws JSONException {
		JSONArray mine = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).getInt("user_id") == user.getInt("id")) {
				mine.put(rows.get(i));
			}
		}
		page = Math.max(page, 1);
		return new JSONObject().put("total", mine.length()).put("pagenow", page)
				.put("totalpage", Math.max(1, (mine.length() + PAGE_SIZE - 1) / PAGE_SIZE))
				.put("list", StubServer.page(mine, page, PAGE_SIZE));
	}
}
