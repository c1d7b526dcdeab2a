// Stand-in for the app's backend, which can't be had: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver) that answers each path SdService posts to, with its data in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler
{
	private final HttpServer http;
	private final List<JSONObject> accounts = new ArrayList<JSONObject>();
	private final List<JSONObject> secrets = new ArrayList<JSONObject>();
	private final List<JSONObject> replies = new ArrayList<JSONObject>();
	// iid, uid, sid: the secrets a user posted or replied to
	private final List<JSONObject> interests = new ArrayList<JSONObject>();
	private int nextId = 1;

	/** Starts on a free loopback port. */
	public StubServer() throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** The address for Constant.ServerURL. */
	public String url()
	{
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/index.php";
	}

	public void stop()
	{
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath().replaceFirst("^/index.php/api/", "");
		String answer;
		try {
			answer = answer(path, form).toString();
		} catch (IllegalArgumentException refused) {
			answer = error(refused.getMessage()).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Object answer(String path, Map<String, String> form) throws JSONException
	{
		String uid = form.get("uid");
		switch (path) {
			case "account/add": {
				if (find(accounts, "nickname", form.get("nickname")) != null) {
					throw new IllegalArgumentException("昵称已被使用");
				}
				JSONObject account = new JSONObject().put("uid", String.valueOf(nextId++))
						.put("imei", form.get("imei")).put("nickname", form.get("nickname"))
						.put("addtime", now()).put("status", "1");
				accounts.add(account);
				return account;
			}
			case "account/login":
				for (JSONObject account : accounts) {
					if (account.getString("imei").equals(form.get("imei"))
							&& account.getString("nickname").equals(form.get("nickname"))) {
						return account;
					}
				}
				throw new IllegalArgumentException("账号不存在");
			case "account/release": {
				JSONObject account = account(uid);
				if (!account.getString("imei").equals(form.get("imei"))) {
					throw new IllegalArgumentException("账号不存在");
				}
				accounts.remove(account);
				secrets.removeIf(s -> s.optString("uid").equals(uid));
				interests.removeIf(i -> i.optString("uid").equals(uid) || find(secrets, "sid", i.optString("sid")) == null);
				return error("");
			}
			case "secret/add": {
				JSONObject account = account(uid);
				JSONObject secret = new JSONObject().put("sid", String.valueOf(nextId++)).put("uid", uid)
						.put("nickname", account.getString("nickname")).put("text", text(form))
						.put("smile", 0).put("cry", 0).put("report", 0).put("replynum", 1)
						.put("addtime", now()).put("isWeibo", form.get("isWeibo"));
				secrets.add(secret);
				interest(uid, secret);
				return error("");
			}
			case "secret/getnew":
				return page(newestFirst(secrets), form);
			case "secret/gethot": {
				List<JSONObject> hot = newestFirst(secrets);
				hot.sort(Comparator.comparingInt(s -> -(s.optInt("smile") + s.optInt("cry") + s.optInt("replynum"))));
				return page(hot, form);
			}
			case "secret/report":
			case "secret/smile":
			case "secret/cry": {
				String count = path.substring("secret/".length());
				JSONObject secret = secret(form.get("sid"));
				secret.put(count, secret.getInt(count) + 1);
				return error("");
			}
			case "reply/add": {
				JSONObject account = account(uid);
				JSONObject secret = secret(form.get("sid"));
				replies.add(new JSONObject().put("rid", String.valueOf(nextId++)).put("uid", uid)
						.put("sid", form.get("sid")).put("nickname", account.getString("nickname"))
						.put("text", text(form)).put("weight", 0).put("addtime", now()));
				secret.put("replynum", secret.getInt("replynum") + 1);
				interest(uid, secret);
				return error("");
			}
			case "reply/getlist": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject reply : replies) {
					if (reply.getString("sid").equals(form.get("sid"))) {
						list.add(reply);
					}
				}
				return page(list, form);
			}
			case "reply/up":
			case "reply/down": {
				JSONObject reply = find(replies, "rid", form.get("rid"));
				if (reply == null) {
					throw new IllegalArgumentException("回复不存在");
				}
				reply.put("weight", reply.getInt("weight") + (path.equals("reply/up") ? 1 : -1));
				return error("");
			}
			case "interest/getlist": {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject interest : interests) {
					if (interest.getString("uid").equals(uid)) {
						list.add(new JSONObject(secret(interest.getString("sid")).toString())
								.put("iid", interest.getString("iid")));
					}
				}
				return page(newestFirst(list), form);
			}
			default:
				throw new IllegalArgumentException("未知的请求 " + path);
		}
	}

	private static JSONObject error(String text)
	{
		try {
			return new JSONObject().put("error", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject find(List<JSONObject> list, String key, String value)
	{
		for (JSONObject item : list) {
			if (item.optString(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private JSONObject account(String uid)
	{
		JSONObject account = find(accounts, "uid", uid);
		if (account == null) {
			throw new IllegalArgumentException("账号不存在");
		}
		return account;
	}

	private JSONObject secret(String sid)
	{
		JSONObject secret = find(secrets, "sid", sid);
		if (secret == null) {
			throw new IllegalArgumentException("秘密不存在");
		}
		return secret;
	}

	private static String text(Map<String, String> form)
	{
		String text = form.get("text");
		if (text.isEmpty()) {
			throw new IllegalArgumentException("内容不能为空");
		}
		return text;
	}

	// Records that uid took part in the secret, once.
	private void interest(String uid, JSONObject secret) throws JSONException
	{
		String sid = secret.getString("sid");
		for (JSONObject interest : interests) {
			if (interest.getString("uid").equals(uid) && interest.getString("sid").equals(sid)) {
				return;
			}
		}
		interests.add(new JSONObject().put("iid", String.valueOf(nextId++)).put("uid", uid).put("sid", sid));
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list)
	{
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		sorted.sort(Comparator.comparingInt(s -> -s.optInt("sid")));
		return sorted;
	}

	private static JSONArray page(List<JSONObject> list, Map<String, String> form)
	{
		int limit = Integer.parseInt(form.get("limit"));
		int from = Integer.parseInt(form.get("page")) * limit;
		JSONArray page = new JSONArray();
		for (int i = from; i < Math.min(list.size(), from + limit); i++) {
			page.put(list.get(i));
		}
		return page;
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
