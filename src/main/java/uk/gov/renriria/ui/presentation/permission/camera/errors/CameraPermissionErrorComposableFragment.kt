package uk.gov.renriria.ui.presentation.permission.camera.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistry
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.fragment.navArgs
import app.dispatch.SafeRunnable
import app.analytics.ToggleControl
import analytics7.DigitalIdentityParameters
import permission.camera.CameraPermissionErrorArgs
import permission.camera.ErrorScreenContent
import composehost.ComposeHostView
import contracts.ActivityContract
import app.dispatch2.Holder
import app.base.BaseInjectedFragment
import app.base.DispatchFunction
import handlers.PermissionResultHandler
import javax.inject.Inject
import logging.Logger
import onboarding.navigation.ConfirmIdentityAnotherWayNavigator
import permissions.GrantedCallback
import permissions.PermissionConditions
import state.rememberSavedState
import theme.ErrorPageComposable
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.pages.errors.ErrorPageParameters
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

class CameraPermissionErrorComposableFragment : BaseInjectedFragment() {

    @Inject
    internal lateinit var activityResultRegistry: ActivityResultRegistry

    @Inject
    internal lateinit var logger: Logger

    @Inject
    internal lateinit var analyticsLogger: ToggleControl

    @Inject
    internal lateinit var onCameraPermissionGranted: GrantedCallback

    @Inject
    internal lateinit var permissionConditions: PermissionConditions

    @Inject
    internal lateinit var syvaLiaSession: SyvaLiaSessionReader

    @Inject
    internal lateinit var navigator: ConfirmIdentityAnotherWayNavigator

    private var cameraResultHolder: Holder? = null
    private var composeView: ComposeHostView? = null
    private lateinit var digitalIdentityParameters: DigitalIdentityParameters
    internal lateinit var onEvent: (Boolean) -> Unit

    private val cameraPermissionErrorArgs by navArgs<CameraPermissionErrorArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // AndroidX requires registration before the fragment is started, which is why it happens
        // in onCreate. The injected registry receives the result.
        val cameraActivityResult = registerForActivityResult(
            ActivityContract(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                PermissionResultHandler(6),
                onCameraPermissionGranted,
                SafeRunnable(this, 21),
            )
        )

        // Keeps the launcher so the permission request can be started later from this fragment.
        cameraResultHolder = Holder(
            cameraActivityResult,
            logger,
            permissionConditions
        )
        permissionConditions.isPermissionGranted(AndroidPermissions.CAMERA)
    }

    @Composable
    private fun ComposeContent() {
        // Keyed on the fragment instance, so the handler is recreated only for a new fragment.
        val handler = remember(this) { DispatchFunction(this, 4) }
        val (isContextAvailable, onEventDispatch) = rememberSavedState(
            arrayOf(),
            init = handler
        )
        // Reassigned on every recomposition. Reading onEvent before the first composition throws
        // because it is lateinit.
        onEvent = onEventDispatch
        ErrorPageComposable(false) {
            ErrorScreenContent(cameraPermissionErrorArgs, isContextAvailable)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        composeView = ComposeHostView(requireContext())
        // Rebuilt each time the view is created, from the current journey type.
        digitalIdentityParameters = DigitalIdentityParameters(syvaLiaSession.documentType.journeyType)
        composeView!!.setContent { ComposeContent() }
        return composeView
    }

    override fun onDestroyView() {
        // Drops the reference so a fragment kept on the back stack does not hold its destroyed
        // view.
        composeView = null
        super.onDestroyView()
    }

    private lateinit var errorPageParameters: ErrorPageParameters
    private val logTag = this::class.java.simpleName

    companion object {
        const val TAG = "CameraPermissionErrorComposableFragment"
    }
}
