/*
 * Bundles the use cases the scanner view model draws on, including aborting the session, storing
 * the chip scan and the scanner holder that receives the reader session.
 */
package app.alrolio

import abort.AbortSessionUseCase
import sessionusecases.SetDocNfcScan
import usecases.GetUserJourneyType
import app.nfc.NfcScannerHolder
import app.nfc.ReadIdLaunchAction
import links.UtmLinkBuilder

data class AlroLioScannerViewModelUseCases(
    val abortJourneyApiCall: AbortSessionUseCase,
    val handback: UtmLinkBuilder,
    val startAlroLioScan: ReadIdLaunchAction,
    val setDocNfcScan: SetDocNfcScan,
    val getAlroLioScannerResults: NfcScannerHolder,
    val getUserJourneyType: GetUserJourneyType,
)
