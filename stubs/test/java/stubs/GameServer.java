package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game server (a plain one, not the real game): answers every path the app
 * calls, with users, sessions, age checks and transactions kept in memory, serves a page for
 * every other .php path and the data files under /data/. It speaks HTTPS with the certificate in
 * localhost.p12 (made with keytool for "localhost", password "cielark"), which the clients in this
 * JVM trust, as a device trusts a CA it holds.
 */
public class GameServer {

	public final HttpsServer http;
	public final int port;
	/** While true, auth answers 503; while authGarbled is, 200 with a body that is not JSON. */
	public volatile boolean authDown, authGarbled;
	/** While true, the download list answers 503; while dataDown is, each data file answers 500. */
	public volatile boolean listDown, dataDown;
	/** VERSION sent in the auth reply. */
	public volatile String version = "1.0.0";
	/** Data files under /data/ and their dates (epoch seconds) for the download list; a null file is listed but not served. */
	public final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	public final Map<String, Long> fileDates = Collections.synchronizedMap(new HashMap<String, Long>());
	/** Every request: "path" and its parameters. */
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, String> users = new HashMap<String, String>();
	/** Session id to user id. */
	public final Map<String, String> sessions = new HashMap<String, String>();
	/** Users whose age is registered, and the open transactions. */
	public final Set<String> ageVerified = new HashSet<String>();
	public final Set<String> transactions = new HashSet<String>();
	/** While true, the coin shop runs a campaign: bonus coins, names and purchase limits. */
	public volatile boolean campaign;

