package com.evvevik.settings.config;

/**
 * The settings service configuration that MainApplication loads; its readers cast it to
 * com.evvevik.j.settings.AppConfig.
 */
public class AppConfig extends com.evvevik.j.settings.AppConfig {
}
