/*
 * Decides which parts of the VIZ confirmation and result screens are shown for a flow, and remaps
 * generic page types to the specific ones a flow allows. Every should-show rule requires the flow
 * to implement VIZFlowInterface. Each rule then combines a screen-configuration flag with the
 * presence of an image or data in the capture results, and often with the flow's
 * shouldMaskPersonalData setting. Some rules build on others: shouldShowVizConfirmation calls the
 * face and QR image checks, and shouldShowResultData calls the MRZ text, MRZ image and QR result
 * checks. The extension functions at the end forward to this object, so callers can write the
 * checks on the flow itself.
 */
package app.readid.helpers

import app.helpers.getMrzImage
import app.helpers.getQrCodeValue
import app.helpers.isFrontPage

import com.pelmelin.core.configuration.DocumentType
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.configuration.VIZResultDataMode
import com.pelmelin.core.events.ReadIDEvent
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.mrz.results.CaptureResult
import com.pelmelin.mrz.results.VIZResult

import nl.galtatia.ocr.engine.mrz.MRZData

object FlowScreenRules {
    @JvmStatic
    fun trackEvent(flow: Flow?, event: ReadIDEvent) {
        // A null flow makes this a no-op.
        flow?.readIDTracker?.trackEvent(event)
    }


    /**
     * Checks if the given PageType represents an Identity Card page.
     *
     * @return True if the PageType is an Identity Card front/back type, false otherwise.
     */
    @JvmStatic
    fun isIdCardPage(pageType: PageType?): Boolean {
        // IDENTITY_CARD_TD1_BACK, the TD2 page types and null all fall to else and return false.
        return when (pageType) {
            PageType.IDENTITY_CARD_FRONT,
            PageType.IDENTITY_CARD_BACK,
            PageType.IDENTITY_CARD_TD1_FRONT
            -> true

            else -> false
        }
    }

    @JvmStatic
    fun shouldShowFaceImage2(
        flow: Flow?,
        captureResult: CaptureResult?
    ): Boolean {
        // Reads the confirmation-screen configuration and does not consult masking. A null or
        // non-VIZ flow gives false.
        if (flow is VIZFlowInterface &&
            flow.vizConfirmationScreenConfiguration.shouldShowFaceImage
        ) {
            val image = captureResult?.faceImageFeature?.image
            return image != null
        }

        return false
    }


    @JvmStatic
    fun shouldShowFaceImageResult(flow: Flow, vizResult: VIZResult): Boolean {
        // The front capture result is checked before the back one; a face image on either side is
        // enough.
        val frontCaptureResult = vizResult.frontCaptureResult
        val backCaptureResult = vizResult.backCaptureResult

        if (flow is VIZFlowInterface &&
            flow.vizResultScreenConfiguration.shouldShowFaceImage
        ) {
            val imageFromMRZ = frontCaptureResult?.faceImageFeature?.image
            if (imageFromMRZ != null) {
                return true
            }

            val imageFromQR = backCaptureResult?.faceImageFeature?.image
            return imageFromQR != null

        }

        return false
    }


    @JvmStatic
    fun shouldShowVizConfirmation(
        flow: Flow?,
        vizResult: VIZResult?,
        pageType: PageType?
    ): Boolean {
        // A null page type, or any page that is not a front page, reads the back capture result.
        val captureResult =
            if (pageType != null && pageType.isFrontPage()) vizResult?.frontCaptureResult else vizResult?.backCaptureResult

        if (flow is VIZFlowInterface &&
            flow.shouldShowVIZConfirmation()
        ) {

            // Without masking, any capture result for the page is enough to show the confirmation.
            if (!flow.shouldMaskPersonalData && captureResult != null)
                return true

            // Reached when data is masked or there is no capture result. Both helpers return false
            // for a null capture result, and the QR helper also returns false under masking, so
            // here the face image check decides.
            if (shouldShowFaceImage2(flow, captureResult) || shouldShowQrCodeImage(
                    flow,
                    captureResult
                )
            )
                return true

            return false
        }

        return false
    }


