/*
 * Records a metadata-retrieved analytics event for a session: it looks up the event type, builds a
 * base record and then the full event from the document details, and queues it with the analytics
 * manager. Any exception along the way is caught here and never reaches the caller.
 */
package analytics5

import android.util.Log
import analytics6.buildMetadataEvent
import app.document.DocumentVersion
import app.metadata.MetadataQuery
import nl.galtatia.analytics.AnalyticsManager
import nl.galtatia.analytics.models.BaseEvent
import nl.galtatia.analytics.models.MetadataRetrievedEvent
import nl.galtatia.mrtd.model.DocumentMetadata

object MetadataEventLogger {

    @JvmStatic
    fun logMetadataRetrieved(
        sessionId: String,
        source: DocumentMetadata.Source,
        textEncoding: Long,
        metadataQuery: MetadataQuery,
        documentVersion: DocumentVersion?
    ) {
        try {
            val eventType = BaseEvent.getTypeFor(MetadataRetrievedEvent::class)
            val base = AnalyticsManager.getBaseEventData(1, sessionId, eventType)
            val event = buildMetadataEvent(base, source, textEncoding, metadataQuery, documentVersion)
            AnalyticsManager.addEvent(event)
        } catch (e: Exception) {
            // A null exception message prints as "null" in the template; the same session ID is
            // then used to report the exception as its own event.
            Log.w("NfcAnalyticsManager", "Unable to log MetadataRetrievedEvent: ${e.message}")
            AnalyticsManager.sendExceptionOccurredEvent(sessionId, e)
        }
    }

}
