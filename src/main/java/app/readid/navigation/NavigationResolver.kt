/*
 * Picks the screen that follows a VIZ step of the document flow from the active flow's interfaces
 * and the capture data kept in the data repository. resolveNavigation first needs an active flow
 * and checks for a pending VIZ confirmation. It then sends the user back to capture while a
 * required second side is missing and marks the instructions as understood. It commits the session
 * when NFC reading will not follow, and finally chooses the VIZ result screen, the NFC screen or
 * Finish. saveResult stores the committed session together with the current VIZ data and is called
 * only on that commit path.
 */
package app.readid.navigation

import app.helpers.getVizResult
import app.mrz.input.VizAnimationFragment
import app.mrz.input.VizCaptureFragment
import app.mrz.input.VizConfirmationFragment
import app.mrz.input.VizResultFragment
import app.readid.helpers.shouldShowFaceImageResult
import app.readid.helpers.shouldShowQrCodeResultImage
import app.readid.helpers.shouldShowResultData
import app.readid.helpers.shouldShowVizConfirmation
import app.readid.helpers.shouldShowVizImage
import app.readid.helpers.trackEvent
import com.pelmelin.core.events.NFCProcessStarted
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZSecondCaptureReason
import com.pelmelin.core.flows.base.NFCFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyBothSidesFlowInterface
import com.pelmelin.core.fragments.Finish
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.ChipUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.ReflectionUtils
import com.pelmelin.core.utils.SessionError
import com.pelmelin.mrz.results.VIZResult
import nl.galtatia.mrtd.model.ReadIDSession

