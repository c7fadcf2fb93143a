/*
 * Drives the BRP MRZ instructions screen, which Compose renders inside a ComposeView.
 * viewModel.attempts indexes the list returned by getAttemptModel and selects the current page
 * name and button text. onCreate can jump to the last entry, the back button steps the index down,
 * and ShowInstructionsOption redraws the page. onViewCreated routes every JourneyOption posted to
 * eventLiveData into onOptionSelected and creates the camera permission logic. It then reads and
 * updates analytics permission flags in the ANALYTICS_DENIED shared preferences to decide whether
 * to post RationaleOption, CheckNfcOption or NoNfcOption. The camera and no-NFC options navigate
 * to alternative-route destinations.
 */
package uk.gov.garrivel.brp.photo.instructions

import analytics.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonParams
import analyticsparams.RequiredAnalyticsParams
import analyticspreferences.AnalyticsPreferencesImpl
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import camera.CameraPermissionLogic
import directions.NavigationDirections
import directions.NoNfcDirections
import featureflags.FeatureFlags
import flags.PermissionsFlag
import helpers.createConfirmIdentityAnotherWayNavModel
import helpers.createConfirmationAbortedNavModel
import helpers.getString
import javax.inject.Inject
import journey.JourneyOption
import journey.JourneyOptionHandler
import livedata.EventLiveData
import logging.AppLogger
import mrzinstructions.InstructionsNavArgs
import mrzinstructions.MrzInstructionsOption.BackOption
import mrzinstructions.MrzInstructionsOption.CameraOption
import mrzinstructions.MrzInstructionsOption.CameraRationaleOption
import mrzinstructions.MrzInstructionsOption.CheckNfcOption
import mrzinstructions.MrzInstructionsOption.NoNfcOption
import mrzinstructions.MrzInstructionsOption.RationaleOption
import mrzinstructions.MrzInstructionsOption.ShowInstructionsOption
import navigation.BackNavigable
import navigationhelpers.navigate
import nfc.NfcProviderImpl
import permissioncallbacks.ActivityPermissionCallback
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import uk.gov.garrivel.utils.dialogs.permission.NavigationOption

