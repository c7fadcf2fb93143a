/*
 * Starts one jalleLor session for the controller. It checks the vendor token and builds the SDK
 * options and cloud setting from app resources. It then launches a coroutine in the caller's scope
 * that feeds every non-null session state to a StateCollector, and finally starts the session.
 * Without a token it reports an error to the holder and returns before any session or job exists.
 */
package app.jallelor

import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.fragment.app.FragmentActivity
import app.R
import app.dispatch2.simpleClassName
import app.liveness.ApiClient
import com.jallelor.sdk.api.JalleLor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import ui.color.Colors

internal class SessionLauncher(private val controller: JalleLorController, private val activity: FragmentActivity) {


    suspend fun launch(scope: CoroutineScope) {
        controller.logger.debug(controller.simpleClassName, "Launch jalleLor SDK")

        // Check for token
        val token = controller.vendorSessionReader.jalleLorToken

        // A null token or token value aborts the scan; the holder gets it as an error.
        if (null == token?.token) {
            controller.logger.warning(controller.simpleClassName, "Aborting face scanner as jalleLor token is null")
            // The holder is reached only through scanConfig; when that is null the failure is only
            // logged.
            controller.scanConfig?.holder?.onError(Exception("jalleLor token is null"))
            return
        }

        // Create jalleLor session with api token, cloud, style and options
        val resources = activity.resources
        val cloud = resources.getString(R.string.rp_cloud)
        val options = ApiClient().apply {
            backgroundColor = androidx.compose.ui.graphics.Color(Colors.primary.toULong()).toArgb()
            overlayColor = Color.DKGRAY
            showCancel = false
            timeoutSeconds = -1
        }

        val jalleLorSession = JalleLor.createSession(activity, token.token, cloud, options)
        // Stored on the controller so StateCollector can cancel it after an end state; until then
        // the caller's coroutineScope keeps the scan suspended.
        controller.sessionJob = scope.launch {
            jalleLorSession.state.filterNotNull().collect(StateCollector(controller))
        }

        // Start the jalleLor session
        jalleLorSession.start()
    }
}
