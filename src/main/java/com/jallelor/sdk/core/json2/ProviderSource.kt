/*
 * Pairs a SignalProbe with a Holder of T that subclasses read through readProvider; by default the
 * probe receives every ConnectionState value.
 */
package com.jallelor.sdk.core.json2

import com.jallelor.sdk.core.handler.ConnectionState
import com.jallelor.sdk.core.state2.Holder

internal abstract class ProviderSource<T>(
    name: String,
    private val provider: Holder<T>,
    states: Set<ConnectionState> = ConnectionState.values().toSet(),
) : SignalProbe(name, states) {

    fun readProvider(): Holder<T> = provider
}
