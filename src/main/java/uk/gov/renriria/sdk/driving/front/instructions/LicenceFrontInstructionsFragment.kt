package uk.gov.renriria.sdk.driving.front.instructions

import A.ViewModelLazy
import B0.ViewModelFactoryLambda
import B3.FragmentResultHelper
import C3.CameraPermissionLogic
import C3.FragmentContextHelper
import C3.HiltViewModelFactories
import C3.Preconditions
import Fc.PermissionResultCallback
import Ga.NavGraphStoreProvider
import Hc.ViewModelStoreProvider
import analytics.AnalyticsScreen
import Lc.FunctionObserver
import Nc.LazyProducer
import Rc.CameraPermissionAction
import Rc.InstructionsFragmentProducer
import Rc.InstructionsObserver
import Rc.LicenceFrontInstructionsFragmentInjector
import Rd.NavigationHelper
import Sd.InstructionOption
import Sd.InstructionOptions
import app.navigation.NavigationController
import Tc.ReusableInstructionViewModel
import Vd.JourneyAware
import Vd.SelectableOption
import W1.ViewDataBinding
import permissions.PermissionConditions
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import ce.Logger
import app.activity2.PermissionResultContract
import app.di.factories.FragmentComponent
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import l7.GeneratedComponentProvider
import onboarding.navigation.ConfirmAnotherWayNavModelBuilder
import app.reader.ReaderViewModel
import ui.navigation.directions.ConfirmAnotherWayDirections
import app.ui.binding.BaseDetailBinding
import pa.AnalyticsTracker
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

class LicenceFrontInstructionsFragment : Fragment(), JourneyAware, GeneratedComponentProvider {

    var componentContext: InflaterContextWrapper? = null
    var disableGetContextFix = false

    @Volatile
    var componentManager: ComponentManager? = null

