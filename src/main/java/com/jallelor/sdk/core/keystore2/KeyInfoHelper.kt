/*
 * Gets a private key's Android KeyInfo through the named keystore provider's KeyFactory, and
 * decides from it whether the key lives in secure hardware, picking the check by platform version.
 */
package com.jallelor.sdk.core.keystore2

import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.security.keystore.KeyInfo
import android.security.keystore.KeyProperties
import java.security.KeyFactory
import java.security.PrivateKey

fun getKeyInfo(key: PrivateKey, keyStore: String): KeyInfo = fetchKeyInfo(key, keyStore)

private fun fetchKeyInfo(key: PrivateKey, keyStore: String): KeyInfo {
    // Throws if the provider has no KeyFactory for the key's algorithm or cannot describe this key
    // as KeyInfo.
    return KeyFactory.getInstance(key.algorithm, keyStore).getKeySpec(key, KeyInfo::class.java)
}

// Only TEE- and StrongBox-backed keys count as secure
private fun isSecureKeyInfo(info: KeyInfo): Boolean {
    return when (info.securityLevel) {
        KeyProperties.SECURITY_LEVEL_SOFTWARE -> false
        KeyProperties.SECURITY_LEVEL_TRUSTED_ENVIRONMENT -> true
        KeyProperties.SECURITY_LEVEL_STRONGBOX -> true
        else -> false
    }
}

@Suppress("DEPRECATION")
fun isInsideSecureHardware(info: KeyInfo): Boolean {
    // Below Android 12 (S), the deprecated boolean is used; from S on, the security level is
    // mapped, so unknown levels count as not secure.
    return if (SDK_INT < VERSION_CODES.S) {
        info.isInsideSecureHardware
    } else {
        isSecureKeyInfo(info)
    }
}
