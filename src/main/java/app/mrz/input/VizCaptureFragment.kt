/*
 * Drives a camera screen that captures document pages through VIZCaptureView and turns each
 * finished capture into data stored in the view model's repository. onCreateView builds
 * PassportStatusBinding and the wireframe views by id, configureViews styles them from the flow's
 * UI resources and hands them to the capture view, and two observers then react to
 * ScanFlowViewModel: UiState carries one-shot requests (permission check, capture start, stop
 * after a validated result, no-chip dialog) that are cleared by posting a copy back, and ViewState
 * drives the status strip. The capture view calls captureStatusUpdated, updateCaptureProgress and
 * result, where result derives the page type, NFC access data and QR-code need before building the
 * final result. onStart resets counters and schedules beginCaptureSession; onStop cancels pending
 * posts, the capture and the torch.
 */
package app.mrz.input

import app.databinding.PassportStatusBinding
import app.helpers.ViewFinder
import app.helpers.getVizResult
import app.readid.helpers.FlowScreenRules
import app.readid.helpers.PageTypeUtils
import app.readid.helpers.ResultMapper
import app.ui.state.NoChipOption
import app.ui.state.ProgressState
import app.ui.state.QualityAssessmentSwitchMap
import app.ui.state.QualityProblemState
import app.ui.state.ScanFlowViewModel
import app.ui.state.ScanIdle
import app.ui.state.ScanSuccess
import app.ui.state.UiState
import app.ui.state.ViewState
import app.ui.state.buildVizResult

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.EDLNFCAccessKey
import com.pelmelin.core.configuration.ICAONFCAccessKey
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.ManualInputMode
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.events.ScreenPresented
import com.pelmelin.core.events.VIZManualCaptureClicked
import com.pelmelin.core.events.VIZProcessFinished
import com.pelmelin.core.events.VIZScanFinished
import com.pelmelin.core.events.VIZScanStarted
import com.pelmelin.core.events.VIZSecondCaptureReason
import com.pelmelin.core.flows.base.DocumentTypeFlowInterface
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.flows.base.NFCWithAccessControlFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZBothSidesFlowInterface
import com.pelmelin.core.flows.base.NFCWithVIZFallbackFlowInterface
import com.pelmelin.core.flows.base.VIZFlowInterface
import com.pelmelin.core.flows.base.VIZOnlyBothSidesFlowInterface
import com.pelmelin.core.fragments.RotatableFragment
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.Screen
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.NavigationRequest
import com.pelmelin.core.utils.NfcUtils
import com.pelmelin.mrz.components.ProgressTextView
import com.pelmelin.mrz.components.VerticalTextView

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

import nl.galtatia.mrtd.model.CaptureMode
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.engine.mrz.AllDataFactory
import nl.galtatia.ocr.engine.mrz.MRZData
import nl.galtatia.ocr.engine.mrz.cnis.CNISData
import nl.galtatia.ocr.engine.mrz.edl.EDLData
import nl.galtatia.ocr.engine.mrz.edl.EDLFraData
import nl.galtatia.ocr.engine.mrz.icao.TD1Data
import nl.galtatia.ocr.engine.mrz.icao.TD3Data
import nl.galtatia.ocr.engine.mrz.icao.TDData
import nl.galtatia.ocr.vizcapture.api.CaptureCompletion
import nl.galtatia.ocr.vizcapture.api.CaptureRequestConfiguration
import nl.galtatia.ocr.vizcapture.api.CaptureResult
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.QRCodeValidation
import nl.galtatia.ocr.vizcapture.api.QualityAssessment
import nl.galtatia.ocr.vizcapture.api.VIZCaptureView
import nl.galtatia.ocr.vizcapture.api.VIZProgressIndicator
import nl.galtatia.ocr.vizcapture.api.VisualDocumentCaptureCallback

/**
 * Serves as the screen, as the capture callback passed to capturePage in updateUi (so result and
 * captureStatusUpdated land here), and as the progress indicator registered in configureViews (so
 * updateCaptureProgress lands here).
 */
