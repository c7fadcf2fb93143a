package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class DebugOccurredEvent(
    @b_2("id")
    override val id: UUID,
    @b_2("type")
    override val type: String,
    @b_2("version")
    override val version: Int,
    @b_2("sessionId")
    override val sessionId: UUID,
    @b_2("correlationId")
    override val correlationId: String? = null,
    @b_2("source")
    override val source: BaseEvent.Source,
    @b_2("sourceTimestamp")
    override val sourceTimestamp: Long,
    @b_2("sourceSequenceNumber")
    override val sourceSequenceNumber: Int,
    @b_2("data")
    val data: DebugOccurredData,
) : BaseEvent {
    /**
     * Builds the event from an existing BaseEvent plus data, passing fields positionally;
     * reordering primary parameters could silently swap same-typed values such as id/sessionId or
     * version/sourceSequenceNumber.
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
