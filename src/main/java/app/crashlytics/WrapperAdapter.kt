/*
 * Wraps one untyped value with an integer kind and implements many unrelated interfaces over it,
 * so each constructor picks the kind and builds the value, and each member casts that value to the
 * type it needs. A call whose cast does not match the stored value throws ClassCastException, so
 * callers must pair members with the right constructor. Several paths carry real logic: a
 * lock-free UI state update that never lowers progress, tag-length-value encoding of a record
 * list, throttled dispatch of face-detection option events, and a lookup table that gives uniform
 * speed along a quarter ellipse.
 */
package app.crashlytics

import app.callbacks.MultiCaseLambda
import app.concurrency.MainThreadExecutor
import app.coroutines.ContinuationResumer
import app.dispatch.ViewModelLazy
import app.dispatch2.Holder
import app.helpers.BarcodeData
import app.helpers.DataSource
import app.helpers.DateFormatter
import app.helpers.DetectionTask
import app.helpers.Listener
import app.helpers.PassportReader
import app.helpers.SessionSettings
import app.helpers.ThicknessType
import comparators.ImmediateResult
import monitoring.Monitor
import text.TextObserver
import ui.text.paint.ObserverCallback
import maps.MutableMapStore
import threadlocal.MapHolder
import keys.KeyProvider
import pointer.Receiver
import tasks.Factory
import tasks.SettingsResult
import tasks.Task
import components.Callback
import device.DeviceCheck
import animation.BezierEasing
import animation.Curve
import animation.FloatFrame
import animation.Frame
import animation.Interpolator
import flows.Collector
import flows.Source
import mapping.Mapper
import gestures.FlowRunner
import gestures.Scope
import gestures.ScopeAction
import gestures.ScopeBody
import gestures.ScopeLauncher
import records.Record
import records.RecordList
import records.RecordWriter
import shared.SharedHolder
import uistate.FailedState
import uistate.InitialState
import uistate.ProgressState
import uistate.ReadyState
import uistate.UiState
import snapshots.Snapshot
import settings.AppSettings
import builders.ImmutableMapBuilder
import config.Settings2
import tlv.TlvWriter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.core.view.D_2
import androidx.core.view.d_2
import android.content.ClipData
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.TextView
import com.google.android.gms.internal.mlkit_vision_face_bundled.F7_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.Q4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.R4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.S4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.T4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.U4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.V4_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.m5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.n5_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.z7_2
import com.pelmelin.core.animations.TouchPointLocation
import com.pelmelin.core.results.DeviceNFCLocation
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import snapshot.state.MutableValue
import snapshot.state.MutableValueHolder
import snapshot.state.StateFlow2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import nl.galtatia.mrtd.model.ReadIDSession
import nl.galtatia.mrtd.util.SuccessHandler

/**
 * The value's runtime type depends on the constructor used, and kind records which one. Only get,
 * toString and Receiver.invoke read kind; every other member assumes its own type for value.
 */
