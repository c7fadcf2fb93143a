package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.defaults.CacheEntry
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class LockingCollector(private val owner: SessionController): FlowCollector<CacheEntry> {
    /**
     * State is read and called under owner.lock, so delivery never overlaps other holders of that
     * lock.
     */
    override suspend fun emit(value: CacheEntry) {
        // The listener is optional; events are dropped while none is set
        owner.lock.withLock { owner.state?.onEvent(value) }
    }
}
