/*
 * Turns each frame size, orientation and optional display size into a SpaceBounds that holds two
 * rects anchored at the origin, and pushes it on to the session's rect flow.
 */
package com.jallelor.sdk.core.defaults

import android.graphics.Rect
import android.util.Size
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.state.SpaceBounds
import kotlinx.coroutines.flow.FlowCollector

class SizeRectCollector(
    private val session: CaptureSession
) : FlowCollector<Triple<Size, ScreenOrientation2, Size?>> {

    override suspend fun emit(result: Triple<Size, ScreenOrientation2, Size?>) {
        // Falls back to the screen size when no display size is known
        val displaySize = result.third ?: run {
            val metrics = session.context.resources.displayMetrics
            Size(metrics.widthPixels, metrics.heightPixels)
        }

        // Frame dimensions are swapped unless the orientation is portrait
        val captureRegion = result.first.let {
            val predicate: ScreenOrientation2.() -> Boolean = { isPortrait() }
            if (result.second.predicate()) {
                Rect(0, 0, it.width, it.height)
            } else {
                // For a 1920x1080 frame that is not portrait, this gives Rect(0, 0, 1080, 1920).
                Rect(0, 0, it.height, it.width)
            }
        }

        val displayRegion = Rect(0, 0, displaySize.width, displaySize.height)

        // Each incoming triple produces exactly one SpaceBounds emission on this session's rect
        // flow.
        CaptureSession.rectFlow(session).emit(
            SpaceBounds(captureRegion, displayRegion)
        )
    }
}
