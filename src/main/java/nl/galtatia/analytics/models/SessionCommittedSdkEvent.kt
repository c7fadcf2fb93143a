package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

/**
 * Represents the session committed event type.
 */
@Keep
data class SessionCommittedSdkEvent(
  @SerializedName("id") override val id: UUID,
  @SerializedName("type") override val type: String,
  @SerializedName("version") override val version: Int,
  @SerializedName("sessionId") override val sessionId: UUID,
  @SerializedName("correlationId") override val correlationId: String? = null,
  @SerializedName("source") override val source: BaseEvent.Source,
  @SerializedName("sourceTimestamp") override val sourceTimestamp: Long,
  @SerializedName("sourceSequenceNumber") override val sourceSequenceNumber: Int
): BaseEvent{
  /**
   * Constructor used internally to build the event from a BaseEvent instance
   */
  internal constructor(
    base: BaseEvent
  ): this(
    base.id,
    base.type,
    base.version,
    base.sessionId,
    base.correlationId,
    base.source,
    base.sourceTimestamp,
    base.sourceSequenceNumber
  )
}
