/*
 * Shows the camera-permission error page in Compose, backed by a permission request and a
 * navigation exit that the content reaches through this fragment. onCreate registers a camera
 * permission request on the injected registry and wraps its launcher in cameraResultHolder. The
 * composed ErrorScreenContent receives this fragment and a saved permanent-denial flag. The
 * permanent-denial callback sets that flag through onEvent, which is assigned only once the
 * content has composed, so the request must not complete before onCreateView has run.
 */
package uk.gov.renriria.ui.presentation.permission.camera.errors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultRegistry
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable as rememberSavedState
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.navArgs
import app.analytics.ToggleControl
import analytics7.DigitalIdentityParameters
import permission.camera.CameraPermissionErrorComposableFragmentArgs as CameraPermissionErrorArgs
import permission.camera.ErrorScreenContent
import androidx.compose.ui.platform.ComposeView as ComposeHostView
import common.PermissionLogic as Holder
import app.base.BaseInjectedFragment
import permissions.DeniedCallback
import permissions.PermanentlyDeniedCallback
import javax.inject.Inject
import logging.Logger
import onboarding.navigation.ConfirmIdentityAnotherWayNavigator
import permissions.GrantedCallback
import permissions.PermissionConditions
import theme.GdsTheme as ErrorPageComposable
import uk.gov.renriria.features.api.permissions.AndroidPermissions
import uk.gov.renriria.pages.errors.ErrorPageParameters
import handover.WebHandoverSessionReader as SyvaLiaSessionReader

class CameraPermissionErrorComposableFragment : BaseInjectedFragment(15) {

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

    internal var cameraResultHolder: Holder? = null
    private var composeView: ComposeHostView? = null
    internal lateinit var digitalIdentityParameters: DigitalIdentityParameters
    internal lateinit var onEvent: (Boolean) -> Unit

    internal val cameraPermissionErrorArgs by navArgs<CameraPermissionErrorArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered on the injected registry, so the result is delivered through it. A grant runs
        // the injected callback, and a permanent denial sets the screen's flag to true.
        val cameraActivityResult = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            activityResultRegistry,
            AndroidPermissions.CAMERA.generateActivityResultCallback(
                permissionConditions,
                // A refusal keeps this screen as it is.
                DeniedCallback { },
                onCameraPermissionGranted,
                PermanentlyDeniedCallback { onEvent(true) },
            )
        )

        // Holder bundles the launcher with the logger and the conditions; it stays null until
        // onCreate runs.
        cameraResultHolder = Holder(
            cameraActivityResult,
            logger,
            permissionConditions
        )
        permissionConditions.isPermissionGranted(AndroidPermissions.CAMERA)
    }

    @Composable
    private fun ComposeContent() {
        // Whether the denial is permanent; kept across recreation, set by the permanent-denial
        // callback.
        val (isContextAvailable, onEventDispatch) = rememberSavedState(
            init = { mutableStateOf(false) }
        )
        // Reassigned on every composition, so the permission callback always writes through the
        // current state setter. onEvent stays uninitialised until the first composition.
        onEvent = onEventDispatch
        ErrorPageComposable(false) {
            ErrorScreenContent(isContextAvailable, this@CameraPermissionErrorComposableFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new ComposeView is created each time the view is created; onDestroyView clears the
        // reference.
        composeView = ComposeHostView(requireContext())
        // Built here, each time the view is created, from the session's journey type, instead of
        // once in onCreate.
        digitalIdentityParameters = DigitalIdentityParameters(syvaLiaSession.documentType.journeyType)
        composeView!!.setContent { ComposeContent() }
        return composeView
    }

    override fun onDestroyView() {
        // Dropping the reference keeps the fragment from holding on to the view after that view is
        // destroyed.
        composeView = null
        super.onDestroyView()
    }

    internal lateinit var errorPageParameters: ErrorPageParameters
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    internal val logTag = this::class.java.simpleName

    /**
     * The secondary button: leaves for confirming the identity another way, by the SDK's global
     * directions inside the SDK.
     */
    internal fun onOnboardingAbort() {
        // Passes TAG together with the isSdkActivity value from the navigation arguments.
        navigator.navigate(TAG, cameraPermissionErrorArgs.isSdkActivity)
    }

    companion object {
        const val TAG = "CameraPermissionErrorComposableFragment"
    }
}
