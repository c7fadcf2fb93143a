package com.jallelor.sdk.core.liveness

import android.content.Context
import com.jallelor.sdk.core.cache.CacheModels
import java.security.Security

/** Picks the SDK's signing provider for this device, and copies a capture's sensor samples. */
internal object Dispatcher {
    /**
     * True when the device has no Android key store to hold the signing key, so the session signs
     * with the default provider (empty signatures) instead of the key-store one.
     */
    fun provider(context: Context): Boolean = Security.getProvider("AndroidKeyStore") == null

    /** A copy of a sensor's buffered readings, which stays as it is when the buffer is cleared. */
    fun mapSamples(samples: List<CacheModels.Item>): List<CacheModels.Item> = samples.toList()
}
