/*
 * Runs one of many small tasks chosen by the integer `what`, casting `self` and `obj` to the types
 * that task expects. A wrong pairing fails only when `run` executes, as a ClassCastException. The
 * tasks cover several areas: surface termination and future timeouts, starting and stopping the
 * preview stream as the camera state changes, and registering GL renderer outputs and input
 * surfaces. Others wire up deferred or lazy providers, forward results and errors to callbacks,
 * configure a worker thread, persist non-fatal crash events and trigger a high-priority upload.
 * Any code outside 0–28 runs `obj` as a step of a serial executor.
 */
package app.capture.mrz

import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import camera.zoom.ReleaseCallback
import app.camera.observable.LiveDataObservable
import app.components.DeferredProvider
import app.components.LazyProviderSet
import app.concurrency.SerialExecutor
import app.concurrent.CompletionCallback
import app.concurrent.SettableResultFuture
import app.crashlytics.CacheController
import app.crashlytics.CrashReportingHolder
import app.dispatch2.Holder
import app.dispatch3.ClientServerSession
import app.events.EventMetadata
import app.futures.ChainedFuture
import app.futures.CombinedFuture
import app.futures.FutureListenerTask
import app.futures.FutureTransforms
import app.helpers.ExecutorProvider
import app.inject.ValueProvider
import app.selravo.RetrieveJalleLorVerifyTokenCallbackImpl
import app.selravo.ValidateJalleLorVerifyTokenCallbackImpl
import app.navigation.NavigationHelper
import app.preview.FrameWaitFunction
import app.preview.PreviewStreamState
import app.preview.PreviewViewController
import app.preview.TextureSurfaceHolder
import app.reportqueue.ReportQueue
import app.scheduling.FutureHolder
import app.settings.Settings2
import app.support.AppLogger
import app.support.FutureAdapter
import app.surface.PreviewSurfaceRequest
import app.surface.SurfaceOutputEvent
import app.threads.ScheduledResultFuture
import app.threads.ThreadSettings
import app.transport.DeliveryRuntime
import app.transport.api.DeliveryPriority
import app.util.ValueConsumer
import listener.core.GlRenderer
import listener.core.SurfaceOutput
import listener.core.SurfaceProcessor
import listener.core.SurfaceReleaseListener
import navigation2.NavAction
import uk.gov.renriria.app.onboarding.qr.QRCodeScannerFragment
import garsavex.GarsavexCallbackAdapter
import java.io.IOException
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import nl.galtatia.iddoc.connector.api.CompletionHandler
import nl.galtatia.iddoc.connector.data.orchestration.JalleLorResult
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.logging.data.LogMessage
import nl.galtatia.mrtd.util.ErrorHandler
import nl.galtatia.mrtd.util.SuccessHandler

