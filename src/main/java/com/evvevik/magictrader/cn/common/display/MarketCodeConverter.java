/*
 * Translates between exchange code strings, the display Market enum, the trade-record Market enum
 * and the chart module's Market enum through one stateless shared instance. The string-to-Market
 * lookups treat unknown input differently: some return null, others Market.UNKNOWN, and one
 * matches loosely by substring. The Market-to-string lookups differ in whether SH_A and SZ_A get a
 * code, share "SH"/"SZ" with the connect markets, or come out lowercase. fromNumericCode and
 * fromCodeAndExchange infer a market from a stock code and not only from an exchange label.
 */
package com.evvevik.magictrader.cn.common.display;

import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;
import com.evvevik.magictrader.cn.common.util.SymbolValidator;

/**
 * 市场代码与 Market 枚举之间的转换工具类（单例，无状态）
 */
public class MarketCodeConverter {

    /**
     * The class has no fields, so one eagerly built instance serves every caller.
     */
    private static final MarketCodeConverter INSTANCE = new MarketCodeConverter();
    private MarketCodeConverter() {}

    public static final MarketCodeConverter getInstance() {
        return INSTANCE;
    }

    // 不识别的代码返回 null
    public Market fromCode(String exchange) {
        // Exact, case-sensitive matches only. equals is called on the literal, so a null exchange
        // falls through to null instead of throwing.
        if ("HK".equals(exchange)) return Market.HKEX;

        if ("SH".equals(exchange)) return Market.SH_A;
        if ("SH_SC".equals(exchange)) return Market.SH_N_CONNECT;

        if ("SZ".equals(exchange)) return Market.SZ_A;
        if ("SZ_SC".equals(exchange)) return Market.SZ_N_CONNECT;

        if ("US".equals(exchange)) return Market.USEX;

        return null;
    }

    /**
     * Substring matching means "SH_SC" contains "SH" and maps to SH_A, never SH_N_CONNECT, and
     * "SZ_SC" maps to SZ_A. Unlike fromCode, a null exchange throws NullPointerException at the
     * contains call.
     */
    public Market fromCodeLoose(String exchange) {
        if ("HK".equals(exchange)) return Market.HKEX;

        if (exchange.contains("SH")) return Market.SH_A;
        if (exchange.contains("SZ")) return Market.SZ_A;

        if ("US".equals(exchange)) return Market.USEX;

        return null;
    }

    /**
     * SH_A, SZ_A and every other unlisted market return null, so "SH_SC" and "SZ_SC" are the only
     * mainland codes produced here.
     */
    public String toCode(Market market) {
        if (market == Market.HKEX) return "HK";

        else if (market == Market.SH_N_CONNECT) return "SH_SC";

        else if (market == Market.SZ_N_CONNECT) return "SZ_SC";

        else if (market == Market.USEX) return "US";

        return null;
    }

    /**
     * Market → 交易所代码；与 toCode() 不同，沪/深市场（含互联互通）统一返回 "SH"/"SZ"
     */
    public String toExchangeCode(Market market) {
        // Two markets share each of "SH" and "SZ", so passing the result back through fromCode
        // gives SH_A or SZ_A even when the input was a connect market.
        if (market == Market.HKEX) return "HK";

        else if (market == Market.SH_N_CONNECT) return "SH";
        else if (market == Market.SZ_N_CONNECT) return "SZ";

        else if (market == Market.SH_A) return "SH";
        else if (market == Market.SZ_A) return "SZ";

        else if (market == Market.USEX) return "US";

        return null;
    }

