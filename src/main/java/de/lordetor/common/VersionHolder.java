package de.lordetor.common;

import com.android.volley.RequestQueue;

import de.lordetor.application.LordetorApplication;

/**
 * Holds the app's version (set at start) and the shared Volley request queue of the floating car
 * data upload.
 */
public class VersionHolder {
    public static String appVersion = null;
    public static LordetorApplication context = null;
    public static VersionHolder instance = null;
    public static volatile VersionHolder lazyInstance = null;
    public static volatile RequestQueue mRequestQueue = null;

    /**
     * Returns an empty string rather than null when no version has been set.
     */
    public static String getAppVersion() {
        String str = appVersion;
        return str != null ? str : "";
    }

    public static VersionHolder getInstance() {
        if (instance == null) {
            instance = new VersionHolder();
        }
        return instance;
    }
}
