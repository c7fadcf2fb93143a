package app.concurrency

import app.analytics.ToggleControl
import app.documenttype2.DocumentTypeId
import app.dispatch2.EventDispatcher
import analytics8.ButtonEvent
import analytics8.GarriVelParams
import analytics8.ScreenEvent
import locale.EnglishResources

/**
 * Base class for analytics trackers: the events carry the document checking parameters. (The
 * merged serial task-queue role, which nothing in the program used, is left out.)
 */
abstract class AbstractAnalyticsTracker {
    @JvmField
    val resourceProvider: Any
    @JvmField
    val analyticsLogger: Any
    @JvmField
    val requiredParameters: Any

    /**
     * @param resourceProvider     EnglishResources
     * @param analyticsLogger ToggleControl
     * @param requiredParameters     Document checking parameters that should be added to each tracked event
     */
    constructor(
        resourceProvider: EnglishResources,
        analyticsLogger: ToggleControl,
        requiredParameters: GarriVelParams
    ) {
        this.resourceProvider = resourceProvider
        this.analyticsLogger = analyticsLogger
        this.requiredParameters = requiredParameters
    }

    /**
     * The event carries the string from getEnglishString for resId together with the document
     * checking parameters.
     */
    open fun trackResourceEvent(resId: Int) {
        val event = ButtonEvent(
            (resourceProvider as EnglishResources).getEnglishString(resId),
            requiredParameters as GarriVelParams
        )
        EventDispatcher.dispatch(analyticsLogger as ToggleControl, event)
    }

    /**
     * Tracks an event for the given document type.
     */
    open fun trackEvent(id: DocumentTypeId, resId: Int) {
        // The document type's value() is sent as its own field, next to the event name.
        val documentTypeName = id.value()
        val eventName = (resourceProvider as EnglishResources).getEnglishString(resId)
        val event = ScreenEvent(
            eventName,
            documentTypeName,
            requiredParameters as GarriVelParams
        )
        EventDispatcher.dispatch(analyticsLogger as ToggleControl, event)
    }
}
