/*
 * Converts stored integer status codes into the reader model's enums and assembles them, with the
 * stored protocol results, into access-control and verification statuses. Every Int converter maps
 * zero to -1 before matching, so zero and any explicit UNKNOWN code share a branch.
 * toAccessControlStatus and toVerificationStatus apply these converters field by field.
 */
package app.allavo.status

import java.security.cert.Certificate

import org.jmrtd.protocol.AAResult

import nl.galtatia.mrtd.model.AAConfig
import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.ActiveAuthenticationResult
import nl.galtatia.mrtd.model.CAResult
import nl.galtatia.mrtd.model.HashMatchResult
import nl.galtatia.mrtd.model.VerificationStatus

import passport.model.AccessControlData
import passport.model.CredentialKind
import passport.model.Snapshot

// Status codes are stored as ints, each the case number below; 0 stands for no status.
fun Int.toAccessReasonCode(): AccessControlStatus.ReasonCode = when (if (this == 0) -1 else this) {
    -1 -> AccessControlStatus.ReasonCode.UNKNOWN
    // A code outside 1..9 throws NoWhenBranchMatchedException. Code 1 gives UNKNOWN, the same as
    // zero.
    1 -> AccessControlStatus.ReasonCode.UNKNOWN
    // Codes 2 to 9 map one to one in the order listed; for example, 5 gives
    // UNEXPECTED_EXCEPTION_FAILURE.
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
 * Zero gives UNKNOWN. A code outside 1..5 throws NoWhenBranchMatchedException, and code 1 also
 * yields UNKNOWN.
 */
fun Int.toAccessVerdict(): AccessControlStatus.Verdict = when (if (this == 0) -1 else this) {
    -1 -> AccessControlStatus.Verdict.UNKNOWN
    1 -> AccessControlStatus.Verdict.UNKNOWN
    // Codes rise from absent (2) through present but not performed (3) to failed (4) and succeeded
    // (5).
    2 -> AccessControlStatus.Verdict.NOT_PRESENT
    3 -> AccessControlStatus.Verdict.PRESENT_NOT_PERFORMED
    4 -> AccessControlStatus.Verdict.PRESENT_FAILED
    5 -> AccessControlStatus.Verdict.PRESENT_SUCCEEDED
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Each of the primary, secondary and tertiary stages contributes a converted verdict and reason,
 * followed by its own key spec and protocol data. The arguments are positional, so their order
 * must match the constructor.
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
                // A null list stays null and null entries are dropped. The when has no else, so it
                // must name every CredentialKind, and each is mapped to the type of the same name.
                when (it) {
                    CredentialKind.NONE -> AccessControlStatus.AccessCredentialType.NONE
                    CredentialKind.UNKNOWN -> AccessControlStatus.AccessCredentialType.UNKNOWN
                    CredentialKind.BAC -> AccessControlStatus.AccessCredentialType.BAC
                    CredentialKind.BAP -> AccessControlStatus.AccessCredentialType.BAP
                    CredentialKind.CAN -> AccessControlStatus.AccessCredentialType.CAN
                }
            }
        },
    )
}

/**
 * Zero and code 18 both give UNKNOWN. Codes outside 1..21 throw NoWhenBranchMatchedException.
 */
fun Int.toVerificationReasonCode(): VerificationStatus.ReasonCode = when (if (this == 0) -1 else this) {
    -1 -> VerificationStatus.ReasonCode.UNKNOWN
    // Codes 1 to 21 follow the alphabetical order of the names, which places UNKNOWN at 18; for
    // example, 12 gives READ_ERROR_SOD_FAILURE.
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
 * Zero and code 5 both give UNKNOWN. Anything outside 1..5 throws.
 */
fun Int.toVerificationVerdict(): VerificationStatus.Verdict = when (if (this == 0) -1 else this) {
    -1 -> VerificationStatus.Verdict.UNKNOWN
    // This scale differs from the access verdicts: here 1 means NOT_PRESENT, where toAccessVerdict
    // uses 2, so the two code sets cannot be swapped.
    1 -> VerificationStatus.Verdict.NOT_PRESENT
    2 -> VerificationStatus.Verdict.PRESENT_FAILED
    3 -> VerificationStatus.Verdict.PRESENT_NOT_CHECKED
    4 -> VerificationStatus.Verdict.PRESENT_SUCCEEDED
    5 -> VerificationStatus.Verdict.UNKNOWN
    else -> throw NoWhenBranchMatchedException()
}

/**
 * The lock is taken and released separately for each check, so the values are not read as one
 * consistent set. Each check's detail becomes the status's result: the hash table's matches, the
 * chain's certificates, the AA result's configuration, challenge and response, the EAC-CA result.
 */
fun Snapshot.toVerificationStatus(): VerificationStatus {
    // Starts empty and is filled by one setter per check: hashes, signature, chain, AA and EAC-CA.
    val status = VerificationStatus()
    // The verdict, reason and detail of one check are read within a single hold of the snapshot's
    // monitor.
    synchronized(this) {
        // The cast checks no keys or values, so a map of other types fails only when its entries
        // are used; a null detail stays null.
        @Suppress("UNCHECKED_CAST")
        status.setHT(hashesStatus.toVerificationVerdict(), hashesReason.toVerificationReasonCode(), hashesDetail as Map<Int, HashMatchResult>?)
    }
    // The signature check carries no detail.
    synchronized(this) { status.setDS(signatureStatus.toVerificationVerdict(), signatureReason.toVerificationReasonCode()) }
    synchronized(this) {
        // This cast is unchecked like the hash table, so a list of other element types is not
        // caught here.
        @Suppress("UNCHECKED_CAST")
        status.setCS(chainStatus.toVerificationVerdict(), chainReason.toVerificationReasonCode(), chainDetail as List<Certificate>?)
    }
    synchronized(this) {
        // A non-null detail that is not an AAResult throws ClassCastException here; a null one
        // gives a null result.
        status.setAA(
            aaStatus.toVerificationVerdict(),
            aaReason.toVerificationReasonCode(),
            (aaDetail as AAResult?)?.let {
                // The configuration needs the chip's public key; without it only the challenge
                // and response are kept.
                ActiveAuthenticationResult(
                    it.publicKey?.let { key -> AAConfig(key, it.digestAlgorithm, it.signatureAlgorithm) },
                    it.challenge,
                    it.response
                )
            }
        )
    }
    // The EAC-CA detail is passed on as is, after a cast that throws for any non-null value that
    // is not a CAResult.
    synchronized(this) { status.setEACCA(eacCaStatus.toVerificationVerdict(), eacCaReason.toVerificationReasonCode(), eacCaDetail as CAResult?) }
    return status
}
