package de.lordetor.common;

import android.os.SystemClock;

import androidx.profileinstaller.ProfileInstaller;

import com.android.volley.RequestQueue;
import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.zzw;
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy;

import de.lordetor.application.LordetorApplication;

import kotlin.ResultKt;

/**
 * Collects several small library callbacks: an elapsed-realtime clock, a stack trimmer, a
 * continuation that always succeeds, and profile-installer callbacks that do nothing.
 */
public class VersionHolder implements ProfileInstaller.DiagnosticsCallback, Clock, SuccessContinuation, StackTraceTrimmingStrategy {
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

    @Override
    public long getTime() {
        // This clock is monotonic and keeps counting through deep sleep, so it is unaffected by
        // wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] elements) {
        // For a 3000-frame trace, the result keeps frames 0–511 and 2488–2999.
        if (elements.length <= 1024) {
            return elements;
        }
        // Keep the first and last 512 frames
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(elements, 0, trimmed, 0, 512);
        System.arraycopy(elements, elements.length - 512, trimmed, 512, 512);
        return trimmed;
    }

    public boolean isPrecomputedText(CharSequence charSequence) {
        return false;
    }

    @Override
    public void onDiagnosticReceived() {
    }

    @Override
    public void onResultReceived(int i, Object obj) {
    }

    @Override
    public zzw then(Object obj) {
        return ResultKt.forResult(Boolean.TRUE);
    }
}
