/*
 * Construction wraps the component and the state flow in one StateHolder. It then launches, in
 * this module's own scope, a single collection of the config and capabilities streams paired
 * together. The ScopedFlowCollector receives both the holder and this module as its scope, so its
 * work is tied to this module's job.
 */
package com.jallelor.sdk.core.impl

import android.content.Context
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.animation3.ManagedScope
import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.ScopedFlowCollector
import com.jallelor.sdk.core.defaults.StateHolder
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.module.DisplayModule
import com.jallelor.sdk.core.session3.SessionComponent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * The session's display module: once the server's config ([input]) and the camera's capabilities are
 * in, its [StateHolder] builds the session's dependencies from the component and opens the camera
 * screen on each true [state].
 */
internal class DefaultDisplayModule(
    context: Context,
    component: SessionComponent,
    options: ClientOptions,
    state: StateFlow<Boolean>,
    input: SharedFlow<SessionConfig?>,
    output: SharedFlow<*>,
    capabilities: StateFlow<CameraCapabilities?>,
    status: StateFlow<*>,
    job: Job
) : ManagedScope(job), DisplayModule {
    init {
        val holder = StateHolder(component, state)
        // Nulls are dropped before combining. combine waits until both streams have a value and
        // then emits a new pair whenever either changes, so a capabilities flow still at null
        // holds back every config.
        launch { combine(input.filterNotNull(), capabilities.filterNotNull(), ::Pair).collect(ScopedFlowCollector(holder, this@DefaultDisplayModule)) }
    }

    override fun handleCoroutineException(e: Throwable) {
        LogHelper.error(ClassNameHelper.simpleNameOf(this), "Unhandled coroutine exception $e", null)
    }

    override fun doStop() {}
}
