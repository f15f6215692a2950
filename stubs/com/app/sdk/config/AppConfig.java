package com.app.sdk.config;

/**
 * Missing piece of the in-tree analytics SDK (com.app.sdk): upload settings. The host is the
 * app's one server setting (system property qixinginfo.server), defaulting to this machine;
 * apiKey stays null until HttpClient.start() runs with a checked key.
 */
public class AppConfig {

    public static final String sdkVersion = "1.0.0";

    public static String host = System.getProperty("qixinginfo.server", "http://localhost:8080").replaceAll("/+$", "");

    public static String apiKey;
}
