/*
 * Models the three outcomes of checking a session id as singleton objects, and toString prints the
 * matching object's class name.
 */
package uk.gov.renriria.repositories.api.syvalia.sessionid

import androidx.annotation.Keep

@Keep
sealed class SessionIdValidatorResult {

    @Keep
    object Valid : SessionIdValidatorResult()

    @Keep
    object Missing : SessionIdValidatorResult()

    @Keep
    object Invalid : SessionIdValidatorResult()

    override fun toString(): String {
        return javaClass.simpleName
    }
}
