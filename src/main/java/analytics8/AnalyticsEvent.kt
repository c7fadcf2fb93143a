/*
 * Parameter values may be null or of any type, unlike the string-only map of AnalyticsParameter.
 */
package analytics8

/**
 * A document-checking analytics event: its type (the event name) and its parameters.
 */
interface AnalyticsEvent {
    fun getType(): String

    fun toMap(): Map<String, Any?>
}
