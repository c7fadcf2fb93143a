/*
 * One Function1 class holds eight unrelated one-argument callbacks and chooses the body by caseId.
 * The constructor fixes caseId together with three captured values: receiver, owner and callback.
 * Each branch casts its argument and those values to the types it needs, so a caseId paired with
 * the wrong captured types fails with a ClassCastException only when invoked. Some branches report
 * back through shared mutable holders: a Ref.BooleanRef, a Ref.ObjectRef or an outcomes array.
 * Others act on a Job or a channel.
 */
package app.callbacks

import app.channels.ChannelBuffer
import app.channels.UndeliveredHandler
import app.checks.Checks
import app.draganddrop.DragTargetNode
import app.draganddrop.DropCoordinator
import app.errors.FailureListener
import app.events.DropEvent
import app.fling.FlingConfig
import app.fling.FlingSink
import app.fling.FlingState
import app.fling.FlingSupport
import app.geometry.EventPositions
import app.geometry.FloatPacking
import app.geometry.NodeBounds
import app.input.CaptureState
import app.input.ScrollOwner
import app.draganddrop.DragAndDropListener
import app.layout.NodeLookups
import app.layout.TraversalResult
import app.paths.PathScope
import app.paths.PathStyle
import app.platform.NodeOwner
import app.scroll.ExitState
import app.scroll.FrameVelocity
import app.scroll.ScrollConstants
import app.scroll.ScrollLogic
import app.scroll.ScrollSource
import app.scroll.VelocityReceiver
import app.shapes.ShapeSpec
import app.tracker.CaptureCallback
import app.tracking.PointerTracking
import app.units.PixelDensity
import app.units.VelocityHelper
import passport.nfc.AccessControlOutcome
import passport.nfc.AccessControlResults
import passport.reader.ReaderStatus

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import nl.galtatia.mrtd.model.AccessControlStatus
import nl.galtatia.mrtd.model.AccessControlType

