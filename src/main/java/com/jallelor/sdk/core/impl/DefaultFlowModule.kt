/*
 * Returns the runner's start-time values from what it was constructed with. The token, options and
 * channel config come back as given, while the enabled flag and sizes are read from their
 * StateFlows at each call. The retry count comes from the options' capture options, and the
 * remaining getters return fixed null or false.
 */
package com.jallelor.sdk.core.impl

import android.content.Context
import com.jallelor.sdk.core.buffer.AllowedType
import com.jallelor.sdk.core.config.FlowModule
import com.jallelor.sdk.core.defaults.ClientOptions
import com.jallelor.sdk.core.defaults.SensorTypes
import com.jallelor.sdk.core.display.SessionConfig
import com.jallelor.sdk.core.liveness.Config
import com.jallelor.sdk.core.module.SessionInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The session's flow module: the session's settings that the runner sends as the session's start.
 * What it is not handed is null or false. It has no job of its own to cancel.
 */
internal class DefaultFlowModule(
    context: Context,
    private val sessionToken: String,
    private val options: ClientOptions,
    log: SessionConfig,
    private val sensorTypes: StateFlow<SensorTypes>,
    private val active: StateFlow<Boolean>,
    sessionInfo: SessionInfo,
    private val config: Config
) : FlowModule {
    override fun stop() {}

    override fun getLabels(): Array<String>? = null

    /**
     * Reads the flow's current value on every call, so two calls can give different answers.
     */
    override fun isEnabled(): Boolean = active.value

    override fun isReady(): Boolean = false

    override fun getFrames(): Array<AllowedType>? = null

    override fun getChannel(): Config = config

    /**
     * A copy taken at call time: types [1, 3] give a new IntArray [1, 3] that later sensor-type
     * updates do not touch.
     */
    override fun getSizes(): IntArray = sensorTypes.value.types.toIntArray()

    override fun getMode(): ClientOptions = options

    override fun getToken(): String = sessionToken

    override fun getSessionId(): String? = null

    override fun getHost(): String? = null

    override fun getRetryCount(): Int = options.captureOptions().retryCount
}
