package com.cybetra.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/** Part of the stub server (a stand-in for the app's API server): sign-in, register, passwords, profile, invitations (user/*). */
public class AccountApi implements StubServer.Module {
	private StubServer server;

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		server.route("user/login", req -> {
			JSONObject user = byMobile(req.get("mobile"));
			if (user == null || !user.optString("password").equals(req.get("password"))) {
				throw new StubServer.ApiError("E2000001", "手机号或密码错误");
			}
			return signIn(user);
		});
		server.route("user/userInfo", req -> publicUser(req.user()));
		server.route("user/userMoneyInfo", req -> req.user().getJSONObject("money"));
	}

	/** The user with this phone number, or null. */
	public JSONObject byMobile(String mobile) {
		for (JSONObject user : server.users.values()) {
			if (user.optString("mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	/** Starts a new session: a new token, returned with the user. */
	public JSONObject signIn(JSONObject user) throws JSONException {
		user.put("apikey", UUID.randomUUID().toString().replace("-", ""));
		return publicUser(user);
	}

	/** The user as user/userInfo replies: without password and balances. */
	public static JSONObject publicUser(JSONObject user) throws JSONException {
		JSONObject out = new JSONObject(user.toString());
		out.remove("password");
		out.remove("money");
		return out;
	}
}
