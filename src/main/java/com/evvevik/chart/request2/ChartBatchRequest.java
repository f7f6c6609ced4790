/*
 * Builds the body of a batched chart request, in which each ChartQuery in items becomes one JSON
 * object appended to the batch array. Each object carries the symbol, market, interval, period,
 * price fields, delivery mode, language and any indicator parameters. Both constructors resolve
 * the server URL from the config singleton and set batch to true. writeRequest is left empty, so
 * all content comes from writeBatch.
 */
package com.evvevik.chart.request2;

import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.json.JsonRequest;
import com.evvevik.chart.model.ChartQuery;
import com.evvevik.access.error.LibraryNotLoadedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartBatchRequest extends JsonRequest {
	private final ArrayList<ChartQuery> items;
	private final boolean realtime;
	private final Language language;
	/**
	 * When true, writeBatch takes each item's delivery mode from the item itself; when false, the
	 * shared realtime flag applies to every item.
	 */
	private final boolean useItemRealtime;

	public ChartBatchRequest(String authKey, String from, String to, Language language,
			boolean realtime, ArrayList<ChartQuery> items) throws JSONException,
			LibraryNotLoadedException {
		// The config singleton's value is cast to ChartServerConfig, so a different config type
		// held there throws ClassCastException before any field is set.
		super(2, ((ChartServerConfig) ConfigHolder.getInstance().getConfig()).serverUrl, authKey, from, to);
		this.useItemRealtime = false;
		this.batch = true;
		this.language = language;
		this.realtime = realtime;
		this.items = items;
	}
	
	public ChartBatchRequest(String authKey, String from, String to, Language language,
			ArrayList<ChartQuery> items) throws JSONException,
			LibraryNotLoadedException {
		super(2, ((ChartServerConfig) ConfigHolder.getInstance().getConfig()).serverUrl, authKey, from, to);
		// In this constructor the realtime field is fixed at false and never read, because
		// useItemRealtime sends writeBatch to the per-item branch.
		this.useItemRealtime = true;
		this.batch = true;
		this.language = language;
		this.realtime = false;
		this.items = items;
	}

	@Override
	protected void writeBatch(JSONArray batchArray) throws JSONException {
		for (ChartQuery item : items) {
			JSONObject curObject = new JSONObject();
			curObject.put("message_id", "chart");
			curObject.put("meta", item.getName());
			curObject.put("symbol", item.getSymbol());
			curObject.put("market", item.getMarket().getCode());
			curObject.put("chart_type", item.getInterval().getCode());
			// The count and the unit code are concatenated with no separator; a count of 3 and a
			// unit whose code is "d" give "3d".
			curObject.put("period", (new StringBuffer()).append(item.getCount()).append(item.getPeriodUnit().getCode()).toString());
			JSONArray tickTypes = new JSONArray();
			
			for (PriceField priceField : item.getPrices()) {
				tickTypes.put(priceField.getCode());
			}
			curObject.put("tick_type", tickTypes);
			
			if (useItemRealtime) {
				// RT or DL comes from item.isAdjusted() here, not from the realtime field.
				curObject.put("realtime", item.isAdjusted() ? "RT" : "DL");
			} else {
				curObject.put("realtime", this.realtime ? "RT" : "DL");
			}
			curObject.put("lang", language.getCode());
			
			HashMap<IndicatorType, float[]> taParams = item.getIndicators();
			
			// When no indicators are requested, the ta key is left out entirely rather than sent
			// as an empty array.
			if (!taParams.isEmpty()) {
				JSONArray taArray = new JSONArray();
				
				for (Map.Entry<IndicatorType, float[]> taEntry : taParams.entrySet()) {
					JSONObject aObject = new JSONObject();
					aObject.put("ta_id", taEntry.getKey().getCode());
					float[] params = taEntry.getValue();
					
					if (params != null) {
						// Parameters are numbered from 1 in array order, so {14.0, 3.0} becomes
						// param1=14.0 and param2=3.0. A null array yields an object holding only
						// ta_id.
						int j = 1;
						
						for (float param : params) {
							aObject.put((new StringBuffer()).append("param").append(j).toString(), 
									param);
							j++;
						}
					}
					taArray.put(aObject);
				}
				
				curObject.put("ta", taArray);
			}
			
			batchArray.put(curObject);
		}
	}

	@Override
	protected void writeRequest(JSONObject curObject) throws JSONException {
	}
}
