/*
 * Fixed-size buffer backed by an ArrayDeque: add puts at the tail and poll takes from the head, so
 * elements leave in the order they came.
 */
package net.ixdavel.telemetry.collection

import java.util.ArrayDeque

/**
 * First-in first-out queue of fixed capacity: adding to a full queue drops the oldest element.
 * Not thread-safe; CircularBufferExecutor guards it with its lock.
 */
class CircularFifoQueue<E>(private val capacity: Int) {

    private val elements = ArrayDeque<E>(capacity)

    fun add(element: E): Boolean {
        // Evicts before inserting, so the size never exceeds capacity: with capacity 3 holding a,
        // b, c, adding d leaves b, c, d.
        if (elements.size == capacity) {
            elements.pollFirst()
        }
        return elements.add(element)
    }

    /**
     * Returns null when the queue is empty.
     */
    fun poll(): E? = elements.pollFirst()

    fun isEmpty(): Boolean = elements.isEmpty()
}
