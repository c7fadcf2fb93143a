package app.dispatch

import android.net.Uri
import app.executors.Worker
import app.gates.Flag
import app.gates.GateRegistry
import app.gates.WorkerFlag
import app.helpers.PassportReader
import app.json.JsonValueSink
import app.locks.LockBox
import app.metadata.Config
import app.records.ImmutableMapBuilder
import app.scroll.FlingConsumer
import app.session.SessionOwner
import app.support.CaptureConfig
import app.support.CaptureTarget
import app.support.CaptureTargetProvider
import app.support.DocumentThickness
import app.traversal.IntSource
import app.traversal.IntVisitor
import app.units.PackedVelocity
import com.google.android.gms.internal.measurement.I1_2
import java.util.concurrent.Executor

/**
 * The type of holder and the meaning of marked are fixed by the constructor used. Each method
 * casts holder to the type it expects and throws ClassCastException on an instance built for
 * another role.
 */
@Suppress("unused", "UNUSED_PARAMETER")
open class ScanViewController : IntVisitor, CaptureTargetProvider {
    // --- Held object; its type depends on the constructor used ---
    @JvmField
    val holder: Any?

    // --- Flag whose meaning depends on the held object ---
    @JvmField
    var marked = false

    constructor(uri: Uri, flag: Boolean, extra: Boolean) {
        this.holder = uri
        this.marked = flag
    }

    constructor(value: Any?, isFullScreen: Boolean) {
        this.holder = value
        this.marked = isFullScreen
    }

    constructor(isFullScreen: Boolean, holder: Any?) {
        this.marked = isFullScreen
        this.holder = holder
    }

    /**
     * Builds a request whose thickness follows [marked] and whose target is the held
     * [CaptureTarget].
     */
    override fun buildRequest(): ImmutableMapBuilder {
        val provider = PassportReader()
        // A true marked selects a thick document and a false one a thin document. holder must be a
        // CaptureTarget.
        provider.thickness = if (marked) DocumentThickness.TYPE_THICK else DocumentThickness.TYPE_THIN
        val config = Config(6, false)
        config.target = holder as CaptureTarget
        provider.captureConfig = CaptureConfig(config)
        return ImmutableMapBuilder(provider, 0, 0.toByte())
    }

    /**
     * Holds the shared gate set; a [Worker] is created for [executor] when the set has a
     * [WorkerFlag], and [marked] tells whether it contains a [Flag].
     */
    constructor(executor: Executor) {
        val gate = GateRegistry.instance
        if (gate.find(WorkerFlag::class.java) != null) {
            Worker(executor)
        }
        holder = gate
        // marked is true only when the registry contains a Flag.
        marked = gate.contains(Flag::class.java)
    }

    /** Holds a new [LockBox] with a fresh lock object. */
    constructor(owner: SessionOwner) {
        marked = false
        val box = LockBox()
        // Each instance gets its own lock object, so instances never share a lock.
        box.lock = Any()
        holder = box
    }

    open fun onStart() = Unit

    open fun onStop() = Unit

    constructor(serializer: JsonValueSink) {
        holder = serializer
        marked = true
    }

    /** Holds a builder; the first appended value gets no separator. */
    constructor(builder: StringBuilder) {
        holder = builder
        // A true marked means the next value appended is the first one and gets no separator.
        marked = true
    }

    /**
     * Returns [duration] minus what the held [FlingConsumer] takes of it, or zero when
     * [marked] is false.
     */
    open suspend fun awaitTimeOffset(time: Long, duration: Long): PackedVelocity {
        var result = 0L
        // The result is zero whenever marked is false.
        if (marked) {
            val chain = holder as FlingConsumer
            // A disabled consumer takes nothing, so the full duration is used.
            val consumed = if (chain.disabled) {
                0L
            } else {
                chain.consume(duration).packed
            }
            result = PackedVelocity.subtract(duration, consumed)
        }
        return PackedVelocity(result)
    }

    /** Creates a string value entry for the given name. */
    open fun newStringValue(name: String, value: String): I1_2 {
        val cached = I1_2.g
        return I1_2(this, name, value, 3)
    }

    /** Creates a boolean value entry for the given name. */
    open fun newBooleanValue(name: String, value: Boolean): I1_2 {
        val cached = I1_2.g
        return I1_2(this, name, value, 1)
    }

    /** Creates a long value entry for the given name. */
    open fun newLongValue(value: Long, name: String): I1_2 {
        val key = value
        val cached = I1_2.g
        return I1_2(this, name, key, 0)
    }

    /** Writes a byte value to the serializer. */
    open fun writeByte(value: Byte) {
        (holder as JsonValueSink).writeLong(value.toLong())
    }

    /** Writes a short value to the serializer. */
    open fun writeShort(value: Short) {
        (holder as JsonValueSink).writeLong(value.toLong())
    }

    /** Writes an int value to the serializer. */
    open fun writeInt(value: Int) {
        (holder as JsonValueSink).writeLong(value.toLong())
    }

    /** Writes a long value to the serializer. */
    open fun writeLong(value: Long) {
        (holder as JsonValueSink).writeLong(value)
    }

    /** Writes a char value to the serializer. */
    open fun writeChar(value: Char) {
        (holder as JsonValueSink).writeChar(value)
    }

    /** Writes a string value to the serializer. */
    open fun writeString(v: String) {
        (holder as JsonValueSink).write(v)
    }

    /** Writes a quoted text value to the serializer. */
    open fun writeText(value: String) {
        (holder as JsonValueSink).writeQuoted(value)
    }

    /** Adds a comma separator if not the first element, then appends the value. */
    override fun onValue(source: IntSource, value: Int) {
        val ref = holder as StringBuilder
        // For the values 3, 5 and 7 the builder receives "3, 5, 7".
        if (marked) {
            marked = false
        } else {
            ref.append(", ")
        }
        ref.append(value)
    }
}
