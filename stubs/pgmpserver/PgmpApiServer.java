package pgmpserver;

import com.gardetor.core.lib.JSONObjectUtils;
import com.gardetor.pgmp2sdk.Pgmp2Sdk;
import com.gardetor.pgmp2sdk.SdkConst;
import com.gardetor.pgmp2sdk.lib.AppDataUtils;
import com.gardetor.pgmp2sdk.lib.NetDataUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's API server (the game's server that Pgmp2Sdk calls under
 * SdkConst.contextPath). An HTTP server on 127.0.0.1 that decrypts the request data with the
 * project's own AppDataUtils/NetDataUtils and answers in JSON; accounts live in memory.
 * The game's settings come from stubs/pgmpserver/game_settings.json (read from the working
 * directory); its values starting with "/" are pages of this server and are answered as full URLs.
 */
public class PgmpApiServer {
	/**
	 * Every API request received, oldest first: {api name, JSON text of its decrypted netdata with
	 * the appno of its appdata added (check_token.jsp: of its query)}.
	 */
	public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<String[]>());

	private static final String SETTINGS_FILE = "stubs/pgmpserver/game_settings.json";

	private static HttpServer server;
	private static String baseUrl;
	private static String settingsText;
	private static final Map<Long, JSONObject> accounts = new HashMap<Long, JSONObject>();
	private static long lastGuid = 100000;

	/** Starts the server (once) and points the SDK at it; returns its URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				settingsText = new String(Files.readAllBytes(Paths.get(SETTINGS_FILE)), "UTF-8");
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext(SdkConst.contextPath + "/", PgmpApiServer::handle);
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty(Pgmp2Sdk.API_URL_PROPERTY, baseUrl);
		return baseUrl;
	}

	/** Finds or makes the account of a Google email (null: a new guest) and answers its login. */
	public static synchronized JSONObject login(String email) {
		return loginAnswer(findOrMake(email));
	}

	private static JSONObject findOrMake(String email) {
		for (JSONObject account : accounts.values()) {
			if (email != null && email.equals(account.get("email"))) {
				return account;
			}
		}
		JSONObject account = new JSONObject();
		account.put("guid", ++lastGuid);
		account.put("loginkey", newKey(32));
		account.put("token", newKey(32));
		account.put("email", email == null ? "" : email);
		account.put("is_guest", email == null ? 1 : 0);
		account.put("idsort", email == null ? SdkConst.IDSORT_GARDETOR : SdkConst.IDSORT_GOOGLE);
		accounts.put(lastGuid, account);
		return account;
	}

	private static JSONObject loginAnswer(JSONObject account) {
		JSONObject answer = result(1, "");
		answer.putAll(account);
		answer.remove("appno");
		answer.put("id", account.get("is_guest").equals(1) ? "guest" + account.get("guid") : account.get("email"));
		answer.put("status", 1);
		return answer;
	}

	private static String newKey(int length) {
		return (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, length);
	}

	private static JSONObject result(int apiResult, String message) {
		JSONObject answer = new JSONObject();
		answer.put(SdkConst.JSONKEY_API_RESULT, apiResult);
		answer.put(SdkConst.JSONKEY_API_RESULT_MSG, message);
		return answer;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					query.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}

		String body;
		String type = "application/json; charset=UTF-8";
		String root = SdkConst.contextPath + "/";
		if (path.startsWith(root + SdkConst.DIRNAME_WEBVIEW + "/")) {
			body = page(name, query);
			type = "text/html; charset=UTF-8";
		}
		else if (path.startsWith(root + SdkConst.DIRNAME_API + "/server/")) {
			body = serverApi(name, query).toJSONString();
		}
		else {
			body = clientApi(name, query).toJSONString();
		}

		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The JSON of one request's netdata: app key for init_game, else the netkey in appdata. */
	private static JSONObject netdata(String name, Map<String, String> query) {
		JSONObject app = AppDataUtils.decryptJson(query.get("appdata"));
		if (app == null) {
			return null;
		}
		JSONObject net = name.equals(SdkConst.API_INIT_GAME)
				? AppDataUtils.decryptJson(query.get("netdata"))
				: NetDataUtils.decryptJson(String.valueOf(app.get("netkey")), query.get("netdata"));
		if (net != null) {
			net.put("appno", app.get("appno"));
		}
		return net;
	}

	private static synchronized JSONObject account(JSONObject net) {
		String guid = String.valueOf(net.get("guid"));
		JSONObject account = guid.matches("\\d+") ? accounts.get(Long.parseLong(guid)) : null;
		return account != null && account.get("loginkey").equals(net.get("loginkey")) ? account : null;
	}

	private static synchronized JSONObject clientApi(String name, Map<String, String> query) {
		JSONObject net = netdata(name, query);
		if (net == null) {
			return result(-9, "잘못된 요청입니다.");
		}
		requests.add(new String[]{name, net.toJSONString()});

		if (name.equals(SdkConst.API_INIT_GAME)) {
			JSONObject answer = result(1, "");
			answer.putAll(withUrls(JSONObjectUtils.parsingJSON(settingsText), "init_game"));
			answer.put("netkey", newKey(16));
			return answer;
		}
		String email = net.get("google_email") == null ? "" : net.get("google_email").toString();
		if (name.equals(SdkConst.API_GOOGLE_LOGIN)) {
			if (email.isEmpty()) {
				return result(-2, "구글 계정 정보가 없습니다.");
			}
			JSONObject account = findOrMake(email);
			account.put("appno", net.get("appno"));
			return loginAnswer(account);
		}

		JSONObject account = account(net);
		if (account == null) {
			return result(-1, "로그인 정보가 올바르지 않습니다. 다시 로그인해 주세요.");
		}
		if (name.equals(SdkConst.API_AUTO_LOGIN)) {
			account.put("appno", net.get("appno"));
			return loginAnswer(account);
		}
		if (name.equals(SdkConst.API_UPGRADE_GUEST_TO_GOOGLE)) {
			if (!account.get("is_guest").equals(1)) {
				return result(-3, "이미 정회원입니다.");
			}
			if (email.isEmpty()) {
				return result(-2, "구글 계정 정보가 없습니다.");
			}
			for (JSONObject a : accounts.values()) {
				if (email.equals(a.get("email"))) {
					return result(-4, "이미 사용 중인 구글 계정입니다.");
				}
			}
			account.put("email", email);
			account.put("is_guest", 0);
			account.put("idsort", SdkConst.IDSORT_GOOGLE);
			account.put("appno", net.get("appno"));
			JSONObject answer = loginAnswer(account);
			answer.put(SdkConst.JSONKEY_API_RESULT_MSG, "Google+ 정회원으로 전환되었습니다.");
			return answer;
		}
		if (name.equals(SdkConst.API_LOGOUT) || name.equals(SdkConst.API_PURCHASE) || name.equals(SdkConst.API_USE_ASSETS)
				|| name.equals(SdkConst.API_GOOGLE_PLAY_GAME_ACHIEVEMENTS_LOG) || name.equals(SdkConst.API_GOOGLE_PLAY_GAME_LEADER_BOARDS_LOG)) {
			return result(1, "");
		}
		return result(-9, "잘못된 요청입니다.");
	}

	/** check_token.jsp: the game's server asks whether appno, guid and token are one login. */
	private static synchronized JSONObject serverApi(String name, Map<String, String> query) {
		requests.add(new String[]{name, new JSONObject(query).toJSONString()});
		if (name.equals(SdkConst.API_CHECK_TOKEN)) {
			String guid = query.get("guid");
			JSONObject account = guid != null && guid.matches("\\d+") ? accounts.get(Long.parseLong(guid)) : null;
			if (account != null && String.valueOf(account.get("appno")).equals(query.get("appno")) && account.get("token").equals(query.get("token"))) {
				JSONObject answer = result(1, "");
				answer.put("guid", account.get("guid"));
				return answer;
			}
			return result(-1, "토큰이 올바르지 않습니다.");
		}
		return result(-9, "잘못된 요청입니다.");
	}

	/** One part of the settings, its "/..." values made URLs of this server. */
	private static JSONObject withUrls(JSONObject settings, String key) {
		JSONObject part = (JSONObject) settings.get(key);
		for (Object k : part.keySet()) {
			Object v = part.get(k);
			if (v instanceof JSONObject) {
				part.put(k, withUrls(part, k.toString()));
			}
			else if (v instanceof String && ((String) v).startsWith("/")) {
				part.put(k, baseUrl + v);
			}
		}
		return part;
	}

	/** The pages under DIRNAME_WEBVIEW: plain HTML, the CS centre naming the login it was opened for. */
	private static String page(String name, Map<String, String> query) {
		JSONObject pages = (JSONObject) JSONObjectUtils.parsingJSON(settingsText).get("pages");
		String title = pages.get(name) == null ? "Not found" : pages.get(name).toString();
		String text = "";
		if (query.containsKey("appdata")) {
			JSONObject net = netdata(name, query);
			JSONObject account = net == null ? null : account(net);
			text = account != null ? "<p>guid " + account.get("guid") + "</p>" : "<p>로그인 후 이용해 주세요.</p>";
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>";
	}
}
