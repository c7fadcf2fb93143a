package app.dispatch

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.databinding.Binding
import app.executors.Worker
import app.gates.Flag
import app.gates.GateRegistry
import app.gates.WorkerFlag
import app.helpers.PassportReader
import app.json.JsonValueSink
import app.locks.LockBox
import app.metadata.Config
import app.records.ImmutableMapBuilder
import app.scan3.ReadDocumentInvoker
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

    /** Holds the view binding and lays it out for the given orientation. */
    constructor(binding: Binding, landscape: Boolean) {
        holder = binding
        marked = landscape
        // This must come after holder is set, because applyOrientation casts holder to Binding.
        applyOrientation(landscape)
    }

    constructor() {
        // marked stays false here.
        holder = ReadDocumentInvoker.INSTANCE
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

    // --- Helpers for visibility and text propagation ---
    companion object {
        /** Shows [ref] only if [src] is visible, copies the content description and hides [src]. */
        @JvmStatic
        fun moveVisibility(src: View, ref: View) {
            // 0 is View.VISIBLE and 8 is View.GONE. Any state other than visible, INVISIBLE
            // included, makes ref GONE. src always ends up GONE.
            ref.visibility = if (src.visibility != 0) 8 else 0
            ref.contentDescription = src.contentDescription
            src.visibility = 8
        }

        /** Copies text from [src] to [ref] and propagates visibility via [moveVisibility]. */
        @JvmStatic
        fun moveText(src: TextView, ref: TextView) {
            // The text is copied before visibility moves, because moveVisibility hides src.
            ref.text = src.text
            moveVisibility(src, ref)
        }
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

    /** Returns the manual capture button for the current orientation. */
    open fun manualCaptureButton(): Button {
        val wrapped = holder as Binding
        return if (marked) wrapped.btnManualCaptureLandscape else wrapped.btnManualCapturePortrait
    }

    /** Moves the controls to the landscape or portrait views and rotates the container. */
    open fun applyOrientation(landscape: Boolean) {
        // marked is updated first so that manualCaptureButton at the end returns the button for
        // the new orientation.
        marked = landscape
        val holder = this.holder as Binding
        val tvTorchLandscape = holder.tvTorchLandscape
        val tvTorchPortrait = holder.tvTorchPortrait
        val tbTorchLandscape = holder.tbTorchLandscape
        val tbTorchPortrait = holder.tbTorchPortrait
        val llTorchLandscape = holder.llTorchLandscape
        val llTorchPortrait = holder.llTorchPortrait
        val llManualInputLandscape = holder.llManualInputLandscape
        val llManualInputPortrait = holder.llManualInputPortrait
        val btnManualCaptureLandscape = holder.btnManualCaptureLandscape
        val btnManualCapturePortrait = holder.btnManualCapturePortrait
        val tvDocumentPageLandscape = holder.tvDocumentPageLandscape
        val tvDocumentPagePortrait = holder.tvDocumentPagePortrait
        val ivBackLandscape = holder.ivBackLandscape
        val ivBackPortrait = holder.ivBackPortrait
        if (landscape) {
            moveVisibility(ivBackPortrait, ivBackLandscape)
            moveText(tvDocumentPagePortrait, tvDocumentPageLandscape)
            moveText(btnManualCapturePortrait, btnManualCaptureLandscape)
            moveVisibility(llManualInputPortrait, llManualInputLandscape)
            moveVisibility(llTorchPortrait, llTorchLandscape)
            // The checked state is copied before the source toggle is hidden, so the torch state
            // carries across the orientation change.
            tbTorchLandscape.isChecked = tbTorchPortrait.isChecked
            moveVisibility(tbTorchPortrait, tbTorchLandscape)
            moveText(tvTorchPortrait, tvTorchLandscape)
        } else {
            moveVisibility(ivBackLandscape, ivBackPortrait)
            moveText(tvDocumentPageLandscape, tvDocumentPagePortrait)
            moveText(btnManualCaptureLandscape, btnManualCapturePortrait)
            moveVisibility(llManualInputLandscape, llManualInputPortrait)
            moveVisibility(llTorchLandscape, llTorchPortrait)
            tbTorchPortrait.isChecked = tbTorchLandscape.isChecked
            moveVisibility(tbTorchLandscape, tbTorchPortrait)
            moveText(tvTorchLandscape, tvTorchPortrait)
        }
        // Landscape leaves the container unrotated, and portrait rotates it by 90 degrees.
        holder.rotationContainer.rotation = if (landscape) 0f else 90f
        // This must run after the views are moved and marked is set, so the overlay receives the
        // now visible button.
        holder.captureOverlay.setManualCaptureButton(manualCaptureButton())
    }

    /** Resets [marked]. */
    open fun clearLandscape() {
        // Only the flag is reset. The views are not moved, but manualCaptureButton now returns the
        // portrait button.
        marked = false
    }
}
