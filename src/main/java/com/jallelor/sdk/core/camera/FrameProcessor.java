/*
 * Reports a float brightness and offers a suspend-style process call over a Measurement with a
 * Kotlin Continuation.
 */
package com.jallelor.sdk.core.camera;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.animation3.Measurement;

import org.jetbrains.annotations.NotNull;

public interface FrameProcessor {
    float getBrightness();

    Object process(@NotNull Measurement measurement, @NotNull Continuation continuation);
}
