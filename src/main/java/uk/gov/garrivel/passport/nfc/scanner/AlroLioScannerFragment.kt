/*
 * Runs the passport NFC scan step: it starts the scanning activity when the view model says it is
 * ready, then turns each journey option it gets back into a navigation. The `isReady` flag on
 * `AlroLioScannerViewModel` controls whether a scan starts. It is saved in `onSaveInstanceState`,
 * restored in `onCreate` before `super`, cleared once a launch is attempted, and set again after
 * an option is handled. Scan results and launch failures both arrive through
 * `viewModel.pendingState`, which `onViewCreated` observes and passes to `handleNavigationOption`.
 */
package uk.gov.garrivel.passport.nfc.scanner

import ah.NavigationCompanion
import ah.ConfirmationNavigation
import ah.ErrorNavigation
import ah.NavigationModel
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import ch.EventFactory
import com.pelmelin.core.exceptions.NFCNotSupportedException
import d.ActivityResultContracts
import di.ObserverAdapter
import gk.BaseFragment
import i6.NavigationHelper
import javax.inject.Inject
import k6.AbortedNavModelFactory
import nn.navigateSafely
import rn.JourneyOption
import rn.JourneyOptionHandler
import uk.JourneyOptions
import uk.JourneyResultOption
import uk.MessageOption
import uk.ReasonOption
import uk.gov.garrivel.R
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import dh.AnalyticsLogger
import aj.AppLogger
import hn.BackNavigable
import oi.PermissionConditions

