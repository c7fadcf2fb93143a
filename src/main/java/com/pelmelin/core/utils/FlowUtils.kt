@file:JvmName("FlowUtils")

package com.pelmelin.core.utils

import com.pelmelin.core.flows.base.Flow

/**
 * A flow runs against the vendor's server when it has an access key, an OAuth token or a session
 * from an earlier flow; otherwise everything, verification included, happens on the device.
 */
fun Flow.isClientServerSession(): Boolean =
    accessKey != null || oAuthToken != null || readIDSession != null
