/*
 * Given a Throwable, writes a debug log saying the job's probe is being retried, with its position
 * and the error's message.
 */
package net.ixdavel.telemetry

import net.ixdavel.multiplatform.core.logging.GMLog
import net.jodah.failsafe.function.CheckedConsumer

class RetryingProbeLogConsumer(
    private val job: RetryingProbeSendJob
) : CheckedConsumer<Throwable> {
    override fun accept(error: Throwable) {
        GMLog.d("Retrying for ${job.probe.position} due to ${error.message}")
    }
}
