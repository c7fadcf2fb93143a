/*
 * Keeps one process-wide map of RegistryToken values by name, reached through the static getCache
 * and emptied by clearCache. getCache passes an empty argument array and three integers to
 * dispatch. Dispatch ignores the integers and forwards to lookupCache, which returns the same
 * backing map on either branch. Callers therefore read and change the shared state directly.
 * clearCache calls getCache and then clears the result, so entries disappear for every holder of
 * that reference.
 */
package com.jallelor.sdk.core.animation3

/**
 * Holds a shared map of [RegistryToken]s keyed by name, which can be cleared as a whole.
 */
class CaptureResult2 {

    class RegistryToken

    companion object RegistryClearer {
        /**
         * A LinkedHashMap keeps insertion order, so iterating the returned map yields names in the
         * order they were first put.
         */
        private val cache: MutableMap<String, RegistryToken> = LinkedHashMap()

        // Guard counters checked by the division-by-zero branches below.
        private var counter = 1
        private var slot = 0

        private var clearCounter = 1
        private var clearSlot = 0

        init {
            val next = slot + 59
            counter = next % 128
            if (next % 2 == 0) {
                val v = 47 / 0
            }
        }

        @JvmStatic
        fun getCache(): MutableMap<String, RegistryToken> {
            val x = System.currentTimeMillis().toInt()
            // Dispatch ignores all three integers. The unchecked cast holds because lookupCache
            // only ever returns cache.
            return dispatch(arrayOf(), 1315732151, -1315732151, x) as MutableMap<String, RegistryToken>
        }

        private fun lookupCache(args: Array<Any?>): MutableMap<String, RegistryToken> {
            val previous = counter
            val next = previous + 1
            // Taking the value modulo 128 keeps slot in the range 0..127.
            slot = next % 128
            val map: MutableMap<String, RegistryToken>
            if (next % 2 != 0) {
                map = cache
                val v = 61 / 0
            } else {
                map = cache
            }
            slot = next % 128
            if (next % 2 != 0) {
                val v = 62 / 0
            }
            return map
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun dispatch(args: Array<Any?>, arg0: Int, arg1: Int, arg2: Int): Any? {
            // Any selector values reach the same map, because lookupCache also ignores args.
            return lookupCache(args)
        }

        private fun clearMap(args: Array<Any?>): Any? {
            val next = clearSlot + 81
            clearCounter = next % 128
            if (next % 2 == 0) {
                val map = getCache()
                map.clear()
                val v = 39 / 0
            } else {
                val map = getCache()
                // This clears the shared cache itself, not a copy.
                map.clear()
            }
            return null
        }

        @Suppress("UNUSED_PARAMETER")
        fun dispatchClear(args: Array<Any?>, arg0: Int, arg1: Int, arg2: Int): Any? {
            return clearMap(args)
        }

        fun clearCache() {
            val time = System.currentTimeMillis().toInt()
            val selector = 108187815
            // DispatchClear ignores the selector pair and the time value.
            dispatchClear(arrayOf(), selector, -selector, time)
        }
    }
}
