/*
 * Given a Throwable, writes a debug log with the job's probe position and the error's message
 * under a retries-exceeded label.
 */
package net.ixdavel.telemetry

import net.ixdavel.multiplatform.core.logging.GMLog
import net.jodah.failsafe.function.CheckedConsumer

class RetriesExceededLogConsumer(
    private val job: RetryingProbeSendJob
) : CheckedConsumer<Throwable> {
    override fun accept(error: Throwable) {
        GMLog.d("Retries exceeded for ${job.probe.position} | ${error.message}")
    }
}
