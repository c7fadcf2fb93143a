package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.contract.ControllerState
import com.jallelor.sdk.core.state2.FlagHolder
import com.jallelor.sdk.core.state2.Ratio
import com.jallelor.sdk.core.state2.TimestampHolder
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Pass-through for ControllerState: each getter returns one constructor argument unchanged.
 * Updates made by the owner show through these properties, and writes through the flows reach the
 * owner.
 */
class CaptureDataProvider(
    private val measurements: MutableStateFlow<Measurement>,
    private val errors: MutableStateFlow<Measurement>,
    private val painOut: FlagHolder,
    private val total: TimestampHolder,
    private val advanced: Ratio
) : ControllerState {

    override val dataSource: FlagHolder
        get() = painOut

    override val stateFlow: MutableStateFlow<Measurement>
        get() = errors

    override val errorFlow: MutableStateFlow<Measurement>
        get() = measurements

    override val clock: Ratio
        get() = advanced

    override val settingsSource: TimestampHolder
        get() = total

}
