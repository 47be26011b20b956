package de.lordetor.activity

import android.preference.PreferenceManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import com.briraria.plus.R
import de.lordetor.dialog.LordetorAlertDialog

/**
 * Back-press callback with an owner and a classId that tells how to treat the owner. Its enabled
 * flag, enabled-changed callback and cancellables are those of OnBackPressedCallback.
 */
class BackPressCallback : OnBackPressedCallback {

    /**
     * @param enabled The default enabled state for the callback
     */
    constructor(enabled: Boolean) : super(enabled) {
        this.classId = 0
        this.owner = null
    }

    /**
     * A fragment-manager owner gets classId 1 and starts disabled.
     */
    constructor(owner: FragmentManager) : super(false) {
        this.classId = 1
        this.owner = owner
    }

    /**
     * A MainScreen owner uses classId 0 and starts enabled, the same as the boolean constructor,
     * which has no owner.
     */
    constructor(owner: MainScreen) : super(true) {
        this.owner = owner
        this.classId = 0
    }

    val owner: Any?

    var classId: Int

    /**
     * Back on the main screen closes the app: at once with the closing behaviour 1 ("close
     * immediately"), otherwise (0, "close with confirmation") after a yes in a dialog, whose buttons
     * are DialogDismissClickListener 1 (close) and 0 (stay).
     */
    override fun handleOnBackPressed() {
        when (classId) {
            0 -> {
                val screen = owner as MainScreen
                val behaviourAtClosing = PreferenceManager.getDefaultSharedPreferences(screen.applicationContext)
                    .getInt("behaviourAtClosing", 0)
                if (behaviourAtClosing == 1) {
                    screen.showAdAndTerminateApp(true)
                } else {
                    val closeDialog = LordetorAlertDialog(screen)
                    closeDialog.cancelable = true
                    closeDialog.title = screen.getString(R.string.closeAppTitle)
                    closeDialog.contentText = screen.getString(R.string.closeAppQuestion)
                    closeDialog.positiveText = screen.getString(R.string.yes)
                    closeDialog.mPositiveClickListener = DialogDismissClickListener(this, closeDialog, 1)
                    closeDialog.negativeText = screen.getString(R.string.no)
                    closeDialog.mNegativeClickListener = DialogDismissClickListener(this, closeDialog, 0)
                    closeDialog.show()
                }
            }
            else -> (owner as FragmentManager).popBackStackImmediate()
        }
    }
}
