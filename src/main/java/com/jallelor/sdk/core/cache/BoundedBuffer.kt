/*
 * Holds the newest items in insertion order, up to a fixed capacity; add and clear delegate to
 * private helpers on one shared list.
 */
package com.jallelor.sdk.core.cache

import com.jallelor.sdk.core.cache.CacheModels as FailureCause

internal class BoundedBuffer(
    private val key: String,
    private val capacity: Int,
) {
    private val items = ArrayList<FailureCause.Item>()

    fun add(item: FailureCause.Item) {
        addItem(item)
    }

    fun getAll(): List<FailureCause.Item> = items

    fun clear() {
        clearItems()
    }

    // Drops the oldest item once the capacity is exceeded.
    private fun addItem(item: FailureCause.Item) {
        items += item
        if (items.size > capacity) {
            // With capacity 2, a third add removes index 0, the first added item; with capacity 0,
            // every add is removed at once.
            items.removeAt(0)
        }
    }

    private fun clearItems() {
        items.clear()
    }
}