    @JvmStatic
    fun shouldShowMrzText(
        flow: Flow,
        mrzData: MRZData?
    ): Boolean {

        // Null data, null lines and an empty line list all give false before the flow is looked
        // at.
        if (mrzData?.lines.isNullOrEmpty()) {
            return false
        }

        if (flow is VIZFlowInterface &&
            flow.vizResultScreenConfiguration.shouldShowMRZText
        ) {
            return true
        }

        return false
    }


    @JvmStatic
    fun shouldShowQrCodeImage(flow: Flow?, captureResult: CaptureResult?): Boolean {

        // Masking hides the QR image even when the flag is on and an image exists.
        if (flow is VIZFlowInterface &&
            flow.vizConfirmationScreenConfiguration.shouldShowQRCodeImage
        ) {
            val image = captureResult?.qRCodeFeature?.image
            return image != null && !flow.shouldMaskPersonalData
        }
        return false
    }


    @JvmStatic
    fun shouldShowMrzImage(flow: Flow, vizResult: VIZResult): Boolean {
        // getMrzImage is evaluated first, whatever the flow type.
        if (getMrzImage(vizResult) != null &&
            flow is VIZFlowInterface &&
            flow.vizResultScreenConfiguration.shouldShowMRZImage &&
            !flow.shouldMaskPersonalData
        ) {
            return true

        }

        return false
    }


    /**
     * Determines if the QR Code image should be shown in the result screen.
     *
     * @param flow The flow instance.
     * @param vizResult The VIZResult object which includes capture results.
     * @return True if the QR Code image should be displayed, false otherwise.
     */
    @JvmStatic
    fun shouldShowQrCodeResultImage(flow: Flow, vizResult: VIZResult): Boolean {
        // Masking or a missing flag gives false without looking at either capture result.
        // Otherwise the front result is checked before the back one.
        if (flow is VIZFlowInterface &&
            flow.vizResultScreenConfiguration.shouldShowQRCodeImage &&
            !flow.shouldMaskPersonalData
        ) {
            val frontCaptureResult = vizResult.frontCaptureResult
            val imageFromMRZ = frontCaptureResult?.qRCodeFeature?.image
            if (imageFromMRZ != null) {
                return true
            }

            val backCaptureResult = vizResult.backCaptureResult
            val imageFromQR = backCaptureResult?.qRCodeFeature?.image

            return imageFromQR != null

        }

        return false
    }

    @JvmStatic
    fun mapAllowedPageType(flow: Flow, captureResult: CaptureResult): PageType? {
        val currentPageType = captureResult.pageType

        // Map generic page types to the more specific allowed ones
        if (flow is DocumentTypeFlowInterface) {
            // DocumentTypeFlowInterface is tested first, so a flow implementing both interfaces is
            // judged by its allowed document types. Example: IDENTITY_CARD_BACK with
            // IDENTITY_CARD_TD1 allowed returns IDENTITY_CARD_TD1_BACK.
            if (currentPageType == PageType.DRIVING_LICENCE_FRONT && flow.getAllowedDocumentTypes().contains(
                    DocumentType.EU_DRIVING_LICENCE
                )
            )
                return PageType.EU_DRIVING_LICENCE_FRONT

            if (currentPageType == PageType.IDENTITY_CARD_BACK && flow.getAllowedDocumentTypes().contains(
                    DocumentType.IDENTITY_CARD_TD1
                )
            )
                return PageType.IDENTITY_CARD_TD1_BACK

            if (currentPageType == PageType.IDENTITY_CARD_FRONT && flow.getAllowedDocumentTypes().contains(
                    DocumentType.IDENTITY_CARD_TD1
                )
            )
                return PageType.IDENTITY_CARD_TD1_FRONT

        } else if (flow is VIZOnlyOnePageFlowInterface) {
            if (currentPageType == PageType.DRIVING_LICENCE_FRONT && flow.allowedPageTypes.contains(
                    PageType.EU_DRIVING_LICENCE_FRONT
                )
            )
                return PageType.EU_DRIVING_LICENCE_FRONT

            if (currentPageType == PageType.IDENTITY_CARD_BACK && flow.allowedPageTypes.contains(
                    PageType.IDENTITY_CARD_TD1_BACK
                )
            )
                return PageType.IDENTITY_CARD_TD1_BACK

            if (currentPageType == PageType.IDENTITY_CARD_FRONT && flow.allowedPageTypes.contains(
                    PageType.IDENTITY_CARD_TD1_FRONT
                )
            )
                return PageType.IDENTITY_CARD_TD1_FRONT

        }


        // Null covers every other page type, a generic type whose specific form is not allowed,
        // and flows of neither interface.
        return null
    }

