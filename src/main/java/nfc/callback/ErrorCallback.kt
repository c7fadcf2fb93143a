/*
 * A single-method callback, so callers can pass a lambda for NFC location lookups.
 */
package nfc.callback

/**
 * Receives the result of an NFCLocationManager lookup: a DeviceNFCLocation, DocNFCLocation or
 * NFCChipSupport, depending on the call.
 */
fun interface ErrorCallback {
	fun onResult(result: Any?)
}
