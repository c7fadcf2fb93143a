/*
 * Receives camera outcomes: errors arrive as HoldCheckpointData, other events as TargetData, both
 * non-null.
 */
package com.jallelor.sdk.core.camera;

import com.jallelor.sdk.core.state2.HoldCheckpointData;
import com.jallelor.sdk.core.state2.TargetData;

import org.jetbrains.annotations.NotNull;

public interface CameraEventListener {
    void onCameraError(@NotNull HoldCheckpointData holdCheckpointData);

    void onCameraEvent(@NotNull TargetData targetData);
}
