package net.ixdavel.telemetry.communication.grpc

import android.content.IntentFilter
import android.net.ConnectivityManager

import de.lordetor.activity.ScreenStateReceiver
import de.lordetor.application.LordetorApplication

import ixdavel.traffic.probe.input.v1.ProbeService

import io.grpc.ConnectivityState
import io.grpc.internal.ManagedChannelOrphanWrapper
import io.grpc.stub.StreamObserver

import java.io.IOException
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.launch

import net.ixdavel.multiplatform.core.logging.GMLog
import net.ixdavel.telemetry.model.Probe

class GrpcProbeSender(application: LordetorApplication) {

    var channel: ManagedChannelOrphanWrapper? = null
    var probeStreamObserver: StreamObserver<ProbeService.Probe?>? = null
    var listener: ResponseListener? = null
    lateinit var countDownLatch: CountDownLatch

    var active = false
    var connectivityState: ConnectivityState? = null

    init {

        application.registerReceiver(
            ScreenStateReceiver(3, this),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        }
        connectivityState = ConnectivityState.CONNECTING
    }

    fun sendProbe(probe: Probe?) {
        if (!active) {
            throw ClosedSendChannelException("The client has been shutdown")
        }

        // Fails fast unless the channel is READY. A probe is never queued for later.
        if (connectivityState != ConnectivityState.READY) {
            throw IOException("Connection is not ready - $connectivityState")
        }

        // A new latch and listener are made for each call, so this method is not meant to be
        // called concurrently: a second call would replace the latch the first one waits on.
        countDownLatch = CountDownLatch(1)
        listener = ResponseListener().apply { countDownLatch = this@GrpcProbeSender.countDownLatch }

        try {
            Converter.convert(
                from = probe as Probe,
                timezoneOffsetSeconds = GregorianCalendar().timeZone.rawOffset
            ).let { probe ->
                GMLog.d("Sending - $probe")
                probeStreamObserver?.onNext(probe)
            }
        } catch (e: Exception) {
            GMLog.e(e)
            throw e
        }

        // Waits at most 10 seconds for a server response. The return value is ignored, so a
        // timeout with no recorded error ends the call normally.
        countDownLatch.await(10, TimeUnit.SECONDS)

        // ProbeStreamObserver.onError records errors on the listener, and they are rethrown here
        // on the caller's thread.
        listener?.getException()?.run {
            throw this
        }
    }

    /**
     * Safe to call more than once. After the stream is completed, the observer is nulled so later
     * probes are not written to it.
     */
    fun shutdownStreamObserver() {
        if (probeStreamObserver == null) {
            return
        }

        GMLog.d("Shutting down stream observer", "gRPC")
        try {
            probeStreamObserver?.onCompleted()
            probeStreamObserver = null
        } catch (e: Exception) {
            GMLog.e(e)
        }
    }
}
