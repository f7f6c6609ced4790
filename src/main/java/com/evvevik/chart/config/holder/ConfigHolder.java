/*
 * Exposes one shared holder instance, created when the class loads and returned by getInstance.
 */
package com.evvevik.chart.config.holder;

import com.evvevik.access.holder.AccessHolder;

public class ConfigHolder extends AccessHolder {

    private static ConfigHolder instance = new ConfigHolder();

    public static ConfigHolder getInstance() {
        return instance;
    }
}
