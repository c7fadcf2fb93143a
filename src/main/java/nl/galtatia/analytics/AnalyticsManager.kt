/*
 * Keeps an in-memory queue of analytics events and sends a batch in one HTTP POST. The send
 * methods build each event on shared base data (a random id, a timestamp and a process-wide
 * sequence number) and queue it. A caller drains the queue with getAndClearEvents and passes the
 * list to sendEvents. Network failures there are only logged, and the batch is not kept.
 */
package nl.galtatia.analytics

import analytics.AnalyticsEvents
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.galtatia.analytics.models.BaseEvent
import nl.galtatia.analytics.models.ExceptionOccurredData
import nl.galtatia.analytics.models.ExceptionOccurredEvent
import nl.galtatia.analytics.models.SessionCommittedSdkEvent
import nl.galtatia.analytics.models.SessionCreatedSdkEvent
import nl.galtatia.analytics.models.SessionReceivedEvent
import nl.galtatia.analytics.models.Exception as ExceptionInfo

/**
 * Collects the capture SDK's analytics events and posts them to the analytics endpoint.
 */
object AnalyticsManager {
    private const val TAG = "AnalyticsManager"
    /**
     * Guarded by synchronizing on the list itself; every read and write goes through addEvent or
     * getAndClearEvents.
     */
    private val events = mutableListOf<BaseEvent>()
    /**
     * Shared by all sessions and never reset, so numbers keep rising for the life of the process;
     * the first event gets 1.
     */
    private val sequenceNumber = AtomicInteger()

    /** The fields that every event carries; each event copies them from here. */
    @Keep
    data class BaseEventData(
        override val id: UUID,
        override val type: String,
        override val version: Int,
        override val sessionId: UUID,
        override val correlationId: String?,
        override val source: BaseEvent.Source,
        override val sourceTimestamp: Long,
        override val sourceSequenceNumber: Int,
    ) : BaseEvent

    /**
     * UUID.fromString throws IllegalArgumentException for a session id that is not a UUID string.
     */
    fun getBaseEventData(version: Int, sessionId: String, type: String): BaseEventData = BaseEventData(
        UUID.randomUUID(),
        type,
        version,
        UUID.fromString(sessionId),
        null,
        BaseEvent.Source.SDKPeriodBase,
        System.currentTimeMillis(),
        sequenceNumber.incrementAndGet(),
    )

    fun addEvent(event: BaseEvent) {
        synchronized(events) { events += event }
    }

    /**
     * Copying and clearing happen under one lock, so an event added at the same time lands in this
     * batch or the next, neither lost nor doubled.
     */
    fun getAndClearEvents(): List<BaseEvent> = synchronized(events) {
        events.toList().also { events.clear() }
    }

    /**
     * Posts events as one JSON array to url. Nothing is sent without a url and credentials.
     */
    suspend fun sendEvents(url: String?, credentials: AccessCredentials?, events: List<BaseEvent>) {
        // An empty list also returns early, so no empty POST is ever made.
        if (url == null || credentials == null || events.isEmpty()) return
        // The blocking HttpURLConnection work runs on the IO dispatcher, while the caller's
        // coroutine suspends until it ends.
        withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Authorization", "Bearer " + credentials.token)
                // Gson writes the list as a JSON array, and toByteArray encodes it as UTF-8; use
                // closes the output stream once the body is written.
                connection.outputStream.use { it.write(Gson().toJson(events).toByteArray()) }
                // Reading responseCode waits for the reply; a code outside 200–299 is only logged,
                // and the events are not queued again.
                if (connection.responseCode !in 200..299) {
                    Log.w(TAG, "Analytics events refused: HTTP ${connection.responseCode}")
                }
                connection.disconnect()
            } catch (e: IOException) {
                // MalformedURLException is also an IOException, so a bad url ends here too.
                Log.w(TAG, "Unable to send analytics events: ${e.message}")
            }
        }
    }

    fun sendExceptionOccurredEvent(sessionId: String, throwable: Throwable, level: String? = null) {
        val base = getBaseEventData(1, sessionId, BaseEvent.getTypeFor(ExceptionOccurredEvent::class))
        // The event carries one exception entry; its message falls back to toString when the
        // throwable has no message.
        val info = ExceptionInfo(
            level = level,
            message = throwable.message ?: throwable.toString(),
            stackTrace = throwable.stackTraceToString(),
            timestamp = System.currentTimeMillis(),
        )
        addEvent(ExceptionOccurredEvent(base, ExceptionOccurredData(listOf(info))))
    }

    /**
     * Both session senders share addSessionEvent; only the received event carries the base URL.
     */
    fun sendSessionCreatedSdkEvent(sessionId: String, context: Context) =
        addSessionEvent(sessionId, context, SessionCreatedSdkEvent::class.java, AnalyticsEvents.EventType.SessionCreatedSdk, null)

    fun sendSessionReceivedEvent(sessionId: String, context: Context, baseUrl: String) =
        addSessionEvent(sessionId, context, SessionReceivedEvent::class.java, AnalyticsEvents.EventType.SessionReceived, baseUrl)

    fun sendSessionCommittedSdkEvent(sessionId: String) {
        addEvent(SessionCommittedSdkEvent(getBaseEventData(1, sessionId, BaseEvent.getTypeFor(SessionCommittedSdkEvent::class))))
    }

    private fun addSessionEvent(
        sessionId: String,
        context: Context,
        eventClass: Class<out BaseEvent>,
        eventType: AnalyticsEvents.EventType,
        baseUrl: String?,
    ) {
        try {
            // Any failure while building the event is logged and then recorded through
            // sendExceptionOccurredEvent instead of being thrown from here.
            val base = getBaseEventData(1, sessionId, BaseEvent.getTypeFor(eventClass.kotlin))
            addEvent(AnalyticsEvents.createEvent(base, context, eventType, baseUrl))
        } catch (e: kotlin.Exception) {
            Log.w(TAG, "Unable to log ${eventClass.simpleName}: ${e.message}")
            sendExceptionOccurredEvent(sessionId, e)
        }
    }
}
