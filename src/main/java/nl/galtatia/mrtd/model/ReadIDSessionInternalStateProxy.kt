/*
 * Gives code outside the module get and put access to a session's internal state map under any
 * string key. A missing key and a stored null both read as null.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

@Suppress("unused")
object ReadIDSessionInternalStateProxy {
    fun getInternalState(readIDSession: ReadIDSession, key: String): Serializable? {
        return readIDSession.internalState[key]
    }

    fun setInternalState(
        readIDSession: ReadIDSession,
        key: String,
        value: Serializable?
    ) {
        readIDSession.internalState[key] = value
    }
}