class NavigationResolver(
    private val dataRepository: ReadIDDataRepository,
    private val fragmentClassRepository: FragmentClassRepository,
    private val instructionsRepository: InstructionsRepository,
    private val sessionRepository: SessionRepository
) {
    /**
     * Returns null only when fragmentClassRepository gives no class for the NFC screen;
     * errorCallback is used only when the commit fails.
     */
    suspend fun resolveNavigation(
        currentScreen: Screen,
        errorCallback: () -> (Unit)
    ): NavigationRequest? {
        // Without a flow the session is treated as expired and the process is cancelled instead of
        // navigating.
        val flow = dataRepository.flow ?: return NavigationRequest.CancelWithFailure(
            failureReason = FailureReason.SESSION_EXPIRED
        )

        val currentVizResult = dataRepository.getVizResult()

        // Confirmation is offered only right after the VIZ_SCAN screen, so other screens skip this
        // check.
        if (currentScreen == Screen.VIZ_SCAN && flow.shouldShowVizConfirmation(
                currentVizResult,
                dataRepository.lastPageType
            )
        ) {
            return NavigationRequest.NextToFragment(VizConfirmationFragment::class.java)
        }

        val qrCodeRequired = dataRepository.isQRCodeRequired

        when {
            // Because && binds tighter than ||, isFallbackRequired qualifies only the fallback
            // flow; QR code requirement and both-sides flows need two sides in any case.
            qrCodeRequired || flow is VIZOnlyBothSidesFlowInterface || flow is NFCWithVIZBothSidesFlowInterface ||
                    flow is NFCWithVIZFallbackFlowInterface && dataRepository.isFallbackRequired -> {
                // A missing result or either missing side sends the user back to capture; with
                // both sides present the code falls through.
                if (currentVizResult?.frontCaptureResult == null || currentVizResult.backCaptureResult == null) {
                    // The second-capture reason is tracked only for both-sides flows, not when QR
                    // code or fallback caused the extra capture.
                    if (flow is VIZOnlyBothSidesFlowInterface || flow is NFCWithVIZBothSidesFlowInterface) {
                        flow.trackEvent(
                            VIZSecondCaptureReason("both_sides_flow")
                        )
                    }

                    // The instruction animation is shown first when the repository says the
                    // instructions are still needed for this document type, otherwise the camera
                    // opens directly.
                    val fragmentClass =
                        if (instructionsRepository.shouldShowVizInstructions(
                                flow,
                                dataRepository.internalDocumentType
                            ))
                            VizAnimationFragment::class.java
                        else
                            VizCaptureFragment::class.java

                    return NavigationRequest.NextToFragment(fragmentClass)
                }
            }
        }
        // Reached only once no further side is required, so the instructions count as understood
        // for this document type.
        instructionsRepository.markVizInstructionsUnderstood(dataRepository.internalDocumentType);

        // When NFC reading is not going to happen, the session is committed here
        val isNFCReadingAllowed: Boolean =
            (flow is NFCFlowInterface) &&
                    (
                            (flow !is NFCWithVIZFlowInterface) ||
                                    !flow.shouldCommitSessionWithoutNFC() ||
                                    dataRepository.nfcAccessKey != null
                            ) &&
                    (
                            (flow !is NFCWithVIZFallbackFlowInterface) ||
                                    (currentVizResult == null || currentVizResult.frontCaptureResult == null || currentVizResult.backCaptureResult == null) ||
                                    !dataRepository.isFallbackRequired
                            )
        // Example: a flow with NFC and VIZ that commits without NFC and has no nfcAccessKey gets
        // false, as does any flow that is not an NFC flow, so the session is committed here.
        if (!isNFCReadingAllowed) {
            try {
                val committedSession = sessionRepository.commitSession(
                    readIDSession = dataRepository.readIDSession,
                    flow = flow
                )
                // The saved result carries the session returned by the commit, so later screens
                // see the committed session.
                saveResult(committedSession, currentVizResult)
            } catch (exception: Exception) {
                // Any exception from the commit or from saving ends navigation with a COMMIT
                // session error, and no result screen is chosen.
                return NavigationRequest.ErrorOnSession(
                    reason = SessionError.COMMIT,
                    throwable = exception,
                    errorCallback = errorCallback
                )
            }
        }

        // The result screen needs a VIZ flow that wants it plus at least one thing to show; the
        // image checks run only on a non-null result, while the result data and performance checks
        // do not need one.
        val resultClass = if (flow is VIZFlowInterface && flow.shouldShowVIZResult() &&
            (
                    (currentVizResult != null &&
                            (
                                    flow.shouldShowVizImage(currentVizResult) ||
                                            flow.shouldShowFaceImageResult(currentVizResult) ||
                                            flow.shouldShowQrCodeResultImage(currentVizResult)
                                    )
                            ) ||
                            flow.shouldShowResultData(currentVizResult) ||
                            flow.vizResultScreenConfiguration.shouldShowVIZPerformanceResult
                    )
        ) {
            VizResultFragment::class.java
        } else {
            // VIZProcessFinished is tracked only when the VIZ result screen is skipped.
            flow.trackEvent(VIZProcessFinished())
            if (flow is NFCFlowInterface)
                // NFC follows only with an access key and no fallback; otherwise an NFC flow also
                // finishes here.
                if (dataRepository.nfcAccessKey != null && !dataRepository.isFallbackRequired) {
                    flow.trackEvent(NFCProcessStarted())
                    fragmentClassRepository.getFragmentClass(ReflectionUtils.NFC.NFC)
                } else {
                    Finish::class.java
                }
            else
                Finish::class.java
        }

        // Wraps the chosen class in a navigation request, giving null when the class lookup
        // returned null.
        return resultClass?.let { NavigationRequest.NextToFragment(it) }
    }

    /**
     * Copies every field of the current VIZ result but replaces the session; with no current
     * result the data fields stay null and the chip support and NFC locations take the ChipUtils
     * defaults.
     */
    fun saveResult(session: ReadIDSession?, currentVizResult: VIZResult?) {
        val result = VIZResult(
            readIDSession = session,
            mrzData = currentVizResult?.mrzData,
            frontCaptureResult = currentVizResult?.frontCaptureResult,
            backCaptureResult = currentVizResult?.backCaptureResult,
            nfcAccessKey = currentVizResult?.nfcAccessKey,
            documentInfo = currentVizResult?.documentInfo,
            nfcChipSupport = currentVizResult?.nfcChipSupport ?: ChipUtils.defaultNFCChipSupport,
            documentNFCLocation = currentVizResult?.documentNFCLocation ?: ChipUtils.defaultDocumentNFCLocation,
            deviceNFCLocation = currentVizResult?.deviceNFCLocation ?: ChipUtils.defaultDeviceNFCLocation
        )
        dataRepository.setResult(result)
    }
}
