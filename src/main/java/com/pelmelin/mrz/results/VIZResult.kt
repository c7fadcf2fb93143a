package com.pelmelin.mrz.results

import com.pelmelin.core.configuration.DocumentInfo
import com.pelmelin.core.configuration.NFCAccessKey
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.results.DeviceNFCLocation
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.results.NFCChipSupport
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.ocr.engine.mrz.MRZData

/** What a VIZ flow hands back: the MRZ read, the captured pages, the chip access data and NFC support. */
class VIZResult(
    readIDSession: ReadIDSession?,
    val mrzData: MRZData?,
    val frontCaptureResult: CaptureResult?,
    val backCaptureResult: CaptureResult?,
    val nfcAccessKey: NFCAccessKey?,
    val documentInfo: DocumentInfo?,
    val nfcChipSupport: NFCChipSupport?,
    val documentNFCLocation: DocumentNFCLocation?,
    val deviceNFCLocation: DeviceNFCLocation?
) : BaseResult(readIDSession)
