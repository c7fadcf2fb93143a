/*
 * Forwards callbacks from several single-method interfaces to other components, with the integer
 * mode choosing how target and argument are cast and used. Each interface method reads the mode,
 * casts the two held values to the types that mode expects, and passes the work on; a mode that
 * does not match the held types fails with a ClassCastException at the cast. The attach path
 * starts asynchronous camera, renderer or focus work and returns a text label. The database paths
 * delete stored events, record dropped counts, or load a batch of events and attach their
 * metadata.
 */
package app.dispatch

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.os.Trace
import android.view.Surface
import app.async.AsyncTransform
import app.async.CallbackRunnable
import app.async.ChainedFuture
import app.async.FutureUtils
import app.async.ImmediateFuture
import app.camera.InitTask
import app.camera.Provider
import app.camera.RetryState
import app.camera.SurfaceHandle
import app.capture.mrz.DeferrableSurface
import app.capture.mrz.Listener
import app.capture.mrz.ListenerEvent
import app.capture.mrz.MultiTaskRunnable
import app.capture.mrz.SurfaceClosedException
import app.concurrent.ListenableResult
import app.errors.ErrorReport
import app.errors.ErrorSink
import app.futures.CompletionCallback
import app.futures.CompletionCallbackHolder
import app.helpers.ExecutorProvider
import app.helpers.PassportReader
import app.dispatch3.FaceImageBitmapCompletable
import app.dispatch3.ImageBitmapCompletable
import app.info.VersionSource
import app.init.Verifier
import app.lifecycle.CameraProviderHolder
import app.metadata.VersionEntry
import app.metrics.DropReason
import app.mime.MimePart
import app.outcomes.OutcomeSignal
import app.preview.ResultForwarder
import app.preview.TextureViewPreview
import app.priority.DeliveryPriority
import app.registry.InstanceFactory
import app.registry.RegisteredComponent
import app.scheduling.Action
import app.scheduling.UploadCoordinator
import app.session.FocusController
import app.session.SyncSession
import app.signals.PrimarySignal
import app.store.DatabaseFunction
import app.store.EventDatabase
import app.store.MetadataEntry
import app.store.StoredEvent
import app.support.AppLogger
import app.sync.GuardedBlock
import app.transport.Route
import com.google.firebase.FirebaseCommonRegistrar
import valvono.render.ReaderComponent
import java.util.concurrent.atomic.AtomicReference
import nl.galtatia.mrtd.util.SuccessHandler

