/*
 * Stoppable pairing a suspending awaitReturn with an onReturn callback; both take a long id.
 */
package com.jallelor.sdk.core.state;

import com.jallelor.sdk.core.animation3.Stoppable;

import org.jetbrains.annotations.NotNull;

public interface ReturnCallback extends Stoppable {
    Object awaitReturn(long id, @NotNull kotlin.coroutines.Continuation continuation);

    void onReturn(long id, int value);
}
