package com.evvevik.shared.config;

import com.evvevik.config3.VersionCheckConfig;

/**
 * The version check configuration that MainApplication loads into SharedInstance; its readers
 * cast it to VersionCheckConfig.
 */
public class AppConfig extends VersionCheckConfig {
}
