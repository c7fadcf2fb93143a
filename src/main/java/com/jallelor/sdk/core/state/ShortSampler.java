/*
 * Stoppable with one suspending call that takes a long time value and a flag.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface ShortSampler extends Stoppable {
    Object awaitShort(long time, boolean flag, @NotNull kotlin.coroutines.Continuation continuation);
}
