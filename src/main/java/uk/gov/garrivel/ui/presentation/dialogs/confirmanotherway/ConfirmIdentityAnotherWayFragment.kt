/*
 * Shows a confirmation dialog for confirming identity another way, and turns the view model's
 * navigation events into analytics events, dialog navigation, an SDK result or an external browser
 * launch. onViewCreated sends the screen event, wires the action button to viewModel.handleAbort
 * and observes viewModel.navigationEvent. Each event is handled by handleNavigation, which either
 * returns directions for DialogHelper.execute or acts directly and returns null. The binding
 * exists only between onCreateView and onDestroyView, and requiredParameters must be set in
 * onViewCreated before any event arrives.
 */
package uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway

import databinding.ConfirmIdentityAnotherWayBinding
import awaitingconfirmation.AwaitingDialogHelper
import base.BaseFragment
import confirmation.ConfirmIdentityAnotherWayViewModel
import confirmation.ConfirmIdentityAnotherWayArgs
import confirmation.NavigationOptions
import confirmation.DesktopAbort
import confirmation.MobileAbort
import confirmation.SdkExit
import confirmation.ShowOfflineError
import confirmation.ShowConfirmationAborted
import navigationoptions.NavigationOption
import navigationoptions.OcrLoop
import analyticsparameters.JourneyTypeParameter
import analyticsparameters.ClickParameters
import analyticsparameters.LinkParameters
import analyticsparameters.AnalyticsParameter
import analyticsparameters.ScreenParameters
import helpers.AwaitingDialogUtils
import helpers.ConfirmationEvents
import helpers.LinkEvents
import helpers.StringResources
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.U_2
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import java.util.LinkedHashMap
import javax.inject.Inject
import uk.gov.garrivel.features.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.repositories.api.syvalia.journeytype.JourneyType
import uk.gov.garrivel.ui.presentation.errors.ErrorOfflineDialogArgsModel
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.IdCheckSdkExitState.Companion.ExitStateTransformers
import backnavigation.BackNavigation
import logging.Logger
import analyticslogging.AnalyticsLogger
import analyticsevents.AnalyticsEvent
import dialoghelpers.DialogHelper
import permissionconditions.PermissionConditions

