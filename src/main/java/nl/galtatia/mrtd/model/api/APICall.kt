/*
 * A mutable record of one call. The duration stays null until it is set, and isTimeout starts
 * false, so an unset call reads as not timed out.
 */
package nl.galtatia.mrtd.model.api

import java.io.Serializable

/**
 * One call a session made to the server: how long it took, in milliseconds, and whether it timed
 * out.
 */
class APICall : Serializable {
    var duration: Long? = null
    var isTimeout: Boolean = false

    companion object {
        private const val serialVersionUID = 1L
    }
}
