/*
 * Holds the set of enabled features in memory and lets callers iterate over it in insertion order.
 */
package features

import featureflags.Feature

data class InMemoryFeatureFlags(
    var enabledIds: MutableSet<Feature> = LinkedHashSet(),
) : Iterable<Feature> {

    fun hasAllFlags(vararg flags: Feature): Boolean {
        // With no flags given this returns true.
        return enabledIds.containsAll(flags.toList())
    }

    override fun iterator(): Iterator<Feature> = enabledIds.iterator()
}
