/*
 * Under Robolectric, where no AndroidKeyStore exists, checks both sides of the signing-provider
 * choice: the check in Dispatcher reports the default provider, and SecureKeyProvider cannot be
 * built.
 */
package com.jallelor.sdk.core.defaults

import org.robolectric.RuntimeEnvironment
import com.jallelor.sdk.core.device.ContextHolder
import com.jallelor.sdk.core.keys2.WrappedException
import com.jallelor.sdk.core.liveness.Dispatcher
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SecureKeyProviderTest {
    /**
     * Robolectric's application serves as the Context for both the provider check and the
     * constructor.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun withoutAndroidKeyStoreTheDefaultProviderIsPickedAndTheKeyStoreOneFails() {
        // This device has no AndroidKeyStore: the session signs with the default provider, and the
        // key-store provider refuses to be built with the key store's own failure.
        assertTrue(Dispatcher.provider(context))
        // The key store's failure reaches the caller from the constructor itself, wrapped in
        // WrappedException.
        assertThrows(WrappedException::class.java) { SecureKeyProvider(context, ContextHolder(context)) }
    }
}
