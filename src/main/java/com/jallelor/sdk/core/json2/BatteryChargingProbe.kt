/*
 * Writes whether the device is charging into a supplied JSON object, keyed by the probe's name.
 */
package com.jallelor.sdk.core.json2

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

class BatteryChargingProbe(
    context: Context,
) : SignalProbe(
        "battery_charging",
    ) {
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager

    /**
     * If the battery service is unavailable, this yields false rather than failing.
     */
    private fun readCharging(): Boolean = batteryManager?.isCharging ?: false

    override fun populate(target: JSONObject) {
        target.put(name, isCharging())
    }

    private fun isCharging() = readCharging()
}
