/*
 * Factory contract that creates a non-null Worker from a long delay value.
 */
package com.jallelor.sdk.core.timing;

import org.jetbrains.annotations.NotNull;

public interface WorkerFactory {
    @NotNull Worker createWorker(long delay);
}
