/*
 * Builds analytics events as a name plus a parameter map. Button and link events lower-case the
 * URL with the root locale, keep at most its first 100 characters, and delegate to
 * navigationEvent, which fills five fixed keys under the name "navigation". Both screen-view
 * builders emit "screen_view"; the error variant also carries endpoint and reason.
 */
package app.helpers

import analytics.AnalyticsEvent
import java.util.Locale
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * Takes text before section, the reverse of linkEvent's order, and always reports external as
 * false.
 */
fun buttonEvent(text: String, section: String, url: String): AnalyticsEvent {
    val lowerCaseUrl = url.lowercase(Locale.ROOT)
    return navigationEvent(false, section, text, "button", lowerCaseUrl.take(100))
}

fun linkEvent(section: String, text: String, url: String): AnalyticsEvent {
    val lowerCaseUrl = url.lowercase(Locale.ROOT)
    return navigationEvent(true, section, text, "link", lowerCaseUrl.take(100))
}

fun navigationEvent(external: Boolean, section: String, text: String, type: String, url: String): AnalyticsEvent =
    AnalyticsEvent(
        "navigation",
        mapOf(
            "external" to external,
            "section" to section,
            "text" to text,
            "type" to type,
            "url" to url
        )
    )

fun screenViewEvent(screenClass: String, screenName: String, documentType: DocumentType): AnalyticsEvent {
    val params = mutableMapOf<String, Any?>(
        "screen_class" to screenClass,
        "screen_name" to screenName
    )
    // The "cri_journey" key is present only for a defined document type.
    if (!documentType.isUndefined()) {
        params.put("cri_journey", documentType.journeyType)
    }
    return AnalyticsEvent("screen_view", params)
}

fun screenViewErrorEvent(
    screenClass: String,
    screenName: String,
    documentType: DocumentType,
    reason: String,
    endpoint: String
): AnalyticsEvent {
    val params = mutableMapOf<String, Any?>(
        "screen_class" to screenClass,
        "screen_name" to screenName,
        "endpoint" to endpoint,
        "reason" to reason
    )
    if (!documentType.isUndefined()) {
        params.put("cri_journey", documentType.journeyType)
    }
    return AnalyticsEvent("screen_view", params)
}
