/*
 * Holds the tokens and ReadID session for the current flow in mutable fields. Its setters also log
 * whether each new value is null, and clear resets all four fields together. The session ID is
 * copied from the session whenever the session is set through its setter.
 */
package app.session2

import app.dispatch2.getSimpleClassName
import app.dispatch3.ClientServerSession
import jallelor.JalleLorToken
import logging.Loggable
import logging.Logger2
import state.StateHolder
import uk.gov.renriria.repositories.api.vendor.BiometricToken

class TokenRepository(private val logger: Logger2) : Loggable, StateHolder {
    /**
     * These are public JVM fields, so writes that skip the setters also skip their logging.
     */
    @JvmField
    var zallaNia: BiometricToken? = null

    @JvmField
    var jalleLorToken: JalleLorToken? = null

    @JvmField
    var readIdSession: ClientServerSession? = null

    // Session ID taken from the current ReadID session
    @JvmField
    var sessionId: String? = null

    fun setZallaNia(zallaNia: BiometricToken?) {
        this.zallaNia = zallaNia
        // Logs only whether the value is null, never the token itself.
        logger.d(getSimpleClassName(), "Updated zallaNia. Is null: ${zallaNia == null}")
    }

    fun setJalleLorToken(jalleLorToken: JalleLorToken?) {
        this.jalleLorToken = jalleLorToken
        logger.d(getSimpleClassName(), "Updated jalleLor token. Is null: ${jalleLorToken == null}")
    }

    fun setReadIdSession(readIdSession: ClientServerSession?) {
        this.readIdSession = readIdSession
        // Keeps sessionId in step with the session, and a null session also nulls it; writing
        // readIdSession directly leaves sessionId stale.
        this.sessionId = readIdSession?.sessionId
        logger.d(getSimpleClassName(), "Updated ReadID session. Is null: ${readIdSession == null}")
    }

    override fun clear() {
        zallaNia = null
        readIdSession = null
        sessionId = null
        jalleLorToken = null
        logger.d(getSimpleClassName(), "Cleared repository")
    }

    /**
     * Compares the two tokens and the session but not sessionId, which normally follows from the
     * session.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokenRepository) return false

        if (jalleLorToken != other.jalleLorToken) return false
        if (zallaNia != other.zallaNia) return false
        if (readIdSession != other.readIdSession) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so equal repositories hash equally; a null field
     * counts as 0.
     */
    override fun hashCode(): Int {
        var result = zallaNia?.hashCode() ?: 0
        result = 31 * result + (jalleLorToken?.hashCode() ?: 0)
        result = 31 * result + (readIdSession?.hashCode() ?: 0)
        return result
    }
}
