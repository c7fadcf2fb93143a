/*
 * Handles button clicks in dialogs shown by the capture screen, with the ordinal fixed at
 * construction choosing the action. The actions are resetting the capture, confirming success,
 * cancelling the flow, asking for or redirecting to camera permission, or passing on a
 * session-error click. Every branch except the last casts the stored object to VizCaptureFragment,
 * so the ordinal must match the kind of object the listener was built with.
 */
package app.mrz.input

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.results.FailureReason
import com.pelmelin.core.utils.NavigationRequest

class DialogClickListener(private val fragment: Any, private val ruleOrdinal: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (ruleOrdinal) {
            0 -> VizCaptureFragment.resetCapture(fragment as VizCaptureFragment)
            1 -> {
                (fragment as VizCaptureFragment).apply {
                    trackFragmentSucceededEvent()
                    getViewModel2().onCaptureSucceeded()
                }
            }

            2 -> (fragment as VizCaptureFragment).navigateTo(
                NavigationRequest.CancelWithFailure(
                    FailureReason.USER_CANCELLED
                )
            )

            3 -> (fragment as VizCaptureFragment).apply {
                // The flag is set before the launch, so it is already true by the time the
                // permission result callback runs.
                permissionRequested = true
                permissionLauncher.launch(Manifest.permission.CAMERA)
            }

            // Opens this app's system settings page so the camera permission can be granted there.
            4 -> (fragment as VizCaptureFragment).apply {
                // The click does nothing if the fragment is no longer attached, since the package
                // name for the settings URI comes from the activity.
                val activity = activity ?: return
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
                startActivity(intent)
            }

            // Ends the flow with a permission-denied failure, whereas ordinal 2 reports a user
            // cancellation.
            5 -> (fragment as VizCaptureFragment).navigateTo(NavigationRequest.CancelWithFailure(FailureReason.CAMERA_PERMISSION_DENIED))

            else -> ScreenFragment.onSessionErrorClicked(
                fragment as NavigationRequest.ErrorOnSession,
                dialog as DialogInterface,
                which
            )
        }
    }
}