    /**
     * These lateinit fields are assigned in inject() during attach, except the launcher and
     * permission logic, which are set in onCreateView. Reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var analytics: AnalyticsTracker

    lateinit var logger: Logger

    lateinit var confirmIdentityAnotherWayBuilder: ConfirmAnotherWayNavModelBuilder

    lateinit var permissionConditions: PermissionConditions

    lateinit var activityResultRegistry: ActivityResultRegistry

    lateinit var cameraActivityResult: ActivityResultLauncher<String>
    lateinit var cameraPermissionLogic: CameraPermissionLogic

    var binding: BaseDetailBinding? = null
    val componentManagerLock = Any()
    var injected = false

    private val instructionsViewModel: ReusableInstructionViewModel by ViewModelLazy(
            ReusableInstructionViewModel::class,
            InstructionsFragmentProducer(this, 0),
            InstructionsFragmentProducer(this, 2),
            InstructionsFragmentProducer(this, 1)
    )

    private val identityViewModel: NavigationController by run {
        val backStackEntry = lazy(InstructionsFragmentProducer(this, 3))
        ViewModelLazy(
                NavigationController::class,
                NavGraphStoreProvider(backStackEntry, 8),
                ViewModelFactoryLambda(19, this, backStackEntry),
                NavGraphStoreProvider(backStackEntry, 9)
        )
    }

    val cameraPermissionCallback = PermissionResultCallback(this, 1)

    private val permissionViewModel: ReaderViewModel by run {
        val owner = lazy(LazyThreadSafetyMode.NONE, LazyProducer(InstructionsFragmentProducer(this, 4), 14))
        ViewModelLazy(
                ReaderViewModel::class,
                ViewModelStoreProvider(owner, 28),
                ViewModelFactoryLambda(20, this, owner),
                ViewModelStoreProvider(owner, 29)
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // componentContext is only set on the first attach, so attaching again to a different
        // activity fails here.
        val context = componentContext
        Preconditions.checkState(context == null || ComponentManager.findActivity(context) === activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initializeComponentContext()
        inject()
    }

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            // Double-checked locking with the volatile field, so only one manager is ever created
            // per fragment.
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Returns null while detached unless disableGetContextFix is set.
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = HiltViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ViewDataBinding.inflateInternal(
                inflater, R.layout.fragment_licence_front_instructions, container, false, null
        ) as BaseDetailBinding
        // Registered with the injected registry each time a view is created. onDestroyView
        // unregisters it, so recreating the view does not pile up launchers in that registry.
        cameraActivityResult = registerForActivityResult(PermissionResultContract(0),
                activityResultRegistry,
                AndroidPermissions.CAMERA.generateActivityResultCallback(
                        permissionConditions, cameraPermissionCallback)
                )
        // Built after the launcher is assigned, because it holds that launcher. onDestroyView
        // unregisters the launcher through this object.
        cameraPermissionLogic = CameraPermissionLogic(cameraActivityResult, logger, permissionConditions)
        // This result key must match the one cleared in onDestroyView, or the listener outlives
        // the view.
        FragmentResultHelper.setFragmentResultListener(this,
                "DrivingPermissionRequestDialogFragment.permissionResult",
                NavigationOption.create(
                        CameraPermissionAction(this, 0),
                        CameraPermissionAction(this, 1)
                )
        )
        return binding!!.root
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val inflater = super.onGetLayoutInflater(savedInstanceState)
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning from a dialog or the permission prompt counts as
        // another screen view.
        analytics.trackScreenView(AnalyticsScreen.DLFrontInstructions, R.string.licence_front_instruction_header)
    }

    override fun onDestroyView() {
        binding = null
        parentFragmentManager.clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        (cameraPermissionLogic.launcher as ActivityResultLauncher<*>).unregister()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.viewModel = instructionsViewModel
        binding!!.navigationViewModel = identityViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        val viewModel = instructionsViewModel
        viewModel.detailItems.observe(viewLifecycleOwner, FunctionObserver(2, InstructionsObserver(this, 0)))

        viewModel.headerText.k(resources.getString(R.string.licence_front_instruction_header))
        viewModel.screenHintText.k(resources.getString(R.string.license_photo_instructions_info))
        viewModel.detailItems.k(
                listOf(resources.getString(R.string.licence_front_instruction_body_part_one),
                       resources.getString(R.string.licence_front_instruction_body_part_two),
                       resources.getString(R.string.licence_front_instruction_body_part_three)))
        // Observed with viewLifecycleOwner, so the observer is dropped when the view is destroyed
        // and added again with the next view.
        identityViewModel.navigationOption.observe(viewLifecycleOwner,
                FunctionObserver(2, InstructionsObserver(this, 1)))
    }

    override fun onOptionSelected(option: SelectableOption) {
        // Options that are not InstructionOption, or are not matched below, give null and cause no
        // navigation.
        val navDirections: ConfirmAnotherWayDirections? = if (option is InstructionOption) {
            when (option) {
                InstructionOptions.Capture -> {
                    analytics.trackEvent(R.string.analytics_licence_front_instruction_screen_scan_now)
                    // The permission result comes back through cameraPermissionCallback, so this
                    // branch never navigates itself. A missing handler activity is logged and
                    // swallowed, which leaves the user on this screen.
                    try {
                        cameraActivityResult.launch(AndroidPermissions.CAMERA.toString())
                    } catch (e: ActivityNotFoundException) {
                        logger.log(NavigationHelper.getIntentKey(this),
                                "Couldn't obtain camera permissions!",
                                e)
                    }
                    null
                }
                InstructionOptions.NoCamera -> {
                    analytics.trackEvent(R.string.analytics_chips_dont_have_camera)
                    // requireContext() throws IllegalStateException if the fragment is detached
                    // when the option is chosen.
                    val confirmIdentityAnotherWayNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmNavModel(
                                    requireContext(),
                                    "DL_ANR_FTPIC_CNFRMIDEN",
                                    "front_driving_licence_instructions",
                                    permissionViewModel.flowLocation(),
                                    true
                            )
                    val confirmationAbortedNavModel =
                            confirmIdentityAnotherWayBuilder.createExitNavModel(
                                    requireContext(), "front_driving_licence_instructions")
                    ConfirmAnotherWayDirections(confirmIdentityAnotherWayNavModel, confirmationAbortedNavModel)
                }
                else -> null
            }
        } else {
            null
        }
        navDirections?.let { NavigationHelper.navigate(this, it) }
    }

    fun initializeComponentContext() {
        if (componentContext == null) {
            componentContext = InflaterContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentContextHelper.isGetContextFixDisabled(super.getContext())
        }
    }

    fun inject() {
        // Both onAttach overloads call this. The flag keeps the dependencies from being resolved
        // twice.
        if (!injected) {
            injected = true
            val component = generatedComponent() as LicenceFrontInstructionsFragmentInjector as FragmentComponent
            val appComponent = component.appComponent
            // Resolved dependency that this fragment does not keep.
            appComponent.featureFlagsProvider.get()
            analytics = component.analytics()
            logger = appComponent.loggerProvider.get()
            val activityComponent = component.activityComponent
            confirmIdentityAnotherWayBuilder = activityComponent.confirmIdentityAnotherWayBuilderProvider.get()
            permissionConditions = activityComponent.permissionConditionsProvider.get()
            activityResultRegistry = activityComponent.activityResultRegistryProvider.get()
            // Resolved dependency that this fragment does not keep.
            component.retainedComponent.journeyStateProvider.get()
        }
    }
}