class MultiCaseLambda : Lambda<Any?>, Function1<Any?, Any?> {
    val receiver: Any?
    override fun invoke(x: Any?): Any? = when (caseId) {
        // Returns false for the receiver node itself and throws when the node equals the
        // configuration root. Any other node goes to the captured predicate, and its answer is
        // returned.
        0 -> {
            val x = x as RetryState
            if (x != (receiver as RetryState)) {
                val root = (owner as ClientConfiguration).root
                if (x == root) {
                    error("Focus search landed at the root.")
                } else {
                    (callback as (RetryState) -> Boolean).invoke(x)
                }
            } else {
                false
            }
        }

        1 -> {
            val update = x as FlingState
            val config = (receiver) as FlingConfig
            FlingSupport.attach(update, config.target)
            val flingEnd = update.offset
            // resolve maps the fling's current offset to an allowed one. Only when the result
            // differs are the target and the sink both set to it, the fling marked inactive, its
            // update hook run and the BooleanRef set to true.
            val newOffset = FlingConfig.resolve(config, flingEnd.value)
            if (newOffset != flingEnd.value) {
                config.target.offset.value = newOffset
                (owner as FlingSink).offset.value = newOffset
                update.active.value = false
                (update.onUpdate as Function0<*>).invoke()
                (callback as Ref.BooleanRef).element = true
            }
            Unit
        }

        2 -> {
            val delta = (x as Number).toFloat()
            val state = receiver as ExitState
            // The delta is negated unless reverseDirection is set. For example, delta 10 becomes
            // offset -10 normally and 10 when reversed.
            val targetSign = if (state.reverseDirection) 1f else -1f
            val offset = targetSign * delta
            val scrollerState = state.logic
            val scrollDelta = scrollerState.adjust(scrollerState.toOffset(offset))
            val source = (callback as ScrollSource).logic
            val consumed = scrollerState.toDelta(
                scrollerState.adjust(
                    ScrollLogic.dispatch(source, source.scope, scrollDelta, 1)
                )
            )
            // Applying the same sign again turns the consumed amount back into the delta's
            // direction, so it can be compared with delta.
            val effectiveConsumed = consumed * targetSign
            // If less was consumed than asked for, for example 4 of 10, the owning Job is
            // cancelled with a message that names both amounts.
            if (abs(effectiveConsumed) < abs(delta)) {
                (owner as Job).cancel(
                    "Scroll animation cancelled because scroll was not consumed " +
                        "($effectiveConsumed < $delta)"
                )
            }
            Unit
        }

        3 -> {
            val chunk = x as CaptureState
            val callback2 = (receiver as CaptureCallback)
            PointerTracking.addChange(callback2, chunk)
            val maxVelocity = NodeLookups.hostOf(owner as ScrollOwner).settings.maxVelocity()
            // The maximum velocity is packed as the same value on both axes. A non-positive value
            // is reported through Checks but is still used as the limit below.
            val dragged = FloatPacking.pack(maxVelocity, maxVelocity)
            if (!(VelocityHelper.x(dragged) > 0.0f) || !(VelocityHelper.y(dragged) > 0.0f)) {
                Checks.reportInvalid(
                    "maximumVelocity should be a positive value. You specified=" + VelocityHelper.format(dragged)
                )
            }
            val xAxis = callback2.xAxis
            val yAxis = callback2.yAxis
            val velocity =
                FloatPacking.pack(
                    xAxis.velocity(VelocityHelper.x(dragged)),
                    yAxis.velocity(VelocityHelper.y(dragged))
                )
            // Clears both axes' sample buffers and indices and the timestamp, so the next tracking
            // run starts without earlier samples.
            xAxis.samples.fill(null)
            xAxis.index = 0
            yAxis.samples.fill(null)
            yAxis.index = 0
            callback2.timestamp = 0L
            val channel = (callback as VelocityReceiver).velocities
            // With no channel the computed velocity is dropped. Otherwise any NaN component is
            // sent as 0.
            if (channel != null) {
                ScrollConstants.value
                channel.trySend(
                    FrameVelocity(
                        FloatPacking.pack(
                            if (VelocityHelper.x(velocity).isNaN()) 0.0f else VelocityHelper.x(velocity),
                            if (VelocityHelper.y(velocity).isNaN()) 0.0f else VelocityHelper.y(velocity)
                        )
                    )
                )
            }
            Unit
        }

        4 -> {
            val dpOffset = x as PathScope
            val thisRef: ShapeSpec = receiver as ShapeSpec
            val callback2: PixelDensity = callback as PixelDensity
            val style: PathStyle = owner as PathStyle
            // isAlternate chooses the draw routine. Both routines receive the spec's first and
            // second values converted to pixels by the captured density.
            if (thisRef.isAlternate) {
                PathScope.drawAlternate(dpOffset, style, callback2.toPixels(thisRef.first), callback2.toPixels(thisRef.second))
            } else {
                PathScope.drawDefault(dpOffset, style, callback2.toPixels(thisRef.first), callback2.toPixels(thisRef.second))
            }
            Unit
        }

        5 -> {
            val throwable = x as Throwable
            (receiver as FailureListener).invoke(throwable)
            val buffer = owner as ChannelBuffer
            buffer.channel.close(throwable)
            // Hand every element still buffered after closing to the handler.
            do {
                // The loop stops at the first null result, which comes once nothing more can be
                // received.
                val element = buffer.channel.tryReceive().getOrNull()
                val unit = if (element != null) {
                    (callback as UndeliveredHandler).invoke(element, throwable)
                    Unit
                } else {
                    null
                }
            } while (unit != null)
            Unit
        }

        6 -> {
            val results = x as AccessControlResults
            val accessControlStatus = (owner as AccessControlStatus)
            val dataGroups = (receiver as AccessControlType)
            val callback2 =
                (callback as ReaderStatus)
            val item = accessControlStatus
            val isSuccess = dataGroups
            val published = callback2
            // Writes one outcome at the results' current index, built from the captured type,
            // status and reader status. The index itself is not advanced here.
            results.outcomes[results.index] = AccessControlOutcome(isSuccess, item, published)
            Unit
        }

        else -> {
            val candidate = x as DragTargetNode
            val coordinator = (NodeLookups.ownerOf(owner as DragTargetNode) as NodeOwner).dragAndDropManager as DropCoordinator
            // A candidate is taken only if the coordinator lists it among its targets and its
            // bounds contain the drop event's position. It is then stored in the ObjectRef and the
            // traversal stops; otherwise the traversal continues.
            if (coordinator.targets.contains(candidate) && NodeBounds.contains(candidate, EventPositions.positionOf(callback as DropEvent))) {
                (receiver as Ref.ObjectRef<Any?>).element = candidate
                TraversalResult.CancelTraversal
            } else {
                TraversalResult.ContinueTraversal
            }
        }
    }

    /**
     * Values 0 to 6 select their own branch in invoke, and any other value runs the drop target
     * search.
     */
    val caseId: Int
    val owner: Any?
    val callback: Any?

    constructor(receiver: Any?, owner: Any?, callback: Any?, caseId: Int) : super(1) {
        this.caseId = caseId
        this.receiver = receiver
        this.owner = owner
        this.callback = callback
    }

    /**
     * Builds case 0 but swaps the first and third arguments: the RetryState becomes the receiver
     * compared against, and the function becomes the predicate.
     */
    constructor(callback: RetryState, owner: ClientConfiguration, receiver: Function1<*, *>) : this(
        callback,
        owner,
        receiver,
        0
    )
}
