/*
 * Stand-in for the news service that com.evvevik.magictrader.cn.news.data.tasks.NewsRequestTask
 * posts to (news.data.constants.NewsUrls.baseUrl + "Lists" / "Content" / "Sources"). It keeps the
 * news sources and the articles it is given (source, group, the stocks they are about, time,
 * headline, preview and HTML body) and answers each request from them: a page of headlines of the
 * asked sources (newest first, optionally only those about one stock), one article, or the source
 * list, in the JSON that the news.data.msg.response classes read.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsServer {

	public static final int DEFAULT_PORT = 18400;

	/** The time format of "time" in lists and articles (string news_time_source_format). */
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** One article as the server keeps it. */
	private static final class Article {
		final String id;
		final int source;
		final String group;
		final Set<String> symbols;
		final Date time;
		final String title;
		final String preview;
		final String content;

		Article(String id, int source, String group, Set<String> symbols, Date time, String title, String preview, String content) {
			this.id = id;
			this.source = source;
			this.group = group;
			this.symbols = symbols;
			this.time = time;
			this.title = title;
			this.preview = preview;
			this.content = content;
		}
	}

	private final HttpServer server;
	/** Source id to its name, in the order given. */
	private final Map<Integer, String> sources = new LinkedHashMap<>();
	private final Map<String, Article> articles = new LinkedHashMap<>();
	private int nextId = 1;

	public NewsServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/News/", this::handle);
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
		NewsServer s = new NewsServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		s.start();
		System.out.println("NewsServer on http://127.0.0.1:" + s.getPort() + "/News/");
	}

	public synchronized void addSource(int id, String name) {
		sources.put(id, name);
	}

	/**
	 * Keeps one article and returns the id it is listed under. symbols are the stock codes it is
	 * about (e.g. "700"); group is the news group ("0" is the one the screens ask for).
	 */
	public synchronized String addArticle(int source, String group, Date time, String title, String preview, String content, String... symbols) {
		String id = String.valueOf(nextId++);
		Set<String> codes = new HashSet<>();
		for (String symbol : symbols) {
			codes.add(stripZeros(symbol));
		}
		articles.put(id, new Article(id, source, group, codes, time, title, preview, content));
		return id;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String kind = path.substring(path.lastIndexOf('/') + 1);
		byte[] reply;
		int code = 200;
		try {
			reply = answer(kind, readAll(exchange.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			code = 404;
			reply = new byte[0];
		} catch (RuntimeException e) {
			reply = failure().toString().getBytes(StandardCharsets.UTF_8);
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
		if (!kind.equals("Lists") && !kind.equals("Content") && !kind.equals("Sources")) {
			throw new IllegalArgumentException(kind);
		}
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		// Only a signed-in session (user and ticket) is served.
		if (text(auth, "u").isEmpty() || text(auth, "tgt").isEmpty()) {
			return failure();
		}
		JsonArray responses = new JsonArray();
		for (JsonElement e : request.getAsJsonArray("requests")) {
			JsonObject req = e.getAsJsonObject();
			JsonObject entry = new JsonObject();
			entry.addProperty("id", text(req, "id"));
			entry.addProperty("meta", text(req, "meta"));
			JsonObject data = kind.equals("Lists") ? lists(req) : kind.equals("Content") ? content(req) : sources();
			entry.addProperty("status", data != null ? 1 : 0);
			if (data != null) {
				entry.add("data", data);
			}
			responses.add(entry);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.add("responses", responses);
		return reply;
	}

	/** A page of the asked sources' headlines, newest first. */
	private JsonObject lists(JsonObject req) {
		Set<Integer> wanted = new HashSet<>();
		for (String s : text(req, "source").split(",")) {
			if (!s.trim().isEmpty()) {
				wanted.add(Integer.parseInt(s.trim()));
			}
		}
		String group = text(req, "group_id");
		String symbol = stripZeros(text(req, "symbol"));
		List<Article> matched = new ArrayList<>();
		for (Article a : articles.values()) {
			if (wanted.contains(a.source) && (group.isEmpty() || group.equals(a.group))
					&& (symbol.isEmpty() || a.symbols.contains(symbol))) {
				matched.add(a);
			}
		}
		matched.sort((x, y) -> y.time.compareTo(x.time));
		int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
		int size = Math.max(1, req.has("page_size") ? req.get("page_size").getAsInt() : 10);
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(matched.size(), page * size); i++) {
			Article a = matched.get(i);
			JsonObject item = new JsonObject();
			item.addProperty("id", a.id);
			item.addProperty("title", a.title);
			item.addProperty("time", format.format(a.time));
			item.addProperty("source", String.valueOf(a.source));
			item.addProperty("preview", a.preview);
			items.add(item);
		}
		JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("page", page);
		pageInfo.addProperty("total", (matched.size() + size - 1) / size);
		pageInfo.addProperty("record", matched.size());
		JsonObject data = new JsonObject();
		data.add("page_info", pageInfo);
		data.add("news_list", items);
		return data;
	}

	/** The article asked for by news_id, if it is of the asked source. */
	private JsonObject content(JsonObject req) {
		Article a = articles.get(text(req, "news_id"));
		String source = text(req, "source");
		if (a == null || (!source.isEmpty() && !source.equals(String.valueOf(a.source)))) {
			return null;
		}
		JsonObject news = new JsonObject();
		news.addProperty("title", a.title);
		news.addProperty("time", new SimpleDateFormat(TIME_FORMAT).format(a.time));
		news.addProperty("source", String.valueOf(a.source));
		news.addProperty("content", a.content);
		JsonObject data = new JsonObject();
		data.add("news", news);
		return data;
	}

	private JsonObject sources() {
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, String> s : sources.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("id", String.valueOf(s.getKey()));
			item.addProperty("name", s.getValue());
			list.add(item);
		}
		JsonObject sourceList = new JsonObject();
		sourceList.add("source", list);
		JsonObject data = new JsonObject();
		data.add("source_list", sourceList);
		return data;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** Stock codes are kept without leading zeros ("00700" and "700" are one stock). */
	private static String stripZeros(String code) {
		return code.replaceFirst("^0+(?=.)", "");
	}
}
