/*
 * Parses a chart response stream into SecurityInfo records and publishes the result to listeners.
 * Parsing happens entirely inside the constructor. Each call to readResponse turns the current
 * JSON object's fields into one SecurityInfo, using helpers for the tick_type list, the tick_list
 * price series and the ta_list indicator series, and appends it to charts. finish passes the
 * populated reader to ResponseBroadcaster, and getCharts exposes the accumulated list.
 */
package com.evvevik.chart.response;

import android.util.JsonReader;
import android.util.JsonToken;

import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.dispatch.ResponseBroadcaster;
import com.evvevik.chart.json.JsonResponseReader;
import com.evvevik.chart.model.ChartData;
import com.evvevik.chart.model.IndicatorSeries;
import com.evvevik.chart.model.SecurityInfo;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ChartResponseReader extends JsonResponseReader {
	/**
	 * Gets one entry per readResponse call, in the order the objects were read.
	 */
	private ArrayList<SecurityInfo> charts = new ArrayList<SecurityInfo>();
	private static final SimpleDateFormat TIMESTAMP_FORMAT = 
			new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * Reading runs during construction, so charts is complete once the constructor returns, and
	 * stream or format errors surface here as IOException.
	 */
	public ChartResponseReader(InputStream in) throws IOException {
		super(in);
		readStream(in);
	}

	/**
	 * Expects the reader to already be inside an object, since it reads names until hasNext is
	 * false and never calls beginObject or endObject itself. Any key it does not recognise is
	 * skipped, which keeps the reader aligned with the next name.
	 */
	@Override
	protected void readResponse(JsonReader reader) throws IOException {
		SecurityInfo securityInfo = new SecurityInfo();
		
		while (reader.hasNext()) {
			String name = reader.nextName();
			
			if (name.equals("status")) {
				securityInfo.setStatus(reader.nextString());
			} else if ("meta".equals(name)) {
				securityInfo.setMeta(reader.nextString());
			} else if ("message_id".equals(name)) {
				securityInfo.setMessageId(reader.nextString());
			} else if ("symbol".equals(name)) {
				securityInfo.setSymbol(reader.nextString());
			} else if ("market".equals(name)) {
				securityInfo.setMarket(Market.fromCode(reader.nextString()));
			} else if ("chart_type".equals(name)) {
				securityInfo.setInterval(ChartInterval.fromCode(reader.nextString()));
			} else if ("period".equals(name)) {
				securityInfo.setPeriod(reader.nextString());
			} else if ("tick_type".equals(name)) {
				ArrayList<PriceField> ticks = readTickTypes(reader);
				securityInfo.setPrices(ticks);
			} else if ("desp".equals(name)) {
				securityInfo.setDescription(reader.nextString());
			} else if ("realtime".equals(name)) {
				// Any casing of RT counts as realtime; every other value, including DL, maps to
				// false.
				securityInfo.setRealtime("RT".equalsIgnoreCase(reader.nextString()));
			} else if ("lang".equals(name)) {
				securityInfo.setLanguage(Language.fromCode(reader.nextString()));
			} else if ("prev_close".equals(name)) {
				securityInfo.setPrevClose(reader.nextString());
			} else if ("his_close".equals(name)) {
				String value = reader.nextString();
				
				// The text NULL in any casing is stored as a Java null rather than as the string.
				if ("NULL".equalsIgnoreCase(value)) {
					securityInfo.setHisClose(null);
				} else {
					securityInfo.setHisClose(value);
				}
			} else if ("data".equals(name)) {
				// data is a nested object; only tick_list and ta_list are used, and its other keys
				// are skipped before the object is closed.
				reader.beginObject();
				
				while (reader.hasNext()) {
					name = reader.nextName();
					
					if ("tick_list".equals(name)) {
						ChartData chartData = readTickSeries(reader);
						securityInfo.setData(chartData);
					} else if ("ta_list".equals(name)) {
						HashMap<IndicatorType, IndicatorSeries> taMap = readIndicators(reader);
						securityInfo.setIndicatorData(taMap);
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			} else {
				reader.skipValue();
			}
		}
		
		charts.add(securityInfo);
	}
	
	private ArrayList<PriceField> readTickTypes(JsonReader reader) throws IOException {
		ArrayList<PriceField> ticks = new ArrayList<PriceField>();
		reader.beginArray();
		
		while (reader.hasNext()) {
			ticks.add(PriceField.fromCode(reader.nextString()));
		}
		
		reader.endArray();
		return ticks;
	}
	
	/**
	 * Collects the ticks column-wise: each tick object appends to the list for every key it
	 * contains. A tick lacking a key leaves that list one entry shorter, so list positions line up
	 * only when every tick carries the same keys.
	 */
	private ChartData readTickSeries(JsonReader reader) throws IOException {
		ChartData chartData = new ChartData();
		reader.beginArray();
		
		while (reader.hasNext()) {
			reader.beginObject();
			
			while (reader.hasNext()) {
				String name = reader.nextName();
				
				if ("O".equals(name)) {
					String value = reader.nextString();
					// Only the exact text NULL becomes NaN; any other non-numeric string makes
					// Double.valueOf throw NumberFormatException, which ends parsing.
					chartData.getOpens().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("H".equals(name)) {
					String value = reader.nextString();
					chartData.getHighs().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("L".equals(name)) {
					String value = reader.nextString();
					chartData.getLows().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("C".equals(name)) {
					String value = reader.nextString();
					chartData.getCloses().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("T".equals(name)) {
					String value = reader.nextString();
					chartData.getTurnovers().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("V".equals(name)) {
					String value = reader.nextString();
					chartData.getVolumes().add("NULL".equals(value) ? Double.NaN : Double.valueOf(value));
				} else if ("time".equals(name)) {
					String value = reader.nextString();
					// Times are expected as year through minute with no separators; a new
					// formatter is built for every value.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
					
					try {
						chartData.getDates().add(format.parse(value));
					} catch (ParseException pe) {
						// A time that fails to parse still adds a null entry, so the dates list
						// keeps one entry per time field received.
						chartData.getDates().add(null);
						pe.printStackTrace();
					}
				} else {
					reader.skipValue();
				}
			}
			
			reader.endObject();
		}

		reader.endArray();
		return chartData;
	}
	
	/**
	 * Builds one IndicatorSeries per object in ta_list and keys it by its ta_id type. Numbered
	 * dataset arrays are grouped by the digits after the word dataset.
	 */
	private HashMap<IndicatorType, IndicatorSeries> readIndicators(JsonReader reader)
			throws IOException {
		HashMap<IndicatorType, IndicatorSeries> taMap = new HashMap<IndicatorType, IndicatorSeries>();
		reader.beginArray();
		
		while (reader.hasNext()) {
			IndicatorSeries indicatorSeries = new IndicatorSeries();
			reader.beginObject();
			
			while (reader.hasNext()) {
				String name = reader.nextName();
				
				if ("ta_id".equals(name)) {
					indicatorSeries.setType(IndicatorType.fromCode(reader.nextString()));
				} else if (name.startsWith("param")) {
					// the parameter index must be numeric
					Integer.valueOf(name.substring(5));
					ArrayList<Float> scalars = null;
					
					if (indicatorSeries.getScalars() != null) {
						scalars = indicatorSeries.getScalars();
					}
					if (reader.hasNext() && reader.peek() != JsonToken.NULL) {
						scalars.add(Float.valueOf(reader.nextString()));
					} else {
						reader.skipValue();
					}
				} else if (name.startsWith("dataset")) {
					// The suffix after the seven letters of dataset is the index, so dataset2 goes
					// to index 2. A repeated index appends to the existing list instead of
					// replacing it.
					Integer index = Integer.valueOf(name.substring(7));
					ArrayList<Double> values = null;
					
					if (indicatorSeries.getValuesByIndex().containsKey(index)) {
						values = indicatorSeries.getValuesByIndex().get(index);
					} else {
						values = new ArrayList<Double>();
						indicatorSeries.getValuesByIndex().put(index, values);
					}
					
					reader.beginArray();
					
					while (reader.hasNext()) {
						// A JSON null must be consumed with skipValue before NaN is recorded,
						// because nextString would reject a null token.
						if (reader.peek() == JsonToken.NULL) {
							reader.skipValue();
							values.add(Double.NaN);
						} else {
							String value = reader.nextString();
							// Both the text NULL and an empty string become NaN; any other
							// non-numeric text throws NumberFormatException.
							values.add(("NULL".equals(value) || value.isEmpty()) ? Double.NaN : Double.valueOf(value));
						}
					}
					
					reader.endArray();
				} else {
					reader.skipValue();
				}
			}
				reader.endObject();
				// Series are keyed by indicator type, so a later entry with the same ta_id
				// replaces the earlier one.
				taMap.put(indicatorSeries.getType(), indicatorSeries);
		}
		
		reader.endArray();
		return taMap;
	}

	@Override
	public void finish() {
		// Hands this reader to the ResponseBroadcaster listeners once reading is done.
		ResponseBroadcaster.getInstance().broadcast(this);
	}
	
	/**
	 * Returns the internal list itself, so changes a caller makes to it are seen by every other
	 * holder of this reader.
	 */
	public ArrayList<SecurityInfo> getCharts() {
		return this.charts;
	}
}
