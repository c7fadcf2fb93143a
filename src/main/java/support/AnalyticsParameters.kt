/*
 * Builds one AnalyticsEvent by merging the parameters' maps in argument order.
 */
package support

import analytics7.AnalyticsParameter
import events.AnalyticsEvent
import utils.ParameterMaps

/**
 * One analytics event from these parameters and [others], merged in order; the merged
 * "eventName" names the event, else it is a screen view.
 */
fun AnalyticsParameter.toAnalyticsEventParameters(vararg others: AnalyticsParameter): AnalyticsEvent {
    val parameters = arrayOf(this, *others)
    val map = LinkedHashMap<String, Any?>()
    var index = 0
    while (index < parameters.size) {
        // Relies on putAndAdvance to return the next index; the loop ends once that index reaches
        // parameters.size.
        index = ParameterMaps.putAndAdvance(parameters[index], map, index, 1)
    }
    // A missing or non-String eventName gives "screen_view".
    return AnalyticsEvent(map["eventName"] as? String ?: "screen_view", map)
}
