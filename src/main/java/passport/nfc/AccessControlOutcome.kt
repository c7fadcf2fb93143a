/*
 * Picks the verdict and reason for the one given access control type out of a shared
 * AccessControlStatus, and keeps the reader status beside them.
 */
package passport.nfc

import passport.reader.ReaderStatus

import java.io.Serializable

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType

/**
 * Holds the verdict and reason code of an access control step together with the [ReaderStatus].
 */
class AccessControlOutcome(type: AccessControlType, accessControlStatus: AccessControlStatus, readerStatus: ReaderStatus) : Serializable {

    /**
     * NONE and any type not listed get UNKNOWN instead of reading a field.
     */
    val verdict = when(type) {
        AccessControlType.NONE -> AccessControlStatus.Verdict.UNKNOWN
        AccessControlType.BAC -> accessControlStatus.bac
        AccessControlType.PACE -> accessControlStatus.pace
        AccessControlType.EACTA -> accessControlStatus.eacta
        else -> AccessControlStatus.Verdict.UNKNOWN
    }

    /**
     * The trailing elvis also turns a null stored reason into UNKNOWN, so reasonCode is never
     * null.
     */
    val reasonCode =  when(type) {
        AccessControlType.NONE -> AccessControlStatus.ReasonCode.UNKNOWN
        AccessControlType.BAC -> accessControlStatus.bacReason
        AccessControlType.PACE -> accessControlStatus.paceReason
        AccessControlType.EACTA -> accessControlStatus.eactaReason
        else -> AccessControlStatus.ReasonCode.UNKNOWN
    } ?: AccessControlStatus.ReasonCode.UNKNOWN

    val readerStatus = readerStatus
}
