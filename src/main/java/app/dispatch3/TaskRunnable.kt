/*
 * Runs one unit of work chosen by an integer case number, each branch casting the four captured
 * arguments to the types it expects. The units are: retrying an NFC challenge, delivering or
 * polling a verify-token result, releasing a camera surface, writing session metadata files,
 * scheduling an event through a transport backend, running face and QR detection, and reporting
 * capture status to a view. The arguments are untyped, so whoever builds the runnable must pass
 * them in the order and with the types its branch casts to. A mismatch only shows up as a
 * ClassCastException when run() executes, not when the object is built. No state is kept between
 * runs, and every branch reads and writes fields on the objects it was handed.
 */
package app.dispatch3

import android.os.SystemClock
import android.util.Log
import android.view.Surface
import app.backend.EventTransformer
import app.camera.TextureViewImpl
import app.capture.mrz.CommitSuccessCallback
import app.capture.mrz.Document
import app.crashlytics.CloseUtils
import app.valvono.ElapsedTime
import app.valvono.FaceSearchResult
import app.document2.FrameSnapshot
import app.document2.MappedDocumentBorderResult
import app.document2.MrzScanner
import app.document2.VizFrameProcessor
import app.events.SessionMetadataWriter
import app.events.UserMetadataJson
import app.image.YuvImage
import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
import app.metadata.FileLocator
import app.scheduling.EventScheduler
import app.support.AppLogger
import app.sync.EventDispatcher
import app.tasks.TaskSource
import app.transport.EventData
import app.transport.EventRequest
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.F_2
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult
import nl.galtatia.iddoc.connector.data.orchestration.ValidateJalleLorVerifyTokenResponse
import nl.galtatia.ocr.vizcapture.api.RenriTixConfiguration
import nl.galtatia.ocr.vizcapture.api.RenriTixOption
import nl.galtatia.ocr.vizcapture.api.QualityAssessment
import renritix.FrameProcessorOwner

/**
 * Runnable that performs one of several tasks, selected by [caseId], on up to four captured arguments.
 */
