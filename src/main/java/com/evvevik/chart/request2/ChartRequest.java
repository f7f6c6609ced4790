/*
 * Validates and serializes a single chart request. The constructor checks the interval against
 * period and unit through DurationValidator, then stores the settings and copies the tick types
 * and indicator parameters into its own collections. writeRequest writes those fields into the
 * object it is given, and writeBatch does nothing, so this request contributes no batch entries.
 */
package com.evvevik.chart.request2;

import com.evvevik.chart.config.ChartServerConfig;
import com.evvevik.chart.config.holder.ConfigHolder;
import com.evvevik.chart.enums.ChartInterval;
import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.chart.enums.Language;
import com.evvevik.chart.enums.Market;
import com.evvevik.chart.enums.PeriodUnit;
import com.evvevik.chart.enums.PriceField;
import com.evvevik.chart.json.JsonRequest;
import com.evvevik.chart.limits.DurationValidator;
import com.evvevik.access.error.LibraryNotLoadedException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartRequest extends JsonRequest {
	private final String meta;
	private final boolean realtime;
	private final String symbol; 
	private final Market market;
	private final ChartInterval chartType; 
	private final Language language; 
	private final int period;
	private final PeriodUnit periodUnit; 
	/**
	 * Held in this class's own set, so adding to or removing from the caller's set after
	 * construction does not change what is sent.
	 */
	private HashSet<PriceField> tickTypes = new HashSet<PriceField>();
	/**
	 * Starts empty and stays empty when the constructor receives a null map, which suppresses the
	 * ta key in writeRequest.
	 */
	private HashMap<IndicatorType, float[]> taParams = new HashMap<IndicatorType, float[]>();

	public ChartRequest(String authKey, String from, String to, Language language, boolean realtime,
	Market market, String symbol, ChartInterval chartType, int period, PeriodUnit periodUnit, HashSet<PriceField> tickTypes,
			HashMap<IndicatorType, float[]> taParams) throws JSONException, IllegalArgumentException, LibraryNotLoadedException {
		super(2, ((ChartServerConfig) ConfigHolder.getInstance().getConfig()).serverUrl, authKey, from, to);
		
		try {
			// Validation runs after the base constructor, so an invalid interval/period
			// combination throws IllegalArgumentException only after the base part is built, and
			// before any of these fields are set.
			DurationValidator.validate(chartType, period, periodUnit);
		} catch (IllegalArgumentException e) {
			throw e;
		}
		
		// No meta tag is sent for single requests, so the meta field is always an empty string.
		this.meta = "";
		this.realtime = realtime;
		this.symbol = symbol;
		this.market = market; 
		this.chartType = chartType;
		this.language = language;
		this.period = period;
		this.periodUnit = periodUnit;
		this.tickTypes.addAll(tickTypes);
		if (taParams != null) {
			this.taParams.putAll(taParams);
		}
	}

	@Override
	protected void writeRequest(JSONObject curObject) throws JSONException {
		curObject.put("message_id", "chart");
		curObject.put("meta", meta);
		curObject.put("symbol", symbol);
		curObject.put("market", market.getCode());
		curObject.put("chart_type", chartType.getCode());
		// Period is sent as count followed by unit code: 5 with a unit code of "d" gives "5d".
		curObject.put("period", (new StringBuffer()).append(period).append(periodUnit.getCode()).toString());
		JSONArray tickTypes = new JSONArray();
		
		// HashSet iteration order is unspecified, so tick_type codes may not follow the order the
		// caller supplied.
		for (PriceField priceField : this.tickTypes) {
			tickTypes.put(priceField.getCode());
		}
		curObject.put("tick_type", tickTypes);
		curObject.put("realtime", this.realtime ? "RT" : "DL");
		curObject.put("lang", language.getCode());
		
		if (!taParams.isEmpty()) {
			JSONArray taArray = new JSONArray();
			
			// Indicator order in the ta array likewise follows HashMap iteration, not insertion
			// order.
			for (Map.Entry<IndicatorType, float[]> taEntry : taParams.entrySet()) {
				JSONObject aObject = new JSONObject();
				aObject.put("ta_id", taEntry.getKey().getCode());
				float[] params = taEntry.getValue();
				
				if (params != null) {
					// Parameter keys start at param1 and follow the array order; a null array
					// gives an indicator entry holding only ta_id.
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
	}

	@Override
	protected void writeBatch(JSONArray batchArray) throws JSONException {
	}
}
