package com.kf.cosfundxy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String API_URL = "http://127.0.0.1:" + System.getProperty("api.port", "8380") + "/";
}
