/*
 * Stand-in for the fundamental data service that com.evvevik.magictrader.cn.fundamental.data
 * .request.FundamentalRequestTask posts to (fundamental.data.constant.FundamentalConfig.BASE_URL +
 * the FundamentalType label: CashFlow, CompProfile, CorpInfo, MarketData, BalSheet, ProfitLoss,
 * FinRatio, Dividend). It keeps the records it is given per data kind and stock (each a set of the
 * fields that the fundamental.data.msg.response classes read), and answers each request entry with
 * that stock's records of the asked kind, limited to the asked years and newest year first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FundamentalServer {

	public static final int DEFAULT_PORT = 18401;

	private static final List<String> KINDS = Arrays.asList("CashFlow", "CompProfile", "CorpInfo", "MarketData", "BalSheet", "ProfitLoss", "FinRatio", "Dividend");

	private final HttpServer server;
	/** kind, then stock id, to the records kept. */
	private final Map<String, Map<Integer, List<JsonObject>>> records = new HashMap<>();

	public FundamentalServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Fundamental/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		FundamentalServer s = new FundamentalServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		s.start();
		System.out.println("FundamentalServer on http://127.0.0.1:" + s.getPort() + "/Fundamental/");
	}

	/**
	 * Keeps one record of a kind (e.g. "BalSheet") for a stock. fields uses the service's names
	 * (total_assets, yearend, ...); a "yearend" field ties the record to a year.
	 */
	public synchronized void addRecord(String kind, int stockId, JsonObject fields) {
		if (!KINDS.contains(kind)) {
			throw new IllegalArgumentException(kind);
		}
		JsonObject record = fields.deepCopy();
		record.addProperty("stock_id", stockId);
		records.computeIfAbsent(kind, k -> new HashMap<>()).computeIfAbsent(stockId, k -> new ArrayList<>()).add(record);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String kind = path.substring(path.lastIndexOf('/') + 1);
		byte[] reply = new byte[0];
		int code = 200;
		if (!KINDS.contains(kind)) {
			code = 404;
		} else {
			try {
				reply = answer(kind, readAll(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
			} catch (RuntimeException e) {
				reply = failure().toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, reply.length > 0 ? reply.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buf.write(chunk, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static JsonObject failure() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.add("responses", new JsonArray());
		return o;
	}

	private synchronized JsonObject answer(String kind, String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		if (text(auth, "u").isEmpty() || text(auth, "tgt").isEmpty()) {
			return failure();
		}
		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			JsonObject req = e.getAsJsonObject();
			List<String> years = new ArrayList<>();
			if (req.has("years")) {
				for (JsonElement y : req.getAsJsonArray("years")) {
					years.add(y.getAsString());
				}
			}
			JsonObject entry = new JsonObject();
			entry.addProperty("stock_id", text(req, "stock_id"));
			entry.addProperty("lang", text(req, "lang"));
			entry.addProperty("meta", text(req, "meta"));
			entry.addProperty("message_id", text(req, "message_id"));
			entry.addProperty("years", String.join(",", years));
			List<JsonObject> found = new ArrayList<>();
			try {
				int stockId = Integer.parseInt(text(req, "stock_id").trim());
				for (JsonObject record : records.getOrDefault(kind, new HashMap<>()).getOrDefault(stockId, new ArrayList<>())) {
					if (years.isEmpty() || inYears(text(record, "yearend"), years)) {
						found.add(record);
					}
				}
				entry.addProperty("status", 1);
			} catch (NumberFormatException ex) {
				entry.addProperty("status", 0);
			}
			found.sort((a, b) -> text(b, "yearend").compareTo(text(a, "yearend")));
			JsonArray data = new JsonArray();
			for (JsonObject record : found) {
				data.add(record);
			}
			entry.add("data", data);
			responses.add(entry);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.add("responses", responses);
		return reply;
	}

	private static boolean inYears(String yearend, List<String> years) {
		for (String year : years) {
			if (yearend.startsWith(year)) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
