/*
 * Models the finished-visualization analytics event: the BaseEvent envelope fields plus a
 * VizFinishedData payload under the JSON key "data". Gson maps each property to its annotated key,
 * so renaming a Kotlin property leaves the JSON unchanged.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class VizFinishedEvent(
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
    val data: VizFinishedData
) : BaseEvent {

    /**
     * Copies every envelope field from an existing BaseEvent and attaches the payload; arguments
     * are positional, and id and sessionId are both UUID, so swapping them would still compile.
     */
    constructor(base: BaseEvent, data: VizFinishedData): this(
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
