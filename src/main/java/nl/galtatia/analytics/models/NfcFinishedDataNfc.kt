/*
 * Models how an NFC read ended, for JSON through Gson: chip and document details, the operation, a
 * required result and an optional reason. Chip and reasons default to null when omitted in Kotlin;
 * document, operation and result must be given.
 */
package nl.galtatia.analytics.models

import com.google.gson.annotations.SerializedName as JsonName

import androidx.annotation.Keep

@Keep
data class NfcFinishedDataNfc(
    @JsonName("chip")
    val chip: NfcChip? = null,
    @JsonName("document")
    val document: NfcDocument,
    @JsonName("operation")
    val operation: NfcOperation,
    @JsonName("result")
    val result: Result,
    @JsonName("resultReason")
    val resultReason: ResultReason? = null
) {
    @Keep
    enum class Result(val value: String) {
        /**
         * Each constant names its JSON text twice: the annotation sets what Gson writes and reads,
         * while value exposes the same text to code, so editing one alone makes them disagree.
         */
        @JsonName("FAILURE") FAILURE("FAILURE"),
        @JsonName("CANCELLED") CANCELLED("CANCELLED"),
        @JsonName("PARTIAL") PARTIAL("PARTIAL"),
        @JsonName("SUCCESS") SUCCESS("SUCCESS")
    }
    @Keep
    enum class ResultReason(val value: String) {
        @JsonName("READING_IN_PROGRESS") READING_IN_PROGRESS("READING_IN_PROGRESS"),
        @JsonName("REQUEST_REUSE") REQUEST_REUSE("REQUEST_REUSE"),
        @JsonName("EXPIRED_SDK") EXPIRED_SDK("EXPIRED_SDK"),
        @JsonName("READER_EXCEPTION") READER_EXCEPTION("READER_EXCEPTION"),
        @JsonName("CARD_SERVICE_EXCEPTION") CARD_SERVICE_EXCEPTION("CARD_SERVICE_EXCEPTION"),
        @JsonName("INCONSISTENT_STATE") INCONSISTENT_STATE("INCONSISTENT_STATE"),
        @JsonName("READ_FAILURE") READ_FAILURE("READ_FAILURE"),
        @JsonName("READER_TIMEOUT") READER_TIMEOUT("READER_TIMEOUT"),
        @JsonName("UNKNOWN") UNKNOWN("UNKNOWN")
    }
}
