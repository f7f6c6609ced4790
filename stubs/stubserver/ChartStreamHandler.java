/*
 * Stand-in for the chart part of the streaming quote server: the answer to the chart request (code
 * 150, protocol.outbound.StateRequest, sent by chart.api.ChartRequester) as a chart history (code
 * 151, read by feed.message.HistoryMessage). It plugs into StreamerServer with
 * setHandler((short) 150, handler). It keeps the one-minute and daily bars (ChartDataServer.Bar) it is given per
 * instrument code, and answers with the bars of the requested chart type (1, 3, 5, 10, 15, 30, 60
 * minutes; 102 daily, 107 weekly, 127 monthly) over the requested span: intraday over the last days
 * that have bars (the block count, 0 for one), daily and longer over the last months.
 */
package stubserver;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import stubserver.ChartDataServer.Bar;

public class ChartStreamHandler implements StreamerServer.RequestHandler {

	private final Map<Integer, TreeMap<Long, Bar>> minuteBars = new HashMap<>();
	private final Map<Integer, TreeMap<Long, Bar>> dailyBars = new HashMap<>();

	public synchronized void addMinuteBar(int code, Bar bar) {
		bars(minuteBars, code).put(bar.time, bar);
	}

	public synchronized void addDailyBar(int code, Bar bar) {
		bars(dailyBars, code).put(bar.time, bar);
	}

	private static TreeMap<Long, Bar> bars(Map<Integer, TreeMap<Long, Bar>> all, int code) {
		TreeMap<Long, Bar> bars = all.get(code);
		if (bars == null) {
			bars = new TreeMap<>();
			all.put(code, bars);
		}
		return bars;
	}

	/**
	 * The request: short 0, byte type, int code, byte feed type, byte chart type, byte language,
	 * int 0, int block count, int 0, int 0, int history ticks, int chart period.
	 */
	@Override
	public synchronized ByteBuffer answer(ByteBuffer body) {
		body.getShort();
		byte type = body.get();
		int code = body.getInt();
		byte feedType = body.get();
		int chartType = body.get() & 0xFF;
		body.get();
		body.getInt();
		int blocks = Math.abs(body.getInt());

		boolean intraday = chartType < 100;
		List<Bar> all = chartBars(code, chartType);
		int first = intraday ? firstOfLastDays(all, Math.max(1, blocks)) : firstOfLastMonths(all, blocks);
		List<Bar> shown = all.subList(first, all.size());
		float base = first > 0 ? (float) all.get(first - 1).close : Float.NaN;

		ByteBuffer reply = ByteBuffer.allocate(64 + 28 * (shown.size() + 1));
		reply.putShort((short) 151);
		reply.putShort((short) 0);
		reply.put(type);
		reply.putInt(code);
		// the market byte tells the date form of the records: intraday MMddHHmm, else yyyyMMdd
		reply.put(intraday ? feedType : (byte) 3);
		reply.put((byte) 0);
		reply.put((byte) 0);
		reply.putInt(chartType);
		reply.putFloat(base);
		reply.putInt(0);
		reply.putInt(0);
		reply.putInt(shown.size());
		reply.putShort((short) 0);
		for (Bar bar : shown) {
			putRecord(reply, bar, intraday);
		}
		reply.putInt(0);
		if (shown.isEmpty()) {
			putRecord(reply, new Bar(0, Float.NaN, Float.NaN, Float.NaN, Float.NaN, 0, 0), intraday);
		} else {
			putRecord(reply, shown.get(shown.size() - 1), intraday);
		}
		return reply;
	}

	/** int date, then open, high, low, close, volume / 1000 and turnover / 1000. */
	private static void putRecord(ByteBuffer reply, Bar bar, boolean intraday) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(bar.time);
		int date;
		if (bar.time == 0) {
			date = 0;
		} else if (intraday) {
			date = (calendar.get(Calendar.MONTH) + 1) * 1000000 + calendar.get(Calendar.DAY_OF_MONTH) * 10000
					+ calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
		} else {
			date = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		}
		reply.putInt(date);
		reply.putFloat((float) bar.open);
		reply.putFloat((float) bar.high);
		reply.putFloat((float) bar.low);
		reply.putFloat((float) bar.close);
		reply.putFloat((float) (bar.volume / 1000));
		reply.putFloat((float) (bar.turnover / 1000));
	}

	private List<Bar> chartBars(int code, int chartType) {
		switch (chartType) {
			case 102:
				return new ArrayList<>(bars(dailyBars, code).values());
			case 107:
				return group(bars(dailyBars, code), Calendar.WEEK_OF_YEAR, 1);
			case 127:
				return group(bars(dailyBars, code), Calendar.MONTH, 1);
			default:
				return group(bars(minuteBars, code), Calendar.MINUTE, Math.max(1, chartType));
		}
	}

	/** Merges the bars of the same n-minute slot of a day, the same week or the same month. */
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

	private static int firstOfLastDays(List<Bar> bars, int days) {
		Calendar calendar = Calendar.getInstance();
		TreeSet<Integer> seen = new TreeSet<>();
		for (int i = bars.size() - 1; i >= 0; i--) {
			calendar.setTimeInMillis(bars.get(i).time);
			seen.add(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR));
			if (seen.size() > days) {
				return i + 1;
			}
		}
		return 0;
	}

	private static int firstOfLastMonths(List<Bar> bars, int months) {
		if (bars.isEmpty() || months == 0) {
			return 0;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(bars.get(bars.size() - 1).time);
		calendar.add(Calendar.MONTH, -months);
		for (int i = 0; i < bars.size(); i++) {
			if (bars.get(i).time > calendar.getTimeInMillis()) {
				return i;
			}
		}
		return bars.size();
	}
}
