/*
 * Error screen for failed passport information submission. It fills the shared error view model
 * with title, body and button text, logs a screen view, and maps two navigation options to
 * actions. onAttach fills the three injected fields by hand from the DocumentCheckComponent's
 * providers. ConfirmAction logs an event with the secondary button's text and opens the
 * confirm-another-way flow with two models built by NavModelFactory. DetailAction logs an event
 * with the primary button's text and pops the back stack. Every event goes through
 * dispatchPermittedEvent or dispatchPermittedEvents with permissionConditions and an
 * AnalyticsPermissions built from the two ga key strings.
 */
package uk.gov.renriria.sdk.passport.errors

import android.content.Context
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.di.factories.DocumentCheckComponent
import app.errors.ConfirmAction
import app.errors.DetailAction
import app.errors.HiltBaseFragment
import app.errors.ErrorViewModel
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvent
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import app.analytics.ToggleControl
import navigation.NavigationHelper
import navigation.NavigationOption
import onboarding.navigation.NavModelFactory
import permissions.PermissionConditions
import app.reader.ReaderViewModel
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.passport.nfc.confirmation.PassportChipInfoConfirmationFragment
import uk.gov.renriria.ui.presentation.dialogs.confirmanotherway.ConfirmIdentityAnotherWayFragment

class PassportInformationNotSubmittedErrorFragment @Inject constructor() : HiltBaseFragment() {
    @Inject
    lateinit var permissionConditions: PermissionConditions

    @Inject
    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    @Inject
    lateinit var analyticsLogger: ToggleControl

    /**
     * Fragment-scoped. Its formatMessage output becomes part of the confirm-identity model.
     */
    private val readerViewModel: ReaderViewModel by viewModels()

    /**
     * Takes its fields from the program's component, as the other error screens on this base do:
     * the program writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The casts throw ClassCastException if the component or a provider's object has a
        // different type. The fields are set again on every attach.
        val component = generatedComponent() as DocumentCheckComponent
        analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.module.permissionConditionsProvider.get() as PermissionConditions
        confirmIdentityAnotherWayBuilder = component.module.navModelFactoryProvider.get() as NavModelFactory
    }

    override fun bindViewModel(viewModel: ErrorViewModel) {
        // The screen view is logged each time the error screen is set up, and the event is passed
        // to permissionConditions along with the analytics keys.
        analyticsLogger.dispatchPermittedEvent(
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key),
            ),
            permissionConditions,
            SCREEN_VIEW_EVENT
        )

        viewModel.setTitle(resources.getString(R.string.information_submission_failed))
        viewModel.setContent(resources.getString(R.string.information_submission_failed_content))
        // Only one button label is set here, and it is the try_again text.
        viewModel.setButtonContent(resources.getString(R.string.try_again))
    }

    override fun handleNavigation(option: NavigationOption) {
        when (option) {
            ConfirmAction -> {
                // The event records the secondary button's label, this screen's error name and the
                // class name of ConfirmIdentityAnotherWayFragment as the destination.
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                    permissionConditions,
                    AnalyticsEvents.navigationButtonEvent(
                        binding!!.secondaryButton.text.toString(),
                        ERROR_NAME,
                        ConfirmIdentityAnotherWayFragment::class.java.name
                    )
                )
                // The confirm model gets a fixed screen identifier, the error name, the reader's
                // formatted message and true. The aborted model gets only the error name.
                NavigationHelper.navigate(
                    this,
                    GlobalConfirmAnotherWayDirections(
                        confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                            requireContext(),
                            "PP_ANR_CHERRORNOCONNECTION_CNFRMIDEN",
                            ERROR_NAME,
                            readerViewModel.formatMessage(),
                            true
                        ),
                        confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                            requireContext(),
                            ERROR_NAME
                        )
                    )
                )
            }
            DetailAction -> {
                // The event names PassportChipInfoConfirmationFragment as the destination, but
                // popBackStack returns to whatever destination lies below this one.
                analyticsLogger.dispatchPermittedEvents(
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                    permissionConditions,
                    AnalyticsEvents.navigationButtonEvent(
                        binding!!.primaryButton.text.toString(),
                        ERROR_NAME,
                        PassportChipInfoConfirmationFragment::class.java.name
                    )
                )
                findNavController().popBackStack()
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Used only inside SCREEN_VIEW_EVENT.
         */
        private const val ERROR_SCREEN_VIEW_ID = "PP_ANR_CHERRORNOCONNECTION"
        private const val ERROR_NAME = "passport_information_submission_error"
        /**
         * Built once with DocumentType.UNDEFINED when the companion is initialised, so every
         * bindViewModel sends this same event object.
         */
        private val SCREEN_VIEW_EVENT = AnalyticsEvents.screenViewEvent(
            "PassportInformationNotSubmittedErrorFragment",
            ERROR_SCREEN_VIEW_ID,
            DocumentType.UNDEFINED
        )
    }
}