class BrpMrzInstructionsFragment :
    BaseFragment(7), BackNavigable, JourneyOptionHandler {
    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var featureFlags: FeatureFlags

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: AppLogger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    /**
     * Created in onCreateView. showInstructions writes into it, so showInstructions must not run
     * before onCreateView.
     */
    lateinit var composeView: ComposeView
    private val viewModel: BrpMrzInstructionsViewModel by viewModels()

    private val navArgs: InstructionsNavArgs by navArgs()
    /**
     * Assigned in onViewCreated. CameraRationaleOption uses it, and that option only arrives
     * through the observer registered in the same method.
     */
    lateinit var cameraPermissionLogic: CameraPermissionLogic
    private val permissionCallback = ActivityPermissionCallback(this)
    /**
     * Empty action, invoked once in onViewCreated.
     */
    private val fragmentResultListenerAction: () -> Unit = {}
    /**
     * Passed to the helpers that build the "confirm identity another way" navigation models.
     */
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        composeView = ComposeView(requireContext())
        return showInstructions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the nav args ask for a change, the screen starts on the last attempt model. For
        // example, a list of three entries gives attempts = 2.
        if (navArgs.change) {
            viewModel.attempts =
                Companion.getAttemptModel(featureFlags.isEnabled(PermissionsFlag.BRC)).size - 1
        }
    }

    fun showInstructions(): View {
        // An attempts value outside 0 to size - 1 makes the index lookup throw
        // IndexOutOfBoundsException. onCreate and onBackPressed keep attempts inside that range.
        analyticsLogger.log(
            permissionConditions,
            Companion.pageViewEvent(
                requireContext(),
                Companion.getAttemptModel(featureFlags.isEnabled(PermissionsFlag.BRC))[viewModel.attempts].pageName
            )
        )
        // setContent replaces any earlier content. A repeat call from ShowInstructionsOption
        // therefore redraws the same view with the current attempts index, and the returned view
        // can be ignored.
        composeView.setContent {
            ComposeContent(
                eventLiveData = viewModel.eventLiveData, featureFlags,
                permissionConditions, viewModel,
                this@BrpMrzInstructionsFragment::checkNfcAvailability, isBrc = true,
            )
        }
        return composeView
    }

    override fun onOptionSelected(option: JourneyOption) {
        when (option) {
            BackOption -> {
            }

            // Logs the button press, with a screen name made from "BACK_PHOTO_INSTRUCTION" plus
            // the suffix of the current page name. The chained also blocks then run in order:
            // navigate, then reset the event holder.
            CameraOption -> analyticsLogger.log(
                permissionConditions,
                AnalyticsEvent.create(
                    ButtonParams(
                        ("${
                            resources.getString(
                                requireContext(),
                                Companion.getAttemptModel(
                                    featureFlags.isEnabled(
                                        PermissionsFlag.BRC
                                    )
                                )[viewModel.attempts].buttonTextRes
                            )
                        }"),
                        "${
                            "BACK_PHOTO_INSTRUCTION" + Companion.pageSuffix(
                                Companion.getAttemptModel(
                                    featureFlags.isEnabled(PermissionsFlag.BRC)
                                )[viewModel.attempts].pageName
                            )
                        }",
                        "navigation",
                        "submit form",
                        RequiredAnalyticsParams(DocumentType.BRP)
                    )
                )
            ).also {
                // The tag carries the attempt index; for example, attempts = 1 gives
                // "brp_mrz_instructions_page_1". The review tag below is built the same way.
                val tag = "brp_mrz_instructions_page_${viewModel.attempts}"
                val navModel: ConfirmIdentityAnotherWayNavModel = createConfirmIdentityAnotherWayNavModel(
                    webUrlViewModel,
                    requireContext(), "BRP_INST_IDEN", tag,
                    true
                )

                val reviewTag = "brp_mrz_instructions_page_${viewModel.attempts}"
                val abortNavModel: ConfirmationAbortedNavModel =
                    createConfirmationAbortedNavModel(requireContext(), reviewTag)

                navigate(
                    this,
                    NavigationDirections(navModel, abortNavModel)
                )
            }.also {
                // After the navigation has been issued, viewModel.eventLiveData is replaced by a
                // new EventLiveData.
                viewModel.eventLiveData = EventLiveData()
            }

            // Launches the CAMERA request through the launcher registered in onViewCreated.
            CameraRationaleOption -> cameraPermissionLogic.requestCameraPermission(AndroidPermissions.CAMERA)
            ShowInstructionsOption -> {
                showInstructions()
            }

            RationaleOption -> {
                navigate(this, ActionOnlyNavDirections(R.id.globalAnalyticsRationale))
            }

            // Uses fixed passport_no_nfc_error tags for both navigation models, whatever the
            // attempt index.
            NoNfcOption -> {
                val tag = "passport_no_nfc_error"
                val navModel: ConfirmIdentityAnotherWayNavModel = createConfirmIdentityAnotherWayNavModel(
                    webUrlViewModel,
                    requireContext(), "NO_NFC", tag, true
                )

                val reviewTag = "passport_no_nfc_error"
                val abortNavModel: ConfirmationAbortedNavModel =
                    createConfirmationAbortedNavModel(requireContext(), reviewTag)

                navigate(
                    this,
                    NoNfcDirections(navModel, abortNavModel)
                )
                // Swaps in a new EventLiveData once NoNfcDirections has been issued, as the
                // CameraOption path also does.
                viewModel.eventLiveData = EventLiveData()
            }

            CheckNfcOption -> checkNfcAvailability()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.eventLiveData.observe(
            viewLifecycleOwner,
            {
                onOptionSelected(it)
            }
        )

        // Uses the injected ActivityResultRegistry. The generated callback combines
        // permissionConditions with permissionCallback to handle the CAMERA result.
        val requestPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                activityResultRegistry,
                AndroidPermissions.CAMERA.generateActivityResultCallback(
                    permissionConditions,
                    permissionCallback
                )
            )
        val logic = CameraPermissionLogic(
            requestPermissionLauncher,
            logger,
            permissionConditions
        )
        cameraPermissionLogic = logic

        // Forwards the settings and cancel choices from the permission dialog result to the camera
        // logic.
        NavigationOption.setFragmentResultListener(
            this,
            onSettings = { cameraPermissionLogic.onSettingsSelected() },
            onCancel = { cameraPermissionLogic.onCancelSelected() }
        )

        val model = viewModel
        val conditions = permissionConditions
        fragmentResultListenerAction()
        // The cast throws ClassCastException if analyticsPreferences is another implementation.
        // Its context is used to reach the ANALYTICS_DENIED preferences.
        val preferencesContext = (model.analyticsPreferences as AnalyticsPreferencesImpl).context
        // Both flags default to false when absent, so on a first visit isPermanentlyDenied and
        // isPreviouslyGranted are both false.
        val isPermanentlyDenied = preferencesContext.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
            .getBoolean("PERMANENT", false)
        val isPreviouslyGranted = preferencesContext.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE)
            .getBoolean("GRANTED", false)
        val isGranted = conditions.isGranted(AnalyticsPermissions.GoogleAnalytics)
        // GRANTED is overwritten with the current state, so the next visit compares against this
        // one. apply writes asynchronously.
        val editor = preferencesContext.getSharedPreferences("ANALYTICS_DENIED", Context.MODE_PRIVATE).edit()
        editor.putBoolean("GRANTED", isGranted)
        editor.apply()
        model.logger.debug("BrpMrzInstructionsViewModel", "isPermanentlyDenied: $isPermanentlyDenied")
        model.logger.debug("BrpMrzInstructionsViewModel", "isPreviouslyGranted: $isPreviouslyGranted")
        model.logger.debug("BrpMrzInstructionsViewModel", "isGranted: $isGranted")
        // The NFC check is skipped only when the analytics rationale is shown
        var rationaleShown = false
        // Granted now but not before: post CheckNfcOption. Granted both times: post nothing here.
        // Not granted, not permanently denied and rationale not yet shown: post RationaleOption
        // once per view model. Any other case: post nothing.
        if (isGranted) {
            if (!isPreviouslyGranted) {
                model.eventLiveData.postValue(CheckNfcOption)
            }
        } else if (!isPermanentlyDenied && !model.analyticsRationaleShown) {
            model.analyticsRationaleShown = true
            model.eventLiveData.postValue(RationaleOption)
            rationaleShown = true
        }
        // NfcManager.getDefaultAdapter returns null on devices without NFC. That case posts
        // NoNfcOption unless the rationale was posted during this pass.
        if (!rationaleShown && (model.nfcProvider as NfcProviderImpl).nfcManager.defaultAdapter == null) {
            model.eventLiveData.postValue(NoNfcOption)
        }
    }

    /**
     * Passed to ComposeContent as a callback and also reached through CheckNfcOption. It logs a
     * page view for the current attempt, then posts NoNfcOption when the device has no NFC
     * adapter.
     */
    fun checkNfcAvailability() {
        analyticsLogger.log(
            permissionConditions,
            Companion.pageViewEvent(
                requireContext(),
                Companion.getAttemptModel(featureFlags.isEnabled(PermissionsFlag.BRC))[viewModel.attempts].pageName
            )
        )
        val model = viewModel
        if ((model.nfcProvider as NfcProviderImpl).nfcManager.defaultAdapter == null) {
            model.eventLiveData.postValue(NoNfcOption)
        }
    }

    /**
     * Steps back through the attempt models. For example, attempts 2 becomes 1 and posts
     * ShowInstructionsOption. At attempts 0, the computed -1 is below zero, so attempts stays 0
     * and BackOption is posted, whose branch in onOptionSelected takes no action. setValue
     * delivers to active observers synchronously and must be called on the main thread.
     */
    override fun onBackPressed() {
        viewModel.also {
            val attempt = it.attempts - 1
            if (attempt < 0) {
                it.eventLiveData.setValue(BackOption)
            } else {
                it.attempts = attempt
                it.eventLiveData.setValue(ShowInstructionsOption)
            }
        }
    }

    /**
     * Supplies getAttemptModel, pageViewEvent and pageSuffix, which this class calls through
     * Companion.
     */
    companion object : NavigationCompanion()
}
