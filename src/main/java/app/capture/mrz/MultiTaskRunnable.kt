/*
 * Packs three untyped arguments and an integer selector into a Runnable; run() casts the arguments
 * to the types the selected branch needs and carries out that one action. The branches are
 * unrelated: handing a task to an executor, swapping observers, choosing between two runnables,
 * delivering a result to a completer, linking a consumer, verify-token steps, handling a preview
 * surface request, calls on views and androidx.fragment.app helpers, emoji font loading,
 * registering a capture callback, and starting focus and metering. The object holds no state of
 * its own beyond its four fields, so a runnable can be built on one thread and run on another.
 */
package app.capture.mrz

import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.media.MediaCodec
import android.os.Handler
import android.os.HandlerThread
import android.util.ArrayMap
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.E0_2
import androidx.fragment.app.L0_2
import androidx.fragment.app.Q0_2
import androidx.fragment.app.g_2
import androidx.fragment.app.p_2
import app.camera.CameraControl
import app.camera.CameraControlHolder
import app.camera.CropRegionSource
import app.camera.FocusResultListener
import app.camera.MeteringCaptureCallback
import app.camera.MeteringTimeoutTask
import app.capture.ResultWrapper
import app.capture.SurfaceRequestInfo
import app.dispatch.TaskExecutor
import app.dispatch2.ConsumerChannel
import app.dispatch2.FontProviderLookup
import app.dispatch2.FontResultCallback
import app.dispatch3.ClientServerSession
import app.dispatch3.JalleLorVerifier
import app.emoji.FontLoadListener
import app.emoji.FontLoader
import app.emoji.FontRequestLoader
import app.events.TargetHandler
import app.futures.CompletionCallback
import app.init.EmojiFontLoader
import app.init.MeteringActionBuilder
import app.selravo.RetrieveJalleLorVerifyTokenCallbackImpl
import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
import app.listener.Consumer
import app.listener.ListenerCore
import app.preview.SurfaceHost
import app.request.CaptureOptions
import app.dispatch2.Holder
import app.support.AppLogger
import com.jallelor.sdk.core.defaults.try_
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import nl.galtatia.iddoc.connector.api.ConnectorConfiguration
import nl.galtatia.iddoc.connector.data.orchestration.ErrorResponse
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.iddoc.connector.data.orchestration.OrchestrationResult

/**
 * Runs one of several deferred tasks; [data3] selects which one.
 */
