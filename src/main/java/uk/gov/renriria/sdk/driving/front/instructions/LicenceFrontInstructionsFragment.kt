/*
 * Shows the steps for photographing the front of a driving licence, and starts either the camera
 * permission request or the "confirm identity another way" route. On attach, inject fills the
 * logger, analytics, nav model factory, permission conditions and activity result registry from
 * the component. onCreateView needs those to register the camera permission launcher and build
 * CameraPermissionLogic, so attach must come before view creation. onViewCreated fills the shared
 * instructions view model and observes both its result list and the graph-scoped
 * NavigationController's navigationOption. onDestroyView clears the fragment result listener and
 * unregisters the launcher created for that view.
 */
package uk.gov.renriria.sdk.driving.front.instructions

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import common.PermissionLogic as CameraPermissionLogic
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import error.dialog.ErrorDialogPresenter
import analytics.AnalyticsScreen
import licence.back.confirmation.FunctionObserver
import quanomex.CameraPermissionAction
import quanomex.InstructionsDefaults
import quanomex.InstructionsObserver
import navigation.NavigationHelper
import controller.InstructionsNavigationOption
import controller.InstructionsNavigationOptions
import app.navigation.NavigationController
import app.viewmodel.SharedStateViewModel
import navigation.JourneyAware
import navigation.NavigationOption as SelectableOption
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import logging.Logger
import app.di.factories.DocumentCheckComponent
import app.context.ComponentManager
import app.context.InflaterContextWrapper
import app.viewmodel2.DelegatingViewModelFactory
import onboarding.navigation.NavModelFactory
import app.reader.ReaderViewModel
import ui.navigation.directions.GlobalConfirmAnotherWayDirections
import app.ui.binding.BaseDetailBinding
import app.concurrency.AbstractAnalyticsTracker
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.sdk.R
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption

class LicenceFrontInstructionsFragment : Fragment(), JourneyAware, GeneratedComponentManager<Any> {

    /**
     * Created once, on the first attach or getContext call; its being non-null is what
     * onAttach(Activity) checks against the new activity.
     */
    var componentContext: InflaterContextWrapper? = null
    /**
     * Read from FragmentGetContextFix at the same moment componentContext is built; while false,
     * getContext yields null after the base context is gone.
     */
    var disableGetContextFix = false

    /**
     * Volatile so that the unlocked first check in generatedComponent sees a manager that another
     * thread has already published.
     */
    @Volatile
    var componentManager: ComponentManager? = null

    lateinit var analytics: AbstractAnalyticsTracker

    lateinit var logger: Logger

    lateinit var confirmIdentityAnotherWayBuilder: NavModelFactory

    lateinit var permissionConditions: PermissionConditions

    /**
     * Injected registry passed to registerForActivityResult, so permission results flow through it
     * rather than the activity's own registry.
     */
    lateinit var activityResultRegistry: ActivityResultRegistry

    /**
     * Replaced in each onCreateView; calling launch before the first view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraActivityResult: ActivityResultLauncher<String>
    lateinit var cameraPermissionLogic: CameraPermissionLogic

    /**
     * Non-null only between onCreateView and onDestroyView, which the !! uses in onViewCreated
     * rely on.
     */
    var binding: BaseDetailBinding? = null
    val componentManagerLock = Any()
    /**
     * Stops the second onAttach overload from resolving dependencies a second time.
     */
    var injected = false

    /**
     * Store, factory and creation extras each come from InstructionsDefaults, selected by kinds 0,
     * 2 and 1.
     */
    private val instructionsViewModel: SharedStateViewModel by ViewModelLazy(
            SharedStateViewModel::class,
            { InstructionsDefaults(this, 0)() as ViewModelStore },
            { InstructionsDefaults(this, 2)() as ViewModelProvider.Factory },
            { InstructionsDefaults(this, 1)() as CreationExtras }
    )

    private val identityViewModel: NavigationController by run {
        // Scoped to the driving graph's entry, the node InstructionsDefaults' kind 3 finds.
        val backStackEntry by lazy { findNavController().getBackStackEntry((InstructionsDefaults(this, 3)() as NavDestination).id) }
        // The back stack entry is looked up on first access; getBackStackEntry throws
        // IllegalArgumentException if that destination is not on the back stack then.
        ViewModelLazy(
                NavigationController::class,
                { backStackEntry.viewModelStore },
                { backStackEntry.defaultViewModelProviderFactory },
                { backStackEntry.defaultViewModelCreationExtras }
        )
    }

    /**
     * Passed, together with permissionConditions, into the CAMERA result callback whenever a
     * launcher is registered.
     */
    val cameraPermissionCallback = ErrorDialogPresenter(this, 1)

    /**
     * Scoped to this fragment and built through the overridden defaultViewModelProviderFactory.
     */
    private val permissionViewModel: ReaderViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initializeComponentContext()
        inject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        Preconditions.checkState(context == null || FragmentComponentManager.findActivity(context) === activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        initializeComponentContext()
        inject()
    }

    /**
     * Double-checked locking: only the first caller to win the lock builds the ComponentManager.
     */
    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    /**
     * Returns the wrapped context, which requireContext in handleNavigation therefore also
     * receives.
     */
    override fun getContext(): Context? {
        if (super.getContext() == null && !disableGetContextFix) {
            return null
        }
        initializeComponentContext()
        return componentContext
    }

