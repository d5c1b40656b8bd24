package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stub server (a stand-in for the app's API server): the area table and delivery
 * addresses. The table is seeded from address.json in the shape global.CityDefine reads; its key
 * is a digest of the table, so a client holding the same key is told its copy is current.
 */
public class AddressApi implements StubServer.Module {
	private StubServer server;
	private JSONArray areas;
	private String areaKey;
	/** Every user's addresses, each in the reply shape of an address list item. */
	private final List<JSONObject> addresses = new ArrayList<JSONObject>();

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		JSONObject seed = StubServer.seed("address.json");
		areas = seed.getJSONArray("areas");
		areaKey = Integer.toHexString(areas.toString().hashCode());
		JSONArray seeded = seed.getJSONArray("addresses");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject s = seeded.getJSONObject(i);
			JSONObject a = new JSONObject();
			try {
				place(a, s.getInt("province"), s.getInt("city"), s.getInt("district"));
			} catch (StubServer.ApiError e) {
				throw new JSONException("seed address " + i + ": " + e.getMessage());
			}
			add(a, s.getInt("user_id"));
			String name = a.getString("province") + " " + a.getString("city") + " " + a.getString("district");
			a.put("address_name", name.trim()).put("consignee", s.getString("consignee")).put("mobile", s.getString("mobile"))
					.put("address", s.getString("address")).put("zipcode", s.getString("zipcode"));
		}

		server.route("home/index/arealist", req -> {
			// The key is sent as it is, not base64.
			if (areaKey.equals(req.raw.get("key"))) {
				throw new StubServer.ApiError(1, "E4000001", "地区列表已是最新");
			}
			return new JSONObject().put("key", areaKey).put("list", areas);
		});
		server.route("home/index/addressList", req -> {
			int userId = req.user().getInt("id");
			JSONArray list = new JSONArray();
			for (JSONObject a : addresses) {
				if (a.getInt("user_id") == userId) {
					list.put(a);
				}
			}
			return new JSONObject().put("list", list);
		});
		// With address_id it edits that address, without it adds one.
		server.route("home/index/operAddress", req -> {
			JSONObject user = req.user();
			boolean edit = req.has("address_id");
			JSONObject a = edit ? address(user, req.get("address_id")) : new JSONObject();
			place(a, req.getInt("province", 0), req.getInt("city", 0), req.getInt("district", 0));
			a.put("consignee", req.get("consignee")).put("address_name", req.get("address_name"))
					.put("address", req.get("address")).put("mobile", req.get("mobile")).put("zipcode", req.get("zipcode"));
			return edit ? a : add(a, user.getInt("id"));
		});
		// flag -1 deletes the address.
		server.route("home/index/changeAddress", req -> {
			JSONObject a = address(req.user(), req.get("address_id"));
			if (req.getInt("flag", 0) != -1) {
				throw new StubServer.ApiError("E4000003", "不支持的操作");
			}
			addresses.remove(a);
			return null;
		});
	}

	/** The user's address with this id; E4000004 when the user has none such. */
	public JSONObject address(JSONObject user, String id) throws StubServer.ApiError {
		for (JSONObject a : addresses) {
			if (a.optString("address_id").equals(id) && a.optInt("user_id") == user.optInt("id")) {
				return a;
			}
		}
		throw new StubServer.ApiError("E4000004", "收货地址不存在");
	}

	/** Keeps a new address of the user, under a new id. */
	private JSONObject add(JSONObject a, int userId) throws JSONException {
		a.put("address_id", String.valueOf(server.newId())).put("user_id", userId);
		addresses.add(a);
		return a;
	}

	/**
	 * Puts the names of the place the ids name into a: the province, one of its cities and one of
	 * that city's districts (0 when the city has none). E4000002 when they name no such place.
	 */
	private void place(JSONObject a, int province, int city, int district) throws StubServer.ApiError, JSONException {
		JSONObject p = byId(areas, province);
		JSONObject c = p == null ? null : byId(p.optJSONArray("city"), city);
		JSONArray districts = c == null ? null : c.optJSONArray("district");
		JSONObject d = districts == null ? null : byId(districts, district);
		if (c == null || d == null && (district != 0 || districts != null && districts.length() > 0)) {
			throw new StubServer.ApiError("E4000002", "请选择所在地区");
		}
		a.put("province", p.getString("name")).put("city", c.getString("name")).put("district", d == null ? "" : d.getString("name"));
	}

	private static JSONObject byId(JSONArray list, int id) {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optInt("id") == id) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}
}
