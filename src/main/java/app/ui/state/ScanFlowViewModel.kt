/*
 * Drives the VIZ scanning screen with a UiState LiveData and a throttled screen-state LiveData,
 * builds the capture request for the current flow, and picks the target of back navigation.
 * beginCaptureSession reads the session and flow from the shared data repository. It derives the
 * RenriTix configurations and a CaptureRequestConfiguration whose options and MRZ validation
 * depend on the flow kind, then posts them as vizCaptureRequested. It then restarts analytics,
 * arms a timeout job when the flow asks for one, and restarts the auto-capture job, cancelling any
 * earlier job first. Deferred setup and finalization run as coroutines in the view model scope.
 */
package app.ui.state

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.concurrency.RenriTixConfigurations
import app.helpers.getVizResult
import app.model.VizCaptureData
import app.mrz.input.DocumentSelectionFragment
import app.mrz.input.VizAnimationFragment
import app.mrz.input.VizCaptureFragment
import app.mrz.input.VizConfirmationFragment
import app.readid.helpers.FlowScreenRules
import app.readid.navigation.NavigationResolver
import app.readid.navigation.VizPageRollback
import com.pelmelin.core.ServiceLocator
import com.pelmelin.core.configuration.FeatureRequirement
import com.pelmelin.core.configuration.MRZValidation
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyOnePageFlowInterface
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.SessionRepository
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.viewmodels.NavigatableViewModel as NavigableViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import nl.galtatia.ocr.vizcapture.api.CaptureRequestConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureRequestOption
import nl.galtatia.ocr.vizcapture.api.MRZValidation.ACCESS_CONTROL
import nl.galtatia.ocr.vizcapture.api.MRZValidation.FULL
import nl.galtatia.ocr.vizcapture.api.MRZValidation.NO_VALIDATION

class ScanFlowViewModel : NavigableViewModel() {

    internal val readIDDataRepository: ReadIDDataRepository = ServiceLocator.readIDDataRepository
    internal val failureRepository: FailureRepository = ServiceLocator.failureRepository
    internal val instructionsRepository: InstructionsRepository = ServiceLocator.instructionsRepository
    private val loggingRepository: LoggingRepository = ServiceLocator.loggingRepository
    internal val nfcInfoRepository: NFCInfoRepository = ServiceLocator.nfcInfoRepository
    internal val sessionRepository: SessionRepository = ServiceLocator.sessionRepository

    /**
     * Holds the RenriTixConfigurations object itself, not a new instance.
     */
    internal val createRenriTixConfigurationsUseCase = RenriTixConfigurations
    internal val determineNextScreenAfterVIZScanUseCase = NavigationResolver(
        ServiceLocator.readIDDataRepository,
        ServiceLocator.fragmentClassRepository,
        ServiceLocator.instructionsRepository,
        ServiceLocator.sessionRepository
    )
    /**
     * navigateBack uses this to drop the last captured page before returning to the capture
     * screen.
     */
    internal val resetVIZDataUseCase = VizPageRollback(ServiceLocator.readIDDataRepository)

    private val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main
    /**
     * Minimum gap that postScreenState enforces between accepted screen states whenever the
     * current state is not ScanIdle.
     */
    internal val minIntervalMillis: Long = 2000
    /**
     * Stays null until the first screen state is accepted, and a null value lets the next state
     * through the time check.
     */
    internal var lastUpdateTime: Long? = null
    /**
     * Each job is cancelled before it is replaced, so at most one timeout coroutine and one
     * auto-capture coroutine started here run at a time.
     */
    internal var timeoutJob: Job? = null
    internal var autoCaptureJob: Job? = null

    private val stateLiveData = MutableLiveData(UiState())

    private val screenStateLiveData = MutableLiveData<ViewState>(ScanIdle)