class VizCaptureFragment :
    ScreenFragment(),
    RotatableFragment,
    VisualDocumentCaptureCallback,
    VIZProgressIndicator {

    /**
     * Wanted torch state. It is restored from the bundle in onCreateView, written only by
     * setTorch, saved in onSaveInstanceState and reapplied by setupTorchControls, so a torch that
     * was on comes back on after recreation when the button is offered.
     */
    private var torchOn: Boolean = false

    // region permissions
    /**
     * Indicates that a new permission was requested. When the fragment is restored, an extra startEvent should not be logged.
     */
    private var permissionRequested: Boolean = false
    // endregion

    // region Binding
    private var binding: PassportStatusBinding? = null
    /**
     * Views from the separately inflated wireframe layout, in a fixed order: first the face image,
     * second the frame, third the MRZ placeholder. configureViews reads them by position and
     * passes them to vizCaptureView; onDestroyView clears them.
     */
    private var guidanceBinding: Triple<ImageView, FrameLayout, TextView>? = null
    // endregion

    // region others
    private var documentOverlay: View? = null
    /**
     * Holds the current orientation; every caller reads its landscape flag to choose between the
     * landscape and portrait twin of a control, so it must be set between onCreateView and
     * onDestroyView.
     */
    private var layoutState: ScanViewController? = null
    // endregion

    // region viewModel properties
    private val viewModel: ScanFlowViewModel by viewModels()
    // endregion

    // region onActivityResult replacements
    private val permissionLauncher = registerForActivityResult(RequestPermission()) {
        // Only a granted permission starts the capture session; a denial leaves the session
        // unstarted and changes no state here.
        if (it) {
            viewModel.beginCaptureSession()
        }
    }
    // endregion

    // region override methods

    override val screenName: String
        get() = SCREEN_NAME

    override val screen: Screen
        get() = Screen.VIZ_SCAN

    /**
     * Routed to viewModel.navigateBack, the same action bound to both back icons in
     * configureViews.
     */
    public override fun backButtonPressed() {
        viewModel.navigateBack()
    }

    /**
     * Receives each quality assessment from the capture view. A non-null assessment restarts the
     * auto-capture job; then, for idle or quality-problem screens only, the assessment picks a
     * message and the screen state is replaced by QualityProblemState or ScanIdle.
     */
    override fun captureStatusUpdated(renriTixConfiguration: RenriTixConfiguration?, qualityAssessment: QualityAssessment?) {
        LogUtils.d(SCREEN_NAME, "captureStatusUpdated")
        LogUtils.d(SCREEN_NAME, "- Page capture configuration: ${renriTixConfiguration?.description}")
        LogUtils.d(SCREEN_NAME, "- Quality assessment: $qualityAssessment")

        // The job restart happens before the state check, so it runs even when the current state
        // makes the method return early below.
        if (qualityAssessment != null) {
            viewModel.restartAutoCaptureJob()
        }
        // A state that was never posted counts as ScanIdle, so feedback can appear before the
        // first post.
        val state = viewModel.screenStateData.value ?: ScanIdle
        // Only idle and quality problem states show quality feedback
        if (state !is ScanIdle && state !is QualityProblemState) {
            // Progress and success states are left as they are, so an assessment arriving
            // mid-capture doesn't replace the progress strip or a finished result.
            return
        }
        // No assessment gives -1; otherwise the enum ordinal is looked up in
        // QualityAssessmentSwitchMap to get a case index, so the cases below depend on that map
        // rather than on declaration order.
        val switchIndex = if (qualityAssessment == null) -1
        else QualityAssessmentSwitchMap.`$SwitchMap$nl$galtatia$ocr$vizcapture$api$QualityAssessment`[qualityAssessment.ordinal]
        // Indices 1 to 7 each pick one message resource; every other index, including -1 for a
        // null assessment, yields 0.
        val problemTextId = when (switchIndex) {
            1 -> 2131952272
            2 -> 2131952332
            3 -> 2131952333
            4 -> 2131952246
            5 -> 2131952334
            6 -> 2131952331
            7 -> 2131952336
            else -> 0
        }
        // A zero message means nothing to report, which posts ScanIdle and so hides a previously
        // shown problem; this post passes false where onStart and updateCaptureProgress pass true.
        viewModel.postScreenState(if (problemTextId != 0) QualityProblemState(problemTextId) else ScanIdle, false)
    }

    /**
     * Only an orientation flip relative to the controller's own flag rebuilds the layout, so other
     * configuration changes leave the views untouched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Copied to a local so the mutable property can be null-checked and used without a second
        // read.
        val layoutState = this.layoutState
        if (layoutState != null && isLandscape != layoutState.landscape) {
            layoutState.applyOrientation(isLandscape)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The torch flag is restored only on recreation; a fresh screen keeps the initial false.
        if (savedInstanceState != null) {
            torchOn = savedInstanceState.getBoolean(INSTANCE_STATE_TORCH_WAS_ON)
        }

        // The whole tree is inflated first; each lookup below then throws a NullPointerException
        // naming the missing id, so a layout lacking any required view fails during creation
        // instead of at first use.
        val theRootView: View = inflater.inflate(2131558603, container, false)

        // Buttons
        val btnManualCaptureLandscape = ViewFinder.findChildViewById(theRootView, 2131361946) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131361946))
        val btnManualCapturePortrait = ViewFinder.findChildViewById(theRootView, 2131361947) as Button?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131361947))
        // This lookup and the next one, like the two at the text-view group further down, only
        // check that the view exists; their results are discarded and not put into the binding.
        ViewFinder.findChildViewById(theRootView, 2131361955) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131361955))
        ViewFinder.findChildViewById(theRootView, 2131361956) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131361956))
        val ivBackLandscape = ViewFinder.findChildViewById(theRootView, 2131362276) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362276))
        val ivBackPortrait = ViewFinder.findChildViewById(theRootView, 2131362277) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362277))
        val ivManualInputLandscape = ViewFinder.findChildViewById(theRootView, 2131362282) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362282))
        val ivManualInputPortrait = ViewFinder.findChildViewById(theRootView, 2131362283) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362283))
        val llManualInputLandscape = ViewFinder.findChildViewById(theRootView, 2131362311) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362311))
        val llManualInputPortrait = ViewFinder.findChildViewById(theRootView, 2131362312) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362312))
        val llTorchLandscape = ViewFinder.findChildViewById(theRootView, 2131362313) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362313))
        val llTorchPortrait = ViewFinder.findChildViewById(theRootView, 2131362314) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362314))
        // Status view
        val progressTextView = ViewFinder.findChildViewById(theRootView, 2131362517) as ProgressTextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362517))
        val torchButtonHorizontal = ViewFinder.findChildViewById(theRootView, 2131362675) as ToggleButton?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362675))
        val torchButtonVertical = ViewFinder.findChildViewById(theRootView, 2131362676) as ToggleButton?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362676))
        // Document page views
        val documentPageTextView = ViewFinder.findChildViewById(theRootView, 2131362754) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362754))
        val documentPageVerticalTextView = ViewFinder.findChildViewById(theRootView, 2131362755) as VerticalTextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362755))
        ViewFinder.findChildViewById(theRootView, 2131362761) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362761))
        ViewFinder.findChildViewById(theRootView, 2131362762) as VerticalTextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362762))
        // Torch text views
        val torchButtonTextView = ViewFinder.findChildViewById(theRootView, 2131362769) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362769))
        val torchButtonTextVerticalTextView = ViewFinder.findChildViewById(theRootView, 2131362770) as VerticalTextView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362770))
        // VIZ page view
        val vIZCaptureView = ViewFinder.findChildViewById(theRootView, 2131362794) as VIZCaptureView?
            ?: throw NullPointerException("Missing required view with ID: " + theRootView.resources.getResourceName(2131362794))

        // The binding keeps the root and both orientations of every control; it is nulled in
        // onDestroyView, so each binding!! elsewhere assumes the view is alive.
        binding = PassportStatusBinding(
            theRootView as ConstraintLayout,
            btnManualCaptureLandscape,
            btnManualCapturePortrait,
            ivBackLandscape,
            ivBackPortrait,
            ivManualInputLandscape,
            ivManualInputPortrait,
            llManualInputLandscape,
            llManualInputPortrait,
            llTorchLandscape,
            llTorchPortrait,
            progressTextView,
            torchButtonHorizontal,
            torchButtonVertical,
            documentPageTextView,
            documentPageVerticalTextView,
            torchButtonTextView,
            torchButtonTextVerticalTextView,
            vIZCaptureView
        )

        // Set up layout
        layoutState = ScanViewController(binding!!, resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)

        // ScanWireframe
        val wireframeView = inflater.inflate(2131558622, container, false)
        // The wireframe is inflated without being attached to the container, and its root is cast
        // to FrameLayout below, so that layout's root must be a FrameLayout.
        val faceImage = ViewFinder.findChildViewById(wireframeView, 2131362093) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + wireframeView.resources.getResourceName(2131362093))
        val guideLayout = wireframeView as FrameLayout
        val mrzPlaceholder = ViewFinder.findChildViewById(wireframeView, 2131362356) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + wireframeView.resources.getResourceName(2131362356))
        // Order matters: configureViews reads first as the face image, second as the frame and
        // third as the MRZ placeholder.
        guidanceBinding = Triple(faceImage, guideLayout, mrzPlaceholder)

        return binding!!.root
    }

    /**
     * Dropping every view reference lets the view tree be freed while the fragment object lives
     * on; code using binding!!, layoutState!! or guidanceBinding!! therefore has to run between
     * onCreateView and this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        layoutState = null
        guidanceBinding = null
        documentOverlay = null
    }

    /**
     * Only the torch flag is saved; every other piece of screen state is rebuilt from the view
     * model on return.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putBoolean(INSTANCE_STATE_TORCH_WAS_ON, torchOn)
    }

    override fun onStart() {
        super.onStart()

        // Each start clears the personal-number retry counter used in result, returns the screen
        // to idle and resets lastUpdateTime, then posts beginCaptureSession with a 500 ms delay.
        viewModel.retryCount = 0
        viewModel.postScreenState(ScanIdle, true)
        viewModel.lastUpdateTime = null

        // Short delay before the capture session is started
        handler.postDelayed({ viewModel.beginCaptureSession() }, 500L)
    }

    /**
     * Stopping removes the delayed start posted in onStart and any other handler posts, cancels
     * the capture and switches off the torch, so a return from background starts again through
     * onStart.
     */
    override fun onStop() {
        super.onStop()
        stopCapture()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view, 0, 0)

        // The screen opens in loading state with the capture view, status strip and manual capture
        // button hidden; the capture view becomes visible only when updateUi handles a capture
        // request.
        showProgress(true)
        binding!!.vizCaptureView.visibility = View.GONE
        binding!!.ptStatus.visibility = View.GONE
        layoutState!!.manualCaptureButton().visibility = View.GONE

        // Needs binding, layoutState and guidanceBinding from onCreateView, and returns at once
        // when the view model has no flow.
        configureViews()

        // Both observers are bound to viewLifecycleOwner, so they stop together with the view
        // whose references onDestroyView clears.
        viewModel.state.observe(this.viewLifecycleOwner) { updateUi(it) }
        viewModel.screenStateData.observe(this.viewLifecycleOwner) { updateCaptureState(it) }
        observeNavigation(viewModel)
        // The session, then the camera permission, then the capture
        viewModel.runFinalization()
    }

    /**
     * Called once per finished capture. On SUCCESS with a result it stores page type, internal
     * document types, NFC access data and the QR-code requirement in the repository, may restart
     * capture for a missing personal number, and otherwise marks loading and builds the final
     * result asynchronously.
     */
    override fun result(
        status: CaptureCompletion,
        result: CaptureResult?,
        captureRequestConfiguration: CaptureRequestConfiguration,
        allowedPageConfigurations: List<RenriTixConfiguration>,
        throwable: Throwable?
    ) {
        LogUtils.d(SCREEN_NAME, "result")
        LogUtils.d(SCREEN_NAME, "- Capture completion: $status")

        // Both jobs are cancelled and nulled before branching, whatever the status, so neither
        // fires after this capture has ended.
        viewModel.timeoutJob?.cancel()
        viewModel.timeoutJob = null
        viewModel.autoCaptureJob?.cancel()
        viewModel.autoCaptureJob = null

        when (status) {
            CaptureCompletion.SUCCESS -> {
                // SUCCESS with a null result does nothing: no state is posted and the screen keeps
                // its current state.
                if (result != null) {
                    val repository = viewModel.readIDDataRepository
                    val flow = repository.flow
                    LogUtils.d(SCREEN_NAME, "Store VIZ data")
                    val renriTixConfiguration = result.renriTixConfiguration
                    // A configuration with no matching page type falls back to the first page type
                    // resolved from the flow, the known internal document types and the last page
                    // type, the same resolution trackScreenPresentedEvent uses.
                    var pageType = ResultMapper.toPageType(renriTixConfiguration)
                    if (pageType == null) {
                        pageType = PageTypeUtils.resolveFirstPageType(
                            repository.flow,
                            repository.internalDocumentTypes,
                            repository.lastPageType
                        )
                    }
                    LogUtils.d(SCREEN_NAME, "Scanned page type: $pageType")
                    // The internal document type follows the page type chosen above and is read
                    // later by the NFC key choice and the document-type storage.
                    val internalDocumentType = InternalDocumentType.fromPageType(pageType)
                    // The last page type is stored and the session saved right away, before the
                    // personal-number retry path below can return early.
                    repository.setLastPageType(pageType)
                    repository.saveSessionState()

                    val features = result.features
                    // Feature bitmaps are extracted only when the result carries features;
                    // otherwise all three are null and toFeature receives null for both arguments.
                    val faceImageBitmap = if (features != null) result.extractFeature(features.faceImage) else null
                    val mrzBitmap = if (features != null) result.extractFeature(features.mrz) else null
                    val qrCodeBitmap = if (features != null) result.extractFeature(features.qrCode) else null

                    // The capture library's mode maps case for case onto the app's CaptureMode;
                    // trackFragmentSucceededEvent later checks it for MANUAL.
                    val captureMode = when (result.captureMode) {
                        CaptureMode.AUTOMATIC -> com.pelmelin.mrz.results.CaptureMode.AUTOMATIC
                        CaptureMode.AUTOMATIC_DEGRADED -> com.pelmelin.mrz.results.CaptureMode.AUTOMATIC_DEGRADED
                        CaptureMode.MANUAL -> com.pelmelin.mrz.results.CaptureMode.MANUAL
                    }
                    val documentImage = result.documentImage
                    // Unlike pageType above, this uses the mapping directly with no fallback, so
                    // the CaptureResult may carry a null page type while the repository got the
                    // resolved one.
                    val capturedPageType = ResultMapper.toPageType(result.renriTixConfiguration)
                    val faceFeature = ResultMapper.toFeature(result.features?.faceImage, faceImageBitmap)
                    val mrzFeature = ResultMapper.toFeature(result.features?.mrz, mrzBitmap)
                    val qrCodeFeature = ResultMapper.toFeature(result.features?.qrCode, qrCodeBitmap)
                    val qrCodeResult = result.qrCodeResult
                    // The QR validation maps case for case; a capture with no QR result leaves
                    // this null.
                    val mappedQrCodeResult = if (qrCodeResult != null) {
                        val validation = when (qrCodeResult.validation) {
                            QRCodeValidation.NO_VALIDATION -> com.pelmelin.mrz.results.QRCodeResult.QRCodeValidation.NO_VALIDATION
                            QRCodeValidation.DUTCH_BSN -> com.pelmelin.mrz.results.QRCodeResult.QRCodeValidation.DUTCH_BSN
                        }
                        com.pelmelin.mrz.results.QRCodeResult(qrCodeResult.value, validation)
                    } else {
                        null
                    }
                    val sharpImage = ResultMapper.toQualityCriterion(result.qualityCriteria?.sharpImage)
                    val noGlare = ResultMapper.toQualityCriterion(result.qualityCriteria?.noGlare)
                    val noFinger = ResultMapper.toQualityCriterion(result.qualityCriteria?.noFinger)
                    // This app-side result is what FlowScreenRules inspects below and what
                    // buildVizResult receives at the end.
                    val vizCaptureResult = com.pelmelin.mrz.results.CaptureResult(
                        documentImage,
                        captureMode,
                        capturedPageType,
                        faceFeature,
                        mrzFeature,
                        qrCodeFeature,
                        mappedQrCodeResult,
                        sharpImage,
                        noGlare,
                        noFinger
                    )

                    // mapAllowedPageType may give a second allowed page type for this flow; with
                    // an ID-card page and such a value both internal types are stored as a
                    // two-item list, otherwise only the scanned one.
                    val otherPageType = if (flow != null) FlowScreenRules.mapAllowedPageType(flow, vizCaptureResult) else null
                    if (FlowScreenRules.isIdCardPage(vizCaptureResult.pageType) && otherPageType != null) {
                        repository.setInternalDocumentTypes(
                            listOf(internalDocumentType, InternalDocumentType.fromPageType(otherPageType))
                        )
                    } else {
                        repository.setInternalDocumentType(internalDocumentType)
                    }

                    val machineReadableZone = result.machineReadableZone
                    // The MRZ is parsed only when the result has one and AllDataFactory accepts
                    // it; otherwise data stays null and NFC data is not written below.
                    val data: MRZData? = if (machineReadableZone != null) {
                        val factory = AllDataFactory()
                        if (factory.canCreate(machineReadableZone)) factory.create(machineReadableZone) else null
                    } else {
                        null
                    }

                    // Each MRZ kind yields a key and DocumentInfo pair: TD data gets an ICAO key
                    // only for the four document types listed, CNIS data never gets a key,
                    // driving-licence data gets a key from its first line unless it is EDLFraData,
                    // and unknown kinds give two nulls.
                    val (nfcAccessKey: NFCAccessKey?, documentInfo: DocumentInfo?) = when (data) {
                        is TDData -> {
                            // Example: a TD3 MRZ stored as PASSPORT yields an ICAO key from
                            // document number, birth and expiry dates; the same MRZ under any
                            // other internal type yields a null key but still a DocumentInfo.
                            val key = if (internalDocumentType != InternalDocumentType.PASSPORT &&
                                internalDocumentType != InternalDocumentType.IDENTITY_CARD_TD1 &&
                                internalDocumentType != InternalDocumentType.IDENTITY_CARD_TD2 &&
                                internalDocumentType != InternalDocumentType.IDENTITY_CARD
                            ) {
                                null
                            } else {
                                ICAONFCAccessKey(
                                    data.documentNumber,
                                    data.dateOfBirth,
                                    data.dateOfExpiry,
                                    internalDocumentType.toDocumentType()
                                )
                            }
                            key to DocumentInfo(data.documentCode, data.issuingCountry, data.dateOfBirth, data.dateOfExpiry)
                        }
                        is CNISData -> {
                            null to DocumentInfo(data.documentCode, data.issuingCountry, data.dateOfBirth, null)
                        }
                        is EDLData -> {
                            val key = if (data is EDLFraData) null else EDLNFCAccessKey(data.lines[0])
                            // The discretionary data is split by position: characters 0 to 2
                            // become the issuing country and character 3 the category, so a field
                            // starting ABC1 gives country ABC and category 1.
                            val issuingCountry = data.discretionaryData.substring(0, 3)
                            val category = data.discretionaryData.substring(3, 4)
                            key to DocumentInfo(data.documentCode, issuingCountry, category)
                        }
                        else -> null to null
                    }
                    // Written only when the MRZ parsed; with no MRZ the repository keeps whatever
                    // key it held before, and that is what the fallback check below reads.
                    if (data != null) {
                        repository.setNfcAccessData(nfcAccessKey, documentInfo)
                    }

                    // For flows with a VIZ fallback, either a missing key or a device without NFC
                    // marks the fallback as required and tracks the reason; the key is checked
                    // first, so a device with no NFC and no key reports missing_mrz.
                    if (flow is NFCWithVIZFallbackFlowInterface) {
                        if (repository.nfcAccessKey == null) {
                            repository.setFallbackRequired(true)
                            FlowScreenRules.trackEvent(flow, VIZSecondCaptureReason("missing_mrz"))
                        } else if (!NfcUtils.isNfcSupported(requireContext())) {
                            repository.setFallbackRequired(true)
                            FlowScreenRules.trackEvent(flow, VIZSecondCaptureReason("no_nfc_support"))
                        }
                    }

                    // The QR-code requirement is decided only for captures that carry a page
                    // configuration; without one it is simply cleared.
                    if (renriTixConfiguration != null) {
                        val capturedQrCode = result.qrCodeResult
                        // When this capture produced no MRZ, the MRZ stored with the earlier VIZ
                        // result is used, so a page without MRZ can still be checked against
                        // previously read data.
                        val mrzData = data ?: repository.getVizResult()?.mrzData
                        // Only TD1 and TD3 data are checked, and only for document-type flows that
                        // require a personal number; everything else clears the requirement.
                        if (flow is DocumentTypeFlowInterface && flow.shouldRequirePersonalNumber() &&
                            (mrzData is TD1Data || mrzData is TD3Data)
                        ) {
                            val tdData = mrzData as TDData
                            val issuingCountry = tdData.issuingCountry
                            val documentCode: String?
                            val optionalData: String
                            // TD1 supplies its document code and optional data; TD3 gets a null
                            // document code and its optional data with the check digit appended,
                            // so the pattern below sees a final digit.
                            if (tdData is TD1Data) {
                                documentCode = tdData.documentCode
                                optionalData = tdData.optionalData
                            } else {
                                val td3Data = tdData as TD3Data
                                optionalData = td3Data.optionalData + td3Data.getOptionalDataCheckDigit()
                                // Example for the check below: optional data 123456789<<<<<4
                                // matches nine digits, one or more fillers and a digit, so no QR
                                // code is needed; a field of fillers only does not match.
                                documentCode = null
                            }
                            // A personal number is expected in the optional data of Dutch documents
                            if ((documentCode == null || documentCode == "I<") &&
                                issuingCountry == "NLD" &&
                                !Regex("^\\d{9}<+\\d$").matches(optionalData)
                            ) {
                                // Reached for a null or I< document code, issuer NLD and optional
                                // data without that pattern; a QR value of exactly nine digits,
                                // such as 123456789, supplies the number and clears the
                                // requirement.
                                val value = capturedQrCode?.value
                                if (value != null && Regex("^\\d{9}$").matches(value)) {
                                    repository.setQRCodeRequired(false)
                                } else if (renriTixConfiguration.description ==
                                    RenriTixConfiguration.PASSPORT_DATA_PAGE_FRONT.description
                                ) {
                                    // On the passport front a QR-code capture becomes required;
                                    // the reason event is tracked only for flows that don't
                                    // already capture both sides.
                                    repository.setQRCodeRequired(true)
                                    if (flow !is VIZOnlyBothSidesFlowInterface && flow !is NFCWithVIZBothSidesFlowInterface) {
                                        FlowScreenRules.trackEvent(flow, VIZSecondCaptureReason("personal_number_required"))
                                    }
                                } else if (renriTixConfiguration.description ==
                                    RenriTixConfiguration.IDENTITY_CARD_TD1_BACK.description ||
                                    renriTixConfiguration.description ==
                                    RenriTixConfiguration.PASSPORT_DATA_PAGE_BACK.description
                                ) {
                                    // On a TD1 or passport back the counter allows three tries: at
                                    // counts 1 and 2 the last page is reset, finalization rerun
                                    // and the method returns before the loading state and
                                    // buildVizResult; at 3 the missing number is ignored.
                                    viewModel.retryCount++
                                    val attemptMessage =
                                        "No personal number in attempt ${viewModel.retryCount}/3."
                                    if (viewModel.retryCount < 3) {
                                        LogUtils.d(SCREEN_NAME, "$attemptMessage Retry VIZ capture.")
                                        viewModel.resetVIZDataUseCase.resetLastPage()
                                        repository.setQRCodeRequired(true)
                                        viewModel.runFinalization()
                                        return
                                    }
                                    LogUtils.d(SCREEN_NAME, "$attemptMessage Ignoring missing personal number.")
                                    repository.setQRCodeRequired(false)
                                }
                            } else {
                                repository.setQRCodeRequired(false)
                            }
                        } else {
                            repository.setQRCodeRequired(false)
                        }
                    } else {
                        repository.setQRCodeRequired(false)
                    }

                    // Setting hasValidatedVizResult makes updateUi stop the capture and then clear
                    // the flag; isLoading shows the progress view while the result is built.
                    viewModel.postState(viewModel.currentState().copy(
                        isLoading = true,
                        hasValidatedVizResult = true
                    ))
                    // Launched in viewModelScope, so building the result continues if this
                    // fragment's view is destroyed meanwhile.
                    viewModel.viewModelScope.launch {
                        viewModel.buildVizResult(
                            documentInfo,
                            vizCaptureResult,
                            pageType,
                            data,
                            nfcAccessKey,
                            flow
                        )
                    }
                }
            }
            CaptureCompletion.FAILURE -> {
                // Failure and cancellation are only logged; no state is posted and no new capture
                // is started here.
                LogUtils.e(SCREEN_NAME, "Failure: ${throwable?.message}")
            }
            CaptureCompletion.CANCELLED -> {
                LogUtils.i(SCREEN_NAME, "Cancelled")
            }
            else -> {
                // Do nothing.
            }
        }
    }

    /**
     * Tracks VIZScanFinished("cancelled") for the flow, plus VIZProcessFinished when the
     * conditions below hold, and then lets the base class track its own event.
     */
    override fun trackFragmentCancelledEvent() {
        val repository = viewModel.readIDDataRepository
        val flow = repository.flow

        flow?.let { nonNullFlow ->
            FlowScreenRules.trackEvent(nonNullFlow, VIZScanFinished("cancelled"))

            val vizResult = repository.getVizResult()
            // All three must hold: no VIZ instructions to show, no document selection to show, and
            // no front or back capture stored; && short-circuits, so the cast to VIZFlowInterface
            // runs only when the instructions check passes.
            val shouldShowProcessFinished =
                !viewModel.instructionsRepository.shouldShowVizInstructions(nonNullFlow, repository.internalDocumentType)
                        && !(nonNullFlow as VIZFlowInterface).shouldShowDocumentSelection()
                        && (vizResult == null || (vizResult.frontCaptureResult == null && vizResult.backCaptureResult == null))

            if (shouldShowProcessFinished) {
                FlowScreenRules.trackEvent(nonNullFlow, VIZProcessFinished())
            }
        }

        super.trackFragmentCancelledEvent()
    }

    override fun trackFragmentPausedEvent() {
        // This event goes through the base trackEvent, whereas the other tracking methods here use
        // FlowScreenRules with the repository's flow.
        trackEvent(VIZScanFinished("paused"))
        super.trackFragmentPausedEvent()
    }

    override fun trackFragmentStartedEvent() {
        // A start that follows this fragment's own permission request skips VIZScanStarted; the
        // flag is cleared on every start, so only that one start is skipped.
        if (!permissionRequested) {
            trackEvent(VIZScanStarted())
        }
        permissionRequested = false
        super.trackFragmentStartedEvent()
    }

    override fun trackFragmentSucceededEvent() {
        val repository = viewModel.readIDDataRepository
        val flow = repository.flow

        flow?.let { nonNullFlow ->
            val vizResult = repository.getVizResult()

            vizResult?.let { theVizResult ->
                val frontCaptureResult = theVizResult.frontCaptureResult
                val backCaptureResult = theVizResult.backCaptureResult
                // Manual capture counts when only a front exists and it was manual, or when a back
                // exists and was manual; with both present only the back decides, so front MANUAL
                // with back AUTOMATIC tracks nothing.
                val usedManualCapture =
                    (frontCaptureResult != null && backCaptureResult == null &&
                            frontCaptureResult.captureMode == com.pelmelin.mrz.results.CaptureMode.MANUAL)
                        ||
                            (backCaptureResult != null &&
                                    backCaptureResult.captureMode == com.pelmelin.mrz.results.CaptureMode.MANUAL)

                if (usedManualCapture) {
                    FlowScreenRules.trackEvent(nonNullFlow, VIZManualCaptureClicked())
                }
            }

            // The succeeded event carries the internal document type and last page type that
            // result stored in the repository.
            FlowScreenRules.trackEvent(
                nonNullFlow,
                VIZScanFinished(
                    "succeeded",
                    repository.internalDocumentType,
                    repository.lastPageType
                )
            )
        }
        super.trackFragmentSucceededEvent()
    }

    override fun trackScreenPresentedEvent() {
        val screenName = SCREEN_NAME
        val repository = viewModel.readIDDataRepository
        repository.flow?.let { flow ->
            val internalDocumentType = repository.internalDocumentType
            // The page type is resolved as result does when a capture gives none, so the presented
            // event names the page the screen starts on.
            val pageType = PageTypeUtils.resolveFirstPageType(
                flow,
                repository.internalDocumentTypes,
                repository.lastPageType
            )
            FlowScreenRules.trackEvent(flow, ScreenPresented(screenName, internalDocumentType, pageType))
        }
    }

    override fun updateCaptureProgress(progress: Float) {
        val state = viewModel.screenStateData.value ?: ScanIdle
        // Progress is scaled by 100 and rounded: 0.004 gives 0 and 0.456 gives 46.
        val progressPercent = (progress * 100).roundToInt()

        // A rounded zero while progress is on screen drops back to idle, so the strip hides when
        // capture progress restarts.
        if (progressPercent == 0 && state is ProgressState) {
            viewModel.postScreenState(ScanIdle, true)
            return
        }

        // Any other zero or negative value, and any value after success, is ignored so a late
        // callback can't reopen the progress strip.
        if (progressPercent <= 0 || state is ScanSuccess) {
            return
        }

        // Positive progress cancels the timeout job, restarts the auto-capture job and posts the
        // percentage as ProgressState.
        viewModel.timeoutJob?.cancel()
        viewModel.timeoutJob = null
        viewModel.restartAutoCaptureJob()
        viewModel.postScreenState(ProgressState(progressPercent), true)
    }

    // endregion

    // region private methods

    private fun restartScan() {
        // Flows capturing both sides with NFC reset all repository data and reconfigure the views,
        // so the page text is recomputed; other flows only reset the last page.
        if (flow is NFCWithVIZBothSidesFlowInterface) {
            viewModel.readIDDataRepository.resetData(false, false)
            configureViews()
        } else {
            viewModel.resetVIZDataUseCase.resetLastPage()
        }
        // Same resets as onStart, then finalization is rerun so the session, permission check and
        // capture start again.
        viewModel.retryCount = 0
        viewModel.postScreenState(ScanIdle, true)
        viewModel.lastUpdateTime = null
        viewModel.runFinalization()
    }

    private fun configureViews() {
        // With no flow nothing below runs, including the manual input and torch setup.
        val flow = viewModel.flow ?: return

        binding!!.ivBackPortrait.setOnClickListener { viewModel.navigateBack() }
        binding!!.ivBackLandscape.setOnClickListener { viewModel.navigateBack() }

        // Configure views for the colours used in the status stripe
        context?.let { theContext ->
            val backgroundColor = flow.uiResources.get(theContext, UIResources.ReadIDColor.STATUS_BACKGROUND_COLOR)
            // SRC_IN keeps the drawable's shape and replaces its colour with the status background
            // colour.
            binding!!.tvDocumentPagePortrait.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                backgroundColor,
                BlendModeCompat.SRC_IN
            )

            // The landscape text gets the same colour, fetched from the flow a second time.
            binding!!.tvDocumentPageLandscape.background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                flow.uiResources.get(theContext, UIResources.ReadIDColor.STATUS_BACKGROUND_COLOR),
                BlendModeCompat.SRC_IN
            )

            // remove the placeholder text, because the instructions differ based on the page
            binding!!.tvDocumentPagePortrait.text = null
            binding!!.tvDocumentPageLandscape.text = null

            // The margin is the sum of two dimensions; landscape applies it left and right,
            // portrait applies it top and bottom, keeping each other margin.
            val marginPx =
                (resources.getDimension(2131166043) + resources.getDimension(2131166052)).toInt()

            val landscapeLayoutParams =
                (binding!!.tvDocumentPageLandscape.layoutParams as ViewGroup.MarginLayoutParams)
            landscapeLayoutParams.setMargins(
                marginPx,
                landscapeLayoutParams.topMargin,
                marginPx,
                landscapeLayoutParams.bottomMargin
            )
            binding!!.tvDocumentPageLandscape.layoutParams = landscapeLayoutParams

            val portraitLayoutParams =
                (binding!!.tvDocumentPagePortrait.layoutParams as ViewGroup.MarginLayoutParams)
            portraitLayoutParams.setMargins(
                portraitLayoutParams.leftMargin,
                marginPx,
                portraitLayoutParams.rightMargin,
                marginPx
            )
            binding!!.tvDocumentPagePortrait.layoutParams = portraitLayoutParams

            // show the text for the page that is to be scanned
            var screenStatusScanPageTypeText = 2131952387

            // The default text is the one also used for the passport front, and it stays when the
            // configuration below matches no case.
            val repository = viewModel.readIDDataRepository
            val internalDocumentTypes = repository.internalDocumentTypes
            val lastPageType = repository.lastPageType
            // The page the capture looks for first picks the page text.
            val renriTixConfiguration = viewModel.createRenriTixConfigurationsUseCase.createRenriTixConfigurations(
                viewModel.flow,
                internalDocumentTypes,
                lastPageType
            ).mainRenriTixConfigurations

            // Matched by description; all four ID-card backs share one text, all four fronts share
            // another, and the two visa types share a third.
            when (renriTixConfiguration.description) {
                RenriTixConfiguration.PASSPORT_DATA_PAGE_FRONT.description -> {
                    screenStatusScanPageTypeText = 2131952387
                }
                RenriTixConfiguration.PASSPORT_DATA_PAGE_BACK.description -> {
                    screenStatusScanPageTypeText = 2131952386
                }
                RenriTixConfiguration.IDENTITY_CARD_TD1_BACK.description,
                RenriTixConfiguration.IDENTITY_CARD_TD2_BACK.description,
                RenriTixConfiguration.IDENTITY_CARD_BACK.description,
                RenriTixConfiguration.CNIS_BACK.description -> {
                    screenStatusScanPageTypeText = 2131952384
                }
                RenriTixConfiguration.IDENTITY_CARD_TD1_FRONT.description,
                RenriTixConfiguration.IDENTITY_CARD_TD2_FRONT.description,
                RenriTixConfiguration.IDENTITY_CARD_FRONT.description,
                RenriTixConfiguration.CNIS_FRONT.description -> {
                    screenStatusScanPageTypeText = 2131952385
                }
                RenriTixConfiguration.DRIVING_LICENCE_FRONT.description,
                RenriTixConfiguration.EU_DRIVING_LICENCE_FRONT.description -> {
                    screenStatusScanPageTypeText = 2131952383
                }
                RenriTixConfiguration.DRIVING_LICENCE_BACK.description -> {
                    screenStatusScanPageTypeText = 2131952382
                }
                RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_A.description,
                RenriTixConfiguration.MACHINE_READABLE_VISA_TYPE_B.description -> {
                    screenStatusScanPageTypeText = 2131952388
                }
            }

            // The text goes through UiState so updateUi sets it on the text view of whichever
            // orientation is current.
            viewModel.postState(viewModel.currentState().copy(
                documentPageTextId = screenStatusScanPageTypeText
            ))
        }

        // Apply style for progress bar
        context?.let { theContext ->
            val statusView = binding!!.ptStatus
            // The bar's track gets the status background colour and its progress drawable the
            // success colour.
            val backgroundFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                flow.uiResources.get(theContext, UIResources.ReadIDColor.STATUS_BACKGROUND_COLOR),
                BlendModeCompat.SRC_IN
            )
            val progressFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                flow.uiResources.get(theContext, UIResources.ReadIDColor.SUCCESS_COLOR),
                BlendModeCompat.SRC_IN
            )
            val statusBinding = statusView.viewBinding
            (statusBinding.progressBar as ProgressBar).background.colorFilter = backgroundFilter
            (statusBinding.progressBar as ProgressBar).progressDrawable.colorFilter = progressFilter

            // The status text colour also comes from the flow, so the strip follows the flow's
            // colours throughout.
            binding!!.ptStatus.setTextColor(flow.uiResources.get(theContext, UIResources.ReadIDColor.STATUS_TEXT_COLOR))
        }

        // Apply to wireframe
        context?.let { theContext ->
            val vizWireframeColor = flow.uiResources.get(theContext, UIResources.ReadIDColor.VIZ_WIREFRAME_COLOR)

            // Configure the guide layout border colour
            val drawable = guidanceBinding!!.second.background.mutate() as GradientDrawable
            // The frame drawable is mutated before the stroke is set, so the change doesn't spread
            // to other users of the same drawable resource.
            drawable.setStroke(resources.getDimensionPixelSize(2131166057), vizWireframeColor)

            // Configure the face image
            guidanceBinding!!.first.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    vizWireframeColor,
                    BlendModeCompat.SRC_IN
                )
            )

            // Set the font of the mrz placeholder
            guidanceBinding!!.third.typeface = ResourcesCompat.getFont(theContext, 2131296259)
        }

        context?.let { theContext ->
            val tempView = View(theContext)
            // The overlay is a plain view built from the context, kept in documentOverlay, cleared
            // in onDestroyView and passed to the capture view in the next block.
            val drawable = theContext.getDrawable(2131231119) as GradientDrawable

            drawable.setStroke(
                tempView.resources.getDimensionPixelSize(2131166057),
                flow.uiResources.get(theContext, UIResources.ReadIDColor.SUCCESS_COLOR)
            )
            tempView.setBackgroundResource(2131231119)

            documentOverlay = tempView
        }

        // Tell vizCaptureView about the views
        context?.let { theContext ->
            binding!!.vizCaptureView.setManualCaptureButton(layoutState!!.manualCaptureButton())
            binding!!.vizCaptureView.setLetterColor(
                flow.uiResources.get(
                    theContext,
                    UIResources.ReadIDColor.SUCCESS_COLOR
                )
            )
            binding!!.vizCaptureView.setGuidanceIndicator(guidanceBinding!!.second)
            binding!!.vizCaptureView.setGuidanceFaceImagePlaceholder(guidanceBinding!!.first)
            binding!!.vizCaptureView.setGuidanceMRZPlaceholder(guidanceBinding!!.third)
            binding!!.vizCaptureView.setGuidanceIndicatorCornerRadius(theContext.resources.getDimensionPixelSize(2131166056))
            // documentOverlay is set in the block above, so that block must run before this one.
            binding!!.vizCaptureView.setDocumentOverlay(documentOverlay)
            // Registering this fragment is what makes updateCaptureProgress receive capture
            // progress.
            binding!!.vizCaptureView.setProgressIndicator(this)
            if (flow is VIZFlowInterface) {
                // Touch-to-focus and shutter sound are set only for VIZ flows; other flows keep
                // the capture view's own settings.
                binding!!.vizCaptureView.isTouchToFocusEnabled = flow.isTouchToFocusEnabled
                binding!!.vizCaptureView.isShutterSoundEnabled = flow.shouldPlayShutterSound
            }
        }

        // Set on click listeners for the manual input buttons
        val listener = View.OnClickListener { viewModel.navigateTo(NavigationRequest.NextToFragment(VizManualInputFragment::class.java)) }
        // Both orientations' manual input icons open VizManualInputFragment through the view
        // model's navigation.
        binding!!.ivManualInputPortrait.setOnClickListener(listener)
        binding!!.ivManualInputLandscape.setOnClickListener(listener)
        val layoutState = this.layoutState!!
        val viewBinding = layoutState.binding as PassportStatusBinding
        val manualInputLayout: View =
            if (layoutState.landscape) viewBinding.llManualInputLandscape else viewBinding.llManualInputPortrait
        // Only the current orientation's layout is set; it is shown just for access-control NFC
        // flows whose manual input mode isn't NONE.
        manualInputLayout.visibility =
            if (flow is NFCWithAccessControlFlowInterface &&
                flow.manualInputMode != ManualInputMode.NONE) {
                View.VISIBLE
            } else {
                View.GONE
            }

        setupTorchControls(flow)
    }

    private fun setupTorchControls(flow: Flow) {
        // Listeners go on both toggles every time; the current orientation's torch layout is shown
        // only with a context, a VIZ flow that wants the button and a capture view reporting a
        // torch, and hidden otherwise.
        val theContext = context
        val torchButtonListener = View.OnClickListener { setTorch(!torchOn) }
        binding!!.tbTorchPortrait.setOnClickListener(torchButtonListener)
        binding!!.tbTorchLandscape.setOnClickListener(torchButtonListener)
        if (theContext != null &&
            flow is VIZFlowInterface &&
            flow.shouldShowTorchButton() &&
            binding!!.vizCaptureView.isTorchAvailable
        ) {
            // Reapplies the saved torchOn so a torch that was on comes back on whenever the
            // controls are shown.
            setTorch(torchOn)
            val layoutState = this.layoutState!!
            val viewBinding = layoutState.binding as PassportStatusBinding
            val torchLayout: View = if (layoutState.landscape) viewBinding.llTorchLandscape else viewBinding.llTorchPortrait
            torchLayout.visibility = View.VISIBLE
            return
        }
        val layoutState = this.layoutState!!
        val viewBinding = layoutState.binding as PassportStatusBinding
        val torchLayout: View = if (layoutState.landscape) viewBinding.llTorchLandscape else viewBinding.llTorchPortrait
        torchLayout.visibility = View.GONE
    }

    /**
     * Stop the capture process and turn off the torch
     */
    private fun stopCapture() {
        // Called from onStop and when a validated result arrives; removing all handler posts also
        // drops a pending delayed beginCaptureSession or runDeferredSetup.
        LogUtils.i(SCREEN_NAME, "Stop VIZ capture")

        // Remove pending callbacks
        handler.removeCallbacksAndMessages(null)
        // Stop Camera
        binding!!.vizCaptureView.cancelRenriTix()
        // Turn off torch
        setTorch(false)

        LogUtils.i(SCREEN_NAME, "VIZ capture stopped")
    }

    private fun showCameraPermissionDialog() {
        val errorMessage: String
        val titleStringID: Int
        val listenerOK: DialogInterface.OnClickListener
        // With a rationale to show, OK flags the request and launches it again; otherwise OK only
        // navigates back and the message adds a second sentence under a different title. Cancel
        // always navigates back.
        if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            errorMessage = getString(2131952190)
            listenerOK = DialogInterface.OnClickListener { _, _ ->
                permissionRequested = true
                permissionLauncher.launch("android.permission.CAMERA")
            }
            titleStringID = 2131952341
        } else {
            errorMessage = getString(2131952190) + " " + getString(2131952268)
            listenerOK = DialogInterface.OnClickListener { _, _ -> viewModel.navigateBack() }
            titleStringID = 2131952391
        }
        val listenerNo = DialogInterface.OnClickListener { _, _ -> viewModel.navigateBack() }
        LogUtils.i(SCREEN_NAME, errorMessage)
        // Both paths share the heading and the cancel label; only the OK label, OK action and
        // message differ.
        showDialog(
            getString(2131952351),
            errorMessage,
            titleStringID,
            listenerOK,
            0,
            null,
            2131952195,
            listenerNo,
            false
        )
    }

    private fun setTorch(on: Boolean) {
        LogUtils.i(SCREEN_NAME, "Set torch " + if (on) "on" else "off")
        // torchOn is set before the camera call, so the saved instance state always holds the last
        // requested value.
        torchOn = on
        binding!!.vizCaptureView.setTorchOn(on)

        val layoutState = this.layoutState!!
        val viewBinding = layoutState.binding as PassportStatusBinding
        // Only the current orientation's toggle and label are updated here.
        val torchButton: ToggleButton =
            if (layoutState.landscape) viewBinding.tbTorchLandscape else viewBinding.tbTorchPortrait
        torchButton.isChecked = on

        // The label switches between two strings depending on the new state.
        val torchTextId = if (on) 2131952402 else 2131952401
        val textLayoutState = this.layoutState!!
        val textBinding = textLayoutState.binding as PassportStatusBinding
        val torchTextView: TextView =
            if (textLayoutState.landscape) textBinding.tvTorchLandscape else textBinding.tvTorchPortrait
        torchTextView.setText(torchTextId)
    }

    // region UI state helper methods

    private fun updateUi(uiState: UiState) {
        // Update the document page text
        uiState.documentPageTextId?.let { documentPageTextId ->
            val layoutState = this.layoutState!!
            // The page text is set on the current orientation's text view only.
            val viewBinding = layoutState.binding as PassportStatusBinding
            val documentPageTextView: TextView =
                if (layoutState.landscape) viewBinding.tvDocumentPageLandscape else viewBinding.tvDocumentPagePortrait
            documentPageTextView.setText(documentPageTextId)
        }

        // Show or hide progress
        showProgress(uiState.isLoading)

        // Request the camera permission
        if (uiState.isCameraPermissionRequested) {
            // Each one-shot request is cleared by posting a copy of the current state, so it isn't
            // handled again when the state is delivered anew, for example after the view is
            // recreated.
            viewModel.postState(viewModel.currentState().copy(
                isCameraPermissionRequested = false
            ))

            context?.let { theContext ->
                if (ContextCompat.checkSelfPermission(theContext, "android.permission.CAMERA") != 0) {
                    // A check result other than PERMISSION_GRANTED means no permission; with a
                    // rationale the dialog explains first, otherwise the system request is
                    // launched and flagged so the start after it doesn't log VIZScanStarted.
                    if (shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
                        showCameraPermissionDialog()
                    } else {
                        permissionRequested = true
                        permissionLauncher.launch("android.permission.CAMERA")
                        LogUtils.i(SCREEN_NAME, "Requesting camera permission...")
                    }
                } else {
                    // With the permission already granted, the session begins at once.
                    viewModel.beginCaptureSession()
                }
            }
        }

        if (uiState.hasValidatedVizResult) {
            // A validated result stops the capture and turns off the torch, then the flag is
            // cleared.
            stopCapture()
            viewModel.postState(viewModel.currentState().copy(
                hasValidatedVizResult = false
            ))
        }

        // Let user continue when no chip is found
        val storedVizResult = uiState.storedVizResult
        if (storedVizResult != null) {
            if (storedVizResult == NoChipOption.OK) {
                // NoChipOption.OK continues after one second; stopCapture clears this post if it
                // runs first.
                handler.postDelayed({ viewModel.runDeferredSetup() }, 1000L)
            } else {
                val errorString: String
                val showMoreInformationButton: Int

                // Three variants: with continue, with skip reading, or neither; each appends its
                // own second sentence and sets the middle button label, 0 meaning none.
                val showNoContinueButton = storedVizResult == NoChipOption.NO_CHIP_WITH_CONTINUE
                val showTemporaryPhotoButton = storedVizResult == NoChipOption.NO_CHIP_WITH_SKIP_READING

                LogUtils.w(SCREEN_NAME, "Show no NFC chip error")

                if (showNoContinueButton) {
                    errorString = getString(2131952326) + " " + getString(2131952370)
                    showMoreInformationButton = 2131952227
                } else if (showTemporaryPhotoButton) {
                    errorString = getString(2131952326) + " " + getString(2131952371)
                    showMoreInformationButton = 2131952394
                } else {
                    errorString = getString(2131952326) + " " + getString(2131952357)
                    showMoreInformationButton = 0
                }

                // OK restarts the scan, the middle button goes to page selection, and cancel
                // navigates back.
                showDialog(
                    getString(2131952328),
                    errorString,
                    2131952372,
                    { _, _ -> restartScan() },
                    showMoreInformationButton,
                    { _, _ -> viewModel.navigateToPageSelection() },
                    2131952195,
                    { _, _ -> viewModel.navigateBack() },
                    false
                )
            }
            // Cleared for every option, so the dialog or delayed setup runs once per stored
            // result.
            viewModel.postState(viewModel.currentState().copy(
                storedVizResult = null
            ))
        }

        // Makes the capture view visible, starts the page capture with this fragment as callback,
        // then sets up the torch controls again with the request's flow before clearing the
        // request.
        uiState.vizCaptureRequested?.let { request ->
            binding!!.vizCaptureView.visibility = View.VISIBLE
            @Suppress("UNCHECKED_CAST")
            binding!!.vizCaptureView.capturePage(
                request.mainRenriTixConfigurations,
                request.alternativeRenriTixConfigurations,
                request.captureRequestConfiguration,
                request.readIDSession,
                this
            )

            LogUtils.i(SCREEN_NAME, "VIZ capture started")
            setupTorchControls(request.flow)

            viewModel.postState(viewModel.currentState().copy(
                vizCaptureRequested = null
            ))
        }
    }

    /**
     * The strip is visible only for progress and quality-problem states; its text is the problem
     * message or the capturing string, and the percentage itself isn't written here.
     */
    private fun updateCaptureState(captureState: ViewState) {
        // The status view is shown while capturing, and with the quality problem that the capture sees
        val status = binding!!.ptStatus
        status.visibility = if (captureState is ProgressState || captureState is QualityProblemState) View.VISIBLE else View.GONE
        status.viewBinding.text.setText(if (captureState is QualityProblemState) captureState.messageRes else com.pelmelin.core.R.string.vizcapture_status_capturing)
    }

    // endregion
    companion object {
        /**
         * Bundle key for the torch flag written in onSaveInstanceState and read in onCreateView.
         */
        private const val INSTANCE_STATE_TORCH_WAS_ON = "instance_state_torch_was_on"
        /**
         * Used both as the log tag and as the screen name reported in the presented event.
         */
        private const val SCREEN_NAME = "viz_scan"
    }
}
