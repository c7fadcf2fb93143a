/*
 * Undoes the most recently captured VIZ page so that it can be captured again. resetLastPage reads
 * the flow and the current result, restores the repository's session state and clears the
 * both-pages flag. Depending on the last page type, it then either resets the captured data or
 * drops one side of a two-sided result. In the second case it points the last page type and the
 * internal document type at the side that is kept.
 */
package app.readid.navigation

import app.helpers.getVizResult
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult

class VizPageRollback(private val dataRepository: ReadIDDataRepository) {

    fun resetLastPage() {
        // Flow and result are read before restoreSessionState, so the branches below use the
        // values held before the restore.
        val flow = dataRepository.flow
        val result = dataRepository.getVizResult()
        // Without a recorded last page nothing is restored or reset.
        val lastPageType = dataRepository.lastPageType ?: return
        dataRepository.restoreSessionState()
        // Runs before the page type check, so page types not listed below also lose the flag and
        // then return.
        dataRepository.setHasBothVizPages(false)
        when (lastPageType) {
            // Pages in this group are undone by clearing captured data and MRZ while keeping the
            // failure data and the selected document types.
            PageType.PASSPORT_DATA_PAGE_FRONT,
            PageType.MACHINE_READABLE_VISA_TYPE_A,
            PageType.MACHINE_READABLE_VISA_TYPE_B,
            PageType.CNIS_FRONT,
            PageType.DRIVING_LICENCE_FRONT,
            PageType.EU_DRIVING_LICENCE_FRONT,
            PageType.IDENTITY_CARD_BACK,
            PageType.IDENTITY_CARD_TD1_BACK,
            PageType.IDENTITY_CARD_TD2_FRONT ->
                dataRepository.resetData(false, false)

            // Example: undoing IDENTITY_CARD_FRONT after a captured IDENTITY_CARD_BACK makes the
            // back the last page and derives the internal document type from it; without a back
            // side, or in a one-page flow, the document types are reset.
            PageType.IDENTITY_CARD_FRONT,
            PageType.IDENTITY_CARD_TD1_FRONT -> {
                // Shadows the outer lastPageType with the page type of the side that remains, or
                // null.
                val lastPageType =
                    if (flow is VIZOnlyOnePageFlowInterface) null else result?.backCaptureResult?.pageType
                dataRepository.setLastPageType(lastPageType)
                if (lastPageType == null) {
                    dataRepository.resetInternalDocumentTypes()
                } else {
                    dataRepository.setInternalDocumentType(
                        InternalDocumentType.fromPageType(
                            lastPageType
                        )
                    )
                }
                // With no stored result nothing is written; otherwise only the front capture is
                // cleared and every other field is kept.
                result?.let {
                    dataRepository.setResult(
                        VIZResult(
                            readIDSession = result.readIDSession,
                            mrzData = result.mrzData,
                            frontCaptureResult = null,
                            backCaptureResult = result.backCaptureResult,
                            nfcAccessKey = result.nfcAccessKey,
                            documentInfo = result.documentInfo,
                            nfcChipSupport = result.nfcChipSupport,
                            documentNFCLocation = result.documentNFCLocation,
                            deviceNFCLocation = result.deviceNFCLocation
                        )
                    )
                }
            }

            // Mirrors the front case: the front capture's page type becomes the last page, and
            // only the back capture is cleared from the result.
            PageType.IDENTITY_CARD_TD2_BACK,
            PageType.DRIVING_LICENCE_BACK,
            PageType.CNIS_BACK,
            PageType.PASSPORT_DATA_PAGE_BACK -> {
                // One-page flows get null here, so they also reset the internal document types.
                val lastPageType =
                    if (flow is VIZOnlyOnePageFlowInterface) null else result?.frontCaptureResult?.pageType
                dataRepository.setLastPageType(lastPageType)
                if (lastPageType == null) {
                    dataRepository.resetInternalDocumentTypes()
                } else {
                    dataRepository.setInternalDocumentType(
                        InternalDocumentType.fromPageType(
                            lastPageType
                        )
                    )
                }
                // The rebuilt result keeps the session, MRZ data and NFC details of the result
                // read before the restore.
                result?.let {
                    dataRepository.setResult(
                        VIZResult(
                            readIDSession = result.readIDSession,
                            mrzData = result.mrzData,
                            frontCaptureResult = result.frontCaptureResult,
                            backCaptureResult = null,
                            nfcAccessKey = result.nfcAccessKey,
                            documentInfo = result.documentInfo,
                            nfcChipSupport = result.nfcChipSupport,
                            documentNFCLocation = result.documentNFCLocation,
                            deviceNFCLocation = result.deviceNFCLocation
                        )
                    )
                }
            }

            else -> return
        }
    }
}
