/*
 * Pairs a LandingType with a string value. Both are set once in the constructor and are only read
 * afterwards.
 */
package com.evvevik.magictrader.cn.common.parser;

import com.evvevik.magictrader.cn.common.config.type.LandingType;

public class ConfigEntry {

    private LandingType type;
    private String value;

    public ConfigEntry(LandingType type, String value) {

        this.type = type;
        this.value = value;

    }

    public String getValue() {

        return value;

    }

    public LandingType getType() {

        return type;

    }

}
