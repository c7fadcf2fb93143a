/*
 * Declares a suspend-style analyze over a Measurement and Continuation, plus a no-argument
 * release.
 */
package com.jallelor.sdk.core.camera;

import kotlin.coroutines.Continuation;

import com.jallelor.sdk.core.animation3.Measurement;

import org.jetbrains.annotations.NotNull;

public interface FrameAnalyzer {
    Object analyze(@NotNull Measurement measurement, @NotNull Continuation continuation);

    void release();
}
