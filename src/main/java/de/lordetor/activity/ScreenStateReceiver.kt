/*
 * A BroadcastReceiver whose behaviour and owner type depend on classId. Id 0 brings MainScreen
 * back over the lock screen when the screen turns on and the screenOverLockscreenKey preference is
 * true. Id 1 follows Bluetooth SCO audio state changes for an AudioManagerPreparer. Id 2 refreshes
 * keep-screen-on for a panel. Any other id asks a GrpcProbeSender's channel to reconnect once an
 * active network has link properties.
 */
package de.lordetor.activity

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.preference.PreferenceManager
import android.view.WindowManager
import de.lordetor.application.LordetorApplication
import de.lordetor.common.AudioManagerPreparer
import de.lordetor.common.LordetorWarningNotificationSoundPlayer
import de.lordetor.panel.AbstractMultiSizePanel
import de.lordetor.util.Common
import net.ixdavel.multiplatform.core.logging.GMLog
import net.ixdavel.telemetry.communication.grpc.GrpcProbeSender

class ScreenStateReceiver(val classId: Int, val owner: Any) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        when(classId) {
            0->{
                val screen = owner as MainScreen
                // Other broadcasts, and intents without an action, are ignored.
                if (intent.action != null && intent.action == Intent.ACTION_SCREEN_ON) {
                    val mPrefs = PreferenceManager.getDefaultSharedPreferences(screen.applicationContext)
                    val screenOverLockscreenValue = mPrefs.getBoolean("screenOverLockscreenKey", false)
                    if (screenOverLockscreenValue) {
                        val getLocKscrMgr = screen.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
                        if (getLocKscrMgr != null && getLocKscrMgr.inKeyguardRestrictedInputMode()) {
                            val currentMainActivity = Intent(LordetorApplication.getInstance(), MainScreen::class.java)
                            // Starting from the application context requires
                            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP clears any activities above an
                            // existing MainScreen in its task.
                            currentMainActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            LordetorApplication.getInstance().startActivity(currentMainActivity)
                            val screenWindow = screen.window
                            // These flags let the current window appear over the lock screen and
                            // dismiss a non-secure keyguard.
                            screenWindow?.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                        }
                    }
                }
            }
            1 ->{
                val queue = owner as AudioManagerPreparer
                // With a default of -1, a missing extra matches neither branch and nothing
                // happens.
                val state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    queue.requestAudioFocusPlaySound(0)
                } else if (state == AudioManager.SCO_AUDIO_STATE_ERROR) {
                    val audioManager: AudioManager? = queue.audioManager
                    if (audioManager != null) {
                        AudioManagerPreparer.isInPhoneCall()
                    }
                }
            }
            2 ->{
                val panel = owner as AbstractMultiSizePanel
                val wl = LordetorWarningNotificationSoundPlayer.wl
                // Keep-screen-on is enabled only when the wake lock wl is absent or not held. A
                // held wl passes false.
                Common.enableKeepScreenOn(panel.rootView, !(wl != null && wl.isHeld))
            }
            else ->{
                val grpc = owner as GrpcProbeSender
                // An inactive sender ignores connectivity broadcasts.
                if (grpc.active) {
                    try {
                        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        // With no active network, activeNetwork is null and getLinkProperties
                        // returns null, so no reconnect is tried.
                        if (cm.getLinkProperties(cm.activeNetwork) == null) {
                            return
                        }
                    } catch (ignored: Exception) {
                        return
                    }

                    GMLog.d("Internet connection established -> reconnecting")
                    // A null channel means there is nothing to reconnect; the log line above is
                    // still written.
                    val ch = grpc.channel
                    if (ch != null) {
                        // The channel drops its connections over the old network and connects
                        // again at once; calls in progress go on.
                        ch.enterIdle()
                        ch.getState(true)
                    }
                }
            }
        }

    }

}
