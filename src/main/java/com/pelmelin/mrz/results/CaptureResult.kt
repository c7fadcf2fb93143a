package com.pelmelin.mrz.results

import android.graphics.Bitmap
import com.pelmelin.core.configuration.PageType

/** One captured VIZ page: the document image, how and as which page it was captured, its features and quality checks. */
class CaptureResult(
    val documentImage: Bitmap,
    val captureMode: CaptureMode,
    val pageType: PageType?,
    val faceImageFeature: Feature?,
    val mrzFeature: Feature?,
    val qRCodeFeature: Feature?,
    val qRCodeResult: QRCodeResult?,
    val sharpImageQualityCriterion: QualityCriterion?,
    val noGlareOnDocumentQualityCriterion: QualityCriterion?,
    val noFingerOnDocumentQualityCriterion: QualityCriterion?
)
