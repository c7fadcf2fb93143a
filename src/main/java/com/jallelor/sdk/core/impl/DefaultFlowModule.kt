package com.jallelor.sdk.core.impl

import android.content.Context
import com.jallelor.sdk.core.config.FlowModule
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.display.SessionConfig
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.module.SessionInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The session's flow module. The session's runner only stops it; nothing reads what it is given, and
 * it has no job of its own to cancel.
 */
internal class DefaultFlowModule(
    context: Context,
    sessionToken: String,
    options: ClientOptions,
    log: SessionConfig,
    sensorTypes: StateFlow<SensorTypes>,
    active: StateFlow<Boolean>,
    sessionInfo: SessionInfo,
    config: Config
) : FlowModule {
    override fun stop() {}
}
