/*
 * Declares open, stop and close, plus a suspend-style bind that takes two Measurements and a
 * Kotlin Continuation and returns Object.
 */
package com.jallelor.sdk.core.camera;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.animation3.Measurement;

import org.jetbrains.annotations.NotNull;

public interface CameraLifecycle {
    void close();

    void open();

    void stop();

    Object bind(@NotNull Measurement measurement, @NotNull Measurement measurement2, @NotNull Continuation continuation);
}