class AlroLioScannerFragment :
    BaseFragment(10),
    BackNavigable,
    JourneyOptionHandler {

    private val tag: String = AlroLioScannerFragment::class.java.simpleName

    /**
     * Assigned in `onViewCreated` on each view creation, so it must not be read before the first
     * view exists.
     */
    lateinit var readIDResultLauncher: ActivityResultLauncher<Intent>

    @Inject
    lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var logger: AppLogger

    private val viewModel: AlroLioScannerViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container, and its root must be a
        // `ConstraintLayout` or the cast throws.
        return (inflater.inflate(
            R.layout.fragment_passport_nfc_scanner,
            container,
            false
        ) ?: throw NullPointerException("rootView")) as ConstraintLayout
    }

    /**
     * Keeps the launch flag across process death. onCreate reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            SHOULD_LAUNCH_SDK,
            viewModel.isReady
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The result contract is registered on the injected registry rather than the activity's
        // own, with the view model's callback receiving the scan result.
        readIDResultLauncher = registerForActivityResult(
            ActivityResultContracts(),
            activityResultRegistry,
            viewModel.scanResultCallBack()
        )

        viewModel.pendingState.observe(
            viewLifecycleOwner,
            ObserverAdapter { journeyOption -> handleNavigationOption(journeyOption) }
        )

        // `isReady` is true only when no launch has been attempted since the last restore or
        // handled option, so a rotation that rebuilds the view does not start a second scan.
        if (viewModel.isReady) {
            analyticsLogger.logEvents(
                permissionConditions,
                EventFactory.create(
                    tag,
                    NFC_LOCATION_EVENT,
                    DocumentType.NFC_PASSPORT
                )
            )
            try {
                viewModel.readIdRepository.readIdLauncher.launch(readIDResultLauncher)
            } catch (e: Exception) {
                // Failures are labelled for the log only. The user always gets the same generic
                // message.
                val errorMessage = when (e) {
                    is IllegalArgumentException -> "Missing Arguments"
                    is NFCNotSupportedException -> "NFC Not Supported"
                    else -> "Unknown Error"
                }
                viewModel.logger.error("AlroLioScannerViewModel", errorMessage, e)
                // Posting a `MessageOption` sends the failure through the observer above, so it
                // ends in `createOptionNavModel("Something went wrong")`.
                viewModel.pendingState.value = MessageOption("Something went wrong")
            }
            // Cleared whether or not the launch threw.
            viewModel.isReady = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            // With a saved bundle that lacks the key, the flag defaults to true and a scan is
            // launched. With no bundle at all, the view model's own value is kept.
            viewModel.isReady = if (savedInstanceState.containsKey(SHOULD_LAUNCH_SDK)) {
                savedInstanceState.getBoolean(
                    SHOULD_LAUNCH_SDK
                )
            } else {
                true
            }
        }

        // The flag is restored before `super.onCreate` so that it is set before `onViewCreated`
        // reads it.
        super.onCreate(savedInstanceState)
    }

    override fun handleNavigationOption(journeyOption: JourneyOption) {
        logger.debug(this.tag, "Received Navigation Option: $journeyOption")

        // Each option maps to a navigation model, or to null when it navigates directly. For
        // example, `PASSPORT_NFC_FAILED_NETWORK` becomes an option model carrying "Network error"
        // under the `NFC_LOCATION` event. Options that are not matched also yield null.
        val navModel = when (journeyOption) {
            JourneyOptions.PASSPORT_NFC_SUCCESS -> {
                JourneyResultOption(100)
            }

            JourneyOptions.PASSPORT_NFC_FAILED_NETWORK -> {
                createOptionNavModel(
                    "Network error"
                )
            }

            is MessageOption -> {
                createOptionNavModel(
                    journeyOption.message
                )
            }

            // Pops back to the instructions screen itself. Returning null skips the shared
            // navigation below.
            JourneyOptions.PHOTO_RETURN_TO_INSTRUCTIONS -> {
                navigateToInstructions()
                null
            }

            JourneyOptions.PHOTO_CONTINUE_ANOTHER_WAY -> {
                navigateThroughDeviceHandoverToSyvaLia()
                null
            }

            // Builds a confirmation dialog model from the `"passport_no_nfc_error"` key.
            JourneyOptions.PHOTO_CANCEL_JOURNEY -> {
                val dialogModel = AbortedNavModelFactory.create(
                    requireContext(),
                    "passport_no_nfc_error"
                )

                ConfirmationNavigation(dialogModel)
            }

            is ReasonOption -> {
                ErrorNavigation(
                    journeyOption.reason
                )
            }

            else -> null
        }

        // Runs only for non-null models. The direct-navigation branches have already moved on by
        // this point.
        navModel?.run {
            logger.debug(tag, "Navigating to: $this")
            this@AlroLioScannerFragment.navigateSafely(this)
        }

        // Runs for every option, including unmatched ones: `pendingState` gets a fresh
        // `MutableLiveData` and `isReady` is set to true, so the next `onViewCreated` launches
        // again.
        viewModel.pendingState = MutableLiveData()
        viewModel.isReady = true
    }

    override fun navigateToInstructions() {
        // With `inclusive` set to false, `alroLioInstructions` stays on the back stack as the
        // visible destination.
        NavigationHelper.findNavController(this).popBackStack(R.id.alroLioInstructions, false)
    }

    private fun createOptionNavModel(message: String): NavigationModel {
        return NavigationCompanion.optionNavModel(
            AlroLioScannerFragment::class.java.simpleName,
            NFC_LOCATION_EVENT,
            message
        )
    }

    /**
     * Sends the user to a web page and closes this activity.
     */
    private fun navigateThroughDeviceHandoverToSyvaLia() {
        val context = requireContext()
        val authSessionID = viewModel.sessionRepository.authSessionID
        val webBaseUrl = context.resources.getString(R.string.webBaseUrl)
        // The link format string is filled with the web base URL and the current auth session ID.
        val webHandbackLink = context.resources.getString(
            R.string.webHandbackLink,
            webBaseUrl,
            authSessionID
        )
        // The web link is wrapped by the handover URI builder, tagged with the `NFC_LOCATION`
        // event name.
        val handbackLink = viewModel.readIdRepository.handoverUriBuilder.buildUri(
            NFC_LOCATION_EVENT,
            webHandbackLink
        )

        try {
            val deviceHandbackIntent = Intent(Intent.ACTION_VIEW)
                .setData(handbackLink)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startActivity(deviceHandbackIntent)
        } catch (e: ActivityNotFoundException) {
            logger.error(
                tag,
                "Couldn't navigate to the proceeding URL!: $handbackLink",
                e
            )
        }

        // Runs even when the link could not be opened.
        activity?.finish()
    }

    companion object {
        private const val NFC_LOCATION_EVENT: String = "NFC_LOCATION"

        /**
         * Public key for the saved launch flag. It is written in `onSaveInstanceState` and read in
         * `onCreate`.
         */
        const val SHOULD_LAUNCH_SDK: String = "SHOULD_LAUNCH_SDK"
    }
}
