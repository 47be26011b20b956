package com.larvalabs.svgandroid

import android.content.Context
import android.graphics.Picture
import android.graphics.drawable.PictureDrawable
import android.os.Handler
import android.util.Log

import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.FragmentManager.LaunchedFragmentInfo
import androidx.fragment.app.FragmentManagerImpl

import com.android.volley.`ExecutorDelivery$1`
import com.android.volley.Response
import com.google.android.datatransport.runtime.dagger.internal.Factory
import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager
import com.google.android.gms.common.internal.ClientSettings
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.zzc
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.firebase.sessions.SessionEvents
import com.google.firebase.sessions.`SharedSessionRepositoryImpl$1$2`
import com.google.firebase.sessions.dagger.internal.InstanceFactory

import de.lordetor.requests.FCDGarvidexPostRequest

import io.grpc.Attributes.Builder
import io.grpc.`SynchronizationContext$1`
import io.grpc.internal.ManagedChannelImpl
import io.grpc.internal.ManagedClientTransport.Listener

import java.io.File
import java.io.FileInputStream
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch

import javax.inject.Provider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

// classId selects which of the roles below this instance plays
public class SVG(@JvmField val classId: Int, @JvmField var picture: Any?) : Flow<Any?>, ActivityResultCallback<Any?>, Factory<Any?>, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener, com.google.firebase.sessions.dagger.internal.Factory<Any?>, Listener {
    public companion object {
        @JvmField public var instance : SVG? = null
        /**
         * Synchronized so two threads racing on first access cannot each build and publish a
         * different instance; the first call stores an instance with classId 1 and no payload.
         */
        @JvmStatic @Synchronized public fun getInstance() : SVG {
            var result = instance
            if (result == null) {
                result = SVG(1)
                instance = result
            }
            return result
        }
    }

    constructor(classId: Int) : this(classId, null)

    /**
     * classId 10 pairs with a one-shot latch that the task success, failure and cancel callbacks
     * all release.
     */
    constructor() : this(10, CountDownLatch(1))

    /**
     * classId 6 wraps the handler in an executor, so postResponse hands delivery to that handler's
     * thread.
     */
    constructor(handler: Handler) : this(6, `ExecutorDelivery$1`(handler, 0))

    /**
     * classId 12 points at the cached settings file inside the directory held by the client
     * settings; readCachedSettings reads only this file.
     */
    constructor(clientSettings: ClientSettings) : this(12, File(clientSettings.zac as File, "com.crashlytics.settings.json"))

    @Override
    public override suspend fun collect(collector: FlowCollector<Any?>) {
        // Every upstream value passes through the wrapping collector before it reaches the
        // caller's collector.
        val mappingCollector = `SharedSessionRepositoryImpl$1$2`(1, collector)
        val upstream = picture as Builder
        upstream.collect(mappingCollector)
    }

    public fun createPictureDrawable() : PictureDrawable = PictureDrawable(picture as Picture)

    @Override
    public override fun get() : Any? {
        // Only classId 7 builds the schema manager; every other id expects the payload to be an
        // instance factory holding the app.
        when(classId) {
            7 -> {
                val context = (picture as Provider<*>).get() as Context
                return SchemaManager(SchemaManager.SCHEMA_VERSION, context, "com.google.android.datatransport.events")
            }
            else -> {
                return SessionEvents.getApplicationInfo(((picture as InstanceFactory).instance as FirebaseApp))
            }
        }
    }

    @Override
    public override fun onActivityResult(result: Any?) {
        val resultMap = result as Map<*, *>
        val fragmentManager = picture as FragmentManagerImpl
        // Keys and values are read from the same map in the same iteration order, so each grant
        // result lines up with its permission by index.
        val permissions = resultMap.keys.map { it as String }.toTypedArray<kotlin.String>()
        val collection = resultMap.values
        val grantedList = ArrayList<Any?>(collection)
        val grantResults = IntArray(grantedList.size) {
            var result2 : Int = -1
            // A granted entry maps to 0 and a denied one to -1, the values used for granted and
            // denied permission results.
            if (grantedList[it] as Boolean) {
                result2 = 0
            }
            result2
        }
        val mLaunchedFragments : ArrayDeque<LaunchedFragmentInfo> = fragmentManager.mLaunchedFragments
        // Results are matched to requests first-in-first-out; an empty queue means a result
        // arrived with no pending request, so it is logged and dropped.
        val nextFragment = mLaunchedFragments.pollFirst()
        if (nextFragment == null) {
            Log.w("FragmentManager", "No permissions were requested for " + this)
            return
        }
        val requestCode = nextFragment.mWho
        val fragment = fragmentManager.mFragmentStore.findFragmentByWho(requestCode)
        // A missing fragment is only logged; the result is not delivered anywhere.
        if (fragment == null) {
            Log.w("FragmentManager", "Permission request result delivered for unknown Fragment " + requestCode)
        }
        return
    }

    @Override
    public override fun onCanceled() {
        (picture as CountDownLatch).countDown()
        return
    }

    @Override
    public override fun onFailure(it: Exception) {
        (picture as CountDownLatch).countDown()
        return
    }

    @Override
    public override fun onSuccess(o: Any?) {
        (picture as CountDownLatch).countDown()
        return
    }

    public fun postResponse(request: FCDGarvidexPostRequest, response: Response<*>, runnable: zzc) {
        // The delivered flag is set under the request's own lock so other threads reading it under
        // that lock see it set.
        synchronized(request.mLock) {
            request.mResponseDelivered = true
        }
        request.addMarker("post-response")
        val `object` = (picture as `ExecutorDelivery$1`)
        val responseDeliveryRunnable = `SynchronizationContext$1`(request, response, runnable)
        // The runnable carries the request, the response and the extra runnable to the executor,
        // so delivery happens there and not on the calling thread.
        `object`.execute(responseDeliveryRunnable)
        return
    }

    public fun readCachedSettings() : JSONObject? {
        var fileInputStream : FileInputStream? = null
        var json : JSONObject? = null
        // Level 3 is debug and level 2 below is verbose, so these messages follow the tag's
        // logging level.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        try {
            val settingsFile = picture as File
            // A missing file gives null without an error; unreadable or malformed JSON is logged
            // and also gives null.
            if (settingsFile.exists()) {
                fileInputStream = FileInputStream(settingsFile)
                val stringBuilder = CommonUtils.streamToString(fileInputStream)
                val json1 = JSONObject(stringBuilder)
                json = json1
            } else {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
            }
        } catch (e : Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
        } finally {
            // Runs on every path, including when the file never opened and the stream is still
            // null.
            CommonUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.")
        }
        return json
    }

    @Override
    public override fun transportInUse(inUse: Boolean) {
        val `object` = picture as ManagedChannelImpl
        val aggregator = `object`.inUseStateAggregator
        // Marks the delayed transport as in use or idle in the channel's aggregate state.
        aggregator.updateObjectInUse(`object`.delayedTransport, inUse)
        return
    }
}
