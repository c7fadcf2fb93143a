/*
 * Sets the capabilities of the active network on Robolectric's ConnectivityManager and asks a
 * NetworkTransportChecker each time whether the transport is allowed: cellular, Wi-Fi and Ethernet
 * are; Bluetooth and absent capabilities are not.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NetworkTransportCheckerTest {
    private val manager =
        RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Replaces the active network's capabilities with a fresh set holding only these transports,
     * so one loop pass never sees the previous pass's transport.
     */
    private fun activeNetworkOn(vararg transports: Int) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(capabilities).addTransportType(it) }
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    @Test
    fun cellularWifiAndEthernetAreAllowed() {
        for (transport in intArrayOf(
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_ETHERNET,
        )) {
            activeNetworkOn(transport)
            // A new checker for each pass, though each one reads the same manager.
            assertTrue(NetworkTransportChecker(manager).hasAllowedTransport())
        }
    }

    @Test
    fun otherTransportsOrNoCapabilitiesCountAsOffline() {
        activeNetworkOn(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        assertFalse(NetworkTransportChecker(manager).hasAllowedTransport())

        // With no capabilities at all, the checker is expected to answer false rather than throw.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, null)
        assertFalse(NetworkTransportChecker(manager).hasAllowedTransport())
    }
}
