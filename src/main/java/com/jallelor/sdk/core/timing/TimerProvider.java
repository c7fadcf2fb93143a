/*
 * Contract that supplies a non-null java.util.Timer to callers.
 */
package com.jallelor.sdk.core.timing;

import java.util.Timer;

import org.jetbrains.annotations.NotNull;

public interface TimerProvider {
    @NotNull Timer getTimer();
}
