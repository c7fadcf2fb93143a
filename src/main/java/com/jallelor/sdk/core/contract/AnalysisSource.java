/*
 * Exposes one TimestampHolder and two Stopwatch instances, all declared @NotNull, so
 * implementations must not return null.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.Stopwatch;
import com.jallelor.sdk.core.state2.TimestampHolder;

import org.jetbrains.annotations.NotNull;

public interface AnalysisSource {
    @NotNull
    TimestampHolder getAnalysisSource();

    @NotNull
    Stopwatch getBoundsSource();

    @NotNull
    Stopwatch getTrackingSource();
}
