/*
 * Receives server replies on the probe stream for GrpcProbeSender. Each reply releases the latch
 * the sender waits on, and a stream error reaches the sender's current listener as an IOException.
 */
package net.ixdavel.telemetry.communication.grpc

import ixdavel.traffic.probe.input.v1.ProbeService

import io.grpc.Status
import io.grpc.stub.StreamObserver

import java.io.IOException

import net.ixdavel.multiplatform.core.logging.GMLog

class ProbeStreamObserver(private val sender: GrpcProbeSender) : StreamObserver<ProbeService.PushStreamedResponse?> {

    override fun onNext(value: ProbeService.PushStreamedResponse?) {
        GMLog.d("Received OK - $value")
        (sender.listener as ResponseListener?)?.countDownLatch?.countDown()
    }

    override fun onError(t: Throwable?) {
        GMLog.e((Status.fromThrowable(t).toString() as String?)!!)
        // Errors caused by the sender's own shutdownNow are ignored; other errors drop the stream
        // while the sender is active, so its next probe opens a new one.
        if (Status.fromThrowable(t)?.code == Status.UNAVAILABLE.code &&
            Status.fromThrowable(t)?.description?.contains("Channel shutdownNow invoked") == true
        ) {
            return
        }

        if (sender.active) {
            sender.shutdownStreamObserver()
        }

        sender.listener?.onFailed(IOException(t))
    }

    override fun onCompleted() {
        GMLog.d("onCompleted")
    }
}
