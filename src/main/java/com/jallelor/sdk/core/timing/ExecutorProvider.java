/*
 * Contract that supplies a non-null ExecutorService to callers.
 */
package com.jallelor.sdk.core.timing;

import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;

public interface ExecutorProvider {
    @NotNull ExecutorService getExecutor();
}
