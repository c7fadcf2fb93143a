package com.jallelor.sdk.core.impl

import android.content.Context
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.module.DisplayModule
import com.jallelor.sdk.core.session3.SessionComponent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The session's display module. The session's runner only stops it; nothing reads the streams it is
 * given.
 */
internal class DefaultDisplayModule(
    context: Context,
    component: SessionComponent,
    options: ClientOptions,
    state: StateFlow<*>,
    input: SharedFlow<*>,
    output: SharedFlow<*>,
    capabilities: StateFlow<CameraCapabilities?>,
    status: StateFlow<*>,
    job: Job
) : ManagedScope(job), DisplayModule {
    override fun handleCoroutineException(e: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
    }

    override fun doStop() {}
}
