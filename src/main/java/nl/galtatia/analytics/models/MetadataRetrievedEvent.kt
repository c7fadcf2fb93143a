/*
 * Event model that pairs the shared BaseEvent envelope with a MetadataRetrievedData payload for
 * Gson, each field serialized under a fixed JSON name; @Keep stops code shrinking from removing or
 * renaming the class.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as FieldName
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class MetadataRetrievedEvent(
    @field:FieldName("id")
    override val id: UUID,
    @field:FieldName("type")
    override val type: String,
    @field:FieldName("version")
    override val version: Int,
    @field:FieldName("sessionId")
    override val sessionId: UUID,
    @field:FieldName("correlationId")
    override val correlationId: String? = null,
    @field:FieldName("source")
    override val source: BaseEvent.Source,
    @field:FieldName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @field:FieldName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @field:FieldName("data")
    val data: MetadataRetrievedData
) : BaseEvent {

    /**
     * Rebuilds a generic BaseEvent as this typed event by copying every envelope field unchanged,
     * including a null correlationId, so callers only supply the payload.
     */
    constructor(base: BaseEvent, data: MetadataRetrievedData) : this(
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
