/*
 * Pairs a FlagHolder with a MutableStateFlow of Measurement, which any caller holding it can both
 * read and update.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.FlagHolder;
import com.jallelor.sdk.core.animation3.Measurement;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface ConfigSource {
    @NotNull
    FlagHolder getConfigProvider();

    @NotNull
    MutableStateFlow<Measurement> getMessageFlow();
}
