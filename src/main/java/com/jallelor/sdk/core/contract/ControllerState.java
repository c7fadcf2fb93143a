/*
 * Bundles a Ratio, a FlagHolder, a TimestampHolder and two MutableStateFlow<Measurement>
 * instances, each required to be non-null.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.FlagHolder;
import com.jallelor.sdk.core.state2.Ratio;
import com.jallelor.sdk.core.state2.TimestampHolder;
import com.jallelor.sdk.core.animation3.Measurement;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface ControllerState {
    @NotNull
    Ratio getClock();

    @NotNull
    FlagHolder getDataSource();

    /**
     * Shares the Measurement type with getStateFlow, so only the getter used tells the two
     * writable flows apart.
     */
    @NotNull
    MutableStateFlow<Measurement> getErrorFlow();

    @NotNull
    TimestampHolder getSettingsSource();

    @NotNull
    MutableStateFlow<Measurement> getStateFlow();
}
