/*
 * Each run builds a fresh retry policy and lets Failsafe run RunnableTask, the actual send, with
 * success, retry and give-up callbacks that each get this job. The final failure reaches the
 * catch, so run never throws into its executor.
 */
package net.ixdavel.telemetry

import java.io.IOException
import java.util.concurrent.TimeUnit

import net.ixdavel.multiplatform.core.logging.GMLog
import net.ixdavel.telemetry.communication.ProbeSender
import net.ixdavel.telemetry.model.Probe
import net.jodah.failsafe.Failsafe
import net.jodah.failsafe.RetryPolicy

/**
 * Sends one probe, retrying after an IOException (connection not ready, stream error, no answer in
 * time). Other failures, e.g. a closed sender, end the job at once.
 */
class RetryingProbeSendJob(
    val probeSender: ProbeSender,
    val probe: Probe
) : Runnable {

    companion object {
        /**
         * Three retries after the first try, so at most four sends.
         */
        private const val MAX_RETRIES = 3
        /**
         * Fixed pause between tries; with all retries used, that is 6 s of waiting.
         */
        private const val RETRY_DELAY_SECONDS = 2L
    }

    override fun run() {
        val retryPolicy = RetryPolicy()
            .retryOn(IOException::class.java)
            .withDelay(RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
            .withMaxRetries(MAX_RETRIES)
        try {
            // The callbacks get the job, not the probe, and read probe and sender from it.
            Failsafe.with<Any?>(retryPolicy)
                .onSuccess(ProbeSendCommitCallback(this))
                .onRetry(RetryingProbeLogConsumer(this))
                .onRetriesExceeded(RetriesExceededLogConsumer(this))
                .run(RunnableTask(this))
        } catch (e: Exception) {
            // The probe is dropped; the executor goes on with the next one.
            GMLog.w("Probe for ${probe.position} not sent: ${e.message}")
        }
    }
}
