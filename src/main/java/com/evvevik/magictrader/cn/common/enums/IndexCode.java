/*
 * Pairs index names with numeric codes and converts between name, code and constant; lookups that
 * miss fall back to UNKNOWN, its -1, or an empty name.
 */
package com.evvevik.magictrader.cn.common.enums;

public enum IndexCode {

    // Hong Kong Stock Exchange Index
    HSI(1000000),
    HSF(1000001),
    HSU(1000002),
    HSP(1000003),
    HSC(1000004),
    VHSI(1000005),
    HSCEI(1000006),
    HSCCI(1000007),
    GEM(1000008),

    // Hong Kong Futures Contract Index
    HSIF1(2000011),
    // Shanghai Stock Exchange Index (SSE)
    SSE_COMP(1),
    SSE_COMP_A(2),
    SSE_COMP_B(3),

    // Shenzhen Stock Exchange Index
    SZSE_COMP(399001),
    SHENZHEN_A(399107),
    SHENZHEN_B(399108),

    UNKNOWN(-1);

    private final int code;

    private IndexCode(int code) {
        this.code = code;
    }
    public int getValue() { return this.code; }

    /**
     * valueOf needs the exact constant name, case included, so "HSI" gives 1000000 while "hsi"
     * gives -1; a null name throws NullPointerException, which is not caught.
     */
    public static int parseValue(final String code) {
        try {
            return IndexCode.valueOf(code).getValue();
        } catch (IllegalArgumentException e) {
            return IndexCode.UNKNOWN.getValue();
        }
    }

    public static IndexCode fromValue(int id){
        for(IndexCode index: IndexCode.values()){
            if(index.code == id){
                return index;
            }
        }

        return UNKNOWN;
    }
    /**
     * Unlike fromValue, a missed code returns an empty string rather than UNKNOWN;
     * getNameByValue(-1) returns "UNKNOWN" because that constant carries -1.
     */
    public static String getNameByValue(int code) {
        for (IndexCode indexCode : IndexCode.values()) {
            if (indexCode.code == code) return indexCode.name();
        }
        return "";
    }

}
