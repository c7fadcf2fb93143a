package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels as FailureCause

internal class ListCache : ListenerRegistry {
    private val entries = ArrayList<FailureCause.Entry>()
    /**
     * A first entry with status None is skipped against this seed.
     */
    private var latestEntry = FailureCause.Entry(FailureCause.FlashingStatus.None, 0)

    override fun addListener(entry: FailureCause.Entry) {
        addEntry(entry)
    }

    override fun clearListeners() {
        // latestEntry survives, so getListeners then returns it alone and a repeat of its status
        // stays skipped.
        entries.clear()
    }

    override fun getListeners(): List<FailureCause.Entry> = copyEntries()

    // Records the entry only when its status differs from the latest one.
    private fun addEntry(entry: FailureCause.Entry) {
        if (entry.status != latestEntry.status) {
            latestEntry = entry
            entries += entry
        }
    }

    // Falls back to the latest entry when nothing has been recorded.
    private fun copyEntries() = if (entries.isEmpty()) listOf(latestEntry) else entries.toMutableList()
}
