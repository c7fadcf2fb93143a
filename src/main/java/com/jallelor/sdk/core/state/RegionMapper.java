/*
 * Stoppable mapper that takes a face, a float rectangle, the current CaptureState, four ints and a
 * flag, and is declared to return a non-null CaptureState.
 */
package com.jallelor.sdk.core.state;

import android.graphics.RectF;

import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.checks.CaptureState;

import org.jetbrains.annotations.NotNull;

public interface RegionMapper extends Stoppable {
    @NotNull
    CaptureState mapRegion(@NotNull FaceResult.Face face, @NotNull RectF rectF, @NotNull CaptureState captureState, int first, int second, int third, boolean flag, int fourth);
}
