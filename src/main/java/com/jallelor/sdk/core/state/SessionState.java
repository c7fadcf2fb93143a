/*
 * Capture-session contract. Callers suspend on awaitReady and awaitCapture and push frames through
 * submitFrame. They report frame bounds, region events and errors, and read results from per-id
 * SharedFlows and a SpaceBounds StateFlow.
 */
package com.jallelor.sdk.core.state;

import android.graphics.Rect;
import android.graphics.RectF;

import com.jallelor.sdk.api.exception.JalleLorException;
import com.jallelor.sdk.core.animation3.CropModels;
import com.jallelor.sdk.core.animation3.Stoppable;
import com.jallelor.sdk.core.camera2.FrameSource;
import com.jallelor.sdk.core.checks.CaptureState;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;

public interface SessionState extends Stoppable {
    /**
     * FrameSource here is the imported camera2 type, which shadows this package's FrameSource
     * interface.
     */
    Object awaitCapture(@NotNull FrameSource cameraFrame, @NotNull kotlin.coroutines.Continuation continuation);

    Object awaitReady(@NotNull kotlin.coroutines.Continuation continuation);

    @NotNull
    SharedFlow<FaceResult> getEvents(int id);

    @NotNull
    StateFlow<SpaceBounds> getStateFlow();

    void onError(@NotNull JalleLorException jalleLorException);

    void onFrameBounds(@NotNull Rect rect, @NotNull RectF rectF);

    void onRegionEvent(Rect rect, @NotNull SpaceBounds spaceBounds, TargetDetails targetDetails, @NotNull CropModels.CropBounds cropBounds);

    void setRatio(double numerator, double denominator);

    Object submitFrame(@NotNull CaptureState captureState, @NotNull kotlin.coroutines.Continuation continuation);
}
