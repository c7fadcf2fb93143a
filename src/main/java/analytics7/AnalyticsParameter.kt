/*
 * Implementations supply toMap; asMap only delegates to it, so overriding toMap changes both.
 */
package analytics7

/**
 * A group of analytics event parameters; the maps of several groups are merged into one event.
 */
interface AnalyticsParameter {
    fun toMap(): Map<String, String>

    fun asMap(): Map<String, String> = toMap()
}
