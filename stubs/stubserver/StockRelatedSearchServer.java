/*
 * Stand-in for the stock-related search service that com.evvevik.magictrader.cn.stockrelatedsearch
 * .data.network.SearchRequestTask posts to (stockrelatedsearch.data.constant.ApiConfig.BASE_URL).
 * It keeps the instruments it is given (stocks, warrants, CBBCs with their prices), the index
 * constituents, industries, sectors and the Stock Connect quota rows, and answers each request by
 * its query path: index_consti_detail, warrant_search and cbbc_search (filtered by index or
 * underlying, sorted by the asked field, paged from page 0), index_summary (up/down/even counted
 * over the index's constituents), related_industry_performance (average change of the stock's
 * industry), sector_desp and china_connect_summary, in the JSON that
 * stockrelatedsearch.data.msg.response reads (Gson classes, DQBResponse).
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StockRelatedSearchServer {

	public static final int DEFAULT_PORT = 18402;

	/** The quota keys of a china_connect_summary reply. */
	public static final String[] CONNECT_KEYS = {"CSCSHQ", "SHSB", "CSCSZQ", "SZSB"};

	private final HttpServer server;
	/** stock id to its fields, for stocks, warrants and CBBCs alike. */
	private final Map<Integer, JsonObject> stocks = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> warrants = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> cbbcs = new LinkedHashMap<>();
	/** index code (IndexCode value) to the stock ids in it. */
	private final Map<Integer, List<Integer>> indexes = new HashMap<>();
	private final Map<Integer, String> industries = new HashMap<>();
	private final Map<Integer, String> sectors = new HashMap<>();
	private final Map<String, List<JsonObject>> connectQuotas = new LinkedHashMap<>();

	public StockRelatedSearchServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Quote/StockSearch", this::handle);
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
		StockRelatedSearchServer s = new StockRelatedSearchServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		s.start();
		System.out.println("StockRelatedSearchServer on http://127.0.0.1:" + s.getPort() + "/Quote/StockSearch");
	}

	/**
	 * Keeps a stock. fields uses the service's names: stock_id, market_id, stock_desp, last, high,
	 * low, change, pct_change, volume, turnover, last_update, and industry_id for the industry it
	 * belongs to.
	 */
	public synchronized void addStock(JsonObject fields) {
		stocks.put(fields.get("stock_id").getAsInt(), fields.deepCopy());
	}

	/** Keeps a warrant: the stock fields plus underlying_id and callput ("C"/"P"). */
	public synchronized void addWarrant(JsonObject fields) {
		warrants.put(fields.get("stock_id").getAsInt(), fields.deepCopy());
	}

	/** Keeps a CBBC: the warrant fields plus type, maturity, strike and call_level. */
	public synchronized void addCbbc(JsonObject fields) {
		cbbcs.put(fields.get("stock_id").getAsInt(), fields.deepCopy());
	}

	public synchronized void setIndex(int indexCode, int... stockIds) {
		List<Integer> ids = new ArrayList<>();
		for (int id : stockIds) {
			ids.add(id);
		}
		indexes.put(indexCode, ids);
	}

	public synchronized void addIndustry(int industryId, String desp) {
		industries.put(industryId, desp);
	}

	public synchronized void addSector(int sectorId, String desp) {
		sectors.put(sectorId, desp);
	}

	/**
	 * Keeps one quota row under a key of CONNECT_KEYS: symbol, trade_date, ttime, trading_direction
	 * and whole numbers volume, buy_turnover, sell_turnover, turnover. money_flow and
	 * buy_plus_sell_turnover are worked out from the buy and sell turnover.
	 */
	public synchronized void addConnectQuota(String key, JsonObject fields) {
		JsonObject row = fields.deepCopy();
		long buy = row.has("buy_turnover") ? row.get("buy_turnover").getAsLong() : 0;
		long sell = row.has("sell_turnover") ? row.get("sell_turnover").getAsLong() : 0;
		row.addProperty("money_flow", buy - sell);
		row.addProperty("buy_plus_sell_turnover", buy + sell);
		connectQuotas.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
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
		o.addProperty("status", 0);
		o.add("responses", new JsonArray());
		return o;
	}

	private synchronized JsonObject answer(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		if (text(auth, "u").isEmpty() || text(auth, "tgt").isEmpty()) {
			return failure();
		}
		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			responses.add(entry(e.getAsJsonObject()));
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.add("responses", responses);
		return reply;
	}

	private JsonObject entry(JsonObject req) {
		JsonArray param = req.has("param") ? req.getAsJsonArray("param") : new JsonArray();
		int page = req.has("page") ? req.get("page").getAsInt() : 0;
		int size = req.has("page_size") ? req.get("page_size").getAsInt() : 20;
		JsonObject entry = new JsonObject();
		entry.addProperty("message_id", text(req, "message_id"));
		entry.addProperty("meta", text(req, "meta"));
		entry.addProperty("page", page);
		entry.addProperty("page_size", size);
		String query = text(req, "query");
		List<JsonObject> rows;
		JsonElement data = null;
		switch (query) {
			case "index_consti_detail":
				rows = new ArrayList<>();
				for (int id : indexes.getOrDefault(param.get(0).getAsInt(), new ArrayList<>())) {
					if (stocks.containsKey(id)) {
						rows.add(stocks.get(id));
					}
				}
				data = pageOf(sorted(rows, param), page, size, entry);
				break;
			case "warrant_search":
				data = pageOf(sorted(underlying(warrants, param.get(0).getAsInt()), param), page, size, entry);
				break;
			case "cbbc_search":
				data = pageOf(sorted(underlying(cbbcs, param.get(0).getAsInt()), param), page, size, entry);
				break;
			case "index_summary":
				data = single(indexSummary(param.get(0).getAsInt()), entry);
				break;
			case "related_industry_performance":
				data = single(industryPerformance(param.get(0).getAsInt()), entry);
				break;
			case "sector_desp":
				JsonObject sector = null;
				if (sectors.containsKey(param.get(0).getAsInt())) {
					sector = new JsonObject();
					sector.addProperty("sector_id", param.get(0).getAsInt());
					sector.addProperty("sector_desp", sectors.get(param.get(0).getAsInt()));
				}
				data = single(sector, entry);
				break;
			case "china_connect_summary":
				JsonObject quotas = new JsonObject();
				for (Map.Entry<String, List<JsonObject>> q : connectQuotas.entrySet()) {
					JsonArray list = new JsonArray();
					for (JsonObject row : q.getValue()) {
						list.add(row);
					}
					quotas.add(q.getKey(), list);
				}
				entry.addProperty("total_rec_num", connectQuotas.size());
				data = quotas;
				break;
			default:
				break;
		}
		entry.addProperty("status", data != null ? 1 : 0);
		if (data != null) {
			entry.add("data", data);
		}
		return entry;
	}

	private static List<JsonObject> underlying(Map<Integer, JsonObject> from, int underlyingId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject row : from.values()) {
			if (row.has("underlying_id") && row.get("underlying_id").getAsInt() == underlyingId) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Sorted by param[1] (a field name), descending when param[2] is "desc". */
	private static List<JsonObject> sorted(List<JsonObject> rows, JsonArray param) {
		List<JsonObject> out = new ArrayList<>(rows);
		if (param.size() > 1) {
			final String field = param.get(1).getAsString();
			Comparator<JsonObject> order = (a, b) -> {
				if (!a.has(field) || !b.has(field)) {
					return Boolean.compare(a.has(field), b.has(field));
				}
				try {
					return Double.compare(a.get(field).getAsDouble(), b.get(field).getAsDouble());
				} catch (NumberFormatException | UnsupportedOperationException e) {
					return a.get(field).getAsString().compareTo(b.get(field).getAsString());
				}
			};
			out.sort(param.size() > 2 && "desc".equals(param.get(2).getAsString()) ? order.reversed() : order);
		}
		return out;
	}

	/** Records [page * size, (page + 1) * size) of rows; the entry gets total_rec_num. */
	private static JsonArray pageOf(List<JsonObject> rows, int page, int size, JsonObject entry) {
		entry.addProperty("total_rec_num", rows.size());
		JsonArray data = new JsonArray();
		for (int i = Math.max(0, page * size); i < Math.min(rows.size(), (page + 1) * size); i++) {
			data.add(rows.get(i));
		}
		return data;
	}

	private static JsonArray single(JsonObject row, JsonObject entry) {
		if (row == null) {
			return null;
		}
		entry.addProperty("total_rec_num", 1);
		JsonArray data = new JsonArray();
		data.add(row);
		return data;
	}

	private JsonObject indexSummary(int indexCode) {
		if (!indexes.containsKey(indexCode)) {
			return null;
		}
		int up = 0, down = 0, even = 0;
		String lastUpdate = "";
		for (int id : indexes.get(indexCode)) {
			JsonObject stock = stocks.get(id);
			if (stock == null) {
				continue;
			}
			double change = stock.has("change") ? stock.get("change").getAsDouble() : 0;
			if (change > 0) {
				up++;
			} else if (change < 0) {
				down++;
			} else {
				even++;
			}
			if (text(stock, "last_update").compareTo(lastUpdate) > 0) {
				lastUpdate = text(stock, "last_update");
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("stock_id", indexCode);
		row.addProperty("num_up", up);
		row.addProperty("num_down", down);
		row.addProperty("num_even", even);
		row.addProperty("last_update", lastUpdate);
		return row;
	}

	private JsonObject industryPerformance(int stockId) {
		JsonObject stock = stocks.get(stockId);
		if (stock == null || !stock.has("industry_id")) {
			return null;
		}
		int industry = stock.get("industry_id").getAsInt();
		double sum = 0;
		int count = 0;
		String lastUpdate = "";
		for (JsonObject other : stocks.values()) {
			if (other.has("industry_id") && other.get("industry_id").getAsInt() == industry && other.has("pct_change")) {
				sum += other.get("pct_change").getAsDouble();
				count++;
				if (text(other, "last_update").compareTo(lastUpdate) > 0) {
					lastUpdate = text(other, "last_update");
				}
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("industry_id", industry);
		row.addProperty("industry_pct_change", count > 0 ? Math.round(sum / count * 1000) / 1000.0 : 0);
		row.addProperty("industry_desp", industries.getOrDefault(industry, ""));
		row.addProperty("last_update", lastUpdate);
		row.addProperty("stock_id", stockId);
		return row;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}
}