    /**
     * 根据代码和交易所字符串确定市场
     * SH/SZ 下代码校验通过返回 A 股市场，否则返回互联互通市场
     */
    public Market fromCodeAndExchange(String code, String exchange) {
        // The matches are case-insensitive, so "sh" is accepted, and exchange must not be null.
        // Unrecognised labels give UNKNOWN.
        if (exchange.equalsIgnoreCase("HK")) return Market.HKEX;
        if (exchange.equalsIgnoreCase("SH")) {
            // For example, exchange "SH" with a code that SymbolValidator rejects for SH_A yields
            // SH_N_CONNECT, not UNKNOWN.
            return SymbolValidator.isValidCode(code, Market.SH_A)
                    ? Market.SH_A
                    : Market.SH_N_CONNECT;
        }
        if (exchange.equalsIgnoreCase("SH_SC")) return Market.SH_N_CONNECT;
        if (exchange.equalsIgnoreCase("SZ")) {
            return SymbolValidator.isValidCode(code, Market.SZ_A)
                    ? Market.SZ_A
                    : Market.SZ_N_CONNECT;
        }
        if (exchange.equalsIgnoreCase("SZ_SC")) return Market.SZ_N_CONNECT;
        if (exchange.equalsIgnoreCase("US")) return Market.USEX;
        return Market.UNKNOWN;
    }

    // HKEX 返回 0，其余市场返回 -1
    public byte hkexFlag(Market market) {
        if (market == Market.HKEX) return 0;
        return -1;
    }

    // com.evvevik.magictrader.cn.common.trade.types.Market → Market
    public Market fromTradeMarket(com.evvevik.magictrader.cn.common.trade.types.Market tradeMarket) {
        // Switching on a null value throws NullPointerException. The Shanghai A, B and connect
        // kinds all collapse to SH_N_CONNECT, and likewise for Shenzhen, so the A/B distinction is
        // lost. Any constant not listed becomes MULTI_MARKET.
        switch (tradeMarket) {
            case HKEX: return Market.HKEX;
            case SH_A: case SH_B: case SH_SC: return Market.SH_N_CONNECT;
            case SZ_A: case SZ_B: case SZ_SC: return Market.SZ_N_CONNECT;
            case US: return Market.USEX;
            case OTHERS: return Market.OTHER_MARKET;
            default: return Market.MULTI_MARKET;
        }
    }

    // The market of a trade record (same as fromTradeMarket)
    public Market fromCode(com.evvevik.magictrader.cn.common.trade.types.Market tradeMarket) {
        return fromTradeMarket(tradeMarket);
    }

    public Market toCode(com.evvevik.magictrader.cn.common.trade.types.Market tradeMarket) {
        // This overload returns the display Market, exactly as fromTradeMarket does.
        return fromTradeMarket(tradeMarket);
    }

    // Market → com.evvevik.magictrader.cn.common.trade.types.Market
    public com.evvevik.magictrader.cn.common.trade.types.Market toTradeMarket(Market market) {
        // Not the inverse of fromTradeMarket: trade SH_A becomes SH_N_CONNECT there and SH_SC
        // here. Display SH_A, SZ_A, UNKNOWN and OTHER_MARKET all fall to OTHERS.
        switch (market) {
            case MULTI_MARKET:   return com.evvevik.magictrader.cn.common.trade.types.Market.ALL;
            case HKEX:           return com.evvevik.magictrader.cn.common.trade.types.Market.HKEX;
            case USEX:           return com.evvevik.magictrader.cn.common.trade.types.Market.US;
            case SH_N_CONNECT:   return com.evvevik.magictrader.cn.common.trade.types.Market.SH_SC;
            case SZ_N_CONNECT:   return com.evvevik.magictrader.cn.common.trade.types.Market.SZ_SC;
            default:             return com.evvevik.magictrader.cn.common.trade.types.Market.OTHERS;
        }
    }

    /**
     * 根据股票代码推断市场：6 位数字代码按数值 ≥600000 判 SH_N_CONNECT（否则 SZ_N_CONNECT），
     * 其他数字代码判 HKEX；非数字代码用 IndexCode 判 HKEX，否则 USEX。
     */
    public Market fromNumericCode(String code) {
        int codeN;
        try {
            // Integer.valueOf throws NumberFormatException both for non-digits and for values
            // beyond int range, such as "12345678901", so both take the non-numeric branch.
            codeN = Integer.valueOf(code);
            // Length is measured on the string, so leading zeros count. "000001" parses to 1 but
            // has six characters, giving SZ_N_CONNECT; "600519" gives SH_N_CONNECT; the
            // five-character "00700" gives HKEX.
            if (code.length() == 6) {         // mainland CN
                if (codeN >= 600000)          // 600000 = SH, 000000 = SZ
                    return Market.SH_N_CONNECT;
                else
                    return Market.SZ_N_CONNECT;
            } else {
                return Market.HKEX;         // HK
            }
        } catch (NumberFormatException numEx) {
            // Only a positive IndexCode.parseValue result yields HKEX; every other non-numeric
            // code is treated as US.
            if (IndexCode.parseValue(code) > 0) return Market.HKEX;
            else return Market.USEX;
        }
    }

