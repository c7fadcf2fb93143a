/*
 * Error screen that fills the shared error view model with the title, content and button text from
 * its navigation arguments. When the user picks the open-permissions option, it logs an analytics
 * event that includes the content text on screen, then navigates to the permission dialog with a
 * title and content taken from string resources.
 */
package uk.gov.garrivel.onboarding.errors

import analytics.AnalyticsLogger
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import errorscreen.BaseErrorFragment
import errorscreen.OnboardingErrorArgs
import errorscreen.OpenPermissionDialogDirections
import errorui.ErrorViewModel
import errorui.OpenPermissionsOption
import events.AnalyticsEvent
import options.ButtonOption
import permissions.PermissionConditions
import uk.gov.garrivel.R
import uk.gov.garrivel.onboarding.permission.OnboardingPermissionRequestDialogFragment
import javax.inject.Inject

@AndroidEntryPoint
class OnboardingErrorFragment : BaseErrorFragment() {

    @Inject
    lateinit var analyticsLogger: AnalyticsLogger

    @Inject
    lateinit var permissionConditions: PermissionConditions

    private val navArgs: OnboardingErrorArgs by navArgs()

    /**
     * Each of the three texts is copied unchanged from the navigation arguments.
     */
    override fun configureViewModel(viewModel: ErrorViewModel<ButtonOption>) {
        viewModel.setTitle(navArgs.title)
        viewModel.setContent(navArgs.content)
        viewModel.setButtonText(navArgs.buttonText)
    }

    override fun onOptionSelected(option: ButtonOption) {
        // Only OpenPermissionsOption is acted on; any other option does nothing in this override.
        if (option is OpenPermissionsOption) {
            // The event carries the "onboarding_error" label and the content text currently shown,
            // so the binding must still be non-null, which means the view has to exist when this
            // runs.
            analyticsLogger.log(
                permissionConditions,
                org.bouncycastle.jcajce.provider.digest.a_2.g(
                    OnboardingPermissionRequestDialogFragment::class.java,
                    AnalyticsEvent.Companion,
                    "onboarding_error",
                    binding!!.contentText.text.toString(),
                )
            )
            // Both strings are resolved when the user taps and are passed to the dialog as
            // direction arguments.
            val content = resources.getString(R.string.onboardingPermissionContent)
            val title = resources.getString(R.string.onboardingPermissionTitle)
            findNavController().navigate(OpenPermissionDialogDirections(title, content))
        }
    }

    companion object
}
