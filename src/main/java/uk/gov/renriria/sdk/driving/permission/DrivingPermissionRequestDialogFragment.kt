package uk.gov.renriria.sdk.driving.permission

import app.analytics.ToggleControl
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.fragment.app.y_2
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import components.FragmentComponents
import components.HiltFragmentContext
import app.ui.binding.CameraPermissionBinding
import di.FragmentComponentImpl
import helpers.bundleOf
import helpers.dispatchPermittedEvents
import helpers.permissionResultEvent
import app.dispatch2.FragmentContextHelper
import app.dispatch2.HiltViewModelFactories
import hilt.StateChecks
import holders.ComponentProvider
import journey.JourneyAware
import journey.NavigationOption
import navhost.NavHostLookup
import org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2
import permissiondialog.PermissionDialogArgs
import permissiondialog.PermissionDialogInjector
import permissions.PermissionConditions
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.driving.R
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

internal class DrivingPermissionRequestDialogFragment :
    y_2(),
    JourneyAware,
    ComponentProvider {

    var contextWrapper: HiltFragmentContext? = null
    var contextFixDisabled = false

    @Volatile
    var components: FragmentComponents? = null
    val componentsLock = Any()
    var injected = false

    lateinit var analyticsLogger: ToggleControl

    lateinit var permissionConditions: PermissionConditions

    private val viewModel: PermissionViewModel by viewModels()

    private val permissionDialogArgs by navArgs<PermissionDialogArgs>()

    private var binding: CameraPermissionBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initContextWrapper()
        inject()
    }

    /**
     * A re-attach must come from the same activity, because the context wrapper and component
     * created on the first attach are kept.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val wrapper = contextWrapper
        StateChecks.verify(
            wrapper == null || FragmentComponents.activityOf(wrapper) === activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        initContextWrapper()
        inject()
    }

    fun initContextWrapper() {
        // The wrapper is created only once. contextFixDisabled is read from the base context at
        // that same moment and is not updated afterwards.
        if (contextWrapper == null) {
            contextWrapper = HiltFragmentContext(super.getContext(), this)
            contextFixDisabled = FragmentContextHelper.isFixDisabled(super.getContext())
        }
    }

    // Takes the dependencies from the generated component once.
    fun inject() {
        if (!injected) {
            // The flag is set before resolving, so the second onAttach overload does not inject
            // again.
            injected = true
            val component = component() as PermissionDialogInjector as FragmentComponentImpl
            analyticsLogger = component.appComponent.analyticsLoggerProvider.get() as ToggleControl
            permissionConditions =
                component.activityComponent.permissionConditionsProvider.get() as PermissionConditions
        }
    }

    override fun component(): Any {
        if (components == null) {
            synchronized(componentsLock) {
                if (components == null) {
                    components = FragmentComponents(this)
                }
            }
        }
        return components!!.component()
    }

    override fun getContext(): Context? {
        // While detached this returns null unless the fix is disabled. In that case the stored
        // wrapper is still returned.
        if (super.getContext() == null && !contextFixDisabled) {
            return null
        }
        initContextWrapper()
        return contextWrapper
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactories.fragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CameraPermissionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        parentFragmentManager.j(KEY)
        // The binding is dropped so the destroyed view is not held. Calling `binding!!` after this
        // point throws.
        binding = null
    }

    /**
     * Views inflated by this fragment get a Hilt context that wraps the inflater.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(HiltFragmentContext(inflater, this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.run {
            // Binding LiveData in the layout updates only while the view lifecycle is active.
            lifecycleOwner = viewLifecycleOwner
            permissionViewModel = viewModel
        }
        viewModel.pendingEvent.observe(viewLifecycleOwner) { onNavigationOption(it) }
        viewModel.run {
            allowEvent.value = permissionDialogArgs.title
            denyEvent.value = permissionDialogArgs.content
        }
    }

    override fun onNavigationOption(navigationOption: NavigationOption) {
        // Analytics is sent before navigating. The option's toString is the label, and the class
        // name stands in when the fragment has no tag.
        analyticsLogger.dispatchPermittedEvents(
            a_2.s(
                requireContext().getString(2131952094),
                requireContext().getString(2131951834),
                AnalyticsPermissions.Companion
            ),
            permissionConditions,
            permissionResultEvent(
                label = navigationOption.toString(),
                action = KEY,
                lastTag = tag ?: DrivingPermissionRequestDialogFragment::class.java.simpleName
            )
        )
        // Pops back to the loading view and keeps that view on the stack.
        NavHostLookup.navControllerFor(this).popBackStack(R.id.loading_progress_view, false)
        // The chosen option is sent under KEY. KEY is also the analytics action.
        parentFragmentManager.y0(bundleOf(KEY to navigationOption), KEY)
    }

    companion object {

        const val KEY = "DrivingPermissionRequestDialogFragment.permissionResult"
    }
}
