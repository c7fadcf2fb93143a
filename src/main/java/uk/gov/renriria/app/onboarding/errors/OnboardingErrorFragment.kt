/*
 * Shows an onboarding error dialog whose title, body and button text come from navigation
 * arguments, and whose primary action logs a button event and then opens the permission request
 * dialog. The injected fields are filled in onAttach from the host activity's ActivityScope
 * component. bindViewModel copies the arguments into the ErrorViewModel, and handleOption reacts
 * only to DetailAction.
 */
package uk.gov.renriria.app.onboarding.errors

import app.analytics.ToggleControl
import android.content.Context
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import app.errors.DetailAction
import app.onboarding.ErrorDialogFragment
import app.errors.ErrorViewModel
import app.helpers.buttonEvent
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import app.onboarding.OnboardingErrorFragmentArgs
import app.onboarding.OnboardingErrorToPermissionRequestAction
import navigation.NavigationOption
import permissions.PermissionConditions
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.permission.OnboardingPermissionRequestDialogFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions

/**
 * Onboarding Error Dialog.
 */
@AndroidEntryPoint
class OnboardingErrorFragment : ErrorDialogFragment() {

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The casts require a host activity whose generatedComponent returns an ActivityScope, as
        // OnboardingActivity's does. Any other host throws ClassCastException here.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    /**
     * The arguments are read lazily on first access, so this needs the fragment's arguments to be
     * set by navigation before bindViewModel runs.
     */
    private val navArgs by navArgs<OnboardingErrorFragmentArgs>()

    /**
     * Passes the three argument strings through unchanged. No defaults or formatting are applied
     * here.
     */
    override fun bindViewModel(viewModel: ErrorViewModel) {
        viewModel.setTitle(navArgs.title)
        viewModel.setContent(navArgs.content)
        viewModel.setButtonContent(navArgs.buttonContent)
    }

    /**
     * The when has no else branch, so every option except DetailAction is ignored.
     */
    override fun handleOption(option: NavigationOption) {
        when (option) {
            is DetailAction -> {
                // The event is logged before navigating. Its label comes from the bound primary
                // button, so binding must still be non-null when the option arrives.
                dispatchPermittedEvents(
                    analyticsLogger,
                    AnalyticsPermissions(
                        requireContext().getString(R.string.ga_primary_key) +
                            requireContext().getString(R.string.ga_secondary_key),
                    ),
                    permissionConditions,
                    buttonEvent(
                        binding!!.primaryButton.text.toString(),
                        "onboarding_error",
                        OnboardingPermissionRequestDialogFragment::class.java.name
                    )
                )

                // The title is formed by inserting the cookie link text into the error title
                // string as its format argument. The content is a plain string.
                val navAction = OnboardingErrorToPermissionRequestAction(
                    title = resources.getString(
                        R.string.screen_permissions_error_title,
                        resources.getString(R.string.consent_link_cookies)
                    ),
                    content = resources.getString(
                        R.string.screen_permissions_error_content
                    )
                )

                // The built action carries the title and content as the permission dialog's
                // arguments.
                findNavController().navigate(navAction)
            }
        }
    }
}
