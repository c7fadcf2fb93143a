package com.jallelor.sdk.core.liveness

import android.content.Context
import java.security.Security

/** Picks the SDK's signing provider for this device. */
internal object Dispatcher {
    /**
     * True when the device has no Android key store to hold the signing key, so the session signs
     * with the default provider (empty signatures) instead of the key-store one.
     */
    fun provider(context: Context): Boolean = Security.getProvider("AndroidKeyStore") == null
}
