/*
 * Exposes a writable Measurement flow, a Holder of a list of android.util.Size values and a Holder
 * of a CameraApi, all non-null.
 */
package com.jallelor.sdk.core.contract;

import android.util.Size;

import com.jallelor.sdk.core.camera2.CameraApi;
import com.jallelor.sdk.core.state2.Holder;
import com.jallelor.sdk.core.animation3.Measurement;

import java.util.List;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public interface PreviewState {
    @NotNull
    MutableStateFlow<Measurement> getProgressFlow();

    @NotNull
    Holder<List<Size>> getSizesFlow();

    @NotNull
    Holder<CameraApi> getOptionsFlow();
}
