/*
 * When a dialog is cancelled, classId picks the action: 0 stores ratingDone as false for a
 * MainScreen owner, and any other id forwards the cancel to a DialogFragment owner.
 */
package de.lordetor.activity

import android.app.Dialog
import android.content.DialogInterface
import android.preference.PreferenceManager
import androidx.fragment.app.DialogFragment

class CancelListener(val classId: Int, val owner: Any) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {

        when(classId) {
            0->{
                val shpref = PreferenceManager.getDefaultSharedPreferences((owner as MainScreen).baseContext)
                val shprefEditor = shpref.edit()
                shprefEditor.putBoolean("ratingDone", false)
                shprefEditor.commit()
            }
            else->{
                // For any id other than 0, owner must be a DialogFragment or the cast throws
                // ClassCastException.
                val dialogFragmentInstance = owner as DialogFragment

                val mDialog: Dialog? = dialogFragmentInstance.dialog
                // A fragment whose dialog is gone yields null here, and the forward is skipped.
                if (mDialog != null) {
                    dialogFragmentInstance.onCancel(mDialog)
                }
            }
        }

    }

}
