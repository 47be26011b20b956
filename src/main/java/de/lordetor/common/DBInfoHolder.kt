package de.lordetor.common

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcel
import android.preference.PreferenceManager
import android.util.Log

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter.Callback
import androidx.appcompat.view.menu.SubMenuBuilder
import androidx.appcompat.widget.ActionMenuPresenter
import androidx.concurrent.futures.AbstractResolvableFuture
import androidx.emoji2.text.`ConcurrencyHelpers$$ExternalSyntheticLambda0`
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoader
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback
import androidx.fragment.app.FragmentActivity.HostCallbacks
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback

import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.common.internal.service.zai
import com.google.android.gms.common.internal.service.zap
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.zzs
import com.google.firebase.concurrent.`DelegatingScheduledExecutorService$$ExternalSyntheticLambda4`
import com.google.firebase.concurrent.DelegatingScheduledFuture

import de.lordetor.activity.IDatabaseObserverActivity
import de.lordetor.activity.MainScreen
import de.lordetor.activity.preference.TypeOfSpeaker
import de.lordetor.application.LordetorApplication

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Provider

import kotlin.jvm.functions.Function2

import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector

class DBInfoHolder(@JvmField var observers: Any?): Callback,
    MetadataRepoLoader,
    DiagnosticsCallback, Factory<Any?>, RemoteCall<Any?, Any?>, OnSuccessListener<Any?>,
    Flow<Any?> {
    companion object {
        @JvmField
        var lastDownloadOfStaticDB: Date? = null
        @JvmField
        var lastDownloadOfMobileDB: Date? = null
        @JvmField
        var instance: DBInfoHolder? = null
        @JvmField
        var preferencesInstance: DBInfoHolder? = null
        /**
         * Not synchronized, unlike getPreferencesInstance; concurrent first calls can each build a
         * separate observer list.
         */
        @JvmStatic
        fun getInstance() = instance ?: DBInfoHolder(0).also { instance = it }

        @JvmStatic
        @Synchronized
        fun getPreferencesInstance() = preferencesInstance
            ?: DBInfoHolder(1).also { preferencesInstance = it }
    }

    constructor() : this(null)

    /**
     * Id 1 holds the default shared preferences, id 4 a counter starting at zero, and any other id
     * an empty observer list.
     */
    constructor(classId: Int) : this(
        when (classId) {
            1 -> PreferenceManager.getDefaultSharedPreferences(LordetorApplication.getInstance())
            4 -> AtomicInteger(0)
            else -> ArrayList<Any>()
        }
    )

    // the suspend block is kept as the flow's body
    constructor(function: Function2<*, *, *>) : this(function as Any)

    override fun accept(api: Any?, completionSource: Any?) {
        val client = api as zap
        val taskCompletionSource = completionSource as TaskCompletionSource<Boolean?>
        val service = client.service as zai
        val telemetryData = observers as TelemetryData?
        val obtain = Parcel.obtain()
        obtain.writeInterfaceToken(service.zab)
        // A 0 or 1 flag written before the payload tells the reader whether telemetry data
        // follows.
        if (telemetryData == null) {
            obtain.writeInt(0)
        } else {
            obtain.writeInt(1)
            telemetryData.writeToParcel(obtain, 0)
        }
        try {
            // Transaction code 1 with flag 1 sends a one-way call, so there is no reply parcel and
            // the caller does not wait; the task then completes with null.
            service.zaa.transact(1, obtain, null, 1)
        } finally {
            obtain.recycle()
        }
        taskCompletionSource.setResult(null)
    }

    @Override
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Wrapping the collector in a safe collector checks that the block emits only from the
        // collecting coroutine's context; the finally releases it even when the block throws.
        val safeCollector = SafeCollector(collector, currentCoroutineContext())
        try {
            val block = observers as suspend FlowCollector<Any?>.() -> Unit
            block.invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    @Override
    override fun get(): Any {
        val packageName = (observers as Provider<*>).get() as Context
        // A null package name is turned into an exception rather than returned, as a non-null
        // provider must not return null.
        return packageName.packageName ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }

    fun getCurrentTypeOfSpeaker(): TypeOfSpeaker {
        // Falls back to the internal speaker when nothing is stored; a stored name that is not a
        // valid constant makes valueOf throw.
        return TypeOfSpeaker.valueOf(
            (observers as SharedPreferences).getString(
                "typeOfSpeaker",
                TypeOfSpeaker.INTERNAL_SPEAKER.typeOfSpeaker
            )!!
        )
    }

    @Override
    override fun load(loaderCallback: MetadataRepoLoaderCallback) {
        val threadFactory = `ConcurrencyHelpers$$ExternalSyntheticLambda0`("EmojiCompatInitializer")
        val workQueue = LinkedBlockingDeque<Runnable>()
        // At most one worker thread with no core threads kept, and core timeout allowed, so the
        // thread ends after 15 seconds idle.
        val executor =
            ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, workQueue, threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(`DelegatingScheduledExecutorService$$ExternalSyntheticLambda4`(this, loaderCallback, executor, 3))
    }

    fun noteStateNotSaved() {
        (observers as HostCallbacks).mFragmentManager.noteStateNotSaved()
    }

    @Override
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // Closing a submenu closes the root menu through its parent, without closing all menus,
        // before the presenter's callback is told.
        if (menu is SubMenuBuilder) {
            val parentMenu = menu.mParentMenu
            val rootMenu = parentMenu.rootMenu
            val closeAllMenus = false
            rootMenu.close(closeAllMenus)
        }
        val presenterCallback = (observers as ActionMenuPresenter).mCallback
        presenterCallback?.onCloseMenu(menu, allMenusAreClosing)
    }


    @Override
    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    @Override
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val `object` = observers as ActionMenuPresenter
        // The presenter's own top menu is not treated as a submenu, so it returns false without
        // calling the callback.
        if (subMenu === `object`.mMenu) {
            return false
        }
        val dispatch = subMenu as SubMenuBuilder;
        checkNotNull(dispatch.item)
        val cb = `object`.mCallback
        return cb?.onOpenSubMenu(subMenu) ?: false
    }

    @Override
    override fun onResultReceived(resultCode: Int, resultData: Any?) {
        // Unknown codes log an empty message.
        val msg = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            else -> {
                ""
            }
        }
        // Codes 6, 7 and 8 are error results and are logged at error level with the attached
        // throwable; all other codes log at debug level.
        if (resultCode == "6".toInt()
            || resultCode == "7".toInt()
            || resultCode == "8".toInt()
        ) {
            Log.e("ProfileInstaller", msg, resultData as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
        val res = (observers as ProfileInstallReceiver)
        // Passes the result code on to the receiver, whatever the code was.
        res.setResultCode(resultCode)
    }

    @Override
    override fun onSuccess(unused: Any?) {
        ((observers as zzs).zza as TaskCompletionSource<*>).zza.zze()
    }

    fun setException(exception: Exception) {
        val future = observers as DelegatingScheduledFuture<*>
        val failure = AbstractResolvableFuture.Failure(exception)
        // Only the first completion wins: the compare-and-set succeeds only while no value is set
        // yet, so a later exception is dropped.
        if (AbstractResolvableFuture.ATOMIC_HELPER.casValue(future, null, failure)) {
            AbstractResolvableFuture.complete(future)
        }
    }

    /**
     * Stores the date for everyone and then refreshes every registered observer, which must be a
     * main screen or the cast throws.
     */
    fun setLastDownloadOfMobileDB(date: Date?) {
        lastDownloadOfMobileDB = date
        val list = observers as ArrayList<*>
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            (i as MainScreen).setCamSystemInfo()
            i.setCamAroundNumbers()
        }
    }

    fun setLastDownloadOfStaticDB(date: Date?) {
        lastDownloadOfStaticDB = date
        val list = observers as ArrayList<*>
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            (i as MainScreen).setCamSystemInfo()
            i.setCamAroundNumbers()
        }
    }

    /**
     * Unlike the two setters above, no date is stored; the observers are only refreshed.
     */
    fun setLastProcessingOfStaticDB(date: Date?) {
        val list = observers as ArrayList<*>
        for (iterator in list) {
            val i = iterator as IDatabaseObserverActivity
            (i as MainScreen).setCamSystemInfo()
            i.setCamAroundNumbers()
        }
    }
}
