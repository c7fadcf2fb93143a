/*
 * Carried by Outcome's Cancellation event and its Canceled side effect.
 */
package com.jallelor.sdk.core.flow2

/** Who canceled a liveness session: the host app (integration) or the person scanning. */
enum class Canceler {
    INTEGRATION,
    USER,
}
