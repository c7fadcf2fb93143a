/*
 * Holds one serializable record of a logged exception, stamped with the wall-clock time at
 * creation unless a timestamp is passed in.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

class ExceptionLogItem internal constructor(
    val category: String?, val level: String?, val message: String?,
    val stackTrace: String?,
    val timestamp: Long = System.currentTimeMillis()
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