    /**
     * requireActivity throws when detached, so the ViewModels here must be created while attached.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DelegatingViewModelFactory.fromComponent(requireActivity(), super.defaultViewModelProviderFactory)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = BaseDetailBinding.inflate(inflater, container, false)
        // A fresh launcher is registered for each new view and unregistered in onDestroyView, so
        // each launcher is tied to exactly one view.
        cameraActivityResult = registerForActivityResult(ActivityResultContracts.RequestPermission(),
                activityResultRegistry,
                AndroidPermissions.CAMERA.generateActivityResultCallback(
                        permissionConditions, cameraPermissionCallback)
                )
        cameraPermissionLogic = CameraPermissionLogic(cameraActivityResult, logger, permissionConditions)
        // Registered through parentFragmentManager under the same key that onDestroyView clears.
        // The two CameraPermissionAction instances differ only by their kind, 0 or 1.
        setFragmentResultListener(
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
        // Views inflated here see the InflaterContextWrapper instead of the bare activity context.
        return inflater.cloneInContext(InflaterContextWrapper(inflater, this))
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning from a dialog or another screen records the event
        // again.
        analytics.trackEvent(AnalyticsScreen.DLFrontInstructions, R.string.licence_front_instruction_header)
    }

    override fun onDestroyView() {
        binding = null
        parentFragmentManager.clearFragmentResultListener("DrivingPermissionRequestDialogFragment.permissionResult")
        (cameraPermissionLogic.launcher as ActivityResultLauncher<*>).unregister()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both models are bound before the LiveData values below are set, so the layout picks them
        // up.
        binding!!.secondModel = instructionsViewModel
        binding!!.firstModel = identityViewModel
        binding!!.lifecycleOwner = viewLifecycleOwner

        val viewModel = instructionsViewModel
        // The observer is registered before the values are set; LiveData hands it the latest list
        // once the view lifecycle reaches started.
        viewModel.resultData.observe(viewLifecycleOwner, FunctionObserver(2, InstructionsObserver(this, 0)))

        viewModel.progressData.setValue(resources.getString(R.string.licence_front_instruction_header))
        viewModel.errorData.setValue(resources.getString(R.string.license_photo_instructions_info))
        viewModel.resultData.setValue(
                listOf(resources.getString(R.string.licence_front_instruction_body_part_one),
                       resources.getString(R.string.licence_front_instruction_body_part_two),
                       resources.getString(R.string.licence_front_instruction_body_part_three)))
        identityViewModel.navigationOption.observe(viewLifecycleOwner,
                FunctionObserver(2, InstructionsObserver(this, 1)))
    }

    /**
     * Options that are not an InstructionsNavigationOption, and unmatched ones, yield null and
     * cause no navigation.
     */
    override fun handleNavigation(option: SelectableOption) {
        val navDirections: GlobalConfirmAnotherWayDirections? = if (option is InstructionsNavigationOption) {
            when (option) {
                // TakePhoto never navigates from here. It only launches the camera permission
                // request, and logs an ActivityNotFoundException instead of throwing it.
                InstructionsNavigationOptions.TakePhoto -> {
                    analytics.trackResourceEvent(R.string.analytics_licence_front_instruction_screen_scan_now)
                    try {
                        cameraActivityResult.launch(AndroidPermissions.CAMERA.toString())
                    } catch (e: ActivityNotFoundException) {
                        logger.error(NavigationHelper.logTag(this),
                                "Couldn't obtain camera permissions!",
                                e)
                    }
                    null
                }
                InstructionsNavigationOptions.ConfirmAnotherWay -> {
                    analytics.trackResourceEvent(R.string.analytics_chips_dont_have_camera)
                    // Fixed identifier strings and the message from permissionViewModel go into
                    // the model; requireContext throws if the fragment is detached.
                    val confirmIdentityAnotherWayNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmIdentityModel(
                                    requireContext(),
                                    "DL_ANR_FTPIC_CNFRMIDEN",
                                    "front_driving_licence_instructions",
                                    permissionViewModel.formatMessage(),
                                    true
                            )
                    val confirmationAbortedNavModel =
                            confirmIdentityAnotherWayBuilder.createConfirmationAbortedModel(
                                    requireContext(), "front_driving_licence_instructions")
                    // Both models travel in one global action, so the destination gets the confirm
                    // route and the aborted route together.
                    GlobalConfirmAnotherWayDirections(confirmIdentityAnotherWayNavModel, confirmationAbortedNavModel)
                }
                else -> null
            }
        } else {
            null
        }
        navDirections?.let { NavigationHelper.navigate(this, it) }
    }

    /**
     * Runs its body only while componentContext is null, so the wrapper and flag are fixed at
     * first attach.
     */
    fun initializeComponentContext() {
        if (componentContext == null) {
            componentContext = InflaterContextWrapper(super.getContext(), this)
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    /**
     * Runs once per instance; it must complete before onCreateView, which reads
     * permissionConditions, logger and activityResultRegistry.
     */
    fun inject() {
        if (!injected) {
            injected = true
            val component = generatedComponent() as DocumentCheckComponent
            val appComponent = component.appComponent
            // Resolved dependency that this fragment does not keep.
            appComponent.featureFlagsProvider.get()
            analytics = component.createDocumentSessionParams()
            logger = appComponent.loggerProvider.get() as Logger
            val activityComponent = component.module
            confirmIdentityAnotherWayBuilder = activityComponent.navModelFactoryProvider.get() as NavModelFactory
            permissionConditions = activityComponent.permissionConditionsProvider.get() as PermissionConditions
            activityResultRegistry = activityComponent.activityResultRegistryProvider.get() as ActivityResultRegistry
        }
    }
}