/** A [Runnable] that runs one of several tasks, selected by [what], on [self] and [obj]. */
class TaskRunnable(
    /** Selects the task to run. */
    val what: Int,
    /** The task's target. */
    val self: Any?,
    /** The task's argument. */
    val obj: Any?,
) : Runnable {

    /**
     * Fixes `what` at 27, so running this object persists `throwable` as a non-fatal event through
     * the holder's controller.
     */
    constructor(crashReportingHolder: CrashReportingHolder, throwable: Throwable) : this(27, crashReportingHolder, throwable) {
        val map: Map<*, *> = Collections.EMPTY_MAP
    }

    /**
     * Each branch casts `self` and `obj` only here, so constructing a runnable with mismatched
     * arguments succeeds and fails later on the executing thread.
     */
    override fun run() {
        when (what) {
            0 -> {
                val deferrableSurface = self as DeferrableSurface
                val stackTraceString = obj as String
                try {
                    // Blocks the running thread until the surface's termination future completes;
                    // the counts are printed only after that wait returns normally.
                    deferrableSurface.terminationFuture.get()
                    // The total count is decremented exactly once per terminated surface, while
                    // the used count is only read for the debug output.
                    deferrableSurface.printGlobalDebugCounts(
                        DeferrableSurface.totalCount.decrementAndGet(),
                        DeferrableSurface.usedCount.get(),
                        "Surface terminated"
                    )
                } catch (e: Exception) {
                    // `obj` carries a stack trace captured by whoever scheduled this task, so the
                    // log shows where the surface was created rather than this thread's stack.
                    AppLogger.error("DeferrableSurface", "Unexpected surface termination for " + deferrableSurface + "\nStack Trace:\n" + stackTraceString)
                    // Holding the surface lock while building the message keeps `closed` and
                    // `useCount` consistent with each other; the exception then escapes `run` on
                    // the executing thread.
                    synchronized(deferrableSurface.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                deferrableSurface, deferrableSurface.closed, deferrableSurface.useCount
                            ), e
                        )
                    }
                }
            }

            1 -> {
                val combinedFuture = self as CombinedFuture
                // Acts only if the result future is still pending when this task runs; if it
                // already finished, nothing happens.
                if (!combinedFuture.resultFuture.isDone) {
                    val e = TimeoutException("Cannot complete surfaceList within 5000")
                    (obj as CompletionCallback).setException(e)
                    // The timeout is reported to the callback before the combined future is
                    // cancelled, and cancellation may interrupt running work.
                    combinedFuture.cancel(true)
                }
            }

            2 -> {
                val observable = self as LiveDataObservable
                (observable.liveData as androidx.lifecycle.V_2).j(obj as ObserverWrapper)
            }

            // Starts or stops the preview stream flow following the camera state.
            3 -> {
                // Once the wrapper is deactivated, later camera state changes are ignored
                // entirely.
                val wrapper = self as ObserverWrapper
                if (wrapper.active.get()) {
                    val verifier = obj as Verifier
                    val lifecycleCameraProvider = wrapper.observer
                    val state = verifier.state
                    // Closing, closed, releasing and released states take the stop branch below;
                    // every other state is considered for starting.
                    if (state != RetryState.CLOSING && state != RetryState.CLOSED && state != RetryState.RELEASING && state != RetryState.RELEASED) {
                        // Starts at most once per stream: OPEN with `streamStarted` false builds
                        // the chain, and a second OPEN is skipped because the flag is already
                        // true. States other than the three listed do nothing here.
                        if ((state == RetryState.OPENING || state == RetryState.OPEN || state == RetryState.PENDING_OPEN) && !lifecycleCameraProvider.streamStarted) {
                            lifecycleCameraProvider.updateState(PreviewStreamState.IDLE)
                            val callbacks = ArrayList<Any?>()
                            val cameraInfo = lifecycleCameraProvider.cameraInfo as CameraDetails
                            // The chain runs the stream callback, then waits for a frame, then
                            // applies a second transform; all steps use the direct executor, so
                            // each runs on the thread that completed the previous one.
                            val chain = ChainedFuture.from(
                                FutureAdapter.getFuture(PreviewStreamCallback(lifecycleCameraProvider, cameraInfo, callbacks))
                            )
                            val waited = FutureTransforms.transform(chain, FrameWaitFunction(lifecycleCameraProvider), ExecutorProvider.directExecutor())
                            val listenableFuture = FutureTransforms.transform(
                                waited, Settings2(FrameWaitFunction(lifecycleCameraProvider), 7), ExecutorProvider.directExecutor()
                            )
                            // The future is stored so the stop branch can cancel it later.
                            lifecycleCameraProvider.future = listenableFuture
                            val holder = Holder(lifecycleCameraProvider, callbacks, cameraInfo, 16)
                            val executor = ExecutorProvider.directExecutor()
                            // The listener receives the holder with the shared callbacks list and
                            // camera info, so it can act on whatever the stream callback
                            // collected.
                            listenableFuture.addListener(FutureListenerTask(0, listenableFuture, holder), executor)
                            lifecycleCameraProvider.streamStarted = true
                        }
                    } else {
                        // The state is reset to IDLE even when no stream had been started.
                        lifecycleCameraProvider.updateState(PreviewStreamState.IDLE)
                        if (lifecycleCameraProvider.streamStarted) {
                            lifecycleCameraProvider.streamStarted = false
                            val future: Future<*>? = lifecycleCameraProvider.future
                            if (future != null) {
                                // Cancels without interrupting and drops the reference, so a later
                                // start creates a fresh chain instead of touching a finished one.
                                future.cancel(false)
                                lifecycleCameraProvider.future = null
                            }
                        }
                    }
                }
            }

            4 -> {
                val processor = self as SurfaceProcessor
                val surfaceOutput = obj as SurfaceOutput
                val executor = processor.executor
                val releaseCallback = ReleaseCallback(1, processor, surfaceOutput)
                // Installing the executor and listener and reading the pending-close flag under
                // one lock means a close requested before the listener existed is still honoured.
                // `requestClose` itself runs after the lock is released.
                val pendingClose = synchronized(surfaceOutput.lock) {
                    surfaceOutput.eventExecutor = executor
                    surfaceOutput.eventListener = releaseCallback
                    surfaceOutput.hasPendingCloseRequest
                }
                if (pendingClose) {
                    surfaceOutput.requestClose()
                }
                val surface = surfaceOutput.surface
                val renderer = processor.renderer
                // These checks require the renderer to be initialized and this branch to run on
                // the renderer's GL thread.
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                val outputSurfaces = renderer.outputSurfaces
                // A new surface is registered with the NO_OUTPUT_SURFACE placeholder; an existing
                // entry for the same surface is left unchanged.
                if (!outputSurfaces.containsKey(surface)) {
                    outputSurfaces.put(surface, GlRenderer.NO_OUTPUT_SURFACE)
                }
                // The processor keeps its own output-to-surface mapping, used alongside the
                // renderer's surface map.
                processor.outputs.put(surfaceOutput, surface)
            }

            5 -> {
                val processor = self as SurfaceProcessor
                // The input count is raised before the texture exists, so it already includes this
                // request if a later step throws.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                // The texture wraps the renderer's texture id and gets the request's size as its
                // default buffer, for example a 1280×720 request yields 1280×720 buffers.
                val result = SurfaceTexture(renderer.textureId)
                val request = obj as PreviewSurfaceRequest
                val resolution = request.resolution
                result.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(result)
                val releaseListener = SurfaceReleaseListener(processor, result, surface)
                // The release listener holds both the texture and the surface so it can release
                // them when the request is done. Frame callbacks are attached only after the
                // surface is handed over, and are delivered on the processor's handler.
                request.provideSurface(surface, processor.executor, releaseListener)
                result.setOnFrameAvailableListener(processor, processor.handler)
            }

            6 -> {
                // The consumer is read from the atomic reference when this runs, so the latest
                // stored consumer receives the event.
                val surfaceOutput = self as SurfaceOutput
                ((obj as AtomicReference<*>).get() as ValueConsumer).accept(SurfaceOutputEvent(surfaceOutput))
            }

            7 -> {
                val provider = self as DeferredProvider
                val delegate = obj as ValueProvider
                // A second `provide` with the same provider throws here, because the delegate is
                // no longer the NOT_PROVIDED marker.
                if (provider.delegate !== DeferredProvider.NOT_PROVIDED) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is swapped out and the delegate set under the provider's
                // lock. The handler is then invoked outside the lock.
                val handler = synchronized(provider) {
                    val current = provider.handler
                    provider.handler = null
                    provider.delegate = delegate
                    current
                }
                handler.handle(delegate)
            }

            8 -> {
                val providerSet = self as LazyProviderSet
                val provider = obj as ValueProvider
                synchronized(providerSet) {
                    // Before the real set exists, providers are queued unresolved; afterwards each
                    // provider is resolved with `get()` at once and its value added.
                    if (providerSet.actualSet == null) {
                        providerSet.providers.add(provider)
                    } else {
                        providerSet.actualSet.add(provider.get())
                    }
                }
            }

            9 -> {
                val successHandler = self as SuccessHandler
                successHandler.onSuccess(obj)
            }

            10 -> {
                val errorHandler = self as ErrorHandler
                val e = obj as ExecutionException
                // Reports the underlying cause when there is one, falling back to the wrapper
                // itself when the cause is null.
                val cause = e.cause
                errorHandler.onError(cause ?: e)
            }

            11 -> {
                val threadSettings = self as ThreadSettings
                // The priority and the optional strict-mode policy are applied to the current
                // thread before `obj` runs and remain on that thread afterwards.
                Process.setThreadPriority(threadSettings.threadPriority)
                val threadPolicy = threadSettings.threadPolicy
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy)
                }
                (obj as Runnable).run()
            }

            12 -> {
                val callable = self as Callable<*>
                // The holder's future must be a ScheduledResultFuture, otherwise the cast fails
                // before the callable is invoked.
                val future: SettableResultFuture = (obj as FutureHolder).future as ScheduledResultFuture
                try {
                    // A normal return sets the value; any Exception from `call` is stored in the
                    // future instead of escaping, while Errors still propagate.
                    future.set(callable.call())
                } catch (e2: Exception) {
                    future.setException(e2)
                }
            }

            13 -> {
                val jalleLorErrorHandler = self as ErrorHandler
                jalleLorErrorHandler.onError(obj as Throwable)
            }

            14 -> {
                val jalleLorCompletionHandler = self as CompletionHandler
                val session = obj as ClientServerSession
                jalleLorCompletionHandler.requestSucceeded(session)
            }

            15 -> {
                val retrieveCallback = self as RetrieveJalleLorVerifyTokenCallbackImpl
                retrieveCallback.onRetrieveJalleLorVerifyTokenError(obj as Throwable)
            }

            16 -> {
                val validateCallback = self as ValidateJalleLorVerifyTokenCallbackImpl
                validateCallback.onValidateJalleLorVerifyTokenError(obj as Throwable)
            }

            17 -> {
                val retrieveCallback = self as RetrieveJalleLorVerifyTokenCallbackImpl
                // Same callback as code 15, but this code requires `obj` to be an IOException.
                retrieveCallback.onRetrieveJalleLorVerifyTokenError(obj as IOException)
            }

            18 -> {
                val retrieveCallback = self as RetrieveJalleLorVerifyTokenCallbackImpl
                retrieveCallback.onRetrieveJalleLorVerifyTokenResult(obj as JalleLorResult)
            }

            19 -> {
                val validateCallback = self as ValidateJalleLorVerifyTokenCallbackImpl
                // Same callback as code 16, but restricted to an IOException argument.
                validateCallback.onValidateJalleLorVerifyTokenError(obj as IOException)
            }

            20 -> {
                val garsavexCallback = self as GarsavexCallbackAdapter
                // Code 21 forwards any Throwable to this same method, whereas this code accepts
                // only an IOException.
                garsavexCallback.onVerifyGarsavexError(obj as IOException)
            }

            21 -> {
                val garsavexCallback = self as GarsavexCallbackAdapter
                garsavexCallback.onVerifyGarsavexError(obj as Throwable)
            }

            22 -> {
                // The settings' target must be a PreviewViewController; the request is handed to
                // its surface provider.
                val settings = self as Settings2
                (settings.target as PreviewViewController).surfaceProvider.onSurfaceRequested(obj as PreviewSurfaceRequest)
            }

            23 -> {
                val surfaceHolder = self as TextureSurfaceHolder
                val request = surfaceHolder.surfaceRequest
                // Only the same request instance, compared by identity, clears the stored request
                // and release future, so a stale request cannot wipe a newer one. The not-in-use
                // listener is still notified either way.
                if (request != null && request === obj as PreviewSurfaceRequest) {
                    surfaceHolder.surfaceRequest = null
                    surfaceHolder.releaseFuture = null
                }
                val notInUseListener = surfaceHolder.notInUseListener
                if (notInUseListener != null) {
                    // The listener is cleared right after notifying, so it is notified at most
                    // once.
                    notInUseListener.notifyDone()
                    surfaceHolder.notInUseListener = null
                }
            }

            24 -> {
                RemoteLogger.g(self as RemoteLogger, obj as LogMessage)
            }

            25 -> {
                val fragment = self as QRCodeScannerFragment
                val action = obj as NavAction
                NavigationHelper.navigate(fragment, action)
            }

            26 -> {
                val cacheController = self as CacheController
                cacheController.handleSession(obj as String, false)
            }

            27 -> {
                val controller = (self as CrashReportingHolder).controller
                // Thread and time are taken when this task runs on its executor, not when the
                // throwable was raised.
                val thread = Thread.currentThread()
                val currentTimeMillis = System.currentTimeMillis()
                val crashHandler = controller.crashHandler
                // Skips persisting while the crash handler is handling an exception; a missing
                // handler does not block persisting.
                if (crashHandler == null || !crashHandler.handlingException.get()) {
                    // Converts milliseconds to whole seconds by truncation, for example 12345678
                    // ms becomes 12345 s.
                    val timestampSeconds = currentTimeMillis / 1000L
                    val currentSessionId = controller.currentSessionId()
                    if (currentSessionId == null) {
                        // With no open session the throwable is dropped after this warning.
                        Log.w("FirebaseCrashlytics", "Tried to write a non-fatal exception while no session was open.", null)
                    } else {
                        val metadata = EventMetadata(currentSessionId, timestampSeconds, Collections.EMPTY_MAP)
                        val reporter = controller.reporter
                        val message = "Persisting non-fatal event for session " + currentSessionId
                        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                            Log.v("FirebaseCrashlytics", message, null)
                        }
                        // Persisted with type "error" and an empty metadata map.
                        reporter.persistEvent(obj as Throwable, thread, "error", metadata, false)
                    }
                }
            }

            28 -> {
                val reportQueue = self as ReportQueue
                // Any Exception from building the high-priority context or from the upload is
                // caught, and the latch is still counted down so a waiting thread is released.
                try {
                    val transport = reportQueue.transport
                    val priority = DeliveryPriority.HIGHEST
                    val context = transport.context.withPriority(priority)
                    DeliveryRuntime.getInstance().uploader.upload(context, 1)
                } catch (e1: Exception) {
                    // Ignored
                }
                (obj as CountDownLatch).countDown()
            }

            else -> {
                // Execute serially
                val task = obj as Runnable
                // The `finally` schedules the next queued task even when this one throws, so one
                // failing task does not stall the serial queue.
                val serialExecutor = self as SerialExecutor
                try {
                    task.run()
                } finally {
                    serialExecutor.scheduleNext()
                }
            }
        }
    }
}
