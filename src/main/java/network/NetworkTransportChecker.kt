/*
 * Reports whether the active network carries cellular, Wi-Fi or Ethernet transport by reading its
 * capabilities from the given ConnectivityManager.
 */
package network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class NetworkTransportChecker(val connectivityManager: ConnectivityManager) {
    val transportTypes: Array<Int> = arrayOf(
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_ETHERNET
    )

    /**
     * Checks whether the active network uses one of the accepted transport types.
     */
    fun hasAllowedTransport(): Boolean {
        val network = connectivityManager.activeNetwork
        // No capabilities for the active network, as when none is active, gives false.
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

        // One listed transport is enough; a network with none of them yields false.
        return transportTypes.any { transportType ->
            capabilities.hasTransport(transportType)
        }
    }
}
