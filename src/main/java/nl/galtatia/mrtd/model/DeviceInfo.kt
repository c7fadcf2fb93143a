/*
 * Mutable serializable record of device and operating-system strings, a maximum transceive length
 * and an extended-length APDU flag; every field stays null until a caller sets it.
 */
package nl.galtatia.mrtd.model

import java.io.Serializable

/**
 * Basic device info
 */
class DeviceInfo : Serializable {

    var platform: String? = null
    var brand: String? = null
    var manufacturer: String? = null
    var model: String? = null
    var osVersion: String? = null
    var maxTransceiveLength: Int? = null
    var extendedLengthApduSupported: Boolean? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
