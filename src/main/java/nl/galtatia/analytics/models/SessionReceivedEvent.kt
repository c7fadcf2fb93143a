/*
 * Gson-mapped event record that pairs the shared BaseEvent header fields with a
 * SessionReceivedData payload, each property tied to its JSON key through SerializedName, imported
 * here as JsonName. The secondary constructor builds the typed event from any existing BaseEvent
 * header.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonName
import androidx.annotation.Keep
import java.util.UUID

/**
 * Stops code shrinking from removing or renaming the class and its members, which Gson reads by
 * reflection.
 */
@Keep
data class SessionReceivedEvent(
    @JsonName("id") override val id: UUID,
    @JsonName("type") override val type: String,
    @JsonName("version") override val version: Int,
    @JsonName("sessionId") override val sessionId: UUID,
    @JsonName("correlationId") override val correlationId: String? = null,
    @JsonName("source") override val source: BaseEvent.Source,
    @JsonName("sourceTimestamp") override val sourceTimestamp: Long,
    @JsonName("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @JsonName("data") val data: SessionReceivedData,
) : BaseEvent {
    /**
     * Copies the eight header values from base in declaration order and attaches the payload; a
     * null correlationId passes through unchanged.
     */
    constructor(base: BaseEvent, data: SessionReceivedData) : this(
        base.id,
        base.type,
        base.version,
        base.sessionId,
        base.correlationId,
        base.source,
        base.sourceTimestamp,
        base.sourceSequenceNumber,
        data
    )
}