    @JvmStatic
    fun shouldShowQrCodeResult(
        flow: Flow,
        vizResult: VIZResult
    ): Boolean {

        // Requires a non-null value from getQrCodeValue and the result-screen QR result flag.
        if (getQrCodeValue(vizResult) != null &&
            flow is VIZFlowInterface &&
            flow.vizResultScreenConfiguration.shouldShowQRCodeResult
        ) {
            return true
        }

        return false
    }

    @JvmStatic
    fun shouldShowVizImage(flow: Flow, vizResult: VIZResult): Boolean {

        // Either capture result is enough, but masking hides the image regardless.
        return flow is VIZFlowInterface &&
                flow.vizResultScreenConfiguration.shouldShowVIZImage &&
                (vizResult.frontCaptureResult != null || vizResult.backCaptureResult != null) &&
                !flow.shouldMaskPersonalData
    }

    /**
     * Determines whether the result data section should be displayed: the result needs MRZ data and
     * either a result data mode other than NONE, or MRZ text, an MRZ image or a QR code result to show.
     */
    @JvmStatic
    fun shouldShowResultData(flow: Flow?, result: VIZResult?): Boolean {

        // A null flow, a null result or a non-VIZ flow gives false.
        if (flow is VIZFlowInterface && result != null) {
            // Whether a user requires to show viz result data or not.
            val showResultData =
                flow.vizResultScreenConfiguration.vizResultDataMode != VIZResultDataMode.NONE

            // Check if the result contains MRZ data
            val mrzData = result.mrzData
            // MRZ data is required even when only the QR code result would be shown. A result with
            // a QR value but no MRZ data therefore gives false.
            if (mrzData != null &&
                (showResultData || shouldShowMrzText(flow, mrzData) || shouldShowMrzImage(
                    flow,
                    result
                ) || shouldShowQrCodeResult(
                    flow, result
                ))
            ) {
                return true
            }
        }

        return false
    }


}

// The same rules in the form the screens and the navigation resolver call them, on the flow.
fun Flow?.trackEvent(event: ReadIDEvent) = FlowScreenRules.trackEvent(this, event)

/**
 * The nullable receivers here, on trackEvent and on shouldShowResultData let callers pass a flow
 * that may be absent. The other extensions need a non-null flow.
 */
fun Flow?.shouldShowVizConfirmation(vizResult: VIZResult?, pageType: PageType?) =
    FlowScreenRules.shouldShowVizConfirmation(this, vizResult, pageType)

fun Flow.shouldShowFaceImageResult(vizResult: VIZResult) = FlowScreenRules.shouldShowFaceImageResult(this, vizResult)

fun Flow.shouldShowMrzImage(vizResult: VIZResult) = FlowScreenRules.shouldShowMrzImage(this, vizResult)

fun Flow.shouldShowQrCodeResult(vizResult: VIZResult) = FlowScreenRules.shouldShowQrCodeResult(this, vizResult)

fun Flow.shouldShowQrCodeResultImage(vizResult: VIZResult) = FlowScreenRules.shouldShowQrCodeResultImage(this, vizResult)

fun Flow?.shouldShowResultData(vizResult: VIZResult?) = FlowScreenRules.shouldShowResultData(this, vizResult)

fun Flow.shouldShowVizImage(vizResult: VIZResult) = FlowScreenRules.shouldShowVizImage(this, vizResult)
