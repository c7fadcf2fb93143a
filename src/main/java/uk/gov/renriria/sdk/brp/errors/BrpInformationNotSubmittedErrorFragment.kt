/*
 * Shows the BRP "information not submitted" error through its base class, filling the
 * ErrorViewModel's texts and logging a screen event. bindViewModel takes the title, body and
 * button text from resources and logs the title as the screen event's label. handleNavigation logs
 * a button event for the pressed action, then either opens confirm-another-way or pops this
 * screen. Every event carries the shared brpJourneyParameters and passes through
 * dispatchPermittedEvents with the same permission key, built from two string resources.
 */
package uk.gov.renriria.sdk.brp.errors

import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.brp.R
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel
import app.base.BrpInformationNotSubmittedBase
import utils.ParameterMaps
import tracking.dispatchPermittedEvents
import app.support.NavControllerLookup
import app.reader.ReaderViewModel
import app.errors.DetailAction
import app.errors.ConfirmAction
import app.errors.ErrorViewModel
import app.analytics.ToggleControl
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import analytics7.AnalyticsParameter
import analytics7.ButtonParameters2
import analytics7.DigitalIdentityParameters
import analytics7.NamedEventParameter
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import navigation.NavigationHelper
import navigation.NavigationOption
import events.AnalyticsEvent

@AndroidEntryPoint
internal class BrpInformationNotSubmittedErrorFragment : BrpInformationNotSubmittedBase() {
    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    val logTag: String = "BrpInformationNotSubmittedErrorFragment"
    /**
     * Activity-scoped and used only for formatMessage when building the confirm-another-way model.
     */
    val viewModel: ReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * The parameter shadows the viewModel field, so the setters here go to the ErrorViewModel
     * passed in, not to the ReaderViewModel.
     */
    override fun bindViewModel(viewModel: ErrorViewModel) {
        val title = resources.getString(R.string.nospc_info_not_submitted_title)
        viewModel.setTitle(title)
        val content = resources.getString(R.string.nospc_info_not_submitted_description)
        viewModel.setContent(content)
        val buttonContent = resources.getString(R.string.nospc_info_not_submitted_brp_back_button)
        viewModel.setButtonContent(buttonContent)

        val parameters = arrayOf<AnalyticsParameter>(
            NamedEventParameter(logTag, "ERROR_SCREEN", title),
            brpJourneyParameters
        )
        val map = LinkedHashMap<String, Any?>()
        var i = 0
        // Ends only when putAndAdvance returns 2 or more. Each call adds its parameter's entries
        // to the shared map.
        while (i < 2) {
            i = ParameterMaps.putAndAdvance(parameters[i], map, i, 1)
        }
        // "screen_view" unless a parameter put a String under "eventName".
        val eventName = map["eventName"] as? String ?: "screen_view"
        val event = AnalyticsEvent(eventName, map)
        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
            ),
            permissionConditions,
            event
        )
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            // ConfirmAction is labelled with the secondary button's text and action "generic
            // link"; DetailAction below uses the primary button's text.
            ConfirmAction -> {
                val parameters = arrayOf<AnalyticsParameter>(
                    ButtonParameters2(binding!!.secondaryButton.text.toString(), "ERROR_SCREEN", action = "generic link"),
                    brpJourneyParameters
                )
                val map = LinkedHashMap<String, Any?>()
                var i = 0
                while (i < 2) {
                    i = ParameterMaps.putAndAdvance(parameters[i], map, i, 1)
                }
                val eventName = map["eventName"] as? String ?: "screen_view"
                val event = AnalyticsEvent(eventName, map)
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
            ),
                    permissionConditions,
                    event
                )
                // Both models share the error id "brp_information_submission_error"; the confirm
                // model uses its own screen code instead of "ERROR_SCREEN".
                val directions = with(confirmIdentityAnotherWayBuilder) {
                    val model: ConfirmIdentityAnotherWayNavModel = createConfirmIdentityModel(
                        requireContext(),
                        "BRP_ANR_CHERRORNOCONNECTION_CNFRMIDEN",
                        "brp_information_submission_error",
                        viewModel.formatMessage(),
                        true
                    )
                    val modelAbort: ConfirmationAbortedNavModel = createConfirmationAbortedModel(
                        requireContext(),
                        "brp_information_submission_error"
                    )
                    GlobalConfirmAnotherWayDirections(model, modelAbort)
                }
                NavigationHelper.navigate(this, directions)
            }

            // Logs the primary button's label, then pops this screen without posting any fragment
            // result.
            DetailAction -> {
                val parameters = arrayOf<AnalyticsParameter>(
                    ButtonParameters2(binding!!.primaryButton.text.toString(), "ERROR_SCREEN"),
                    brpJourneyParameters
                )
                val map = LinkedHashMap<String, Any?>()
                var i = 0
                while (i < 2) {
                    i = ParameterMaps.putAndAdvance(parameters[i], map, i, 1)
                }
                val eventName = map["eventName"] as? String ?: "screen_view"
                val event = AnalyticsEvent(eventName, map)
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key)
            ),
                    permissionConditions,
                    event
                )
                // Only these two actions are handled; any other option does nothing.
                NavControllerLookup.findNavController(this).popBackStack()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion object, so one instance is shared by every instance of this
         * fragment and attached to all its events.
         */
        val brpJourneyParameters =
            DigitalIdentityParameters(DocumentType.BRP.journeyType)
    }
}
