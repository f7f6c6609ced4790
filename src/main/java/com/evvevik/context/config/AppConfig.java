package com.evvevik.context.config;

/**
 * The watchlist backend configuration that MainApplication loads; its readers cast it to
 * com.evvevik.config4.AppConfig.
 */
public class AppConfig extends com.evvevik.config4.AppConfig {
}
