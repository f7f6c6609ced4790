/*
 * Stand-in for the image chart servlet (ImageChart) that com.evvevik.image.BitmapDownloader gets
 * chart pictures from (chart.config2.ChartConfig.chartUrl), with the query that
 * chart.dispatch2.ChartRequestManager builds. It keeps the closing prices it is given per stock id
 * and answers a PNG of cwidth x cheight pixels (default 300 x 200) that plots them as a line. A
 * request without sid or cperiod, or for a stock it has no prices of, gets 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ChartImageServer {

	public static final int DEFAULT_PORT = 18701;

	private final HttpServer server;
	private final Map<String, List<Double>> closes = new HashMap<>();

	public ChartImageServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Keeps the next closing price of a stock id, as the app sends it in sid. */
	public synchronized void addClose(String sid, double close) {
		List<Double> list = closes.get(sid);
		if (list == null) {
			list = new ArrayList<>();
			closes.put(sid, list);
		}
		list.add(close);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		byte[] png = null;
		synchronized (this) {
			List<Double> prices = params.containsKey("sid") && params.containsKey("cperiod") ? closes.get(params.get("sid")) : null;
			if (prices != null && !prices.isEmpty()) {
				png = draw(prices, size(params.get("cwidth"), 300), size(params.get("cheight"), 200));
			}
		}
		if (png == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			OutputStream os = exchange.getResponseBody();
			os.write(png);
			os.close();
		}
		exchange.close();
	}

	private static int size(String value, int fallback) {
		try {
			return value == null ? fallback : Math.max(1, Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	/** The prices as a line from left to right, lowest at the bottom, highest at the top. */
	private static byte[] draw(List<Double> prices, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(0xFF9900));
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (double price : prices) {
			min = Math.min(min, price);
			max = Math.max(max, price);
		}
		double span = max > min ? max - min : 1;
		int lastX = -1;
		int lastY = -1;
		for (int i = 0; i < prices.size(); i++) {
			int x = prices.size() == 1 ? width / 2 : (int) Math.round(i * (width - 1.0) / (prices.size() - 1));
			int y = (int) Math.round((height - 1) - (prices.get(i) - min) / span * (height - 1));
			if (lastX >= 0) {
				g.drawLine(lastX, lastY, x, y);
			}
			lastX = x;
			lastY = y;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
