/*
 * Puts NFC-finished data inside the common event envelope that BaseEvent declares, so the JSON
 * carries shared identity, session, source and ordering fields beside a data object. Each envelope
 * field overrides a BaseEvent property under its own JSON key.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

import java.util.UUID

@Keep
data class NfcFinishedEvent(
    @JsonName("id")
    override val id: UUID,
    @JsonName("type")
    override val type: String,
    @JsonName("version")
    override val version: Int,
    @JsonName("sessionId")
    override val sessionId: UUID,
    @JsonName("correlationId")
    override val correlationId: String? = null,
    @JsonName("source")
    override val source: BaseEvent.Source,
    @JsonName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @JsonName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @JsonName("data")
    val data: NfcFinishedData
) : BaseEvent {
    /**
     * Builds the event from any existing BaseEvent by copying its eight envelope fields unchanged
     * and attaching the given data.
     */
    constructor(
        base: BaseEvent,
        data: NfcFinishedData
    ) : this(
        id = base.id,
        type = base.type,
        version = base.version,
        sessionId = base.sessionId,
        correlationId = base.correlationId,
        source = base.source,
        sourceTimestamp = base.sourceTimestamp,
        sourceSequenceNumber = base.sourceSequenceNumber,
        data = data
    )
}
