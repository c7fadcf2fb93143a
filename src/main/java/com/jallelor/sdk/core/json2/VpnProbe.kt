/*
 * Writes a boolean under the key vpn that tells whether the active network uses a VPN transport;
 * the probe supports only the Connected state.
 */
package com.jallelor.sdk.core.json2

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.jallelor.sdk.core.handler.ConnectionState
import org.json.JSONObject

class VpnProbe(context: Context) : SignalProbe("vpn", setOf(ConnectionState.Connected)) {
    private val connectivityManager =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    override fun populate(value: JSONObject) {
        value.put(name, isConnected())
    }

    /**
     * Yields false when no capabilities come back for the active network.
     */
    private fun isConnected() =
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
}
