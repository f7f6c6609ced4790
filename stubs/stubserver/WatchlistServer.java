/*
 * Stand-in for the watchlist service (GetWatchlist / UpdateWatchlist) and the watchlist tag
 * servlet that com.evvevik.p.dispatch.RequestSender posts to through net.post.PostTask. It keeps
 * each user's list (symbols, positions), tags and the tags on each symbol, and answers in the
 * JSON that the com.evvevik.p.b.b.parser classes read. Requests are told apart by message_id, so
 * every address of config4.AppConfig may point at the same server.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class WatchlistServer {

	public static final int DEFAULT_PORT = 18300;

	/** One listed symbol: its market code, the position counts the app sent and its tag ids. */
	private static final class Stock {
		final long stockId;
		final String symbol;
		final String market;
		String description = "";
		final LinkedHashSet<String> tagIds = new LinkedHashSet<>();

		Stock(long stockId, String symbol, String market) {
			this.stockId = stockId;
			this.symbol = symbol;
			this.market = market;
		}

		/** The overall position from the description ({"all":n,...}); unknown ones sort last. */
		int allPos() {
			try {
				JsonObject counts = JsonParser.parseString(new String(Base64.getDecoder().decode(description), StandardCharsets.UTF_8)).getAsJsonObject();
				return counts.has("all") ? counts.get("all").getAsInt() : Integer.MAX_VALUE;
			} catch (RuntimeException e) {
				return Integer.MAX_VALUE;
			}
		}
	}

	/** What one user (broker id and user id) has on the server. */
	private static final class Account {
		final LinkedHashMap<String, Stock> stocks = new LinkedHashMap<>();
		/** tag id to the label as the app sent it (Base64). */
		final LinkedHashMap<String, String> tags = new LinkedHashMap<>();
		long nextStockId = 1;
	}

	private final HttpServer server;
	private final int maxItems;
	private final int maxTags;
	private final Map<String, Account> accounts = new HashMap<>();

	public WatchlistServer(int port, int maxItems, int maxTags) throws IOException {
		this.maxItems = maxItems;
		this.maxTags = maxTags;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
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

	/** The address to give every watchlist URL of config4.AppConfig. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Puts a symbol at the end of a user's list, with the positions an earlier add_watchlist of the app would have sent. */
	public synchronized void addStock(int broker, String user, String market, String symbol) {
		Account account = accounts.computeIfAbsent(broker + "|" + user, k -> new Account());
		String group = market.split("_")[0].toLowerCase();
		int inGroup = 0;
		for (Stock other : account.stocks.values()) {
			inGroup += other.market.split("_")[0].toLowerCase().equals(group) ? 1 : 0;
		}
		Stock stock = new Stock(account.nextStockId++, symbol, market);
		String counts = "{\"all\":" + account.stocks.size() + ",\"" + group + "\":" + inGroup + "}";
		stock.description = Base64.getEncoder().encodeToString(counts.getBytes(StandardCharsets.UTF_8));
		account.stocks.put(key(market, symbol), stock);
	}

	/** Gives a user a tag (a label as the app shows it) and puts it on the listed symbols of the market. */
	public synchronized void addTag(int broker, String user, String label, String market, String... symbols) {
		Account account = accounts.computeIfAbsent(broker + "|" + user, k -> new Account());
		String tagId = String.valueOf(account.tags.size() + 1);
		account.tags.put(tagId, Base64.getEncoder().encodeToString(label.getBytes(StandardCharsets.UTF_8)));
		for (String symbol : symbols) {
			account.stocks.get(key(market, symbol)).tagIds.add(tagId);
		}
	}

	/** The symbols of a user's list, in the order it is listed. */
	public synchronized List<String> getSymbols(int broker, String user) {
		List<String> symbols = new ArrayList<>();
		for (JsonElement e : getWatchlist(accounts.computeIfAbsent(broker + "|" + user, k -> new Account()))) {
			symbols.add(e.getAsJsonObject().get("symbol").getAsString());
		}
		return symbols;
	}

	/** The labels of a user's tags. */
	public synchronized List<String> getTags(int broker, String user) {
		return labels(accounts.computeIfAbsent(broker + "|" + user, k -> new Account()), null);
	}

	/** The labels of the tags on one listed symbol. */
	public synchronized List<String> getTags(int broker, String user, String market, String symbol) {
		Account account = accounts.computeIfAbsent(broker + "|" + user, k -> new Account());
		return labels(account, account.stocks.get(key(market, symbol)).tagIds);
	}

	private static List<String> labels(Account account, Iterable<String> tagIds) {
		List<String> labels = new ArrayList<>();
		for (String tagId : tagIds == null ? account.tags.keySet() : tagIds) {
			labels.add(new String(Base64.getDecoder().decode(account.tags.get(tagId)), StandardCharsets.UTF_8));
		}
		return labels;
	}

	public static void main(String[] args) throws IOException {
		WatchlistServer s = new WatchlistServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT, 50, 20);
		s.start();
		System.out.println("WatchlistServer on " + s.getUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			reply = answer(readAll(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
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
		o.addProperty("status", "0");
		o.add("responses", new JsonArray());
		return o;
	}

	private synchronized JsonObject answer(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		if (!auth.has("u") || !auth.has("tgt") || auth.get("tgt").getAsString().isEmpty()) {
			return failure();
		}
		String user = (auth.has("b") ? auth.get("b").getAsString() : "") + "|" + auth.get("u").getAsString();
		Account account = accounts.computeIfAbsent(user, k -> new Account());

		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			JsonObject entry = e.getAsJsonObject();
			String messageId = entry.get("message_id").getAsString();
			JsonArray data = entry.has("data") ? entry.getAsJsonArray("data") : new JsonArray();
			JsonArray out;
			switch (messageId) {
			case "get_watchlist": out = getWatchlist(account); break;
			case "add_watchlist": out = addWatchlist(account, data); break;
			case "delete_watchlist": out = deleteWatchlist(account, data); break;
			case "update_watchlist": out = updateWatchlist(account, data); break;
			case "get_taglist": out = getTaglist(account); break;
			case "add_tag": out = addTag(account, data); break;
			case "delete_tag": out = deleteTag(account, data); break;
			case "add_watchlist_tag": out = addWatchlistTag(account, data); break;
			case "delete_watchlist_tag": out = deleteWatchlistTag(account, data); break;
			default: return failure();
			}
			JsonObject response = new JsonObject();
			response.addProperty("message_id", messageId);
			response.addProperty("meta", entry.has("meta") ? entry.get("meta").getAsString() : "");
			response.addProperty("status", "1");
			response.add("data", out);
			responses.add(response);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", "1");
		reply.add("responses", responses);
		return reply;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String key(String market, String symbol) {
		return market + "|" + symbol;
	}

	private static JsonObject result(boolean ok, String errCode) {
		JsonObject o = new JsonObject();
		o.addProperty("action", ok ? "1" : "0");
		o.addProperty("err_code", ok ? "" : errCode);
		return o;
	}

	private JsonArray tagList(Account account, Iterable<String> tagIds) {
		JsonArray list = new JsonArray();
		for (String tagId : tagIds) {
			JsonObject tag = new JsonObject();
			tag.addProperty("tag_id", tagId);
			tag.addProperty("tag", account.tags.getOrDefault(tagId, ""));
			list.add(tag);
		}
		return list;
	}

	private JsonArray getWatchlist(Account account) {
		List<Stock> ordered = new ArrayList<>(account.stocks.values());
		ordered.sort(Comparator.comparingInt(Stock::allPos));
		JsonArray out = new JsonArray();
		for (Stock stock : ordered) {
			JsonObject o = new JsonObject();
			o.addProperty("stock_id", String.valueOf(stock.stockId));
			o.addProperty("symbol", stock.symbol);
			o.addProperty("market", stock.market);
			o.add("tag_list", tagList(account, stock.tagIds));
			o.addProperty("description", stock.description);
			out.add(o);
		}
		return out;
	}

	/** 1000: already listed, 1001: the list is full, 9999: no symbol or market. */
	private JsonArray addWatchlist(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String symbol = text(item, "symbol");
			String market = text(item, "market");
			JsonObject o;
			if (symbol.isEmpty() || market.isEmpty()) {
				o = result(false, "9999");
			} else if (account.stocks.containsKey(key(market, symbol))) {
				o = result(false, "1000");
			} else if (account.stocks.size() >= maxItems) {
				o = result(false, "1001");
			} else {
				Stock stock = new Stock(account.nextStockId++, symbol, market);
				stock.description = text(item, "description");
				account.stocks.put(key(market, symbol), stock);
				o = result(true, null);
			}
			o.addProperty("symbol", symbol);
			o.addProperty("market", market);
			o.addProperty("description", text(item, "description"));
			out.add(o);
		}
		return out;
	}

	/** 1002: not in the list. */
	private JsonArray deleteWatchlist(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String symbol = text(item, "symbol");
			String market = text(item, "market");
			JsonObject o = result(account.stocks.remove(key(market, symbol)) != null, "1002");
			o.addProperty("symbol", symbol);
			o.addProperty("market", market);
			out.add(o);
		}
		return out;
	}

	/** Stores the new position counts of listed symbols; 1101: not in the list. */
	private JsonArray updateWatchlist(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String symbol = text(item, "symbol");
			String market = text(item, "market");
			Stock stock = account.stocks.get(key(market, symbol));
			if (stock != null) {
				stock.description = text(item, "description");
			}
			JsonObject o = result(stock != null, "1101");
			o.addProperty("symbol", symbol);
			o.addProperty("market", market);
			o.addProperty("description", text(item, "description"));
			out.add(o);
		}
		return out;
	}

	private JsonArray getTaglist(Account account) {
		return tagList(account, account.tags.keySet());
	}

	/** Keeps the tag id the app chose; 2000: the label or id is taken, 2001: too many tags, 9999: empty. */
	private JsonArray addTag(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String tagId = text(item, "tag_id");
			String label = text(item, "tag");
			JsonObject o;
			if (tagId.isEmpty() || label.isEmpty()) {
				o = result(false, "9999");
			} else if (account.tags.containsKey(tagId) || account.tags.containsValue(label)) {
				o = result(false, "2000");
			} else if (account.tags.size() >= maxTags) {
				o = result(false, "2001");
			} else {
				account.tags.put(tagId, label);
				o = result(true, null);
			}
			o.addProperty("tag", label);
			o.addProperty("tag_id", tagId);
			out.add(o);
		}
		return out;
	}

	/** Removes the tag from the user and from every symbol; 2002: no such tag. */
	private JsonArray deleteTag(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			String tagId = text(e.getAsJsonObject(), "tag_id");
			String label = account.tags.remove(tagId);
			if (label != null) {
				for (Stock stock : account.stocks.values()) {
					stock.tagIds.remove(tagId);
				}
			}
			JsonObject o = result(label != null, "2002");
			o.addProperty("tag", label == null ? "" : label);
			o.addProperty("tag_id", tagId);
			out.add(o);
		}
		return out;
	}

	/** 1002: symbol not listed, 2002: no such tag, 2003: the symbol has the tag already. */
	private JsonArray addWatchlistTag(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String symbol = text(item, "symbol");
			String market = text(item, "market");
			Stock stock = account.stocks.get(key(market, symbol));
			List<String> tagIds = tagIdsOf(item);
			String error = stock == null ? "1002" : null;
			for (String tagId : tagIds) {
				if (error == null && !account.tags.containsKey(tagId)) {
					error = "2002";
				} else if (error == null && stock.tagIds.contains(tagId)) {
					error = "2003";
				}
			}
			if (error == null && tagIds.isEmpty()) {
				error = "2002";
			}
			if (error == null) {
				stock.tagIds.addAll(tagIds);
			}
			JsonObject o = result(error == null, error);
			o.addProperty("symbol", symbol);
			o.addProperty("market", market);
			o.add("tag_list", tagList(account, tagIds));
			out.add(o);
		}
		return out;
	}

	/** 9999: symbol not listed, 2002: the symbol does not have that tag. */
	private JsonArray deleteWatchlistTag(Account account, JsonArray data) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data) {
			JsonObject item = e.getAsJsonObject();
			String symbol = text(item, "symbol");
			String market = text(item, "market");
			Stock stock = account.stocks.get(key(market, symbol));
			List<String> tagIds = tagIdsOf(item);
			String error = stock == null ? "9999" : null;
			if (error == null && (tagIds.isEmpty() || !stock.tagIds.containsAll(tagIds))) {
				error = "2002";
			}
			if (error == null) {
				stock.tagIds.removeAll(tagIds);
			}
			JsonObject o = result(error == null, error);
			o.addProperty("symbol", symbol);
			o.addProperty("market", market);
			o.add("tag_list", tagList(account, tagIds));
			out.add(o);
		}
		return out;
	}

	private static List<String> tagIdsOf(JsonObject item) {
		List<String> ids = new ArrayList<>();
		if (item.has("tag_list")) {
			for (JsonElement t : item.getAsJsonArray("tag_list")) {
				String id = text(t.getAsJsonObject(), "tag_id");
				if (!id.isEmpty()) {
					ids.add(id);
				}
			}
		}
		return ids;
	}
}
