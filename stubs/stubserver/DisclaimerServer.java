/*
 * Stand-in for the disclaimer service that disclaimer.task.RequestTask posts to
 * (disclaimer.config.DisclaimerConfig isSeenUrl/setSeenUrl). It keeps which users (broker, account,
 * user) have accepted the disclaimer of which markets, checks each request's hash (sha256 of the
 * salted account and user, as disclaimer.request.RequestBase builds it) and answers in the JSON
 * disclaimer.request.json.JsonResponse reads: {"content": "1"} when seen, "0" when not; a set-seen
 * records it and answers "1". A wrong hash gets HTTP 403.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class DisclaimerServer {

	public static final int DEFAULT_PORT = 18105;

	private final HttpServer server;
	/** "broker:account:user:market" of every acceptance. */
	private final Set<String> seen = new HashSet<>();

	public DisclaimerServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/xmlservices/user/isseendisclaimer", ex -> handle(ex, false));
		server.createContext("/xmlservices/user/setseendisclaimer", ex -> handle(ex, true));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized boolean hasSeen(String broker, String account, String user, String market) {
		return seen.contains(broker + ":" + account + ":" + user + ":" + market);
	}

	private void handle(HttpExchange ex, boolean set) throws IOException {
		JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		String account = text(body, "a");
		String user = text(body, "u");
		String hash = QuoteLoginServer.sha256Hex(("<SALT_PREFIX>" + account + "<SALT_SEPARATOR>" + user).getBytes()).toLowerCase();
		if (!hash.equals(text(body, "hash"))) {
			ex.sendResponseHeaders(403, -1);
			ex.close();
			return;
		}
		String prefix = text(body, "b") + ":" + account + ":" + user + ":";
		String[] markets = text(body, "markets").split(",");
		boolean all = true;
		synchronized (this) {
			for (String market : markets) {
				if (set) {
					seen.add(prefix + market);
				}
				all &= seen.contains(prefix + market);
			}
		}
		QuoteLoginServer.answer(ex, "{\"content\":\"" + (all ? "1" : "0") + "\"}");
	}

	private static String text(JsonObject body, String key) {
		return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
	}
}
