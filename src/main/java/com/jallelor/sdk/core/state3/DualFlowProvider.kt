/*
 * Exposes a checkpoint holder and a target holder through CameraStateSource, returning the
 * instances it was given on every call.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.contract.CameraStateSource
import com.jallelor.sdk.core.state2.HoldCheckpointData
import com.jallelor.sdk.core.state2.Holder
import com.jallelor.sdk.core.state2.TargetData

class DualFlowProvider(
    private val checkpointFlow: Holder<HoldCheckpointData>,
    private val targetFlow: Holder<TargetData>
) : CameraStateSource {
    /**
     * Primary maps to checkpoint data, secondary to target data.
     */
    override fun getPrimaryFlow(): Holder<HoldCheckpointData> = checkpointFlow
    override fun getSecondaryFlow(): Holder<TargetData> = targetFlow
}
