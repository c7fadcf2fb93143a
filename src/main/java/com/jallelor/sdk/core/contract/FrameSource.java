/*
 * Supplies two non-null TimestampHolder instances through separate getters.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.TimestampHolder;

import org.jetbrains.annotations.NotNull;

public interface FrameSource {
    @NotNull
    TimestampHolder getFaceSource();

    @NotNull
    TimestampHolder getFrameSource();
}
