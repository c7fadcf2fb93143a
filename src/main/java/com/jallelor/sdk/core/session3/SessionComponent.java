/*
 * Contract for one capture session's scope. Getters hand out its Context, StateListener,
 * StreamHub, ReturnCallback, FrameListener, ClientOptions, CameraComponents and display
 * SessionConfig. Three methods start, stop and release the capture.
 */
package com.jallelor.sdk.core.session3;

import android.content.Context;

import com.jallelor.sdk.core.camera.CameraComponents;
import com.jallelor.sdk.core.camera2.CameraCapabilities;
import com.jallelor.sdk.core.defaults.ClientOptions;
import com.jallelor.sdk.core.state.FrameListener;
import com.jallelor.sdk.core.state.ReturnCallback;
import com.jallelor.sdk.core.state.StateListener;
import com.jallelor.sdk.core.state.StreamHub;

import org.jetbrains.annotations.NotNull;

public interface SessionComponent {
    @NotNull
    StateListener getSettings();
    @NotNull
    Context getContext();
    @NotNull
    StreamHub getCallbacks();
    @NotNull
    ReturnCallback getEvents();
    @NotNull
    com.jallelor.sdk.core.display.SessionConfig getReadyListener();
    @NotNull
    FrameListener getMetrics();
    @NotNull
    ClientOptions getRequest();
    void startCapture();
    void stopCapture();
    void releaseResources();
    @NotNull
    CameraComponents getRenderer();
    /**
     * Two SessionConfig types meet here: getReadyListener returns the display one, while this
     * parameter is the buffer package's. The scope is passed explicitly, so it need not be this
     * component.
     */
    @NotNull
    SessionDependencies createSessionHandler(@NotNull SessionComponent scope, @NotNull com.jallelor.sdk.core.buffer.SessionConfig config, @NotNull CameraCapabilities capabilities);
}
