package com.cybetra.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Part of the stub server (a stand-in for the app's API server): sign-in, register, passwords, profile, invitations (user/*). */
public class AccountApi implements StubServer.Module {
	private StubServer server;
	private final Random random = new Random();
	/** The SMS code last sent to each phone, as the SMS gateway delivered it. */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Commission rates (percent) on the spending of invited users (A) and of theirs (B). */
	private double aScale, bScale;

	@Override
	public void register(StubServer server) throws JSONException {
		this.server = server;
		JSONObject seed = StubServer.seed("account.json");
		aScale = seed.getDouble("a_scale");
		bScale = seed.getDouble("b_scale");
		JSONArray invited = seed.getJSONArray("users");
		for (int i = 0; i < invited.length(); i++) {
			server.users.put(invited.getJSONObject(i).getInt("id"), invited.getJSONObject(i));
		}
		for (JSONObject user : server.users.values()) {
			user.put("code_path", server.img("qr_" + user.getString("inkey")));
		}
		server.route("user/login", req -> {
			JSONObject user = byMobile(req.get("mobile"));
			if (user == null || !user.optString("password").equals(req.get("password"))) {
				throw new StubServer.ApiError("E2000001", "手机号或密码错误");
			}
			return signIn(user);
		});
		server.route("user/userInfo", req -> publicUser(req.user()));
		server.route("user/userMoneyInfo", req -> req.user().getJSONObject("money"));
		server.route("user/sendsmscode", req -> {
			if (byMobile(req.get("mobile")) != null) {
				throw new StubServer.ApiError("E2000002", "该手机号已注册");
			}
			return sendCode(req.get("mobile"));
		});
		server.route("user/forgotsmscode", req -> {
			if (byMobile(req.get("mobile")) == null) {
				throw new StubServer.ApiError("E2000003", "该手机号尚未注册");
			}
			return sendCode(req.get("mobile"));
		});
		server.route("user/register", req -> {
			String mobile = req.get("mobile");
			if (byMobile(mobile) != null) {
				throw new StubServer.ApiError("E2000002", "该手机号已注册");
			}
			checkCode(mobile, req.get("mobileCode"));
			String invite = req.get("invite_key");
			if (!invite.isEmpty() && byInKey(invite) == null) {
				throw new StubServer.ApiError("E2000005", "邀请码不存在");
			}
			JSONObject user = newUser(mobile, mobile.substring(0, 3) + "****" + mobile.substring(7));
			user.put("password", req.get("password")).put("invite_key", invite);
			return signIn(user);
		});
		server.route("user/forgotpwd", req -> {
			JSONObject user = byMobile(req.get("mobile"));
			if (user == null) {
				throw new StubServer.ApiError("E2000003", "该手机号尚未注册");
			}
			checkCode(req.get("mobile"), req.get("smscode"));
			return setPassword(user, req.get("password"), req.get("passwordf"));
		});
		server.route("user/changepasswd", req -> {
			JSONObject user = req.user();
			if (!user.optString("password").equals(req.get("pwd"))) {
				throw new StubServer.ApiError("E2000006", "原密码错误");
			}
			return setPassword(user, req.get("password"), req.get("passwordf"));
		});
		server.route("user/changedisplayname", req -> {
			JSONObject user = req.user();
			if (req.get("displayname").trim().isEmpty()) {
				throw new StubServer.ApiError("E2000007", "用户名不能为空");
			}
			return publicUser(user.put("display_name", req.get("displayname")));
		});
		server.route("user/changepic", req -> {
			JSONObject user = req.user();
			byte[] photo = req.bytes("photo_path");
			if (photo.length == 0) {
				throw new StubServer.ApiError("E2000008", "请上传头像");
			}
			user.put("photo_path", server.putFile("face_" + user.getInt("id") + "_" + server.newId() + ".jpg", photo));
			return publicUser(user);
		});
		// The code names the WeChat account ("<account>:<n>"): with a session it binds that
		// account, without one it signs in as its user, a new one the first time.
		server.route("user/wxLogin", req -> {
			String account = req.get("code").split(":")[0];
			if (account.isEmpty()) {
				throw new StubServer.ApiError("E2000009", "微信授权失败");
			}
			JSONObject owner = null;
			for (JSONObject user : server.users.values()) {
				if (account.equals(user.optString("unionid"))) {
					owner = user;
				}
			}
			if (req.getInt("userid", 0) != 0) {
				JSONObject user = req.user();
				if (owner != null && owner != user) {
					throw new StubServer.ApiError("E2000010", "该微信已绑定其他账号");
				}
				return publicUser(user.put("unionid", account));
			}
			if (owner == null) {
				owner = newUser("", "微信用户" + account).put("unionid", account);
			}
			return signIn(owner);
		});
		server.route("user/logout", req -> {
			req.user().put("apikey", "");
			return null;
		});
		server.route("user/myInvite", req -> {
			JSONObject user = req.user();
			int aNum = 0, bNum = 0;
			double aAmount = 0, bAmount = 0;
			for (JSONObject a : server.users.values()) {
				if (a.optString("invite_key").equals(user.getString("inkey"))) {
					aNum++;
					aAmount += a.getJSONObject("money").optDouble("pay_money", 0);
					for (JSONObject b : server.users.values()) {
						if (b.optString("invite_key").equals(a.getString("inkey"))) {
							bNum++;
							bAmount += b.getJSONObject("money").optDouble("pay_money", 0);
						}
					}
				}
			}
			return new JSONObject().put("a_num", aNum).put("b_num", bNum).put("a_amount", aAmount).put("b_amount", bAmount)
					.put("a_scale", aScale).put("b_scale", bScale)
					.put("active_money", user.getJSONObject("money").optDouble("active_money", 0));
		});
		server.route("user/bindCode", req -> {
			JSONObject user = req.user();
			JSONObject inviter = byInKey(req.get("invite_key"));
			if (!user.optString("invite_key").isEmpty()) {
				throw new StubServer.ApiError("E2000011", "已绑定邀请人，不能修改");
			}
			if (inviter == null) {
				throw new StubServer.ApiError("E2000005", "邀请码不存在");
			}
			if (inviter == user) {
				throw new StubServer.ApiError("E2000012", "不能绑定自己的邀请码");
			}
			user.put("invite_key", inviter.getString("inkey"));
			return null;
		});
	}

	/** The user with this phone number, or null. */
	public JSONObject byMobile(String mobile) {
		for (JSONObject user : server.users.values()) {
			if (!mobile.isEmpty() && user.optString("mobile").equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject byInKey(String inkey) {
		for (JSONObject user : server.users.values()) {
			if (user.optString("inkey").equalsIgnoreCase(inkey)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject sendCode(String mobile) throws StubServer.ApiError {
		if (!mobile.matches("1\\d{10}")) {
			throw new StubServer.ApiError("E2000015", "手机号码格式不正确");
		}
		codes.put(mobile, String.format("%04d", random.nextInt(10000)));
		return null;
	}

	/** A code is good once, for the phone it was sent to. */
	private void checkCode(String mobile, String code) throws StubServer.ApiError {
		if (code.isEmpty() || !code.equals(codes.get(mobile))) {
			throw new StubServer.ApiError("E2000004", "验证码错误");
		}
		codes.remove(mobile);
	}

	private JSONObject setPassword(JSONObject user, String password, String again) throws StubServer.ApiError, JSONException {
		if (password.length() < 6 || password.length() > 16) {
			throw new StubServer.ApiError("E2000013", "密码长度为6到16位");
		}
		if (!password.equals(again)) {
			throw new StubServer.ApiError("E2000014", "两次密码输入不一致");
		}
		user.put("password", password);
		return null;
	}

	private JSONObject newUser(String mobile, String name) throws JSONException {
		String inkey;
		do {
			inkey = Integer.toString(0x100000 + random.nextInt(0xEFFFFF), 16).toUpperCase();
		} while (byInKey(inkey) != null);
		JSONObject money = new JSONObject();
		for (String field : new String[] {"thief", "available", "stolen_money", "pay_money", "pay_thief", "freeze", "rank_points",
				"steal_money", "active_money"}) {
			money.put(field, 0);
		}
		int id;
		do {
			id = server.newId();
		} while (server.users.containsKey(id));
		JSONObject user = new JSONObject().put("id", id).put("mobile", mobile).put("password", "").put("apikey", "")
				.put("display_name", name).put("photo_path", "").put("inkey", inkey).put("invite_key", "")
				.put("code_path", server.img("qr_" + inkey)).put("unionid", "").put("money", money);
		server.users.put(user.getInt("id"), user);
		return user;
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