class WrapperAdapter(var value: Any?, val kind: Int) : Factory, Listener, Callback, Interpolator,
    PointerInputEventHandler, TouchPointLocation, d_2, SuccessHandler, MutableMapStore {

    constructor(readIDSession: ReadIDSession) : this(value = readIDSession, kind = 26)
    /**
     * Stores a fresh Snapshot filled from the argument, so later setMetrics or setOptions calls on
     * this wrapper change the copy only.
     */
    constructor(snapshot: Snapshot) : this(value = copySnapshot(snapshot), kind = 13)
    constructor(flag: Boolean) : this(value = AtomicBoolean(flag), kind = 20)

    /**
     * The primary constructor runs first with a null value, and the body then picks the wrapper by
     * API level: D_2 from API 30 upward, ErrorScreenViewModel below.
     */
    constructor(view: View) : this(value = null, kind = 18) {
        value = if (Build.VERSION.SDK_INT >= 30) {
            D_2(view, 21).apply { c = view }
        } else {
            ErrorScreenViewModel(view, 21)
        }
    }

    constructor(textView: TextView) : this(TextObserver(textView), kind = 25)

    // Builds a table mapping progress to the angle fraction that moves at uniform speed along a quarter ellipse.
    constructor(
        mode: Int,
        x: Float, y: Float,
        xi: Float, yi: Float,
        x1: Float, y1: Float,
    ) : this(value = FloatArray(101), kind = 3) {
        // dx and dy are the spans between the two end points; a span under 0.001 on either axis
        // counts as degenerate.
        val dx = x1 - xi
        val dy = y1 - yi
        // In mode 3 or a degenerate case the constructor returns early, so the 101-entry table
        // keeps its default zeros.
        if (mode == 3 || abs(dx) < .001f || abs(dy) < .001f) {
            hypot(dy.toDouble(), dx.toDouble())
            return
        }
        // z is the negated vertical span, so the sampled curve starts at (0, z) when the angle is
        // 0.
        val z = yi - y1
        // Entries 1 to 90 of this table are written below; entry 0 is read by the search but never
        // written here.
        val bezierTable = BezierEasing.table
        val steps = 90f
        var lastZ = z
        var lastY = 0f
        var len = 0f
        // Samples the quarter ellipse once per degree and stores the running chord length at each
        // step, so entry k is the arc length from 0 to k degrees.
        for (index in 1..90) {
            val angle = Math.toRadians(index * 90.0 / 90).toFloat().toDouble()
            val ty = sin(angle).toFloat() * dx
            val tz = cos(angle).toFloat() * z
            len += hypot((ty - lastY).toDouble(), (tz - lastZ).toDouble()).toFloat()
            bezierTable[index] = len
            lastZ = tz
            lastY = ty
        }
        // Normalising by the total length makes entry 90 equal 1 and the table rise from 0 to 1,
        // which the binary search needs.
        for (index in 1..90) bezierTable[index] /= len
        val outputArray = value as FloatArray
        val outputLen = outputArray.size
        // For each of the 101 progress values m = index / 100, finds the angle whose share of the
        // arc length equals m, returned as a fraction of 90 degrees.
        for (index in 0 until outputLen) {
            val m = index / 100f
            val slot = Arrays.binarySearch(bezierTable, 0, 91, m)
            when {
                // An exact hit at slot k gives k / 90.
                slot >= 0 -> outputArray[index] = slot / steps
                // A result of -1 means m lies below entry 0, so the output is 0.
                slot == -1 -> outputArray[index] = 0f
                else -> {
                    // binarySearch returns -(k + 2) when m lies between entries k and k + 1, so ip
                    // - 2 is k. For example, with m = 0.5, entry 44 = 0.49 and entry 45 = 0.51,
                    // slot is -46 and the output is (0.01 / 0.02 + 44) / 90, about 0.494.
                    val ip = -slot
                    val base = bezierTable[ip - 2]
                    outputArray[index] = ((m - base) / (bezierTable[ip - 1] - base) + (ip - 2)) / steps
                }
            }
        }
    }

    /**
     * The String parameter is ignored, and the configuration is stored with kind 0, which
     * onSettingsReceived expects.
     */
    constructor(
        baseClip: ClientConfiguration,
        @Suppress("UNUSED_PARAMETER") stub: String,
    ) : this(baseClip, 0)

    constructor(contentInfo: ContentInfo) : this(value = contentInfo, kind = 17)

    /**
     * Copies each curve element into a FloatFrame; kind 4 makes get(index) index this array.
     */
    constructor(curve: Curve) : this(Array(curve.size()) { FloatFrame(curve.get(it)) }, 4)

    /**
     * Only kinds 14, 15, 23 and 29 get special values; 29 leaves value null, and any other kind
     * gets an empty Snapshot.
     */
    constructor(kind: Int) : this(value = null, kind = kind) {
        when (kind) {
            14 -> value = MutableStateFlow<UiState>(InitialState)
            15 -> value = StateFlow2.create(false)
            23 -> {
                ThreadLocal<Any>()
                value = MapHolder()
            }
            29 -> { /* no value */ }
            else -> value = Snapshot()
        }
    }

    /**
     * Needs value to be SessionSettings; the thickness type comes from the device check each time
     * a request is built.
     */
    override fun buildRequest(): ImmutableMapBuilder = ImmutableMapBuilder(
        PassportReader().apply {
            pendingItems = if (DeviceCheck.isThick()) ThicknessType.TYPE_THICK else ThicknessType.TYPE_THIN
            documentReader = DataSource(Settings2(2, false).also { it.sessionSettings = this@WrapperAdapter.value as SessionSettings })
        },
        0,
    )

    /**
     * Does nothing when the holder has no map; otherwise it empties the map and then removes it
     * from the holder.
     */
    override fun clear() {
        val holder = value as MapHolder
        val map = holder.get() as MutableMap<*, *>?
        if (map != null) {
            map.clear()
            holder.remove()
        }
    }

    /**
     * For any kind other than 4, value itself is the frame and index is ignored.
     */
    override fun get(index: Int): Frame {
        @Suppress("UNCHECKED_CAST")
        return if (kind != 4) value as Frame else (value as Array<FloatFrame>)[index]
    }

    /**
     * Kind 7 collects the stored source. Any other kind treats value as a Scope and builds helpers
     * that all share one SharedHolder and that scope.
     */
    override suspend fun Receiver.invoke() {
        when (kind) {
            7 -> FlowRunner.consume(this, Collector(value as Source, null))
            else -> {
                val holder = SharedHolder()
                val scope = value as Scope
                val action = ScopeAction(0, scope, holder)
                val callback = MultiCaseLambda(holder, this, scope, 3)
                val firstLauncher = ScopeLauncher(scope, 0)
                val secondLauncher = ScopeLauncher(scope, 1)
                val mapper = Mapper(1, holder, scope)
                // coroutineScope suspends until the body and every coroutine it launches finish,
                // so invoke returns only after all of them complete.
                coroutineScope(ScopeBody(scope, this, action, callback, firstLauncher, secondLauncher, mapper, null))
            }
        }
    }

    /**
     * Stores a new HashMap, so later changes to the caller's map are not seen.
     */
    override fun putAll(from: Map<*, *>) {
        (value as MapHolder).set(HashMap<Any?, Any?>(from))
    }

    /**
     * setMetrics and setOptions need value to be a Snapshot, as made by the Snapshot constructor
     * or the default branch of the kind constructor.
     */
    fun setMetrics(first: Int, second: Int, holder: Holder) {
        (value as Snapshot).setMetrics(first, second, holder)
    }

    fun setOptions(first: Int, second: Int, options: ViewModelLazy) {
        (value as Snapshot).setOptions(first, second, options)
    }

    override fun b(): ClipData = (value as ContentInfo).clip
    override val cornerPoints: Array<Point>? get() = (value as BarcodeData).cornerPoints
    override fun k(): ContentInfo = value as ContentInfo
    override fun h(): Int = (value as ContentInfo).flags
    override val format: Int get() = (value as BarcodeData).format
    /**
     * The horizontal offset per NFC location; locations not listed give 0.
     */
    override val offsetXPercentage: Float get() = when (value as DeviceNFCLocation) {
        DeviceNFCLocation.BACK_TOP_LEFT -> .325f
        DeviceNFCLocation.BACK_TOP_MIDDLE -> .375f
        DeviceNFCLocation.BACK_TOP_RIGHT, DeviceNFCLocation.FRONT_TOP_LEFT -> .425f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT -> .2f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE -> .25f
        DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT -> .3f
        DeviceNFCLocation.BACK_MIDDLE_LEFT -> -.05f
        DeviceNFCLocation.BACK_MIDDLE_RIGHT -> .05f
        DeviceNFCLocation.BACK_BOTTOM_LEFT, DeviceNFCLocation.BACK_BOTTOM_MIDDLE, DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -.2f
        else -> 0f
    }
    /**
     * The vertical offset is -0.3 for right-side and front-top-left locations, 0.25 for left-side
     * ones, and -0.075 for all others.
     */
    override val offsetYPercentage: Float get() = when (value as DeviceNFCLocation) {
        DeviceNFCLocation.FRONT_TOP_LEFT, DeviceNFCLocation.BACK_TOP_RIGHT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_RIGHT,
        DeviceNFCLocation.BACK_MIDDLE_RIGHT, DeviceNFCLocation.BACK_BOTTOM_RIGHT -> -.3f
        DeviceNFCLocation.BACK_TOP_LEFT, DeviceNFCLocation.BACK_ABOVE_MIDDLE_LEFT,
        DeviceNFCLocation.BACK_MIDDLE_LEFT, DeviceNFCLocation.BACK_BOTTOM_LEFT -> .25f
        else -> -.075f
    }
    override val rawValue: String? get() = (value as BarcodeData).rawValue
    /**
     * Takes the min and max of the corner coordinates. For example, points (10, 20) and (30, 5)
     * give Rect(10, 5, 30, 20). Null corner points give null, and an empty array leaves the bounds
     * at the Int limits.
     */
    override val bounds: Rect? get() = (value as BarcodeData).cornerPoints?.let { points ->
        var left = Int.MAX_VALUE
        var right = Int.MIN_VALUE
        var top = Int.MAX_VALUE
        var bottom = Int.MIN_VALUE
        for (point in points) {
            left = min(left, point.x)
            right = max(right, point.x)
            top = min(top, point.y)
            bottom = max(bottom, point.y)
        }
        Rect(left, top, right, bottom)
    }
    override fun getSource(): Int = (value as ContentInfo).source
    /**
     * Returns a copy of the held map, or null if none is set.
     */
    override val values: Map<*, *>? get() = (value as MapHolder).get().let { if (it != null) HashMap<Any?, Any?>(it as Map<*, *>) else null }
    override val valueType: Int get() = (value as BarcodeData).valueType

    /**
     * Copies the records into a new list before encoding.
     */
    @Throws(IOException::class)
    fun writeTo(recordList: RecordList, output: ByteArrayOutputStream): Unit = encodeRecords(ArrayList(recordList.records), output)

    /**
     * Needs value to be the MutableStateFlow built for kind 14.
     */
    val state: UiState get() = (value as MutableStateFlow<*>).value as UiState

    /**
     * If the monitor's load state is already 1, returns a finished true result. Otherwise it
     * returns a holder that starts false and registers a callback that gets the holder and this
     * wrapper.
     */
    fun acquire(): MutableValue {
        val monitor = Monitor.get()
        if (monitor.loadState() == 1) {
            return ImmediateResult(true)
        }
        val holder: MutableValueHolder = StateFlow2.create(false)
        monitor.registerCallback(ObserverCallback(holder, this))
        return holder
    }

    override fun onSettingsReceived(app: Any?): SettingsResult {
        val appSettings = app as AppSettings?
        if (appSettings == null) {
            // A null settings object yields an already-completed task with a null result, so
            // callers still get a task.
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return DateFormatter.completed(null)
        }
        val clientConfiguration = value as ClientConfiguration
        val clientConfiguration2 = clientConfiguration.evaluationResult
        // The returned task joins two tasks: one created from the evaluation result and one that
        // sends reports on the worker's executor.
        return DateFormatter.allOf(
            listOf<Task>(
                FrameEvaluationResult.createTask(clientConfiguration2),
                clientConfiguration2.reporter.sendReports(clientConfiguration2.worker.executor, null),
            )
        )
    }

    /**
     * Resumes the stored continuation; a non-Bitmap argument throws ClassCastException before the
     * resume.
     */
    override fun onSuccess(value: Any?) = (this.value as ContinuationResumer).resumeWith(Result.success(value as Bitmap))

    /**
     * Only kind 17 prints its ContentInfo; other kinds use the default object string.
     */
    override fun toString(): String = if (kind != 17) super.toString() else "ContentInfoCompat{${this.value as ContentInfo}}"

    // A progress state is only replaced by one with higher progress; a failed state is kept.
    fun setState(state: UiState) {
        @Suppress("UNCHECKED_CAST")
        val stateFlow = value as MutableStateFlow<Any?>
        // Compare-and-set loop: if another thread changes the flow between the read and the write,
        // the loop rereads and decides again.
        while (true) {
            val value = stateFlow.value
            val uiState = value as UiState
            val newValue = when {
                // An initial or ready state is always replaced. A progress state is replaced only
                // by higher progress, so a current 40 stays when 30 arrives. Any other state type
                // throws.
                uiState !is ReadyState && uiState != InitialState -> when (uiState) {
                    is ProgressState -> if (state.progress > uiState.progress) state else uiState
                    is FailedState -> uiState
                    else -> throw kotlin.m_2(0)
                }
                else -> state
            }
            if (stateFlow.compareAndSet(value, newValue)) return
        }
    }

    /**
     * Records are written as nested tags; each writeValueEnd closes the most recent tag that was
     * opened without a direct value.
     */
    @Throws(IOException::class)
    fun encodeRecords(records: List<Record>, output: ByteArrayOutputStream) {
        val tlv = TlvWriter(output)
        tlv.writeTag(32609)
        tlv.writeTag(2)
        val size = records.size
        // The record count is written as one byte, so counts above 127 do not round-trip as the
        // same signed value, and 256 records write 0.
        tlv.writeValue(byteArrayOf(size.toByte()))
        for (e in records) {
            tlv.writeTag(32608)
            tlv.writeTag(0xA1)
            val di = e.data.getAttributes()
            // Copying the attribute tags into a TreeMap writes them in ascending key order, so the
            // same attributes always encode to the same bytes.
            val ti = TreeMap(di.tags)
            for (entry in ti.entries) {
                tlv.writeTag(entry.key as Int)
                tlv.writeValue(entry.value as ByteArray)
            }
            // Closes the 0xA1 group; the two calls after the writer closes the record payload tag
            // and then the record tag.
            tlv.writeValueEnd()
            tlv.writeTag(24366)
            (value as RecordWriter).write(e.data, tlv)
            tlv.writeValueEnd()
            tlv.writeValueEnd()
        }
        // Closes the outer tag opened first.
        tlv.writeValueEnd()
    }

    /**
     * Maps each option field to a flag, where the value 2 selects the fuller setting, then reports
     * the event at most once per 30 seconds per event type.
     */
    fun detectFaces(faceOptions: F7_2, event: n5_2, details: m5_2) {
        val reader = PassportReader().apply {
            providers = if (faceOptions.c == 2) R4_2.ALL_CLASSIFICATIONS else R4_2.NO_CLASSIFICATIONS
            this.reader = if (faceOptions.b == 2) T4_2.ALL_LANDMARKS else T4_2.NO_LANDMARKS
            this.random = if (faceOptions.d == 2) S4_2.ALL_CONTOURS else S4_2.NO_CONTOURS
            pendingItems = if (faceOptions.a == 2) U4_2.ACCURATE else U4_2.FAST
            container = faceOptions.f
            documentReader = faceOptions.e
        }
        val options = V4_2(reader)
        val isCreateEvent = event == n5_2.OPTIONAL_MODULE_FACE_DETECTION_CREATE
        val detector = value as z7_2
        @Suppress("UNCHECKED_CAST")
        val timeMap = detector.i as MutableMap<n5_2?, Long>
        val now = SystemClock.elapsedRealtime()
        // Runs at most once every 30 seconds per event type.
        fun needsRefresh(key: n5_2): Boolean {
            val last = timeMap[key]
            return last == null || now - last > TimeUnit.SECONDS.toMillis(30L)
        }
        if (needsRefresh(event)) {
            // The timestamp is recorded before dispatch, so a repeat of the same event within 30
            // seconds is skipped.
            timeMap[event] = now
            val task = com.google.android.gms.internal.mlkit_vision_face_bundled.x()
            val provider = AaChecker(24)
            provider.value = options
            provider.extra = details
            task.c = Q4_2(provider)
            // The create event is marked with 1, and every other event with 0.
            val builder = ImmutableMapBuilder(task, if (isCreateEvent) 1 else 0)
            val tokenObj = detector.e
            // Uses the detector's pending result as the token once it has succeeded; otherwise it
            // looks the token up from the key provider.
            val token = if (tokenObj.isSuccessful()) tokenObj.getResult() as String else KeyProvider.instance.lookup(detector.g)
            // The task runs on the main-thread executor, not on the caller's thread.
            MainThreadExecutor.INSTANCE.execute(DetectionTask(detector, builder, event, token, 11))
        }
    }

    companion object {
        // Copies every field group of the snapshot, reading each field under the original's lock.
        @JvmStatic
        fun copySnapshot(original: Snapshot): Snapshot {
            val copy = Snapshot()
            // Each field is read under its own short hold of the original's lock rather than one
            // hold per group.
            val metricsFirst = synchronized(original) { original.metricsFirst }
            val metricsSecond = synchronized(original) { original.metricsSecond }
            val metrics = synchronized(original) { original.metrics }
            copy.setMetrics(metricsFirst, metricsSecond, metrics)
            val optionsFirst = synchronized(original) { original.optionsFirst }
            val optionsSecond = synchronized(original) { original.optionsSecond }
            val options = synchronized(original) { original.options }
            copy.setOptions(optionsFirst, optionsSecond, options)
            val entriesFirst = synchronized(original) { original.entriesFirst }
            val entriesSecond = synchronized(original) { original.entriesSecond }
            val entries = synchronized(original) { original.entries }
            copy.setEntries(entriesFirst, entriesSecond, entries)
            val countFirst = synchronized(original) { original.countFirst }
            val countSecond = synchronized(original) { original.countSecond }
            copy.setCounts(countFirst, countSecond)
            val itemsFirst = synchronized(original) { original.itemsFirst }
            val itemsSecond = synchronized(original) { original.itemsSecond }
            val items = synchronized(original) { original.items }
            copy.setItems(itemsFirst, itemsSecond, items)
            val accessFirst = synchronized(original) { original.accessFirst }
            val accessSecond = synchronized(original) { original.accessSecond }
            val accessKeySpec = synchronized(original) { original.accessKeySpec }
            val otherAccessKeySpec = synchronized(original) { original.otherAccessKeySpec }
            // The four access fields are written together under the copy's lock.
            synchronized(copy) {
                copy.accessFirst = accessFirst
                copy.accessSecond = accessSecond
                copy.accessKeySpec = accessKeySpec
                copy.otherAccessKeySpec = otherAccessKeySpec
            }
            return copy
        }
    }
}
