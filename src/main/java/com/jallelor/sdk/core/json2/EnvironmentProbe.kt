/*
 * Writes a stored environment string into a supplied JSON object, keyed by the probe's name,
 * re-reading app-private shared preferences on every populate call.
 */
package com.jallelor.sdk.core.json2

import android.content.Context
import com.jallelor.sdk.core.handler.ConnectionState
import org.json.JSONObject

class EnvironmentProbe(private val appContext: Context) :
    SignalProbe(
        "environment",
        setOf(ConnectionState.Connected)
    ) {
    /**
     * If the key is absent, "native" is returned.
     */
    private fun readEnvironment(): String =
        appContext.getSharedPreferences("jallelor_environment_prefs", Context.MODE_PRIVATE)
            .getString("environment", "native") ?: "native"

    override fun populate(target: JSONObject) {
        target.put(name, key())
    }
    private fun key() = readEnvironment()
}
