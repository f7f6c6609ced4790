/*
 * Maps integer filter codes to filter kinds, with UNKNOWN as the result for any code not listed.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum FilterType {
    MARKET(0),
    DATE(1),
    BUY_SELL(2),
    ORDER_STATUS(3),
    TIME_RANGE(4),
    UNKNOWN(-1);

    private final int value;

    private FilterType(int val) {
        this.value = val;
    }

    /**
     * Linear scan in declaration order; fromValue(7) gives UNKNOWN.
     */
    public static FilterType fromValue(int value){
        for(FilterType type : FilterType.values()){
            if(type.value == value){
                return type;
            }
        }
        return UNKNOWN;
    }
}
