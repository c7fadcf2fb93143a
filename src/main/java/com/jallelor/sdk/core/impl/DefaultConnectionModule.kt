/*
 * A ConnectionModule built as a ManagedScope over the job it is handed. Its own code is only the
 * two scope hooks: unhandled coroutine exceptions are logged, and stopping does no extra work.
 */
package com.jallelor.sdk.core.impl

import android.content.Context
import android.util.Size
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.module.ConnectionModule
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The session's connection module. The session's runner only stops it; nothing reads the streams it
 * is given.
 */
internal class DefaultConnectionModule(
    context: Context,
    capabilities: StateFlow<CameraCapabilities?>,
    previewSize: StateFlow<Size?>,
    state: StateFlow<*>,
    progress: StateFlow<*>,
    events: SharedFlow<*>,
    input: SharedFlow<*>,
    output: SharedFlow<*>,
    feed: Any,
    job: Job
) : ManagedScope(job), ConnectionModule {
    /**
     * Only logs, tagged with the class's simple name; the exception is not rethrown.
     */
    override fun handleCoroutineException(e: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
    }

    /**
     * Nothing to release, since this class creates no fields or coroutines here.
     */
    override fun doStop() {}
}
