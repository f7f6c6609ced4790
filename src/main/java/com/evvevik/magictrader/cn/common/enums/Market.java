package com.evvevik.magictrader.cn.common.enums;

import com.evvevik.security.hash.sha.Sha256;

/**
 * Enum with market code as key, region code and feed code as value
 */
public enum Market {
    /**
     * Market codes must stay unique because lookups return the first match. Region and feed codes
     * may repeat, for example SH_A and SH_N_CONNECT share region "SH".
     */
    HKEX("HKEX", "HK", "HK"),
    USEX("USEX", "US", "US"),
    SH_N_CONNECT("SHNC", "SH", "SH_SC"),
    SZ_N_CONNECT("SZNC", "SZ", "SZ_SC"),
    SH_A("SH", "SH", "SH"),
    SZ_A("SZ", "SZ", "SZ"),
    /**
     * These markets have no region or feed code, so both getters return empty strings.
     */
    MULTI_MARKET("MULTI_MARKET", "", ""),
    OTHER_MARKET("OTHER_MARKET", "", ""),
    LOCAL_INDEX("LOCAL_INDEX", "", ""),
    WORLD_INDEX("WORLD_INDEX", "", ""),
    BONDS("BONDS", "", ""),
    FX("FX", "", ""),
    UNKNOWN("", "", "");

    private final String marketCode;
    private final String regionCode;
    private final String feedCode;

    Market(String marketCode, String regionCode, String feedCode) {
        this.marketCode = marketCode;
        this.regionCode = regionCode;
        this.feedCode = feedCode;
    }

    /**
     * Get the market code (key)
     * @return market code
     */
    public String getMarketCode() {
        return marketCode;
    }

    /**
     * Get the region code (value)
     * @return region code
     */
    public String getRegionCode() {
        return regionCode;
    }

    /**
     * Get the feed code (value)
     * @return feed code
     */
    public String getFeedCode() {
        return feedCode;
    }

    /**
     * Get the corresponding enum
     * @param marketCode - string of the market code
     * @return enum
     */
    public static Market fromMarketCode(String marketCode) {
        // Only the market code is matched, so "HK" returns UNKNOWN because it is a region code.
        // Null also returns UNKNOWN.
        for (Market market : values()) {
            if (market.marketCode.equals(marketCode)) {
                return market;
            }
        }

        return UNKNOWN;
    }

    /**
     * Get the encoded value of Market enum using SHA-256 hashing algorithm
     * @return encoded string of market code
     */
    public String getEncodedMarketCode() {
        return Sha256.sha256Hex(marketCode.getBytes());
    }

    /**
     * Get the corresponding enum from encoded string
     * @param encodedMarketCode encoded string of market code
     * @return enum
     */
    public static Market fromEncodedMarketCode(String encodedMarketCode) {
        // Every constant is rehashed on each call, and no match returns UNKNOWN.
        for (Market market : values()) {
            if (Sha256.sha256Hex(market.marketCode.getBytes()).equals(encodedMarketCode)) {
                return market;
            }
        }

        return UNKNOWN;
    }
}
