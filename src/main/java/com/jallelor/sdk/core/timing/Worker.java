/*
 * Contract for a worker that accepts Kotlin no-argument actions and can be stopped.
 */
package com.jallelor.sdk.core.timing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface Worker {
    void postAction(@NotNull Function0<Unit> function0);

    void stop();
}
