/*
 * Immutable triple of value, confidence and source; ConsolidatedIdentityData compares confidence
 * with a strict greater-than to pick the value a field keeps, and T must be Serializable for the
 * whole to serialize.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * One value for a field of the consolidated identity, with how much it is trusted (0 to 1) and
 * where it came from.
 */
class ConsolidatedValue<T : Serializable>(val value: T, val confidence: Float, val source: Source) : Serializable {

    /**
     * Only two kinds; Source.name tells sources of one kind apart and may be null.
     */
    enum class SourceType {
        CHIP,
        VISUAL_AUTOMATIC
    }

    /** Where a value came from: the kind of source and its name. */
    class Source(val type: SourceType, val name: String?) : Serializable {
        companion object {
            private const val serialVersionUID = 1L
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
