/*
 * Carries the values for a WebView version check: broker number, username, tgt, app name, device
 * version and WebView version, with the platform fixed. Every field is set once in the constructor
 * and read through getters, where getBroker returns b and getUsername returns u.
 */
package com.evvevik.magictrader.cn.quote.obj;

public class WebViewVersionCheckRequest {
    int b;
    String u;
    String tgt;
    String platform;
    String appName;
    String deviceVersion;
    String webviewVersion;

    public WebViewVersionCheckRequest(int broker, String username, String tgt, String appName, String deviceVersion, String webviewVersion) {
        // The platform is always "ANDROID"; callers cannot choose it.
        this.platform = "ANDROID";
        this.b = broker;
        this.u = username;
        this.tgt = tgt;
        this.appName = appName;
        this.deviceVersion = deviceVersion;
        this.webviewVersion = webviewVersion;
    }

    public int getBroker() {
        return b;
    }

    public String getUsername() {
        return u;
    }

    public String getTgt() {
        return tgt;
    }

    public String getPlatform() {
        return platform;
    }

    public String getApp() {
        return appName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getWebviewVersion() {
        return webviewVersion;
    }
}
