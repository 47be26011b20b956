package com.briraria.plus;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
