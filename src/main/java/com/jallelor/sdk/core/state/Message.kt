/*
 * Defines the closed set of messages a session can carry, each variant wrapping at most one
 * payload such as a session config, telemetry JSON, a frame record, an error or camera settings.
 * Because the class is sealed, a when over Message can be exhaustive, so adding a variant makes
 * every such match handle it.
 */
package com.jallelor.sdk.core.state

import com.jallelor.sdk.api.exception.JalleLorException
import com.jallelor.sdk.core.analysis.FrameRecord
import com.jallelor.sdk.core.cache.CacheModels
import com.jallelor.sdk.core.camera2.LensFacing
import com.jallelor.sdk.core.flow2.Canceler
import com.jallelor.sdk.core.liveness.SessionConfig
import com.jallelor.sdk.core.logging.LogEntry as Camera2
import org.json.JSONObject

sealed class Message {

    /**
     * Ping and ClientStop carry no data, so each is one shared instance compared by identity.
     */
    object Ping : Message()

    data class ClientStart(val clientStartPacket: SessionConfig) : Message()

    data class SendTelemetry(val telemetryData: JSONObject) : Message()

    data class SendLuxData(val luxData: FrameRecord) : Message()

    data class VideoFrame(val videoData: ActionArgs) : Message()

    data class SendClaimAbort(val cause: JalleLorException) : Message()

    data class SendClaimCanceled(val canceler: Canceler) : Message()

    /**
     * Orientation is a plain Int and no range is checked here.
     */
    data class CameraSettings(
        val lensFacing: LensFacing,
        val orientation: Int
    ) : Message()

    data class ClientMotion(val motionData: CacheModels.MotionData) : Message()

    /**
     * Unlike the data classes, ClientLog defines equality by hand, comparing only logData.
     */
    class ClientLog protected constructor() : Message() {
        /**
         * Reading logData, including through equals, hashCode or toString, throws
         * UninitializedPropertyAccessException until it is assigned, and only code inside
         * ClientLog can assign it.
         */
        lateinit var logData: Camera2
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ClientLog) return false
            return logData == other.logData
        }

        override fun hashCode(): Int = logData.hashCode()

        override fun toString(): String = "ClientLog(log=$logData)"
    }

    data class ClientQualityFrame(val qualityFrameData: QualityFrameData) : Message()

    object ClientStop : Message()

}
