/*
 * Wraps a session id string as a value whose equality, hash and text come from that id alone.
 */
package session

class SessionDetails(val sessionId: String) {
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is SessionDetails -> false
        sessionId != other.sessionId -> false
        else -> true
    }

    override fun hashCode() = sessionId.hashCode()

    override fun toString() = "SessionDetails(sessionId=$sessionId)"
}
