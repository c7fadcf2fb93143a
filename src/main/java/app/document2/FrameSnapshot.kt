/*
 * Immutable record of one processed frame: its time span, the document and chip results,
 * completion, trace and face or QR result.
 */
package app.document2

import results.DocumentResult
import ocr.OcrResult2
import app.valvono.FaceSearchResult
import garratec.trace.DetectionTraceFrame

class FrameSnapshot(
    val startTime: Long,
    val endTime: Long,
    val documentResult: DocumentResult,
    val documentStatus: CancelAction?,
    val chipResult: OcrResult2?,
    val isComplete: Boolean,
    val vizTraceFrame: DetectionTraceFrame,
    val faceQRCodeResult: FaceSearchResult
)
