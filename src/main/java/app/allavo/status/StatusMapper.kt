package app.allavo.status

import app.dispatch2.Holder
import java.math.BigInteger
import java.security.PrivateKey
import java.security.PublicKey

import net.sf.scuba.smartcards.ResponseAPDU

import nl.galtatia.mrtd.model.AAConfig
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.VerificationStatus

import app.util.StringUtils

import app.allavo.nfc.AccessControlData
import app.allavo.nfc.Snapshot

// Status codes are stored as ints; 0 stands for no status.
fun Int.toAccessReasonCode(): AccessControlStatus.ReasonCode = when (if (this == 0) -1 else NfcState.reasonCodes[StringUtils.ordinal(this)]) {
    -1 -> AccessControlStatus.ReasonCode.UNKNOWN
    // Zero skips the table lookup. Any other code goes through NfcState.reasonCodes, and a table
    // entry outside 1..9 throws NoWhenBranchMatchedException. Entry 1 gives UNKNOWN, the same as
    // zero.
    1 -> AccessControlStatus.ReasonCode.UNKNOWN
    2 -> AccessControlStatus.ReasonCode.SUCCEEDED
    3 -> AccessControlStatus.ReasonCode.PRESENCE_DETECTED
    4 -> AccessControlStatus.ReasonCode.NOT_SUPPORTED
    5 -> AccessControlStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE
    6 -> AccessControlStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE
    7 -> AccessControlStatus.ReasonCode.READ_ERROR_CONFIG_FAILURE
    8 -> AccessControlStatus.ReasonCode.USING_ALTERNATIVE_CONTROL
    9 -> AccessControlStatus.ReasonCode.INSUFFICIENT_CREDENTIALS
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Zero gives UNKNOWN without a lookup. A table entry outside 1..5 throws
 * NoWhenBranchMatchedException, and entry 1 also yields UNKNOWN.
 */
fun Int.toAccessVerdict(): AccessControlStatus.Verdict = when (if (this == 0) -1 else NfcState.verdictCodes[StringUtils.ordinal(this)]) {
    -1 -> AccessControlStatus.Verdict.UNKNOWN
    1 -> AccessControlStatus.Verdict.UNKNOWN
    2 -> AccessControlStatus.Verdict.NOT_PRESENT
    3 -> AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED
    4 -> AccessControlStatus.Verdict.PRESENT_FAILED
    5 -> AccessControlStatus.Verdict.PRESENT_SUCCEEDED
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Each of the three verdict and reason pairs is converted on its own, so a zero code turns only
 * its own tier into UNKNOWN. A null credentials list stays null, and null entries in it are
 * dropped rather than mapped.
 */
fun AccessControlData.toAccessControlStatus(): AccessControlStatus {
    return AccessControlStatus(
        primaryVerdictCode.toAccessVerdict(),
        primaryReasonCode.toAccessReasonCode(),
        accessKeySpec,
        paceInfo,
        paceResult,
        secondaryVerdictCode.toAccessVerdict(),
        secondaryReasonCode.toAccessReasonCode(),
        secondaryKeySpec,
        bacResult,
        tertiaryVerdictCode.toAccessVerdict(),
        tertiaryReasonCode.toAccessReasonCode(),
        eactaResult,
        credentials?.mapNotNull { kind ->
            kind?.let {
                // The lookup is indexed by the credential's enum ordinal, so reordering that
                // enum's constants changes which type is produced.
                when (NfcState.credentialKindMap[it.ordinal]) {
                    1 -> AccessControlStatus.AccessCredentialType.NONE
                    2 -> AccessControlStatus.AccessCredentialType.UNKNOWN
                    3 -> AccessControlStatus.AccessCredentialType.BAC
                    4 -> AccessControlStatus.AccessCredentialType.BAP
                    5 -> AccessControlStatus.AccessCredentialType.CAN
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        },
    )
}

/**
 * Zero and table entry 18 both give UNKNOWN. Looked-up values outside 1..21 throw
 * NoWhenBranchMatchedException.
 */
fun Int.toVerificationReasonCode(): VerificationStatus.ReasonCode = when (if (this == 0) -1 else NfcState.verificationReasonCodes[StringUtils.ordinal(this)]) {
    -1 -> VerificationStatus.ReasonCode.UNKNOWN
    1 -> VerificationStatus.ReasonCode.ALL_HASHES_MATCH
    2 -> VerificationStatus.ReasonCode.CERTIFICATE_EXPIRED
    3 -> VerificationStatus.ReasonCode.COULD_NOT_BUILD_CHAIN_FAILURE
    4 -> VerificationStatus.ReasonCode.FOUND_A_CHAIN_SUCCEEDED
    5 -> VerificationStatus.ReasonCode.HASH_MISMATCH_FAILURE
    6 -> VerificationStatus.ReasonCode.NO_CSCA_TRUST_ANCHORS_FOUND_FAILURE
    7 -> VerificationStatus.ReasonCode.NO_VERIFIER
    8 -> VerificationStatus.ReasonCode.NON_MATCH_ALERT
    9 -> VerificationStatus.ReasonCode.NOT_SUPPORTED
    10 -> VerificationStatus.ReasonCode.PRESENCE_DETECTED
    11 -> VerificationStatus.ReasonCode.READ_ERROR_CONFIGURATION_FAILURE
    12 -> VerificationStatus.ReasonCode.READ_ERROR_SOD_FAILURE
    13 -> VerificationStatus.ReasonCode.SIGNATURE_CHECKED
    14 -> VerificationStatus.ReasonCode.SIGNATURE_FAILURE
    15 -> VerificationStatus.ReasonCode.STORED_HASH_NOT_FOUND_FAILURE
    16 -> VerificationStatus.ReasonCode.SUCCEEDED
    17 -> VerificationStatus.ReasonCode.UNEXPECTED_EXCEPTION_FAILURE
    18 -> VerificationStatus.ReasonCode.UNKNOWN
    19 -> VerificationStatus.ReasonCode.UNSUPPORTED_DIGEST_ALGORITHM_FAILURE
    20 -> VerificationStatus.ReasonCode.UNSUPPORTED_KEY_TYPE_FAILURE
    21 -> VerificationStatus.ReasonCode.UNSUPPORTED_SIGNATURE_ALGORITHM_FAILURE
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Zero and table entry 5 both give UNKNOWN. Anything outside 1..5 throws.
 */
fun Int.toVerificationVerdict(): VerificationStatus.Verdict = when (if (this == 0) -1 else NfcState.verificationVerdictCodes[StringUtils.ordinal(this)]) {
    -1 -> VerificationStatus.Verdict.UNKNOWN
    1 -> VerificationStatus.Verdict.NOT_PRESENT
    2 -> VerificationStatus.Verdict.PRESENT_FAILED
    3 -> VerificationStatus.Verdict.PRESENT_NOT_CHECKED
    4 -> VerificationStatus.Verdict.PRESENT_SUCCEEDED
    5 -> VerificationStatus.Verdict.UNKNOWN
    else -> throw NoWhenBranchMatchedException()
}

/**
 * The lock is taken and released separately for each field, so the values are not read as one
 * consistent set.
 */
fun Snapshot.toVerificationStatus(): VerificationStatus {
    return VerificationStatus(
        synchronized(this) { verdictCode }.toVerificationVerdict(),
        synchronized(this) { reasonCode }.toVerificationReasonCode(),
        synchronized(this) { hashMatches }?.mapValues { it.value as HashMatchResult },
        synchronized(this) { verdict1Code }.toVerificationVerdict(),
        synchronized(this) { reason1Code }.toVerificationReasonCode(),
        synchronized(this) { verdict2Code }.toVerificationVerdict(),
        synchronized(this) { reason2Code }.toVerificationReasonCode(),
        synchronized(this) { extras },
        synchronized(this) { verdict3Code }.toVerificationVerdict(),
        synchronized(this) { reason3Code }.toVerificationReasonCode(),
        synchronized(this) { aaHolder }?.let { w ->
            ActiveAuthenticationResult(
                (w.value as Holder?)?.let {
                    // The nested holder's value must be a PublicKey, so a null or any other type
                    // throws. Its holder and owner may be null strings.
                    AAConfig(it.value as PublicKey, it.holder as String?, it.owner as String?)
                },
                w.holder as ByteArray?,
                w.owner as ByteArray?
            )
        },
        synchronized(this) { verdict4Code }.toVerificationVerdict(),
        synchronized(this) { reason4Code }.toVerificationReasonCode(),
        synchronized(this) { caHolder }?.let { w ->
            CAResult(
                w.keyId as BigInteger?,
                w.publicKey as PublicKey?,
                w.privateKey as PrivateKey?,
                w.oid as String?,
                w.apdu as ResponseAPDU?
            )
        },
        synchronized(this) { verdict5Code }.toVerificationVerdict(),
        synchronized(this) { reason5Code }.toVerificationReasonCode(),
        synchronized(this) { keySpecA },
        synchronized(this) { keySpecB },
    )
}
