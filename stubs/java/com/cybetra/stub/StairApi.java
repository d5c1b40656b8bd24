package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Part of the stub server (a stand-in for the app's API server): snatch rounds, participations, draws and winning records.
 *
 * A round has four goods (sort 1 to 4) sold in order, one number per participation, from 1000001 on. A good that is
 * full waits draw_seconds for its lottery phase (state 2), then fetch_seconds for the result (state 3), then is drawn
 * (state 4): its lucky number is (the lottery digits read as one number % the amount of goods 1 to sort) + 1000001, as
 * StairRuleAct explains, so every number of goods 1 to sort takes part, and its holder wins an order. A round whose
 * goods are all drawn has ended and the next round opens. The lottery (时时彩) is stood in for by digits drawn from the
 * seed and the phase.
 */
public class StairApi implements StubServer.Module {
	static final int FIRST_NO = 1000001;
	/** The first round's number (mid and h_no alike, as the screens show either). */
	static final int FIRST_ROUND = 10001;

	static class Good {
		int id, sort, amount;
		JSONObject product;
		long fullAt = -1;
		int winner, inCount;
		String phase = "", lottery = "", luckyNo = "", end = "";
	}

	static class Rec {
		int id, uid, first, count;
		long time;
	}

	static class Round {
		int id;
		Good[] goods = new Good[4];
		List<Rec> recs = new ArrayList<Rec>();
		int sold;
		boolean ended;
	}

	private StubServer server;
	/** stair.json as read; a test may change its draw and fetch times. */
	public JSONObject seed;
	private final List<Round> rounds = new ArrayList<Round>();
	private int nextGood = 1, nextRec = 1;

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		seed = StubServer.seed("stair.json");
		long now = System.currentTimeMillis();
		JSONArray history = seed.getJSONArray("history");
		for (int i = 0; i < history.length(); i++) {
			long t = now - history.getJSONObject(i).getLong("ago") * 1000;
			JSONArray buys = history.getJSONObject(i).getJSONArray("buys");
			for (int j = 0; j < buys.length(); j++, t += 600000) {
				buy(buys.getJSONArray(j).getInt(0), buys.getJSONArray(j).getInt(1), t);
			}
		}
		server.route("snatch/m_detail", req -> {
			Round round = round(req.get("mid"));
			JSONArray goods = new JSONArray();
			for (Good good : round.goods) {
				goods.put(good(round, good, 0));
			}
			return new JSONObject().put("m_detail", detail(round)).put("awards", awards(round)).put("pro_list", goods);
		});
		server.route("snatch/getRecordList", req -> feed(req, round(req.get("mid")), null));
		server.route("snatch/getproductDetail", req -> {
			Round round = round(req.get("mid"));
			for (Good good : round.goods) {
				if (String.valueOf(good.id).equals(req.get("pid"))) {
					return feed(req, round, good).put("detail", good(round, good, 0));
				}
			}
			throw new StubServer.ApiError("E3000002", "该商品不存在");
		});
		server.route("snatch/getMrecord", req -> {
			Round round = round(req.get("mid"));
			JSONArray list = new JSONArray();
			// a visitor has no numbers
			int uid = req.getInt("userid", 0) == 0 ? 0 : req.user().getInt("id");
			for (Rec rec : round.recs) {
				for (int no = rec.first; rec.uid == uid && no < rec.first + rec.count; no++) {
					list.put(new JSONObject().put("pid", goodOf(round, no).id).put("lucky_no", String.valueOf(no)));
				}
			}
			return new JSONObject().put("list", list);
		});
		server.route("snatch/pay", req -> {
			JSONObject user = req.user();
			Round round = round(req.get("mid"));
			int count = req.getInt("account", 0);
			JSONObject money = user.getJSONObject("money");
			if (round != current() || round.sold == total(round)) {
				throw new StubServer.ApiError("E3000003", "本期已结束");
			}
			if (count < 1 || count > total(round) - round.sold) {
				throw new StubServer.ApiError("E3000004", "本期仅剩" + (total(round) - round.sold) + "人次");
			}
			if (money.getInt("thief") < count) {
				throw new StubServer.ApiError("E3000005", "小偷数量不足");
			}
			money.put("thief", money.getInt("thief") - count);
			Rec rec = buy(user.getInt("id"), count, System.currentTimeMillis());
			JSONArray list = new JSONArray();
			for (int no = rec.first; no < rec.first + count; no++) {
				list.put(String.valueOf(no));
			}
			return new JSONObject().put("list", list);
		});
		server.route("home/index/getBabylogList", req -> {
			int uid = req.user().getInt("id");
			tick(System.currentTimeMillis());
			JSONArray all = new JSONArray();
			for (int i = rounds.size() - 1; i >= 0; i--) {
				if (count(rounds.get(i), uid, FIRST_NO + total(rounds.get(i))) > 0) {
					all.put(record(rounds.get(i), uid));
				}
			}
			return paged(all, req.getInt("page", 1), 5);
		});
		server.route("snatch/getBacklist", req -> {
			tick(System.currentTimeMillis());
			int max = req.getInt("max_id", Integer.MAX_VALUE);
			JSONArray all = new JSONArray();
			for (int i = rounds.size() - 1; i >= 0; i--) {
				if (rounds.get(i).ended && rounds.get(i).id < max) {
					all.put(record(rounds.get(i), 0));
				}
			}
			return new JSONObject().put("total", all.length()).put("list", StubServer.page(all, 1, 5));
		});
		server.route("home/order/snatch", req -> {
			int uid = req.user().getInt("id");
			tick(System.currentTimeMillis());
			int type = req.getInt("type", 0), unconfirmed = 0;
			JSONArray all = new JSONArray();
			for (int i = server.orders.size() - 1; i >= 0; i--) {
				JSONObject order = server.orders.get(i);
				if (order.getInt("user_id") == uid && "snatch".equals(order.getString("kind"))) {
					int status = order.getInt("order_status");
					unconfirmed += status == 0 ? 1 : 0;
					// 1 待确认: the address is not confirmed yet; 2 已完成: it is
					if (type == 0 || type == 1 && status == 0 || type == 2 && status != 0) {
						all.put(order);
					}
				}
			}
			return paged(all, req.getInt("page", 1), 5).put("unconfirmCount", unconfirmed);
		});
		// the delivery address of a won (or any) order of the user
		server.route("home/order/confirm", req -> {
			JSONObject user = req.user();
			JSONObject address = server.module(AddressApi.class).address(user, req.get("address_id"));
			for (JSONObject order : server.orders) {
				if (order.getString("order_id").equals(req.get("order_id")) && order.getInt("user_id") == user.getInt("id")) {
					order.put("order_status", 1).put("consignee", address.getString("consignee")).put("mobile", address.getString("mobile"))
							.put("province_zh", address.getString("province")).put("city_zh", address.getString("city") + address.getString("district"))
							.put("address", address.getString("address"));
					return null;
				}
			}
			throw new StubServer.ApiError("E3000006", "订单不存在");
		});
	}

	/** The round a request names by its mid; no mid names the current round. */
	private Round round(String mid) throws StubServer.ApiError, JSONException {
		tick(System.currentTimeMillis());
		if (mid.isEmpty()) {
			return current();
		}
		for (Round round : rounds) {
			if (String.valueOf(round.id).equals(mid)) {
				return round;
			}
		}
		throw new StubServer.ApiError("E3000001", "该期不存在");
	}

	private Round current() {
		return rounds.get(rounds.size() - 1);
	}

	/** Opens the next round with the next set of goods. */
	private Round open() throws JSONException {
		Round round = new Round();
		round.id = FIRST_ROUND + rounds.size();
		JSONArray sets = seed.getJSONArray("sets");
		JSONArray set = sets.getJSONArray(rounds.size() % sets.length());
		for (int i = 0; i < 4; i++) {
			Good good = new Good();
			good.id = nextGood++;
			good.sort = i + 1;
			good.product = set.getJSONObject(i);
			good.amount = good.product.getInt("amount");
			round.goods[i] = good;
		}
		rounds.add(round);
		return round;
	}

	/** The amount of goods 1 to sort: the numbers that take part in the draw of good sort. */
	private static int target(Round round, int sort) {
		int sum = 0;
		for (int i = 0; i < sort; i++) {
			sum += round.goods[i].amount;
		}
		return sum;
	}

	private static int total(Round round) {
		return target(round, 4);
	}

	private static Good goodOf(Round round, int no) {
		for (Good good : round.goods) {
			if (no < FIRST_NO + target(round, good.sort)) {
				return good;
			}
		}
		return null;
	}

	/** The numbers of uid (0: of everyone) in round below end. */
	private static int count(Round round, int uid, int end) {
		int n = 0;
		for (Rec rec : round.recs) {
			if (uid == 0 || rec.uid == uid) {
				n += Math.max(0, Math.min(rec.first + rec.count, end) - rec.first);
			}
		}
		return n;
	}

	/** Numbers of good sold so far. */
	private static int sold(Round round, Good good) {
		return Math.max(0, Math.min(round.sold, target(round, good.sort)) - target(round, good.sort - 1));
	}

	/** uid takes count numbers of the current round at time t. */
	private Rec buy(int uid, int count, long t) throws JSONException {
		tick(t);
		Round round = current();
		Rec rec = new Rec();
		rec.id = nextRec++;
		rec.uid = uid;
		rec.first = FIRST_NO + round.sold;
		rec.count = count;
		rec.time = t;
		round.recs.add(rec);
		round.sold += count;
		for (Good good : round.goods) {
			if (good.fullAt < 0 && round.sold >= target(round, good.sort)) {
				good.fullAt = t;
			}
		}
		return rec;
	}

	/** Draws every good whose result is in by time now; opens the next round after a round has ended. */
	private void tick(long now) throws JSONException {
		if (rounds.isEmpty()) {
			open();
		}
		long wait = seed.getLong("draw_seconds") * 1000, fetch = seed.getLong("fetch_seconds") * 1000;
		for (Round round : new ArrayList<Round>(rounds)) {
			for (Good good : round.goods) {
				if (good.fullAt >= 0 && good.winner == 0 && good.fullAt + wait + fetch <= now) {
					draw(round, good, good.fullAt + wait + fetch);
				}
			}
			if (!round.ended && round.goods[3].winner != 0) {
				round.ended = true;
				open();
			}
		}
	}

	private void draw(Round round, Good good, long at) throws JSONException {
		long drawn = good.fullAt + seed.getLong("draw_seconds") * 1000;
		// the phase of the day, one every ten minutes
		String minute = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date(drawn));
		int slot = Integer.parseInt(minute.substring(8, 10)) * 6 + Integer.parseInt(minute.substring(10)) / 10 + 1;
		good.phase = minute.substring(0, 8) + String.format(Locale.CHINA, "%03d", slot);
		Random random = new Random(seed.getLong("lottery_seed") * 31 + good.phase.hashCode());
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			digits.append(i == 0 ? "" : ",").append(random.nextInt(10));
		}
		good.lottery = digits.toString();
		int target = target(round, good.sort);
		int lucky = (int) (Long.parseLong(good.lottery.replace(",", "")) % target) + FIRST_NO;
		good.luckyNo = String.valueOf(lucky);
		for (Rec rec : round.recs) {
			if (lucky >= rec.first && lucky < rec.first + rec.count) {
				good.winner = rec.uid;
			}
		}
		good.inCount = count(round, good.winner, FIRST_NO + target);
		good.end = time(at);
		JSONObject order = new JSONObject().put("user_id", good.winner).put("kind", "snatch")
				.put("order_id", String.valueOf(server.newId())).put("type", 0).put("product_id", good.id)
				.put("product_name", good.product.getString("name")).put("product_pic", server.img(good.product.getString("pic")))
				.put("h_no", String.valueOf(round.id)).put("sort", String.valueOf(good.sort)).put("lucky_no", good.luckyNo)
				.put("phase_end", good.end).put("utotal", good.inCount).put("progress", Math.round(good.inCount * 1000.0 / target) / 10.0)
				.put("order_status", 0).put("shipping_status", 0).put("add_time", good.end);
		server.orders.add(order);
	}

	private static String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
	}

	private static JSONObject detail(Round round) throws JSONException {
		return new JSONObject().put("id", round.id).put("h_no", String.valueOf(round.id));
	}

	/** The grand prize of every award.rounds rounds: this round is the act_sum-th of them. */
	private JSONObject awards(Round round) throws JSONException {
		JSONObject award = seed.getJSONObject("award");
		int of = award.getInt("rounds"), index = round.id - FIRST_ROUND, first = index / of * of, in = 0;
		for (int i = first; i <= index; i++) {
			in += rounds.get(i).sold;
		}
		return new JSONObject().put("s_no", award.getString("s_no")).put("name", award.getString("name"))
				.put("full_view_path", server.img(award.getString("pic"))).put("sum", of).put("act_sum", index - first + 1)
				.put("pnum", String.valueOf(in));
	}

	/** A good as the app's StairGood reads it; me (a user id) adds me_count, that user's part of it. */
	private JSONObject good(Round round, Good good, int me) throws JSONException {
		long wait = seed.getLong("draw_seconds") * 1000, now = System.currentTimeMillis();
		int state = good.winner != 0 ? 4 : good.fullAt < 0 ? 1 : now < good.fullAt + wait ? 2 : 3;
		int target = target(round, good.sort);
		JSONObject out = new JSONObject().put("id", good.id).put("mid", String.valueOf(round.id)).put("sort", good.sort)
				.put("product_name", good.product.getString("name")).put("full_view_path", server.img(good.product.getString("pic")))
				.put("amount", good.amount).put("act_pay", sold(round, good)).put("state", state)
				.put("phase_time", state == 2 ? (int) ((good.fullAt + wait - now + 999) / 1000) : 0)
				.put("phase", good.phase).put("phase_end", good.end).put("lottery_no", good.lottery).put("s_no", good.luckyNo)
				.put("in_count", good.inCount);
		if (me != 0) {
			out.put("me_count", count(round, me, FIRST_NO + target) - count(round, me, FIRST_NO + target(round, good.sort - 1)));
		}
		if (good.winner != 0) {
			JSONObject user = server.users.get(good.winner);
			JSONObject winner = new JSONObject().put("id", good.winner).put("display_name", user.getString("display_name"))
					.put("photo_path", user.getString("photo_path"));
			out.put("s_uid", String.valueOf(good.winner)).put("s_userinfo", winner)
					.put("luck_displayname", winner.getString("display_name")).put("luck_photo", winner.getString("photo_path"));
		}
		return out;
	}

	/** A round as the records lists read it (Stair.initRecord). */
	private JSONObject record(Round round, int me) throws JSONException {
		JSONArray goods = new JSONArray();
		for (Good good : round.goods) {
			goods.put(good(round, good, me));
		}
		return detail(round).put("mid", String.valueOf(round.id)).put("prolist", goods)
				.put("m_count", me == 0 ? round.sold : count(round, me, FIRST_NO + total(round)));
	}

	/** Participations of a round (or of one of its goods), newest first, pagetop of them below max_id. */
	private JSONObject feed(StubServer.Req req, Round round, Good good) throws JSONException {
		int max = req.getInt("max_id", 0) > 0 ? req.getInt("max_id", 0) : Integer.MAX_VALUE;
		int from = good == null ? FIRST_NO : FIRST_NO + target(round, good.sort - 1);
		int to = good == null ? FIRST_NO + total(round) : FIRST_NO + target(round, good.sort);
		JSONArray list = new JSONArray();
		int total = 0;
		for (int i = round.recs.size() - 1; i >= 0; i--) {
			Rec rec = round.recs.get(i);
			int n = Math.min(rec.first + rec.count, to) - Math.max(rec.first, from);
			if (n > 0) {
				total++;
				if (rec.id < max && list.length() < req.getInt("pagetop", 10)) {
					JSONObject user = server.users.get(rec.uid);
					list.put(new JSONObject().put("id", rec.id).put("uid", rec.uid).put("pnum", n)
							.put("display_name", user.getString("display_name")).put("photo_path", user.getString("photo_path"))
							.put("create_time", time(rec.time)));
				}
			}
		}
		return new JSONObject().put("total", total).put("list", list);
	}

	private static JSONObject paged(JSONArray all, int page, int size) throws JSONException {
		return new JSONObject().put("total", all.length()).put("pagenow", page)
				.put("totalpage", (all.length() + size - 1) / size).put("list", StubServer.page(all, page, size));
	}
}