    /**
     * Both getters return the MutableLiveData itself, so a value set through them skips postState
     * and the checks in postScreenState.
     */
    val state: MutableLiveData<UiState> get() = stateLiveData
    val screenStateData: MutableLiveData<ViewState> get() = screenStateLiveData

    /**
     * The coroutine runs on viewModelScope's default main dispatcher and is cancelled when the
     * view model is cleared.
     */
    fun runDeferredSetup() {
        viewModelScope.launch {
            vizScanNavigation()
        }
    }

    /**
     * Read once at construction. beginCaptureSession reads the repository again for its branches,
     * but its timeout check uses this captured value.
     */
    val flow = readIDDataRepository.flow

    var retryCount = 0

    /**
     * Sets the value directly rather than posting it, so LiveData requires this call on the main
     * thread.
     */
    fun postState(uiState: UiState) {
        stateLiveData.value = uiState
    }

    /**
     * saveState skips both checks. Otherwise a state equal to the current one is always dropped,
     * even from ScanIdle. Outside ScanIdle, a new state is also dropped within 2000 ms of the last
     * accepted one. Example: last update at t=10000, so t=11500 is dropped and t=12000 is accepted
     * (<=).
     */
    fun postScreenState(screenState: ViewState, saveState: Boolean) {
        // The time is taken before the checks, and the same value is stored as lastUpdateTime when
        // the state is accepted.
        val currentTimeStamp = System.currentTimeMillis()
        if(saveState == false) {
            val lastUpdateTimestamp = lastUpdateTime
            val currentState = screenStateLiveData.value
            val duplicateState = screenState == currentState
            // When the current state is ScanIdle, only the duplicate check can reject the new
            // state.
            val validForUpdate = if(currentState is ScanIdle) {
                true
            } else {
                lastUpdateTimestamp == null
                        || lastUpdateTimestamp <= (currentTimeStamp - minIntervalMillis)
            }
            if(duplicateState || validForUpdate == false) {
                return
            }
        }
        // A forced update with saveState set to true also records its time, which restarts the
        // 2000 ms window for later unforced updates.
        lastUpdateTime = currentTimeStamp
        screenStateLiveData.value = screenState
    }

    fun currentState(): UiState {
        // Falls back to a fresh default UiState when the LiveData holds null, so callers can
        // always copy the result.
        return stateLiveData.value ?: UiState()
    }

