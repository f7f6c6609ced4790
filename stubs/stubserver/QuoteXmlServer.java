/*
 * Stand-in for the quote XML service that quote.fetch.XmlFetchTask calls (quote.config.ApiConfig
 * liteQuoteUrl/liteQuoteBackupUrl, batchQuoteUrl, stockNameUrl, spreadUrl). It keeps the
 * instruments it is given ("00005.HK" with their field values under the element names of
 * quote.QuoteField), the market update times, the tickets it accepts for real-time quotes, each
 * user's real-time quote count and the spread tables, and answers in the XML that
 * quote.xml.QuoteUpdate, quote.xml.parser.MarketQuoteXmlHandler, quote.xml.FeedXmlHandler (the
 * local indices: its HK instruments with a letter code, "HSI.HK") and (server time, settingsUrl)
 * quote.xml.ServerTimeReplyHandler read. A batch quote must carry
 * session = sha256(time) (the app's salts are empty).
 *
 * An HK stock is known under its code with or without the leading zeros ("00388.HK" or
 * "388.HK": today's orders ask with the gateway's code, the quote screens with the padded one),
 * and each reply names it as it was asked.
 *
 * A quote request names the fields it wants by code in its `type` parameter ("A1,A2,Q19,Q20");
 * the reply then holds only the elements of those codes (FIELD_CODES below) plus every element
 * that no code covers (Symbol, Exchange, LastUpdate, ...). The detail and index screens tell
 * their replies apart by this: only the reply to a request with A1 carries the name. Without a
 * `type` parameter every stored field is returned.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class QuoteXmlServer {

	public static final int DEFAULT_PORT = 18101;

	/**
	 * Field code of a quote request to the elements (quote.QuoteField names) it asks for, as the
	 * quote screens use them: A1 name, A2 classification, A3 currency, A4 spread type, A5
	 * suspension, A7/A8 52-week high/low, A16 last (all that the top searches show), Q1 previous
	 * close (index lists), Q3 last, Q4 bid/ask (the BMP refresh reads only those), Q5 open, Q6
	 * previous close, Q7 high, Q8 low, Q9 volume, Q10 turnover, Q11 change, Q12 % change, Q13 lot
	 * size, Q19 CAS and Q20 VCM state (the badges of the search and watchlist rows), S3 P/E, S5
	 * market cap, S6 yield, U1/U2 underlying price/change; any W code asks for the warrant/CBBC
	 * terms as a whole, their underlying's code and name among them.
	 */
	private static final Map<String, String[]> FIELD_CODES = new HashMap<>();
	private static final String[] WARRANT_TERMS = {"CallOrPut", "ExpDate", "LastDealDate", "CallLevel", "Strike",
			"EntitlementRatio", "Premium", "Gearing", "EffGearing", "Moneyness", "Delta", "ImpVol", "OutstandingPct",
			"Issuer", "DaysToMaturity", "WarrantType", "SpotPrice", "UnderlyingSymbol", "UnderlyingDesp"};
	static {
		FIELD_CODES.put("A1", new String[] {"Desp", "ChiDesp", "CnDesp", "EnDesp", "TcDesp", "ScDesp",
				"ShortDesp", "ChiShortDesp", "CnShortDesp"});
		FIELD_CODES.put("A2", new String[] {"StockType"});
		FIELD_CODES.put("A3", new String[] {"Currency"});
		FIELD_CODES.put("A4", new String[] {"SpreadType"});
		FIELD_CODES.put("A5", new String[] {"Suspension"});
		FIELD_CODES.put("A7", new String[] {"WeekHigh52W"});
		FIELD_CODES.put("A8", new String[] {"WeekLow52W"});
		FIELD_CODES.put("A16", new String[] {"Last"});
		FIELD_CODES.put("Q1", new String[] {"PrevClose"});
		FIELD_CODES.put("Q3", new String[] {"Last"});
		FIELD_CODES.put("Q4", new String[] {"Bid", "Ask"});
		FIELD_CODES.put("Q5", new String[] {"Open"});
		FIELD_CODES.put("Q6", new String[] {"PrevClose"});
		FIELD_CODES.put("Q7", new String[] {"High"});
		FIELD_CODES.put("Q8", new String[] {"Low"});
		FIELD_CODES.put("Q9", new String[] {"Volume"});
		FIELD_CODES.put("Q10", new String[] {"Turnover"});
		FIELD_CODES.put("Q11", new String[] {"Change"});
		FIELD_CODES.put("Q12", new String[] {"PctChange"});
		FIELD_CODES.put("Q13", new String[] {"LotSize"});
		FIELD_CODES.put("Q19", new String[] {"CASEligible", "CASAuctionPeriod", "CASDetail"});
		FIELD_CODES.put("Q20", new String[] {"VCMEligible", "VCMDetail"});
		FIELD_CODES.put("S3", new String[] {"PERatio"});
		FIELD_CODES.put("S5", new String[] {"MarketCap"});
		FIELD_CODES.put("S6", new String[] {"Yield"});
		FIELD_CODES.put("U1", new String[] {"UnderlyingPrice"});
		FIELD_CODES.put("U2", new String[] {"UnderlyingChange", "UnderlyingPctChange"});
		for (int i = 1; i <= 15; i++) {
			FIELD_CODES.put("W" + i, WARRANT_TERMS);
		}
	}
	/** Every element some code covers; the others are always returned. */
	private static final Set<String> CODED = new HashSet<>();
	static {
		for (String[] names : FIELD_CODES.values()) {
			CODED.addAll(Arrays.asList(names));
		}
	}

	private final HttpServer server;
	/** "CODE.MARKET" to its fields, element name to text, in the order given. */
	private final Map<String, LinkedHashMap<String, String>> instruments = new HashMap<>();
	/** Market ("HK", "CN", "US") to its last update time. */
	private final Map<String, String> lastUpdates = new HashMap<>();
	private final Set<String> tickets = new HashSet<>();
	private final Map<String, Integer> usage = new HashMap<>();
	/** Market to its spread table: price band start to spread. */
	private final Map<String, LinkedHashMap<String, String>> spreads = new HashMap<>();

	public QuoteXmlServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/Xml/Secure/GetLiteQuote.ashx", ex -> QuoteLoginServer.answer(ex, quote(QuoteLoginServer.query(ex))));
		server.createContext("/Xml/BMP/GetBatchQuote.ashx", ex -> batch(ex, QuoteLoginServer.query(ex)));
		server.createContext("/Xml/Secure/GetStockName.ashx", ex -> QuoteLoginServer.answer(ex, names(QuoteLoginServer.query(ex))));
		server.createContext("/Xml/DataFeed/GetSpread.ashx", ex -> QuoteLoginServer.answer(ex, spread(QuoteLoginServer.query(ex))));
		server.createContext("/Xml/NamingService/GetLocalIndexName.ashx", ex -> QuoteLoginServer.answer(ex, localIndexNames()));
		server.createContext("/Xml/StaticInfo/GetTime.ashx", ex -> QuoteLoginServer.answer(ex,
				"<Root><TimeMillis>" + System.currentTimeMillis() + "</TimeMillis><IP>127.0.0.1</IP></Root>"));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Sets one field of an instrument ("00005.HK", "Last", "63.45"); Symbol and Exchange are set with it. */
	public synchronized void put(String id, String field, String value) {
		LinkedHashMap<String, String> fields = instruments.get(key(id));
		if (fields == null) {
			fields = new LinkedHashMap<>();
			int dot = id.lastIndexOf('.');
			fields.put("Symbol", id.substring(0, dot));
			fields.put("Exchange", id.substring(dot + 1));
			instruments.put(key(id), fields);
		}
		fields.put(field, value);
	}

	public synchronized void setLastUpdate(String market, String time) {
		lastUpdates.put(market, time);
	}

	/** A ticket (TGT) that may see real-time quotes. */
	public synchronized void acceptTicket(String tgt) {
		tickets.add(tgt);
	}

	public synchronized void putSpread(String market, String from, String spread) {
		spreads.computeIfAbsent(market, k -> new LinkedHashMap<>()).put(from, spread);
	}

	public synchronized int getUsage(String user) {
		return usage.getOrDefault(user, 0);
	}

	private synchronized String quote(Map<String, String> q) {
		boolean realtime = "1".equals(q.get("realtime")) && tickets.contains(q.get("tgt"));
		String[] ids = q.getOrDefault("id", "").split(",");
		if (realtime) {
			usage.merge(q.get("u"), ids.length, Integer::sum);
		}
		return reply(ids, realtime, realtime ? q.get("u") : null, asked(q.get("type")));
	}

	/** The elements the `type` codes ask for; null (everything) without a `type` parameter. */
	private static Set<String> asked(String type) {
		if (type == null) {
			return null;
		}
		Set<String> names = new HashSet<>();
		for (String code : type.split(",")) {
			String[] covered = FIELD_CODES.get(code.trim());
			if (covered != null) {
				names.addAll(Arrays.asList(covered));
			}
		}
		return names;
	}

	private void batch(HttpExchange ex, Map<String, String> q) throws IOException {
		String time = q.get("time");
		if (time == null || !QuoteLoginServer.sha256Hex(time.getBytes()).equals(q.get("session"))) {
			ex.sendResponseHeaders(403, -1);
			ex.close();
			return;
		}
		String body;
		synchronized (this) {
			// a batch reply is real-time when asked so (the BMP field list), delayed otherwise (the
			// BMP bid/ask refresh); it counts nothing for a user
			body = reply(q.getOrDefault("id", "").split(","), "1".equals(q.get("realtime")), null, asked(q.get("type")));
		}
		QuoteLoginServer.answer(ex, body);
	}

	private synchronized String names(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("<Root>");
		for (String id : q.getOrDefault("id", "").split(",")) {
			LinkedHashMap<String, String> fields = instruments.get(key(id));
			if (fields != null) {
				sb.append("<Quote>");
				for (String f : new String[] {"Symbol", "Exchange", "Desp", "ChiDesp", "StockType"}) {
					if (fields.containsKey(f)) {
						element(sb, f, "Symbol".equals(f) ? id.substring(0, id.lastIndexOf('.')) : fields.get(f));
					}
				}
				sb.append("</Quote>");
			}
		}
		return sb.append("</Root>").toString();
	}

	private String reply(String[] ids, boolean realtime, String user, Set<String> asked) {
		StringBuilder sb = new StringBuilder("<Root>");
		element(sb, "Realtime", realtime ? "1" : "0");
		for (Map.Entry<String, String> e : lastUpdates.entrySet()) {
			element(sb, e.getKey() + "LastUpdate", e.getValue());
		}
		if (user != null) {
			element(sb, "CurrentUsage", String.valueOf(usage.getOrDefault(user, 0)));
		}
		for (String id : ids) {
			LinkedHashMap<String, String> fields = instruments.get(key(id));
			if (fields == null) {
				continue;
			}
			sb.append("<Quote>");
			element(sb, "Realtime", realtime ? "1" : "0");
			// each quote carries the update time of its market (Shanghai and Shenzhen: CN)
			String exchange = fields.get("Exchange");
			String time = lastUpdates.get("SH".equals(exchange) || "SZ".equals(exchange) ? "CN" : exchange);
			if (time != null && !fields.containsKey("LastUpdate")) {
				element(sb, "LastUpdate", time);
			}
			for (Map.Entry<String, String> f : fields.entrySet()) {
				if (asked == null || !CODED.contains(f.getKey()) || asked.contains(f.getKey())) {
					element(sb, f.getKey(), "Symbol".equals(f.getKey()) ? id.substring(0, id.lastIndexOf('.')) : f.getValue());
				}
			}
			sb.append("</Quote>");
		}
		return sb.append("</Root>").toString();
	}

	private synchronized String spread(Map<String, String> q) {
		String market = q.getOrDefault("market", "HK");
		StringBuilder sb = new StringBuilder("<Root><Type><ID>" + market + "</ID>");
		for (Map.Entry<String, String> e : spreads.getOrDefault(market, new LinkedHashMap<>()).entrySet()) {
			sb.append("<Row><Price>").append(e.getKey()).append("</Price><Spread>").append(e.getValue()).append("</Spread></Row>");
		}
		return sb.append("</Type></Root>").toString();
	}

	private synchronized String localIndexNames() {
		StringBuilder indices = new StringBuilder();
		int id = 0;
		for (LinkedHashMap<String, String> fields : instruments.values()) {
			if ("HK".equals(fields.get("Exchange")) && !fields.get("Symbol").matches("\\d+")) {
				indices.append("<Index>");
				element(indices, "ID", String.valueOf(++id));
				element(indices, "Symbol", fields.get("Symbol"));
				element(indices, "Desp", fields.getOrDefault("Desp", ""));
				indices.append("</Index>");
			}
		}
		StringBuilder sb = new StringBuilder("<Root>");
		element(sb, "TotalSector", String.valueOf(id));
		return sb.append(indices).append("</Root>").toString();
	}

	/** The instrument's key: an HK stock's code padded to five digits ("388.HK" is "00388.HK"). */
	private static String key(String id) {
		int dot = id.lastIndexOf('.');
		return id.endsWith(".HK") && id.substring(0, dot).matches("\\d{1,5}")
				? String.format("%05d.HK", Integer.parseInt(id.substring(0, dot))) : id;
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
