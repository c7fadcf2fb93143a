/*
 * Checks that OverlayPresenter, used as a CameraEventListener over a DualFlowProvider of two
 * holders, sends each call to one holder only. onCameraEvent stores its TargetData and
 * onCameraError stores its HoldCheckpointData.
 */
package com.jallelor.sdk.core.flow

import android.graphics.Rect
import com.jallelor.sdk.core.camera.CameraEventListener
import com.jallelor.sdk.core.state2.HoldCheckpointData
import com.jallelor.sdk.core.state2.Holder
import com.jallelor.sdk.core.state2.TargetData
import com.jallelor.sdk.core.state3.DualFlowProvider
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OverlayPresenterTest {
    @Test
    fun cameraEventsAndErrorsReachTheirHolders() {
        val checkpoints = Holder<HoldCheckpointData>()
        val targets = Holder<TargetData>()
        // Typed as the listener interface, so only the calls that interface offers are exercised.
        val listener: CameraEventListener = OverlayPresenter(DualFlowProvider(checkpoints, targets))
        val target = TargetData(Rect(0, 0, 10, 20), "slice", 4)
        listener.onCameraEvent(target)
        assertSame(target, targets.value)
        // A target event leaves the checkpoint holder empty.
        assertSame(null, checkpoints.value)

        val hold = HoldCheckpointData(12, 3, 5, 0, 0.4, 0.9)
        listener.onCameraError(hold)
        // onCameraError puts the HoldCheckpointData into the checkpoint holder.
        assertSame(hold, checkpoints.value)
        // The earlier target is still held. assertSame requires the very same instance, not an
        // equal copy.
        assertSame(target, targets.value)
    }
}
