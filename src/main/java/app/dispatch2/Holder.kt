/*
 * Bundles many unrelated callback roles into one class, and the constructor that runs decides
 * which role an instance plays by setting kind and filling the three untyped slots holder, value
 * and owner. Each role works only through those slots: URL building and an HTTPS GET, measurement
 * upload results and upload-queue completion, a tree-node applier with a current-node stack,
 * widget measuring, splash navigation, permission requests, canvas parameters, a three-frame
 * buffer, camera stream linking, a rate-limited telemetry send, a name-value list printer and an
 * event latch. Every method casts the slots to the types its own constructor stored. Calling a
 * method on an instance built for another role fails with a ClassCastException. Some methods need
 * a set order: pushCurrent before popCurrent, and setBackendName before build.
 */
package app.dispatch2

import analytics.Relay
import apisettings.ApiSettings
import app.di.factories.GlobalOfflineErrorArgs
import app.di.factories.GlobalRecoverableErrorArgs
import app.navigation2.LayoutAction
import app.support.PrimitiveEntry
import callback.ResultListener
import camera.CameraHandle
import camera.ExposureState
import camera.FocusState
import camera.PendingCapture
import camera.RequestQueue
import camera.WhiteBalanceState
import camerainfo.CameraFrameInfo
import canvas.CanvasScope
import capture.FrameSink
import checks.Guard
import app.helpers.ExecutorProvider
import common.NavigationErrors
import common.StateChecks
import common.TaskCallback
import common.ThreadChecks
import composition.NodeApplier
import concurrent.CallbackRunner
import concurrent.FutureOps
import concurrent.ValueSink
import crashanalytics.EventLogger
import crashanalytics.EventReceiver
import crashlog.CrashLogger
import errors.Failures
import events.ChangeCallback
import executor.BackgroundTask
import executor.ScheduledTask
import futures.FutureCompleter
import futures.FutureResolver
import graphics.DrawPolicy
import http.HttpResult
import imaging.FrameImage
import layout.Widget
import layout.WidgetContainer
import logging.Loggable
import logging.Logger
import logimpl.DefaultLogger
import measure.MeasureSpec
import measure.Measurer
import measurement.ConfigFlags
import measurement.MeasurementService
import measurement.QueuedBatch
import measurement.ServiceComponent
import measurement.UploadCompleteListener
import measurement.UploadManager
import measurement.UploadRequest
import measurement.UploadResult
import measurement.UploadResultListener
import measurement.UploadStatus
import navigation.NavigateAction
import onboarding.splash.AppInfoError
import onboarding.splash.AppInfoFailure
import onboarding.splash.SplashOptions
import onboarding.splash.SplashViewModel
import options.JourneyAware
import options.Option
import permissions.Permission
import permissions.PermissionCallback
import permissions.PermissionChecker
import permissions.PermissionConditions
import predicates.ThreadPredicate
import processing.LinkTransform
import processing.OutputSpec
import processing.ProcessorNode
import processing.StreamEdge
import session.RequestSession
import strings.LinkNode
import strings.StringConcat
import telemetry.InvocationRecord
import telemetry.LoggingConfig
import telemetry.TelemetryBatch
import telemetryclient.TelemetryClient
import threading.ThreadAssert
import threading.ThreadType
import transport.RouteContext
import tree.TreeNode
import units.SourceKey
import units.SourceMode
import urgency.Urgency
import vectors.GrowableArray
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import javax.net.ssl.HttpsURLConnection

/**
 * Multi-purpose holder: [kind] selects which of the callbacks below this instance serves,
 * and the meaning of [value], [holder] and [owner] depends on it.
 */
