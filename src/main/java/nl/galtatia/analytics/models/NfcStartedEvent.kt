/*
 * Models the JSON payload of the event sent once an NFC reading session has started. It pairs the
 * shared envelope that BaseEvent requires with NfcStartedData. Each property is tied to its JSON
 * key through the aliased Gson annotation. @Keep stops code shrinking from stripping or renaming
 * the class.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonField
import androidx.annotation.Keep
import java.util.UUID

/**
 * This event is sent after starting an NFC reading session.
 */
@Keep
data class NfcStartedEvent(
    @JsonField("id") override val id: UUID,
    @JsonField("type") override val type: String,
    @JsonField("version") override val version: Int,
    @JsonField("sessionId") override val sessionId: UUID,
    @JsonField("correlationId") override val correlationId: String? = null,
    @JsonField("source") override val source: BaseEvent.Source,
    @JsonField("sourceTimestamp") override val sourceTimestamp: Long,
    @JsonField("sourceSequenceNumber") override val sourceSequenceNumber: Int,
    @JsonField("data") val data: NfcStartedData
) : BaseEvent {

    /**
     * Copies all eight envelope properties from an existing BaseEvent, so a base built elsewhere
     * can be wrapped with this event's data without restating each field.
     */
    constructor(base: BaseEvent, data: NfcStartedData) : this(id = base.id,
        type = base.type,
        version = base.version,
        sessionId = base.sessionId,
        correlationId = base.correlationId,
        source = base.source,
        sourceTimestamp = base.sourceTimestamp,
        sourceSequenceNumber = base.sourceSequenceNumber,
        data = data)
}
