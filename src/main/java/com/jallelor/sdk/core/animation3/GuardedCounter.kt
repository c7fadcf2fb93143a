/*
 * Holds a count that coroutines update one at a time under a mutex.
 */
package com.jallelor.sdk.core.animation3

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Counter whose updates are serialised through a [Mutex].
 */
class GuardedCounter(private var value: Int = 0) {
    private val mutex = Mutex()

    private fun incrementLocked() = ++value

    /**
     * Called only under the mutex; at zero or below it leaves the count unchanged and returns
     * false.
     */
    private fun decrementIfPositive(): Boolean {
        return if (value > 0) {
            --value
            true
        } else {
            false
        }
    }

    suspend fun increment() = mutex.withLock { incrementLocked() }

    suspend fun tryDecrement() = mutex.withLock { decrementIfPositive() }
}
