/*
 * Stand-in for the web-view version check that magictrader.cn.quote.task.VersionCheckTask posts
 * to: it keeps, per application, the version of the quote web pages it serves and their base
 * address, and answers the posted {"b","u","tgt","platform","appName","deviceVersion",
 * "webviewVersion"} with {"success", "useLocal", "baseUrl"} (quote.parcelable
 * WebViewVersionCheckResponse): useLocal when the app's bundled pages are the current version.
 * A request of another platform or of an unknown application gets success false.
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
import java.util.HashMap;
import java.util.Map;

public class WebViewVersionServer {

	public static final int DEFAULT_PORT = 18107;

	private final HttpServer server;
	/** Application to {version, base address}. */
	private final Map<String, String[]> pages = new HashMap<>();

	public WebViewVersionServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/xmlservices/Mobile/WebViewVersionCheck", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void publish(String appName, String version, String baseUrl) {
		pages.put(appName, new String[] {version, baseUrl});
	}

	private void handle(HttpExchange ex) throws IOException {
		JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject reply = new JsonObject();
		String[] current;
		synchronized (this) {
			current = pages.get(body.has("appName") ? body.get("appName").getAsString() : "");
		}
		boolean ok = current != null && body.has("platform") && "ANDROID".equals(body.get("platform").getAsString());
		reply.addProperty("success", ok);
		reply.addProperty("useLocal", ok && body.has("webviewVersion") && current[0].equals(body.get("webviewVersion").getAsString()));
		if (ok) {
			reply.addProperty("baseUrl", current[1]);
		}
		QuoteLoginServer.answer(ex, reply.toString());
	}
}
