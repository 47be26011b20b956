package net.ixdavel.telemetry.collection

import android.util.Log
import java.util.concurrent.Executor

/**
 * Executor that keeps pending tasks in a circular buffer of fixed capacity and runs them
 * one after another on a single worker thread, in the order they were submitted.
 * In case the buffer is full, tasks will be shifted and only the latest tasks will be preserved.
 */
class CircularBufferExecutor (capacity: Int) : Executor {

    companion object {
        private val TAG = CircularBufferExecutor::class.java.simpleName
    }

    private val buffer: CircularFifoQueue<Runnable> = CircularFifoQueue(capacity)
    private val lock = java.lang.Object()
    private val worker = PoolWorker("CircularBufferExecutor")

    init {
        worker.start()
    }

    override fun execute(runnable: Runnable) {
        synchronized(lock) {
            buffer.add(runnable)
            lock.notify()
        }
    }

    private inner class PoolWorker(name: String) : Thread(name) {
        override fun run() {
            while (true) {
                val toBeExecuted = synchronized(lock) {
                    while (buffer.isEmpty()) {
                        try {
                            // An interrupt is only logged; the loop keeps waiting, so the worker
                            // never ends.
                            lock.wait()
                        } catch (e: InterruptedException) {
                            Log.e(TAG, e.message, e)
                            println(e.message.toString())
                        }
                    }
                    // The queue cannot be empty here because the lock is still held after the wait
                    // loop.
                    buffer.poll() as Runnable
                }
                try {
                    // Run outside the lock so a slow task does not block execute() callers.
                    toBeExecuted.run()
                } catch (e: Exception) {
                    // Catching keeps one failing task from ending the single worker thread.
                    Log.e(TAG, e.message, e)
                }
            }
        }
    }
}
