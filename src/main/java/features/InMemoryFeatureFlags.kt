package features

data class InMemoryFeatureFlags(
    private var enabledFeatureFlags: LinkedHashSet<FeatureFlag> = LinkedHashSet(),
) : Iterable<FeatureFlag> {

    /**
     * With no arguments this returns true, since an empty list is always contained.
     */
    fun hasAllFlags(vararg flags: FeatureFlag): Boolean {
        return enabledFeatureFlags.containsAll(flags.toList())
    }

    override fun iterator(): Iterator<FeatureFlag> = enabledFeatureFlags.iterator()
}
