/*
 * Stoppable with a start method and a suspending awaitFrame that takes a long time value and a
 * flag.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface TimedRunner extends Stoppable {
    Object awaitFrame(long time, boolean flag, @NotNull kotlin.coroutines.Continuation continuation);

    void start();
}
