/*
 * Holds one event; equality, hashCode and copy use only eventName and eventData, the constructor's
 * properties, never the key and parameters aliases.
 */
package events

/**
 * One analytics event: its name (e.g. "screen_view", "navigation") and its parameters. Two events
 * with the same name and parameters are equal, which is how a repeated screen view is found.
 */
data class AnalyticsEvent(
    val eventName: String,
    val eventData: Map<String, Any?>,
) {
    val key: String
        get() = eventName

    val parameters: Map<String, Any?>
        get() = eventData
}
