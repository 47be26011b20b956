package de.lordetor.activity

import androidx.activity.Cancellable
import androidx.fragment.app.FragmentManagerImpl
import kotlin.jvm.internal.FunctionReferenceImpl
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds an enabled flag, an owner and a classId that tells listeners how to treat the owner.
 */
class BackPressCallback {

    /**
     * Whether this callback is enabled.
     */
    var isEnabled: Boolean = true
    var enabledChangedCallback: FunctionReferenceImpl? = null

    val cancellables = CopyOnWriteArrayList<Cancellable>()

    /**
     * @param enabled The default enabled state for the callback
     */
    constructor(enabled: Boolean) {
        isEnabled = enabled
        this.classId = 0
        this.owner = null
    }

    /**
     * A fragment-manager owner gets classId 1 and starts disabled.
     */
    constructor(owner: FragmentManagerImpl) {
        this.classId = 1
        this.owner = owner
        isEnabled = false
    }

    /**
     * A MainScreen owner uses classId 0 and starts enabled, the same as the boolean constructor,
     * which has no owner.
     */
    constructor(owner: MainScreen) {
        this.owner = owner
        isEnabled = true
        this.classId = 0
    }

    val owner: Any?

    var classId: Int


}