    /**
     * Does nothing at all unless the repository holds both a session and a flow.
     */
    fun beginCaptureSession() {
        val session = readIDDataRepository.readIDSession
        if (session != null) {
            val flow = readIDDataRepository.flow
            if (flow != null) {
                // Determine the correct configuration
                val captureConfig = createRenriTixConfigurationsUseCase.createRenriTixConfigurations(
                    flow,
                    readIDDataRepository.internalDocumentTypes,
                    readIDDataRepository.lastPageType
                )
                // The NFC and default branches read the QR requirement from the repository. The
                // one-page branch uses the flow's own QR feature requirement instead.
                val requireQrPayload = readIDDataRepository.isQRCodeRequired
                val overrideMrzValidationToFull = readIDDataRepository.overrideMrzValidationToFull()
                // This can be true only for document-type flows. When true, it forces FULL MRZ
                // validation in the three branches that are not one-page.
                val requirePersonalNumber = flow is DocumentTypeFlowInterface && flow.shouldRequirePersonalNumber()
                // Branches are tried in order: one-page VIZ, NFC with access control, NFC with VIZ
                // or fallback, then the default preset. A flow that matches several interfaces
                // takes the first match.
                val styleCaptureConfiguration: CaptureRequestConfiguration = when {
                    flow is VIZOnlyOnePageFlowInterface -> {
                        CaptureRequestConfiguration(
                            "VIZOnlyOnePageFlow",
                            mutableListOf<CaptureRequestOption>().apply {
                                // Every option in this branch comes from the flow's own settings,
                                // not from a preset.
                                if(flow.shouldRequireNoFingerOnDocument()) add(CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT)
                                if(flow.shouldRequireNoGlareOnDocument()) add(CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT)
                                if(flow.shouldRequireSharpImage()) add(CaptureRequestOption.REQUIRE_SHARP_IMAGE)
                                // Each feature adds REQUIRE_X unless it is NOT_REQUIRED, and adds
                                // ALLOW_DISREGARDING_X below unless it is REQUIRED. For example,
                                // REQUIRED gives only REQUIRE_MRZ, NOT_REQUIRED gives only
                                // ALLOW_DISREGARDING_MRZ_REQUIREMENT, and any other value gives
                                // both.
                                if (flow.getMRZFeatureRequirement() != FeatureRequirement.NOT_REQUIRED) add(
                                    CaptureRequestOption.REQUIRE_MRZ
                                )
                                if (flow.getFaceImageFeatureRequirement() != FeatureRequirement.NOT_REQUIRED) add(
                                    CaptureRequestOption.REQUIRE_FACE_IMAGE
                                )
                                if (flow.getQRCodeFeatureRequirement() != FeatureRequirement.NOT_REQUIRED) add(
                                    CaptureRequestOption.REQUIRE_QR_CODE
                                )
                                if (flow.shouldAllowLoweringQualityRequirements()) add(CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS)
                                if (flow.getMRZFeatureRequirement() != FeatureRequirement.REQUIRED) add(
                                    CaptureRequestOption.ALLOW_DISREGARDING_MRZ_REQUIREMENT
                                )
                                if (flow.getFaceImageFeatureRequirement() != FeatureRequirement.REQUIRED) add(
                                    CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT
                                )
                                if (flow.getQRCodeFeatureRequirement() != FeatureRequirement.REQUIRED) add(
                                    CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT
                                )
                                // Fast capture needs the flow's fast mode, and both QR and face
                                // image must be NOT_REQUIRED. The MRZ requirement plays no part
                                // here.
                                if (flow.getFastCaptureMode() && flow.getQRCodeFeatureRequirement() == FeatureRequirement.NOT_REQUIRED && flow.getFaceImageFeatureRequirement() == FeatureRequirement.NOT_REQUIRED) add(
                                    CaptureRequestOption.FAST_CAPTURE_MODE
                                )
                            }.toTypedArray(),
                            when (flow.mrzValidation) {
                                // Any MRZValidation value other than these three falls back to
                                // ACCESS_CONTROL.
                                MRZValidation.NONE -> NO_VALIDATION
                                MRZValidation.FULL -> FULL
                                MRZValidation.ACCESS_CONTROL -> ACCESS_CONTROL
                                else -> ACCESS_CONTROL
                            },
                            if (flow.allowManualCaptureAfterTimeout() >= 0) {
                                flow.allowManualCaptureAfterTimeout()
                            } else {
                                null
                            }
                        )
                    }

                    flow is NFCWithAccessControlFlowInterface -> {

                        // toMutableList makes a new list, so the edits below leave the shared
                        // ACCESS_CONTROL preset unchanged.
                        val baseOptions =
                            CaptureRequestConfiguration.ACCESS_CONTROL.captureOptions.toMutableList()

                        // For example, if a personal number is required but no QR code is, fast
                        // mode is removed, no QR options are added, and validation becomes FULL.
                        // remove has no effect if the preset lacks FAST_CAPTURE_MODE.
                        if (requireQrPayload || requirePersonalNumber) {
                            baseOptions.remove(CaptureRequestOption.FAST_CAPTURE_MODE)
                            if (requireQrPayload) {
                                baseOptions.add(CaptureRequestOption.REQUIRE_QR_CODE)
                                baseOptions.add(CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT)
                            }
                        }

                        val mrzValidation = if (requirePersonalNumber) {
                            FULL
                        } else {
                            CaptureRequestConfiguration.ACCESS_CONTROL.mrzValidation
                        }

                        CaptureRequestConfiguration(
                            "NFCWithAccessControlFlow",
                            baseOptions.toTypedArray(),
                            mrzValidation,
                            CaptureRequestConfiguration.ACCESS_CONTROL.allowManualCaptureAfter
                        )
                    }

                    // The both-sides interface is checked before the fallback interface, so a flow
                    // implementing both gets the both-sides label.
                    flow is NFCWithVIZFlowInterface || flow is NFCWithVIZFallbackFlowInterface -> {
                        val configType = when (flow) {
                            is NFCWithVIZBothSidesFlowInterface -> "NFCWithVIZBothSidesFlow"
                            is NFCWithVIZFallbackFlowInterface -> "NFCWithVIZFallbackFlow"
                            else -> "NFCWithVIZFlow"
                        }

                        // This fixed list has no fast-capture option, and the configuration built
                        // below passes null, so manual capture has no timeout.
                        val baseOptions = mutableListOf(
                            CaptureRequestOption.REQUIRE_MRZ,
                            CaptureRequestOption.REQUIRE_FACE_IMAGE,
                            CaptureRequestOption.ALLOW_DISREGARDING_FACE_IMAGE_REQUIREMENT,
                            CaptureRequestOption.ALLOW_LOWERING_QUALITY_REQUIREMENTS,
                            CaptureRequestOption.REQUIRE_SHARP_IMAGE,
                            CaptureRequestOption.REQUIRE_NO_GLARE_ON_DOCUMENT,
                            CaptureRequestOption.REQUIRE_NO_FINGER_ON_DOCUMENT
                        )
                        if (requireQrPayload) {
                            baseOptions.add(CaptureRequestOption.REQUIRE_QR_CODE)
                            baseOptions.add(CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT)
                        }

                        val mrzValidation = if (requirePersonalNumber) {
                            FULL
                        } else {
                            ACCESS_CONTROL
                        }

                        CaptureRequestConfiguration(
                            configType,
                            baseOptions.toTypedArray(),
                            mrzValidation,
                            null
                        )
                    }
                    else -> {
                        // Unlike the access-control branch, this branch adds the QR options
                        // without removing any fast-capture option from the DEFAULT_AUTO preset.
                        val baseOptions =
                            CaptureRequestConfiguration.DEFAULT_AUTO.captureOptions.toMutableList()

                        if (requireQrPayload) {
                            baseOptions.add(CaptureRequestOption.REQUIRE_QR_CODE)
                            baseOptions.add(CaptureRequestOption.ALLOW_DISREGARDING_QR_CODE_REQUIREMENT)
                        }

                        val mrzValidation = if (requirePersonalNumber) {
                            FULL
                        } else {
                            CaptureRequestConfiguration.DEFAULT_AUTO.mrzValidation
                        }

                        // Every flow that matches none of the earlier branches gets this label.
                        CaptureRequestConfiguration(
                            "VIZOnlyBothSidesFlow",
                            baseOptions.toTypedArray(),
                            mrzValidation,
                            CaptureRequestConfiguration.DEFAULT_AUTO.allowManualCaptureAfter
                        )
                    }
                }
                // Applied after every branch, including a one-page flow set to NONE. Only the
                // validation changes to FULL; the label, options and manual-capture timeout are
                // kept.
                val styleCaptureConfig = if (overrideMrzValidationToFull) {
                    CaptureRequestConfiguration(
                        styleCaptureConfiguration.description,
                        styleCaptureConfiguration.captureOptions,
                        FULL,
                        styleCaptureConfiguration.allowManualCaptureAfter
                    )
                } else {
                    styleCaptureConfiguration
                }

                // Bundles the flow, the session, both RenriTix configuration sets and the final
                // capture request into the UiState field that observers act on.
                val stateData = VizCaptureData(
                    flow = flow,
                    readIDSession = session,
                    mainRenriTixConfigurations = captureConfig.mainRenriTixConfigurations,
                    alternativeRenriTixConfigurations = captureConfig.alternativeRenriTixConfigurations,
                    captureRequestConfiguration = styleCaptureConfig
                )

                // Restart analytics for this session
                loggingRepository.restartAnalytics(session)
                // copy keeps every other UiState field and replaces only vizCaptureRequested.
                postState(
                    currentState().copy(
                        vizCaptureRequested = stateData
                    )
                )
                // Set VIZ capture timeout (if needed)
                if (this@ScanFlowViewModel.flow is VIZFlowInterface) {
                    // The cast is sound because the check just above tests the same property for
                    // VIZFlowInterface.
                    val vizFlow = this@ScanFlowViewModel.flow as VIZFlowInterface
                    // With a timeout of zero or less, no new job starts and any earlier timeoutJob
                    // keeps running.
                    if (vizFlow.vizCaptureTimeout > 0) {
                        timeoutJob?.cancel()
                        timeoutJob = null
                        timeoutJob = viewModelScope.launch(mainDispatcher) {
                            vizCaptureTimeout()
                        }
                    }
                }

                // Runs for every flow, whether or not a timeout job was started.
                restartAutoCaptureJob(this)
            }
        }
    }
    /**
     * The job is launched in the given view model's scope and dispatcher but stored in this
     * instance's autoCaptureJob.
     */
    fun restartAutoCaptureJob(viewModel: ScanFlowViewModel = this) {
        autoCaptureJob?.cancel()
        autoCaptureJob = null
        // retryDelayLoop receives the new coroutine's own scope, so cancelling autoCaptureJob also
        // cancels work launched in that scope.
        autoCaptureJob = viewModel.viewModelScope.launch(viewModel.mainDispatcher) {
            retryDelayLoop(this)
        }
    }

