/*
 * A Compose modifier node forming one level of a drag-target tree. It tracks a child under the
 * pointer (hitChild) and a fallback child (pendingChild), forwarding drag events to them.
 * onRemeasured records the measured size in position, and onDetach drops both child links. On each
 * move, dispatchRootDragMove keeps the current hitChild while it still contains the event,
 * otherwise searches the descendants; it then enters the new target before exiting the old one.
 * Drop prefers hitChild, while start and enter prefer pendingChild.
 */
package app.draganddrop

import app.di.factories.TaggedAdapter
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.LayoutAwareModifierNode
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.traverseDescendants
import androidx.compose.ui.unit.IntSize
import app.callbacks.MultiCaseLambda
import kotlin.jvm.internal.Ref
import support.DragEventPosition
import support.HitTest

class DragTargetNode : Modifier.Node(), TraversableNode, LayoutAwareModifierNode {
    override val traverseKey: Any
        get() = CodePointQueries.dragKey

    override fun onRemeasured(size: IntSize) {
        this.position = size
    }

    override fun onDetach() {
        // Dropping both links stops a detached node from forwarding events to children it no
        // longer tracks.
        this.pendingChild = null
        this.hitChild = null
    }

    var pendingChild: DragTargetNode? = null
    var hitChild: DragTargetNode? = null
    var position: IntSize = IntSize.Zero

    fun dispatchDrop(event: TaggedAdapter): Boolean {
        // Drop prefers hitChild and falls back to pendingChild; with neither, this level refuses
        // it with false.
        if (hitChild != null) return hitChild!!.dispatchDrop(event)
        else if (pendingChild != null) return pendingChild!!.dispatchDrop(event)
        return false
    }

    fun dispatchDragEnter(event: TaggedAdapter) {
        if (pendingChild != null) pendingChild!!.dispatchDragEnter(event)
        else if (hitChild != null) hitChild!!.dispatchDragEnter(event)
    }

    fun dispatchDragExit(event: TaggedAdapter) {
        // Exit goes to both children, then forgets hitChild so the next move searches again;
        // pendingChild is kept.
        if (pendingChild != null) pendingChild!!.dispatchDragExit(event)
        if (hitChild != null) hitChild!!.dispatchDragExit(event)
        hitChild = null
    }

    fun dispatchDragMove(event: TaggedAdapter) {
        dispatchRootDragMove(event)
    }

    fun dispatchDragStarted(event: TaggedAdapter) {
        if (pendingChild != null) pendingChild!!.dispatchDragStarted(event)
        else if (hitChild != null) hitChild!!.dispatchDragStarted(event)
    }

    private fun dispatchRootDragMove(event: TaggedAdapter) {
        val current = hitChild
        // Keep the current child while it still contains the event, otherwise search the descendants
        val firstHit: DragTargetNode? =
            if (current != null && HitTest.contains(current, DragEventPosition.of(event))) {
                current
            } else if (!node.isAttached) {
                null
            } else {
                val match = Ref.ObjectRef<TraversableNode?>()
                traverseDescendants(MultiCaseLambda(match, this, event, 7))
                match.element as DragTargetNode?
            }
        // Example: current A and new hit B give hadHit true, missedHit false and hitChanged true,
        // so the third branch enters and moves B, then exits A.
        val hitChanged = current != firstHit
        val hadHit = current != null
        val missedHit = firstHit == null

        if (!missedHit && !hadHit) {
            firstHit.dispatchDragEnter(event)
            firstHit.dispatchDragMove(event)
            pendingChild?.dispatchDragExit(event)
        } else if (missedHit && hadHit) {
            // The pointer left every target, so pendingChild takes over and the old hit child
            // exits.
            pendingChild?.dispatchDragEnter(event)
            pendingChild?.dispatchDragMove(event)
            current!!.dispatchDragExit(event)
        } else if (hitChanged) {
            if (firstHit != null) {
                firstHit.dispatchDragEnter(event)
                firstHit.dispatchDragMove(event)
            }
            if (current != null) current.dispatchDragExit(event)
        } else if (firstHit != null) {
            firstHit.dispatchDragMove(event)
        } else {
            pendingChild?.dispatchDragMove(event)
        }
        // Stored last, so the branches above compare with the previous hit.
        hitChild = firstHit
    }

}
