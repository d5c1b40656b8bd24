package com.cybetra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's JSON API server (a shop and game server), not the real one: a small
 * program on the JDK's HTTP server, on 127.0.0.1, with in-memory state seeded from the data files
 * in stubs/resources/stub. Every request value is base64 (the protocol's encoding) and is decoded
 * here; every reply is the envelope {status, code, msg, data}. Each area of the API is one Module
 * that registers its paths. It also serves placeholder images (/img/NAME.png), invite cards (/img/qr_CODE.png) and files
 * (/file/NAME).
 *
 * Started from Java with StubServer.start(0) (any free port), or from the command line:
 * java -cp ... com.cybetra.stub.StubServer [port]
 */
public class StubServer {
	/** One path of the API: returns the reply's data (a JSONObject, a JSONArray or null). */
	public interface Route {
		Object handle(Req req) throws ApiError, JSONException;
	}

	/** One area of the API: seeds its state and registers its paths. */
	public interface Module {
		void register(StubServer server) throws JSONException;
	}

	/** A refused request: the reply gets status 0 (or the status given) with this code and message. */
	public static class ApiError extends Exception {
		public final String code;
		public final int status;

		public ApiError(String code, String msg) {
			this(0, code, msg);
		}

		/** A reply without data that still carries a code, such as status 1 with "nothing new". */
		public ApiError(int status, String code, String msg) {
			super(msg);
			this.status = status;
			this.code = code;
		}
	}

	/** A reply of status 1 with a code and message of its own, for results the app tells apart by code. */
	public static class Coded {
		final String code;
		final String msg;
		final Object data;

		public Coded(String code, String msg, Object data) {
			this.code = code;
			this.msg = msg;
			this.data = data;
		}
	}

	/** A request's decoded values, and the user it signs in as. */
	public class Req {
		public final String path;
		public final Map<String, String> raw = new HashMap<String, String>();

		Req(String path) {
			this.path = path;
		}

		public boolean has(String name) {
			return raw.containsKey(name);
		}

		/** The value, base64-decoded as UTF-8 text; "" when absent. */
		public String get(String name) {
			return new String(bytes(name), StandardCharsets.UTF_8);
		}

		public int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		public double getDouble(String name, double fallback) {
			try {
				return Double.parseDouble(get(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** The value base64-decoded; a value that is not base64 is taken as it is. */
		public byte[] bytes(String name) {
			String v = raw.get(name);
			if (v == null) {
				return new byte[0];
			}
			try {
				return Base64.getMimeDecoder().decode(v);
			} catch (IllegalArgumentException e) {
				return v.getBytes(StandardCharsets.UTF_8);
			}
		}

		/** The signed-in user named by userid and apikey; E1000004 when the token is not valid. */
		public JSONObject user() throws ApiError {
			JSONObject user = users.get(getInt("userid", 0));
			if (user == null || !user.optString("apikey").equals(get("apikey")) || user.optString("apikey").isEmpty()) {
				throw new ApiError("E1000004", "登录已过期，请重新登录");
			}
			return user;
		}
	}

	/** Users by id, each a JSONObject in the reply shape of user/userInfo plus its private fields. */
	public final Map<Integer, JSONObject> users = new HashMap<Integer, JSONObject>();
	/**
	 * Orders of every kind (a stolen good, a good exchanged for gold, a won snatch good), shared by
	 * the modules: each in the reply shape the records screens read, plus "user_id" and "kind".
	 */
	public final java.util.List<JSONObject> orders = new java.util.ArrayList<JSONObject>();
	/** The paths asked for, in order. */
	public final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<String>());
	private final Map<Class<?>, Module> installed = new HashMap<Class<?>, Module>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer http;
	private int nextId = 1;

	/** The areas of the API, new for each server so that each starts from its seed. */
	private static Module[] modules() {
		return new Module[] {new AccountApi(), new StealApi(), new StairApi(), new MarketApi(), new AddressApi(),
				new ShareApi(), new MoneyApi()};
	}

	/** Another area's module of this server, for state that areas share. */
	public <T extends Module> T module(Class<T> type) {
		return type.cast(installed.get(type));
	}

	/** Serves path with route; returns the route it served before, if any. */
	public Route route(String path, Route route) {
		return routes.put(path, route);
	}

	/** Keeps a file that /file/NAME then serves; returns its address. */
	public String putFile(String name, byte[] data) {
		files.put(name, data);
		return url() + "file/" + name;
	}

	/** A new id, unique in this server's state. */
	public synchronized int newId() {
		return nextId++;
	}

	/** The address the app puts before each path, ending in '/'. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Address of a placeholder image: a solid square whose colour comes from the name. */
	public String img(String name) {
		return url() + "img/" + name + ".png";
	}

	/** Reads a seed data file of stubs/resources/stub. */
	public static JSONObject seed(String name) throws JSONException {
		try (InputStream in = StubServer.class.getResourceAsStream("/stub/" + name)) {
			return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new JSONException("no seed " + name);
		}
	}

	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::serve);
		server.http.setExecutor(Executors.newFixedThreadPool(4));
		try {
			JSONArray seeded = seed("users.json").getJSONArray("users");
			for (int i = 0; i < seeded.length(); i++) {
				JSONObject user = seeded.getJSONObject(i);
				server.users.put(user.getInt("id"), user);
				server.nextId = Math.max(server.nextId, user.getInt("id") + 1);
			}
			for (Module module : modules()) {
				server.installed.put(module.getClass(), module);
				module.register(server);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		try {
			if (path.startsWith("img/qr_")) {
				// a user's invite card (code_path): the QR code of the invite code
				send(ex, 200, "image/png", Png.qr(path.substring(7, path.length() - 4)));
				return;
			}
			if (path.startsWith("img/")) {
				send(ex, 200, "image/png", Png.square(path));
				return;
			}
			if (path.startsWith("file/") && files.containsKey(path.substring(5))) {
				send(ex, 200, "application/octet-stream", files.get(path.substring(5)));
				return;
			}
			log.add(path);
			Route route = routes.get(path);
			if (route == null) {
				send(ex, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Req req = new Req(path);
			parseForm(ex.getRequestURI().getRawQuery(), req.raw);
			parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.raw);
			JSONObject reply = new JSONObject();
			try {
				Object data;
				synchronized (this) {
					data = route.handle(req);
				}
				Coded coded = data instanceof Coded ? (Coded) data : new Coded("", "", data);
				reply.put("status", 1).put("code", coded.code).put("msg", coded.msg).put("data", coded.data == null ? JSONObject.NULL : coded.data);
			} catch (ApiError e) {
				reply.put("status", e.status).put("code", e.code).put("msg", e.getMessage());
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** A page of a list: items [from, from + size) of all, as a JSONArray. */
	public static JSONArray page(JSONArray all, int page, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(page - 1, 0) * size; i < all.length() && out.length() < size; i++) {
			out.put(all.opt(i));
		}
		return out;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stub server at " + server.url());
	}
}
