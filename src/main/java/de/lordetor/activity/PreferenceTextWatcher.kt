/*
 * Stores the edited text under silenceButtonText after each change; the other two watcher
 * callbacks are empty.
 */
package de.lordetor.activity

import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher

class PreferenceTextWatcher(val prefs: SharedPreferences) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(text: Editable) {
        // apply writes asynchronously, so typing does not block on disk. An empty field stores an
        // empty string.
        prefs.edit().putString("silenceButtonText", text.toString()).apply()
    }
}
