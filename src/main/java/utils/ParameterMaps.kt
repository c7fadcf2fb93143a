/*
 * A stateless helper that folds parameter groups into a map the caller owns. For example, index 0
 * with step 2 returns 2 after merging.
 */
package utils

import analytics7.AnalyticsParameter

/**
 * Merges groups of analytics parameters into one event map.
 */
object ParameterMaps {
    /**
     * Puts [parameter]'s entries into [map] (a repeated key takes the later value) and returns the
     * index of the next group to merge, [index] + [step].
     */
    fun putAndAdvance(parameter: AnalyticsParameter, map: MutableMap<String, Any?>, index: Int, step: Int): Int {
        map.putAll(parameter.toMap())
        return index + step
    }
}
