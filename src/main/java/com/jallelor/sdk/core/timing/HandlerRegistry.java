package com.jallelor.sdk.core.timing;

import com.jallelor.sdk.core.record.Result;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each result class to a handler taking a Result; dispatch delivers one result.
 */
public interface HandlerRegistry {
    @NotNull HashMap<KClass<? extends Result>, Function1<Result, Unit>> getHandlers();

    void dispatch(@NotNull Result result);
}
