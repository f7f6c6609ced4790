/*
 * Holds a dot-separated code; getHead returns the first segment and getTail the second, falling
 * back to an empty string when splitting fails.
 */
package com.evvevik.magictrader.cn.quote.obj;

public class ExchangeCode {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String getHead() {
        try {
            return code.split("\\.")[0];
        }catch (Exception e)
        {
            return "";
        }
    }

    public String getTail() {
        try {
            // Only the second segment: "X.Y.Z" gives "Y". With no dot, index 1 is out of range,
            // and the catch returns "".
            return code.split("\\.")[1];
        } catch (Exception e)
        {
            return "";
        }
    }
}
