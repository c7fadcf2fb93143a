package nl.galtatia.analytics.models

import A5.b_2
import androidx.annotation.Keep
import java.util.UUID

/**
 * Holds the shared BaseEvent fields plus its own payload; only correlationId may be null.
 */
@Keep
data class ExceptionOccurredEvent(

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
    val data: ExceptionOccurredData,
) : BaseEvent {

    /**
     * Arguments are positional. Swapping id and sessionId, both UUID, would still compile, so keep
     * this order in step with the primary constructor.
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
