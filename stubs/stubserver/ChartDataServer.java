/*
 * Stand-in for the chart data servlet (GetChartDataServlet) that com.evvevik.chart.task.RequestTask
 * posts the JSON of chart.request2.ChartRequest / ChartBatchRequest to (chart.config
 * .ChartServerConfig.serverUrl). It keeps the one-minute and daily bars it is given per market and
 * symbol, builds the requested bars from them (n-minute, daily, weekly and monthly bars over the
 * requested period), works out the requested technical indicators from those bars, and answers in
 * the JSON that chart.response.ChartResponseReader reads.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class ChartDataServer {

	public static final int DEFAULT_PORT = 18700;

	/** One bar: its start time, prices, volume and turnover. */
	public static final class Bar {
		final long time;
		final double open;
		final double high;
		final double low;
		final double close;
		final double volume;
		final double turnover;

		public Bar(Date time, double open, double high, double low, double close, double volume, double turnover) {
			this(time.getTime(), open, high, low, close, volume, turnover);
		}

		Bar(long time, double open, double high, double low, double close, double volume, double turnover) {
			this.time = time;
			this.open = open;
			this.high = high;
			this.low = low;
			this.close = close;
			this.volume = volume;
			this.turnover = turnover;
		}

		/** This bar followed by a later one, as one bar. */
		Bar merge(Bar later) {
			return new Bar(time, open, Math.max(high, later.high), Math.min(low, later.low), later.close,
					volume + later.volume, turnover + later.turnover);
		}
	}

	/** The bars kept for one market and symbol, by start time. */
	private static final class Instrument {
		final TreeMap<Long, Bar> minuteBars = new TreeMap<>();
		final TreeMap<Long, Bar> dailyBars = new TreeMap<>();
	}

	private final HttpServer server;
	private final Map<String, Instrument> instruments = new HashMap<>();

	public ChartDataServer(int port) throws IOException {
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

	/** Keeps a one-minute bar of the symbol (market code as the app sends it, e.g. "HK"). */
	public synchronized void addMinuteBar(String market, String symbol, Bar bar) {
		instrument(market, symbol).minuteBars.put(bar.time, bar);
	}

	/** Keeps a daily bar of the symbol. */
	public synchronized void addDailyBar(String market, String symbol, Bar bar) {
		instrument(market, symbol).dailyBars.put(bar.time, bar);
	}

	/** An instrument's key; a numeric code is one stock with or without its leading zeros (5 = 00005). */
	private static String key(String market, String symbol) {
		return market + "|" + (symbol.matches("\\d{1,9}") ? String.valueOf(Integer.parseInt(symbol)) : symbol.toUpperCase());
	}

	private Instrument instrument(String market, String symbol) {
		String key = key(market, symbol);
		Instrument instrument = instruments.get(key);
		if (instrument == null) {
			instrument = new Instrument();
			instruments.put(key, instrument);
		}
		return instrument;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		JsonObject reply = new JsonObject();
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				code = 405;
			} else {
				JsonObject request = JsonParser.parseString(readBody(exchange.getRequestBody())).getAsJsonObject();
				reply = answer(request);
			}
		} catch (RuntimeException e) {
			code = 400;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(code, code == 200 ? body.length : -1);
		if (code == 200) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
		exchange.close();
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Status "0" and no responses without a broker, user and ticket; otherwise one response per request. */
	private synchronized JsonObject answer(JsonObject request) {
		JsonObject reply = new JsonObject();
		JsonObject auth = request.has("auth") ? request.getAsJsonObject("auth") : new JsonObject();
		JsonArray responses = new JsonArray();
		if (!hasText(auth, "b") || !hasText(auth, "u") || !hasText(auth, "tgt")) {
			reply.addProperty("status", "0");
			reply.add("responses", responses);
			return reply;
		}
		for (JsonElement element : request.getAsJsonArray("requests")) {
			responses.add(answerOne(element.getAsJsonObject()));
		}
		reply.addProperty("status", "1");
		reply.add("responses", responses);
		return reply;
	}

	private static boolean hasText(JsonObject object, String name) {
		return object.has(name) && !object.get(name).isJsonNull() && !object.get(name).getAsString().isEmpty();
	}

	private JsonObject answerOne(JsonObject request) {
		String market = request.get("market").getAsString();
		String symbol = request.get("symbol").getAsString();
		String chartType = request.get("chart_type").getAsString();
		String period = request.get("period").getAsString();

		JsonObject response = new JsonObject();
		for (String echoed : new String[] { "meta", "message_id", "symbol", "market", "chart_type", "period", "tick_type", "realtime", "lang" }) {
			if (request.has(echoed)) {
				response.add(echoed, request.get(echoed));
			}
		}
		response.addProperty("desp", "");

		Instrument instrument = instruments.get(key(market, symbol));
		List<Bar> all = instrument == null ? null : bars(instrument, chartType);
		if (all == null || period.length() < 2) {
			response.addProperty("status", "0");
			response.addProperty("prev_close", "NULL");
			response.addProperty("his_close", "NULL");
			return response;
		}
		int first = firstInPeriod(all, Integer.parseInt(period.substring(0, period.length() - 1)),
				period.charAt(period.length() - 1));
		List<Bar> shown = all.subList(first, all.size());
		String previousClose = first > 0 ? number(all.get(first - 1).close) : "NULL";
		response.addProperty("status", "1");
		response.addProperty("prev_close", previousClose);
		response.addProperty("his_close", previousClose);

		JsonObject data = new JsonObject();
		data.add("tick_list", tickList(shown, request.has("tick_type") ? request.getAsJsonArray("tick_type") : new JsonArray()));
		if (request.has("ta")) {
			JsonArray taList = new JsonArray();
			for (JsonElement ta : request.getAsJsonArray("ta")) {
				// Worked out over every bar kept, so the first shown values need no warm-up.
				taList.add(indicator(ta.getAsJsonObject(), all, first));
			}
			data.add("ta_list", taList);
		}
		response.add("data", data);
		return response;
	}

	/** The bars of a chart type ("1Min".."60Min", "Daily", "Weekly", "Monthly"); null for another type. */
	private static List<Bar> bars(Instrument instrument, String chartType) {
		if (chartType.endsWith("Min")) {
			int minutes = Integer.parseInt(chartType.substring(0, chartType.length() - 3));
			return group(instrument.minuteBars, Calendar.MINUTE, minutes);
		}
		switch (chartType) {
			case "Daily":
				return new ArrayList<>(instrument.dailyBars.values());
			case "Weekly":
				return group(instrument.dailyBars, Calendar.WEEK_OF_YEAR, 1);
			case "Monthly":
				return group(instrument.dailyBars, Calendar.MONTH, 1);
			default:
				return null;
		}
	}

	/**
	 * Merges the bars that fall in the same period: the same n-minute slot of a day, the same week
	 * or the same month.
	 */
	private static List<Bar> group(TreeMap<Long, Bar> source, int field, int size) {
		LinkedHashMap<String, Bar> groups = new LinkedHashMap<>();
		Calendar calendar = Calendar.getInstance();
		for (Bar bar : source.values()) {
			calendar.setTimeInMillis(bar.time);
			String key;
			if (field == Calendar.MINUTE) {
				int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
				key = calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.DAY_OF_YEAR) + "/" + (minuteOfDay / size);
			} else if (field == Calendar.WEEK_OF_YEAR) {
				key = calendar.getWeekYear() + "/w" + calendar.get(Calendar.WEEK_OF_YEAR);
			} else {
				key = calendar.get(Calendar.YEAR) + "/m" + calendar.get(Calendar.MONTH);
			}
			Bar earlier = groups.get(key);
			groups.put(key, earlier == null ? bar : earlier.merge(bar));
		}
		return new ArrayList<>(groups.values());
	}

	/**
	 * The index of the first bar of the period that ends with the last bar: the last count days
	 * that have bars (unit 'd'), or the count months before the last bar (unit 'm').
	 */
	private static int firstInPeriod(List<Bar> bars, int count, char unit) {
		if (bars.isEmpty()) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		if (unit == 'd') {
			TreeSet<String> days = new TreeSet<>();
			for (int i = bars.size() - 1; i >= 0; i--) {
				calendar.setTimeInMillis(bars.get(i).time);
				days.add(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR) + "");
				if (days.size() > count) {
					return i + 1;
				}
			}
			return 0;
		}
		calendar.setTimeInMillis(bars.get(bars.size() - 1).time);
		calendar.add(Calendar.MONTH, -count);
		for (int i = 0; i < bars.size(); i++) {
			if (bars.get(i).time > calendar.getTimeInMillis()) {
				return i;
			}
		}
		return bars.size();
	}

	private static JsonArray tickList(List<Bar> bars, JsonArray tickTypes) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		JsonArray list = new JsonArray();
		for (Bar bar : bars) {
			JsonObject tick = new JsonObject();
			for (JsonElement type : tickTypes) {
				switch (type.getAsString()) {
					case "O": tick.addProperty("O", number(bar.open)); break;
					case "H": tick.addProperty("H", number(bar.high)); break;
					case "L": tick.addProperty("L", number(bar.low)); break;
					case "C": tick.addProperty("C", number(bar.close)); break;
					case "V": tick.addProperty("V", number(bar.volume)); break;
					case "T": tick.addProperty("T", number(bar.turnover)); break;
					default: break;
				}
			}
			tick.addProperty("time", format.format(new Date(bar.time)));
			list.add(tick);
		}
		return list;
	}

	private static String number(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) ? "NULL" : String.valueOf(value);
	}

	/**
	 * One entry of ta_list: the ta_id and parameters as requested, and the indicator's lines as
	 * dataset1, dataset2, ... with one value per shown bar ("NULL" where there is not enough data).
	 */
	private static JsonObject indicator(JsonObject ta, List<Bar> bars, int first) {
		JsonObject entry = new JsonObject();
		List<Double> params = new ArrayList<>();
		for (Map.Entry<String, JsonElement> field : ta.entrySet()) {
			entry.add(field.getKey(), field.getValue());
		}
		for (int i = 1; ta.has("param" + i); i++) {
			params.add(ta.get("param" + i).getAsDouble());
		}
		List<double[]> lines = Indicators.compute(ta.get("ta_id").getAsString(), params, bars);
		for (int line = 0; line < lines.size(); line++) {
			JsonArray values = new JsonArray();
			for (int i = first; i < bars.size(); i++) {
				values.add(number(lines.get(line)[i]));
			}
			entry.add("dataset" + (line + 1), values);
		}
		return entry;
	}

	/** The technical indicators by the codes of chart.enums.IndicatorType, over closes unless said. */
	static final class Indicators {

		static List<double[]> compute(String id, List<Double> p, List<Bar> bars) {
			int n = bars.size();
			double[] close = new double[n];
			double[] high = new double[n];
			double[] low = new double[n];
			double[] volume = new double[n];
			double[] turnover = new double[n];
			for (int i = 0; i < n; i++) {
				close[i] = bars.get(i).close;
				high[i] = bars.get(i).high;
				low[i] = bars.get(i).low;
				volume[i] = bars.get(i).volume;
				turnover[i] = bars.get(i).turnover;
			}
			List<double[]> lines = new ArrayList<>();
			switch (id) {
				case "1": lines.add(sma(close, param(p, 0, 10))); break;
				case "2": lines.add(wma(close, param(p, 0, 10))); break;
				case "3": lines.add(ema(close, param(p, 0, 10))); break;
				case "4": {
					// middle band, lower band, upper band
					int period = param(p, 0, 20);
					double width = p.size() > 1 ? p.get(1) : 2;
					double[] middle = sma(close, period);
					double[] deviation = stdDev(close, period);
					double[] lower = new double[n];
					double[] upper = new double[n];
					for (int i = 0; i < n; i++) {
						lower[i] = middle[i] - width * deviation[i];
						upper[i] = middle[i] + width * deviation[i];
					}
					lines.add(middle);
					lines.add(lower);
					lines.add(upper);
					break;
				}
				case "5": lines.add(sar(high, low, p.size() > 0 ? p.get(0) : 0.02, p.size() > 1 ? p.get(1) : 0.2)); break;
				case "6": lines.add(rsi(close, param(p, 0, 14))); break;
				case "7": {
					// MACD line, its signal line, and their difference
					double[] fast = ema(close, param(p, 0, 12));
					double[] slow = ema(close, param(p, 1, 26));
					double[] macd = new double[n];
					for (int i = 0; i < n; i++) {
						macd[i] = fast[i] - slow[i];
					}
					double[] signal = ema(macd, param(p, 2, 9));
					double[] histogram = new double[n];
					for (int i = 0; i < n; i++) {
						histogram[i] = macd[i] - signal[i];
					}
					lines.add(macd);
					lines.add(signal);
					lines.add(histogram);
					break;
				}
				case "8": lines.add(change(close, param(p, 0, 10), false)); break;
				case "9": lines.add(change(close, param(p, 0, 10), true)); break;
				case "10": {
					double[] k = stochastic(close, high, low, param(p, 0, 14));
					lines.add(k);
					lines.add(sma(k, param(p, 1, 3)));
					break;
				}
				case "11": {
					double[] k = sma(stochastic(close, high, low, param(p, 0, 14)), param(p, 1, 3));
					lines.add(k);
					lines.add(sma(k, param(p, 1, 3)));
					break;
				}
				case "12": {
					double[] k = stochastic(close, high, low, param(p, 0, 14));
					double[] r = new double[n];
					for (int i = 0; i < n; i++) {
						r[i] = k[i] - 100;
					}
					lines.add(r);
					break;
				}
				case "13": {
					double[] obv = new double[n];
					for (int i = 1; i < n; i++) {
						obv[i] = obv[i - 1] + Math.signum(close[i] - close[i - 1]) * volume[i];
					}
					lines.add(obv);
					break;
				}
				case "14": {
					double[] pvt = new double[n];
					for (int i = 1; i < n; i++) {
						pvt[i] = pvt[i - 1] + volume[i] * (close[i] - close[i - 1]) / close[i - 1];
					}
					lines.add(pvt);
					break;
				}
				case "15": lines.addAll(adx(close, high, low, param(p, 0, 14))); break;
				case "16":
					lines.add(sma(volume, param(p, 0, 10)));
					lines.add(volume);
					break;
				case "17":
					lines.add(sma(turnover, param(p, 0, 10)));
					lines.add(turnover);
					break;
				case "18": {
					// annualised standard deviation of the daily returns, in percent
					double[] returns = new double[n];
					returns[0] = Double.NaN;
					for (int i = 1; i < n; i++) {
						returns[i] = Math.log(close[i] / close[i - 1]);
					}
					double[] deviation = stdDev(returns, param(p, 0, 20));
					for (int i = 0; i < n; i++) {
						deviation[i] = deviation[i] * Math.sqrt(250) * 100;
					}
					lines.add(deviation);
					break;
				}
				default:
					break;
			}
			return lines;
		}

		private static int param(List<Double> p, int index, int fallback) {
			return p.size() > index ? (int) Math.round(p.get(index)) : fallback;
		}

		static double[] sma(double[] values, int period) {
			double[] out = nanArray(values.length);
			for (int i = period - 1; i < values.length; i++) {
				double sum = 0;
				for (int j = i - period + 1; j <= i; j++) {
					sum += values[j];
				}
				out[i] = sum / period;
			}
			return out;
		}

		static double[] wma(double[] values, int period) {
			double[] out = nanArray(values.length);
			double weights = period * (period + 1) / 2.0;
			for (int i = period - 1; i < values.length; i++) {
				double sum = 0;
				for (int j = 0; j < period; j++) {
					sum += values[i - j] * (period - j);
				}
				out[i] = sum / weights;
			}
			return out;
		}

		/** Seeded with the simple average of the first full period; NaN inputs are skipped over. */
		static double[] ema(double[] values, int period) {
			double[] out = nanArray(values.length);
			double k = 2.0 / (period + 1);
			int start = 0;
			while (start < values.length && Double.isNaN(values[start])) {
				start++;
			}
			if (start + period > values.length) {
				return out;
			}
			double sum = 0;
			for (int i = start; i < start + period; i++) {
				sum += values[i];
			}
			out[start + period - 1] = sum / period;
			for (int i = start + period; i < values.length; i++) {
				out[i] = values[i] * k + out[i - 1] * (1 - k);
			}
			return out;
		}

		static double[] stdDev(double[] values, int period) {
			double[] mean = sma(values, period);
			double[] out = nanArray(values.length);
			for (int i = period - 1; i < values.length; i++) {
				double sum = 0;
				for (int j = i - period + 1; j <= i; j++) {
					sum += (values[j] - mean[i]) * (values[j] - mean[i]);
				}
				out[i] = Math.sqrt(sum / period);
			}
			return out;
		}

		/** Wilder's smoothing of gains and losses. */
		static double[] rsi(double[] close, int period) {
			double[] out = nanArray(close.length);
			if (close.length <= period) {
				return out;
			}
			double gain = 0;
			double loss = 0;
			for (int i = 1; i <= period; i++) {
				double d = close[i] - close[i - 1];
				gain += Math.max(d, 0);
				loss += Math.max(-d, 0);
			}
			gain /= period;
			loss /= period;
			out[period] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
			for (int i = period + 1; i < close.length; i++) {
				double d = close[i] - close[i - 1];
				gain = (gain * (period - 1) + Math.max(d, 0)) / period;
				loss = (loss * (period - 1) + Math.max(-d, 0)) / period;
				out[i] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
			}
			return out;
		}

		/** The change over period bars, as a difference or (rate) in percent. */
		static double[] change(double[] close, int period, boolean rate) {
			double[] out = nanArray(close.length);
			for (int i = period; i < close.length; i++) {
				out[i] = rate ? (close[i] - close[i - period]) / close[i - period] * 100 : close[i] - close[i - period];
			}
			return out;
		}

		/** Where the close stands in the high-low range of the last period bars, in percent. */
		static double[] stochastic(double[] close, double[] high, double[] low, int period) {
			double[] out = nanArray(close.length);
			for (int i = period - 1; i < close.length; i++) {
				double highest = Double.NEGATIVE_INFINITY;
				double lowest = Double.POSITIVE_INFINITY;
				for (int j = i - period + 1; j <= i; j++) {
					highest = Math.max(highest, high[j]);
					lowest = Math.min(lowest, low[j]);
				}
				out[i] = highest == lowest ? 50 : (close[i] - lowest) / (highest - lowest) * 100;
			}
			return out;
		}

		/** Parabolic stop and reverse. */
		static double[] sar(double[] high, double[] low, double step, double maximum) {
			int n = high.length;
			double[] out = nanArray(n);
			if (n < 2) {
				return out;
			}
			boolean rising = high[1] >= high[0];
			double sar = rising ? low[0] : high[0];
			double extreme = rising ? high[0] : low[0];
			double factor = step;
			for (int i = 1; i < n; i++) {
				sar = sar + factor * (extreme - sar);
				if (rising ? low[i] < sar : high[i] > sar) {
					rising = !rising;
					sar = extreme;
					extreme = rising ? high[i] : low[i];
					factor = step;
				} else if (rising ? high[i] > extreme : low[i] < extreme) {
					extreme = rising ? high[i] : low[i];
					factor = Math.min(factor + step, maximum);
				}
				out[i] = sar;
			}
			return out;
		}

		/** +DI, -DI and ADX with Wilder's smoothing. */
		static List<double[]> adx(double[] close, double[] high, double[] low, int period) {
			int n = close.length;
			double[] plusDi = nanArray(n);
			double[] minusDi = nanArray(n);
			double[] adx = nanArray(n);
			double tr = 0;
			double plus = 0;
			double minus = 0;
			double dxSum = 0;
			for (int i = 1; i < n; i++) {
				double trueRange = Math.max(high[i] - low[i], Math.max(Math.abs(high[i] - close[i - 1]), Math.abs(low[i] - close[i - 1])));
				double up = high[i] - high[i - 1];
				double down = low[i - 1] - low[i];
				double plusDm = up > down && up > 0 ? up : 0;
				double minusDm = down > up && down > 0 ? down : 0;
				if (i <= period) {
					tr += trueRange;
					plus += plusDm;
					minus += minusDm;
				} else {
					tr = tr - tr / period + trueRange;
					plus = plus - plus / period + plusDm;
					minus = minus - minus / period + minusDm;
				}
				if (i >= period && tr > 0) {
					plusDi[i] = plus / tr * 100;
					minusDi[i] = minus / tr * 100;
					double sum = plusDi[i] + minusDi[i];
					double dx = sum == 0 ? 0 : Math.abs(plusDi[i] - minusDi[i]) / sum * 100;
					if (i < 2 * period - 1) {
						dxSum += dx;
					} else if (i == 2 * period - 1) {
						adx[i] = (dxSum + dx) / period;
					} else {
						adx[i] = (adx[i - 1] * (period - 1) + dx) / period;
					}
				}
			}
			List<double[]> lines = new ArrayList<>();
			lines.add(plusDi);
			lines.add(minusDi);
			lines.add(adx);
			return lines;
		}

		private static double[] nanArray(int n) {
			double[] out = new double[n];
			java.util.Arrays.fill(out, Double.NaN);
			return out;
		}
	}
}
