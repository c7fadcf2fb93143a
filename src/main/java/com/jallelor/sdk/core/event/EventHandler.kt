/*
 * Lets a handler react to a connection state and convert one into a value of type T.
 */
package com.jallelor.sdk.core.event

import com.jallelor.sdk.core.handler.ConnectionState

interface EventHandler<T> {
    fun onEvent(connectionState: ConnectionState)
    fun transform(connectionState: ConnectionState): T
}
