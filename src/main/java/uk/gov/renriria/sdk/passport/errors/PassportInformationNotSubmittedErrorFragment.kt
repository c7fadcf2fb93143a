package uk.gov.renriria.sdk.passport.errors

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import errorfragments.BaseErrorFragment
import app.errors.ErrorViewModel
import errorscreen.PrimaryButtonOption
import errorscreen.SecondaryButtonOption
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvent
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import logging.AnalyticsLogger
import navigationhelpers.NavigationHelper
import navmodels.ClearOutstandingAttemptsNavModelFactory
import options.ErrorOption
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PassportInformationNotSubmittedErrorFragment @Inject constructor() : BaseErrorFragment() {
    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: ClearOutstandingAttemptsNavModelFactory

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    private val readerViewModel: ReaderViewModel by viewModels()

    override fun setUpErrorScreen(viewModel: ErrorViewModel) {
        // The screen view is logged each time the error screen is set up, and the event is passed
        // to permissionConditions along with the permission library version strings.
        analyticsLogger.dispatchPermittedEvent(
            a_2.s(
                requireContext().getString(R.string.screen_view_out_of_app_permission_library_version),
                requireContext().getString(R.string.final_release_version),
                AnalyticsPermissions
            ),
            permissionConditions,
            SCREEN_VIEW_EVENT
        )

        viewModel.title = resources.getString(R.string.information_submission_failed)
        viewModel.content = resources.getString(R.string.information_submission_failed_content)
        // The primary button reads "try again" and goes back when pressed; the secondary button
        // offers confirming identity another way.
        viewModel.buttonContent = resources.getString(R.string.try_again)
    }

    override fun onOptionSelected(option: ErrorOption) {
        when (option) {
            SecondaryButtonOption -> {
                // Each button's analytics event uses that button's label text and names the
                // destination class. It reads binding!!, so this must run while the view exists.
                analyticsLogger.dispatchPermittedEvents(
                    a_2.s(
                        requireContext().getString(R.string.screen_view_out_of_app_permission_library_version),
                        requireContext().getString(R.string.final_release_version),
                        AnalyticsPermissions
                    ),
                    permissionConditions,
                    AnalyticsEvents.navigationButtonEvent(
                        binding!!.secondaryButton.text.toString(),
                        ERROR_NAME,
                        ConfirmIdentityAnotherWayFragment::class.java.name
                    )
                )
                // Both the confirm-another-way model and the aborted model are tagged with
                // ERROR_NAME, which ties that flow to this error.
                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.buildConfirmAnotherWayModel(
                            requireContext(),
                            "PP_ANR_CHERRORNOCONNECTION_CNFRMIDEN",
                            ERROR_NAME,
                            readerViewModel.formatMessage(),
                            true
                        ),
                        confirmIdentityAnotherWayBuilder.buildAbortedModel(
                            requireContext(),
                            ERROR_NAME
                        )
                    )
                )
            }
            // The event names PassportChipInfoConfirmationFragment as the destination, so the
            // try-again path goes back to that screen.
            PrimaryButtonOption -> {
                analyticsLogger.dispatchPermittedEvents(
                    a_2.s(
                        requireContext().getString(R.string.screen_view_out_of_app_permission_library_version),
                        requireContext().getString(R.string.final_release_version),
                        AnalyticsPermissions
                    ),
                    permissionConditions,
                    AnalyticsEvents.navigationButtonEvent(
                        binding!!.primaryButton.text.toString(),
                        ERROR_NAME,
                        PassportChipInfoConfirmationFragment::class.java.name
                    )
                )
                findNavController().e()
            }
            else -> {}
        }
    }

    companion object {
        private const val ERROR_SCREEN_VIEW_ID = "PP_ANR_CHERRORNOCONNECTION"
        private const val ERROR_NAME = "passport_information_submission_error"
        /**
         * Built once and shared by every instance. DocumentType.UNDEFINED is used because this
         * screen view does not depend on the document.
         */
        private val SCREEN_VIEW_EVENT = AnalyticsEvents.screenViewErrorEvent(
            "PassportInformationNotSubmittedErrorFragment",
            ERROR_SCREEN_VIEW_ID,
            DocumentType.UNDEFINED
        )
    }
}