	public GameServer(int port) throws IOException {
		http = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		http.setHttpsConfigurator(new HttpsConfigurator(tls()));
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
				throw e;
			}
		});
		http.start();
		this.port = http.getAddress().getPort();
	}

	/** The certificate's TLS context, also made the default of this JVM's HTTPS clients. */
	private static SSLContext tls() throws IOException {
		char[] password = "cielark".toCharArray();
		try (InputStream in = GameServer.class.getResourceAsStream("localhost.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public String host() {
		return "localhost:" + port;
	}

	public void stop() {
		http.stop(0);
	}

	/** The parameters of the last request to path, or null. */
	public Map<String, String> last(String path) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).get("path").equals(path)) return requests.get(i);
			}
		}
		return null;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = params(ex);
		p.put("path", path);
		requests.add(p);
		System.out.println("[game server] " + ex.getRequestMethod() + " " + path + " " + p.keySet());
		String user = sessions.get(p.get("sess_id"));
		JSONObject json = new JSONObject();
		try {
			switch (path) {
			case "/api/auth.php":
				if (authDown) {
					send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (authGarbled) {
					send(ex, 200, "text/html", "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String uuid = p.get("uuid");
				boolean isNew = !users.containsKey(uuid);
				if (isNew) users.put(uuid, String.valueOf(1000 + users.size()));
				String sess = UUID.randomUUID().toString().replace("-", "");
				sessions.put(sess, users.get(uuid));
				ex.getResponseHeaders().add("Set-Cookie", "sess_id=" + sess + "; Path=/");
				json.put("success", true).put("USER_ID", users.get(uuid)).put("NEW_USER", isNew ? "TRUE" : "FALSE")
						.put("DOWNLOAD_URL", "https://" + host() + "/data").put("VERSION", version)
						.put("ATOM_MESSAGE", empty(p.get("cid")) ? "" : "cid " + p.get("cid") + " serial " + p.get("serial") + " accepted");
				break;
			case "/api/download_list.php":
				if (listDown) {
					send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
					return;
				}
				JSONArray items = new JSONArray();
				long size = 0;
				synchronized (files) {
					for (Map.Entry<String, byte[]> f : files.entrySet()) {
						items.put(new JSONObject().put("file_name", f.getKey()).put("date", String.valueOf(fileDates.get(f.getKey()))));
						size += f.getValue() == null ? 0 : f.getValue().length;
					}
				}
				json.put("success", true).put("update", "1").put("size", size).put("items", items);
				break;
			case "/api/create_transaction.php":
				if (user == null) {
					send(ex, 200, "text/html", "<!DOCTYPE HTML><html><body>session expired</body></html>".getBytes(StandardCharsets.UTF_8));
					return;
				}
				String tid = "T" + UUID.randomUUID().toString().substring(0, 8);
				boolean ok = p.getOrDefault("qty", "").matches("[1-9][0-9]*");
				if (ok) transactions.add(tid);
				JSONArray catalogue = new JSONArray();
				int[][] coins = {{85, 100}, {350, 400}, {700, 800}, {1000, 1100}, {3000, 3200}, {4800, 5000}, {8200, 8400}};
				for (int i = 0; i < coins.length; i++) {
					catalogue.put(new JSONObject().put("product_id", "coin" + coins[i][0]).put("coins", "" + coins[i][0])
							.put("price", "" + coins[i][1]).put("bonus_coins", campaign ? "" + coins[i][0] / 10 : "0").put("name", coins[i][0] + " coins")
							.put("bonus_name", campaign ? "bonus" : "").put("discount_flag", i == 6 ? "1" : "0").put("buyable_times", campaign ? "3" : "0"));
				}
				json.put("success", ok).put("transactionId", tid).put("chargeCoins", 0).put("freeCoins", 0).put("coins", 0)
						.put("ageAuthStatus", ageVerified.contains(user) ? 1 : 0).put("ageAuthConfirmText", "age check")
						.put("payLimitErrorText", "pay limit reached").put("campaignStatus", campaign ? 1 : 0).put("items", catalogue);
				break;
			case "/api/age_regist.php":
				if (user != null && !empty(p.get("birth_year"))) ageVerified.add(user);
				json.put("success", user != null);
				break;
			case "/api/close_transaction.php":
				// p1 carries the time that keys p2, which carries "transactionId&signature&purchase"
				boolean closed = false;
				try {
					String time = new String(aes(Cipher.DECRYPT_MODE, PURCHASE_KEY, Base64.getMimeDecoder().decode(p.get("p1"))), StandardCharsets.UTF_8);
					String[] sent = new String(aes(Cipher.DECRYPT_MODE, PURCHASE_PREFIX + time, Base64.getMimeDecoder().decode(p.get("p2"))), StandardCharsets.UTF_8).split("&", 3);
					closed = user != null && transactions.remove(sent[0]);
				} catch (GeneralSecurityException | RuntimeException e) {
					System.out.println("[game server] bad close_transaction: " + e);
				}
				json.put("success", closed);
				break;
			case "/api/device_regist.php":
			case "/api/push_setting.php":
			case "/api/noah_id_set.php":
			case "/api/pay_limit_check.php":
				json.put("success", user != null);
				break;
			default:
				if (path.startsWith("/data/") && dataDown) {
					send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/data/") && files.get(path.substring(6)) != null) {
					send(ex, 200, "application/octet-stream", files.get(path.substring(6)));
				} else if (path.endsWith(".php")) {
					send(ex, 200, "text/html", ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
				return;
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The keys the app's AXMCrypt shares with the server (AES/CBC/PKCS5Padding, zero IV). */
	static final String PURCHASE_KEY = "PLACEHOLDER_SECRET_KEY_32_BYTES_";
	static final String PURCHASE_PREFIX = "PLACEHOLDER_PREFIX";

	static byte[] aes(int mode, String key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(new byte[16]));
		return cipher.doFinal(data);
	}

	/** The mini game's keys (AXMCrypt, zero IV). */
	static final String GAME_KEY = "REPLACE_WITH_32_BYTE_SECRET_KEY_";
	static final String GAME_PREFIX = "REPLACE_KEY_PREFIX";

	/** P1 and P2 of "axmapp:miniGame:P1:P2" for a game, as the game page gets them from the server. */
	public static String[] miniGame(JSONObject game) throws GeneralSecurityException {
		String key = String.valueOf(System.currentTimeMillis()).substring(0, 13) + "0";
		Base64.Encoder base64 = Base64.getEncoder();
		return new String[] {base64.encodeToString(aes(Cipher.ENCRYPT_MODE, GAME_KEY, key.getBytes(StandardCharsets.UTF_8))),
				base64.encodeToString(aes(Cipher.ENCRYPT_MODE, GAME_PREFIX + key, game.toString().getBytes(StandardCharsets.UTF_8)))};
	}

	/** The result that the game sends to its finish_url as p1 and p2. */
	public static String miniGameResult(String p1, String p2) throws GeneralSecurityException {
		String time = new String(aes(Cipher.DECRYPT_MODE, GAME_KEY, Base64.getMimeDecoder().decode(p1)), StandardCharsets.UTF_8);
		return new String(aes(Cipher.DECRYPT_MODE, GAME_PREFIX + time, Base64.getMimeDecoder().decode(p2)), StandardCharsets.UTF_8);
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			if (part.isEmpty()) continue;
			String[] kv = part.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return map;
	}
}
