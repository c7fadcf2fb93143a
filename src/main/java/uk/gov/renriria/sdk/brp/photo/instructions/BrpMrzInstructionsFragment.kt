package uk.gov.renriria.sdk.brp.photo.instructions

import analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import builders.ConfirmIdentityAnotherWayBuilder
import permissions.CameraPermissionCallback
import dagger.hilt.android.AndroidEntryPoint
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.GlobalNoNfcErrorDirections
import app.helpers.FragmentResultHelper
import extensions.mrzInstructionsResolver
import featureflags.FeatureFlags
import features.FeatureCollection
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import livedata.EventLiveData
import logging.Logger
import mrz.BrpMrzInstructionsFragmentArgs
import brp.MrzInstructionStep
import brp.NfcViewModel
import navigation.JourneyAware
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import navigationutils.NavigationHelper
import app.dispatch2.Holder
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import tracking.AnalyticsTracker
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * Pages through the BRC MRZ instructions. instructionsViewModel.counter indexes
 * mrzInstructionsResolver, and values posted to instructionsViewModel.state drive every page
 * change and navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@AndroidEntryPoint
internal class BrpMrzInstructionsFragment :
    Fragment(),
    JourneyAware,
    BackNavigationListener {

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: ConfirmIdentityAnotherWayBuilder

    private lateinit var cameraPermissionLogic: Holder

    private lateinit var cameraPermissionActivityResult: ActivityResultLauncher<String>

    @OptIn(ExperimentalMaterial3Api::class)
    private lateinit var composeView: ComposeView

    private val instructionsViewModel by viewModels<NfcViewModel>()
    /**
     * Scoped to the activity, so this state outlives this fragment and is shared with other
     * fragments of the same activity.
     */
    private val permissionViewModelHolder by viewModels<ReaderViewModel>(ownerProducer = { requireActivity() })

    private val permissionResultCallback = navArgs<BrpMrzInstructionsFragmentArgs>()

    private val cameraPermissionCallback = CameraPermissionCallback(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so the first setupComposeView call already renders page 3.
        if (permissionResultCallback.value.hasPermission) {
            val viewModel = instructionsViewModel
            // Jump straight to the last instructions page
            featureFlags.get(FeatureCollection.BRC).mrzInstructionsResolver
            viewModel.counter = 3
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // One ComposeView per view instance. NEXT calls setupComposeView again on this same view
        // to re-render the current page.
        composeView = ComposeView(requireContext())
        return setupComposeView()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        instructionsViewModel.state.observe(viewLifecycleOwner, ::handleNavigation)

        // Registration has to happen before the fragment reaches STARTED, which onViewCreated
        // satisfies. The launcher must exist before Holder is built below.
        cameraPermissionActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraPermissionCallback)
        )

        cameraPermissionLogic = Holder(
            cameraPermissionActivityResult = cameraPermissionActivityResult,
            permissionConditions = permissionConditions,
            logger = logger
        )

        // Allow leads on to the camera permission request. Refusing sends the user to the no-NFC
        // route.
        FragmentResultHelper.setFragmentResultListener(
            this,
            "CameraPermissionRequestFragment.PERMISSION_RESULT",
            uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption.create(
                onAllowOptionClick = {
                    handleNavigation(MrzInstructionStep.CAMERA)
                },
                onNoAllowOptionClick = {
                    handleNavigation(MrzInstructionStep.NO_NFC)
                }
            )
        )

        // postValue delivers later on the main thread, after the observer above is attached. A
        // device with no NFC adapter therefore goes straight to the no-NFC screen.
        if (instructionsViewModel.nfcChecker.nfcManager.defaultAdapter == null) {
            instructionsViewModel.state.postValue(MrzInstructionStep.NO_NFC)
        }
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            MrzInstructionStep.NEXT -> setupComposeView()

            MrzInstructionStep.CONFIRM_ANOTHER_WAY -> {
                // Tracks the page the user was on when choosing another way.
                analytics.trackResourceEvent(featureFlags.get(FeatureCollection.BRC).mrzInstructionsResolver[instructionsViewModel.counter].page)
                val nextNavigationModel: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    "BRP_INST_IDEN",
                    "brp_mrz_instructions_page_${instructionsViewModel.counter}",
                    permissionViewModelHolder.formatMessage(),
                    isVerifiedByDigitalKeyScan = true
                )

                val nextAbortNavigationModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                    requireContext(),
                    "brp_mrz_instructions_page_${instructionsViewModel.counter}"
                )

                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(nextNavigationModel, nextAbortNavigationModel)
                )
                // Replaces the LiveData so the view recreated on return observes a new instance
                // instead of the one that carried this step.
                instructionsViewModel.state = EventLiveData()
            }

            MrzInstructionStep.NO_NFC -> {
                val nextNavigationModel: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    "NO_NFC",
                    "passport_no_nfc_error",
                    permissionViewModelHolder.formatMessage(),
                    isVerifiedByDigitalKeyScan = true
                )

                val nextAbortNavigationModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                    requireContext(),
                    "passport_no_nfc_error"
                )

                NavigationHelper.navigate(this, GlobalNoNfcErrorDirections(nextNavigationModel, nextAbortNavigationModel))
                instructionsViewModel.state = EventLiveData()
            }
            MrzInstructionStep.CAMERA -> cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
            MrzInstructionStep.NONE -> Unit
            else -> Unit
        }
    }

    /**
     * Moves back one page. For example, counter 2 becomes 1 and NEXT re-renders page 1. On the
     * first page the counter stays at 0 and NONE does nothing.
     */
    override fun goToPreviousPage() {
        val viewModel = instructionsViewModel
        val previousPage = viewModel.counter - 1
        val navigation = viewModel.state
        val option = if (previousPage < 0) {
            MrzInstructionStep.NONE
        } else {
            viewModel.counter = previousPage
            MrzInstructionStep.NEXT
        }
        // setValue must run on the main thread, and the observer receives it synchronously.
        navigation.value = option
    }

    @OptIn(ExperimentalMaterial3Api::class)
    private fun setupComposeView(): ComposeView {
        // The counter must stay a valid index here. It only changes via onCreate and
        // goToPreviousPage, never below 0.
        val instruction = featureFlags.get(FeatureCollection.BRC).mrzInstructionsResolver[instructionsViewModel.counter]

        // The analytics screen is chosen by the page's label. Any label not listed is reported as
        // the third page.
        analytics.trackEvent(
            screen = when (instruction.label) {
                R.string.scanner_instruction_label_turn_on_nfc -> AnalyticsScreen.BrpMrzInstructionsIntroPage
                R.string.scanner_instruction_label_scan_mrz -> AnalyticsScreen.BrpMrzInstructionsFirstPage
                R.string.scanner_instruction_label_take_photo -> AnalyticsScreen.BrpMrzInstructionsSecondPage
                else -> AnalyticsScreen.BrpMrzInstructionsThirdPage
            },
            labelId = instruction.label
        )

        return composeView.apply {
            // Disposes the composition when the view's lifecycle owner is destroyed, not when the
            // view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Each call replaces the previous content, so re-running this method shows the page
            // for the current counter.
            setContent {
                DocumentCheckTheme {
                    Scaffold(
                        topBar = {
                            ActionBar(
                                onBack = {
                                    goToPreviousPage()
                                }
                            )
                        }
                    ) { innerPadding ->
                        MrzInstructionsScreen(
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.background)
                                .padding(horizontal = 18.dp)
                                .padding(innerPadding),
                            viewModel = instructionsViewModel
                        )
                    }
                }
            }
        }
    }
}
