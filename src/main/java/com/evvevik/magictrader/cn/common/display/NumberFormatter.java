/*
 * Turns raw numeric strings from market data into display text, using per-market rules parsed once
 * from XML resources into a map keyed by market. Most callers go through formatWithRounding. It
 * picks the market's parser or the multi-market one, looks up the column format by market type and
 * data field, strips commas, then dispatches by field to a shortening helper or to
 * formatBigDecimal. The shortening helpers divide whole numbers into K/M/B/T steps or into Chinese
 * unit steps chosen by language. loadMarketFormats must run before any format call. The rounding
 * mode set by the latest formatWithRounding call is shared by all later helper calls.
 */
package com.evvevik.magictrader.cn.common.display;

import android.content.Context;

import com.evvevik.cwsi.cn.mtrader.activity.R;
import com.evvevik.magictrader.cn.common.dao.ColumnFormat;
import com.evvevik.magictrader.cn.common.exception.AppException;
import com.evvevik.magictrader.cn.common.enums.DataField;
import com.evvevik.magictrader.cn.common.enums.Language;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.enums.MarketType;
import com.evvevik.magictrader.cn.common.util.EmptyChecks;
import com.evvevik.magictrader.cn.common.util.FormatConfigParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class NumberFormatter {

    private static final NumberFormatter instance = new NumberFormatter();

    /**
     * English shortening suffixes: the entry at index n is used after the value has been divided
     * by 1000 n+1 times, so K marks thousands.
     */
    private static final char[] suffixes = new char[]{'K', 'M', 'B', 'T'};

    /**
     * Traditional Chinese units used by formatTraditionalUnits and formatTraditionalChinese. Entry
     * n is used after a total division by 10^4, 10^6, 10^7, 10^8 and 10^12 for n = 0 to 4.
     */
    private static final String[] traditionalUnits = new String[]{"\u842C", "\u767E\u842C", "\u5343\u842C", "\u5104", "\u842C\u5104"};
    /**
     * Simplified Chinese counterparts, used with the same indexes and divisors by
     * formatSimplifiedUnits and formatSimplifiedChinese.
     */
    private static final String[] simplifiedUnits = new String[]{"\u4E07", "\u767E\u4E07", "\u5343\u4E07", "\u4EBF", "\u4E07\u4EBF"};

    /**
     * Filled only by loadMarketFormats. Formatting for a market with no entry here dereferences a
     * null parser and throws NullPointerException.
     */
    private HashMap<Market, FormatConfigParser> marketFormats = new HashMap<Market, FormatConfigParser>();
    /**
     * Guards loadMarketFormats so the resources are parsed on the first call only.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Written by formatWithRounding and read by formatBigDecimal, formatFixedDecimals, formatPlain
     * and formatWithScale. Each of these keeps the mode of the most recent formatWithRounding
     * call.
     */
    private RoundingMode roundingMode = RoundingMode.HALF_UP;

    private NumberFormatter() {
    }

    public static final NumberFormatter getInstance() {
        return instance;
    }

    /**
     * Builds parsers for the market codes listed in the marketCodes resource array. The first call
     * wins, and later calls return at once whatever context they pass. The multi-market parser is
     * added after the loop, so the fallback for null or unknown markets exists after loading
     * whatever the array holds.
     */
    public void loadMarketFormats(Context context) {
        if (initialized.compareAndSet(false, true)) {
            String[] saMarket = context.getResources().getStringArray(R.array.marketCodes);

            int length = saMarket.length;
            for (int i = 0; i < length; i ++) {
                Market market = Market.fromMarketCode(saMarket[i]);

                if (Market.HKEX.equals(market)) {
                    FormatConfigParser formatter = new FormatConfigParser(context, R.xml.hkexFormat);
                    marketFormats.put(Market.HKEX, formatter);
                }
                else if (Market.USEX.equals(market)) {
                    FormatConfigParser formatter = new FormatConfigParser(context, R.xml.usexFormat);
                    marketFormats.put(Market.USEX, formatter);
                }
                else if (Market.SH_N_CONNECT.equals(market) || Market.SH_A.equals(market)) {
                    // Either SH code registers both SH keys, each with its own parser of the same
                    // resource, so listing one of the two codes serves both.
                    marketFormats.put(Market.SH_N_CONNECT, new FormatConfigParser(context, R.xml.shFormat));
                    marketFormats.put(Market.SH_A, new FormatConfigParser(context, R.xml.shFormat));
                }
                else if (Market.SZ_N_CONNECT.equals(market) || Market.SZ_A.equals(market)) {
                    // Same pairing as above for the two SZ keys.
                    marketFormats.put(Market.SZ_N_CONNECT, new FormatConfigParser(context, R.xml.szFormat));
                    marketFormats.put(Market.SZ_A, new FormatConfigParser(context, R.xml.szFormat));
                }
            }

            FormatConfigParser formatter = new FormatConfigParser(context, R.xml.multiMarketFormat);
            marketFormats.put(Market.MULTI_MARKET, formatter);
        }
    }

    /**
     * Returns the configured decimal places for a field, or 3 when the market type's map has no
     * entry for it. Only a null market falls back to the multi-market parser here.
     * formatWithRounding also treats OTHER_MARKET and UNKNOWN that way.
     */
    public int getDecimalPlaces(Market market, MarketType marketType, DataField dataField) {
        int decimal = 3;

        FormatConfigParser formatParser = null;
        if (market == null) {
            formatParser = getMultiMarketFormat();
        } else {
            formatParser = marketFormats.get(market);
        }

        ColumnFormat format =
                ((HashMap<DataField, ColumnFormat>)formatParser.getFormats()
                        .get(marketType)).get(dataField);

        if (format != null) {
            decimal = format.getIndex();
        }
        return decimal;
    }

    /**
     * Formats with the multi-market rules by passing a null market.
     */
    public String formatUsingDefault(MarketType marketType, DataField dataField, String value) {
        return formatString(null, marketType, dataField, value);
    }

    public String formatDecimal(Market market, MarketType marketType, DataField dataField, BigDecimal value) {
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 reaches the parser as
        // 1000.
        return formatString(market, marketType, dataField, value.toPlainString());
    }

    public String formatString(Market market, MarketType marketType, DataField dataField, String value) {
        return formatWithRounding(market, marketType, dataField, value, RoundingMode.HALF_UP);
    }

    /**
     * Returns the value with commas removed. When a column format exists for the field, the value
     * is also reformatted by field type. With no format entry, or a null value, the comma-stripped
     * input comes back unchanged.
     */
    public String formatWithRounding(Market market, MarketType marketType, DataField dataField,
                                     String value, RoundingMode roundingMode) {
        // Stored on the instance rather than passed down, because the private helpers read the
        // field.
        this.roundingMode = roundingMode;

        String formattedValue;

        FormatConfigParser formatParser = null;
        if (market == null || market == Market.OTHER_MARKET || market == Market.UNKNOWN) {
            formatParser = getMultiMarketFormat();
        } else {
            formatParser = marketFormats.get(market);
        }

        // The market type's entry is cast to a map keyed by data field. A missing field leaves
        // format null and skips all formatting below.
        ColumnFormat format =
                ((HashMap<DataField, ColumnFormat>)formatParser.getFormats()
                        .get(marketType)).get(dataField);

        // Strip all commas from unformatted value
        formattedValue = stripCommas(value);

        if (format != null && formattedValue != null) {
            switch (dataField) {
                // Codes are parsed as an int and printed through the configured pattern; with a
                // pattern such as %05d, 700 becomes 00700. Text that is not an int, or a pattern
                // that rejects an Integer, leaves the comma-stripped value as it is.
                case SYMBOL:
                case BROKER_CODE:
                    try {
                        formattedValue = String.format(format.getFormat(), Integer.valueOf(formattedValue));
                    } catch (IllegalFormatException | NumberFormatException ex) {
                        // Leave the value unformatted
                    }
                    break;

                // Volumes are parsed as a double and truncated, so 1234.9 counts as 1234, then
                // shortened in the app's current language. The tail shared by every shortening
                // case adds a plus sign for positive values when the read-only flag is set, puts
                // the hint in front and appends the title.
                case VOLUME: {
                    String shortened = formatLong((long) Double.valueOf(formattedValue).longValue(),
                            format.getIndex(), format.isRequired());
                    if (format.isReadOnly()){
                        if (Double.valueOf(formattedValue).longValue() > 0){
                            shortened = "+" + shortened;
                        }
                    }
                    if (!EmptyChecks.isEmpty(format.getHint())) {
                        formattedValue = format.getHint() + shortened;
                    } else {
                        formattedValue = shortened;
                    }
                    if (!EmptyChecks.isEmpty(format.getTitle())) {
                        formattedValue = formattedValue + format.getTitle();
                    }
                    break;
                }

                // Same as VOLUME except the shortening is always English, so 25000 with one
                // decimal place becomes 25.0K whatever the app language is.
                case IEV:
                case ORDER_IMBALANCE_QTY: {
                    String shortened = formatByLanguage(
                            (long) Double.valueOf(formattedValue).longValue(),
                            format.getIndex(), format.isRequired(), Language.ENGLISH);
                    if (format.isReadOnly()){
                        if (Double.valueOf(formattedValue).longValue() > 0){
                            shortened = "+" + shortened;
                        }
                    }
                    if (!EmptyChecks.isEmpty(format.getHint())) {
                        formattedValue = format.getHint() + shortened;
                    } else {
                        formattedValue = shortened;
                    }
                    if (!EmptyChecks.isEmpty(format.getTitle())) {
                        formattedValue = formattedValue + format.getTitle();
                    }
                    break;
                }

                // Signed amounts go through formatSigned, which keeps the minus sign outside the
                // shortening. The plus check here compares the unrounded double, not the truncated
                // long.
                case MONEYFLOW:
                case TURNOVER:
                case MARKET_CAP: {
                	String shortened = formatSigned((long) Double.valueOf(formattedValue).longValue(),
                            format.getIndex(), format.isRequired());
                    if (format.isReadOnly()){
                        if (Double.valueOf(formattedValue) > 0){
                            shortened = "+" + shortened;
                        }
                    }
                    if (!EmptyChecks.isEmpty(format.getHint())) {
                        formattedValue = format.getHint() + shortened;
                    } else {
                        formattedValue = shortened;
                    }
                    if (!EmptyChecks.isEmpty(format.getTitle())) {
                        formattedValue = formattedValue + format.getTitle();
                    }
                    break;
                }

                // Long.valueOf needs whole-number text, so a value such as 12.5 throws
                // NumberFormatException out of this method. Unlike ORDER_QUEUE_QTY, values below
                // 10000 are grouped when the format asks for it.
                case TRANSACTION_LOG_QTY: {
                    String shortened = formatCompactGrouped(Long.valueOf(formattedValue),
                            format.getIndex(), format.isRequired());
                    if (format.isReadOnly()){
                        if (Long.valueOf(formattedValue) > 0){
                            shortened = "+" + shortened;
                        }
                    }
                    if (!EmptyChecks.isEmpty(format.getHint())) {
                        formattedValue = format.getHint() + shortened;
                    } else {
                        formattedValue = shortened;
                    }
                    if (!EmptyChecks.isEmpty(format.getTitle())) {
                        formattedValue = formattedValue + format.getTitle();
                    }
                    break;
                }

                // With HALF_UP rounding, formatCompact keeps 8500 as 8500, turns 56789 into 56.8K
                // and turns 2345678 into 2.346M.
                case ORDER_QUEUE_QTY: {
                    String shortened = formatCompact(Long.valueOf(formattedValue),
                            format.getIndex(), format.isRequired());
                    if (format.isReadOnly()){
                        if (Long.valueOf(formattedValue) > 0){
                            shortened = "+" + shortened;
                        }
                    }
                    if (!EmptyChecks.isEmpty(format.getHint())) {
                        formattedValue = format.getHint() + shortened;
                    } else {
                        formattedValue = shortened;
                    }
                    if (!EmptyChecks.isEmpty(format.getTitle())) {
                        formattedValue = formattedValue + format.getTitle();
                    }
                    break;
                }

                // Every other field is parsed as a BigDecimal, so non-numeric text throws
                // NumberFormatException to the caller.
                default:
                    formattedValue = formatBigDecimal(format, new BigDecimal(formattedValue));
                    break;
            }
        }

        return formattedValue;
    }

    public boolean isNumeric(String str) {
        // Accepts an optional sign, then digits with at most one dot that must be followed by at
        // least one digit. So -12, +0.5 and .5 pass, while 1., 1,000 and 1e3 do not. A null str
        // throws NullPointerException.
        return str.matches("[-+]?\\d*\\.?\\d+");
    }

    private FormatConfigParser getMultiMarketFormat() {
        // Null until loadMarketFormats has run.
        return marketFormats.get(Market.MULTI_MARKET);
    }

    /**
     * Same as formatString.
     */
    public String format(Market market, MarketType marketType, DataField dataField, String value) {
        return formatString(market, marketType, dataField, value);
    }

    /**
     * The plain number a server request takes: the value without its thousands separators (same
     * as stripCommas).
     */
    public String normalize(String value) {
        return stripCommas(value);
    }

    public String stripCommas(String value) {
        // Removes every comma, so 1,234,567.8 becomes 1234567.8. Null is returned as null.
        if (value != null) {
            return value.replaceAll(",", "");
        }

        return value;
    }

    private String formatBigDecimal(ColumnFormat format, BigDecimal value) {
        // Rounds to the format's decimal places with the shared mode before grouping, so the
        // plus-sign test sees the displayed value: 0.004 at two places becomes 0.00 and gets no
        // plus. The mode's ordinal equals the matching int rounding constant that setScale takes.
        BigDecimal roundedValue = value.setScale(format.getIndex(), roundingMode.ordinal());

        // Apply comma separation if required
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
        formatter.setMinimumFractionDigits(format.getIndex());
        formatter.setMaximumFractionDigits(format.getIndex());
        // The format's required flag turns thousands grouping on; its hint becomes a prefix and
        // its title a suffix below.
        formatter.setGroupingUsed(format.isRequired());
        String formattedValue = formatter.format(roundedValue);

        if (format.isReadOnly()){
            if (roundedValue.compareTo(BigDecimal.ZERO) > 0){
                formattedValue = "+" + formattedValue;
            }
        }

        if (!EmptyChecks.isEmpty(format.getHint())) {
            formattedValue = format.getHint() + formattedValue;
        }
        if (!EmptyChecks.isEmpty(format.getTitle())) {
            formattedValue = formattedValue + format.getTitle();
        }

        return formattedValue;
    }

    /**
     * Shortens a quantity with fixed precision. Under 10000 it prints a whole number without
     * grouping; under 1000000 it prints thousands with one decimal; above that it prints three
     * decimals with the suffix that formatShortSuffix reaches. Negative values are below 10000, so
     * they print as plain whole numbers.
     */
    private String formatCompact(long value, int decimalPlaces, boolean commaSeparation) {
        if(Double.isNaN(value)) {
            return String.valueOf(value);
        }

        if (value < 10000) {
            return formatPlain(value, 0, false);
        }

        if (value < 1000000) {
            return formatShortSuffix(value, 0, 1, commaSeparation);
        }

        return formatShortSuffix(value, 0, 3, commaSeparation);
    }

    /**
     * Same steps as formatCompact, but values under 10000 are grouped when commaSeparation is set,
     * so 9876 can show as 9,876.
     */
    private String formatCompactGrouped(long value, int decimalPlaces, boolean commaSeparation) {
        if(Double.isNaN(value)) {
            return String.valueOf(value);
        }

        if (value < 10000) {
            return formatPlain(value, 0, commaSeparation);
        }

        if (value < 1000000) {
            return formatShortSuffix(value, 0, 1, commaSeparation);
        }

        return formatShortSuffix(value, 0, 3, commaSeparation);
    }

    /**
     * Shortens the magnitude and puts the sign back in front, so -25000 in English with one
     * decimal place gives -25.0K. Magnitudes under 10000 keep exactly decimalPlaces digits without
     * grouping, for example 1234 at two places gives 1234.00. Larger ones use the app language. If
     * reading the language throws AppException, or the language matches no case, the English
     * suffixes are used.
     */
    private String formatSigned(long value, int decimalPlaces, boolean commaSeparation){
    	String sign = "";
    	
    	if (value < 0){
    		sign = "-";
    	}
    	
    	value = Math.abs(value);
    	
    	if (Double.isNaN(value)){
    		return sign + String.valueOf(value);
    	}
    	
    	if (value < 10000){
    		return sign + formatFixedDecimals(value, decimalPlaces, false);
    	}
    	
    	try {
	    	switch (AppSettings.getInstance().getLanguage()) {
	    	case TRAD_CHINESE:
	    		return sign + formatTraditionalUnits(value, 0, decimalPlaces, commaSeparation);
	    		
	    	case SIMP_CHINESE:
	    		return sign + formatSimplifiedUnits(value, 0, decimalPlaces, commaSeparation);
	    		
	    	case ENGLISH:
	    		return sign + formatWithSuffix(value, 0, decimalPlaces, commaSeparation);
	    		
	    	}
    	} catch (AppException ex) {
    		ex.printStackTrace();
    	}
	
        return sign + formatWithSuffix(value, 0, decimalPlaces, commaSeparation);
    }

    /**
     * Divides by 1000 per step and moves to the next suffix until the quotient is below 1000. For
     * 2500000, the first step gives 2500, which is not below 1000, so it steps once more to 2.5
     * with M.
     */
    private String formatShortSuffix(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        double unitIndexedShorten = value/100/10;

        if (unitIndexedShorten < 1000) {
            return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + (suffixes[suffixIndex]));
        } else {
            return formatShortSuffix(unitIndexedShorten, suffixIndex+1, decimalPlaces, commaSeparation);
        }

    }

    /**
     * Pads and rounds to exactly decimalPlaces digits with the shared rounding mode. Any exception
     * from the formatter falls back to String.valueOf.
     */
    private String formatFixedDecimals(double value, int decimalPlaces, boolean commaSeparation) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMinimumFractionDigits(decimalPlaces);
            formatter.setMaximumFractionDigits(decimalPlaces);
            formatter.setRoundingMode(roundingMode);
            formatter.setGroupingUsed(commaSeparation);

            return formatter.format(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /**
     * Same stepping as formatShortSuffix; used by formatSigned for magnitudes of 10000 and up.
     */
    private String formatWithSuffix(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        double unitIndexedShorten = value/100/10;

        if (unitIndexedShorten < 1000) {
            return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + (suffixes[suffixIndex]));
        } else {
            return formatWithSuffix(unitIndexedShorten, suffixIndex+1, decimalPlaces, commaSeparation);
        }
    }

    /**
     * Walks the Chinese unit steps. The cumulative divisor is 10^4 for unit 0 (kept while under
     * 100), 10^6 for unit 1 and 10^7 for unit 2 (each kept while under 10), 10^8 for unit 3 (kept
     * while under 10000), and 10^12 for unit 4, which always ends the walk. For 12345678, step 0
     * gives 1234.57 and step 1 gives 12.35, both too big; step 2 gives 1.23 with the third unit at
     * two places.
     */
    private String formatTraditionalUnits(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        if(suffixIndex == 0) {
        	double unitIndexedShorten = value/100/100;

            if (unitIndexedShorten < 100) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 1) {
            double unitIndexedShorten = value/100;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 2) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 3) {
            double unitIndexedShorten = (double) value/10;

            if (unitIndexedShorten < 10000) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else {
            double unitIndexedShorten = value/10000;

            return formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex];
        }
    }

    /**
     * Same steps and thresholds as formatTraditionalUnits, using the simplified units.
     */
    private String formatSimplifiedUnits(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        if(suffixIndex == 0) {
            double unitIndexedShorten = value/100/100;

            if (unitIndexedShorten < 100) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 1) {
            double unitIndexedShorten = value/100;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 2) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 3) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10000) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedUnits(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else {
            double unitIndexedShorten = value/10000;

            return formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex];
        }
    }

    /**
     * Shortens in the app's current language, which formatByLanguage looks up because the language
     * passed is null.
     */
    private String formatLong(long value, int decimalPlaces, boolean commaSeparation) {
        return formatByLanguage(value, decimalPlaces, commaSeparation, null);
    }

    /**
     * Values under 10000, including all negative values, print as plain numbers with up to
     * decimalPlaces digits and no grouping. Larger values are shortened in the given language, or
     * in the app language when it is null. A failed language read or an unmatched language falls
     * back to English suffixes.
     */
    private String formatByLanguage(long value, int decimalPlaces, boolean commaSeparation, Language language) {
        if(Double.isNaN(value)) {
            return String.valueOf(value);
        }

        if (value < 10000) {
            return formatPlain(value, decimalPlaces, false);
        }

        try {
            if (language == null) {
                language = AppSettings.getInstance().getLanguage();
            }

            switch (language) {
                case TRAD_CHINESE:
                    return formatTraditionalChinese(value, 0, decimalPlaces, commaSeparation);

                case SIMP_CHINESE:
                    return formatSimplifiedChinese(value, 0, decimalPlaces, commaSeparation);

                case ENGLISH:
                    return formatEnglishSuffix(value, 0, decimalPlaces, commaSeparation);
            }
        } catch (AppException ex) {
            ex.printStackTrace();
        }

        return formatEnglishSuffix(value, 0, decimalPlaces, commaSeparation);
    }

    /**
     * Each step divides by 1000. For 1500000, the first step gives 1500 at K, which is too big, so
     * it steps again and ends at 1.5 with M.
     */
    private String formatEnglishSuffix(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        double unitIndexedShorten = value/100/10;

        if (unitIndexedShorten < 1000) {
            return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + (suffixes[suffixIndex]));
        } else {
            return formatEnglishSuffix(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
        }

    }

    /**
     * Same unit steps and thresholds as formatTraditionalUnits; reached from formatByLanguage.
     */
    private String formatTraditionalChinese(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        if(suffixIndex == 0) {
            double unitIndexedShorten = value/100/100;

            if (unitIndexedShorten < 100) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 1) {
            double unitIndexedShorten = value/100;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 2) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 3) {
            double unitIndexedShorten = (double) value/10;

            if (unitIndexedShorten < 10000) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex]);
            } else {
                return formatTraditionalChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else {
            double unitIndexedShorten = (double) value/10000;

            return formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + traditionalUnits[suffixIndex];
        }
    }

    /**
     * Same unit steps and thresholds as formatSimplifiedUnits; reached from formatByLanguage.
     */
    private String formatSimplifiedChinese(double value, int suffixIndex, int decimalPlaces, boolean commaSeparation) {
        if(suffixIndex == 0) {
            double unitIndexedShorten = value/100/100;

            if (unitIndexedShorten < 100) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 1) {
            double unitIndexedShorten = value/100;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 2) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else if(suffixIndex == 3) {
            double unitIndexedShorten = value/10;

            if (unitIndexedShorten < 10000) {
                return (formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex]);
            } else {
                return formatSimplifiedChinese(unitIndexedShorten, suffixIndex + 1, decimalPlaces, commaSeparation);
            }

        } else {
            double unitIndexedShorten = value/10000;

            return formatFixedDecimals(unitIndexedShorten, decimalPlaces, commaSeparation) + simplifiedUnits[suffixIndex];
        }
    }

    /**
     * Unlike formatFixedDecimals, trailing zeros are dropped because the minimum fraction digits
     * is 0: 12.5 allowed two places prints as 12.5.
     */
    private String formatPlain(double value, int decimalPlaces, boolean commaSeparation) {
        try {
            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setMinimumFractionDigits(0);
            formatter.setMaximumFractionDigits(decimalPlaces);
            formatter.setRoundingMode(roundingMode);
            formatter.setGroupingUsed(commaSeparation);

            return formatter.format(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    /**
     * Shows up to ten fraction digits, always grouped, and pads to at least the configured decimal
     * places when that is not negative: 1234.5 with two places becomes 1,234.50. Rounding here
     * uses the formatter's own default, not the shared mode. Bad text, a null value or a missing
     * format is caught, its stack trace printed, and the input returned.
     */
    public String formatMaxTenDigits(Market market, MarketType marketType, DataField dataField, String value) {
        try {
        	BigDecimal bValue = new BigDecimal(value);

            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);

            ColumnFormat format = null;
            if (market == null) {
                format = ((HashMap<DataField, ColumnFormat>)getMultiMarketFormat()
                        .getFormats().get(marketType)).get(dataField);
            } else {
                format = ((HashMap<DataField, ColumnFormat>)marketFormats.get(market)
                        .getFormats().get(marketType)).get(dataField);
            }

            if (format.getIndex() >= 0) {
                formatter.setMinimumFractionDigits(format.getIndex());
            }

            formatter.setMaximumFractionDigits(10);
            formatter.setGroupingUsed(true);

            return formatter.format(bValue);
        } catch (Exception e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Rounds with the shared mode to exactly scale digits and groups thousands, so 1234.567 at
     * scale 2 gives 1,234.57 under HALF_UP. A negative scale keeps the formatter's default digit
     * limits. Text that cannot be parsed is returned as given.
     */
    public String formatWithScale(String value, int scale) {
        try {
            BigDecimal bValue = new BigDecimal(value);

            NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
            formatter.setRoundingMode(roundingMode);

            if (scale >= 0) {
                formatter.setMinimumFractionDigits(scale);
                formatter.setMaximumFractionDigits(scale);
            }

            formatter.setGroupingUsed(true);

            return formatter.format(bValue);
        } catch (Exception e) {
            return value;
        }
    }

}
