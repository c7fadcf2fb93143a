package com.pelmelin.core.repositories

import android.content.Context
import app.passport.ChipSupportCallback
import app.passport.DeviceLocationCallback
import app.passport.DocumentLocationCallback
import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import com.pelmelin.core.utils.ChipUtils
import nl.galtatia.mrtd.model.ReadIDSession
import kotlin.coroutines.suspendCoroutine

/**
 * Chip support and NFC locations for the current session, through ChipUtils. The device location
 * can be looked up ahead of time and is kept once known. Without a session or document info
 * nothing can be looked up, and ChipUtils' defaults are given.
 */
class NFCInfoRepository(private val context: Context) {

    /** The three values a VIZ result carries. */
    class NFCInfo(
        val nfcChipSupport: NFCChipSupport,
        val documentNFCLocation: DocumentNFCLocation,
        val deviceNFCLocation: DeviceNFCLocation
    )

    @Volatile
    private var deviceNFCLocation: DeviceNFCLocation? = null

    fun preloadDeviceNFCLocation(session: ReadIDSession) {
        ChipUtils.getDeviceNFCLocation(context, session) { deviceNFCLocation = it }
    }

    suspend fun getChipSupport(session: ReadIDSession?, documentInfo: DocumentInfo?): NFCChipSupport {
        if (session == null || documentInfo == null) return ChipUtils.defaultNFCChipSupport
        return suspendCoroutine { ChipUtils.getNFCChipSupport(context, session, documentInfo, ChipSupportCallback(it)) }
    }

    suspend fun getDeviceNFCLocation(session: ReadIDSession?): DeviceNFCLocation {
        deviceNFCLocation?.let { return it }
        if (session == null) return ChipUtils.defaultDeviceNFCLocation
        return suspendCoroutine<DeviceNFCLocation> { ChipUtils.getDeviceNFCLocation(context, session, DeviceLocationCallback(it)) }
            .also { deviceNFCLocation = it }
    }

    suspend fun getDocumentNFCLocation(session: ReadIDSession?, documentInfo: DocumentInfo?): DocumentNFCLocation {
        if (session == null || documentInfo == null) return ChipUtils.defaultDocumentNFCLocation
        return suspendCoroutine { ChipUtils.getDocumentNFCLocation(context, session, documentInfo, DocumentLocationCallback(it)) }
    }

    suspend fun getAllInfo(session: ReadIDSession?, documentInfo: DocumentInfo?): NFCInfo =
        NFCInfo(getChipSupport(session, documentInfo), getDocumentNFCLocation(session, documentInfo), getDeviceNFCLocation(session))
}
