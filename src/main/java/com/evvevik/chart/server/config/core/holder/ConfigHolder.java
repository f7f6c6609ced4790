package com.evvevik.chart.server.config.core.holder;

/**
 * The name under which MainApplication loads the chart server configuration. It is the holder that
 * the chart requests read, chart.config.holder.ConfigHolder.
 */
public class ConfigHolder {

    public static com.evvevik.chart.config.holder.ConfigHolder getInstance() {
        return com.evvevik.chart.config.holder.ConfigHolder.getInstance();
    }
}
