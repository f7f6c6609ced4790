package com.evvevik.app.config;

import com.evvevik.config2.ServiceConfig;

/**
 * The quote service configuration that MainApplication loads into AppConfigHolder; its readers
 * cast it to ServiceConfig.
 */
public class AppConfig extends ServiceConfig {
}
