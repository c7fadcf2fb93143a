package com.pelmelin.core.results

/** The device's NFC antenna location is the one NFCLocationManager reports. */
typealias DeviceNFCLocation = nl.galtatia.nfclocation.DeviceNFCLocation
