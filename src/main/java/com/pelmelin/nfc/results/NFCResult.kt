package com.pelmelin.nfc.results

import android.graphics.Bitmap
import com.pelmelin.core.results.BaseResult
import nl.galtatia.mrtd.model.ReadIDSession

/** What an NFC flow hands back: the session with the chip's document content, and its face and signature images. */
class NFCResult(
    readIDSession: ReadIDSession?,
    val faceImage: Bitmap?,
    val signatureImage: Bitmap?
) : BaseResult(readIDSession)
