/*
 * A Kotlin object whose @JvmStatic methods Java calls as GMLog.d(...); every level uses the fixed
 * tag, and only d accepts another.
 */
package net.ixdavel.multiplatform.core.logging

import android.util.Log

/**
 * Logging of the telemetry code, written to android.util.Log.
 */
object GMLog {

    private const val TAG = "GMLog"

    @JvmStatic
    @JvmOverloads
    fun d(message: String, tag: String = TAG) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    @JvmStatic
    fun w(message: String) {
        Log.w(TAG, message)
    }
}
