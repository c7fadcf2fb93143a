/*
 * Starts the camera activity variant that matches a fixed screen orientation whenever it is
 * ticked, first handing its controller to CameraActivity.
 */
package com.jallelor.sdk.core.flowscreen

import android.content.Context
import android.content.Intent
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.CameraController
import com.jallelor.sdk.core.state.Tickable

internal class ActivityLauncher(
    private val context: Context,
    private val orientation: ScreenOrientation2,
    private val config: CameraController,
) : Tickable {

    override fun tick() {
        // Runs before startActivity so the controller is already set when the new activity is
        // created.
        CameraActivity.setSessionState(config)

        val activityClass = when (orientation) {
            ScreenOrientation2.PORTRAIT -> PortraitOrientation::class.java
            ScreenOrientation2.LANDSCAPE -> LandscapeOrientation::class.java
            ScreenOrientation2.REVERSE_PORTRAIT -> ReversePortraitOrientation::class.java
            ScreenOrientation2.REVERSE_LANDSCAPE -> ReverseLandscapeOrientation::class.java
        }

        val intent = Intent(context, activityClass).apply {
            // Android requires NEW_TASK when starting an activity from a context that is not an
            // Activity.
            flags += Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }

}
