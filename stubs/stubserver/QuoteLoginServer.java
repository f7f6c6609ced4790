/*
 * Stand-in for the quote login service that com.evvevik.network.XmlFetchTask calls
 * (config2.ServiceConfig userTokenUrl, loginUrl, validateUrl, newsSourceUrl, timeUrl). It keeps the
 * quote users it is given (broker, user, password, permission groups, news sources) and the tickets
 * it has granted, and answers in the XML that request.parse.ResultParser, GroupListParser,
 * SuccessParser, SourceListParser and ServerInfoParser read: a user token (the password encrypted
 * with the server time, as util2.AesDecryptor reads it), a ticket for a correct checksum, the
 * validity of a ticket, the user's news sources and the server time.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class QuoteLoginServer {

	public static final int DEFAULT_PORT = 18100;

	/** The secret util2.AesDecryptor shares with the service. */
	private static final String TOKEN_SECRET = "quote-login-token";

	private static final class User {
		final String password;
		final List<String> groups;
		final List<String[]> newsSources = new ArrayList<>();
		String pendingTime;
		int refusal = 0;

		User(String password, List<String> groups) {
			this.password = password;
			this.groups = groups;
		}
	}

	private final HttpServer server;
	private final Map<String, User> users = new HashMap<>();
	/** Granted tickets and the "broker:user" they belong to. */
	private final Map<String, String> tickets = new HashMap<>();
	private long clock = -1;

	public QuoteLoginServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/XMLServices/User/GetUserToken", ex -> answer(ex, userToken(query(ex))));
		server.createContext("/XMLServices/User/Login", ex -> answer(ex, login(query(ex))));
		server.createContext("/Xml/Secure/Validate.ashx", ex -> answer(ex, validate(query(ex))));
		server.createContext("/Xml/NamingService/GetNewsSourceByUser.ashx", ex -> answer(ex, newsSources(query(ex))));
		server.createContext("/Xml/StaticInfo/GetTime.ashx", ex -> answer(ex, time()));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Adds a quote user with the permission groups (MT_TELETEXT, MT_HSI_RT, ...) it is granted. */
	public synchronized void addUser(int broker, String user, String password, List<String> groups) {
		users.put(broker + ":" + user, new User(password, groups));
	}

	/** Makes the service refuse the user's logins with this error code (0 accepts them again). */
	public synchronized void refuse(int broker, String user, int errorCode) {
		users.get(broker + ":" + user).refusal = errorCode;
	}

	public synchronized void addNewsSource(int broker, String user, int id, String description) {
		users.get(broker + ":" + user).newsSources.add(new String[] {String.valueOf(id), description});
	}

	/** Fixes the server time (ms); -1 uses the clock. */
	public synchronized void setTime(long millis) {
		clock = millis;
	}

	public synchronized boolean isValid(String ticket) {
		return tickets.containsKey(ticket);
	}

	private long now() {
		return clock >= 0 ? clock : System.currentTimeMillis();
	}

	private synchronized String userToken(Map<String, String> q) {
		User user = users.get(q.get("b") + ":" + q.get("u"));
		if (user == null) {
			return "<Root><Authenticate>0</Authenticate></Root>";
		}
		user.pendingTime = String.valueOf(now());
		String token = encrypt(user.pendingTime + user.password + q.get("b") + q.get("u"));
		return "<Root><Authenticate>1</Authenticate><Broker>" + q.get("b") + "</Broker><User>" + xml(q.get("u"))
				+ "</User><Token>" + token + "</Token><TimeMillis>" + user.pendingTime + "</TimeMillis></Root>";
	}

	private synchronized String login(Map<String, String> q) {
		String key = q.get("b") + ":" + q.get("u");
		User user = users.get(key);
		if (user == null || user.pendingTime == null || !user.pendingTime.equals(q.get("et"))
				|| !checksum(q.get("et"), user.password).equals(q.get("ep"))) {
			return "<Root><Authenticate>0</Authenticate><Error>900403</Error></Root>";
		}
		user.pendingTime = null;
		if (user.refusal != 0) {
			return "<Root><Authenticate>0</Authenticate><Error>" + user.refusal + "</Error></Root>";
		}
		String ticket = "TGT-" + UUID.randomUUID();
		tickets.put(ticket, key);
		return "<Root><Authenticate>1</Authenticate><Broker>" + q.get("b") + "</Broker><User>" + xml(q.get("u"))
				+ "</User><TGT>" + ticket + "</TGT><Module>" + String.join(":;", user.groups)
				+ "</Module><IP>127.0.0.1</IP></Root>";
	}

	private synchronized String validate(Map<String, String> q) {
		String owner = tickets.get(q.get("tgt"));
		boolean valid = owner != null && owner.equals(q.get("b") + ":" + q.get("u"));
		return "<Root><Success>" + (valid ? "1" : "0") + "</Success></Root>";
	}

	private synchronized String newsSources(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<Root>");
		User user = users.get(q.get("b") + ":" + q.get("u"));
		if (user != null) {
			for (String[] source : user.newsSources) {
				sb.append("<Source><ID>").append(source[0]).append("</ID><Desp>").append(xml(source[1]))
						.append("</Desp><GroupList></GroupList></Source>");
			}
		}
		return sb.append("</Root>").toString();
	}

	private synchronized String time() {
		return "<Root><TimeMillis>" + now() + "</TimeMillis><IP>127.0.0.1</IP></Root>";
	}

	/** The checksum request.builder.ChecksumRequest sends. */
	static String checksum(String entity, String secret) {
		return sha256Hex(("<SALT_PREFIX>" + entity + "<SALT_INFIX>" + secret + "<SALT_SUFFIX>").getBytes());
	}

	static String sha256Hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String encrypt(String text) {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(TOKEN_SECRET.getBytes(StandardCharsets.UTF_8));
			byte[] iv = new byte[16];
			System.arraycopy(key, 0, iv, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void answer(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
