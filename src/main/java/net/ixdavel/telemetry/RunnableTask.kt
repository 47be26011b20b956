/*
 * Adapts the job's send to Failsafe's CheckedRunnable, so any exception from sendProbe reaches the
 * retry policy.
 */
package net.ixdavel.telemetry

import net.jodah.failsafe.function.CheckedRunnable

/**
 * One send attempt of a RetryingProbeSendJob, run (and repeated) by Failsafe.
 */
class RunnableTask(private val job: RetryingProbeSendJob) : CheckedRunnable {
    override fun run() {
        job.probeSender.sendProbe(job.probe)
    }
}
