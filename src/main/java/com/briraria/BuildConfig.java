package com.briraria;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
