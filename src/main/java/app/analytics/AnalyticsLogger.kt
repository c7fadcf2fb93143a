/*
 * Chains analytics loggers, each instance taking one of three roles picked by its constructor: a
 * screen-view deduplicator, a permission gate, or the end sender that turns events into Firebase
 * Analytics calls and writes debug lines to a Logger2. Wrappers hold the next logger and pass
 * events and enable toggles down until they reach a sender. Only the sender reaches Firebase, and
 * its setEnabled switches both Analytics and Crashlytics collection. The deduplicator keeps the
 * last forwarded screen view between calls.
 */
package app.analytics

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import events.AnalyticsEvent
import logging.Loggable
import logging.Logger2
import util.getSimpleClassName

class AnalyticsLogger : AnalyticsEventLogger, Loggable
{
    // Role selector, set only by the constructors: 0 deduplicates, 1 sends to Firebase, and any
    // other value (2) acts as the permission gate.
    val kind: Int
    val target: Any
    // Holds the last forwarded screen view for kind 0 (null at first, so the first screen view
    // always passes), the Logger2 for kind 1 and the wrapped logger for kind 2.
    var other: Any? = null

    // Forwards to subLogger, skipping a screen view that repeats the last one
    constructor(subLogger: AnalyticsLogger)
    {
        kind = 0
        target = subLogger
    }

    // Forwards to analyticsLogger, enabled only when the check on the two resource strings returns 0
    constructor(context: Context, analyticsLogger: AnalyticsLogger)
    {
        kind = 2
        target = context
        other = analyticsLogger
    }

    // Sends the events to Firebase Analytics
    constructor(analytics: FirebaseAnalytics, logger: Logger2)
    {
        kind = 1
        target = analytics
        other = logger
    }

    override fun logEvents(enabled: Boolean, vararg events: AnalyticsEvent)
    {
        when (kind)
        {
            0 ->
            {
                for (event in events)
                {
                    // Example: screen view A, then a click, then A again; the click is forwarded
                    // but does not replace the remembered A, so the second A is dropped.
                    val isThisAScreenViewEvent = event.key == "screen_view"
                    val isDuplicateEvent = event == other as AnalyticsEvent?
                    val shouldLogEvent = !(isThisAScreenViewEvent && isDuplicateEvent)
                    val eventType = event.key
                    val subLogger = target as AnalyticsLogger
                    val parameters = event.parameters
                    if (eventType == "screen_view")
                    {
                        val screenClass = parameters["screen_class"].toString()
                        val screenName = parameters["screen_name"].toString()
                        // Debug lines go through the sub-logger's log, which needs that logger's
                        // other to be a Logger2, and only the Firebase constructor sets one.
                        subLogger.log(getSimpleClassName(this),
                                "Should log event: $shouldLogEvent - Is a screen view: $isThisAScreenViewEvent; Is a duplicate: $isDuplicateEvent; eventType: $eventType; screenClass: $screenClass; screenName: $screenName; ")
                    }
                    if (shouldLogEvent)
                    {
                        val screenClass = parameters["screen_class"].toString()
                        val screenName = parameters["screen_name"].toString()
                        if (eventType == "screen_view")
                        {
                            other = event
                        }
                        subLogger.logEvents(enabled, event)
                        subLogger.log(getSimpleClassName(this),
                                "Sent event to log: eventType: $eventType; screenClass: $screenClass;screenName: $screenName;")
                    }
                }
            }
            1 ->
            {
                log(getSimpleClassName(this), "Should log event: $enabled")
                if (enabled)
                {
                    for (event in events)
                    {
                        Thread.sleep(1L)
                        // bundleOf throws IllegalArgumentException for a parameter value type a
                        // Bundle cannot hold, which also skips the remaining events of this call.
                        val pairs = event.parameters.map { it.key to it.value }.toTypedArray()
                        val bundle = bundleOf(*pairs)
                        (target as FirebaseAnalytics).logEvent(event.key, bundle)
                        log(getSimpleClassName(this), ("Firebase event sent with: " + bundle))
                        Thread.sleep(1L)
                    }
                }
            }
            else ->
            {
                // Every event is forwarded either way; the wrapped logger gets false when the
                // caller passed false or the permission is not granted (checkSelfPermission
                // returns 0 only when granted).
                var granted = false
                if (enabled)
                {
                    val context = target as Context
                    if (ContextCompat.checkSelfPermission(context, context.getString(2131952094) + context.getString(2131951834)) == 0)
                    {
                        granted = true
                    }
                }
                (other as AnalyticsLogger).logEvents(granted, *events)
            }
        }
    }

    fun log(tag: String, msg: String)
    {
        (other as Logger2).debug(tag, msg)
    }

    override fun setEnabled(enabled: Boolean)
    {
        when (kind)
        {
            0 -> (target as AnalyticsLogger).setEnabled(enabled)
            1 ->
            {
                // Uses the default Firebase instances rather than target, and throws if
                // Crashlytics is not registered with the default app, after Analytics has already
                // been switched.
                Firebase.analytics.setAnalyticsCollectionEnabled(enabled)
                val crashlytics = FirebaseApp.getInstance().get(FirebaseCrashlytics::class.java)
                        ?: throw NullPointerException("FirebaseCrashlytics component is not present.")
                // Also stored by Crashlytics, so the choice holds on the next start.
                crashlytics.setCrashlyticsCollectionEnabled(enabled)
            }
            else -> (other as AnalyticsLogger).setEnabled(enabled)
        }
    }
}
