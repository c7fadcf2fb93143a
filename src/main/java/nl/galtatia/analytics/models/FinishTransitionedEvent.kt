/*
 * Models an analytics event whose envelope fields implement BaseEvent and whose payload sits under
 * the "data" key as a FinishTransitionedData. The secondary constructor copies every envelope
 * field from an existing BaseEvent, so a caller can build or parse the envelope first and attach
 * the payload afterwards.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

/**
 * Serialized keys come from SerializedName, so a property can be renamed without changing its wire
 * name.
 */
@Keep
data class FinishTransitionedEvent(
    @field:SerializedName("id")
    override val id: UUID,
    @field:SerializedName("type")
    override val type: String,
    @field:SerializedName("version")
    override val version: Int,
    @field:SerializedName("sessionId")
    override val sessionId: UUID,
    @field:SerializedName("correlationId")
    override val correlationId: String? = null,
    @field:SerializedName("source")
    override val source: BaseEvent.Source,
    @field:SerializedName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @field:SerializedName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @field:SerializedName("data")
    val data: FinishTransitionedData
) : BaseEvent {

    /**
     * Passes the eight envelope fields in primary-constructor order, so correlationId always comes
     * from base and its null default never applies here.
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
