/*
 * Provides a single non-null Holder wrapping a Counter value.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.Counter;
import com.jallelor.sdk.core.state2.Holder;

import org.jetbrains.annotations.NotNull;

public interface ResultSource {
    @NotNull
    Holder<Counter> getResultFlow();
}
