/*
 * Picks the page configuration that best fits the OCR and face/QR code results.
 * selectBestConfiguration keeps only configs whose page metrics appear in the matching list, then
 * calls scoreConfiguration on each. scoreConfiguration sums three partial scores, one each for the
 * MRZ, the face image and the QR code.
 */
package app.dispatch2

import app.support.FaceQrCodeResult
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.RenriTixOption
import nl.galtatia.ocr.vizcapture.api.PageMetrics
import ocr.OcrResult

/**
 * The configuration is scored based on how well it matches the OCR and face/QR code results.
 * A higher score means that it is more likely to contain the result.
 */
public fun scoreConfiguration(
    ocrResult: OcrResult?,
    faceQrCodeResult: FaceQrCodeResult,
    renriTixConfiguration: RenriTixConfiguration,
): Int {
    // With an OCR result, an MRZ configuration gains 2 only if one of its allowed sizes matches
    // the row count and first-row width; any other case scores -1. Without a result, a non-MRZ
    // configuration scores 1 and an MRZ one scores 0.
    val ocrScore: Int =
        if (ocrResult != null) {
            if (renriTixConfiguration.hasRenriTixOption(RenriTixOption.HAS_MRZ)) {
                val rows = ocrResult.mrz.split("\n").toTypedArray()
                val width = rows[0].length
                val allowedMetrics =
                    renriTixConfiguration.getPageMetrics().allowedMRZSizes
                if (allowedMetrics != null && allowedMetrics.any {
                    it.rows == rows.size && it.columns == width
                }
                ) {
                    2
                } else {
                    -1
                }
            } else {
                -1
            }
        } else {
            if (renriTixConfiguration.hasRenriTixOption(RenriTixOption.HAS_MRZ)) {
                0
            } else {
                1
            }
        }
    // A found face scores 2 when this configuration expects one and the face's matching metrics
    // include its page metrics, else 1. A face found for a configuration without a face image
    // scores -1.
    val faceScore: Int =
        if (renriTixConfiguration.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE) && faceQrCodeResult.hasFace()) {
            if (faceQrCodeResult.hasFace()) {
                val metrics = faceQrCodeResult.matchingPageMetrics()
                if (metrics.contains(renriTixConfiguration.getPageMetrics())) {
                    2
                } else {
                    1
                }
            } else {
                1
            }
        } else {
            if (faceQrCodeResult.hasFace()) {
                -1
            } else {
                0
            }
        }
    // Scores 1 when the expectation and the finding agree, -1 for an unexpected QR code, and 0 for
    // an expected one that is missing.
    val qrCodeScore =
        if (renriTixConfiguration.hasRenriTixOption(
                RenriTixOption.HAS_QR_CODE
            ) == faceQrCodeResult.hasQrCode()
        ) {
            1
        } else {
            if (faceQrCodeResult.hasQrCode()) {
                -1
            } else {
                0
            }
        }
    return ocrScore + faceScore + qrCodeScore
}

/**
 * The configuration with the highest score will be selected, but only configurations whose
 * page metrics are in [matchingPageMetrics] will be considered.
 */
public fun selectBestConfiguration(
    configs: List<RenriTixConfiguration>,
    matchingPageMetrics: List<PageMetrics>,
    ocrResult: OcrResult?,
    faceQRCodeResult: FaceQrCodeResult,
): RenriTixConfiguration? {
    val matchingConfigurations = ArrayList<RenriTixConfiguration>()
    for (vc in configs) {
        if (matchingPageMetrics.contains(vc.getPageMetrics())) {
            matchingConfigurations.add(vc)
        }
    }
    val it = matchingConfigurations.iterator()
    if (!it.hasNext()) {
        return null
    }
    var bestCfg = it.next()
    var bestScore = scoreConfiguration(ocrResult, faceQRCodeResult, bestCfg)
    while (it.hasNext()) {
        val cfg = it.next()
        val score = scoreConfiguration(
            ocrResult,
            faceQRCodeResult,
            cfg,
        )
        // The strict comparison keeps the earliest configuration on a tie, so the order of configs
        // decides between equal scores.
        if (bestScore < score) {
            bestCfg = cfg
            bestScore = score
        }
    }
    return bestCfg
}
