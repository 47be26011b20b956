/*
 * Serves one target in two roles: a Failsafe success consumer that logs a RetryingProbeSendJob's
 * probe position, and an IME commit-content listener that passes committed content to a View.
 * onCommitContent may first request a read grant and put the unwrapped info in a copied extras
 * Bundle. It then wraps the content URI in ClipData and hands a ContentInfoCompat to
 * ViewCompat.performReceiveContent. Which method works depends on what the target really is.
 */
package net.ixdavel.telemetry

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import net.ixdavel.multiplatform.core.logging.GMLog
import net.jodah.failsafe.function.CheckedConsumer

class ProbeSendCommitCallback(
    private val target: Any
) : InputConnectionCompat.OnCommitContentListener, CheckedConsumer<Any?> {

    /**
     * Casts the target to RetryingProbeSendJob, so with any other target this throws
     * ClassCastException.
     */
    override fun accept(result: Any?) {
        val targetTemp = target as RetryingProbeSendJob
        GMLog.d("On success for ${targetTemp.probe.position}")
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?
    ): Boolean {
        // The target must be a View here, or the cast throws.
        val view = target as View

        var optsTemp = opts
        // The IME asked for a read permission grant; pass the content info on in the extras
        if (Build.VERSION.SDK_INT >= 25 && flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                // Reports the content as not handled when the permission grant fails.
                return false
            }

            val obj = inputContentInfo.unwrap() as InputContentInfo
            if (optsTemp == null) {
                optsTemp = Bundle()
            } else {
                // Copies the bundle so that adding the extra leaves the caller's opts unchanged.
                optsTemp = Bundle(optsTemp)
            }
            optsTemp.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", obj)
        }
        val clip = ClipData(
            inputContentInfo.description,
            ClipData.Item(inputContentInfo.contentUri)
        )

        val linkUri = inputContentInfo.linkUri
        val compat = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        compat.setLinkUri(linkUri)
        compat.setExtras(optsTemp)
        // performReceiveContent returns the part that was not consumed, so null means the view
        // took all of it and the commit counts as handled.
        return ViewCompat.performReceiveContent(view, compat.build()) == null
    }
}
