/*
 * Implements ControllerState by returning five objects supplied at construction without change, so
 * every caller shares the same flows and holders.
 */
package com.jallelor.sdk.core.state3

import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.contract.ControllerState
import com.jallelor.sdk.core.state2.FlagHolder
import com.jallelor.sdk.core.state2.Ratio
import com.jallelor.sdk.core.state2.TimestampHolder
import kotlinx.coroutines.flow.MutableStateFlow

class CaptureDataProvider(
    private val measurements: MutableStateFlow<Measurement>,
    private val errors: MutableStateFlow<Measurement>,
    private val painOut: FlagHolder,
    private val total: TimestampHolder,
    private val advanced: Ratio
) : ControllerState {

    override fun getDataSource(): FlagHolder = painOut

    /**
     * Returns the flow passed as errors, while the error getter below returns the one passed as
     * measurements.
     */
    override fun getStateFlow(): MutableStateFlow<Measurement> = errors

    override fun getErrorFlow(): MutableStateFlow<Measurement> = measurements

    override fun getClock(): Ratio = advanced

    /**
     * Returns the TimestampHolder received as total.
     */
    override fun getSettingsSource(): TimestampHolder = total

}
