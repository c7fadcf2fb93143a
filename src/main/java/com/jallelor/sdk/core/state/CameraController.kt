/*
 * Declares the camera controller contract: the lifecycle calls prepare, reset, release and finish,
 * on top of Stoppable, alongside observable state. Read-only StateFlows expose capabilities, size
 * and a nullable string. Mutable state and shared flows let any holder push orientation, size,
 * surface textures, frames, integers and outcomes.
 */
package com.jallelor.sdk.core.state

import android.graphics.SurfaceTexture
import android.util.Size
import com.jallelor.sdk.core.animation3.Stoppable
import com.jallelor.sdk.core.camera.FrameProcessor
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.camera2.ScreenOrientation2
import com.jallelor.sdk.core.defaults.ClientOptions
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

interface CameraController : Stoppable {
    val isActive:           Boolean

    val frameSource:  DefaultValues
    val frameCodec:         FrameProcessor

    val syncState: SyncFlags

    val stateFlow:    StateFlow<CameraCapabilities>
    val strictState:         StateListener
    val statusState:         MutableStateFlow<ScreenOrientation2>
    val statusFlow:         MutableStateFlow<ScreenOrientation2>
    val sizeState:          MutableStateFlow<Size>
    val settings:           ClientOptions
    val sizeFlow:          StateFlow<Size>

    /**
     * Shared flows keep no current value, so collectors only see emissions made after they
     * subscribe, plus whatever the flow's replay buffer holds.
     */
    val surfaceTextureFlow: MutableSharedFlow<SurfaceTexture>

    val frameFlow:        MutableSharedFlow<UiState>

    val integerEvents:       MutableSharedFlow<Int>
    val integerState:        MutableStateFlow<Int>
    val stringState:    StateFlow<String?>
    val eventFlow:        MutableSharedFlow<Outcome2>

    fun prepare()
    fun reset()
    fun release()
    fun finish()
}
