/*
 * Gives access to two Holder containers, one typed to HoldCheckpointData and one to TargetData;
 * implementations must return non-null holders.
 */
package com.jallelor.sdk.core.contract;

import com.jallelor.sdk.core.state2.HoldCheckpointData;
import com.jallelor.sdk.core.state2.Holder;
import com.jallelor.sdk.core.state2.TargetData;

import org.jetbrains.annotations.NotNull;

public interface CameraStateSource {
    @NotNull
    Holder<HoldCheckpointData> getPrimaryFlow();

    @NotNull
    Holder<TargetData> getSecondaryFlow();
}
