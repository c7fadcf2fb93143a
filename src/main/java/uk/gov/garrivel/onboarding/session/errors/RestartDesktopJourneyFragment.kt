/*
 * Shows a screen telling the user how to restart the journey by linking to a desktop session, with
 * a QR code scan button and a support link. onCreateView inflates the binding, builds the camera
 * permission launcher and listens for a permission result that either re-runs the scan option or
 * goes home. onViewCreated logs a screen-displayed event, fills the text and passes view model
 * events into onNavigationOptionSelected. Choosing the scan option logs a button event and
 * requests the camera permission through PermissionLogic. The launcher is unregistered and the
 * binding cleared when the view is destroyed.
 */
package uk.gov.garrivel.onboarding.session.errors

import analytics.AnalyticsLogger
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import backnavigation.BackNavigable
import base.BaseFragment
import databinding.FragmentRestartDesktopJourneyBinding
import erroroptions.SCAN_QR_CODE
import events.AnalyticsEvent
import javax.inject.Inject
import livedata.EventLiveData
import logging.Logger
import navigation.findNavController
import options.JourneyOption
import options.JourneyOptionHandler
import params.ButtonParams
import params.RequiredAnalyticsParams
import params.ScreenParams
import permissionlogic.PermissionLogic
import permissions.PermissionConditions
import permissions.PermissionResultCallback
import strings.getTranslatedTextString
import strings.setHtmlBullets
import uk.gov.garrivel.R
import uk.gov.garrivel.features.api.permissions.AndroidPermissions
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.utils.dialogs.permission.PermissionResultListener

/**
 * Fragment displaying information for linking the mobile application to a desktop application when encountering certain session errors.
 */
class RestartDesktopJourneyFragment : BaseFragment(1), BackNavigable, JourneyOptionHandler {

    /**
     * Bound into the layout in onViewCreated; its resultEvent is observed there and each value is
     * fed to onNavigationOptionSelected.
     */
    private val viewModel: RestartJourneyViewModel by viewModels()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var cameraPermissionCallback: PermissionResultCallback

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, so onDestroyView depends on onCreateView having run.
     */
    private lateinit var cameraPermissionLogic: PermissionLogic

    /**
     * Handles the selected option.
     *
     * @param navigationOption Selected option; scanning the QR code requests the camera permission
     */
    override fun onNavigationOptionSelected(navigationOption: JourneyOption) {
        // Only SCAN_QR_CODE leads to analytics and a permission request; any other option goes
        // straight to the event reset below.
        if (navigationOption == SCAN_QR_CODE) {
            // Logs the button press with the translated button label and the QR_CODE_FALLBACK id,
            // the same id used by the screen-displayed event.
            analyticsLogger.logEvents(
                permissionConditions,
                AnalyticsEvent.questionAnswered(
                    ButtonParams(
                        resources.getTranslatedTextString(requireContext(), R.string.scanQRCodeButtonContent),
                        "QR_CODE_FALLBACK",
                    ),
                    documentTypeEvent,
                ),
            )
            // Goes through the PermissionLogic built in onCreateView, so the result reaches the
            // callback generated from AndroidPermissions.CAMERA with cameraPermissionCallback.
            cameraPermissionLogic.requestPermissionAndLaunchActivity(AndroidPermissions.CAMERA)
        }
        // Replaces resultEvent with a new EventLiveData on every call, whichever option was
        // chosen.
        viewModel.resultEvent = EventLiveData()
    }

    /**
     * Navigates back to splash screen
     */
    override fun navigateHome() {
        findNavController().returnToSplashScreen()
    }

