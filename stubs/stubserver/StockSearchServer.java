/*
 * Stand-in for the two stock search services of the search screen: the JSON name search that
 * quote.fetch.ApiFetchTask posts net.api.stock.StockNameSearchRequest to (quote.config.ApiConfig
 * .chinaMobileSearchUrl, path /ChinaMobileSearch) and the hot stocks service that
 * cn.hotstocks.api.task.HotStocksTask posts cn.request.HotStocksRequest to (cn.config
 * .HotStocksEndpoints.URL, path /Quote/HotStocks). It keeps the instruments it is given (symbol,
 * market code, name, type) and how often each was looked up: a name search answers the
 * instruments whose code starts with, or whose name contains, the searched text, in the asked
 * markets and page, and counts a look-up for an instrument whose code or name it matches exactly;
 * the hot stocks list ranks the instruments of the asked markets by those counts. Replies are in
 * the JSON that net.api.stockresponse.StockNameSearchResponse and cn.response.HotStocksResponse
 * read.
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
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StockSearchServer {

	public static final int DEFAULT_PORT = 18403;

	/** One instrument and the number of times it was looked up. */
	private static final class Instrument {
		final String symbol;
		final String market;
		final String name;
		final String type;
		int hits;

		Instrument(String symbol, String market, String name, String type) {
			this.symbol = symbol;
			this.market = market;
			this.name = name;
			this.type = type;
		}
	}

	private final HttpServer server;
	private final List<Instrument> instruments = new ArrayList<>();

	public StockSearchServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ChinaMobileSearch", exchange -> handle(exchange, false));
		server.createContext("/Quote/HotStocks", exchange -> handle(exchange, true));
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
		StockSearchServer s = new StockSearchServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		s.start();
		System.out.println("StockSearchServer on http://127.0.0.1:" + s.getPort() + "/");
	}

	/**
	 * Keeps an instrument. market is the service's market code ("HK", "SH_SC", "SZ_SC", "US"; "SH"
	 * or "SZ" for A shares and indices); type is the stock type a search may ask for ("" for any).
	 */
	public synchronized void addInstrument(String symbol, String market, String name, String type) {
		instruments.add(new Instrument(symbol, market, name, type));
	}

	private void handle(HttpExchange exchange, boolean hotStocks) throws IOException {
		byte[] reply;
		try {
			String body = readAll(exchange.getRequestBody());
			reply = (hotStocks ? hotStocks(body) : nameSearch(body)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			reply = failure().toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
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

	private static boolean signedIn(JsonObject request) {
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		return !text(auth, "u").isEmpty() && !text(auth, "tgt").isEmpty();
	}

	private synchronized JsonObject nameSearch(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		if (!signedIn(request)) {
			return failure();
		}
		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			JsonObject req = e.getAsJsonObject();
			String search = new String(Base64.getDecoder().decode(text(req, "search")), StandardCharsets.UTF_8).trim();
			String code = stripZeros(search);
			String lower = search.toLowerCase(Locale.ROOT);
			Set<String> markets = markets(req);
			String type = text(req, "stock_type");
			List<Instrument> found = new ArrayList<>();
			for (Instrument i : instruments) {
				if (search.isEmpty() || !markets.isEmpty() && !markets.contains(i.market) || !type.isEmpty() && !type.equals(i.type)) {
					continue;
				}
				boolean exact = stripZeros(i.symbol).equals(code) || i.name.equalsIgnoreCase(search);
				if (exact || stripZeros(i.symbol).startsWith(code) || i.name.toLowerCase(Locale.ROOT).contains(lower)) {
					found.add(i);
				}
				if (exact) {
					i.hits++;
				}
			}
			int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
			int size = Math.max(1, req.has("page_size") ? req.get("page_size").getAsInt() : 20);
			JsonArray quotes = new JsonArray();
			for (int n = (page - 1) * size; n < Math.min(found.size(), page * size); n++) {
				JsonObject quote = new JsonObject();
				quote.addProperty("Symbol", found.get(n).symbol);
				quote.addProperty("Description", found.get(n).name);
				quote.addProperty("Market", found.get(n).market);
				quotes.add(quote);
			}
			JsonObject data = new JsonObject();
			data.add("page_info", pageInfo(page, size, found.size()));
			data.add("quote", quotes);
			JsonObject entry = new JsonObject();
			entry.addProperty("message_id", text(req, "message_id"));
			entry.addProperty("meta", text(req, "meta"));
			entry.addProperty("status", "1");
			entry.add("data", data);
			responses.add(entry);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "1");
		reply.add("responses", responses);
		return reply;
	}

	/** The instruments of the asked markets that were looked up, most looked-up first. */
	private synchronized JsonObject hotStocks(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		if (!signedIn(request)) {
			return failure();
		}
		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			JsonObject req = e.getAsJsonObject();
			Set<String> markets = markets(req);
			List<Instrument> ranked = new ArrayList<>();
			for (Instrument i : instruments) {
				if (i.hits > 0 && markets.contains(i.market)) {
					ranked.add(i);
				}
			}
			ranked.sort((a, b) -> Integer.compare(b.hits, a.hits));
			int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
			int size = Math.max(1, req.has("page_size") ? req.get("page_size").getAsInt() : 10);
			JsonArray list = new JsonArray();
			for (int n = (page - 1) * size; n < Math.min(ranked.size(), page * size); n++) {
				JsonObject item = new JsonObject();
				item.addProperty("rank", n + 1);
				item.addProperty("symbol", ranked.get(n).symbol);
				item.addProperty("market", ranked.get(n).market);
				list.add(item);
			}
			// HotStocksResponse reads exactly these keys, in this order.
			JsonObject data = new JsonObject();
			data.add("page_info", pageInfo(page, size, ranked.size()));
			data.add("hot_stocks", list);
			JsonObject entry = new JsonObject();
			entry.addProperty("status", 1);
			entry.addProperty("meta", text(req, "meta"));
			entry.addProperty("message_id", text(req, "message_id"));
			entry.add("data", data);
			responses.add(entry);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.add("responses", responses);
		return reply;
	}

	private static Set<String> markets(JsonObject req) {
		Set<String> markets = new HashSet<>();
		if (req.has("market") && req.get("market").isJsonArray()) {
			for (JsonElement m : req.getAsJsonArray("market")) {
				markets.add(m.getAsString());
			}
		}
		return markets;
	}

	private static JsonObject pageInfo(int page, int size, int records) {
		JsonObject info = new JsonObject();
		info.addProperty("page", page);
		info.addProperty("total", (records + size - 1) / size);
		info.addProperty("record", records);
		return info;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String stripZeros(String code) {
		return code.replaceFirst("^0+(?=.)", "");
	}
}
