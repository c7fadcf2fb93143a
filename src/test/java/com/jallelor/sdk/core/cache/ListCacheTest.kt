/*
 * Checks that ListCache records an entry only when its status differs from the last one it kept.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels.Entry
import com.jallelor.sdk.core.cache.CacheModels.FlashingStatus
import org.junit.Assert.assertEquals
import org.junit.Test

class ListCacheTest {
    @Test
    fun recordsOnlyStatusChangesAndKeepsTheLatestAcrossClear() {
        val cache = ListCache()
        // None at 5 is not kept, and the second Ready repeats the first, so only the entries at 10
        // and 30 remain.
        cache.addListener(Entry(FlashingStatus.None, 5))
        cache.addListener(Entry(FlashingStatus.Ready, 10))
        cache.addListener(Entry(FlashingStatus.Ready, 20))
        cache.addListener(Entry(FlashingStatus.MoveCloser, 30))
        assertEquals(listOf(Entry(FlashingStatus.Ready, 10), Entry(FlashingStatus.MoveCloser, 30)), cache.listeners)

        cache.clearListeners()
        cache.addListener(Entry(FlashingStatus.MoveCloser, 40))
        // Clearing keeps the latest entry, so MoveCloser at 40 repeats its status and is not
        // added.
        assertEquals(listOf(Entry(FlashingStatus.MoveCloser, 30)), cache.listeners)
    }
}
