/*
 * A BreakEvent built as a ManagedScope over the job it is handed. Its own code is only the scope's
 * two hooks: an unhandled coroutine exception is logged under the class's simple name, and
 * stopping adds no cleanup of its own.
 */
package com.jallelor.sdk.core.impl

import android.util.Size
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera2.CameraApi
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.state.BreakEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The session's break events, built only when the settings enable them. The session's runner only
 * stops it; nothing reads the streams it is given.
 */
internal class BreakEventSource(
    capabilities: StateFlow<CameraCapabilities?>,
    previewSize: StateFlow<Size?>,
    progress: StateFlow<*>,
    cameraApi: StateFlow<CameraApi?>,
    primary: StateFlow<*>,
    secondary: StateFlow<*>,
    tertiary: StateFlow<*>,
    quaternary: StateFlow<*>,
    state: StateFlow<*>,
    breakProgress: StateFlow<*>,
    events: SharedFlow<*>,
    signals: SharedFlow<*>,
    input: SharedFlow<*>,
    job: Job
) : ManagedScope(job), BreakEvent {
    /**
     * Logs with the class's simple name as tag, passes null as the third argument and does not
     * rethrow.
     */
    override fun handleCoroutineException(e: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
    }

    /**
     * Empty, as this class starts no work of its own that stopping would need to undo.
     */
    override fun doStop() {}
}
