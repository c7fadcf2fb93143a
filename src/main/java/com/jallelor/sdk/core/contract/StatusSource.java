/*
 * Exposes one non-null MutableStateFlow of Measurement that callers can both observe and
 * overwrite.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.animation3.Measurement;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface StatusSource {
    @NotNull
    MutableStateFlow<Measurement> getStatusFlow();
}
