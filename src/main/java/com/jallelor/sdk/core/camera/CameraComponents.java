package com.jallelor.sdk.core.camera;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers the camera pieces behind eight getters, each annotated non-null, so one object hands out
 * the analyzer, listeners, lifecycle, callbacks, session and processor. Return types, not getter
 * names, tell which piece each yields.
 */
public interface CameraComponents {
    @NotNull
    FrameAnalyzer getAnalyzer();

    @NotNull
    ExposureListener getExposureListener();

    @NotNull
    CameraLifecycle getLifecycle();

    @NotNull
    CameraEventListener getListener();

    @NotNull
    CameraCallbacks getParser();

    @NotNull
    CameraSession getKeyPairSource();

    @NotNull
    FrameProcessor getProcessor();

    @NotNull
    CameraStateListener getSession();
}
