package app.dispatch2

import com.pelmelin.core.configuration.NFCResultDataMode
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.nfc.flows.base.NFCFlow
import com.pelmelin.nfc.results.NFCResult
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.model.SessionType

/**
 * Whether this flow has a face image in nfcResult that should be shown.
 */
public fun Flow.hasFaceImage(nfcResult: NFCResult): Boolean {
    // Only NFC flows qualify, and the configuration must request the face image and the image must
    // be present.
    return this is NFCFlow &&
        nfcResultScreenConfiguration.shouldShowFaceImage() &&
        nfcResult.faceImage != null
}

/**
 * Whether this flow contains mrz data.
 */
public fun Flow.hasMrzResult(
    session: ReadIDSession?
): Boolean {
    // Requires the ALL data mode and MRZ lines readable from the session's document content.
    return this is NFCFlow &&
        nfcResultScreenConfiguration.nfcResultDataMode == NFCResultDataMode.ALL &&
        getDocumentLines(session) != null
}

/**
 * Whether the result screen should be shown to the end-user after completion.
 */
public fun shouldShowResult(
    flow: Flow?,
    session: ReadIDSession?,
    nfcResult: NFCResult?
): Boolean {
    // A non-NFC flow, a flow that turned the screen off or a missing result never shows the screen.
    if (flow !is NFCFlow || !flow.shouldShowNFCResult() || nfcResult == null) return false
    // Any data mode other than NONE is enough by itself; otherwise something displayable must be
    // present.
    return flow.nfcResultScreenConfiguration.nfcResultDataMode != NFCResultDataMode.NONE ||
        flow.hasFaceImage(nfcResult = nfcResult) ||
        flow.hasSignatureImage(nfcResult = nfcResult) ||
        flow.hasVerificationResult(session = session) ||
        flow.hasMrzResult(session = session)
}

/**
 * Whether this flow has a signature image in nfcResult that should be shown.
 */
public fun Flow.hasSignatureImage(nfcResult: NFCResult): Boolean {
    return this is NFCFlow &&
        nfcResultScreenConfiguration.shouldShowSignatureImage() &&
        nfcResult.signatureImage != null
}

/**
 * Whether this flow has verification result data that should be shown.
 */
public fun Flow.hasVerificationResult(session: ReadIDSession?): Boolean {
    if (this !is NFCFlow || !nfcResultScreenConfiguration.shouldShowVerificationResult()) {
        return false
    }

    // Needs a session with an NFC verification status, and LIGHT sessions never show it.
    val verificationStatus = session?.nfcSession?.verificationStatus
    return session != null &&
        verificationStatus != null &&
        session.sessionType != SessionType.LIGHT
}
