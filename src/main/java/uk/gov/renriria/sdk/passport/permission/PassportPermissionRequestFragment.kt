/*
 * Shows a permission prompt whose view model is bound to the layout, and hands the user's choice
 * back to the parent fragment manager. onAttach fills the injected fields from the host activity's
 * component. onViewCreated binds the view model, feeds the navigation arguments into it and
 * observes pendingEvent. Each event then goes through handleOption, which sends an analytics
 * event, pops back to the permission graph and posts the option under
 * "PassportPermissionRequestFragment.permissionResult". onDestroyView clears that key and drops
 * the binding.
 */
package uk.gov.renriria.sdk.passport.permission

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import app.di.factories.ActivityScope
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.CameraPermissionBinding
import app.helpers.AnalyticsEvents
import helpers.dispatchPermittedEvents
import javax.inject.Inject
import options.NavigationOptionHandler
import permissionnav.PermissionRequestArgs
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.passport.photo.instructions.PassportPhotoInstructionsFragment
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

@AndroidEntryPoint
class PassportPermissionRequestFragment : Fragment(), NavigationOptionHandler {

    @Inject
    lateinit var analyticsLogger: ToggleControl

    @Inject
    lateinit var permissionConditions: PermissionConditions

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this screen.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast only succeeds if the host activity's generated component is an ActivityScope;
        // otherwise a ClassCastException is thrown at attach time.
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        analyticsLogger = component.appScope.toggleControlProvider.get() as ToggleControl
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
    }

    private var binding: CameraPermissionBinding? = null

    private val args: PermissionRequestArgs by navArgs()

    private val viewModel: PermissionViewModel by viewModels()

    /**
     * Called for every value pendingEvent emits, so each choice logs one button event and posts
     * one result.
     */
    override fun handleOption(option: NavigationOption) {
        analyticsLogger.dispatchPermittedEvents(
            AnalyticsPermissions(
                requireContext().getString(2131952094) +
                    requireContext().getString(2131951834)
            ),
            permissionConditions,
            AnalyticsEvents.buttonEvent(
                option.toString(),
                "PassportPermissionRequestFragment.permissionResult",
                PassportPhotoInstructionsFragment::class.java.name
            )
        )
        // The back stack is popped before the result is posted, and inclusive is false, so the
        // permission graph's start destination remains.
        findNavController().popBackStack(R.id.nav_graph_passport_permission_request, false)
        // The same key string is used in this bundle, in setFragmentResult and in
        // clearFragmentResult, so any listener must
        // use exactly this string.
        val result = bundleOf(
            "PassportPermissionRequestFragment.permissionResult" to option
        )
        // A listener that is already started receives the option at once; otherwise the bundle is
        // stored until one registers or the key is cleared.
        parentFragmentManager.setFragmentResult("PassportPermissionRequestFragment.permissionResult", result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CameraPermissionBinding.inflate(inflater, container, false)
        // The binding is set in the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any result still stored under the key, so a listener registered after this view
        // is gone does not receive a stale choice.
        parentFragmentManager.clearFragmentResult("PassportPermissionRequestFragment.permissionResult")
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the layout a lifecycle so its bindings to the view model's LiveData update while
        // the view is shown.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.setPermissionViewModel(viewModel)
        viewModel.pendingEvent.observe(viewLifecycleOwner, ::handleOption)
        // Values from the navigation arguments are written in after the observer is attached; the
        // title goes into allowEvent and the content into denyEvent.
        viewModel.allowEvent.value = args.title
        viewModel.denyEvent.value = args.content
    }
}
