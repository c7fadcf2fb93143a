/*
 * Polls on a coroutine scope, sleeping for the delay from ScanConfig and then calling runLocked,
 * until the scope is cancelled.
 */
package com.jallelor.sdk.core.cache

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class Session {

    private suspend fun runLocked() {
    }

    private suspend fun CoroutineScope.pollUntilCancelled(delayProvider: ScanConfig) {
        while (isActive) {
            // dispatch is read again on each pass, and its value is used as milliseconds.
            delay(delayProvider.dispatch().toLong())
            // Bail if the loop was cancelled while sleeping.
            if (!isActive) break
            runLocked()
        }
    }
}
