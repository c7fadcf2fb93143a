/*
 * Shows the screen for a BRP submission error, reusing the shared confirm-another-way layout.
 * populate fills the given view model with the header, body and retry label and logs a screen
 * event. handleOption logs the pressed button and then either opens the
 * confirm-identity-another-way dialog or calls x_2.i(this).k(). Every event is combined with the
 * shared requiredParams. Both button branches read binding!!, so handleOption must run only while
 * the view exists.
 */
package uk.gov.garrivel.brp.errors

import analyticsevents.AnalyticsEvent
import analyticsparams.ButtonEvent
import analyticsparams.RequiredAnalyticsParams
import analyticsparams.ScreenEvent
import androidx.annotation.VisibleForTesting
import androidx.fragment.app.viewModels
import brperrors.ConfirmAnotherWayFragment
import confirmation.ConfirmAnotherWayViewModel
import confirmation.PrimaryOption
import confirmation.SecondaryOption
import helpers.confirmIdentityAnotherWayNavModel
import helpers.confirmationAbortedNavModel
import i6.x_2
import javax.inject.Inject
import journey.JourneyOption
import logging.AnalyticsLogger
import navgraph.NavigationCompanion
import navigation.safeNavigate
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

/** Shown when the BRP information could not be submitted. */
internal class BrpInformationNotSubmittedErrorFragment :
    ConfirmAnotherWayFragment() {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Gives the web URL that goes into the confirm-another-way navigation model in the
     * SecondaryOption branch.
     */
    private val webUrlViewModel: WebUrlViewModel by viewModels()

    /**
     * The simple class name, sent as the screen event's log value.
     */
    private val _tag = BrpInformationNotSubmittedErrorFragment::class.java.simpleName

    override fun populate(viewModel: ConfirmAnotherWayViewModel) {
        val title = resources.getString(R.string.submissionErrorTitle)
        viewModel.setHeader(title)

        val body = resources.getString(R.string.submissionErrorBody)
        viewModel.setDescription(body)

        val tryAgainText = resources.getString(R.string.tryAgainButton)
        viewModel.setPrimaryOptionText(tryAgainText)

        // The screen title logged here is the same string set as the header, so analytics matches
        // the text the user sees.
        val screenEvent = AnalyticsEvent.combine(
            ScreenEvent(
                log = _tag,
                type = "ERROR_SCREEN",
                screenTitle = title,
            ),
            requiredParams,
        )
        // Logging goes through permissionConditions, so whether the event is sent is decided by
        // the logger.
        analyticsLogger.log(permissionConditions, screenEvent)
    }

    override fun handleOption(option: JourneyOption) {
        when (option) {
            // The secondary option logs a button event with destination "generic link" and then
            // navigates away; both navigation models carry the screen key
            // "brp_information_submission_error".
            SecondaryOption -> {
                // The button's current label becomes the log value; binding!! throws if the view
                // has already been destroyed.
                val event = AnalyticsEvent.combine(
                    ButtonEvent(
                        log = binding!!.secondaryOptionButton.text.toString(),
                        type = "ERROR_SCREEN",
                        destination = "generic link",
                    ),
                    requiredParams,
                )
                analyticsLogger.log(permissionConditions, event)

                val confirmModel: ConfirmIdentityAnotherWayNavModel = confirmIdentityAnotherWayNavModel(
                    requireContext(),
                    "BRP_ANR_CHERRORNOCONNECTION_CNFRMIDEN",
                    "brp_information_submission_error",
                    webUrlViewModel.webUrl(),
                    true,
                )
                val abortedModel: ConfirmationAbortedNavModel = confirmationAbortedNavModel(
                    requireContext(),
                    "brp_information_submission_error",
                )
                // The aborted model is passed along with the confirm model, so the dialog gets
                // both routes.
                safeNavigate(NavigationCompanion.confirmIdentityAnotherWay(confirmModel, abortedModel))
            }

            // The retry button event has no destination field, unlike the secondary branch.
            PrimaryOption -> {
                val event = AnalyticsEvent.combine(
                    ButtonEvent(
                        log = binding!!.primaryOptionButton.text.toString(),
                        type = "ERROR_SCREEN",
                    ),
                    requiredParams,
                )
                analyticsLogger.log(permissionConditions, event)

                x_2.i(this).k()
            }

            else -> {}
        }
    }

    /**
     * One shared BRP parameter set for all events here; tests can read it to check what is logged.
     */
    companion object {
        @VisibleForTesting
        val requiredParams = RequiredAnalyticsParams(DocumentType.BRP)
    }
}
