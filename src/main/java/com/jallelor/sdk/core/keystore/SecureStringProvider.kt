/*
 * Opens a key store for an alias by passing the provider and alias through the companion dispatch,
 * which returns a new KeyStoreHolder as the KeyStoreAccessor.
 */
package com.jallelor.sdk.core.keystore

import com.jallelor.sdk.core.keystore2.KeyStoreAccessor
import com.jallelor.sdk.core.keystore2.KeyStoreFactory

class SecureStringProvider : KeyStoreFactory {
    override fun openKeyStore(alias: String): KeyStoreAccessor = dispatch(arrayOf(this, alias), -1795007249, 1795007249, System.identityHashCode(this)) as KeyStoreAccessor
    companion object {
        private var guardStage0: Int = 1
        private var guardStage1: Int = 0

        @JvmStatic
        fun dispatch(args: Array<Any?>, seedA: Int, seedB: Int, seedC: Int): Any? {
            val self = args[0] as SecureStringProvider
            val alias = args[1] as String
            // A fresh holder is created on each call, so repeated calls with one alias yield
            // distinct objects.
            val keyStore = KeyStoreHolder(alias)
            val stage = guardStage0
            guardStage1 = ((stage xor 0x24) + ((stage and 0x24) shl 1) - 1) % 128
            return keyStore
        }
    }
}
