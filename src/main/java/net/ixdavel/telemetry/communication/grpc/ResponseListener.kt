/*
 * Both fields are volatile because the side reporting an outcome and the side waiting on the latch
 * may be different threads; with a null latch, onFailed only records the error and releases
 * nobody.
 */
package net.ixdavel.telemetry.communication.grpc

import java.io.IOException
import java.util.concurrent.CountDownLatch

/**
 * Waits for the answer to one sent probe: the stream observer counts the latch down on a response,
 * and onFailed records the error before counting down.
 */
class ResponseListener {

    @Volatile
    var countDownLatch: CountDownLatch? = null

    @Volatile
    private var failure: IOException? = null

    fun onFailed(exception: IOException) {
        // Stored before the countdown, so a thread released from await already sees the exception
        // when it calls getException.
        failure = exception
        countDownLatch?.countDown()
    }

    fun getException(): IOException? = failure
}
