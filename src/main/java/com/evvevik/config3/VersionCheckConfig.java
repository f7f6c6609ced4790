/*
 * Fixed version-check settings: a one-minute check interval, a 60-second timeout and a fixed
 * endpoint, built on fixed base-rule arguments.
 */
package com.evvevik.config3;

import com.evvevik.access.AccessRule;

public class VersionCheckConfig extends AccessRule {

    public VersionCheckConfig() {
        super((byte) 4, (byte) 2, null);
    }

    public final int intervalMillis = 1 * 60 * 1000;

    public final int timeoutMillis = 60000; // milliseconds

    public final String versionCheckUrl = "http://127.0.0.1:18104/XmlServices/Mobile/VersionCheck".intern();
}
