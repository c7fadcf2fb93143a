/*
 * Steps the user through the BRP MRZ instruction pages as a Compose screen driven by NfcViewModel:
 * its counter selects a page from mrzInstructionsResolver, and its state carries
 * MrzInstructionStep values to handleNavigation. onAttach fills the injected fields, onCreate may
 * start on a later page when the navigation arguments report hasPermission, and onViewCreated
 * wires the state observer, the camera permission launcher, the listener for the camera permission
 * request's result and a check for a missing NFC adapter. NEXT redraws the page for the current
 * counter, CAMERA asks for the camera permission, and NO_NFC and CONFIRM_ANOTHER_WAY build
 * navigation models and leave for the confirm-another-way flow. Going back lowers the counter and
 * emits NEXT again.
 */
package uk.gov.renriria.sdk.brp.photo.instructions

import analytics.AnalyticsScreen
import android.content.Context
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
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.context.ComponentManager
import app.di.factories.DocumentCheckComponent
import app.viewmodel2.DelegatingViewModelFactory
import theme.GdsTheme as DocumentCheckTheme
import androidx.navigation.fragment.navArgs
import onboarding.navigation.NavModelFactory as ConfirmIdentityAnotherWayBuilder
import error.dialog.ErrorDialogPresenter
import dagger.hilt.android.AndroidEntryPoint
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import ui.navigation.directions.GlobalNoNfcErrorDirections
import extensions.mrzInstructionsResolver
import features.InMemoryFeatureFlags as FeatureFlags
import corefeatures.CoreFeature
import javax.inject.Inject
import ui.snackbar.BackNavigationListener
import livedata.EventLiveData
import logging.Logger
import mrz.BrpMrzInstructionsFragmentArgs
import brp.MrzInstructionStep
import brp.NfcViewModel
import navigation.JourneyAware
import navigation.NavigationOption
import navigation.NavigationHelper
import common.PermissionLogic
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import app.concurrency.AbstractAnalyticsTracker as AnalyticsTracker
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/**
 * The page position lives in NfcViewModel, not in the fragment, so the handlers, navigateBack and
 * setupComposeView all read and change instructionsViewModel.counter directly.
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

    /**
     * Built in onViewCreated from the launcher below; the CAMERA step uses it, so that step must
     * not be handled before the view is created.
     */
    private lateinit var cameraPermissionLogic: PermissionLogic

    /**
     * Registered against the injected activityResultRegistry rather than the activity's own
     * registry.
     */
    private lateinit var cameraPermissionActivityResult: ActivityResultLauncher<String>

    @OptIn(ExperimentalMaterial3Api::class)
    private lateinit var composeView: ComposeView

    private val instructionsViewModel by viewModels<NfcViewModel>()
    /**
     * ownerProducer scopes this to the activity, so this fragment shares the activity's instance;
     * only formatMessage() is used here.
     */
    private val permissionViewModelHolder by viewModels<ReaderViewModel>(ownerProducer = { requireActivity() })

    /**
     * A lazy holder; reading value parses the fragment's arguments, which onCreate does to check
     * hasPermission.
     */
    private val permissionResultCallback = navArgs<BrpMrzInstructionsFragmentArgs>()

    /**
     * Handed to the camera permission result callback built in onViewCreated.
     */
    private val cameraPermissionCallback = ErrorDialogPresenter(this, 0)

    /**
     * Takes its fields from its component, as BaseInjectedFragment does for the passport's photo
     * instructions: the program writes no injector for this one.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast expects a DocumentCheckComponent; any other component type throws
        // ClassCastException during attach.
        val component = ComponentManager(this).generatedComponent() as DocumentCheckComponent
        analytics = component.createDocumentSessionParams()
        logger = component.appComponent.loggerProvider.get() as Logger
        activityResultRegistry = component.module.activityResultRegistryProvider.get() as ActivityResultRegistry
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        featureFlags = component.appComponent.featureFlagsProvider.get() as FeatureFlags
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as ConfirmIdentityAnotherWayBuilder
    }

    /**
     * Same delegating factory as the photo confirmation screen, built from the activity.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The counter is set before any view exists, so the first setupComposeView call draws that
        // page rather than page 0.
        if (permissionResultCallback.value.hasPermission) {
            val viewModel = instructionsViewModel
            // Jump straight to the last instructions page
            featureFlags.hasAllFlags(CoreFeature.BRC).mrzInstructionsResolver
            // setupComposeView indexes the resolver with counter, so the first render uses entry
            // 3, and a back press from there moves to entry 2.
            viewModel.counter = 3
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        composeView = ComposeView(requireContext())
        // Builds the first page's content and logs its analytics screen before the view is
        // returned.
        return setupComposeView()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each MrzInstructionStep set on state goes to handleNavigation while the view's lifecycle
        // is active.
        instructionsViewModel.state.observe(viewLifecycleOwner, ::handleNavigation)

        // The result callback is built from permissionConditions and cameraPermissionCallback;
        // registering here means the launcher exists only once the view has been created.
        cameraPermissionActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(permissionConditions, cameraPermissionCallback)
        )

        cameraPermissionLogic = PermissionLogic(
            cameraPermissionActivityResult,
            logger,
            permissionConditions
        )

        // Listens for the result of the camera permission request screen: allow goes on to CAMERA,
        // which asks for the permission, and deny takes the same path as a device without NFC.
        setFragmentResultListener(
            "CameraPermissionRequestFragment.PERMISSION_RESULT",
            uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption.create(
                onAllowHandler = {
                    handleNavigation(MrzInstructionStep.CAMERA)
                },
                onDenyHandler = {
                    handleNavigation(MrzInstructionStep.NO_NFC)
                }
            )
        )

        // When the device reports no default NFC adapter, NO_NFC is posted; postValue delivers it
        // on the main thread after this method returns.
        if (instructionsViewModel.nfcChecker.nfcManager.defaultAdapter == null) {
            instructionsViewModel.state.postValue(MrzInstructionStep.NO_NFC)
        }
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            // Redraws for the current counter, so whoever emits NEXT must set the counter to the
            // target page first.
            MrzInstructionStep.NEXT -> setupComposeView()

            MrzInstructionStep.CONFIRM_ANOTHER_WAY -> {
                // The event is the page resource at the current counter; on page 1 it logs
                // mrzInstructionsResolver[1].page.
                analytics.trackResourceEvent(featureFlags.hasAllFlags(CoreFeature.BRC).mrzInstructionsResolver[instructionsViewModel.counter].page)
                // The page tag embeds the counter, so leaving from page 2 gives
                // "brp_mrz_instructions_page_2"; the same tag is passed to the aborted model
                // below.
                val nextNavigationModel: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    "BRP_INST_IDEN",
                    "brp_mrz_instructions_page_${instructionsViewModel.counter}",
                    permissionViewModelHolder.formatMessage(),
                    true
                )

                val nextAbortNavigationModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                    requireContext(),
                    "brp_mrz_instructions_page_${instructionsViewModel.counter}"
                )

                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(nextNavigationModel, nextAbortNavigationModel)
                )
                // A fresh EventLiveData keeps the step just handled from being delivered again.
                instructionsViewModel.state = EventLiveData()
            }

            MrzInstructionStep.NO_NFC -> {
                // Builds the same pair of models as CONFIRM_ANOTHER_WAY but with a fixed no-NFC
                // tag, no analytics event and GlobalNoNfcErrorDirections.
                val nextNavigationModel: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                    requireContext(),
                    "NO_NFC",
                    "passport_no_nfc_error",
                    permissionViewModelHolder.formatMessage(),
                    true
                )

                val nextAbortNavigationModel: ConfirmationAbortedNavModel = confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                    requireContext(),
                    "passport_no_nfc_error"
                )

                NavigationHelper.navigate(this, GlobalNoNfcErrorDirections(nextNavigationModel, nextAbortNavigationModel))
                instructionsViewModel.state = EventLiveData()
            }
            // Depends on cameraPermissionLogic, which is initialised only in onViewCreated.
            MrzInstructionStep.CAMERA -> cameraPermissionLogic.requestPermission(AndroidPermissions.CAMERA)
            MrzInstructionStep.NONE -> Unit
            else -> Unit
        }
    }

    override fun navigateBack() {
        val viewModel = instructionsViewModel
        // On page 0 previousPage is -1, so NONE is emitted and the counter stays at 0; on page 2
        // the counter becomes 1 and NEXT redraws page 1.
        val previousPage = viewModel.counter - 1
        val navigation = viewModel.state
        val option = if (previousPage < 0) {
            MrzInstructionStep.NONE
        } else {
            viewModel.counter = previousPage
            MrzInstructionStep.NEXT
        }
        // The step goes through state to handleNavigation rather than redrawing here, so back
        // presses share the same path as the other steps.
        navigation.setValue(option)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    private fun setupComposeView(): ComposeView {
        // The page list depends on whether all BRC flags are set, and counter indexes it, so
        // counter must stay within that list's range.
        val instruction = featureFlags.hasAllFlags(CoreFeature.BRC).mrzInstructionsResolver[instructionsViewModel.counter]

        // Picks the analytics screen by the page's label resource: the NFC, MRZ and photo labels
        // each have their own screen, and any other label is logged as the third page.
        analytics.trackEvent(
            when (instruction.label) {
                R.string.scanner_instruction_label_turn_on_nfc -> AnalyticsScreen.BrpMrzInstructionsIntroPage
                R.string.scanner_instruction_label_scan_mrz -> AnalyticsScreen.BrpMrzInstructionsFirstPage
                R.string.scanner_instruction_label_take_photo -> AnalyticsScreen.BrpMrzInstructionsSecondPage
                else -> AnalyticsScreen.BrpMrzInstructionsThirdPage
            },
            instruction.label
        )

        return composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so the reused
            // composeView does not keep content after its view is gone.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            // Replaces the previous page's composition on the same view.
            setContent {
                DocumentCheckTheme(false) {
                    Scaffold(
                        topBar = {
                            ActionBar(
                                onBack = {
                                    navigateBack()
                                }
                            )
                        }
                    ) { innerPadding ->
                        MrzInstructionsScreen(
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.background)
                                .padding(horizontal = 18.dp)
                                .padding(innerPadding),
                            viewModel = instructionsViewModel,
                            pages = featureFlags.hasAllFlags(CoreFeature.BRC).mrzInstructionsResolver
                        )
                    }
                }
            }
        }
    }
}
