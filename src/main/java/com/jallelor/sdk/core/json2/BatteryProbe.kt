/*
 * Writes the device's current battery charge level, read from the system battery service, into a
 * JSON object under the key battery_level.
 */
package com.jallelor.sdk.core.json2

import android.content.Context
import android.os.BatteryManager
import org.json.JSONObject

class BatteryProbe(context: Context) : SignalProbe("battery_level") {
    private val batteryManager =
        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    override fun populate(value: JSONObject) {
        value.put(name, getLevel())
    }

    /**
     * The capacity property is the remaining charge as an integer percentage.
     */
    private fun getLevel() =
        batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
}
