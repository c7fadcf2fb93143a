/*
 * Bridges the device NFC location callback to a coroutine by resuming the stored continuation with
 * the reported location.
 */
package app.passport

import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.utils.ChipUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class DeviceLocationCallback(val continuation: Continuation<DeviceNFCLocation>) : ChipUtils.DeviceNFCLocationResultCallback {
    override fun onResult(location: DeviceNFCLocation) {
        continuation.resume(location)
    }
}
