/*
 * Merges a newly captured page into the stored VIZ result and decides how the UI reacts to a
 * missing NFC chip. It stores the merged result and a both-pages flag in the data repository. It
 * then classifies the no-chip case by flow type and records a no-chip failure when needed. Finally
 * it posts the option and a saved ScanSuccess screen.
 */
package app.ui.state

import app.helpers.getVizResult
import app.helpers.isFrontPage
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.ocr.engine.mrz.MRZData

internal suspend fun ScanFlowViewModel.buildVizResult(
    result: DocumentInfo?,
    captureResult: CaptureResult,
    pageType: PageType,
    mrzData: MRZData?,
    nfcAccessKey: NFCAccessKey?,
    flow: Flow?
) {
    // Chip support and the NFC locations are looked up from the session and the document info,
    // which may be null.
    val nfcInfo = nfcInfoRepository.getAllInfo(readIDDataRepository.readIDSession, result)
    val isFront = pageType.isFrontPage()
    var vizResult = getVizResult(readIDDataRepository = readIDDataRepository)

    // With no earlier result, the capture fills only the slot for its own page side and leaves the
    // other side null.
    vizResult = if (vizResult == null) {
        VIZResult(
            readIDSession = readIDDataRepository.readIDSession,
            mrzData = mrzData,
            frontCaptureResult = if (isFront) captureResult else null,
            backCaptureResult = if (isFront.not()) captureResult else null,
            nfcAccessKey = nfcAccessKey,
            documentInfo = result,
            nfcChipSupport = nfcInfo.nfcChipSupport,
            documentNFCLocation = nfcInfo.documentNFCLocation,
            deviceNFCLocation = nfcInfo.deviceNFCLocation
        )
    } else {
        // Earlier values are kept wherever the new ones are null. For example, a back capture with
        // null mrzData keeps the earlier MRZ, front capture and chip info. The device NFC location
        // is always taken fresh.
        VIZResult(
            readIDSession = readIDDataRepository.readIDSession,
            mrzData = mrzData ?: vizResult.mrzData,
            frontCaptureResult = if (isFront) captureResult else vizResult.frontCaptureResult,
            backCaptureResult = if (isFront) vizResult.backCaptureResult else captureResult,
            nfcAccessKey = nfcAccessKey ?: vizResult.nfcAccessKey,
            documentInfo = result ?: vizResult.documentInfo,
            nfcChipSupport = if (mrzData != null) nfcInfo.nfcChipSupport else vizResult.nfcChipSupport,
            documentNFCLocation = if (mrzData != null) nfcInfo.documentNFCLocation else vizResult.documentNFCLocation,
            deviceNFCLocation = nfcInfo.deviceNFCLocation
        )
    }

    // This is true only once front and back captures both exist, whether they came from this call
    // or earlier ones.
    readIDDataRepository.setHasBothVizPages(vizResult.frontCaptureResult != null && vizResult.backCaptureResult != null)
    readIDDataRepository.setResult(vizResult)

    // A missing chip is reported when no NFC access key is available for the pages captured so far
    val isBothSidesFlow = flow is NFCWithVIZBothSidesFlowInterface
    // Flows that are not both-sides report no chip when this call has no key and a side is still
    // missing. Both-sides flows report it only once both sides exist with no stored key. For
    // example, a both-sides back capture without a stored key gives true.
    val noChipFound = (!isBothSidesFlow && flow is NFCFlowInterface && nfcAccessKey == null &&
            (vizResult.frontCaptureResult == null || vizResult.backCaptureResult == null)) ||
            (isBothSidesFlow && readIDDataRepository.nfcAccessKey == null &&
                    vizResult.frontCaptureResult != null && vizResult.backCaptureResult != null)
    val noChipOption = when {
        !noChipFound -> NoChipOption.OK
        // Fallback is checked before both-sides, so a flow implementing both gets the continue
        // option.
        flow is NFCWithVIZFallbackFlowInterface -> NoChipOption.NO_CHIP_WITH_CONTINUE
        isBothSidesFlow ->
            if ((flow as NFCWithVIZBothSidesFlowInterface).allowSkipReadingAfterAttempts() >= 0) {
                NoChipOption.NO_CHIP_WITH_SKIP_READING
            } else {
                NoChipOption.NO_CHIP
            }
        else -> NoChipOption.NO_CHIP
    }

    if (noChipFound) {
        failureRepository.updateFailure(FailureReason.NO_CHIP, Screen.VIZ_SCAN)
    }

    postState(
        currentState().copy(
            isLoading = false,
            storedVizResult = noChipOption
        )
    )

    postScreenState(
        screenState = ScanSuccess,
        saveState = true
    )
}
