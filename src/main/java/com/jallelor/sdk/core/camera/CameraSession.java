/*
 * Exposes brightness and a settings Measurement, accepts the camera API type and candidate preview
 * sizes, and runs a Measurement through execute. Execute is a Kotlin suspend-style call that takes
 * a Continuation and returns Object.
 */
package com.jallelor.sdk.core.camera;

import kotlin.coroutines.Continuation;

import android.util.Size;

import com.jallelor.sdk.core.animation3.Measurement;
import com.jallelor.sdk.core.camera2.CameraApi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CameraSession {
    float getBrightness();

    @NotNull
    Measurement getSettings();

    void setApiType(@NotNull CameraApi apiType);

    void setPreviewSizes(@NotNull List<Size> previewSizes);

    Object execute(@NotNull Measurement measurement, @NotNull Continuation continuation);
}
