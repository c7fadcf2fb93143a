/*
 * Debug event mapped to JSON by Gson: the eight BaseEvent fields plus a DebugOccurredData payload
 * under the key "data".
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class DebugOccurredEvent(
    @SerializedName("id")
    override val id: UUID,
    @SerializedName("type")
    override val type: String,
    @SerializedName("version")
    override val version: Int,
    @SerializedName("sessionId")
    override val sessionId: UUID,
    @SerializedName("correlationId")
    override val correlationId: String? = null,
    @SerializedName("source")
    override val source: BaseEvent.Source,
    @SerializedName("sourceTimestamp")
    override val sourceTimestamp: Long,
    @SerializedName("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @SerializedName("data")
    val data: DebugOccurredData,
) : BaseEvent {
    /**
     * Builds the event from any existing BaseEvent by copying each property in primary-constructor
     * order, so id, session, source and sequence match base.
     */
    constructor(
        base: BaseEvent,
        data: DebugOccurredData,
    ) : this(
        base.id,
        base.type,
        base.version,
        base.sessionId,
        base.correlationId,
        base.source,
        base.sourceTimestamp,
        base.sourceSequenceNumber,
        data,
    )
}
