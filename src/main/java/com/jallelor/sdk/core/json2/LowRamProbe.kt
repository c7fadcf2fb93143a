/*
 * Writes whether the system flags the device as low-RAM into a supplied JSON object, keyed by the
 * probe's name.
 */
package com.jallelor.sdk.core.json2

import android.app.ActivityManager
import android.content.Context
import com.jallelor.sdk.core.handler.ConnectionState
import org.json.JSONObject

class LowRamProbe(
    context: Context,
) : SignalProbe(
        "low_ram",
        setOf(ConnectionState.Connected),
    ) {
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

    override fun populate(target: JSONObject) {
        // If the activity service is unavailable, false is written.
        target.put(name, activityManager?.isLowRamDevice ?: false)
    }
}
