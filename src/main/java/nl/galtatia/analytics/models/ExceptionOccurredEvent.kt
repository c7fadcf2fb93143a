/*
 * Typed event that implements BaseEvent. It carries the shared envelope fields (id, type, version,
 * session, correlation, source, timestamp and sequence number) together with a data payload that
 * lists exceptions. Gson writes each property under the key given by its SerializedName.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class ExceptionOccurredEvent(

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
    val data: ExceptionOccurredData,
) : BaseEvent {

    /**
     * Copies all eight BaseEvent properties from an existing event in constructor order and
     * attaches the payload, so a generic envelope becomes this typed event.
     */
    constructor(base: BaseEvent, data: ExceptionOccurredData) : this(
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
