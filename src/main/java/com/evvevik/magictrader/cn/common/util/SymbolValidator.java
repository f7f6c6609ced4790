/*
 * Checks whether a symbol is acceptable for its market: numeric codes are tested against a
 * per-market range or prefix, and anything else must name a known IndexCode constant other than
 * UNKNOWN.
 */
package com.evvevik.magictrader.cn.common.util;

import com.evvevik.magictrader.cn.common.dao.MarketSymbol;
import com.evvevik.magictrader.cn.common.enums.IndexCode;
import com.evvevik.magictrader.cn.common.enums.Market;

public class SymbolValidator {

    public static boolean isValid(MarketSymbol marketSymbol) {
        return isValidCode(marketSymbol.getSymbol(), marketSymbol.getMarket());
    }

    public static boolean isValidCode(String symbol, Market market) {
        try {
            // Parsing drops leading zeros, so SH_A and SZ_A test the original string: "000001"
            // passes for SH_A even though it parses to 1.
            int code = Integer.valueOf(symbol);
            switch (market) {
                case HKEX:
                    if (code < 1000000) {
                        return false;
                    }
                    return true;
                case SH_N_CONNECT:
                    // Both bounds are excluded: "600000" fails here, and "390000" fails for
                    // SZ_N_CONNECT.
                    if (code >= 600000) {
                        return false;
                    }
                    return true;
                case SZ_N_CONNECT:
                    if (code <= 390000) {
                        return false;
                    }
                    return true;
                case SH_A:
                    return symbol.startsWith("0");
                case SZ_A:
                    return symbol.startsWith("399");
            }
        } catch (NumberFormatException ex) {

        }
        // Non-numeric symbols are checked against the known index codes
        IndexCode code = null;
        // Numeric symbols of markets without a case also reach here; valueOf needs an exact
        // constant name, and a null or unmatched name returns false.
        try {
            code = IndexCode.valueOf(symbol);
        } catch (Exception e) {}
        if (code == null || code.equals(IndexCode.UNKNOWN)) {
            return false;
        }

        return true;
    }

    public static boolean isValidNumericCode(int code, Market market) {
        switch (market) {
            case HKEX:
                if (code < 1000000) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

}
