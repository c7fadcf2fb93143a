/*
 * Bundles a Tickable and a ShortSampler, each declared non-null, as returned by
 * SessionComponent.createSessionHandler.
 */
package com.jallelor.sdk.core.session3;

import com.jallelor.sdk.core.state.ShortSampler;
import com.jallelor.sdk.core.state.Tickable;

import org.jetbrains.annotations.NotNull;

public interface SessionDependencies {
    @NotNull
    Tickable getTelemetry();
    @NotNull
    ShortSampler getAccessPolicy();
}
