/*
 * Runs one of many unrelated small jobs, chosen by an integer type, against a single target
 * object, so one Runnable class can be posted to handlers and executors for all of them. Each
 * branch of run casts target to the type that branch needs, so a mismatched type and target fails
 * with ClassCastException. Type 1 drains a sequential executor's queue through submitAsyncTasks,
 * using the queue lock and status field shared with that executor. Type 6 loops over a task
 * runner's tasks and reposts itself if one throws. The other branches mostly forward to one
 * object's methods or run an initialization sequence.
 */
package executor

import android.content.ComponentName
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.graphics.drawable.AnimatedStateListDrawableCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import apis.ErrorScreenViewModel
import apis.ResultDispatcher
import app.dispatch2.Holder
import app.helpers.LogHelper
import app.support.AppLogger
import binding.ViewBinder
import binding.WeakListener
import checks.Guards
import com.google.android.gms.oss.licenses.OssLicensesActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.pelmelin.core.fragments.BasePagerFragment
import completion.Controller
import completion.Worker
import futures.CallbackWrapper
import futures.PendingFuture
import hosts.FocusableHost
import measurement.AppHolder
import measurement.AppMeasurement
import measurement.BackgroundTransition
import measurement.ConnectionHolder
import measurement.FrameRequest
import measurement.MeasurementFlags
import measurement.ServiceConnection
import measurement.ServiceRequestTask
import measurement.ServiceTask
import measurement.SessionController
import measurement.TriggerJob
import measurement.UploadCallbacks
import measurement.UploadController
import measurement.UploadCounter
import measurement.UploadOptions
import measurement.UploadRetry
import measurement.UploadSender
import measurement.UploadTimer
import measurement.UploadWatcher
import reset.ResetHolder
import results.ResultEvent
import screens.ScreenHolder
import scrolling.AaChecker
import settings.Settings2
import sheets.BottomSheetHolder
import taskrunner.TaskRunner
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * Runnable whose [type] selects which of many small background jobs runs on [target].
 */
class BackgroundTask(val target: Any?, val type: Int) : Runnable {
    /**
     * The argument order differs from the primary constructor, and owner is accepted but not
     * stored; only type and target are kept.
     */
    constructor(type: Int, owner: Any?, target: Any?) : this(target, type)
    /**
     * Fixes the type at 7, so run schedules uploads on these callbacks' controller; flag is
     * ignored.
     */
    constructor(callbacks: UploadCallbacks, flag: Boolean) : this(callbacks, 7)
    /**
     * Fixes the type at 11, the upload controller initialization branch; options is ignored.
     */
    constructor(controller: UploadController, options: UploadOptions) : this(controller, 11)

    /** Drains the sequential executor's queue, running each task in order. */
    fun submitAsyncTasks() {
        // Set once this drain has claimed the executor, so the claim check runs only on the first
        // pass of the loop.
        var removeTasks = false
        // Collects interrupts seen between tasks so they can be restored on exit instead of
        // reaching the next task.
        var interrupted = false
        try {
            while (true) {
                val sequentialExecutor = target as ExecutorState
                var nextTask: Runnable? = null
                synchronized(sequentialExecutor.queue) {
                    if (!removeTasks) {
                        // A status of 4 means another drain already owns the queue, so this one
                        // leaves without running anything.
                        if (sequentialExecutor.status == 4) {
                            return
                        }
                        // The counter rises once per claimed drain, not once per task.
                        sequentialExecutor.count += 1L
                        sequentialExecutor.status = 4
                        removeTasks = true
                    }
                    // Polling and the reset to 1 both happen under the queue lock, so no other
                    // holder of that lock sees an empty queue while the status is still 4.
                    nextTask = sequentialExecutor.queue.poll() as Runnable?
                    if (nextTask == null) {
                        // With the queue empty, the status goes back to 1 and the drain ends,
                        // releasing the claim.
                        sequentialExecutor.status = 1
                        return
                    }
                }
                // Thread.interrupted clears the flag, so each task starts uninterrupted, while any
                // interrupt is remembered in interrupted.
                interrupted = interrupted or Thread.interrupted()
                try {
                    // Runs outside the lock, so other threads can add to the queue while a task
                    // executes.
                    nextTask!!.run()
                } catch (e: RuntimeException) {
                    // A RuntimeException is logged and the loop moves on to the next task. Errors
                    // are not caught here and end the drain.
                    AppLogger.warning("SequentialExecutor", "Exception while executing runnable $nextTask", e)
                }
            }
        } finally {
            // Restores an interrupt seen during the drain, so the caller's thread still reports
            // it.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
        }
    }

