/*
 * Shows the driving-licence permission dialog and reports the user's choice to the fragment that
 * opened it. Its dependencies come from a component manager created on first use. Both onAttach
 * overloads wrap the context and inject, and flags keep each step to a single run. The view binds
 * a PermissionViewModel whose title and body come from the navigation arguments. Each option the
 * view model emits is logged as a button event, the dialog is popped, and the option is posted as
 * a fragment result under KEY.
 */
package uk.gov.renriria.sdk.driving.permission

import app.analytics.ToggleControl
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.ContextWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.di.factories.DocumentCheckComponent
import app.helpers.buttonEvent
import app.ui.binding.CameraPermissionBinding
import dagger.hilt.android.flags.FragmentGetContextFix
import app.context.ComponentManager
import app.viewmodel2.DelegatingViewModelFactory
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import helpers.dispatchPermittedEvents
import options.NavigationOptionHandler
import permissiondialog.PermissionDialogInjector
import permissionnav.PermissionRequestArgs
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.driving.R
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

internal class DrivingPermissionRequestDialogFragment :
    DialogFragment(),
    NavigationOptionHandler,
    GeneratedComponentManager<Any> {

    /**
     * Created once and then returned by getContext, so code inside the fragment sees the wrapper
     * rather than the host context.
     */
    var contextWrapper: ContextWrapper? = null
    /**
     * Read once, when the wrapper is first created; while it is false, getContext returns null
     * whenever the fragment has no base context.
     */
    var contextFixDisabled = false

    /**
     * Volatile, so a manager written under componentsLock is seen by threads that check it without
     * taking the lock.
     */
    @Volatile
    var components: ComponentManager? = null
    val componentsLock = Any()
    /**
     * Fragment.onAttach(Context) can also call onAttach(Activity), so inject may run twice per
     * attach; this flag turns the later calls into no-ops.
     */
    var injected = false

    lateinit var analyticsLogger: ToggleControl

    lateinit var permissionConditions: PermissionConditions

    private val viewModel: PermissionViewModel by viewModels()

    private val permissionDialogArgs by navArgs<PermissionRequestArgs>()

    private var binding: CameraPermissionBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        // Throws IllegalStateException if the fragment is attached again to a different activity
        // from the one its wrapper was built for.
        Preconditions.checkState(
            wrapper == null || FragmentComponentManager.findActivity(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        inject()
    }

    fun initContextWrapper() {
        // Later calls keep the first wrapper, even after a new attach.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    // Takes the dependencies from the generated component once.
    fun inject() {
        if (!injected) {
            injected = true
            // The component is cast to both injector types; a component of another type would
            // throw ClassCastException here.
            val component = generatedComponent() as PermissionDialogInjector as DocumentCheckComponent
            analyticsLogger = component.appComponent.toggleControlProvider.get() as ToggleControl
            permissionConditions =
                component.module.permissionConditionsProvider.get() as PermissionConditions
        }
    }

    override fun generatedComponent(): Any {
        // Double-checked: the unlocked test skips the lock once the manager exists, and the locked
        // test stops two threads from each creating a manager.
        if (components == null) {
            synchronized(componentsLock) {
                if (components == null) {
                    components = ComponentManager(this)
                }
            }
        }
        return components!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // When the base context is null and the fix is enabled, this returns null; otherwise it
        // returns the wrapper, creating it if needed.
        if (super.getContext() == null && !contextFixDisabled) {
            return null
        }
        initContextWrapper()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is non-null only between onCreateView and onDestroyView; onViewCreated relies on
        // that with !!.
        binding = CameraPermissionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any result stored under KEY in the parent fragment manager and releases the
        // binding so the destroyed view is not kept.
        parentFragmentManager.clearFragmentResult(KEY)
        binding = null
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        // Views inflated with this inflater get the component wrapper around the inflater's own
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            // The lifecycle owner lets the binding follow LiveData in the view model for as long
            // as the view lives.
            lifecycleOwner = viewLifecycleOwner
            setPermissionViewModel(viewModel)
        }
        // Each option the view model emits is routed to handleOption.
        viewModel.pendingEvent.observe(viewLifecycleOwner) { handleOption(it) }
        viewModel.run {
            // The binding shows denyEvent as the title and allowEvent as the body.
            denyEvent.value = permissionDialogArgs.title
            allowEvent.value = permissionDialogArgs.content
        }
    }

    override fun handleOption(navigationOption: NavigationOption) {
        // Analytics come first. The button name is the option's toString, and the tag is used as
        // the screen, or the class name when the tag is null.
        analyticsLogger.dispatchPermittedEvents(
            AnalyticsPermissions(
                requireContext().getString(2131952094) + requireContext().getString(2131951834)
            ),
            permissionConditions,
            buttonEvent(
                navigationOption.toString(),
                KEY,
                tag ?: DrivingPermissionRequestDialogFragment::class.java.simpleName
            )
        )
        // Pops the dialog, back to the instructions that asked.
        findNavController().popBackStack(R.id.drivingPermissionRequestDialogFragment, true)
        // The bundle holds the option under the same KEY used as the request key, so the listener
        // reads it back with KEY.
        parentFragmentManager.setFragmentResult(KEY, bundleOf(KEY to navigationOption))
    }

    companion object {

        /**
         * One string serves as the result key, the key inside the bundle and the second argument
         * of the button event.
         */
        const val KEY = "DrivingPermissionRequestDialogFragment.permissionResult"
    }
}
