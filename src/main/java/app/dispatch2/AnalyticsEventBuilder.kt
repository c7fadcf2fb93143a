/*
 * Keys are kept in a LinkedHashMap, so a repeated key keeps its first position but takes the last
 * value: {a:1, eventName:"x"} then {a:2} gives {a:2, eventName:"x"}.
 */
package app.dispatch2

import analytics7.AnalyticsParameter
import events.AnalyticsEvent

/**
 * Merges parameter groups into one analytics event, in order (a later group's key replaces an
 * earlier one's); the event is named by an "eventName" entry, else it is a screen view.
 */
object AnalyticsEventBuilder {
    @JvmStatic
    fun build(vararg parameters: AnalyticsParameter): AnalyticsEvent {
        val eventParameters = LinkedHashMap<String, Any?>()
        for (parameter in parameters) {
            eventParameters.putAll(parameter.toMap())
        }
        // A missing or non-String eventName gives screen_view, so with no groups the event is a
        // screen view with no parameters.
        return AnalyticsEvent(eventParameters["eventName"] as? String ?: "screen_view", eventParameters)
    }
}