open class Holder : FutureResolver, UploadResultListener, UploadCompleteListener, ValueSink, EventReceiver,
    EventLogger, NodeApplier, JourneyAware, Loggable, ResultListener {
    /**
     * Set once by each constructor; toString and onUploadComplete branch on it, and constructors
     * with no kind parameter fix it to a constant such as 12, 21 or 24.
     */
    @JvmField
    val kind: Int
    /**
     * Role-dependent slot, for example the lock object, the MeasureSpec, the parameter map, the
     * node stack or the list head.
     */
    @JvmField
    var holder: Any? = null
    /**
     * Role-dependent slot, for example the URL, the frame deque, the Relay, the tree root or the
     * list's display name.
     */
    @JvmField
    var value: Any? = null
    /**
     * Role-dependent slot; in the list and tree roles it is the moving "current" pointer (tail
     * entry or current node) rather than a fixed reference.
     */
    @JvmField
    var owner: Any? = null

    companion object {
        @JvmField
        var instance: Holder? = null

        @JvmStatic
        @Throws(UnsupportedEncodingException::class)
        fun buildQuery(url: String, params: HashMap<*, *>): String {
            val builder = StringBuilder()
            val iterator = params.entries.iterator()
            val first = iterator.next()
            builder.append(first.key as String)
            builder.append("=")
            builder.append(if (first.value != null) URLEncoder.encode(first.value as String, "UTF-8") else "")
            while (iterator.hasNext()) {
                val entry = iterator.next()
                builder.append("&")
                builder.append(entry.key as String)
                builder.append("=")
                builder.append(if (entry.value != null) URLEncoder.encode(entry.value as String, "UTF-8") else "")
            }
            val query = builder.toString()
            if (query.isEmpty()) {
                return url
            }
            // When the URL already has a query, "&" is added only if it does not already end with
            // one: "h?b=1" gives "h?b=1&a=x+y", while "h?b=1&" gives "h?b=1&a=x+y" without
            // doubling.
            if (url.contains("?")) {
                return StringConcat.concat(url, if (!url.endsWith("&")) "&" + query else query)
            }
            return StringConcat.concat(url, "?", query)
        }
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Arguments map owner, value, holder in that order, unlike the flag overload below, which maps
     * value, holder, owner; the flag itself is never read.
     */
    constructor(o1: Any?, o2: Any?, o4: Any?, kind: Int) {
        this.kind = kind
        owner = o1
        value = o2
        holder = o4
    }

    constructor(o1: Any?, o2: Any?, o4: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        value = o1
        holder = o2
        owner = o4
    }

    /**
     * The AtomicLong starting at -1 is the "never sent" marker that sendBatchedEvent tests before
     * its 30-minute window check.
     */
    constructor(context: Context, service: MeasurementService) {
        kind = 12
        owner = AtomicLong(-1L)
        val config = LoggingConfig("measurement:api")
        holder = TelemetryClient(context, TelemetryClient.API, config, ApiSettings.DEFAULT)
        value = service
    }

    /**
     * Permission role: value is the launcher used by launchRequest, owner must be a
     * PermissionChecker for requestPermission, and holder is the logger for failed launches.
     */
    constructor(launcher: ActivityResultLauncher<*>, logger: Logger, conditions: PermissionConditions) {
        kind = 25
        value = launcher
        holder = logger
        owner = conditions
    }

    /**
     * Splash role: onOptionSelected reads strings from value, navigates through holder and updates
     * the view model in owner.
     */
    constructor(resources: Resources, navigate: NavigateAction, viewModel: SplashViewModel) {
        kind = 23
        value = resources
        holder = navigate
        owner = viewModel
    }

    /**
     * The three functions back onError, onState and onProgress respectively.
     */
    constructor(function: Function1<*, *>, stateCallback: Function1<*, *>, progressCallback: Function1<*, *>) {
        kind = 29
        value = function
        holder = stateCallback
        owner = progressCallback
    }

    /**
     * owner starts as an empty header map that addHeader fills and execute copies onto the
     * connection.
     */
    constructor(url: String, params: HashMap<*, *>) {
        kind = 24
        value = url
        holder = params
        owner = HashMap<String, String>()
    }

    /**
     * holder is a plain Object used only as the monitor that serialises logEventAndAwait calls.
     */
    constructor(relay: Relay) {
        kind = 17
        val unit = TimeUnit.MILLISECONDS
        holder = Any()
        value = relay
    }

    /**
     * The deque is created with capacity 3, matching the at-most-three-frames rule that offerFrame
     * enforces under the holder lock.
     */
    constructor(sink: FrameSink) {
        kind = 8
        holder = Any()
        value = ArrayDeque<Any>(3)
        owner = sink
    }

    /**
     * Canvas role: every getter and setter below goes through owner.params.
     */
    constructor(scope: CanvasScope) {
        kind = 7
        owner = scope
        value = Relay(this, 10)
    }

    /**
     * value is the reusable list filled by updateHierarchy, and holder is the single MeasureSpec
     * that measure overwrites on every call.
     */
    constructor(container: WidgetContainer) {
        kind = 3
        value = ArrayList<Widget>()
        holder = MeasureSpec()
        owner = container
    }

    constructor(camera: CameraHandle, node: ProcessorNode) {
        kind = 10
        holder = camera
        value = node
    }

    /**
     * holder and owner start on the same head node; holder stays on the head for printing, while
     * owner moves to each new tail. Kind 6 uses a Holder head, so only kind 6 works with the
     * append methods, which cast owner to Holder; other kinds use a LinkNode head that toString
     * kind 1 walks.
     */
    constructor(name: String, kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                val head = Holder(5)
                holder = head
                owner = head
                value = name
            }
            else -> {
                val head = LinkNode(7, false)
                holder = head
                owner = head
                value = name
            }
        }
    }

    /**
     * owner is the current node and starts at the root, and holder is the stack that pushCurrent
     * and popCurrent use to save and restore it.
     */
    constructor(root: TreeNode) {
        kind = 21
        value = root
        holder = ArrayList<Any?>()
        owner = root
    }

    fun getDuration(): Long {
        return (owner as CanvasScope).params.duration
    }

    fun addHeader(name: String, headerValue: String) {
        (owner as HashMap<String, String>).put(name, headerValue)
    }

    /**
     * Copies the widget's behaviours and current size into the shared spec, asks the measurer to
     * fill the measured fields, and writes them back onto the widget. It returns the measurer's
     * needsSolverPass, which starts each call as false.
     */
    fun measure(strategy: Int, widget: Widget, measurer: Measurer): Boolean {
        val behaviors = widget.dimensionBehaviors
        val horizontal = behaviors[0]
        val spec = holder as MeasureSpec
        spec.horizontalBehavior = horizontal
        spec.verticalBehavior = behaviors[1]
        spec.horizontalDimension = widget.currentWidth()
        spec.verticalDimension = widget.currentHeight()
        spec.needsSolverPass = false
        spec.strategy = strategy
        val horizontalMatch = spec.horizontalBehavior == 3
        val verticalMatch = spec.verticalBehavior == 3
        val horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f
        val matchDefaults = widget.matchConstraintDefaults
        // Behaviour 3 on an axis with a positive dimension ratio and a match default of 4 is sent
        // to the measurer as behaviour 1. For example behaviours [3,2], ratio 1.5 and defaults
        // [4,0] give horizontal 1 and vertical 2.
        if (horizontalRatio && matchDefaults[0] == 4) {
            spec.horizontalBehavior = 1
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            spec.verticalBehavior = 1
        }
        measurer.measure(widget, spec)
        widget.applyWidth(spec.measuredWidth)
        widget.applyHeight(spec.measuredHeight)
        widget.hasBaseline = spec.measuredHasBaseline
        widget.applyBaseline(spec.measuredBaseline)
        // The strategy is reset after measuring so a later reader of the shared spec does not see
        // this call's value.
        spec.strategy = 0
        return spec.needsSolverPass
    }

    /**
     * Forwards the end-of-changes signal to the root's host only when one is attached; with no
     * host the call does nothing.
     */
    fun onEndChanges() {
        val host = (value as TreeNode).host
        if (host != null) {
            host.onEndChanges()
        }
    }

    /**
     * The permission's toString is the string handed to the launcher. A missing handling activity
     * is logged through holder, which must be a DefaultLogger here, rather than thrown.
     */
    fun launchRequest(permission: Permission) {
        try {
            (value as ActivityResultLauncher<String>).launch(permission.toString())
        } catch (e: ActivityNotFoundException) {
            val tag = LogTag.of(this)
            val message = "Couldn't request the $permission permission!"
            (holder as DefaultLogger).error(tag, message, e)
        }
    }

    /**
     * Null is rejected at once, so build never finds a null backend name set through this method.
     */
    fun setBackendName(param: String?) {
        if (param == null) {
            throw NullPointerException("Null backendName")
        }
        value = param
    }

    /**
     * The canvas setters and getters below share one parameter object on the CanvasScope, so a
     * value set here is what a later getPolicy or getDuration returns.
     */
    fun setPolicy(param: DrawPolicy) {
        (owner as CanvasScope).params.policy = param
    }

    fun setSourceKey(sourceKey: SourceKey) {
        (owner as CanvasScope).params.sourceKey = sourceKey
    }

    fun setSourceMode(sourceMode: SourceMode) {
        (owner as CanvasScope).params.sourceMode = sourceMode
    }

    fun setDuration(newDuration: Long) {
        (owner as CanvasScope).params.duration = newDuration
    }

    /**
     * The container's minimum sizes are zeroed while the new width and height are applied, then
     * restored, with any negative minimum stored as 0: minWidth -5 comes back as 0, 40 stays 40.
     * After that the root in owner is laid out at the given optimisation level.
     */
    fun setChildBounds(container: WidgetContainer, optimizationLevel: Int, width: Int, height: Int) {
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.applyWidth(width)
        container.applyHeight(height)
        if (minWidth < 0) {
            container.minWidth = 0
        } else {
            container.minWidth = minWidth
        }
        if (minHeight < 0) {
            container.minHeight = 0
        } else {
            container.minHeight = minHeight
        }
        val root = owner as WidgetContainer
        root.optimizationLevel = optimizationLevel
        root.layout()
    }

    /**
     * Rebuilds the reused list with children whose horizontal or vertical behaviour is 3, then
     * flags the dependency graph as invalidated so it gets rebuilt.
     */
    fun updateHierarchy(container: WidgetContainer) {
        val matchWidgets = value as ArrayList<Widget>
        matchWidgets.clear()
        val size = container.children.size
        for (i in 0 until size) {
            val widget = container.children.get(i) as Widget
            val behaviors = widget.dimensionBehaviors
            if (behaviors[0] == 3 || behaviors[1] == 3) {
                matchWidgets.add(widget)
            }
        }
        container.dependencyGraph.invalidated = true
    }

    /**
     * Appends at the tail: the old tail's owner links to the new entry, then owner advances to it.
     * The entry keeps the text in holder and the key in value, which is how toString kind 6 reads
     * it; with name "Foo", adding ("x", 1.5f) prints "Foo{x=1.5}".
     */
    fun appendFloatEntry(key: String, number: Float) {
        val text = number.toString()
        val entry: Holder = PrimitiveEntry(5)
        (owner as Holder).owner = entry
        owner = entry
        entry.holder = text
        entry.value = key
    }

    /**
     * Same tail append as the float version, with the integer's decimal text as the value.
     */
    fun appendIntEntry(number: Int, key: String) {
        val text = number.toString()
        val entry: Holder = PrimitiveEntry(5)
        (owner as Holder).owner = entry
        owner = entry
        entry.holder = text
        entry.value = key
    }

    /**
     * Sends only if nothing was recorded yet (-1) or more than 1,800,000 ms (30 minutes) have
     * passed since the stored time. Example: stored 1,000,000 and now 2,500,000 differ by
     * 1,500,000, so nothing is sent. The method only reads the timestamp and hands elapsedRealtime
     * to the listener; it never writes it.
     */
    @Synchronized
    fun sendBatchedEvent(eventCode: Long, value: Long, eventCodeVersion: Int, pendingFlags: Int) {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val lastSent = owner as AtomicLong
        if (lastSent.get() == -1L || elapsedRealtime - lastSent.get() > 1800000L) {
            (holder as TelemetryClient)
                .log(
                    TelemetryBatch(
                        0,
                        Arrays.asList(
                            InvocationRecord(36301, eventCodeVersion, 0, eventCode, value, null, null, 0, pendingFlags)
                        )
                    )
                )
                .addListener(TaskCallback(this, elapsedRealtime, 3))
        }
    }

    fun appendEntry(entryValue: Any?, key: String?) {
        val entry = Holder(5)
        (owner as Holder).owner = entry
        owner = entry
        entry.holder = entryValue
        entry.value = key
    }

    /**
     * Runs on the worker thread. A 200, 204 or 304 with no exception counts as success; other
     * failures are checked against the backoff code list. It then queues a status-update task with
     * the outcome and publishes the outcome through the AtomicReference in holder.
     */
    override fun onUploadResult(responseCode: Int, exception: IOException?, responseBody: ByteArray?) {
        val component = value as ServiceComponent
        component.checkOnWorkerThread()
        val request = owner as UploadRequest
        val result: UploadResult
        if ((responseCode == 200 || responseCode == 204 || responseCode == 304) && exception == null) {
            val logger = (component.service as MeasurementService).logger
            MeasurementService.checkInitialized(logger)
            logger.verbose.record(request.rowId, "[sgtm] Upload succeeded for row_id")
            result = UploadResult.SUCCESS
        } else {
            val logger = (component.service as MeasurementService).logger
            MeasurementService.checkInitialized(logger)
            logger.error.recordTriple(
                "[sgtm] Upload failed for row_id. response, exception",
                request.rowId,
                responseCode,
                exception
            )
            // The flag is split on commas and compared as exact strings, so "429,503" matches 503,
            // but "429, 503" yields " 503", which would not match.
            if ((ConfigFlags.backoffResponseCodes.get(null) as String).split(",").contains(responseCode.toString())) {
                result = UploadResult.BACKOFF
            } else {
                result = UploadResult.FAILURE
            }
        }
        val status = holder as AtomicReference<Any?>
        val serviceClient = (component.service as MeasurementService).getServiceClient()
        val rowId = request.rowId
        val uploadStatus = UploadStatus(result.code, rowId, request.timestamp)
        serviceClient.checkOnWorkerThread()
        serviceClient.checkInitialized()
        val metadata = serviceClient.buildAppMetadata(true)
        serviceClient.submit(ServiceTask(serviceClient, metadata, uploadStatus, 6))
        val logger = (component.service as MeasurementService).logger
        MeasurementService.checkInitialized(logger)
        logger.verbose.recordPair("[sgtm] Updated status for row_id", rowId, result)
        // Setting the result and calling notifyAll under the reference's own monitor wakes any
        // thread waiting on that object for the upload outcome.
        synchronized(status) {
            status.set(result)
            (status as java.lang.Object).notifyAll()
        }
    }

    /**
     * Inserts the new node under the current node held in owner, not under the root.
     */
    override fun onItemInserted(position: Int, newItem: Any?) {
        (owner as TreeNode).insertAt(position, newItem as TreeNode)
    }

    /**
     * Saves the current node on the stack before moving down into node; each push needs a matching
     * popCurrent.
     */
    override fun pushCurrent(node: Any?) {
        val previous = owner
        (holder as ArrayList<Any?>).add(previous)
        owner = node
    }

    override fun reuseCurrent() {
        (owner as TreeNode).onReuse()
    }

    /**
     * Kind 14 hands the whole result, with the queued list in holder, to the manager's handler.
     * Other kinds process one QueuedBatch themselves.
     */
    override fun onUploadComplete(
        appId: String?,
        status: Int,
        exception: IOException?,
        response: ByteArray?,
        headers: Map<*, *>?
    ) {
        when (kind) {
            14 -> {
                val queued = holder as ArrayList<*>
                (owner as UploadManager).handleUploadResult(true, status, exception, response, value as String, queued)
                return
            }
            else -> {
                val manager = owner as UploadManager
                Guard.verify(manager)
                // A null response body is replaced by an empty array, so the failure log below
                // prints an empty snippet rather than failing.
                val body = response ?: ByteArray(0)
                val batchId = (holder as QueuedBatch).id
                val uploadAppId = value as String
                try {
                    // Only 200 and 204 count as success here, unlike onUploadResult, which also
                    // accepts 304.
                    if ((status == 200 || status == 204) && exception == null) {
                        val store = manager.store
                        UploadManager.checkInitialized(store)
                        store.removeBatch(batchId)
                        manager.logger().verbose.recordPair(
                            "Successfully uploaded batch from upload queue. appId, status",
                            uploadAppId,
                            status
                        )
                        // When chained uploads are on, the network is connected and the same app
                        // still has queued batches, the next upload starts at once and returns
                        // early without scheduling; the finally block still runs.
                        if (manager.config().isEnabled(null, ConfigFlags.chainedUpload)) {
                            val network = manager.network
                            UploadManager.checkInitialized(network)
                            if (network.isConnected()) {
                                val queue = manager.store
                                UploadManager.checkInitialized(queue)
                                if (queue.hasQueued(uploadAppId)) {
                                    manager.uploadForApp(uploadAppId)
                                    return
                                }
                            }
                        }
                        manager.scheduleUpload()
                    } else {
                        val text = String(body, StandardCharsets.UTF_8)
                        // At most the first 32 characters of the body are logged: a 100-character
                        // body logs 32 and a 10-character one logs all 10. An exception, when
                        // present, is logged instead.
                        val snippet = text.substring(0, Math.min(32, text.length))
                        manager.logger().warning.recordTriple(
                            "Network upload failed. Will retry later. appId, status, error",
                            uploadAppId,
                            status,
                            exception ?: snippet
                        )
                        val store = manager.store
                        UploadManager.checkInitialized(store)
                        store.markForRetry(batchId)
                        manager.scheduleUpload()
                    }
                } finally {
                    // Runs on every path, including early return and exceptions, so the manager is
                    // always released from its uploading state and told the upload finished.
                    manager.uploading = false
                    manager.onUploadFinished()
                }
            }
        }
    }

    /**
     * Moves items one at a time, removing and reinserting each and firing the change callback
     * after both mutations. When moving towards the front, source and target advance by i; when
     * moving back, the source stays at fromPosition because each removal shifts the next item into
     * it. Order, layers and layout are invalidated once after the loop, and equal positions do
     * nothing.
     */
    override fun moveItems(fromPosition: Int, toPosition: Int, itemCount: Int) {
        val node = owner as TreeNode
        if (fromPosition != toPosition) {
            for (i in 0 until itemCount) {
                val source = if (fromPosition > toPosition) fromPosition + i else fromPosition
                val target = if (fromPosition > toPosition) toPosition + i else toPosition + itemCount - 2
                val children = node.children
                val moved = (children.items as GrowableArray).removeAt(source)
                val onChanged = children.onChanged as ChangeCallback
                onChanged.invoke()
                (children.items as GrowableArray).add(target, moved as TreeNode)
                onChanged.invoke()
            }
            node.invalidateOrder()
            node.invalidateLayers()
            node.requestRelayout()
        }
    }

    /**
     * Removes from the last index back to start so earlier indices stay valid: start 2 and count 3
     * remove 4, 3 then 2. Each child gets onChildRemoved before removal, and count 0 sets index to
     * start-1, so nothing happens.
     */
    override fun removeItems(start: Int, count: Int) {
        val node = owner as TreeNode
        if (count < 0) {
            Failures.illegalArgument("count ($count) must be greater than 0")
        }
        var index = count + start - 1
        if (start <= index) {
            while (true) {
                val children = node.children
                node.onChildRemoved((children.items as GrowableArray).content[index] as TreeNode)
                (children.items as GrowableArray).removeAt(index)
                (children.onChanged as ChangeCallback).invoke()
                if (index == start) {
                    return
                }
                index--
            }
        }
    }

    /**
     * The state callback is the second constructor function in the kind-29 role.
     */
    override fun onState(state: Int) {
        (holder as Function1<Int, *>).invoke(state)
    }

    /**
     * Restores the node saved by the matching pushCurrent; on an empty stack removeAt(-1) throws.
     */
    override fun popCurrent() {
        val stack = holder as ArrayList<Any?>
        owner = stack.removeAt(stack.size - 1)
    }

    /**
     * Maps the selected option to one navigation target. START, SECOND_ROUTE and THIRD_ROUTE map
     * to layout actions, and network and app-info failures map to error-dialog arguments. SILENT
     * and SILENT_ALT produce no target, so nothing is navigated. App-info errors build their code
     * from the reason plus "_appInfo", so reason "timeout" gives "timeout_appInfo".
     */
    override fun onOptionSelected(option: Option) {
        val start = SplashOptions.START
        val isStart = option == start
        val viewModel = owner as SplashViewModel
        val target: Any?
        if (isStart) {
            target = LayoutAction(2131362702)
        } else {
            val isNetworkFailure = option == SplashOptions.NETWORK_FAILURE
            val resources = value as Resources
            if (isNetworkFailure) {
                val content = resources.getString(2131952506, 2131951655)
                target = NavigationErrors.networkError(
                    content,
                    ErrorNetworkDialogArgsModel(viewModel.journey.sessionId())
                )
            } else if (option == SplashOptions.SECOND_ROUTE) {
                target = LayoutAction(2131362196)
            } else if (option is AppInfoFailure) {
                val content = resources.getString(2131952506, 2131951655)
                val model = ErrorNetworkDialogArgsModel(
                    errorType = "appInfo",
                    errorCode = ErrorCodes.of(option.reason + "_appInfo"),
                    errorDetail = option.reason
                )
                target = GlobalRecoverableErrorArgs(content, model)
            } else if (option is AppInfoError) {
                val content = resources.getString(2131952506, 2131951655)
                target = NavigationErrors.networkError(
                    content,
                    ErrorNetworkDialogArgsModel(
                        errorType = "appInfo",
                        errorCode = ErrorCodes.of(option.reason + "_appInfo"),
                        errorDetail = option.reason
                    )
                )
            } else {
                val isSilent = option == SplashOptions.SILENT
                var next: Any? = null
                if (!isSilent && option != SplashOptions.SILENT_ALT) {
                    if (option == SplashOptions.THIRD_ROUTE) {
                        next = LayoutAction(2131362444)
                    } else {
                        val model = ErrorOfflineDialogArgsModel()
                        next = GlobalOfflineErrorArgs(model)
                    }
                }
                target = next
            }
        }
        // Only a non-null target is handed to the navigate action; the follow-up change to the
        // view model's navigationState also depends on the option.
        if (target != null) {
            (holder as NavigateAction).invoke(target)
            if (!(kotlin.collections.w_2.b(start) as Iterable<Any?>).contains(option)) {
                viewModel.navigationState = androidx.lifecycle.V_2(0)
            }
        }
    }

    // Nodes are inserted bottom-up, so top-down insertion does nothing.
    override fun setItem(i: Int, e2: Any?) {
    }

    /**
     * Returns the node that pushCurrent, popCurrent or resetItems last set as current.
     */
    override fun getCurrent(): Any? {
        return owner
    }

    /**
     * The progress callback is the third constructor function in the kind-29 role.
     */
    override fun onProgress(progress: Int) {
        (owner as Function1<Int, *>).invoke(progress)
    }

    /**
     * Holds the holder lock so only one event waits at a time. A fresh latch is put in owner
     * before logging, so onEventLogged can release it, and the wait lasts up to 500 ms. The latch
     * is cleared afterwards so late callbacks find null and are ignored. Timeout and interruption
     * are only logged.
     */
    override fun logEventAndAwait(bundle: Bundle) {
        synchronized(holder!!) {
            val logger = CrashLogger.DEFAULT
            logger.debug("Logging event _ae to Firebase Analytics with params $bundle")
            owner = CountDownLatch(1)
            (value as Relay).logEvent(bundle)
            logger.debug("Awaiting app exception callback from Analytics...")
            try {
                if ((owner as CountDownLatch).await(500, TimeUnit.MILLISECONDS)) {
                    logger.debug("App exception callback received from Analytics listener.")
                } else {
                    logger.warn("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            owner = null
        }
    }

    /**
     * Gathers the names of every missing required property before failing, so a missing backend
     * name and priority give "Missing required properties: backendName priority". The byte array
     * in holder may be null.
     */
    fun build(): RouteContext {
        var missing: String
        if (value as String? == null) {
            missing = " backendName"
        } else {
            missing = ""
        }
        if (owner as Urgency? == null) {
            missing = missing + " priority"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return RouteContext(value as String, holder as ByteArray?, owner as Urgency)
    }

    /**
     * Errors go to the first constructor function, held in value.
     */
    override fun onError(throwable: Throwable) {
        (value as Function1<Throwable, *>).invoke(throwable)
    }

    /**
     * Clears the session's pending future, the same first step onFailure takes.
     */
    override fun onSuccess(result: Any?) {
        (owner as RequestSession).pendingFuture = null
    }

    /**
     * Empties the node stack and makes the root current again, calls onChildRemoved on each child
     * from last to first, then clears the items and fires the change callback once.
     */
    fun resetItems() {
        (holder as ArrayList<*>).clear()
        owner = value as TreeNode
        val root = value as TreeNode
        val children = root.children
        var index = (children.items as GrowableArray).size - 1
        var items: GrowableArray
        while (true) {
            items = children.items as GrowableArray
            if (-1 >= index) {
                break
            }
            root.onChildRemoved(items.content[index] as TreeNode)
            index--
        }
        items.clear()
        (children.onChanged as ChangeCallback).invoke()
    }

    /**
     * Checks in a fixed order: an already granted permission calls onGranted, and a needed
     * rationale calls onContextualUi without a system request. Only otherwise is the launcher
     * started.
     */
    fun requestPermission(permission: Permission, callback: PermissionCallback) {
        val checker = owner as PermissionChecker
        if (checker.isGranted(permission)) {
            callback.onGranted()
            return
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(checker.activity, permission.toString())) {
            callback.onContextualUi()
            return
        }
        launchRequest(permission)
    }

    /**
     * After clearing the pending future, each waiting capture is re-enqueued in list order, and
     * the list is cleared so the same requests are not queued twice.
     */
    override fun onFailure(throwable: Throwable?) {
        (owner as RequestSession).pendingFuture = null
        val pending = value as ArrayList<*>
        if (!pending.isEmpty()) {
            for (request in pending as ArrayList<PendingCapture>) {
                (holder as RequestQueue).enqueue(request)
            }
            pending.clear()
        }
    }

    /**
     * Only an "_ae" event arriving while logEventAndAwait holds a latch counts it down; other
     * events, or a cleared latch, are ignored.
     */
    override fun onEventLogged(bundle: Bundle?, str: String?) {
        val latch = owner as CountDownLatch?
        if (latch != null && "_ae" == str) {
            latch.countDown()
        }
    }

    /**
     * Must run on the main thread and links a consumer at most once, because a second call fails
     * the linked check. The slot's ready future is chained through LinkTransform on the main
     * executor, and a Relay callback is attached. The camera handle is passed only when the edge
     * asks for a camera transform.
     */
    fun linkConsumer(edge: StreamEdge, entry: Map.Entry<*, *>) {
        val consumer = entry.value as StreamEdge
        val resolution = edge.spec.resolution
        val format = (entry.key as OutputSpec).format
        val cropRect = (entry.key as OutputSpec).cropRect
        val rotation = (entry.key as OutputSpec).rotation
        val mirroring = (entry.key as OutputSpec).mirroring
        val camera = if (edge.hasCameraTransform) holder as CameraHandle else null
        ThreadChecks.checkMainThread()
        consumer.checkNotClosed()
        StateChecks.check("Consumer can only be linked once.", !consumer.linked)
        consumer.linked = true
        val slot = consumer.slot
        val future = FutureOps.chain(
            slot.readyFuture(),
            LinkTransform(consumer, slot, format, resolution, cropRect, rotation, mirroring, camera),
            ExecutorProvider.mainThread()
        )
        val callback = Relay(this, 15)
        val executor = ExecutorProvider.mainThread()
        future.addListener(CallbackRunner(0, future, callback), executor)
    }

    /**
     * Kinds 1 and 6 print "name{a, b}" by walking their lists from the head. Array items go
     * through deepToString of a one-element wrapper with its outer brackets removed, so an int
     * array {1,2} prints "[1, 2]". Kind 6 entries without a name print only the value, as in
     * "Foo{x=1.5, 3}".
     */
    override fun toString(): String {
        when (kind) {
            1 -> {
                val builder = StringBuilder(32)
                builder.append(value as String?)
                builder.append('{')
                var node = (holder as LinkNode).next as LinkNode?
                var separator = ""
                while (node != null) {
                    val item = node.item
                    builder.append(separator)
                    if (item != null && item.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(item))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(item)
                    }
                    node = node.next as LinkNode?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            6 -> {
                val builder = StringBuilder(32)
                builder.append(value as String?)
                builder.append('{')
                var entry = (holder as Holder).owner as Holder?
                var separator = ""
                while (entry != null) {
                    val entryValue = entry.holder
                    builder.append(separator)
                    val name = entry.value as String?
                    if (name != null) {
                        builder.append(name)
                        builder.append('=')
                    }
                    if (entryValue != null && entryValue.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(entryValue))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(entryValue)
                    }
                    entry = entry.owner as Holder?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Takes from the tail, where the oldest frame sits because offerFrame adds at the head. The
     * lock is re-entrant, so offerFrame can call this inside its own synchronized block.
     */
    fun pollOldest(): Any? {
        synchronized(holder!!) {
            return (value as ArrayDeque<*>).removeLast()
        }
    }

    fun offerFrame(frame: FrameImage) {
        val info = frame.imageInfo()
        var evicted: Any? = null
        val captureResult = if (info is CameraFrameInfo) info.captureResult else null
        // Only frames with settled focus, exposure and white balance are kept.
        if (captureResult!!.afState() != FocusState.LOCKED_FOCUSED && captureResult.afState() != FocusState.PASSIVE_FOCUSED
            || (captureResult.aeState() != ExposureState.CONVERGED || captureResult.awbState() != WhiteBalanceState.CONVERGED)
        ) {
            frame.close()
            return
        }
        // Keeps at most three frames: with three buffered the oldest is removed, then the new one
        // goes to the head. Buffered A,B,C plus D leaves D,C,B and evicts A, which is closed
        // outside the lock.
        synchronized(holder!!) {
            if ((value as ArrayDeque<*>).size >= 3) {
                evicted = pollOldest()
            }
            (value as ArrayDeque<Any?>).addFirst(frame)
        }
        if ((owner as FrameSink?) != null && evicted != null) {
            (evicted as FrameImage).close()
        }
    }

    /**
     * Must run on a worker thread. It builds the URL with the query parameters, applies 10-second
     * timeouts and the headers from addHeader, and reads the body in 8192-char chunks. Responses
     * of 400 and above make getInputStream throw, which goes through the catch: the stream and
     * connection are closed there and the error is rethrown.
     */
    @Throws(IOException::class)
    fun execute(): HttpResult {
        ThreadAssert.verify(ThreadPredicate(9), ThreadType.WORKER)
        var body: String? = null
        var stream: InputStream? = null
        var connection: HttpsURLConnection? = null
        var responseCode = 0
        try {
            val url = buildQuery(value as String, holder as HashMap<*, *>)
            val message = "GET Request URL: $url"
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null)
            }
            connection = URL(url).openConnection() as HttpsURLConnection
            connection.readTimeout = 10000
            connection.connectTimeout = 10000
            connection.requestMethod = "GET"
            for (header in (owner as HashMap<*, *>).entries) {
                connection.addRequestProperty(header.key as String, header.value as String)
            }
            connection.connect()
            responseCode = connection.responseCode
            stream = connection.inputStream
            if (stream != null) {
                val reader: Reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
                val buffer = CharArray(8192)
                val builder = StringBuilder()
                while (true) {
                    val read = reader.read(buffer)
                    if (read == -1) {
                        break
                    }
                    builder.append(buffer, 0, read)
                }
                body = builder.toString()
            }
        } catch (e: Throwable) {
            if (stream != null) {
                stream.close()
            }
            if (connection != null) {
                connection.disconnect()
            }
            throw e
        }
        if (stream != null) {
            stream.close()
        }
        connection!!.disconnect()
        return HttpResult(responseCode, body, 2)
    }

    fun getPolicy(): DrawPolicy {
        return (owner as CanvasScope).params.policy
    }

    /**
     * Registers the cancellation task on the completer's cancellation future, if there is one,
     * using the direct executor. It stores the completer in the scheduled task and returns a label
     * built from the holder callable's toString.
     */
    override fun schedule(completer: FutureCompleter): Any {
        val task = BackgroundTask(this, 0)
        val executor = ExecutorProvider.direct()
        val cancellation = completer.cancellationFuture
        if (cancellation != null) {
            cancellation.addListener(task, executor)
        }
        (owner as ScheduledTask).completerRef.set(completer)
        return "HandlerScheduledFuture-" + (holder as Callable<*>).toString()
    }
}
