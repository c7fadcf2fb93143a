package app.concurrency

import app.analytics.ToggleControl
import app.documenttype2.DocumentTypeId
import app.dispatch2.EventDispatcher
import app.init.ExecutionTask
import analytics8.ButtonEvent
import analytics8.GarriVelParams
import analytics8.ScreenEvent
import errors.ProcessingException
import locale.EnglishResources
import m3.z_2
import queue.SerialQueue
import recognition.ResultPayload
import requests.TaskRequest
import tasks.CompletionHandle
import tasks.CompletionSource
import tasks.SettingsResult
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base class for analytics trackers and for resources that run tasks on a serial queue.
 * With the no-argument constructor the three fields hold a reference count, a flag and the queue.
 */
abstract class AbstractAnalyticsTracker {
    @JvmField
    val resourceProvider: Any
    @JvmField
    val analyticsLogger: Any
    @JvmField
    val requiredParameters: Any

    /**
     * The fields are typed Any because each constructor stores different types. execute() works
     * only on instances built here, and the track methods only on instances built with the
     * three-argument constructor. Otherwise their casts throw ClassCastException.
     */
    constructor() {
        analyticsLogger = AtomicInteger(0)
        requiredParameters = AtomicBoolean(false)
        resourceProvider = SerialQueue(3)
    }

    /**
     * @param resourceProvider     EnglishResources
     * @param analyticsLogger ToggleControl
     * @param requiredParameters     Document checking parameters that should be added to each tracked event
     */
    constructor(
        resourceProvider: EnglishResources,
        analyticsLogger: ToggleControl,
        requiredParameters: GarriVelParams
    ) {
        this.resourceProvider = resourceProvider
        this.analyticsLogger = analyticsLogger
        this.requiredParameters = requiredParameters
    }

    /**
     * Queues the callable on the serial queue and returns the task for its result.
     */
    open fun execute(
        executor: Executor, callable: Callable<*>, request: TaskRequest
    ): SettingsResult {
        z_2.j((analyticsLogger as AtomicInteger).get() > 0)
        // If the request's task is already canceled, a new canceled task is returned and nothing
        // is queued.
        if ((request.task as SettingsResult).isCanceled()) {
            val canceled = SettingsResult()
            canceled.cancel()
            return canceled
        }
        val handle = CompletionHandle()
        val source = CompletionSource<Any>(handle.task)
        // The same handle and source go to both the executor wrapper and the queued task; the
        // caller gets source.task.
        val serialExecutor = SerialExecutor(executor, request, handle, source)
        val task = ExecutionTask(this, request, handle, callable, source, 3)
        (resourceProvider as SerialQueue).executeSerially(task, serialExecutor)
        return source.task
    }

    @Throws(ProcessingException::class)
    abstract fun prepare()

    abstract fun release()

    @Throws(ProcessingException::class)
    abstract fun parseResults(payload: ResultPayload): List<*>

    /**
     * The event carries the string from getEnglishString for resId together with the document
     * checking parameters.
     */
    open fun trackResourceEvent(resId: Int) {
        val event = ButtonEvent(
            (resourceProvider as EnglishResources).getEnglishString(resId),
            requiredParameters as GarriVelParams
        )
        EventDispatcher.dispatch(analyticsLogger as ToggleControl, event)
    }

    /**
     * Tracks an event for the given document type.
     */
    open fun trackEvent(id: DocumentTypeId, resId: Int) {
        // The document type's value() is sent as its own field, next to the event name.
        val documentTypeName = id.value()
        val eventName = (resourceProvider as EnglishResources).getEnglishString(resId)
        val event = ScreenEvent(
            eventName,
            documentTypeName,
            requiredParameters as GarriVelParams
        )
        EventDispatcher.dispatch(analyticsLogger as ToggleControl, event)
    }
}
