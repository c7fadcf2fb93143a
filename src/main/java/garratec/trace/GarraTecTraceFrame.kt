/*
 * Holds one frame's detector output as an immutable value: the elapsed time, the border result,
 * detection and orientation flags, face and QR counts, sharpness and glare measures, power state
 * and the torch flag. FrameSelector reads these flags and counts for each frame.
 */
package garratec.trace

import app.valvono.DocumentBorderResult
import app.valvono.ElapsedTime
import app.helpers.PowerState

internal data class GarraTecTraceFrame @JvmOverloads constructor(
    val time: ElapsedTime,
    val documentBorderResult: DocumentBorderResult,
    val isDocumentDetected: Boolean,
    val isGlareDetected: Boolean,
    val isFingerDetected: Boolean,
    val isSharpDocument: Boolean,
    val isMrzDetected: Boolean,
    val isMrzUpsideDown: Boolean,
    val isFaceImageDetected: Boolean,
    val isFaceImageUpsideDown: Boolean,
    val isQrCodeDetected: Boolean,
    val faceCount: Int,
    val qrCodeCount: Int,
    val mrzBoxes: Int,
    val faceLocations: List<FaceModel>,
    val sharpRegionCount: Int?,
    val maxSharpness: Float?,
    val glareScore: Float?,
    val powerState: PowerState,
    val isTorchOn: Boolean
)
