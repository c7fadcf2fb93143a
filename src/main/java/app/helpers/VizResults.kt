/*
 * Helpers over a VIZ capture: one fetches the stored result, one sorts page types into front and
 * back, and two pull the MRZ image or the QR text, trying the front capture before the back. Each
 * fallback returns null only when both captures lack the value.
 */
package app.helpers

import android.graphics.Bitmap
import com.pelmelin.core.ReadIDData
import com.pelmelin.core.configuration.PageType
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.mrz.results.VIZResult

/** The VIZ result stored for the current flow, or null before a page is captured. */
fun ReadIDDataRepository.getVizResult(): VIZResult? = ReadIDData.getResult(VIZResult::class.java)

/**
 * The extension above compiles to a static getVizResult(ReadIDDataRepository), so this plain
 * function needs another JVM name to avoid the clash, and both read the result from ReadIDData.
 */
@JvmName("getVizResultOf")
fun getVizResult(readIDDataRepository: ReadIDDataRepository): VIZResult? = readIDDataRepository.getVizResult()

/** Front pages, and the single page of a visa; every other page is a back page. */
fun PageType.isFrontPage(): Boolean = when (this) {
    // A PageType not listed here, including any new one, falls to else and counts as a back page.
    PageType.PASSPORT_DATA_PAGE_FRONT, PageType.IDENTITY_CARD_TD1_FRONT, PageType.IDENTITY_CARD_TD2_FRONT,
    PageType.IDENTITY_CARD_FRONT, PageType.CNIS_FRONT, PageType.EU_DRIVING_LICENCE_FRONT,
    PageType.DRIVING_LICENCE_FRONT, PageType.MACHINE_READABLE_VISA_TYPE_A, PageType.MACHINE_READABLE_VISA_TYPE_B -> true
    else -> false
}

/** The MRZ image of the front capture, else of the back capture. */
fun getMrzImage(vizResult: VIZResult): Bitmap? =
    vizResult.frontCaptureResult?.mrzFeature?.image ?: vizResult.backCaptureResult?.mrzFeature?.image

/** The QR code text of the front capture, else of the back capture. */
fun getQrCodeValue(vizResult: VIZResult): String? =
    vizResult.frontCaptureResult?.qRCodeResult?.value ?: vizResult.backCaptureResult?.qRCodeResult?.value
