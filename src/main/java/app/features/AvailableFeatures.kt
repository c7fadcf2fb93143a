package app.features

import app.sdk.callbacks.ExtraFeature
import corefeatures.CoreFeature
import featureflags.Feature

/**
 * A collection of all available features in the app.
 */
class AvailableFeatures : Iterable<Feature> {

    /**
     * Iteration, equality and toString all follow this set's insertion order.
     */
    val features: LinkedHashSet<Feature>

    init {
        // Core features come before extra ones, and a feature listed twice keeps only its first
        // position.
        this.features = listOf(CoreFeature.values(), ExtraFeature.values())
            .flatMap { it.asList() }
            .toCollection(LinkedHashSet())
    }

    /**
     * Whether this collection equals another collection.
     */
    override fun equals(other: Any?) = (other is AvailableFeatures) && (features == other.features)

    /**
     * A hash code calculated from the features of this collection.
     */
    override fun hashCode(): Int = features.hashCode()

    /**
     * For iterating over this collection.
     */
    override fun iterator(): Iterator<Feature> = features.iterator()

    /**
     * Formats this collection into a easy-to-read string.
     *
     * @return The string representation of this collection.
     */
    override fun toString(): String {
        // This relies on the set's own brackets, e.g. "AvailableFeatures[A, B]".
        return "AvailableFeatures$features"
    }

}
