package com.jallelor.sdk.core.timing;

import com.jallelor.sdk.core.record.Result;
import com.jallelor.sdk.core.text.CodePointQueries;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * Maps each query key to a handler taking a Result; dispatch delivers one result.
 */
public interface HandlerRegistry {
    @NotNull HashMap<CodePointQueries, Function1<Result, Unit>> getHandlers();

    void dispatch(@NotNull Result result);
}
