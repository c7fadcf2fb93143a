/*
 * Turns one chip read session into weighted contributions to consolidated identity data.
 * Verification verdicts are evaluated first to set the chip-verification and clone-detection
 * statuses and a base confidence, which the later block then applies to every document field read
 * from the chip.
 */
package app.allavo.status

import java.io.Serializable

import nl.galtatia.mrtd.model.ConsolidatedIdentityData
import nl.galtatia.mrtd.model.ConsolidatedValue
import nl.galtatia.mrtd.model.EDLDocumentContent
import nl.galtatia.mrtd.model.ICAODocumentContent
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.VerificationStatus

/**
 * Shared source tagged onto every value that wrap creates.
 */
val chipSource = ConsolidatedValue.Source(
    ConsolidatedValue.SourceType.CHIP,
    "ReadID NFC"
)

/**
 * A null receiver yields null, so absent chip fields reach the contribute calls as null.
 */
fun <T : Serializable> T?.wrap(confidence: Float) =
    if (this != null) ConsolidatedValue(this, confidence, chipSource) else null

/** Contributes the data read from the chip; confidence is bumped based on verification status. */
fun ConsolidatedIdentityData.consolidate(readIDSession: ReadIDSession) {
    // Stays 0.5 when there is no verification status, or unless hashes, signature and chain all
    // succeeded.
    var baseConfidence = 0.5f

    readIDSession.nfcSession.verificationStatus?.let { vs ->
        val presentSucceeded = VerificationStatus.Verdict.PRESENT_SUCCEEDED
        // Example: all three succeeded and EAC-CA succeeded while AA is NOT_PRESENT, which gives
        // SUCCEEDED at 0.9 and a base of 1.0.
        if (
            vs.ht == presentSucceeded &&
            vs.ds == presentSucceeded &&
            vs.cs == presentSucceeded
        ) {
            contributeToChipVerification(ConsolidatedIdentityData.Status.SUCCEEDED.wrap(0.9f))
            baseConfidence =
                if (vs.aa == presentSucceeded || vs.eacca == presentSucceeded) 1.0f else 0.9f
        } else if (
            vs.ht == VerificationStatus.Verdict.PRESENT_FAILED ||
            vs.ds == VerificationStatus.Verdict.PRESENT_FAILED ||
            vs.cs == VerificationStatus.Verdict.PRESENT_FAILED
        ) {
            contributeToChipVerification(ConsolidatedIdentityData.Status.FAILED.wrap(0.5f))
        } else {
            // None failed but not all succeeded, for example when the signature is NOT_PRESENT.
            contributeToChipVerification(ConsolidatedIdentityData.Status.NOT_CHECKED.wrap(0.5f))
        }

        // Success of AA or EAC-CA outweighs failure of the other, and NOT_AVAILABLE needs both to
        // be NOT_PRESENT. The value is wrapped at the base, so it carries 0.5 after a failed chain
        // check.
        contributeToChipCloneDetection(
            (if (
                vs.aa == presentSucceeded ||
                vs.eacca == presentSucceeded
            )
                ConsolidatedIdentityData.OptionalStatus.SUCCEEDED
            else if (
                vs.aa == VerificationStatus.Verdict.PRESENT_FAILED ||
                vs.eacca == VerificationStatus.Verdict.PRESENT_FAILED
            )
                ConsolidatedIdentityData.OptionalStatus.FAILED
            else if (
                vs.aa == VerificationStatus.Verdict.NOT_PRESENT &&
                vs.eacca == VerificationStatus.Verdict.NOT_PRESENT
            )
                ConsolidatedIdentityData.OptionalStatus.NOT_AVAILABLE
            else
                ConsolidatedIdentityData.OptionalStatus.NOT_CHECKED).wrap(baseConfidence)
        )
    }

    readIDSession.documentContent?.let { dc ->
        fun <T : Serializable> w(v: T?) = v.wrap(baseConfidence)

        contributeToDocumentNumber(w(dc.documentNumber))
        contributeToDateOfExpiry(w(dc.dateOfExpiry))
        contributeToIssuingCountry(w(dc.issuingCountry))
        contributeToPrimaryIdentifier(w(dc.primaryIdentifier))
        contributeToSecondaryIdentifier(w(dc.secondaryIdentifier))
        contributeToNameOfHolder(w(dc.nameOfHolder))
        // An empty personal number is skipped rather than contributed.
        dc.personalNumber?.takeIf { it.isNotEmpty() }?.let {
            contributeToPersonalNumber(w(it))
        }
        contributeToDateOfBirth(w(dc.dateOfBirth))

        when (dc) {
            is ICAODocumentContent -> {
                dc.documentCode?.takeIf { it.isNotEmpty() }?.let {
                    // Filler '<' becomes spaces and is trimmed, so "P<" yields "P".
                    contributeToDocumentCode(w(it.replace('<', ' ').trim()))
                }
                contributeToGender(w(dc.gender))
                contributeToNationality(w(dc.nationality))
            }
            is EDLDocumentContent -> {
                // EDL content gets the fixed code "D" rather than one read from the content.
                contributeToDocumentCode(w("D"))
                contributeToPlaceOfBirth(w(dc.placeOfBirth))
            }
        }
    }
}
