/*
 * Each method forwards its arguments unchanged to the top-level function it names in this package;
 * @JvmStatic lets Java callers reach the methods without going through INSTANCE.
 */
package app.helpers

import events.AnalyticsEvent
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType

/**
 * The event builders of AnalyticsEvents.kt, under the name that callers reach them by.
 */
object AnalyticsEvents {

    @JvmStatic
    fun buttonEvent(text: String, section: String, url: String): AnalyticsEvent =
        app.helpers.buttonEvent(text, section, url)

    /**
     * Builds exactly the same event as buttonEvent, because it calls the same function.
     */
    @JvmStatic
    fun navigationButtonEvent(text: String, section: String, url: String): AnalyticsEvent =
        app.helpers.buttonEvent(text, section, url)

    /**
     * Unlike buttonEvent, section comes before text here, so positional arguments must follow this
     * order.
     */
    @JvmStatic
    fun linkEvent(section: String, text: String, url: String): AnalyticsEvent =
        app.helpers.linkEvent(section, text, url)

    @JvmStatic
    fun screenViewEvent(screenClass: String, screenName: String, documentType: DocumentType): AnalyticsEvent =
        app.helpers.screenViewEvent(screenClass, screenName, documentType)

    @JvmStatic
    fun screenViewErrorEvent(
        screenClass: String,
        screenName: String,
        documentType: DocumentType,
        reason: String,
        endpoint: String,
    ): AnalyticsEvent = app.helpers.screenViewErrorEvent(screenClass, screenName, documentType, reason, endpoint)
}
