/*
 * Stoppable that adds one suspending call, awaitNext, whose Continuation receives the coroutine
 * result.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface Awaiter extends Stoppable {
    Object awaitNext(@NotNull kotlin.coroutines.Continuation continuation);
}