    /**
     * Returns quietly when there is no flow. Otherwise the first matching rule in the when below
     * decides the target.
     */
    fun navigateBack() {
        val currentFlow = readIDDataRepository.flow ?: return
        val lastPageType = readIDDataRepository.lastPageType
        val backRequest = when {
            // Pending VIZ instructions win over every other rule, even when a page was already
            // captured.
            instructionsRepository.shouldShowVizInstructions(currentFlow, readIDDataRepository.internalDocumentType) -> {
                NavigationRequest.BackToFragment(VizAnimationFragment::class.java)
            }
            // A captured page sends the user back to confirmation when the screen rules call for
            // it; otherwise that page is reset and capture starts again.
            lastPageType != null -> {
                if(FlowScreenRules.shouldShowVizConfirmation(currentFlow, getVizResult(readIDDataRepository), lastPageType)) {
                    NavigationRequest.BackToFragment(VizConfirmationFragment::class.java)
                } else {
                    // The reset happens before the navigation request is built and sent.
                    resetVIZDataUseCase.resetLastPage()
                    NavigationRequest.BackToFragment(VizCaptureFragment::class.java)
                }
            }
            // Document selection is a back target only for VIZ flows that show that screen.
            currentFlow is VIZFlowInterface && currentFlow.shouldShowDocumentSelection() -> {
                NavigationRequest.BackToFragment(DocumentSelectionFragment::class.java)
            }
            else -> {
                // With no earlier screen to return to, going back ends the flow with a
                // user-cancelled failure.
                NavigationRequest.CancelWithFailure(FailureReason.USER_CANCELLED)
            }
        }
        navigateTo(backRequest)
    }

    /**
     * Goes to document selection without checking the flow type.
     */
    fun navigateToPageSelection() {
        navigateTo(NavigationRequest.BackToFragment(DocumentSelectionFragment::class.java))
    }

    /**
     * Runs retrieveSessionForScan in viewModelScope, so it is cancelled if the view model is
     * cleared first.
     */
    fun runFinalization() {
        viewModelScope.launch {
            retrieveSessionForScan()
        }
    }

}
