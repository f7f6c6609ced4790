package com.evvevik.stream.config;

/**
 * The streamer configuration that MainApplication loads into ConfigSingleton; its readers cast it
 * to StreamerConfig.
 */
public class AppConfig extends StreamerConfig {
}
