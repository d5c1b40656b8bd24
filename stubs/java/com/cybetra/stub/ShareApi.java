package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the stub server (a stand-in for the app's API server): photo shares: feed, my shares,
 * uploads and posting.
 *
 * A won snatch good (server.orders, kind "snatch") that its winner has received (order_status 1,
 * shipping_status 2) waits to be shared. Posting it (bylbs/share) completes the order
 * (order_status 2) and puts the share in review. Review passes for every share in review at the
 * next fresh load of the world feed; from then on the share is done and in the feed. Pictures sent
 * to bylbs/uploadPic are kept and served back as files; the reply's data is the file's address.
 *
 * bylbs/lists has two modes: with "status" (0 waiting, 1 in review, 2 done) the signed-in user's
 * own list, with "id" alone the world feed of done shares. Both go newest first, 10 a page, after
 * a cursor: the smallest order id (waiting) or share id the app holds ("nowPage" or "id"; "0" for
 * the first page).
 */
public class ShareApi implements StubServer.Module {
	private static final int PAGE = 10;
	private static final String[] ORDER_FIELDS = {"order_id", "order_sn", "product_name", "product_pic", "h_no", "sort", "utotal",
			"lucky_no", "phase_end"};
	private StubServer server;
	/** Every share: in the reply shape of Share plus "user_id" and "state" (1 in review, 2 done). */
	private final List<JSONObject> shares = new ArrayList<JSONObject>();

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		JSONObject seed = StubServer.seed("share.json");
		// the seeded won goods, received and waiting to be shared; older than every other order
		JSONArray orders = seed.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			server.orders.add(i, good(seed, orders.getJSONObject(i)).put("order_id", server.newId()).put("kind", "snatch")
					.put("order_status", 1).put("shipping_status", 2));
		}
		JSONArray seeded = seed.getJSONArray("shares");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject share = good(seed, seeded.getJSONObject(i)).put("share_id", server.newId());
			String id = share.getString("share_id");
			shares.add(share.put("share_pic", server.img("s" + id + "a") + ";" + server.img("s" + id + "b") + ";" + server.img("s" + id + "c")));
		}
		server.route("bylbs/lists", req -> req.has("status") ? mine(req) : world(req.getInt("id", 0)));
		server.route("bylbs/uploadPic", req -> {
			req.user();
			return server.putFile("share" + server.newId() + ".jpg", req.bytes("pic_path"));
		});
		server.route("bylbs/share", req -> {
			JSONObject user = req.user();
			for (JSONObject order : server.orders) {
				if (waiting(order, user.getInt("id")) && order.optString("order_sn").equals(req.get("orderid"))) {
					order.put("order_status", 2);
					shares.add(new JSONObject(order, ORDER_FIELDS).put("share_id", server.newId()).put("user_id", user.getInt("id"))
							.put("state", 1).put("comment", req.get("comment")).put("share_pic", req.get("pic"))
							.put("share_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
					return null;
				}
			}
			throw new StubServer.ApiError("E6000001", "该订单不能晒单");
		});
	}

	/** A seeded entry with its good's name, price and picture filled in from the goods table. */
	private JSONObject good(JSONObject seed, JSONObject entry) throws JSONException {
		JSONArray good = seed.getJSONObject("goods").getJSONArray(entry.getString("good"));
		return entry.put("product_name", good.get(0)).put("utotal", good.get(1)).put("product_pic", server.img(entry.getString("good")));
	}

	private static boolean waiting(JSONObject order, int user) {
		return order.optInt("user_id") == user && "snatch".equals(order.optString("kind")) && order.optInt("order_status") == 1
				&& order.optInt("shipping_status") == 2;
	}

	private JSONObject mine(StubServer.Req req) throws StubServer.ApiError, JSONException {
		int user = req.user().getInt("id");
		int status = req.getInt("status", 0);
		List<JSONObject> all = new ArrayList<JSONObject>();
		if (status == 0) {
			for (JSONObject order : server.orders) {
				if (waiting(order, user)) {
					all.add(order);
				}
			}
			return page(all, "order_id", req.getInt("nowPage", 0));
		}
		for (JSONObject share : shares) {
			if (share.getInt("user_id") == user && share.getInt("state") == status) {
				all.add(share);
			}
		}
		return page(all, "share_id", req.getInt("nowPage", 0));
	}

	private JSONObject world(int cursor) throws JSONException {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject share : shares) {
			if (cursor == 0) {
				share.put("state", 2);
			}
			if (share.getInt("state") == 2) {
				all.add(share);
			}
		}
		return page(all, "share_id", cursor);
	}

	/** The page after the cursor, newest (largest id) first; shares get their user's name and photo. */
	private JSONObject page(List<JSONObject> all, String id, int cursor) throws JSONException {
		all.sort((a, b) -> b.optInt(id) - a.optInt(id));
		JSONArray list = new JSONArray();
		int before = 0;
		for (JSONObject item : all) {
			if (cursor > 0 && item.optInt(id) >= cursor) {
				before++;
			} else if (list.length() < PAGE) {
				JSONObject user = server.users.get(item.optInt("user_id"));
				list.put(item.has("share_id") ? item.put("u_name", user.optString("display_name")).put("u_photo", user.optString("photo_path")) : item);
			}
		}
		return new JSONObject().put("list", list).put("total", all.size()).put("pagenow", before / PAGE + 1)
				.put("totalpage", (all.size() + PAGE - 1) / PAGE);
	}
}
