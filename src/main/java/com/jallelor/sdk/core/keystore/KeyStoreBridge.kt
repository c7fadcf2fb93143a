/*
 * Maps Android KeyStore facts onto the PlatformBridge contract. A device feature check for
 * StrongBox gates a caller-supplied callback, and key metadata read through the configured
 * provider decides whether a private key reports HARDWARE or SOFTWARE. The settings store cache is
 * cleared only after that callback returns true.
 */
package com.jallelor.sdk.core.keystore

import android.content.Context
import android.security.keystore.KeyInfo
import com.jallelor.sdk.core.animation3.ClassNameHelper
import com.jallelor.sdk.core.keys2.SecurityLevel
import com.jallelor.sdk.core.keystore2.getKeyInfo
import com.jallelor.sdk.core.keystore2.isInsideSecureHardware
import com.jallelor.sdk.core.logging.LogHelper
import com.jallelor.sdk.core.void_.PlatformBridge
import com.jallelor.sdk.core.state.SettingsStore
import java.security.PrivateKey

/**
 * Android KeyStore bridge.
 *
 * Manages StrongBox availability detection
 * and security level detection (hardware vs software).
 */
class KeyStoreBridge(
    private val settingsStore: SettingsStore,
    private val provider: String =
        "AndroidKeyStore",
) : PlatformBridge {

    //  StrongBox availability check
    private fun isStrongBoxAvailable(
        context: Context,
    ): Boolean {
        // This reports a device capability only; it says nothing about where any particular key is
        // stored.
        return context.packageManager.hasSystemFeature(
            "android.hardware.strongbox_keystore"
        )
    }

    //  Hardware-backed key detection
    private fun isHardwareBacked(
        key: PrivateKey
    ): Boolean {
        return try {
            val keyInfo: KeyInfo =
                getKeyInfo(key, provider)
            isInsideSecureHardware(keyInfo)
        } catch (e: Exception) {
            LogHelper.warn(ClassNameHelper.simpleNameOf(this), "Error retrieving key info")
            e.printStackTrace()
            // Any failure while reading key info counts as not hardware-backed instead of
            // propagating, so createSigner does not throw from this path.
            false
        }
    }

    //  PlatformBridge implementation

    override fun requestPermissions(
        context: Context,
        function: () -> Boolean,
    ) {
        // Both checks must pass before the callback runs; otherwise it is never invoked.
        if (isStrongBoxAvailable(context) &&
            settingsStore.isEnabledSelf()) {
            if (function()) {
                settingsStore.clearCache()
            }
        }
    }

    override fun createSigner(
        key: PrivateKey
    ): SecurityLevel {
        // For example, a key whose info lookup throws yields false here and so SOFTWARE.
        return if (isHardwareBacked(key))
            SecurityLevel.HARDWARE
        else
            SecurityLevel.SOFTWARE
    }
}