    /**
     * 交易所代码 → Market，不识别的代码返回 UNKNOWN
     */
    public Market fromCodeStrict(String exchange) {
        // Unlike fromCode, this calls equals on the argument, so a null exchange throws
        // NullPointerException.
        if (exchange.equals("HK")) return Market.HKEX;
        if (exchange.equals("SH")) return Market.SH_A;
        if (exchange.equals("SH_SC")) return Market.SH_N_CONNECT;
        if (exchange.equals("SZ")) return Market.SZ_A;
        if (exchange.equals("SZ_SC")) return Market.SZ_N_CONNECT;
        if (exchange.equals("US")) return Market.USEX;
        return Market.UNKNOWN;
    }

    /**
     * Market → connect 代码。
     * 与 toCode() 不同，SH_A → "SH"，SZ_A → "SZ"
     */
    public String toConnectCode(Market market) {
        // Round-trips with fromConnectCode: each code returned here maps back to the same Market
        // there.
        if (market == Market.HKEX) return "HK";

        else if (market == Market.SH_N_CONNECT) return "SH_SC";
        else if (market == Market.SH_A) return "SH";

        else if (market == Market.SZ_N_CONNECT) return "SZ_SC";
        else if (market == Market.SZ_A) return "SZ";

        else if (market == Market.USEX) return "US";

        return null;
    }

    /**
     * Market → 全小写代码（hk/sh/sz/us）。
     */
    public String toLowerCaseCode(Market market) {
        // Merges each connect market with its A-share market, as toExchangeCode does; for example,
        // SH_A and SH_N_CONNECT both give "sh".
        if (market == Market.HKEX) return "HK".toLowerCase();

        else if (market == Market.SH_N_CONNECT || market == Market.SH_A) return "SH".toLowerCase();

        else if (market == Market.SZ_N_CONNECT || market == Market.SZ_A) return "SZ".toLowerCase();

        else if (market == Market.USEX) return "US".toLowerCase();

        return null;
    }

    /**
     * connect 代码 → Market。
     * 不识别的代码返回 UNKNOWN 而非 null。
     */
    public Market fromConnectCode(String exchange) {
        // Same mapping as fromCode(String), but null or unrecognised input gives UNKNOWN.
        if ("HK".equals(exchange)) return Market.HKEX;

        else if ("SH_SC".equals(exchange)) return Market.SH_N_CONNECT;
        else if ("SZ_SC".equals(exchange)) return Market.SZ_N_CONNECT;
        else if ("SH".equals(exchange)) return Market.SH_A;
        else if ("SZ".equals(exchange)) return Market.SZ_A;
        else if ("US".equals(exchange)) return Market.USEX;

        return Market.UNKNOWN;
    }

    /**
     * Market → chart 模块的 region 代码。
     */
    public com.evvevik.chart.enums.Market toRegionCode(Market market) {
        // Each of the six named markets has its own chart constant. MULTI_MARKET, OTHER_MARKET and
        // the rest map to the chart UNKNOWN.
        switch (market) {
            case HKEX:           return com.evvevik.chart.enums.Market.HONG_KONG;
            case USEX:           return com.evvevik.chart.enums.Market.UNITED_STATES;
            case SH_N_CONNECT:   return com.evvevik.chart.enums.Market.SHANHAI_CONNECT;
            case SZ_N_CONNECT:   return com.evvevik.chart.enums.Market.SHENSZEN_CONNECT;
            case SH_A:           return com.evvevik.chart.enums.Market.SHANGHAI;
            case SZ_A:           return com.evvevik.chart.enums.Market.SHENZHEN;
            default:             return com.evvevik.chart.enums.Market.UNKNOWN;
        }
    }

}
