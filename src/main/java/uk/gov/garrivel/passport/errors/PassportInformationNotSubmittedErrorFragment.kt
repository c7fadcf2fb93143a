/*
 * Fills the shared confirm-another-way error screen with text for a failed submission of passport
 * information, and decides what each of its two options does. populate sets the title, body and
 * button text and logs the screen-view event. onOptionSelected first logs a button event labelled
 * with the text the button is showing. Then it either opens the global
 * confirm-identity-another-way destination with navigation models that carry a handback URL, or
 * moves back up the graph to try again. Both branches read binding from the base class, so they
 * must run only while its view exists.
 */
package uk.gov.garrivel.passport.errors

import directions.GlobalDirections

import androidx.fragment.app.viewModels

import analytics.AnalyticsEvent

import navigation.NavigationHelper

import navmodels.NavModelFactory

import errorpage.ConfirmAnotherWayOption
import errorpage.ConfirmAnotherWayViewModel
import errorpage.TryAgainOption

import passporterrors.ConfirmAnotherWayFragment

import routing.NavigationSupport

import org.bouncycastle.jcajce.provider.digest.a_2

import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.weburl.WebUrlViewModel
import uk.gov.garrivel.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayNavModel
import uk.gov.garrivel.ui.presentation.dialogs.confirmanotherway.ConfirmationAbortedNavModel

import tracking.AnalyticsLogger
import permissions.PermissionConditions
import journey.JourneyOption

import javax.inject.Inject

class PassportInformationNotSubmittedErrorFragment : ConfirmAnotherWayFragment() {

    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    /**
     * The view model is scoped to this fragment and is used here only to build the handback URL
     * passed to the another-way journey.
     */
    private val webUrlViewModel by viewModels<WebUrlViewModel>()

    override fun populate(viewModel: ConfirmAnotherWayViewModel) {
        // Logged every time the base class calls populate, so a repeated populate logs the screen
        // again.
        analyticsLogger.logEvent(permissionConditions, analyticsEventName)
        viewModel.title = getString(R.string.submissionErrorTitle)
        viewModel.body = getString(R.string.submissionErrorBody)
        viewModel.buttonText = getString(R.string.tryAgainButton)
    }

    override fun onOptionSelected(option: JourneyOption) {
        // The when is used as a statement with no else branch, so any other JourneyOption passed
        // in does nothing.
        when (option) {
            ConfirmAnotherWayOption -> {
                // The label is the secondary button's current on-screen text, so the logged value
                // changes with whatever string that button shows.
                analyticsLogger.logEvent(
                    permissionConditions,
                    a_2.g(
                        ConfirmIdentityAnotherWayFragment::class.java,
                        AnalyticsEvent.Companion,
                        "passport_information_submission_error",
                        binding!!.secondaryButton.text.toString()
                    )
                )
                // The same screen identifier is passed to both navigation models below, so the
                // another-way journey and its aborted path refer to this same error.
                val webJourneyNav: ConfirmIdentityAnotherWayNavModel = NavModelFactory.confirmIdentityAnotherWay(
                    requireContext(),
                    "PP_ANR_CHERRORNOCONNECTION_CNFRMIDEN",
                    "passport_information_submission_error",
                    webUrlViewModel.buildHandbackUrl(),
                    true
                )
                val confirmationAbortedNav: ConfirmationAbortedNavModel = NavModelFactory.confirmationAborted(
                    requireContext(),
                    "passport_information_submission_error"
                )
                // Both models travel together in one global action, so the destination gets the
                // path forward and the path for cancelling.
                NavigationSupport.navigate(
                    this,
                    GlobalDirections.toConfirmIdentityAnotherWay(webJourneyNav, confirmationAbortedNav)
                )
            }
            TryAgainOption -> {
                analyticsLogger.logEvent(
                    permissionConditions,
                    a_2.g(
                        PassportChipInfoConfirmationFragment::class.java,
                        AnalyticsEvent.Companion,
                        "passport_information_submission_error",
                        binding!!.primaryButton.text.toString()
                    )
                )
                // Trying again goes back to the previous destination rather than opening a new
                // one.
                NavigationHelper.findNavController(this).navigateUp()
            }
        }
    }

    companion object {
        private val analyticsEventName: AnalyticsEvent = AnalyticsEvent.create(
            "PassportInformationNotSubmittedErrorFragment",
            "PP_ANR_CHERRORNOCONNECTION"
        )
    }
}
