/*
 * Exposes a Measurement flow, a holder of Size lists and a CameraApi holder through PreviewState,
 * handing back the same instances given at construction.
 */
package com.jallelor.sdk.core.state3

import android.util.Size
import com.jallelor.sdk.core.animation3.Measurement
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.contract.PreviewState
import com.jallelor.sdk.core.state2.Holder
import kotlinx.coroutines.flow.MutableStateFlow

class CameraStateProvider(
    private val measurements: MutableStateFlow<Measurement>,
    private val sizes: Holder<List<Size>>,
    private val catchSource: Holder<CameraApi>
) : PreviewState {

    /**
     * Returns the mutable flow itself, so any caller can both read and set its value.
     */
    override fun getProgressFlow(): MutableStateFlow<Measurement> = measurements

    override fun getSizesFlow(): Holder<List<Size>> = sizes

    override fun getOptionsFlow(): Holder<CameraApi> = catchSource

}
