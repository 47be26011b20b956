/*
 * Holds one process-wide executor for telemetry send jobs; because it is a Kotlin object with
 * @JvmField, Java callers read TelemetryControllerFactory.executor as a plain static field.
 */
package net.ixdavel.telemetry

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TelemetryControllerFactory {

    /**
     * Bound on waiting jobs only; the job already running on the single thread is not in the
     * queue, so up to 51 jobs can be held at once.
     */
    private const val QUEUE_CAPACITY = 50

    /**
     * Runs the probe send jobs one after another on a single thread, as the probe sender expects.
     * When the queue is full the oldest waiting job is dropped, so the latest probes are kept.
     */
    @JvmField
    val executor: ThreadPoolExecutor = ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS,
        ArrayBlockingQueue(QUEUE_CAPACITY),
        ThreadPoolExecutor.DiscardOldestPolicy()
    )
}
