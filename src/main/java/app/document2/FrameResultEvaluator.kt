/*
 * Decides whether one analysed preview frame is good enough to capture. It works out per-check
 * timeouts from the time since the last capture. Then it runs the MRZ, face and QR checks, each
 * only when both the capture settings and the matched configuration ask for it. A check that is
 * not asked for counts as passed. The results come back as EvaluationFlags together with an
 * EvaluationTrace that also copies glare, finger and sharpness from the preview trace.
 */
package app.document2

import android.os.SystemClock
import android.util.Log
import app.checksum.CheckDigitValidator
import app.crashlytics.BoxFinder
import app.valvono.CaptureSettings
import app.valvono.ElapsedTime
import nl.galtatia.ocr.vizcapture.api.MRZValidation
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.RenriTixOption
import nl.galtatia.ocr.vizcapture.api.QRCodeValidation
import garratec.trace.EvaluationTrace

object FrameResultEvaluator {
    @JvmStatic
    fun evaluate(
        result: BoxFinder,
        matchingCaptureConfiguration: RenriTixConfiguration,
        captureSettings: CaptureSettings,
        lastCaptureTime: ElapsedTime?,
        previewTraceFrame: EvaluationTrace,
        takePictureNow: Boolean
    ): EvaluationFlags {
        val timeoutPassedFace: Boolean
        val timeoutPassedFaceSecondary: Boolean
        val timeoutPassedMrzSecondary: Boolean
        // Timeouts are measured in uptime milliseconds. With no previous capture, or when a
        // picture is forced, every timeout flag simply equals takePictureNow.
        if (lastCaptureTime != null && !takePictureNow) {
            val timeSinceMillis = SystemClock.uptimeMillis() - lastCaptureTime.millis
            timeoutPassedFace = isOlderThan(captureSettings.faceTimeout, timeSinceMillis)
            timeoutPassedMrzSecondary = isOlderThan(captureSettings.mrzTimeout, timeSinceMillis)
            timeoutPassedFaceSecondary = isOlderThan(captureSettings.qrCodeTimeout, timeSinceMillis)
        } else {
            timeoutPassedFace = takePictureNow
            timeoutPassedFaceSecondary = takePictureNow
            timeoutPassedMrzSecondary = takePictureNow
        }
        val mrzResult = result.mrzResult
        var mrzOk = mrzResult != null
        Log.d("FrameResultEvaluator", "mrzSeen? $mrzOk")
        val mrzChecked: Boolean
        // A check that is not asked for is marked passed but not checked, so it never counts as a
        // verified MRZ in the trace.
        if (captureSettings.checkMrz && matchingCaptureConfiguration.hasRenriTixOption(RenriTixOption.HAS_MRZ)) {
            if (mrzOk) {
                val validation = captureSettings.mrzValidation
                val validator = matchingCaptureConfiguration.mrzValidator
                // Without a validation mode or a validator, a seen MRZ is accepted as it is.
                if (validation != MRZValidation.NO_VALIDATION && validator != null) {
                    mrzOk = validator.isValid(mrzResult, validation)
                    mrzChecked = true
                } else {
                    mrzChecked = false
                }
            } else {
                mrzChecked = false
            }
            Log.d("FrameResultEvaluator", "Photo passed mrz check? $mrzOk")
        } else {
            mrzChecked = false
            mrzOk = true
        }
        val faceResult = result.faceResult
        var faceOk: Boolean = faceResult.faceRect != null
        if (captureSettings.checkFace && matchingCaptureConfiguration.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE)) {
            Log.d("FrameResultEvaluator", "Photo passed face check? $faceOk")
        } else {
            faceOk = true
        }
        val qrChecked: Boolean
        val qrOk: Boolean
        if (captureSettings.checkQrCode && matchingCaptureConfiguration.hasRenriTixOption(RenriTixOption.HAS_QR_CODE)) {
            // The QR text is read from the face result's label. A missing label fails the check
            // but leaves it unchecked.
            if (faceResult.label != null) {
                qrChecked = true
                val validator = when (matchingCaptureConfiguration.qrCodeValidation) {
                    QRCodeValidation.DUTCH_BSN -> CheckDigitValidator(0)
                    else -> CheckDigitValidator(1)
                }
                qrOk = validator.validate(faceResult.label)
            } else {
                qrChecked = false
                qrOk = false
            }
        } else {
            qrChecked = false
            qrOk = true
        }
        // Photo ok = document bitmap present && each of face, mrz and qr passed or timed out
        //    || manually triggered
        val photoOk: Boolean =
            (result.bitmap != null && (faceOk || timeoutPassedFace) && (mrzOk || timeoutPassedMrzSecondary) && (qrOk || timeoutPassedFaceSecondary)
                    || takePictureNow)

        // The first two trace flags need a real check that passed. The last three record checks
        // that failed but were let through by their timeout.
        val trace = EvaluationTrace(
            mrzOk && mrzChecked,
            qrOk && qrChecked,
            previewTraceFrame.glare,
            previewTraceFrame.finger,
            previewTraceFrame.sharpness,
            !mrzOk && timeoutPassedMrzSecondary,
            !faceOk && timeoutPassedFace,
            !qrOk && timeoutPassedFaceSecondary
        )

        return EvaluationFlags(
            photoOk,
            mrzOk,
            timeoutPassedMrzSecondary,
            faceOk,
            timeoutPassedMrzSecondary,
            trace
        )
    }

    /**
     * A null timeout never expires. The comparison is strict, so a 500 ms timeout with exactly 500
     * ms elapsed has not passed.
     */
    @JvmStatic
    fun isOlderThan(timeout: Long?, timeSinceMillis: Long): Boolean {
        if (timeout == null) {
            return false
        } else return timeout < timeSinceMillis
    }
}
