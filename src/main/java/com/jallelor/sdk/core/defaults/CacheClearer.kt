/*
 * Empties both caches under the mutex, then reloads pages from inputFlow.
 */
package com.jallelor.sdk.core.defaults

import kotlinx.coroutines.sync.withLock

suspend fun PageCache.clearCaches() {
    mutex.withLock {
        pageCache.clear()
        offsetCache.clear()
    }
    // Runs outside the lock and suspends until inputFlow completes.
    inputFlow.collect { it: CacheEntry -> loadPage(entry = it) }
}