class ConfirmIdentityAnotherWayFragment : BaseFragment(1), BackNavigation, OcrLoop {
    private val _tag = this::class.java.simpleName
    private var _binding: ConfirmIdentityAnotherWayBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because
     * _binding is null outside that window.
     */
    private val binding get() = _binding!!
    private val viewModel: ConfirmIdentityAnotherWayViewModel by viewModels()
    /**
     * Set in onViewCreated from the document type's journey type, so it must not be read before
     * the view is created.
     */
    private lateinit var requiredParameters: JourneyTypeParameter
    private val navArgs: ConfirmIdentityAnotherWayArgs by navArgs()
    private val awaitingDialogHelper = AwaitingDialogHelper()

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var logger: Logger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    override fun handleNavigation(option: NavigationOption) {
        logger.log(_tag, "Confirm identity another way handle navigation reached")
        // The awaiting dialog helper is reset on every event, so the ShowAwaiting branch below can
        // show it again.
        AwaitingDialogUtils.reset(awaitingDialogHelper)
        val directions = when (option) {
            NavigationOptions.Ignore -> null
            NavigationOptions.ShowOffline -> {
                // The offline dialog takes the current document type, so it can describe the same
                // document the user was checking.
                val safeDocType = viewModel.documentTypeSource.get()
                val errorOfflineDialogArgsModel = ErrorOfflineDialogArgsModel(safeDocType)
                ShowOfflineError(errorOfflineDialogArgsModel)
            }
            NavigationOptions.ShowAwaiting -> {
                // Guards against stacking a second awaiting dialog when ShowAwaiting arrives
                // repeatedly.
                if (!DialogHelper.isAwaitingShown(childFragmentManager)) {
                    awaitingDialogHelper.show(childFragmentManager, "AwaitingConfirmationDialogFragment")
                }
                null
            }
            is SdkExit -> {
                val documentType = option.documentType
                logger.log(_tag, "handleSdkExit reached")
                // When hosted by the SDK activity, the abort is returned to the caller as an
                // activity result and the activity finishes, with no further navigation.
                if (navArgs.navModel.isSdkActivity) {
                    with(requireActivity()) {
                        val exitState = IdCheckSdkExitState.ConfirmAnotherWay("ABORT")
                        val intent = ExitStateTransformers.transform(exitState)
                        setResult(intent.resultCode, intent.resultData)
                        finish()
                    }
                } else {
                    with(viewModel) {
                        // Outside the SDK, the exit is routed as MobileAbort or DesktopAbort based
                        // on the journey type. Any other journey type does nothing.
                        when (journeySource.journeyHolder.journeyType) {
                            JourneyType.MOBILE_APP_MOBILE -> handleNavigation(MobileAbort(documentType))
                            JourneyType.DESKTOP_APP_DESKTOP -> handleNavigation(DesktopAbort(documentType))
                            else -> { }
                        }
                    }
                }
                null
            }
            is DesktopAbort -> {
                val requiredParams =
                    JourneyTypeParameter(option.documentType.journeyType)
                val abortEvent = ConfirmationEvents.create(
                    ClickParameters(
                        StringResources.get(resources, requireContext(), R.string.id_check_button_abort),
                        "ABORT"
                    ),
                    requiredParams
                )

                // Sending is gated by the Google Analytics permission condition, while the
                // navigation to the aborted screen below happens regardless.
                analyticsLogger.send(permissionConditions.get(AnalyticsPermissions.GoogleAnalytics), abortEvent)

                ShowConfirmationAborted(navArgs.confirmationAbortedModel)
            }
            is MobileAbort -> {
                val documentType = option.documentType
                val url = with(viewModel) {
                    urlBuilder.build(
                        "ABORT",
                        navArgs.navModel.webHandbackUrl
                    )
                }

                val requiredParams = JourneyTypeParameter(documentType.journeyType)

                // The host is force-unwrapped, so an abort URL built without a host throws here,
                // before any analytics are sent.
                val linkParams =
                    LinkParameters(
                        url.host!!,
                        false,
                        ClickParameters(
                            StringResources.get(resources, requireContext(), R.string.id_check_button_abort),
                            "ABORT",
                            "navigation",
                            "generic_link"
                        )
                    )
                // Merge all parameters into one event, named by "eventName" or else a screen view
                val linkParameters = arrayOf<AnalyticsParameter>(linkParams, requiredParams)
                val linkMap = LinkedHashMap<String, Any?>()
                for (parameter in linkParameters) {
                    // putAll lets later parameters overwrite earlier keys. If linkParams and
                    // requiredParams both hold a key such as "eventName", the value from
                    // requiredParams is kept.
                    linkMap.putAll(parameter.asMap())
                }
                // A missing or non-String "eventName" falls back to "screen_view".
                val linkEventName = linkMap["eventName"] as? String ?: "screen_view"
                analyticsLogger.send(
                    permissionConditions.get(AnalyticsPermissions.GoogleAnalytics),
                    AnalyticsEvent(linkEventName, linkMap)
                )

                // This second URL, built from the analytics screen name, is the one actually
                // opened. The "ABORT" URL above only supplies the host for the link analytics.
                val navUrl = with(viewModel) {
                    urlBuilder.build(
                        navArgs.navModel.analyticsScreenName,
                        navArgs.navModel.webHandbackUrl
                    )
                }

                analyticsLogger.send(permissionConditions.get(AnalyticsPermissions.GoogleAnalytics),
                    LinkEvents.create(
                        navArgs.navModel.section,
                        binding.actionButton.text.toString(),
                        navUrl.toString()
                    )
                )

                val intent = Intent(Intent.ACTION_VIEW).setData(navUrl).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // With no app able to handle the URL, the failure is only logged, and the activity
                // still finishes on the next step.
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    logger.logError(_tag, "Couldn't open the proceeding URL!: $navUrl", ex)
                }

                // Finishes the whole hosting activity, not just this dialog, after handing off to
                // the browser.
                activity?.finish()
                null
            }
            else -> null
        }
        // Only the ShowOffline and DesktopAbort branches produce directions. Every other branch
        // has already acted, or does nothing.
        if (directions != null) {
            DialogHelper.execute(this, directions)
            // Runs only after directions were executed, replacing navigationEvent with U_2(0).
            viewModel.navigationEvent = U_2(0)
        }
    }

    override fun navigateBack() {
        with(findNavController()) { navigateUp() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container, as the fragment manager adds the returned
        // root itself.
        ConfirmIdentityAnotherWayBinding.inflate(inflater, container, false).also { _binding = it }
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment holds no views after the view is destroyed, while
        // the fragment itself may live on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requiredParameters =
            JourneyTypeParameter(viewModel.documentTypeSource.get().journeyType)

        val context = requireContext()
        // The product acronym is formatted into the header title, and the same text is the screen
        // event's title.
        val headerTitle = StringResources.get(
            resources,
            context,
            R.string.id_check_again_confirm_dialog_header_title,
            StringResources.get(resources, context, R.string.id_check_Product_name_acronym)
        )
        val headerPayload = ScreenParameters(
            ConfirmIdentityAnotherWayFragment::class.java.simpleName,
            "ABORT",
            headerTitle
        )

        // Merge all parameters into one event, named by "eventName" or else a screen view
        val headerParameters = arrayOf<AnalyticsParameter>(headerPayload, requiredParameters)
        // Same merge rule as the link event: requiredParameters, added last, overrides matching
        // keys from headerPayload.
        val headerMap = LinkedHashMap<String, Any?>()
        for (parameter in headerParameters) {
            headerMap.putAll(parameter.asMap())
        }
        val headerEventName = headerMap["eventName"] as? String ?: "screen_view"
        val headerEvent = AnalyticsEvent(headerEventName, headerMap)

        analyticsLogger.send(permissionConditions.get(AnalyticsPermissions.GoogleAnalytics), headerEvent)

        with(binding) {
            // Clicks only call viewModel.handleAbort. The resulting event reaches handleNavigation
            // through the observer below.
            actionButton.setOnClickListener { viewModel.handleAbort() }
            titleText.text = navArgs.navModel.title
            val htmlText = navArgs.navModel.content
            contentText.text = htmlText
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // handleNavigation never sees a null binding through this path. Null wrappers or values
        // are skipped.
        viewModel.navigationEvent.observe(viewLifecycleOwner) {
            val navEvent = it?.value
            if (navEvent != null) {
                handleNavigation(navEvent)
            }
        }
    }

    companion object
}
