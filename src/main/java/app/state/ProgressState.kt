/*
 * Keeps a mutable count of attempts left, starting at 3, and a status, starting in progress; clear
 * resets both and logs it. Equality and hashing use only these two fields, never the logger.
 */
package app.state

import logging.Loggable
import logging.Logger
import state.StateHolder
import status.VeriffStatus
import util.getSimpleClassName

/**
 * Holds the remaining attempts and the current status
 */
class ProgressState(val logger: Logger) :
    Loggable,
    StateHolder {
    /**
     * The attempts left
     */
    var attempts = 3

    /**
     * the current status
     */
    var status = VeriffStatus.IN_PROGRESS

    override fun clear() {
        // These are the same values the fields start with, so a cleared holder equals a new one.
        status = VeriffStatus.IN_PROGRESS
        attempts = 3
        logger.debug(getSimpleClassName(), "Cleared repository")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressState) return false
        if (attempts != other.attempts) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        var result = attempts
        result = 31 * result + status.hashCode()
        return result
    }
}
