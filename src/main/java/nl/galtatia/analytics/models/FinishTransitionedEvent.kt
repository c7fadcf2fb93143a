package nl.galtatia.analytics.models

import A5.SerialName
import androidx.annotation.Keep
import java.util.UUID

/**
 * Serialized keys come from SerialName, so a property can be renamed without changing its wire
 * name.
 */
@Keep
data class FinishTransitionedEvent(
    @field:SerialName("id")
    override val id: UUID,
    @field:SerialName("type")
    override val type: String,
    @field:SerialName("version")
    override val version: Int,
    @field:SerialName("sessionId")
    override val sessionId: UUID,
    @field:SerialName("correlationId")
    override val correlationId: String? = null,
    @field:SerialName("source")
    override val source: BaseEvent.Source,
    @field:SerialName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @field:SerialName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @field:SerialName("data")
    val data: FinishTransitionedData
) : BaseEvent {

    /**
     * Builds the event from an existing BaseEvent, taking every envelope field from base and
     * adding only the payload. correlationId may remain null.
     */
    constructor(
        base: BaseEvent,
        data: FinishTransitionedData
    ) : this(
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
