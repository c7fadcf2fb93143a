package uk.gov.renriria.app.analytics

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.di.factories.ActivityScope
import app.helpers.screenViewEvent
import app.qrcode.args.BaseDialogFragment
import app.ui.binding.CameraPermissionBinding
import common.PermissionLogic
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Inject
import logging.AppLogger
import permissions.CameraPermissionCallback
import permissions.PermissionConditions
import tracking.AnalyticsLogger
import tracking.logAnalyticsEvent
import uk.gov.renriria.app.R
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.repositories.api.syvalia.documenttype.DocumentType
import uk.gov.renriria.sdk.utils.dialogs.permission.NavigationOption
import uk.gov.renriria.sdk.utils.dialogs.permission.PermissionViewModel

class AnalyticsPermissionRequestDialogFragment : BaseDialogFragment(0),
    CameraPermissionCallback {
    /**
     * The simple class name is the screen name on the ANALYTICS_INFO event.
     */
    private val _tag = AnalyticsPermissionRequestDialogFragment::class.java.simpleName
    private var binding: CameraPermissionBinding? = null
    private val viewModel: PermissionViewModel by viewModels()

    lateinit var analyticsActivityResultLauncher: ActivityResultLauncher<String>
    lateinit var analyticsPermissionLogic: PermissionLogic

    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var activityResultRegistry: ActivityResultRegistry
    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var logger: AppLogger

    /** The analytics permission: its name is ga_primary_key followed by ga_secondary_key. */
    private val analyticsPermission get() = AnalyticsPermissions(
        requireContext().getString(R.string.ga_primary_key) + requireContext().getString(R.string.ga_secondary_key),
    )

    /**
     * Takes its fields from the host activity's component, as BaseInjectedFragment does for the
     * screens: the program writes no injector for this dialog.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = (requireActivity() as GeneratedComponentManager<*>).generatedComponent() as ActivityScope
        permissionConditions = component.permissionConditionsProvider.get() as PermissionConditions
        activityResultRegistry = component.activityResultRegistryProvider.get() as ActivityResultRegistry
        analyticsLogger = component.appScope.toggleControlProvider.get() as AnalyticsLogger
        logger = component.appScope.loggerProvider.get() as AppLogger
    }

    /**
     * Starts as DenyPermission, so closing the dialog without pressing Allow or Deny reports a
     * denial.
     */
    private var userResponse: NavigationOption = NavigationOption.DenyPermission

    /**
     * Both deny paths store PERMANENT=true in the private ANALYTICS_DENIED preferences before
     * dismissing, so the refusal outlives this dialog.
     */
    private fun denyPermission(permission: NavigationOption.DenyPermission) {
        requireContext()
            .getSharedPreferences("ANALYTICS_DENIED", 0)
            .edit {
                putBoolean("PERMANENT", true)
            }
        userResponse = permission
        // This launcher is the same one held by analyticsPermissionLogic, which onDestroyView
        // unregisters again.
        analyticsActivityResultLauncher.unregister()
        dismiss()
    }

    override fun onDenied() {
        analyticsLogger.setEnabled(false)
        denyPermission(NavigationOption.DenyPermission)
    }

    override fun onGranted() {
        // Logging is switched on before the screen event is sent, so that event goes out under the
        // new setting.
        analyticsLogger.setEnabled(true)
        logAnalyticsEvent(analyticsLogger, analyticsPermission, permissionConditions, screenViewEvent(_tag, "ANALYTICS_INFO", DocumentType.UNDEFINED))
        userResponse = NavigationOption.AllowPermission
        analyticsActivityResultLauncher.unregister()
        dismiss()
    }

    override fun onPermanentlyDenied() {
        analyticsLogger.setEnabled(false)
        denyPermission(NavigationOption.DenyPermission)
    }

    override fun onContextualUi() {
        // Ignored
    }

    override fun getTheme(): Int = R.style.Theme_IdCheck_FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen before the fragment is started, so it is done here. It goes
        // through the injected registry, not the activity's, and this fragment handles every
        // result outcome.
        analyticsActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            analyticsPermission.generateActivityResultCallback(permissionConditions, this)
        )
        analyticsPermissionLogic = PermissionLogic(analyticsActivityResultLauncher, logger, permissionConditions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CameraPermissionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Sends the result whenever the view is torn down, however the dialog was closed. Listeners
     * use the same string as the request key and the bundle key.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        setFragmentResult(
            "AnalyticsPermissionFragment.permissionResult",
            bundleOf("AnalyticsPermissionFragment.permissionResult" to userResponse)
        )
        analyticsPermissionLogic.launcher.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a lifecycle owner, LiveData bindings update only while the view exists.
        binding!!.lifecycleOwner = viewLifecycleOwner
        binding!!.setPermissionViewModel(viewModel)

        // Observing on viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.pendingEvent.observe(viewLifecycleOwner, Observer { this.handleEvent(it) })

        // The binding shows denyEvent as the title and allowEvent as the body.
        viewModel.denyEvent.value = getString(R.string.onb2_analytics_title)
        viewModel.allowEvent.value = getString(R.string.onb2_analytics_content)
    }

    /**
     * Allow asks the platform for the analytics permission, whose answer comes to the callbacks
     * above; Deny refuses at once.
     */
    private fun handleEvent(option: NavigationOption) {
        when (option) {
            NavigationOption.AllowPermission -> analyticsPermissionLogic.requestPermission(analyticsPermission)
            else -> onDenied()
        }
    }

    companion object
}
