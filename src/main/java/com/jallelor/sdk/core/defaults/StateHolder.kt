/*
 * Keeps the dependencies last built from a config and capabilities pair, reached only through
 * companion functions that take the holder as an argument. setPair builds and stores them,
 * replacing any earlier ones, and getCollector and getTickable return null until setPair has run
 * once.
 */
package com.jallelor.sdk.core.defaults

import com.jallelor.sdk.core.buffer.SessionConfig
import com.jallelor.sdk.core.camera2.CameraCapabilities
import com.jallelor.sdk.core.session3.SessionComponent
import com.jallelor.sdk.core.session3.SessionDependencies
import com.jallelor.sdk.core.state.Tickable
import kotlinx.coroutines.flow.Flow

/**
 * What opens the session's camera screen: each server config and camera capabilities pair
 * (ScopedFlowCollector) builds the session's dependencies from the component, and each true value of
 * [stateFlow] then ticks their telemetry, the camera screen's launcher (BooleanFlowCollector).
 */
class StateHolder(private val component: SessionComponent, internal val stateFlow: Flow<Boolean>) {
    private var collector: SessionDependencies? = null

    companion object {
        fun setPair(owner: StateHolder, config: SessionConfig, capabilities: CameraCapabilities) {
            owner.collector = owner.component.createSessionHandler(owner.component, config, capabilities)
        }

        fun getCollector(owner: StateHolder): SessionDependencies? = owner.collector

        /**
         * The safe call yields null while no pair has been set, instead of throwing.
         */
        fun getTickable(owner: StateHolder): Tickable? = owner.collector?.telemetry
    }
}
