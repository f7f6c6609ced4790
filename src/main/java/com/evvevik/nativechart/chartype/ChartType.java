/*
 * Maps integer codes to chart styles; fromCode scans the constants in order and returns the match,
 * or UNKNOWN for any unlisted code such as 10.
 */
package com.evvevik.nativechart.chartype;

public enum ChartType {
    OHLC(0),
    CANDLE_STICK(1),
    LINE(2),
    MOUNTAIN(3),
    SCATTER(4),
    BAND(5),
    IMPULSE(6),
    IMPULSE_LINE(7),
    BAR(8),
    COLUMN(9),
    UNKNOWN(-1);

    private final int code;

    ChartType(int code) {
        this.code = code;
    }

    public static ChartType fromCode(int code) {
        for (ChartType type : ChartType.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