class MultiTaskRunnable(
    @JvmField val data: Any?,
    @JvmField val type: Any?,
    @JvmField val data2: Any?,
    @JvmField val data3: Int
) : Runnable {
    /**
     * Each branch casts data, type and data2 to the types it expects, so a selector paired with
     * arguments of other types fails with ClassCastException; every selector value outside 0 to 14
     * falls through to the focus-and-metering branch.
     */
    override fun run() {
        when (data3) {
            0 -> {
                val taskExecutor = data as TaskExecutor
                val executor = type as TargetHandler
                val callback = data2 as CompletionCallback
                val taskRunnable = TaskRunnable(1, executor, callback)
                // This branch only dispatches: a TaskRunnable built from the handler and callback
                // does the work on whatever thread taskExecutor uses.
                taskExecutor.execute(taskRunnable)
            }
            1 -> {
                // The optional observer in type is passed to j before data2 is passed to f; when
                // type is null, only f runs.
                val liveData = (data as Holder).value
                val observer = type as LiveDataObserver?
                if (observer != null) {
                    liveData.j(observer)
                }
                val data2Value = data2 as LiveDataObserver
                liveData.f(data2Value)
            }
            2 -> {
                val condition = (data as ListenerCore).enabled
                // The enabled flag picks type, otherwise data2, and the chosen Runnable runs
                // synchronously on the calling thread.
                val action = if (condition) type else data2
                (action as Runnable).run()
            }
            3 -> {
                val core = data as ListenerCore
                val product = type as ResultWrapper
                val completer = data2 as CompletionCallback
                // Because onSuccess sits inside the try, a RuntimeException from either onResult
                // or onSuccess reaches onFailure, while other Throwables propagate out of run()
                // with the completer left uncompleted.
                try {
                    core.listener.onResult(product)
                    completer.onSuccess(null)
                } catch (e: RuntimeException) {
                    completer.onFailure(e)
                }
            }
            4 -> {
                val channel = data as ConsumerChannel
                val connector = type as Consumer?
                val subscription = data2 as Map.Entry<*, *>?
                channel.linkConsumer(connector, subscription)
            }
            5 -> {
                val jalleLorVerifier = data as RetrieveJalleLorVerifyTokenCallbackImpl
                val session = type as ClientServerSession
                val config = data2 as ConnectorConfiguration
                // The first argument 10 is fixed; this branch only starts the call and returns.
                JalleLorVerifier.Companion.createVerifyToken(10, session, jalleLorVerifier, config)
            }
            6 -> {
                val impl = type as ValidateJalleLorVerifyTokenCallbackImpl
                val state = data2 as OrchestrationResult.State
                val optionalIssues = data as ErrorResponse?
                if (optionalIssues != null) {
                    impl.onValidateJalleLorVerifyTokenResult(JalleLorResult(state, null, optionalIssues))
                } else {
                    impl.onValidateJalleLorVerifyTokenError(IllegalStateException("Invalid response"))
                }
            }
            7 -> {
                val surfaceHost = data as SurfaceHost
                val impl = surfaceHost.surfaceState
                // reset() runs before the request is examined, whichever path follows.
                impl.reset()
                val provided = impl.surfaceProvided
                val request = type as SurfaceRequestInfo
                // If a surface was already provided, the flag is cleared, the new request is
                // cancelled and its completer still succeeds with null; otherwise the request,
                // controller and resolution are stored on the surface state.
                if (provided) {
                    impl.surfaceProvided = false
                    request.cancel()
                    request.surfaceCompleter.onSuccess(null)
                } else {
                    impl.request = request
                    impl.previewController = data2 as CameraPreviewController?
                    val size = request.resolution
                    impl.targetSize = size
                    impl.completed = false
                    // When no surface can be provided yet, fixing the SurfaceHolder to the
                    // requested width and height makes the platform create or resize the surface
                    // to those dimensions.
                    if (!impl.tryProvideSurface()) {
                        AppLogger.log("SurfaceViewImpl", "Wait for new Surface creation.")
                        val surface = impl.host.surfaceView
                        val holder = surface.holder
                        holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            8 -> {
                val viewGroup = data as ViewGroup
                val controller = data2 as g_2
                val view = type as View?
                viewGroup.endViewTransition(view)
                controller.c.a.c(controller)
            }
            9 -> {
                val controller = data2 as p_2
                E0_2.a((data as Q0_2).c, (type as Q0_2).c, controller.o, controller.n)
            }
            10 -> {
                val impl = data as L0_2
                val view = type as View?
                val rect = data2 as Rect
                impl.k(view, rect)
            }
            11 -> {
                val bytes = type as ByteArray?
                val bufferInfo = data2 as MediaCodec.BufferInfo?
                try_.b(data as try_?, bytes, bufferInfo)
            }
            12 -> {
                val handler = type as Handler?
                val handlerThread = data2 as HandlerThread?
                try_.c(data as try_?, handler, handlerThread)
            }
            13 -> {
                val emojiLoader = data as EmojiFontLoader
                val callback = type as FontResultCallback
                val executor = data2 as ThreadPoolExecutor
                try {
                    val providerPair = FontProviderLookup.find(emojiLoader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val requestLoader = providerPair.loader as FontRequestLoader
                    // The executor is set while holding the loader's lock and before load() is
                    // called, so it is in place when loading starts.
                    synchronized(requestLoader.lock) {
                        requestLoader.executor = executor
                    }
                    (providerPair.loader as FontLoader).load(FontLoadListener(callback, executor))
                } catch (e: Throwable) {
                    // Any Throwable, including a missing font provider, goes to the callback, and
                    // the executor is shut down, which lets submitted tasks finish but rejects new
                    // ones.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            14 -> {
                val registry = (data as CameraControl).captureCallbacks
                val callbacks = registry.callbacks as HashSet<Any?>
                val key = data2 as ErrorState
                // The key goes into the callback set and is mapped to its executor in the parallel
                // map; registering the same key again keeps one set entry and replaces its
                // executor.
                callbacks.add(key)
                val executors = registry.executors as ArrayMap<Any?, Any?>
                executors[key] = type as Executor
            }
            else -> {
                val holder = data as CameraControlHolder
                val completer = data2 as CompletionCallback
                val builder = type as MeteringActionBuilder
                // An inactive camera fails the completer at once, and no camera state is touched.
                if (!holder.isActive) {
                    completer.onFailure(CameraControlException("Camera is not active."))
                } else {
                    // The aspect ratio is the preview's if set, otherwise the crop region's own;
                    // for example, a 4000x3000 crop gives Rational(4000, 3000), a 4:3 ratio.
                    val rect = (holder.cameraControl.cropControl.regionSource as CropRegionSource).getCropRegion()
                    val ratio = if (holder.previewAspectRatio == null) {
                        (holder.cameraControl.cropControl.regionSource as CropRegionSource).getCropRegion().let { Rational(it.width(), it.height()) }
                    } else {
                        holder.previewAspectRatio as Rational
                    }
                    // Each list converts the builder's points for AF, AE or AWB, capped by the
                    // camera's maximum region count for that mode; a missing characteristic counts
                    // as 0.
                    val afList = holder.toMeteringRectangles(builder.afPoints, holder.cameraControl.characteristics.get(
                        CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int? ?: 0, ratio, rect, 1)
                    val aeList = holder.toMeteringRectangles(builder.aePoints, holder.cameraControl.characteristics.get(
                        CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int? ?: 0, ratio, rect, 2)
                    val awbList = holder.toMeteringRectangles(builder.awbPoints, holder.cameraControl.characteristics.get(
                        CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int? ?: 0, ratio, rect, 4)
                    // The action fails only when all three lists are empty, so a camera without AF
                    // regions still proceeds with its AE or AWB regions.
                    if (afList.isEmpty() && aeList.isEmpty() && awbList.isEmpty()) {
                        completer.onFailure(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    } else {
                        // The previous focus listener is detached and a still-pending completer
                        // fails before the new one is stored, so at most one completer per holder
                        // is pending.
                        val previousListener = holder.focusResultListener
                        (holder.cameraControl.resultCallback.listeners as HashSet<Any?>).remove(previousListener)
                        val runningCompleter = holder.runningActionCompleter
                        if (runningCompleter != null) {
                            runningCompleter.onFailure(CameraControlException("Cancelled by another startFocusAndMetering()"))
                            holder.runningActionCompleter = null
                        }
                        (holder.cameraControl.resultCallback.listeners as HashSet<Any?>).remove(null)
                        val autoCancel = holder.autoCancelHandle
                        if (autoCancel != null) {
                            autoCancel.cancel(true)
                            holder.autoCancelHandle = null
                        }
                        // The new completer is stored before any timer or request is started, so a
                        // failure reported by those paths reaches this caller.
                        holder.runningActionCompleter = completer
                        val afArray = afList.toTypedArray<MeteringRectangle>()
                        val aeArray = aeList.toTypedArray<MeteringRectangle>()
                        val awbArray = awbList.toTypedArray<MeteringRectangle>()
                        val currentListener = holder.focusResultListener
                        val cameraControl = holder.cameraControl
                        (cameraControl.resultCallback.listeners as HashSet<Any?>).remove(currentListener)
                        val pendingAutoCancel = holder.autoCancelHandle
                        if (pendingAutoCancel != null) {
                            pendingAutoCancel.cancel(true)
                            holder.autoCancelHandle = null
                        }
                        // Both the earlier timeout and auto-cancel tasks are cancelled with
                        // interruption, so neither stays scheduled against this new action.
                        val timeout = holder.timeoutHandle
                        if (timeout != null) {
                            timeout.cancel(true)
                            holder.timeoutHandle = null
                        }
                        holder.afRects = afArray
                        holder.aeRects = aeArray
                        holder.awbRects = awbArray
                        // With at least one AF rectangle, focus is marked triggered and a one-off
                        // trigger request follows the session update; without one, focus is marked
                        // skipped and only the update runs. Either way, sessionUpdateId is the
                        // value that updateSessionConfigSync returned.
                        val sessionUpdateId = if (afArray.size > 0) {
                            holder.focusTriggered = true
                            holder.focusSkipped = false
                            val updateId = cameraControl.updateSessionConfigSync()
                            // The trigger request is sent only if the holder is still active after
                            // the synchronous session update.
                            if (holder.isActive) {
                                // Single request that starts the AF trigger
                                val configBuilder = CaptureConfigBuilder()
                                configBuilder.templateType = holder.captureTemplate
                                configBuilder.useRepeatingSurface = true
                                val options = OptionsBundle.create()
                                val key = CaptureRequest.CONTROL_AF_TRIGGER
                                val afTrigger: Int = 1
                                options.put(CaptureOptions.optionFor(key), afTrigger)
                                val key1 = CaptureRequest.CONTROL_AE_MODE
                                val aeMode = holder.cameraControl.getSupportedAeMode(1)
                                options.put(CaptureOptions.optionFor(key1), aeMode)
                                // The AF trigger and the AE mode obtained from
                                // getSupportedAeMode(1) are bundled as implementation options on a
                                // single capture request.
                                configBuilder.addImplementationOptions(CaptureOptions(OptionsSnapshot.from(options), 21))
                                configBuilder.addCaptureCallback(MeteringCaptureCallback())
                                holder.cameraControl.submitCaptureRequests(Collections.singletonList(configBuilder.build()))
                            }
                            updateId
                        } else {
                            holder.focusTriggered = false
                            holder.focusSkipped = true
                            cameraControl.updateSessionConfigSync()
                        }
                        holder.meteringState = 0
                        // This is true only when getSupportedAfMode returns the same value 1 it
                        // was given.
                        val afModeMatches = cameraControl.getSupportedAfMode(1) == 1
                        // The listener is built with the session update id and attached only after
                        // all state above is reset, with meteringState cleared to 0 first.
                        val listener = FocusResultListener(holder, afModeMatches, sessionUpdateId)
                        holder.focusResultListener = listener
                        cameraControl.addCaptureResultListener(listener)
                        // The incremented id is captured by both timeout tasks; for example,
                        // sequenceId 4 becomes 5, so tasks from an earlier action carry an older
                        // id than the holder's current one.
                        val sequenceId = holder.sequenceId + 1L
                        holder.sequenceId = sequenceId
                        val timeoutTask = MeteringTimeoutTask(holder, sequenceId, 2)
                        val unit = TimeUnit.MILLISECONDS
                        val scheduler = holder.scheduler
                        // The fixed timeout fires 5000 ms after scheduling, while the auto-cancel
                        // task is scheduled only for a positive duration; with autoCancelDuration
                        // 3000, for example, it runs 2000 ms before the timeout, and 0 disables
                        // it.
                        holder.timeoutHandle = scheduler.schedule(timeoutTask, 5000L, unit)
                        val autoCancelDuration = builder.autoCancelDuration
                        if (autoCancelDuration > 0L) {
                            holder.autoCancelHandle = scheduler.schedule(MeteringTimeoutTask(holder, sequenceId, 3), autoCancelDuration, unit)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reorders the arguments so that type holds the builder and data2 the completer, and fixes
     * selector 15, which reaches the focus-and-metering branch.
     */
    constructor(holder: CameraControlHolder, completer: CompletionCallback, builder: MeteringActionBuilder) : this(holder, builder, completer, 15)
}
