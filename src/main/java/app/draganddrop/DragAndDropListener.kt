/*
 * Receives Android view drag events and routes them into a tree of DragTargetNode objects rooted
 * at rootNode. onDrag wraps each DragEvent in a TaggedAdapter and switches on its action. Start
 * runs a traversal over the root and its descendants, then notifies each node in dragNodes. Enter,
 * move, exit and drop go to the root node. End runs a second traversal and clears dragNodes. Only
 * start and drop can return true; every other action returns false.
 */
package app.draganddrop

import actions.DocumentSelectionAction
import app.di.factories.TaggedAdapter
import android.view.DragEvent
import android.view.View
import androidx.collection.ArraySet
import androidx.compose.ui.draganddrop.`AndroidDragAndDropManager$modifier$1`
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import androidx.compose.ui.node.traverseDescendants
import androidx.compose.ui.unit.IntSize
import kotlin.jvm.internal.Ref
import app.readid.nfc.ActionLambda
import traversal.DragStartedTraversal

class DragAndDropListener(documentSelection: DocumentSelectionAction?) :
    View.OnDragListener,
    DragAndDropManager {
    val rootNode: DragTargetNode
    /**
     * The started event is dispatched to each node here after the traversal, and ACTION_DRAG_ENDED
     * empties the set.
     */
    val dragNodes = ArraySet<DragTargetNode>(0)
    val modifier: `AndroidDragAndDropManager$modifier$1`

    init {
        rootNode = DragTargetNode()
        rootNode.position = IntSize.Zero
        modifier = `AndroidDragAndDropManager$modifier$1`(this)
    }

    private fun dispatchDragStarted(event: TaggedAdapter): Boolean {
        // Starts false and is returned unchanged unless a visit during the traversal sets it, so
        // the drag is accepted only if the traversal sets it.
        val canHandle = Ref.BooleanRef()
        val startTraversal = DragStartedTraversal(event, rootNode, canHandle)
        // The root is visited first; its descendants only while the traversal continues
        if (startTraversal.invoke(rootNode) == TraverseDescendantsAction.ContinueTraversal) {
            rootNode.traverseDescendants(startTraversal)
        }
        for (node in dragNodes) {
            node.dispatchDragStarted(event)
        }
        return canHandle.element
    }

    override fun onDrag(view: View?, event: DragEvent): Boolean {
        val unpacked = TaggedAdapter(event, 28)
        val result: Boolean
        val action: Int = event.action
        val d = rootNode
        val dramNodes = dragNodes
        when (action) {
            DragEvent.ACTION_DRAG_STARTED -> result = dispatchDragStarted(unpacked)
            DragEvent.ACTION_DRAG_ENTERED -> {
                d.dispatchDragEnter(unpacked)
                result = false
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                d.dispatchDragMove(unpacked)
                result = false
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                d.dispatchDragExit(unpacked)
                // Returns directly rather than through result; the value, false, is the same.
                return false
            }

            DragEvent.ACTION_DROP -> {
                result = d.dispatchDrop(unpacked)
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                val endTraversal = ActionLambda(unpacked, 17)
                if (endTraversal.invoke(d) == TraverseDescendantsAction.ContinueTraversal) {
                    d.traverseDescendants(endTraversal)
                }
                result = false
                // Cleared after the end traversal so the next drag starts with an empty set.
                dramNodes.clear()
            }

            else -> result = false
        }
        return result
    }
}