    /**
     * Dispatches on type. Each branch returns after its job, except 6, which loops until the
     * runner has no next task, and 24, which throws.
     */
    override fun run() {
        when (type) {
            0 -> {
                val scheduler = target as Holder
                // getAndSet(null) takes and clears the pending value atomically, so only a caller
                // that actually found one removes the callback from the handler. With nothing
                // pending, the handler is left alone.
                if ((scheduler.callback as CodePointQueries).pending.getAndSet(null) != null) {
                    (scheduler.handler as Handler).removeCallbacks(scheduler.callback as CodePointQueries)
                }
                return
            }
            1 -> {
                try {
                    // An Error escaping the drain would leave the status at 4 and make every later
                    // drain return at once. The catch below therefore resets it to 1 under the
                    // queue lock before rethrowing.
                    submitAsyncTasks()
                } catch (e: Error) {
                    val sequentialExecutor = target as ExecutorState
                    synchronized(sequentialExecutor.queue) {
                        sequentialExecutor.status = 1
                    }
                    throw e
                }
                return
            }
            2 -> {
                (target as PendingFuture).cancel(true)
                return
            }
            3 -> {
                // Clears both references on the holder and touches nothing else.
                val scheduler = target as ResetHolder
                scheduler.second = null
                scheduler.writer = null
                return
            }
            4 -> {
                val scroller = target as AaChecker
                val state = scroller.animationState
                val animator = scroller.animator
                // In state 1 the animator is cancelled first, and state 2 goes straight to the
                // fade. Any other state leaves the animation alone.
                if (state == 1) {
                    animator.cancel()
                } else if (state != 2) {
                    return
                }
                // The state becomes 3 before the animation starts. The animation runs from the
                // current value down to 0 over 500 ms; for example, a value of 0.6 falls to 0
                // across that half second.
                scroller.animationState = 3
                animator.setFloatValues(animator.animatedValue as Float, 0.0f)
                animator.setDuration(500)
                animator.start()
                return
            }
            5 -> {
                (target as StaggeredGridLayoutManager).E0()
                return
            }
            6 -> {
                while (true) {
                    val runner = target as TaskRunner
                    // nextTask is read under the runner's own monitor. A null result ends both the
                    // loop and the branch.
                    val task = synchronized(runner) {
                        runner.nextTask()
                    } ?: return
                    val queue = task.queue!!
                    // The FINE level is checked once per task, so timing and the start and finish
                    // lines are produced only when that level is on. Otherwise startNanos stays
                    // -1.
                    val isLoggable = TaskRunner.logger.isLoggable(Level.FINE)
                    var startNanos = -1L
                    if (isLoggable) {
                        startNanos = System.nanoTime()
                        LogHelper.log(task, queue, "starting")
                    }
                    try {
                        // If the task throws, this runnable is handed back to the runner's
                        // ThreadPoolExecutor before the exception is rethrown, so the remaining
                        // tasks keep being processed on another thread while this one unwinds.
                        try {
                            TaskRunner.runTask(runner, task)
                        } catch (e: Throwable) {
                            (runner.backend.value as ThreadPoolExecutor).execute(this)
                            throw e
                        }
                    } catch (e: Throwable) {
                        // The failure line reports the elapsed time, and then the throwable
                        // propagates to the executing thread.
                        if (isLoggable) {
                            LogHelper.log(task, queue, "failed a run in " + LogHelper.formatNanos(System.nanoTime() - startNanos))
                        }
                        throw e
                    }
                    if (isLoggable) {
                        LogHelper.log(task, queue, "finished run in " + LogHelper.formatNanos(System.nanoTime() - startNanos))
                    }
                }
            }
            // Schedules uploads through the controller that the callbacks hold.
            7 -> {
                (target as UploadCallbacks).controller.scheduleUploads()
                return
            }
            8 -> {
                val connection = (target as ConnectionHolder).connection
                val context = (connection.app as AppMeasurement).context
                // Binds by an explicit component name built on the app's context, so the class
                // name is resolved in this app's package.
                val componentName = ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService")
                ServiceConnection.bind(connection, componentName)
                return
            }
            9 -> {
                // The wrapper's delegate must be a ConnectionHolder. A ServiceTask built with 2 is
                // queued only after the task queue is ensured initialized.
                val connection = ((target as CallbackWrapper).delegate as ConnectionHolder).connection
                val taskQueue = (connection.app as AppMeasurement).taskQueue
                AppMeasurement.ensureInitialized(taskQueue)
                taskQueue.schedule(ServiceTask(connection, 2))
                return
            }
            10 -> {
                // Marks the app as backgrounded in three places: a log entry, the persistent
                // background flag in storage, and the tracker's in-memory isBackgrounded field,
                // with tracker checks in between.
                val transition = target as BackgroundTransition
                val tracker = transition.source.tracker as SessionController
                tracker.check()
                val app = tracker.app as AppMeasurement
                val log = app.log
                AppMeasurement.ensureInitialized(log)
                log.infoLog.log("Application going to the background")
                val storage = app.storage
                AppMeasurement.ensureCreated(storage)
                storage.backgroundFlag.set(true)
                tracker.check()
                tracker.isBackgrounded = true
                val config = app.config
                // When session timing is enabled, the timer is updated with the transition's event
                // time and its pending timeout is cancelled.
                if (!config.isSessionTimingDisabled()) {
                    val sessionTimer = tracker.sessionTimer
                    sessionTimer.update(false, false, transition.eventTimeMillis)
                    sessionTimer.timeout.cancel()
                }
                val backgroundLog = app.log
                AppMeasurement.ensureInitialized(backgroundLog)
                backgroundLog.debugLog.logValue(transition.timestampMillis, "Application backgrounded at: timestamp_millis")
                val triggerManager = app.triggerManager
                AppMeasurement.ensureStarted(triggerManager)
                triggerManager.check()
                triggerManager.checkReady()
                val owner = triggerManager.app as AppMeasurement
                val client = owner.serviceClient()
                client.check()
                client.checkReady()
                // Older measurement services still get a request sent to them
                var skipRequest = false
                // skipRequest stays false when the service is unavailable, so the request is still
                // sent. It becomes true only when an available service reports a version below
                // 242600.
                if (client.isServiceAvailable()) {
                    val utils = (client.app as AppMeasurement).utils
                    AppMeasurement.ensureCreated(utils)
                    skipRequest = utils.serviceVersion() < 242600
                }
                if (!skipRequest) {
                    val requestClient = owner.serviceClient()
                    requestClient.check()
                    requestClient.checkReady()
                    val request = requestClient.buildRequest(true)
                    requestClient.runOnService(ServiceRequestTask(requestClient, request, 1))
                }
                // A batch upload is scheduled only when the sgtm upload flag is on. The latency is
                // 1000 ms when the package matches the configured value; otherwise it comes from
                // the per-package upload latency flag.
                if (config.isEnabled(null, MeasurementFlags.sgtmUploadFlag)) {
                    val utils = app.utils
                    AppMeasurement.ensureCreated(utils)
                    val context = app.context
                    val latency = if (utils.matchesPackage(context.packageName, config.configValue)) {
                        1000L
                    } else {
                        config.getLong(context.packageName, MeasurementFlags.uploadLatencyFlag)
                    }
                    AppMeasurement.ensureInitialized(backgroundLog)
                    backgroundLog.verboseLog.logValue(latency, "[sgtm] Scheduling batch upload with minimum latency in millis")
                    AppMeasurement.ensurePresent(app.uploadScheduler)
                    app.uploadScheduler.schedule(latency)
                }
                return
            }
            11 -> {
                val controller = target as UploadController
                controller.scheduler().check()
                // Upload components are built in a fixed order, and each is initialized before it
                // is stored on the controller. The callbacks come last and get no initialize call.
                controller.retry = UploadRetry(controller)
                val sender = UploadSender(controller)
                sender.initialize()
                controller.sender = sender
                val config = controller.config()
                val timerHandler = controller.timerHandler
                Guards.notNull(timerHandler)
                config.timerHandler = timerHandler
                val watcher = UploadWatcher(controller)
                watcher.initialize()
                controller.watcher = watcher
                val counter = UploadCounter(controller)
                counter.initialize()
                controller.counter = counter
                val frameRequest = FrameRequest(controller, 1)
                frameRequest.initialize()
                controller.frameRequest = frameRequest
                val timer = UploadTimer(controller)
                timer.initialize()
                controller.timer = timer
                controller.callbacks = UploadCallbacks(controller)
                // A mismatch between the initialized and expected counts is only logged.
                // Initialization still completes and initialized is set to true.
                if (controller.initializedCount != controller.expectedCount) {
                    controller.log().errorLog.logValues(
                        "Not all upload components initialized",
                        controller.initializedCount,
                        controller.expectedCount
                    )
                }
                controller.initialized.set(true)
                controller.log().verboseLog.log("UploadController is now fully initialized")
                controller.scheduler().check()
                val resetSender = controller.sender
                UploadController.requireInitialized(resetSender)
                // The sender is reset first, then checked again for readiness before the open
                // test.
                resetSender.resetState()
                val openSender = controller.sender
                UploadController.requireInitialized(openSender)
                openSender.check()
                openSender.checkReady()
                if (openSender.isOpen()) {
                    val maxAge = MeasurementFlags.triggerUriMaxAge
                    // With a max age of 0, no rows are deleted.
                    if ((maxAge.get(null) as Long) != 0L) {
                        val database = openSender.database()
                        val owner = openSender.app as AppMeasurement
                        // Deletes trigger_uris rows whose timestamp differs from now by more than
                        // maxAge in either direction. With now at 10000 and maxAge at 3000, a row
                        // at 6000 (difference 4000) is removed and a row at 8000 is kept.
                        val delete = database.delete(
                            "trigger_uris",
                            "abs(timestamp_millis - ?) > cast(? as integer)",
                            arrayOf(System.currentTimeMillis().toString(), maxAge.get(null).toString())
                        )
                        if (delete > 0) {
                            val log = owner.log
                            AppMeasurement.ensureInitialized(log)
                            log.verboseLog.logValue(delete, "Deleted stale trigger uris. rowsDeleted")
                        }
                    }
                }
                // A lastUpload of 0 is seeded with the current time before scheduleUploads runs; a
                // nonzero value is kept.
                if (controller.watcher.lastUpload.get() == 0L) {
                    controller.watcher.lastUpload.set(System.currentTimeMillis())
                }
                controller.scheduleUploads()
                return
            }
            12 -> {
                val app = target as AppMeasurement
                val utils = app.utils
                AppMeasurement.ensureCreated(utils)
                utils.check()
                // A trigger is registered only for an eligibility state of 1. Any pending trigger
                // is cancelled and a new TriggerJob runs on a fresh thread; in any other state
                // only a warning is logged.
                if (utils.eligibilityState() == 1L) {
                    val triggerManager = app.triggerManager
                    AppMeasurement.ensureStarted(triggerManager)
                    triggerManager.check()
                    triggerManager.pendingTrigger?.cancel()
                    AppMeasurement.ensureStarted(triggerManager)
                    Thread(TriggerJob(triggerManager, 3)).start()
                } else {
                    val log = app.log
                    AppMeasurement.ensureInitialized(log)
                    log.warningLog.log("registerTrigger called but app not eligible")
                }
                return
            }
            13 -> {
                val app = (target as AppHolder).app as AppMeasurement
                AppMeasurement.ensurePresent(app.uploadScheduler)
                // The delay comes from the upload delay flag, read with a null argument.
                app.uploadScheduler.schedule(MeasurementFlags.uploadDelayFlag.get(null) as Long)
                return
            }
            14 -> {
                val settings = target as Settings2
                val activity = settings.value as OssLicensesActivity
                // Scrolls vertically to the top of the layout line that holds offset activity.f;
                // the horizontal position is forced to 0.
                val line = activity.e.layout.getLineForOffset(activity.f)
                val lineTop = activity.e.layout.getLineTop(line)
                activity.d.scrollTo(0, lineTop)
                return
            }
            15 -> {
                val controller = target as Controller
                // Dispatch runs while controller.lock is held, and a null worker means nothing is
                // dispatched.
                synchronized(controller.lock) {
                    (controller.worker as Worker?)?.dispatch()
                }
                return
            }
            16 -> {
                val host = target as FocusableHost
                // Drops any further pending posts of this same runnable from the host before the
                // event is replayed.
                host.removeCallbacks(this)
                val motionEvent = host.previousMotionEvent
                if (motionEvent != null) {
                    // Tool type 3 is MotionEvent.TOOL_TYPE_MOUSE. A mouse also stops replaying on
                    // ACTION_HOVER_EXIT, while other tools stop only on ACTION_UP.
                    val isMouse = motionEvent.getToolType(0) == 3
                    val action = motionEvent.actionMasked
                    if (if (isMouse) action != MotionEvent.ACTION_HOVER_EXIT && action != MotionEvent.ACTION_UP
                        else action != MotionEvent.ACTION_UP) {
                        // Hover move and hover enter are resent as 7 (ACTION_HOVER_MOVE) and any
                        // other action as 2 (ACTION_MOVE), replayed with the host's last event
                        // time.
                        val state = if (action != MotionEvent.ACTION_HOVER_MOVE
                            && action != MotionEvent.ACTION_HOVER_ENTER) 2
                        else 7
                        host.sendSimulatedEvent(motionEvent, state, host.lastEventTime, false)
                    }
                }
                return
            }
            17 -> {
                // pendingRebind is cleared first, under a lock on this runnable.
                synchronized(this) {
                    (target as ViewBinder).pendingRebind = false
                }
                while (true) {
                    // Drains every reference queued so far; only WeakListener entries are
                    // unregistered, and the others are discarded.
                    val reference = ViewBinder.referenceQueue.poll() ?: break
                    if (reference is WeakListener) {
                        reference.unregister()
                    }
                }
                val binder = target as ViewBinder
                // A detached root gets the attach listener instead of bindings. Removing it before
                // adding keeps it registered only once.
                if (!binder.root.isAttachedToWindow) {
                    val listener = ViewBinder.attachListener
                    binder.root.removeOnAttachStateChangeListener(listener)
                    binder.root.addOnAttachStateChangeListener(listener)
                } else if (binder.isExecuting) {
                    binder.requestRebind()
                } else if (binder.hasPendingChanges()) {
                    // isExecuting is set around executeBindings, so a nested run takes the
                    // requestRebind path above.
                    binder.isExecuting = true
                    binder.executeBindings()
                    binder.isExecuting = false
                }
                return
            }
            18 -> {
                val holder = target as BottomSheetHolder
                holder.isContinuingSettling = false
                val bottomSheetBehavior = holder.behavior as BottomSheetBehavior<*>
                val dragHelper = bottomSheetBehavior.M
                // Settling continues toward targetState while the drag helper says so. Otherwise,
                // only if L still equals STATE_SETTLING, targetState is passed to C.
                if (dragHelper != null && dragHelper.shouldContinueSettling()) {
                    holder.continueSettlingToState(holder.targetState)
                } else if (bottomSheetBehavior.L == BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetBehavior.C(holder.targetState)
                }
                return
            }
            19 -> {
                val drawable = target as AnimatedStateListDrawableCompat
                // invalidateSelf follows, so the drawable is redrawn after a(true).
                drawable.a(true)
                drawable.invalidateSelf()
                return
            }
            20 -> {
                (target as BasePagerFragment).startPostponedEnterTransition()
                return
            }
            21 -> {
                (target as ErrorScreenViewModel).refresh()
                return
            }
            22 -> {
                val client = ((target as ScreenHolder).target as ErrorScreenViewModel).client
                // The disconnect message names the client's runtime class.
                client.disconnect(client.javaClass.name + " disconnecting because it was signed out.")
                return
            }
            23 -> {
                (target as ResultDispatcher).handler.dispatch(ResultEvent(4))
                return
            }
            24 -> {
                throw NullPointerException()
            }
            else -> {
                // Clicks the end icon view, then calls jumpDrawablesToCurrentState so any
                // state-change drawable animation jumps straight to its end.
                val endIconView: View = (target as TextInputLayout).c.g
                endIconView.performClick()
                endIconView.jumpDrawablesToCurrentState()
                return
            }
        }
    }
}
