package com.evvevik.disclaimer.config;

/**
 * The disclaimer configuration that MainApplication loads into DisclaimerConfigHolder; its readers
 * cast it to DisclaimerConfig.
 */
public class AppConfig extends DisclaimerConfig {
}
