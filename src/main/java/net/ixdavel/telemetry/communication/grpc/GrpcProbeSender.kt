package net.ixdavel.telemetry.communication.grpc

import android.content.IntentFilter
import android.net.ConnectivityManager

import de.lordetor.activity.ScreenStateReceiver
import de.lordetor.application.LordetorApplication

import ixdavel.traffic.probe.input.v1.ProbeInputGrpc
import ixdavel.traffic.probe.input.v1.ProbeService

import io.grpc.ConnectivityState
import io.grpc.ManagedChannel
import io.grpc.okhttp.OkHttpChannelBuilder
import io.grpc.stub.StreamObserver

import java.io.IOException
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.channels.ClosedSendChannelException

import net.ixdavel.multiplatform.core.logging.GMLog
import net.ixdavel.telemetry.communication.ProbeSender
import net.ixdavel.telemetry.infrastructure.TelemetryConfig
import net.ixdavel.telemetry.model.Probe

class GrpcProbeSender(application: LordetorApplication) : ProbeSender {

    @Volatile
    var channel: ManagedChannel? = null
    @Volatile
    var probeStreamObserver: StreamObserver<ProbeService.Probe?>? = null
    var listener: ResponseListener? = null
    lateinit var countDownLatch: CountDownLatch
    var telemetryConfig: TelemetryConfig? = null

    @Volatile
    var active = false
    @Volatile
    var connectivityState: ConnectivityState? = null

    init {

        application.registerReceiver(
            ScreenStateReceiver(3, this),
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        connectivityState = ConnectivityState.CONNECTING
    }

    /**
     * Builds the plaintext channel to the config's service URL. The channel connects at once and
     * its state is followed, so sendProbe can tell whether it is READY.
     */
    override fun open(telemetryConfig: TelemetryConfig) {
        if (active) {
            return
        }
        this.telemetryConfig = telemetryConfig
        val newChannel = OkHttpChannelBuilder.forTarget(telemetryConfig.serviceUrl).usePlaintext().build()
        channel = newChannel
        active = true
        followState(newChannel)
    }

    private fun followState(followed: ManagedChannel) {
        // Asking for the state with true also starts a connection from IDLE.
        val state = followed.getState(true)
        if (followed !== channel) {
            return
        }
        connectivityState = state
        if (state != ConnectivityState.SHUTDOWN) {
            followed.notifyWhenStateChanged(state) { followState(followed) }
        }
    }

    override fun sendProbe(probe: Probe?) {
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
                telemetryConfig = telemetryConfig as TelemetryConfig,
                timezoneOffsetSeconds = GregorianCalendar().timeZone.getOffset(System.currentTimeMillis()) / 1000
            ).let { probe ->
                GMLog.d("Sending - $probe")
                // The stream is opened with the first probe and again after an error closed it.
                if (probeStreamObserver == null) {
                    probeStreamObserver = ProbeInputGrpc.newStub(channel).pushStreamed(ProbeStreamObserver(this))
                }
                probeStreamObserver?.onNext(probe)
            }
        } catch (e: Exception) {
            GMLog.e(e)
            throw e
        }

        // Waits at most 10 seconds for a server response; no response in time is a failure.
        if (!countDownLatch.await(10, TimeUnit.SECONDS)) {
            throw IOException("No response within 10 seconds")
        }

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

    /**
     * Completes the stream and shuts the channel down; probes sent afterwards fail with
     * ClosedSendChannelException until open() is called again.
     */
    override fun close() {
        active = false
        shutdownStreamObserver()
        channel?.shutdownNow()
        channel = null
        connectivityState = ConnectivityState.SHUTDOWN
    }
}
