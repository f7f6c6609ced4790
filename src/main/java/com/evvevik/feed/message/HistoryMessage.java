/*
 * Decodes chart history messages into a ChartSnapshot: one type carries a full history with
 * primary, auxiliary and reference series, and three other types carry a one-record summary.
 * readBody picks the layout from the message id, parseHistory or parseSummary walk the buffer in
 * wire order, and buildSeries turns each run of fixed-size records into parallel lists of dates
 * and prices. The ready flag is false for the full history and true for the summary types.
 */
package com.evvevik.feed.message;

import com.evvevik.cache2.ListenerHub;
import com.evvevik.chart.model2.ChartSnapshot;
import com.evvevik.chart.model2.SeriesData;
import com.evvevik.protocol.InboundMessage;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HistoryMessage extends InboundMessage {

	private int sequence;
	private byte market;
	private byte code;
	private int period;
	private byte mode;
	/**
	 * Stays null when the id matches no case or the history mode is -1.
	 */
	private ChartSnapshot data;		// Chart data
	private boolean ready;

	public HistoryMessage(short type, byte version, ByteBuffer buffer) {
		super(type, version, buffer);
		parse();
	}

	@Override
	protected void readBody(){
		switch (id) {
		case 0x0097:

			ready = false;
			buffer.getShort();
			status = buffer.get();
			parseHistory();
			break;


		case 0x5031:
		case 0x5035:
		case 0x5044:

			ready = true;
			// Summary types skip one byte and have no status field.
			buffer.get();
			status = -1;							// No status in summary message
			parseSummary();
			break;
		}
	}

	@Override
	public void dispatch() {
		ListenerHub.getInstance().onHistoryMessage(this);
	}

	private void parseHistory(){
		sequence = buffer.getInt();

		market = buffer.get();
		mode = buffer.get();
		code = buffer.get();

		// A mode of -1 ends the body here, so period stays 0 and data stays null.
		if (mode == -1) return;

		period = buffer.getInt();

		// A code of -1 is followed by five fixed-width text blocks (10 + 4×70 = 290 bytes) and a
		// positive code by two (80 bytes); zero and other negative codes carry none, so the reads
		// below start at the right position.
		if (code == -1) {
			byte[] topic = new byte[10];
			byte[] name = new byte[70];
			byte[] isin = new byte[70];
			byte[] extra1 = new byte[70];
			byte[] extra2 = new byte[70];
			buffer.get(topic);
			buffer.get(name);
			buffer.get(isin);
			buffer.get(extra1);
			buffer.get(extra2);
			try {
				String result1 = new String(topic, "UTF-8");
				String result2 = new String(name, "UTF-8");
				String result3 = new String(isin, "UTF-8");
				String result4 = new String(extra1, "UTF-8");
				String result5 = new String(extra2, "UTF-8");

			} catch (UnsupportedEncodingException e) {
				//ignore
			}
		} else if (code > 0) {
			byte[] topic = new byte[10];
			byte[] name = new byte[70];
			buffer.get(topic);
			buffer.get(name);
			try {
				String result1 = new String(topic, "UTF-8");
				String result2 = new String(name, "UTF-8").trim();

			} catch (UnsupportedEncodingException e) {
				//ignore
			}

		}

		// Header before the records: base value, two skipped ints, the primary record count and a
		// skipped short.
		float base = buffer.getFloat();
		buffer.getInt();
		buffer.getInt();
		int main = buffer.getInt();
		buffer.getShort();


		// Only market 3 and periods 102 and 107 turn the flag off; it is passed to all three
		// buildSeries calls.
		boolean prepend0 = (market != 3 && period!=102 && period!=107);
		SeriesData primaryData = buildSeries(market, main, prepend0);
		primaryData.setBaseValue(base);

		// The auxiliary count sits after the primary records, so the primary series must be read
		// first.
		int aux = buffer.getInt();

		SeriesData auxData = buildSeries(market, aux, prepend0);
		// Exactly one reference record follows the auxiliary records.
		SeriesData referenceData = buildSeries(market, 1, prepend0);
		// Auxiliary points followed by the primary ones
		SeriesData allData = new SeriesData();
		allData.getOpen().addAll(auxData.getOpen());
		allData.getHigh().addAll(auxData.getHigh());
		allData.getClose().addAll(auxData.getClose());
		allData.getLow().addAll(auxData.getLow());
		allData.getDates().addAll(auxData.getDates());
		allData.getVolume().addAll(auxData.getVolume());
		allData.getAdjustedClose().addAll(auxData.getAdjustedClose());
		allData.getOpen().addAll(primaryData.getOpen());
		allData.getHigh().addAll(primaryData.getHigh());
		allData.getClose().addAll(primaryData.getClose());
		allData.getLow().addAll(primaryData.getLow());
		allData.getDates().addAll(primaryData.getDates());
		allData.getVolume().addAll(primaryData.getVolume());
		allData.getAdjustedClose().addAll(primaryData.getAdjustedClose());
		allData.setBaseValue(base);

		data = new ChartSnapshot();
		data.setMode(mode);
		data.setPeriod(period);
		data.setPrimaryCount(main);
		data.setPrimary(primaryData);
		data.setSecondaryCount(aux);
		data.setSecondary(auxData);
		// This is the sum of the record counts read from the wire, so it exceeds the list sizes
		// when records with a non-positive date were dropped.
		data.setCount(main + aux);
		data.setOverlay(allData);
		data.setReference(referenceData);
	}

	/**
	 * Reads count records of 28 bytes each (an int date, then six floats) and appends only those
	 * with a positive date, with volume and adjusted close multiplied by 1000; the year and month
	 * come from the current clock.
	 */
	private SeriesData buildSeries(byte market, int count, boolean prepend0){
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH) + 1 ;

		SeriesData seriesData = new SeriesData();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		double maxLow = -1;
		double minLow = -1;
		for (int i = 0; i < count; i++) {

			int xdate = buffer.getInt();
			float open = buffer.getFloat();
			float highi = buffer.getFloat();
			float close = buffer.getFloat();
			float low = buffer.getFloat();
			float volume = buffer.getFloat() * 1000;
			float adjustedClose = buffer.getFloat() * 1000;

			if (maxLow < low) maxLow = low;
			if (minLow == -1 || minLow > low) minLow = low;

			if (xdate > 0) {
				String ds = null;
				switch (market) {
				case 1:
				case 2:
					// Markets 1 and 2 carry MMddHHmm with leading zeros dropped: 7041530 pads to
					// 07041530, and with the current month 5 month 07 is later, so the previous
					// year is prefixed and 00 seconds appended.
					ds = "00000000" + xdate;
					ds = ds.substring(ds.length() - 8);
					int year = Integer.parseInt(ds.substring(0, 2)) > m ? y-1 : y; // a month later than the current one belongs to last year
					ds = year + ds + "00"; // we generate yyyyMMddHHmmss
					break;

				default:
					// Any other market keeps the first eight digits as yyyyMMdd at midnight; an
					// xdate with fewer than eight digits makes substring throw
					// StringIndexOutOfBoundsException.
					ds = xdate + "";
					ds = ds.substring(0, 8) + "000000"; // yyyyMMdd + 000000 for hhmmss
					break;
				}

				Date date = null;
				// A parse failure skips only the date, so the dates list can end up shorter than
				// the price lists.
				try {
					date = sdf.parse(ds);
					seriesData.getDates().add(date);

				} catch (ParseException e) {
					// ignore
				}

				seriesData.getOpen().add(Double.valueOf(open));
				seriesData.getHigh().add(Double.valueOf(highi));
				seriesData.getClose().add(Double.valueOf(close));
				seriesData.getLow().add(Double.valueOf(low));
				seriesData.getVolume().add(Double.valueOf(volume));
				seriesData.getAdjustedClose().add(Double.valueOf(adjustedClose));
			}

		}

		return seriesData;
	}

	private void parseSummary(){
		int code;

		// Maps each summary id to market code 1, 2 or 3 for buildSeries, which picks the date
		// layout; code 3 takes the yyyyMMdd branch.
		switch (id) {
		case 0x5031:
			code = 1;
			break;
		case 0x5035:
			code = 2;
			break;
		case 0x5044:
			code = 3;
			break;
		default:
			code = 0;
			break;
		}

		// A sequence, a skipped int and a skipped short precede exactly one record.
		sequence = buffer.getInt();
		buffer.getInt();
		buffer.getShort();
		int main = 1;

		SeriesData referenceData = buildSeries((byte)code, main, code == 1 || code == 2);

		data = new ChartSnapshot();
		// Only the reference series is set; mode, period, counts and the other series are not set
		// here.
		data.setReference(referenceData);
	}

	public ChartSnapshot getData() {
		return data;
	}

	public boolean isReady() {
		return ready;
	}
}
