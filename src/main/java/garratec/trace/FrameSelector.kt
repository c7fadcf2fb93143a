/*
 * Collects detection statistics from trace frames, one addFrame call at a time. Each call appends
 * the frame to a bounded history and measures the time since the previous frame. That interval
 * goes to one ImagePair per detection flag, and the face and QR maxima are updated. The call ends
 * by rebuilding the selection delay. The previous frame is shared between calls, so frames should
 * arrive in capture order.
 */
package garratec.trace

import android.os.Build
import nl.galtatia.analytics.models.FrameSelectionDelay
import platform.DocumentBorderState
import tracking.MaxTracker

internal class FrameSelector {
    private val sdkHelper = DocumentBorderState(Build.VERSION.SDK_INT)
    private val frames = ArrayList<VIZTraceFrame>()

    private var previousFrame: VIZTraceFrame? = null

    val torchOn = ImagePair()
    val documentDetected = ImagePair()
    val glareDetected = ImagePair()
    val fingerDetected = ImagePair()
    val sharpDocument = ImagePair()
    val mrzDetected = ImagePair()
    val evaluationAccepted = ImagePair()
    val faceImageDetected = ImagePair()
    val qrCodeDetected = ImagePair()
    val evaluationRejected = ImagePair()
    val multipleFaces = ImagePair()
    val multipleQrCodes = ImagePair()
    val maxFaceCount = MaxTracker()
    val maxQrCount = MaxTracker()

    private var delay = FrameSelectionDelay()

    fun addFrame(frame: VIZTraceFrame, maxCornersDisplacement: Int?, maxFaceDisplacement: Int?, maxQrCodeDisplacement: Int?) {
        // keep only the latest 4000 frames
        synchronized(frames) {
            frames += frame
            if (frames.size > 4000) {
                frames.removeAt(0)
            }
        }

        val frameTime = frame.detection
        val prevTime = previousFrame?.detection

        // The first frame has no previous detection, so its interval falls back to 1. Every later
        // frame uses the time elapsed between the two detections.
        val timeSince = prevTime?.let { frameTime.time.elapsedSince(it.time) }
            ?: 1L

        torchOn.add(timeSince, frameTime.isTorchOn)
        documentDetected.add(timeSince, frameTime.isDocumentDetected)
        glareDetected.add(timeSince, frameTime.isGlareDetected)
        fingerDetected.add(timeSince, frameTime.isFingerDetected)
        sharpDocument.add(timeSince, frameTime.isSharpDocument)
        mrzDetected.add(timeSince, frameTime.isMrzDetected)
        evaluationAccepted.add(timeSince, frame.evaluation.isAccepted)

        faceImageDetected.add(timeSince, frameTime.isFaceImageDetected)
        qrCodeDetected.add(timeSince, frameTime.isQrCodeDetected)
        evaluationRejected.add(timeSince, frame.evaluation.isRejected)
        multipleFaces.add(timeSince, frameTime.faceCount > 1)
        multipleQrCodes.add(timeSince, frameTime.qrCodeCount > 1)

        // Only a strictly greater count replaces the stored maximum, so face counts 2, 3, 1 leave
        // 3.
        if (frameTime.faceCount > maxFaceCount.value) {
            maxFaceCount.value = frameTime.faceCount
        }

        if (frameTime.qrCodeCount > maxQrCount.value) {
            maxQrCount.value = frameTime.qrCodeCount
        }

        previousFrame = frame

        // A candidate frame adds one to the count, or starts it at 1 when none exists yet. A
        // non-candidate frame carries the previous count unchanged.
        val acceptableCount = if (frame.isCandidate) {
            delay.acceptableFrameCount?.inc() ?: 1
        } else {
            delay.acceptableFrameCount
        }

        // A new delay object replaces the old one each call, and its displacement limits come only
        // from this call's arguments.
        delay = FrameSelectionDelay(
            acceptableCount,
            maxCornersDisplacement,
            maxFaceDisplacement,
            maxQrCodeDisplacement
        )
    }

    /**
     * averageProcessingTime drops null frames and frames without a time, then divides the sum by
     * the remaining count as integers. For example, 10, null and 15 give 25 / 2 = 12. An empty
     * list or a zero sum gives null.
     */
    companion object {
        private fun Long.toNullIfZero() = if (this == 0L) {
            null
        } else {
            this
        }

        // average over the frames that have a processing time
        internal fun averageProcessingTime(frames: List<VIZTraceFrame?>) = frames
            .mapNotNull { it?.processingTime }
            .let { times ->
                times.sum()
                    .takeIf { it > 0 && times.isNotEmpty() }
                    ?.let { it / times.size }
            }
    }
}
