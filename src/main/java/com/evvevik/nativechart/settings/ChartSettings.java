/*
 * Holds one process-wide set of chart display options and per-indicator technical-analysis maps,
 * reached through getInstance. Plain options such as chart type, series, visibility flags and the
 * two Serializable extras live only in memory. save writes four indicator maps (values, colours,
 * thickness, and the boolean lists returned by getTaVisibility) as one JSON string to private
 * SharedPreferences, and load reads them back. Collections are handed out by reference, so callers
 * edit the shared instance directly, and their edits are what save later writes.
 */
package com.evvevik.nativechart.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvevik.chart.enums.IndicatorType;
import com.evvevik.security.hash.sha.Sha256;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.PreferenceKey;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.nativechart.chartype.ChartType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartSettings {

    /**
     * Created eagerly with the class; the private constructor keeps this the only instance.
     */
    private static final ChartSettings instance = new ChartSettings();

    private String name;
    private Market mainSeries;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean smoothing = false;
    /**
     * Replaced wholesale by setSeries, so after that call getSeries returns the caller's own list.
     */
    private ArrayList<Market> series = new ArrayList<Market>();
    private ChartType chartType = ChartType.CANDLE_STICK;
    /**
     * barSpacing and rowHeight also carry the rise and fall colours through the alias methods, so
     * they may hold colour ints rather than sizes.
     */
    private int barSpacing = 0;
    private int rowHeight = 0;
    private int columnWidth = 0;
    private int padding = 0;
    private int margin = 0;
    private ArrayList<String> taLines = new ArrayList<String>();
    private ArrayList<Integer> taIndicators = new ArrayList<Integer>();
    /**
     * Returned by getTaLines; save and load never touch it, so its contents are not persisted.
     */
    private HashMap<IndicatorType, float[]> taVisibility = new HashMap<IndicatorType, float[]>();
    /**
     * Maps each indicator to its parameter values. After load, its keys are the only source for
     * taIndicatorList, and a key maps to null when its stored array was empty.
     */
    private HashMap<IndicatorType, float[]> taValues = new HashMap<IndicatorType, float[]>();
    /**
     * Rebuilt on load from the taValues keys, so its order follows HashMap iteration rather than
     * any selection order.
     */
    private ArrayList<IndicatorType> taIndicatorList = new ArrayList<IndicatorType>();
    /**
     * Per-indicator boolean lists, returned by getTaVisibility and stored under TA_VISIBILITY.
     */
    private HashMap<IndicatorType, ArrayList<Boolean>> taColorsMap = new HashMap<IndicatorType, ArrayList<Boolean>>();
    /**
     * Colour ints per indicator, stored under TA_COLOR.
     */
    private HashMap<IndicatorType, int[]> taColors = new HashMap<IndicatorType, int[]>();
    /**
     * Thickness per indicator, stored under TA_THICKNESS.
     */
    private HashMap<IndicatorType, float[]> taThickness = new HashMap<IndicatorType, float[]>();
    private boolean legendVisible = true;
    private boolean gridVisible = false;
    private boolean axisVisible = false;


    /**
     * Accepts any Serializable value; the alias methods use these for duration and tick frequency,
     * and neither is saved.
     */
    private Serializable primaryExtra;
    private Serializable secondaryExtra;

    public static ChartSettings getInstance() {
        return instance;
    }

    private ChartSettings() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Market getMainSeries() {
        return mainSeries;
    }

    public void setMainSeries(Market mainSeries) {
        this.mainSeries = mainSeries;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ChartType getChartType() {
        return chartType;
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    public int getBarSpacing() {
        return barSpacing;
    }

    public void setBarSpacing(int barSpacing) {
        this.barSpacing = barSpacing;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public int getColorScheme() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    /**
     * Returns the live map, whose contents save writes under TA.
     */
    public HashMap<IndicatorType, float[]> getTaValues() {
        return taValues;
    }

    public void putTaValue(IndicatorType indicatorType, float[] values) {
        this.taValues.put(indicatorType, values);
    }

    public void removeTaValue(IndicatorType indicatorType) {
        this.taValues.remove(indicatorType);
    }

    /**
     * Returns the taVisibility map, which is not written by save; the persisted boolean lists come
     * from getTaVisibility.
     */
    public HashMap<IndicatorType, float[]> getTaLines() {
        return taVisibility;
    }

    /**
     * Refilled only by load, though callers may also edit the returned list directly.
     */
    public ArrayList<IndicatorType> getTaIndicators() {
        return taIndicatorList;
    }

    /**
     * Returns taColorsMap, the boolean lists that save writes under TA_VISIBILITY and load
     * refills.
     */
    public HashMap<IndicatorType, ArrayList<Boolean>> getTaVisibility() {
        return taColorsMap;
    }

    public HashMap<IndicatorType, int[]> getTaColors() {
        return taColors;
    }

    public HashMap<IndicatorType, float[]> getTaThickness() {
        return taThickness;
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public void setLegendVisible(boolean legendVisible) {
        this.legendVisible = legendVisible;
    }

    public Serializable getPrimaryExtra() {
        return primaryExtra;
    }

    public void setPrimaryExtra(Serializable primaryExtra) {
        this.primaryExtra = primaryExtra;
    }

    public Serializable getSecondaryExtra() {
        return secondaryExtra;
    }

    public void setSecondaryExtra(Serializable secondaryExtra) {
        this.secondaryExtra = secondaryExtra;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
    }

    public boolean isAxisVisible() {
        return axisVisible;
    }

    public void setAxisVisible(boolean axisVisible) {
        this.axisVisible = axisVisible;
    }

    public ArrayList<Market> getSeries() {
        return series;
    }

    public void setSeries(ArrayList<Market> series) {
        this.series = series;
    }

    /**
     * Each map becomes a JSON object keyed by IndicatorType code with one array per indicator. A
     * null value array is written as an empty array, which load handles differently per section.
     */
    public void save(Context context) {
        try {
            JSONObject obj = new JSONObject();
            JSONObject TA = new JSONObject();
            for (IndicatorType indicatorType : getTaValues().keySet()) {
                JSONArray subtaValue = new JSONArray();
                if (getTaValues() != null && getTaValues().get(indicatorType) != null) {
                    float[] subIntValue = getTaValues().get(indicatorType);
                    // Floats widen to double in JSONArray.put, so 0.1f is written as
                    // 0.10000000149011612, and load narrows it back to 0.1f. A NaN or infinite
                    // value makes put throw JSONException, so nothing is saved.
                    for (float val : subIntValue) {
                        subtaValue.put(val);
                    }
                }
                TA.put(indicatorType.getCode(), subtaValue);

            }
            obj.put("TA", TA);

            JSONObject TA_COLOR = new JSONObject();
            for (IndicatorType indicatorType : getTaColors().keySet()) {
                JSONArray subtaColors = new JSONArray();
                if (getTaColors() != null && getTaColors().get(indicatorType) != null) {
                    int[] subIntValue = getTaColors().get(indicatorType);
                    for (int val : subIntValue) {
                        subtaColors.put(val);
                    }
                }
                TA_COLOR.put(indicatorType.getCode(), subtaColors);
            }
            obj.put("TA_COLOR", TA_COLOR);

            JSONObject TA_THICKNESS = new JSONObject();
            for (IndicatorType indicatorType : getTaThickness().keySet()) {
                JSONArray subtaColors = new JSONArray();
                if (getTaThickness() != null && getTaThickness().get(indicatorType) != null) {
                    float[] subIntValue = getTaThickness().get(indicatorType);
                    for (float val : subIntValue) {
                        subtaColors.put(val);
                    }
                }
                TA_THICKNESS.put(indicatorType.getCode(), subtaColors);
            }
            obj.put("TA_THICKNESS", TA_THICKNESS);

            JSONObject TA_VISIBILITY = new JSONObject();
            for (IndicatorType indicatorType : getTaVisibility().keySet()) {
                JSONArray subtaColors = new JSONArray();
                if (getTaVisibility() != null && getTaVisibility().get(indicatorType) != null) {
                    ArrayList<Boolean> subIntValue = getTaVisibility().get(indicatorType);
                    for (boolean val : subIntValue) {
                        subtaColors.put(val);
                    }
                }
                TA_VISIBILITY.put(indicatorType.getCode(), subtaColors);
            }
            obj.put("TA_VISIBILITY", TA_VISIBILITY);


            // The preferences file name is the SHA-256 hex of the package name; load derives the
            // same name and key to find this string.
            SharedPreferences sharedPreferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()),
                    Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread, replacing the earlier string; its
            // success flag is ignored.
            sharedPreferences.edit().putString(PreferenceKey.CHART_SETTING.getEncodedKey(), obj.toString()).commit();
        } catch (JSONException e) {
            // Exceptions arise only while building the JSON, before the write, so the previously
            // stored settings stay in place.
            e.printStackTrace();
        }
    }

    /**
     * Restores the four indicator maps from the string save wrote and rebuilds taIndicatorList; no
     * other field changes.
     */
    public boolean load(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Sha256.sha256Hex(context.getPackageName().getBytes()),
                Context.MODE_PRIVATE);
        String jsonStr = sharedPreferences.getString(PreferenceKey.CHART_SETTING.getEncodedKey(), null);
        boolean completed = false;

        // With nothing stored the method returns false and leaves every map as it was.
        if (!EmptyChecks.isEmpty(jsonStr)) {
            // Set before parsing, so the result only says a stored string existed. A JSONException
            // from a missing section or a wrong element type is printed and true is still
            // returned. Sections read before the failure are already replaced, and later ones are
            // untouched.
            completed = true;
            try {
                JSONObject obj = new JSONObject(jsonStr);
                JSONObject jsonTav = obj.getJSONObject("TA");
                taValues.clear();
                for (Iterator<?> it = jsonTav.keys(); it.hasNext(); ) {
                    // Keys are the codes save wrote with getCode; fromCode turns them back into
                    // IndicatorType values.
                    String key = String.valueOf(it.next());
                    IndicatorType indicatorType = IndicatorType.fromCode(key);
                    JSONArray array = jsonTav.getJSONArray(key);
                    float[] values = null;
                    // An empty stored array keeps the indicator's key with a null value, so it
                    // still appears in taIndicatorList.
                    if (array.length() > 0) {
                        values = new float[array.length()];
                        for (int i = 0; i < values.length; i++) {
                            // BigDecimal.valueOf takes the double's shortest decimal form and
                            // floatValue narrows it, recovering the float that save widened.
                            values[i] = BigDecimal.valueOf(array.getDouble(i)).floatValue();
                        }
                    }
                    taValues.put(indicatorType, values);
                }
                taIndicatorList.clear();
                taIndicatorList.addAll(taValues.keySet());

                JSONObject jsonTaColor = obj.getJSONObject("TA_COLOR");
                taColors.clear();
                for (Iterator<?> it = jsonTaColor.keys(); it.hasNext(); ) {
                    String key = String.valueOf(it.next());
                    IndicatorType indicatorType = IndicatorType.fromCode(key);
                    JSONArray array = jsonTaColor.getJSONArray(key);
                    int[] colors = null;
                    // Unlike TA, an empty colour array drops the indicator from taColors entirely;
                    // the thickness section does the same.
                    if (array.length() > 0) {
                        colors = new int[array.length()];
                        for (int i = 0; i < colors.length; i++) {
                            colors[i] = array.getInt(i);
                        }
                        taColors.put(indicatorType, colors);
                    }
                }
                JSONObject jsonTaThickness = obj.getJSONObject("TA_THICKNESS");
                taThickness.clear();
                for (Iterator<?> it = jsonTaThickness.keys(); it.hasNext(); ) {
                    String key = String.valueOf(it.next());
                    IndicatorType indicatorType = IndicatorType.fromCode(key);
                    JSONArray array = jsonTaThickness.getJSONArray(key);
                    float[] thicknesses = null;
                    if (array.length() > 0) {
                        thicknesses = new float[array.length()];
                        for (int i = 0; i < thicknesses.length; i++) {
                            thicknesses[i] = BigDecimal.valueOf(array.getDouble(i)).floatValue();
                        }
                        taThickness.put(indicatorType, thicknesses);
                    }
                }
                JSONObject jsonTaVisibility = obj.getJSONObject("TA_VISIBILITY");
                taColorsMap.clear();
                for (Iterator<?> it = jsonTaVisibility.keys(); it.hasNext(); ) {
                    String key = String.valueOf(it.next());
                    IndicatorType indicatorType = IndicatorType.fromCode(key);
                    JSONArray array = jsonTaVisibility.getJSONArray(key);
                    // Visibility always keeps the key, storing an empty list for an empty array.
                    ArrayList<Boolean> visibility = new ArrayList<Boolean>();
                    for (int i = 0; i < array.length(); i++) {
                        visibility.add(array.getBoolean(i));
                    }
                    taColorsMap.put(indicatorType, visibility);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return completed;
    }
    /*
     * The names the older chart screen (HorizontalChartActivity) gives the same settings: trade
     * enabled = visible, landscape mode = legend visible, symbol = name, market = main series,
     * duration = primary extra (a ChartPeriod), tick frequency = secondary extra (a
     * ChartTickFrequency), panel closable = smoothing, indicator params = TA values, selected
     * indicators = TA indicators, chart markets = series, delayed mode = grid visible, real-time
     * mode = axis visible, rise/fall colour = bar spacing/row height (the up/down colours the
     * chart type dialog shows), load/save indicator settings = load/save.
     */
    public void setTradeEnabled(boolean tradeEnabled) {
        setVisible(tradeEnabled);
    }

    public void setLandscapeMode(boolean landscapeMode) {
        setLegendVisible(landscapeMode);
    }

    public String getSymbol() {
        return getName();
    }

    public void setSymbol(String symbol) {
        setName(symbol);
    }

    public Market getMarket() {
        return getMainSeries();
    }

    public void setMarket(Market market) {
        setMainSeries(market);
    }

    /**
     * Returned as plain Serializable; setDuration checks no type.
     */
    public Serializable getDuration() {
        return getPrimaryExtra();
    }

    public void setDuration(Serializable duration) {
        setPrimaryExtra(duration);
    }

    public Serializable getTickFrequency() {
        return getSecondaryExtra();
    }

    public void setTickFrequency(Serializable tickFrequency) {
        setSecondaryExtra(tickFrequency);
    }

    public void setPanelClosable(boolean panelClosable) {
        setSmoothing(panelClosable);
    }

    /**
     * Same live map as getTaValues, so edits made through it are saved under TA.
     */
    public HashMap<IndicatorType, float[]> getIndicatorParams() {
        return getTaValues();
    }

    /**
     * Returns the live list that load rebuilds from the TA keys.
     */
    public ArrayList<IndicatorType> getSelectedIndicators() {
        return getTaIndicators();
    }

    public void setChartMarkets(ArrayList<Market> chartMarkets) {
        setSeries(chartMarkets);
    }

    public void setDelayedMode(boolean delayedMode) {
        setGridVisible(delayedMode);
    }

    public void setRealTimeMode(boolean realTimeMode) {
        setAxisVisible(realTimeMode);
    }

    /**
     * Reads barSpacing, so setBarSpacing and setRiseColor overwrite each other.
     */
    public int getRiseColor() {
        return getBarSpacing();
    }

    public void setRiseColor(int riseColor) {
        setBarSpacing(riseColor);
    }

    /**
     * Shares rowHeight with setRowHeight, so either setter replaces the other's value.
     */
    public int getFallColor() {
        return getRowHeight();
    }

    public void setFallColor(int fallColor) {
        setRowHeight(fallColor);
    }

    /**
     * True whenever a stored string exists, even if parsing failed.
     */
    public boolean loadIndicatorSettings(Context context) {
        return load(context);
    }

    /**
     * Writes only the four indicator maps, not the other settings these aliases set.
     */
    public void saveIndicatorSettings(Context context) {
        save(context);
    }
}