    /**
     * Non-null only between onCreateView and onDestroyView; every !! on it relies on being called
     * inside that window.
     */
    private var binding: FragmentRestartDesktopJourneyBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRestartDesktopJourneyBinding.inflate(inflater, container, false)
        // Registers the RequestPermission contract against the injected registry instead of the
        // fragment's own, so the outcome is delivered to the callback that
        // AndroidPermissions.CAMERA builds from permissionConditions and cameraPermissionCallback.
        cameraPermissionLogic =
            PermissionLogic(
                registerForActivityResult(
                    ActivityResultContracts.RequestPermission(),
                    activityResultRegistry,
                    AndroidPermissions.CAMERA.generateActivityResultCallback(
                        permissionConditions,
                        cameraPermissionCallback,
                    ),
                ),
                logger,
                permissionConditions,
            )
        // The key must equal the one a result is posted under, or this listener never fires; the
        // first callback re-enters onNavigationOptionSelected with SCAN_QR_CODE, which logs the
        // button event again and re-requests the permission, and the second returns to the splash
        // screen.
        setFragmentResultListener(
            "CameraPermissionRequestFragment.permissionResult",
            PermissionResultListener(
                { onNavigationOptionSelected(SCAN_QR_CODE) },
                { navigateHome() },
            ),
        )
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the launcher registered in onCreateView, so each registration is released
        // together with the view it was made for.
        cameraPermissionLogic.launcher.unregister()
        binding = null
    }

    /**
     * Initialises UI elements.
     *
     * @param view Initialised view
     * @param savedInstanceState Optional bundle to restore the activity state
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The short class name is read but not used.
        requireActivity().componentName.shortClassName
        // Logs the screen once per view creation, with the class's simple name, the
        // QR_CODE_FALLBACK id and the translated title.
        analyticsLogger.logEvents(
            permissionConditions,
            AnalyticsEvent.screenDisplayed(
                ScreenParams(
                    RestartDesktopJourneyFragment::class.java.simpleName,
                    "QR_CODE_FALLBACK",
                    resources.getTranslatedTextString(requireContext(), R.string.linkDesktopTriageTitle),
                ),
                documentTypeEvent,
            ),
        )
        binding!!.apply {
            viewModel = this@RestartDesktopJourneyFragment.viewModel
            lifecycleOwner = viewLifecycleOwner

            // Texts are listed in the same order as the three bullet views; the third view gets
            // linkDesktopTriageBullet3, formatted with the app name.
            setHtmlBullets(
                listOf(
                    resources.getString(R.string.linkDesktopTriageBullet0),
                    resources.getString(R.string.linkDesktopTriageBullet1),
                    resources.getString(
                        R.string.linkDesktopTriageBullet3,
                        getString(R.string.appName),
                    ),
                ),
                listOf(bulletPoint, bulletPoint2, bulletPoint3),
            )
            // Body, title and button text are set in code, with the app name substituted into the
            // subtitle.
            bodyText.text = getString(R.string.linkDesktopTriageSubtitle, getString(R.string.appName))
            pageTitle.text = getString(R.string.linkDesktopTriageTitle)
            openConfirmationButton.text = getString(R.string.scanQRCodeButtonContent)

            // Each value emitted by the resultEvent current at this point is handled as a selected
            // option, only while the view lifecycle is active.
            this@RestartDesktopJourneyFragment.viewModel.resultEvent.observe(viewLifecycleOwner) {
                onNavigationOptionSelected(it)
            }

            // Uses the scanning support endpoint and the restart_desktop_journey_qr_code
            // parameter, which differ from the mobile screen's support link.
            contactSupportLink.setClickAction(
                endpoint = resources.getString(R.string.scanningSupportEndpoint),
                additionalParams = "restart_desktop_journey_qr_code",
                body = resources.getString(R.string.contactSupportBody),
                linkText = resources.getString(R.string.contactSupportLink),
                clickAction = contactSupportLink::openLink,
            )
        }
    }

    companion object {
        /**
         * Shared by every instance; marks each analytics event from this screen with an undefined
         * document type.
         */
        private val documentTypeEvent = RequiredAnalyticsParams(DocumentType.UNDEFINED)
    }
}
