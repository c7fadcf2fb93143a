/*
 * Shows a permission request dialog whose title and body come from navigation arguments. When the
 * user picks an option, it logs the option, closes itself and reports the choice to its parent
 * fragment manager. onCreateView inflates the binding, and onViewCreated wires it to a
 * fragment-scoped PermissionViewModel and sends each pendingEvent value to handleOption.
 * onDestroyView clears the binding. Fields are taken from the host activity's component in
 * onAttach, so that step comes before any view work.
 */
package uk.gov.renriria.app.onboarding.permission

import app.analytics.ToggleControl
import android.content.Context
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.CameraPermissionBinding
import app.helpers.buttonEvent
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import options.NavigationOptionHandler
import permissionnav.PermissionRequestArgs
import permissions.PermissionConditions
import uk.gov.renriria.app.R
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

@AndroidEntryPoint
class OnboardingPermissionRequestDialogFragment : DialogFragment(), NavigationOptionHandler {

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
        // The host activity must return an ActivityScope from generatedComponent, otherwise these
        // casts throw ClassCastException.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    /**
     * Scoped to this fragment, so it is not shared with the activity and goes away with the
     * dialog.
     */
    private val viewModel: PermissionViewModel by viewModels()
    private val requestArgs by navArgs<PermissionRequestArgs>()
    /**
     * Non-null only between onCreateView and onDestroyView, so the !! uses here depend on that
     * order.
     */
    private var binding: CameraPermissionBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using the view's lifecycle lets bound LiveData update the layout only while the view
        // exists.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.setPermissionViewModel(viewModel)
        // Each value pendingEvent emits while the view lifecycle is active is passed to
        // handleOption.
        viewModel.pendingEvent.observe(viewLifecycleOwner, this::handleOption)
        // The binding shows denyEvent as the title and allowEvent as the body.
        viewModel.denyEvent.value = requestArgs.title
        viewModel.allowEvent.value = requestArgs.content
    }

    /**
     * The option's toString() becomes the button event label.
     */
    override fun handleOption(option: NavigationOption) {

        dispatchPermittedEvents(
            analyticsLogger,
            AnalyticsPermissions(
                requireContext().getString(R.string.ga_primary_key) +
                    requireContext().getString(R.string.ga_secondary_key),
            ),
            permissionConditions,
            buttonEvent(
                option.toString(),
                "OnboardingPermissionRequestDialogFragment.permissionResult",
                SplashFragment::class.java.name
            )
        )

        // Dismiss the dialog
        findNavController().popBackStack(R.id.onboardingPermissionRequestDialogFragment, true)

        // Signal completion to the parent
        val permissionResult = "OnboardingPermissionRequestDialogFragment.permissionResult"
        // The same string is both the result key and the bundle key. A listener registered on
        // parentFragmentManager under that key receives the option.
        parentFragmentManager.setFragmentResult(
            permissionResult,
            bundleOf(permissionResult to option)
        )
    }

    /**
     * The view is inflated without attaching it to the container. The fragment attaches the
     * returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CameraPermissionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy. Any later binding!! access would
        // throw.
        binding = null
    }

}