/** Common delegation handler for listeners, callbacks, and other functional interfaces. Each instance forwards the event to one or more target components; [mode] selects the behaviour. */
@Suppress("UNCHECKED_CAST")
class DelegatingHandler(
    @JvmField val mode: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Listener, CompletionCallbackHolder, ErrorSink, SuccessHandler, GuardedBlock, DatabaseFunction, InstanceFactory, AsyncTransform {

    /**
     * Mode 0 reads target as a PrimarySignal and every other mode reads it as an OutcomeSignal; in
     * both cases the Listener held in argument receives that stored signal.
     */
    override fun onEvent(event: ListenerEvent) {
        when (mode) {
            0 -> {
                val signal = target as PrimarySignal
                (argument as Listener).onEvent(signal)
            }
            else -> {
                val signal = target as OutcomeSignal
                (argument as Listener).onEvent(signal)
            }
        }
    }

    /**
     * Mode 7 deletes the events listed in argument from the coordinator's event store; every other
     * mode records dropped counts from a map held in argument. Both branches return null.
     */
    override fun execute(): Any? {
        when (mode) {
            7 -> {
                val importer = (target as UploadCoordinator).eventStore as EventDatabase
                val items = argument as Iterable<*>
                // For an empty batch, no statement is compiled or run.
                if (items.iterator().hasNext()) {
                    val sql = "DELETE FROM events WHERE _id in " + EventDatabase.toIdList(items)
                    importer.openDatabase().compileStatement(sql).execute()
                }
                return null
            }
            else -> {
                val importer = target as UploadCoordinator
                // Each entry maps a String key to an Int count. For example, the entry "k" to 4
                // records 4 dropped events under "k" with the INVALID_PAYLOD reason.
                for (entry in (argument as HashMap<*, *>).entries) {
                    val count = (entry.value as Int).toLong()
                    val reason = DropReason.INVALID_PAYLOD
                    val key = entry.key as String
                    (importer.metricsStore as EventDatabase).recordDropped(count, reason, key)
                }
                return null
            }
        }
    }

    /**
     * The target sink is called first. If it throws, the argument sink does not receive the
     * report.
     */
    override fun report(error: ErrorReport) {
        (target as ErrorSink).report(error)
        (argument as ErrorSink).report(error)
    }

    /**
     * Modes other than 4 and 5 ignore the result.
     */
    override fun onSuccess(result: Any?) {
        // Modes 4 and 5 pass a MimePart result and the handler held in argument to a completable.
        // The document-metadata lookups of NFCLocationManager map their result in place.
        when (mode) {
            4 -> FaceImageBitmapCompletable.deliverBitmap(target as FaceImageBitmapCompletable, argument as SuccessHandler, result as MimePart)
            5 -> ImageBitmapCompletable.deliverBitmap(target as ImageBitmapCompletable, argument as SuccessHandler, result as MimePart)
        }
    }

    /** Starts the work for [action] and returns a label describing it. */
    override fun attach(action: CompletionCallback): Any? {
        // Each branch passes action to work that finishes later. The returned string only
        // describes that work.
        when (mode) {
            1 -> {
                val renderer = target as ReaderComponent
                // The runnable is queued on the same renderer that it receives. The RetryState
                // from argument and the action travel with it.
                renderer.enqueue(MultiTaskRunnable(renderer, argument as RetryState, action, 3), Action(2))
                return "Init GlRenderer"
            }
            3 -> {
                val owner = target as CameraProviderHolder
                val callback = argument as Provider
                // The lock is held while the chain is built and its completion listener is
                // attached. The chain starts from an already completed empty future.
                synchronized(owner.lock) {
                    val start = ChainedFuture.from(ImmediateFuture.EMPTY)
                    val step = ErrorCallback(callback, 9)
                    val executor = ExecutorProvider.direct()
                    val chained = FutureUtils.transformAsync(start, step, executor)
                    val finish = CodePointQueries(22, action, callback)
                    chained.addListener(CallbackRunnable(0, chained, finish), ExecutorProvider.direct())
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            // Mode 6 hands the Surface from argument to the preview's pending request. The request
            // gets the action wrapped in a ResultForwarder as its result callback.
            6 -> {
                val preview = target as TextureViewPreview
                AppLogger.debug("TextureViewImpl", "Surface set on Preview.")
                val request = preview.request
                val executor = ExecutorProvider.direct()
                val forwarder = ResultForwarder(action, 1)
                val surface = argument as Surface
                request.provide(surface, executor, forwarder)
                // The label embeds the request's and the surface's string forms.
                return "provideSurface[request=${preview.request} surface=$surface]"
            }
            // The runnable carrying the action and the Verifier from argument runs on the
            // controller's own executor, not on the calling thread.
            16 -> {
                val controller = target as FocusController
                val data = MultiTaskRunnable(controller, action, argument as Verifier)
                controller.executor.execute(data)
                return "startFocusAndMetering"
            }
            20 -> {
                val provider = target as Provider
                val executor = provider.executor
                // The start time is read before the task is queued. InitTask therefore receives
                // the moment initialization was requested.
                val now = SystemClock.elapsedRealtime()
                executor.execute(InitTask(provider, argument as Context, executor, action, now))
                return "CameraX initInternal"
            }
            else -> {
                // No work starts here. The action is stored in the AtomicReference from argument
                // so that whoever holds that reference can complete it later.
                val handle = target as SurfaceHandle
                (argument as AtomicReference<CompletionCallback>).set(action)
                return "SurfaceRequest-surface-recreation(${handle.hashCode()})"
            }
        }
    }

    /**
     * Mode 15 builds a VersionEntry named by the String in target, with a value chosen by the
     * VersionSource kind. Other modes resolve through the RegisteredComponent's factory inside a
     * trace section named by target.
     */
    override fun resolveInfo(context: PassportReader): Any? {
        return when (mode) {
            15 -> {
                val ctx = context.get(Context::class.java) as Context
                val value: String = when ((argument as VersionSource).kind) {
                    8 -> {
                        val applicationInfo = ctx.applicationInfo
                        // A null applicationInfo gives an empty value instead of throwing.
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    9 -> {
                        val applicationInfo = ctx.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    10 -> {
                        // The feature checks run in this order, and the first match wins. A device
                        // that reports both television and watch features yields "tv".
                        if (ctx.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (ctx.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (ctx.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (ctx.packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                            "embedded"
                        } else ""
                    }
                    else -> {
                        // When the installer is unknown, name is null and the value is empty.
                        val name = ctx.packageManager.getInstallerPackageName(ctx.packageName)
                        if (name != null) FirebaseCommonRegistrar.a(name) else ""
                    }
                }
                VersionEntry(target as String, value)
            }
            else -> {
                val metric = target as String
                val pair = argument as RegisteredComponent
                // The try/finally ends the trace section even when the factory throws, so each
                // beginSection call is paired with an endSection call.
                try {
                    Trace.beginSection(metric)
                    pair.factory.resolveInfo(context)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * The value is the list of resolved surfaces. A null entry means the DeferrableSurface at the
     * same index in argument was closed. The null check comes before the empty check, so any
     * closed surface is reported first.
     */
    override fun apply(value: Any?): ListenableResult {
        val resolved = value as List<*>
        val previewView = target as SyncSession
        AppLogger.debug("SyncCaptureSessionBase", "[$previewView] getSurface...done")
        if (resolved.contains(null)) {
            // indexOf finds only the first null. For [s0, null, null], the surface at index 1 is
            // reported.
            val deferred = (argument as ArrayList<*>)[resolved.indexOf(null)] as DeferrableSurface
            return ImmediateFuture(SurfaceClosedException("Surface closed", deferred), 1)
        }
        if (resolved.isEmpty()) {
            return ImmediateFuture(IllegalArgumentException("Unable to open capture session without surfaces"), 1)
        }
        return FutureUtils.immediate(resolved)
    }

    /** Loads a batch of events, tops it up from the other priorities and attaches each event's metadata. */
    override fun applyToDatabase(value: Any?): Any? {
        // Events for the route's own priority are loaded first. The other priorities then fill the
        // batch in enum order. For example, with batchSize 100 and 70 events loaded first, the
        // next priority is asked for 30, and the loop stops once 100 are held.
        val db = value as SQLiteDatabase
        val importer = target as EventDatabase
        val config = importer.config
        val limit = config.batchSize
        val key = argument as Route
        val pending = importer.loadEvents(db, key, limit)
        for (altKey in DeliveryPriority.values()) {
            if (altKey != key.priority) {
                val loaded = pending.size
                val remaining = config.batchSize - loaded
                if (remaining <= 0) break
                pending.addAll(importer.loadEvents(db, key.withPriority(altKey), remaining))
            }
        }
        val metaMap = HashMap<Long, MutableSet<MetadataEntry>>()
        // The clause lists the ids in batch order, separated by commas. Ids 4 and 9 give "event_id
        // IN (4,9)".
        val sb = StringBuilder("event_id IN (")
        for (index in 0 until pending.size) {
            sb.append(pending[index].id)
            if (index < pending.size - 1) sb.append(',')
        }
        sb.append(')')
        // One query fetches the metadata for the whole batch. The rows are grouped by event id,
        // and the cursor is closed in finally even if a read fails.
        db.query("event_metadata", arrayOf("event_id", "name", "value"), sb.toString(), null, null, null, null).run {
            try {
                while (moveToNext()) {
                    val id = getLong(0)
                    metaMap.getOrPut(id) { HashSet() }
                        .add(MetadataEntry(getString(1), getString(2)))
                }
            } finally {
                close()
            }
        }
        // The list iterator replaces events in place, so the order and size of the batch stay the
        // same. Events without metadata are left unchanged.
        val processed = pending.listIterator()
        while (processed.hasNext()) {
            val event = processed.next()
            if (metaMap.containsKey(event.id).not()) continue
            val builder = event.payload.toBuilder()
            val id = event.id
            // The entry is present because of the containsKey check above.
            for (meta in metaMap[id]!!) {
                builder.put(meta.name, meta.value)
            }
            // The replacement keeps the original id and route. Only the payload gains the metadata
            // names and values.
            processed.set(StoredEvent(id, event.route, builder.build()))
        }
        return pending
    }
}