class TaskRunnable(
  val first: Any?,
  val second: Any?,
  val third: Any?,
  val fourth: Any?,
  val caseId: Int,
) : Runnable {

    /**
     * Any caseId other than 0 to 6 reaches the final else branch, so an unknown id is not rejected
     * but treated as a capture-status update.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                // Forwards all four arguments, in their captured order, to
                // ClientServerNFCSession.retryCaChallenge and does no work of its own.
                ClientServerNFCSession.retryCaChallenge(
                    first as FutureTask<*>,
                    second as F_2,
                    third as ClientServerNFCSession,
                    fourth as ExecutorCompletionService<*>
                )
            }
            // Only the error response in fourth may be null, since it alone is cast to a nullable
            // type; a null state or response fails the cast.
            1 -> {
                // Delivers the verify token validation outcome to the callback.

                (first as ValidateJalleLorVerifyTokenCallbackImpl).onValidateJalleLorVerifyTokenResult(
                    JalleLorResult(
                        second as OrchestrationResult.State,
                        third as ValidateJalleLorVerifyTokenResponse,
                        fourth as ErrorResponse?
                    )
                )
            }
            2 -> {
                // The literal 10 is fixed here and passed between the token string and the
                // configuration; it does not come from the captured arguments.
                JalleLorVerifier.pollVerifyToken(
                    first as ValidateJalleLorVerifyTokenCallbackImpl,
                    second as ClientServerSession,
                    third as String,
                    10,
                    fourth as ConnectorConfiguration
                )
            }
            3 -> {
                // Releases the surface and clears the references the TextureViewImpl still holds to it.

                val textureViewImpl = first as TextureViewImpl
                AppLogger.debug("TextureViewImpl", "Safe to release surface.")
                // The release callback runs at most once, because it is cleared right after
                // execute; a second run of this case for the same view finds null and skips it.
                val releaseCallback = textureViewImpl.safeToReleaseReleaseCallback
                if (releaseCallback != null) {
                    releaseCallback.execute()
                    textureViewImpl.safeToReleaseReleaseCallback = null
                }
                (second as Surface).release()
                // This is an identity comparison, so the listener is cleared only if the view
                // still holds the exact instance captured in third; a listener set later is kept.
                if (textureViewImpl.surfaceListener === third) {
                    textureViewImpl.surfaceListener = null
                }
                // The same identity rule applies to the callback captured in fourth.
                if (textureViewImpl.surfaceCallback === fourth) {
                    textureViewImpl.surfaceCallback = null
                }
            }
            4 -> {
                // Writes the user id, custom keys and rollouts state of a session to its metadata files.

                val fileLocator = first as FileLocator
                // Only the reference of the AtomicMarkableReference is read and its mark is
                // ignored; a null id skips the user-data file entirely.
                val userId = (fileLocator.metadataUserIdHolder as AtomicMarkableReference<*>).reference as String?
                val sessionId = second as String
                val sessionMetadataWriter = fileLocator.sessionMetadataWriter

                if (userId != null) {
                    // The holder is read a second time instead of reusing userId, so the value
                    // written is whatever the holder holds at this moment.
                    val handledUserId =
                        (fileLocator.metadataUserIdHolder as AtomicMarkableReference<*>).reference as String?
                    val userDataFile = sessionMetadataWriter.fileStore.getSessionFile(sessionId, "user-data")
                    // This is declared outside the try so that finally can close it; if opening
                    // the stream throws, closeOrLog is given null.
                    var userWriter: BufferedWriter? = null
                    try {
                        val userMetadata = UserMetadataJson()
                        userMetadata.put("userId", handledUserId)
                        val metadataString = userMetadata.toString()

                        // Opening a FileOutputStream this way truncates any existing user-data
                        // file for the session before the new JSON is written in UTF-8.
                        userWriter = BufferedWriter(
                            OutputStreamWriter(
                                FileOutputStream(userDataFile),
                                SessionMetadataWriter.UTF_8
                            )
                        )
                        userWriter.write(metadataString)
                        userWriter.flush()
                    } catch (e: Exception) {
                        // Any exception from serializing, opening or writing is logged and
                        // swallowed, so the custom keys and rollouts below are still handled.
                        Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e)
                    } finally {
                        CloseUtils.closeOrLog(userWriter, "Failed to close user metadata file.")
                    }
                }

                val customKeys = third as Map<*, *>
                // An empty map writes nothing; otherwise the keys go to writeKeys with the false
                // flag as given.
                if (customKeys.isNotEmpty()) {
                    sessionMetadataWriter.writeKeys(sessionId, customKeys, false)
                }

                val rollouts = fourth as List<*>
                // An empty rollouts list leaves the rollouts-state file untouched.
                if (rollouts.isNotEmpty()) {
                    val rolloutsFile = sessionMetadataWriter.fileStore.getSessionFile(sessionId, "rollouts-state")

                    if (rollouts.isEmpty()) {
                        SessionMetadataWriter.logEmptyRollouts(rolloutsFile, "Rollout state is empty for session: $sessionId")
                    } else {
                        var rolloutsWriter: BufferedWriter? = null
                        try {
                            val rolloutsString = SessionMetadataWriter.serializeRollouts(rollouts)

                            rolloutsWriter = BufferedWriter(
                                OutputStreamWriter(
                                    FileOutputStream(rolloutsFile),
                                    SessionMetadataWriter.UTF_8
                                )
                            )
                            rolloutsWriter.write(rolloutsString)
                            rolloutsWriter.flush()
                        } catch (e: Exception) {
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                            // Unlike the user-data path, a failure here also deletes the rollouts
                            // file, so a truncated or partly written file is not left behind.
                            SessionMetadataWriter.deleteFile(rolloutsFile)
                        } finally {
                            CloseUtils.closeOrLog(rolloutsWriter, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
            5 -> {
                // Transforms the event through its registered transport backend and hands it to the dispatcher.
                // Completes the task source with null on success or with the failure.

                val eventRequest = second as EventRequest
                val backendName = eventRequest.backendName
                val taskSource = third as TaskSource
                val eventData = fourth as EventData
                val scheduler = first as EventScheduler
                val logTag = EventScheduler.logger
                try {
                    // The backend is looked up by the request's backend name; a missing entry
                    // completes the task source with an IllegalArgumentException instead of
                    // throwing.
                    val backendInstance = scheduler.backendRegistry.get(backendName)
                    if (backendInstance == null) {
                        val errorDesc = "Transport backend '$backendName' is not registered"
                        logTag.warning(errorDesc)
                        taskSource.setResult(IllegalArgumentException(errorDesc))
                    } else {
                        // The transformed event, not the raw data, is wrapped with the scheduler,
                        // the request and the constant 7 in a CommitSuccessCallback and
                        // dispatched.
                        val transformedEvent = (backendInstance as EventTransformer).transform(eventData)
                        (scheduler.dispatcher as EventDispatcher).dispatch(
                            CommitSuccessCallback(scheduler, eventRequest, transformedEvent, 7)
                        )
                        // Null marks success, so consumers of the task source tell success from
                        // failure by checking whether the result is null.
                        taskSource.setResult(null)
                    }
                } catch (e: Exception) {
                    logTag.warning("Error scheduling event ${e.message}")
                    // Exceptions from lookup, transform or dispatch all land here, so the task
                    // source is still completed, with the exception, when any of them throws.
                    taskSource.setResult(e)
                }
            }
            6 -> {
                // Runs face and QR code detection; an empty result replaces the previous one if the task fails.

                val scanner = first as MrzScanner
                val cameraImage = second as YuvImage
                val documentBorder = third as Document
                val matchingPageMetrics = fourth as List<*>

                val fallbackEngine = scanner.faceAndQrCodeDetector
                val currentAccumulator = scanner.accumulator

                var updatedState: FaceSearchResult
                try {
                    // The current accumulator goes in and the returned result replaces it below,
                    // so each detection builds on the previous one.
                    updatedState = fallbackEngine.refineDetection(cameraImage, documentBorder, matchingPageMetrics, currentAccumulator)
                } catch (e: ExecutionException) {
                    Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
                    updatedState = FaceSearchResult()
                } catch (e: InterruptedException) {
                    Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again for code further up the thread to see.
                    Thread.currentThread().interrupt()
                    updatedState = FaceSearchResult()
                } catch (e: CancellationException) {
                    Log.w("FaceAndQRCodeDetector", "Task to detect face failed", e)
                    updatedState = FaceSearchResult()
                }

                // This is reached on every caught path, so a failed detection resets the
                // accumulator to an empty FaceSearchResult instead of keeping the last one.
                // Exceptions of other types propagate and leave it unchanged.
                scanner.accumulator = updatedState
            }
            else -> {
                // Reports capture progress, guidance visibility and the image quality assessment to the capture view.

                val frameProcessor = second as VizFrameProcessor
                val frameSnapshot = third as FrameSnapshot
                val ownerHandle = fourth as FrameProcessorOwner
                // The config may be null; in that case the guidance views are shown and a null
                // assessment is reported below.
                val config = first as RenriTixConfiguration?

                val hasMrz = config != null && config.hasRenriTixOption(RenriTixOption.HAS_MRZ)
                val faceImageEnabled = frameProcessor.captureSettings.faceImageEnabled
                val faceQrResult = frameSnapshot.faceQrResult
                // hasFace has three values: it is null when face capture is disabled or not
                // configured, so the NO_FACE_IMAGE_FOUND check fires only on an explicit false.
                val hasFace: Boolean? = if (faceImageEnabled && config != null &&
                    config.hasRenriTixOption(RenriTixOption.HAS_FACE_IMAGE)) {
                    faceQrResult.hasMatches
                } else null

                val documentDetected = frameSnapshot.documentResult is MappedDocumentBorderResult.Detected
                val docStatus = frameSnapshot.documentStatus
                val inFocus = docStatus != null && docStatus.isInFocus
                val hasGlare = docStatus != null && docStatus.hasGlare
                // fingerOnDocument is a nullable Boolean, and only an explicit true counts as a
                // finger on the document.
                val fingerOnDocument = docStatus != null && docStatus.fingerOnDocument == true
                val mrzFound = frameSnapshot.mrzResult != null
                val qrCodeEnabled = frameProcessor.captureSettings.qrCodeEnabled
                val hasQrCode = faceQrResult.hasQrCode

                // Progress grows with the time since tracking started and with the number of tracked frames.
                val tracker = frameProcessor.bestFrameTracker
                val frameCount = tracker.frameCount as Int?
                val captureProgress = if (tracker.bestFrame != null && frameCount != null) {
                    // Whichever of time and frame count is further along wins, capped at 1. For
                    // example, 1500 ms gives 0.5 and 6 frames gives 0.4, so progress is 0.5; 20
                    // frames gives 1.33, which is clamped to 1.0. Without a best frame or a frame
                    // count, progress is 0.
                    minOf(
                        1.0f,
                        maxOf((frameSnapshot.timestamp - tracker.startTime).toFloat() / 3000L, frameCount.toFloat() / 15)
                    )
                } else 0.0f

                val captureView = ownerHandle.captureView
                val listener = captureView.callback
                // Nothing is updated when the view has no callback, including the progress
                // indicator and the guidance views.
                if (listener != null) {
                    val now = ElapsedTime(SystemClock.uptimeMillis())
                    val mrzFoundIfRequested: Boolean? = if (hasMrz) mrzFound else null
                    val indicator = captureView.progressIndicator
                    if (indicator != null) {
                        indicator.updateCaptureProgress(captureProgress)
                    }
                    if (config != null) {
                        // The first-seen time is set only once, and later frames with a config
                        // leave it unchanged.
                        if (captureView.documentFirstSeen == null) {
                            captureView.documentFirstSeen = now
                        }
                        captureView.hideGuidanceViews()
                        captureView.lastGuidanceIndicatorVisibilityUpdate = now
                    } else if (captureView.lastGuidanceIndicatorVisibilityUpdate != null) {
                        val lastVisibilityUpdate = captureView.lastGuidanceIndicatorVisibilityUpdate!!
                        // Without a config, guidance is shown again only after more than 500 ms
                        // since the last visibility change. This keeps frames that alternate
                        // between having and lacking a config from toggling the views on every
                        // frame.
                        if (now.elapsedSince(lastVisibilityUpdate) > 500L) {
                            captureView.showGuidanceViews()
                            captureView.lastGuidanceIndicatorVisibilityUpdate = now
                        }
                    } else {
                        captureView.showGuidanceViews()
                        captureView.lastGuidanceIndicatorVisibilityUpdate = now
                    }

                    val lastUpdate = captureView.lastStatusUpdate
                    // Status reports are throttled by statusUpdateInterval, and a report always
                    // goes out when lastStatusUpdate is null.
                    if (lastUpdate == null || now.elapsedSince(lastUpdate) > captureView.statusUpdateInterval) {
                        // The checks run in priority order and the first failing one is reported.
                        // For example, a detected document with glare that is also out of focus
                        // reports GLARE_ON_DOCUMENT. A null config reports a null assessment.
                        val assessment: QualityAssessment? = if (config == null) {
                            null
                        } else if (!documentDetected) {
                            QualityAssessment.TOO_FAR_FROM_CAMERA
                        } else if (fingerOnDocument) {
                            QualityAssessment.FINGER_ON_DOCUMENT
                        } else if (hasGlare) {
                            QualityAssessment.GLARE_ON_DOCUMENT
                        } else if (!inFocus) {
                            QualityAssessment.OUT_OF_FOCUS
                        } else if (mrzFoundIfRequested == false) {
                            QualityAssessment.NO_MRZ_FOUND
                        } else if (hasFace == false) {
                            QualityAssessment.NO_FACE_IMAGE_FOUND
                        } else if (qrCodeEnabled && !hasQrCode) {
                            // A missing QR code counts only when QR capture is enabled in the
                            // capture settings.
                            QualityAssessment.NO_QR_CODE_FOUND
                        } else {
                            QualityAssessment.NO_QUALITY_PROBLEMS
                        }
                        listener.captureStatusUpdated(config, assessment)

                        captureView.lastStatusUpdate = now
                        if (config != null) {
                            // The config is stored on the frame processor and then a job built
                            // from it is posted to the main handler, so that job runs later on the
                            // main thread rather than inside this call.
                            frameProcessor.pendingPageConfigurationToUpdateBi = config
                            frameProcessor.mainHandler.post(androidx.core.content.res.i_2(16, frameProcessor, config))
                        }
                    }
                }
            }
        }
    }
}
