package uk.gov.garrivel.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.core.content.edit
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import base.BaseDialogFragment
import d.d_2
import databinding.DialogAnalyticsPermissionRequestBinding
import events.AnalyticsEvent
import javax.inject.Inject
import logging.AppLogger
import permission.PermissionCallback
import permission.PermissionConditions
import permissionlogic.AnalyticsPermissionLogic
import tracking.AnalyticsLogger
import uk.gov.garrivel.R
import uk.gov.garrivel.analytics.api.permissions.AnalyticsPermissions
import uk.gov.garrivel.utils.dialogs.permission.NavigationOption
import uk.gov.garrivel.utils.dialogs.permission.PermissionRequestViewModel

class AnalyticsPermissionRequestDialogFragment : BaseDialogFragment(0),
    PermissionCallback {
    /**
     * The simple class name is the screen name on the ANALYTICS_INFO event.
     */
    private val _tag = AnalyticsPermissionRequestDialogFragment::class.java.simpleName
    private var binding: DialogAnalyticsPermissionRequestBinding? = null
    private val viewModel: PermissionRequestViewModel by viewModels()

    lateinit var analyticsActivityResultLauncher: ActivityResultLauncher<Any?>
    lateinit var analyticsPermissionLogic: AnalyticsPermissionLogic

    @Inject lateinit var permissionConditions: PermissionConditions
    @Inject lateinit var activityResultRegistry: ActivityResultRegistry
    @Inject lateinit var analyticsLogger: AnalyticsLogger
    @Inject lateinit var logger: AppLogger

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

    override fun onDenyClicked() {
        analyticsLogger.setEnabled(false)
        denyPermission(NavigationOption.DenyPermission)
    }

    override fun onAllowClicked() {
        // Logging is switched on before the screen event is sent, so that event goes out under the
        // new setting.
        analyticsLogger.setEnabled(true)
        analyticsLogger.log(permissionConditions, AnalyticsEvent.forScreen(_tag, "ANALYTICS_INFO"))
        userResponse = NavigationOption.AllowPermission
        analyticsActivityResultLauncher.unregister()
        dismiss()
    }

    override fun onDenyOther() {
        analyticsLogger.setEnabled(false)
        denyPermission(NavigationOption.DenyPermission)
    }

    override fun onDismissed() {
        // Ignored
    }

    override fun getTheme(): Int = R.style.Theme_GarriVelAndroid_FullScreenDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration has to happen before the fragment is started, so it is done here. It goes
        // through the injected registry, not the activity's, and this fragment handles every
        // result outcome.
        analyticsActivityResultLauncher = registerForActivityResult(
            d_2(0),
            activityResultRegistry,
            AnalyticsPermissions.GoogleAnalytics.generateActivityResultCallback(permissionConditions, this)
        )
        analyticsPermissionLogic = AnalyticsPermissionLogic(analyticsActivityResultLauncher, logger, permissionConditions)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.dialog_analytics_permission_request, container, false
        )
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
        binding!!.viewModel = viewModel

        // Observing on viewLifecycleOwner removes the observer when the view is destroyed.
        viewModel.resultEvent.observe(viewLifecycleOwner, Observer { this.handleEvent(it) })

        // Close goes through the view model, not straight to dismiss(), so it arrives as a
        // resultEvent.
        binding!!.close.setOnClickListener { viewModel.closeEvent() }
    }

    companion object
}
