/*
 * Holds the session id, timestamp and extra keys attached to an event as a read-only value, with
 * equality, hashing and text form all built from these three fields.
 */
package app.events

import app.navigation.args.CommonUtils

class EventMetadata {
    val sessionId: String
    val timestamp: Long
    val additionalCustomKeys: Map<Any?, Any?>

    constructor(sessionId: String, timestamp: Long, additionalCustomKeys: Map<Any?, Any?>) {
        this.sessionId = sessionId
        this.timestamp = timestamp
        this.additionalCustomKeys = additionalCustomKeys
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is EventMetadata) {
            return false
        }
        val otherSessionId = other.sessionId
        if (sessionId != otherSessionId) {
            return false
        }
        if (timestamp != other.timestamp) {
            return false
        }
        // Map equality compares entries by content, so two separately built maps with the same
        // keys and values still count as equal.
        if (additionalCustomKeys != other.additionalCustomKeys) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        val hash = sessionId.hashCode() * 31
        // The session id hash times 31 is passed with the multiplier 31 to
        // CommonUtils.hashLongField, and the map's hash is then added to its result without a
        // further multiply.
        val hash1 = CommonUtils.hashLongField(timestamp, hash, 31)
        return additionalCustomKeys.hashCode() + hash1
    }

    override fun toString(): String {
        return "EventMetadata(sessionId=" + sessionId + ", timestamp=" + timestamp + ", additionalCustomKeys=" + additionalCustomKeys + ")"
    }
}
