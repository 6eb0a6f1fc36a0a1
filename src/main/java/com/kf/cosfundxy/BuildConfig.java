package com.kf.cosfundxy;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
