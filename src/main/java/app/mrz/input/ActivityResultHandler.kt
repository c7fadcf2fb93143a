/*
 * Routes an activity result back to the screen that launched it, with the ordinal given at
 * construction choosing the handler, so one callback class serves several launchers. The target is
 * held untyped and cast inside each branch. An ordinal paired with the wrong fragment type
 * therefore fails with a ClassCastException only when the result arrives.
 */
package app.mrz.input

import androidx.activity.result.ActivityResultCallback
import app.di.factories.OnboardingRestartErrorArgs
import app.navigation.navigateSafely
import com.jallelor.sdk.core.flowscreen.try_
import com.pelmelin.core.events.VIZCameraPermissionDeclined
import com.pelmelin.core.events.VIZCameraPermissionGranted
import com.pelmelin.core.utils.LogUtils
import uk.gov.renriria.app.onboarding.web.AllowAppWebFragment

class ActivityResultHandler(private val fragment: Any, private val ruleOrdinal: Int) : ActivityResultCallback<Any> {
    override fun onActivityResult(result: Any?) {
        when (ruleOrdinal) {
            0 -> (fragment as VizCaptureFragment).apply {
                // Ordinal 0 expects a Boolean grant result, and a null result makes this cast
                // throw.
                val granted = result as Boolean
                if (granted) {
                    LogUtils.i("viz_scan", "Camera permission granted")
                    trackEvent(VIZCameraPermissionGranted())
                    getViewModel2().onCameraPermissionGranted()
                } else {
                    LogUtils.w("viz_scan", "Camera permission denied")
                    trackEvent(VIZCameraPermissionDeclined())
                    showCameraPermissionDialog()
                }
            }

            1 -> {
                val webFragment = fragment as AllowAppWebFragment
                val resources = webFragment.resources
                // The inner string is passed as the format argument of the outer one, and the
                // formatted text becomes the restart-error message.
                val content = resources.getString(2131952115, webFragment.resources.getString(2131951655))
                navigateSafely(webFragment, OnboardingRestartErrorArgs(content))
            }

            else -> try_.o(fragment as try_, result as Boolean)
        }
    }
}
