/*
 * Shows an error screen whose title, body and button text come from string resources, and sends
 * analytics events when the screen is bound and when either action is chosen. onViewCreated builds
 * the journey-type parameters first, because bindViewModel and handleNavigation merge them into
 * every event they send. For each event, the parameter objects are flattened into one ordered map,
 * and the event name is read back out of that map. handleNavigation maps each known action to an
 * event and an optional destination, sends the event, then navigates.
 */
package uk.gov.renriria.sdk.nfc.errors

import app.analytics.ToggleControl
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.errors.DetailAction
import app.errors.ErrorViewModel
import app.errors.ConfirmAction
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters
import analytics7.DigitalIdentityParameters
import analytics7.ParameterOverrides
import analytics7.NamedEventParameter
import events.AnalyticsEvent
import fragments.HiltNfcChipCloneErrorFragment
import app.fragments.NfcChipCloneErrorFragmentArgs
import helpers.dispatchPermittedEvents
import io.ktor.http.HttpStatusCode
import javax.inject.Inject
import utils.navigate
import onboarding.navigation.NavModelFactory
import navigation.NavigationOption
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import app.dispatch2.StringResolver
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import handover.WebHandoverSessionReader
import uk.gov.renriria.sdk.R

internal class NfcChipCloneErrorFragment : HiltNfcChipCloneErrorFragment() {

    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var analyticsLogger: ToggleControl
    @Inject lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory
    @Inject lateinit var syvaLiaSessionReader: WebHandoverSessionReader

    /**
     * The runtime class's simple name, sent as the screen identifier in the screen event built by
     * bindViewModel.
     */
    private val logTag = this::class.java.simpleName
    /**
     * Navigation arguments for this screen; only endpoint is read, and it is reported as the
     * request URL of the screen event.
     */
    private val argsViewModel by navArgs<NfcChipCloneErrorFragmentArgs>()
    private val viewModel: ReaderViewModel by viewModels()

    /**
     * Journey-type parameters added to every event here; lateinit, so reading it before
     * onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var requiredParameters: DigitalIdentityParameters

    override fun handleNavigation(option: NavigationOption) {
        // Each branch yields an optional event paired with an optional destination; the else
        // branch yields two nulls, so any other option sends nothing and stays on this screen.
        val (event, direction) = when (option) {
            ConfirmAction -> {
                val buttonParameters = ButtonParameters(
                    StringResolver.resolve(resources, requireContext(), R.string.errors_tryanotherway_more),
                    "ERROR_SCREEN",
                    action = "generic link"
                )
                // Merge all parameters into one map; the event name falls back to a screen view.
                val parameters = arrayOf<AnalyticsParameter>(buttonParameters, requiredParameters)
                // LinkedHashMap keeps insertion order, and putAll overwrites duplicates, so on a
                // shared key the value from requiredParameters, merged last, wins over the
                // button's.
                val eventParameters = LinkedHashMap<String, Any?>()
                for (parameter in parameters) {
                    eventParameters.putAll(parameter.toMap())
                }
                // If the merged map has no "eventName" entry, or it is not a String, the safe cast
                // gives null and the event is named "screen_view".
                val buttonEvent = AnalyticsEvent(eventParameters["eventName"] as? String ?: "screen_view", eventParameters)
                // The destination carries two models built with the same section, one for
                // confirming identity another way and one for the aborted case.
                Pair(
                    buttonEvent,
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            context = requireContext(),
                            analyticsScreenName = "ERROR_NFC_SCAN_CNFRMIDEN",
                            section = "passport_chip_clone_error",
                            webHandbackUrl = viewModel.formatMessage(),
                            global = true
                        ),
                        confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            context = requireContext(),
                            section = "passport_chip_clone_error"
                        )
                    )
                )
            }
            DetailAction -> {
                val buttonParameters = ButtonParameters(
                    StringResolver.resolve(resources, requireContext(), R.string.errors_give_feedback),
                    "ERROR_SCREEN"
                )
                val parameters = arrayOf<AnalyticsParameter>(buttonParameters, requiredParameters)
                val eventParameters = LinkedHashMap<String, Any?>()
                for (parameter in parameters) {
                    eventParameters.putAll(parameter.toMap())
                }
                val buttonEvent = AnalyticsEvent(eventParameters["eventName"] as? String ?: "screen_view", eventParameters)
                // The destination depends on the session's document type; UNDEFINED and
                // DRIVING_LICENCE give null, so the feedback event is still sent but no navigation
                // happens.
                buttonEvent to when (syvaLiaSessionReader.documentType) {
                    DocumentType.NFC_PASSPORT -> ActionOnlyNavDirections(R.id.action_nfcChipCloneErrorFragment_to_givefeedbackPassportFragment)
                    DocumentType.BRP -> ActionOnlyNavDirections(R.id.action_nfcChipCloneErrorFragment_to_givefeedbackSrvBrpFragment)
                    DocumentType.UNDEFINED,
                    DocumentType.DRIVING_LICENCE -> null
                }
            }
            else -> {
                null to null
            }
        }
        // The event goes through dispatchPermittedEvents together with permissionConditions, under
        // a permission key made by joining two string resources.
        event?.let {
            dispatchPermittedEvents(
                analyticsLogger,
                AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
                permissionConditions,
                it
            )
        }
        // Navigation runs only after the event has been handed off, and only when the branch
        // produced a destination.
        direction?.let { navigate(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val journeyType = syvaLiaSessionReader.documentType.journeyType
        requiredParameters = DigitalIdentityParameters(journeyType)
        // The parameters are assigned before super.onViewCreated, so any base-class setup that
        // leads into bindViewModel or handleNavigation finds them already set.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun bindViewModel(viewModel: ErrorViewModel) {
        // Kept in a local because the same title text is also sent as the screen event's title.
        val title = requireContext().getString(R.string.errors_reader_rightchip_title)
        viewModel.setTitle(title)
        viewModel.setContent(resources.getString(R.string.errors_nfc_chip_clone_subhead))
        viewModel.setButtonContent(resources.getString(R.string.errors_give_feedback))

        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(requireContext().getString(2131952094) + requireContext().getString(2131951834)),
            permissionConditions,
            run {
                // The overrides report the navigation argument's endpoint as the request URL and
                // HttpStatusCode.BadRequest.value, which is 400, as the response status.
                val screenParameters = NamedEventParameter(
                    logTag,
                    "ERROR_SCREEN",
                    title,
                    overrides = ParameterOverrides(requestUrl = argsViewModel.endpoint, responseStatusCode = HttpStatusCode.BadRequest.value)
                )
                val parameters = arrayOf<AnalyticsParameter>(screenParameters, requiredParameters)
                val eventParameters = LinkedHashMap<String, Any?>()
                for (parameter in parameters) {
                    eventParameters.putAll(parameter.toMap())
                }
                AnalyticsEvent(eventParameters["eventName"] as? String ?: "screen_view", eventParameters)
            }
        )
    }
}
