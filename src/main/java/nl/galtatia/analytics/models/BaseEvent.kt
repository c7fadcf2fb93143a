/*
 * Declares the properties every analytics event shares and, in its companion, maps each concrete
 * event class to the type string it carries. The reified overload only forwards T::class to the
 * KClass overload, so both return the same string for the same class. Source constants name the
 * sender, and their SerializedName strings are what Gson writes in place of the constant names.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import java.util.UUID
import kotlin.reflect.KClass

/**
 * Base event object
 */
@Keep
interface BaseEvent {
    @get:SerializedName("correlationId")
    val correlationId: String?

    @get:SerializedName("id")
    val id: UUID

    @get:SerializedName("sessionId")
    val sessionId: UUID

    @get:SerializedName("source")
    val source: Source

    @get:SerializedName("sourceSequenceNumber")
    val sourceSequenceNumber: Int

    @get:SerializedName("sourceTimestamp")
    val sourceTimestamp: Long

    @get:SerializedName("type")
    val type: String

    @get:SerializedName("version")
    val version: Int

    /**
     * Source object
     *
     * @property value Source value
     */
    @Keep
    enum class Source(val value: String) {
        /**
         * Gson writes this constant as "ReadID.SDK.Base", not as SDKPeriodBase, and value holds
         * the same string.
         */
        @SerializedName("ReadID.SDK.Base")
        SDKPeriodBase("ReadID.SDK.Base"),

        @SerializedName("ReadID.Server")
        Server("ReadID.Server")
    }

    @Keep
    companion object {
        /**
         * Return type of the event
         *
         * @return Type
         * @param T Event type
         */
        inline fun <reified T : BaseEvent> getTypeFor(): String {
            // T::class is available here only because the function is inline with a reified type
            // parameter.
            return getTypeFor(T::class)
        }

        /**
         * Return type of the event
         *
         * @param clazz Class of the event
         */
        fun getTypeFor(clazz: KClass<*>): String {
            // Classes are compared for equality, so only the exact classes listed match, and a
            // subclass of one of them reaches else; for example, NfcStartedEvent::class gives
            // "ReadID.NFC.Started". Any other class makes error throw IllegalStateException, so
            // each new event type needs its own branch here.
            return when (clazz) {
                DebugOccurredEvent::class -> "ReadID.Debug.Occurred"
                ExceptionOccurredEvent::class -> "ReadID.Exception.Occurred"
                FinishTransitionedEvent::class -> "ReadID.Finish.Transitioned"
                MetadataRetrievedEvent::class -> "ReadID.Metadata.Retrieved"
                NfcFinishedEvent::class -> "ReadID.NFC.Finished"
                NfcStartedEvent::class -> "ReadID.NFC.Started"
                SessionCommittedSdkEvent::class -> "ReadID.Session.Committed"
                SessionCreatedSdkEvent::class -> "ReadID.Session.Created"
                SessionReceivedEvent::class -> "ReadID.Session.Received"
                VizFinishedEvent::class -> "ReadID.VIZ.Finished"
                VizStartedEvent::class -> "ReadID.VIZ.Started"
                else -> error("Unknown subclass of BaseEvent: $clazz")
            }
        }
    }
}
