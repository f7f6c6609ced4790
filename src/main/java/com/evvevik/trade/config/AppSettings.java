package com.evvevik.trade.config;

/**
 * The trade connection settings that MainApplication loads; the values are those of
 * com.evvevik.config.AppSettings.
 */
public class AppSettings extends com.evvevik.config.AppSettings {
}
