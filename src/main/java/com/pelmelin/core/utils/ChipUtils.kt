package com.pelmelin.core.utils

import android.content.Context
import android.os.Build
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import nfc.callback.ErrorCallback
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.nfclocation.NFCLocationManager

/**
 * Asks NFCLocationManager for the chip support and the NFC locations of the device and the
 * document. A document with an EDL version is looked up as an EDL, any other as an ICAO document.
 */
object ChipUtils {

    fun interface ResultCallback {
        fun onResult(result: NFCChipSupport)
    }

    fun interface DeviceNFCLocationResultCallback {
        fun onResult(location: DeviceNFCLocation)
    }

    fun interface DocumentNFCLocationResultCallback {
        fun onResult(location: DocumentNFCLocation)
    }

    val defaultNFCChipSupport: NFCChipSupport = NFCLocationManager.DEFAULT_CHIP_SUPPORT

    val defaultDeviceNFCLocation: DeviceNFCLocation = NFCLocationManager.DEFAULT_DEVICE_CHIP_LOCATION

    val defaultDocumentNFCLocation: DocumentNFCLocation = NFCLocationManager.DEFAULT_DOCUMENT_CHIP_LOCATION

    fun getNFCChipSupport(context: Context, readIDSession: ReadIDSession, documentInfo: DocumentInfo, callback: ResultCallback) {
        val manager = NFCLocationManager(context, readIDSession)
        val errorCallback = ErrorCallback { callback.onResult(it as NFCChipSupport) }
        if (documentInfo.getEDLVersion() != null) {
            manager.getDocNFCChipSupport(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getEDLVersion(), errorCallback)
        } else {
            manager.getDocNFCChipSupport(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getDateOfBirth(), documentInfo.getDateOfExpiry(), errorCallback)
        }
    }

    fun getDeviceNFCLocation(context: Context, readIDSession: ReadIDSession, callback: DeviceNFCLocationResultCallback) {
        NFCLocationManager(context, readIDSession).getDeviceNFCLocation(Build.MANUFACTURER, Build.MODEL) {
            callback.onResult(it as DeviceNFCLocation)
        }
    }

    fun getDocumentNFCLocation(context: Context, readIDSession: ReadIDSession, documentInfo: DocumentInfo, callback: DocumentNFCLocationResultCallback) {
        val manager = NFCLocationManager(context, readIDSession)
        val errorCallback = ErrorCallback { callback.onResult(it as DocumentNFCLocation) }
        if (documentInfo.getEDLVersion() != null) {
            manager.getDocNFCLocation(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getEDLVersion(), errorCallback)
        } else {
            manager.getDocNFCLocation(documentInfo.getDocumentCode(), documentInfo.getIssuingCountry(), documentInfo.getDateOfBirth(), documentInfo.getDateOfExpiry(), errorCallback)
        }
    }
}
