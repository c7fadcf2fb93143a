/*
 * A zero-argument function object whose integer kind picks one of many unrelated bodies, each
 * casting the stored receiver and argument to the types that body needs. Most kinds return a
 * ViewModel provider factory from a lazily created owner, falling back to the receiving screen's
 * own default factory. The other kinds update an outline, read a local value, update draw-modifier
 * state, run a child placement pass, refresh accessibility nodes after a scroll, remove listeners,
 * cancel work or launch a coroutine. The receiver and argument are fixed at construction, so one
 * instance always runs the same body, and a kind paired with the wrong payload types fails on its
 * first cast.
 */
package app.mrz.input

import android.view.KeyEvent
import android.view.MotionEvent
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.categories.LaunchAction
import app.categories.NfcReadViewModel
import app.collection.NodeList
import app.collection.RequestQueue
import app.dispatch.ScanViewController
import app.dispatch2.ActivityHelper
import app.helpers.OffsetUtils
import app.lifecycle.LifecycleObserver
import app.readid.nfc.NfcDataResultFragment
import app.readid.nfc.NfcReadFragment
import app.readid.nfc.NfcResultPagerFragment
import app.readid.nfc.NfcSecurityResultFragment
import app.support.DensityUtils
import app.ui.draw.MeasureRequest
import app.ui.draw.MeasureResultHolder
import app.ui.geometry.FocusParent
import app.ui.lazy.LazyProvider
import app.ui.locals.LocalsHolder
import app.ui.modifier.NodeLink
import app.ui.node.DrawModifierNode
import app.ui.node.LayoutModifierNode
import app.ui.node.LayoutNode
import app.ui.node.LayoutPass
import app.ui.node.LayoutStage
import app.ui.node.LookaheadState
import app.ui.node.MeasureScope
import app.ui.node.ModifierHandle
import app.ui.node.ModifierHolder
import app.ui.node.NodeCoordinator
import app.ui.node.NodeMeasurer
import app.ui.node.NodeUtils
import app.ui.node.ResultOwner
import app.ui.node.TailNode
import app.ui.platform.AccessibilityHost
import app.ui.platform.AttachListener
import app.ui.platform.ComposeHostView2
import app.ui.platform.FocusableHost
import app.ui.platform.ScrollState
import app.ui.platform.VirtualNode
import app.ui.semantics.ModifierState
import com.pelmelin.core.flows.base.Flow
import com.pelmelin.core.fragments.ScreenFragment
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import navigation2.SessionSettings
import nl.galtatia.mrtd.util.Cancellable
import uk.gov.renriria.app.onboarding.session.permission.CameraPermissionRequestFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartDesktopJourneyFragment
import uk.gov.renriria.app.onboarding.session.restart.RestartMobileJourneyFragment
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment
import uk.gov.renriria.app.onboarding.splash.SplashFragment
import uk.gov.renriria.sdk.driving.permission.DrivingPermissionRequestDialogFragment
import uk.gov.renriria.sdk.errors.ErrorNetworkUnrecoverableDialog
import uk.gov.renriria.sdk.face.instructions.FaceScanInstructionsFragment

/**
 * Function0 shared by many call sites; [kind] selects which body runs on [receiver] and [argument].
 */
class MultiLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : Lambda<Any?>(0), () -> Any? {

    /**
     * Exactly one branch runs per call. Side-effect branches return Unit, the factory branches
     * return the chosen factory, kinds 10, 13, 14 and 25 return whatever the helper they call
     * returns, and kind 20 returns bounds or null.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                // Kinds 0 to 4, 11, 12, 18, 19, 21 to 24, 26 and 28 all use this lookup. Reading
                // the lazy value creates the owner if needed; if that owner supplies a default
                // factory, that factory is used, otherwise the receiver screen's own default
                // factory is used.
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as VizPerformanceResultFragment).defaultViewModelProviderFactory
            }
            1 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as BiometricFaceLivenessFragment).defaultViewModelProviderFactory
            }
            2 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as CameraPermissionRequestFragment).defaultViewModelProviderFactory
            }
            3 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as RestartDesktopJourneyFragment).defaultViewModelProviderFactory
            }
            4 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as RestartMobileJourneyFragment).defaultViewModelProviderFactory
            }
            5 -> {
                // Kind 5 rebuilds the holder's outline from its shape at the draw scope's current
                // size and layout direction, so the stored outline always matches the latest size;
                // the scope itself is passed as the last argument.
                val holder = receiver as MeasureResultHolder
                val shape = holder.shape
                val scope = argument as MeasureScope
                holder.outline = shape.createOutline(scope.drawScope.size(), scope.layoutDirection, scope)
                Unit
            }
            6 -> {
                // Kind 6 returns nothing directly: it resolves the value that LocalsHolder.key has
                // at the given measure request and hands it back through the ObjectRef in
                // receiver.
                val key = LocalsHolder.key
                val value = NodeUtils.currentValueOf(argument as MeasureRequest, key)
                (receiver as Ref.ObjectRef<Any?>).element = value
                Unit
            }
            7 -> {
                // Kind 7 walks the node chain from tail to head through parent links. The head's
                // aggregate kind set is checked first, so a chain with no node carrying bit 8 is
                // skipped after one test.
                val chain = (receiver as LayoutNode).nodes
                // 8 is the kind bit of the nodes updated here
                if (((chain.head as NodeLink).aggregateChildKindSet and 8) != 0) {
                    var current: NodeLink? = chain.tail as TailNode
                    while (current != null) {
                        if ((current.kindSet and 8) != 0) {
                            // Each link carrying bit 8 starts a depth-first search. The node being
                            // visited is held in node, and further pending nodes go onto a stack
                            // that is created only when a branch point appears.
                            var node: NodeLink? = current
                            var stack: RequestQueue<NodeLink>? = null
                            while (node != null) {
                                if (node is DrawModifierNode) {
                                    // A node that requires state puts a fresh ModifierState into
                                    // the shared ref and marks it created. If this node does not
                                    // require state, the ref must already hold a ModifierState
                                    // from an earlier node or caller, because the changed flag and
                                    // updateState both use whatever the ref holds.
                                    val stateRef = argument as Ref.ObjectRef<Any?>
                                    if (node.requiresState()) {
                                        val state = ModifierState()
                                        stateRef.element = state
                                        state.created = true
                                    }
                                    if (node.hasChanged()) {
                                        (stateRef.element as ModifierState).changed = true
                                    }
                                    node.updateState(stateRef.element as ModifierState)
                                } else if ((node.kindSet and 8) != 0 && node is LayoutModifierNode) {
                                    // For a layout modifier with bit 8, its delegates are scanned
                                    // through child links. The first match becomes the next node;
                                    // on a second match, the first and every later match go onto
                                    // the stack. Example: delegates A (bit 8), B (no), C (bit 8)
                                    // give count 1 with node A, then count 2, so A and C are
                                    // pushed and node is cleared.
                                    var delegate: NodeLink? = node.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 8) != 0) {
                                            if (++count == 1) {
                                                node = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = RequestQueue<NodeLink>(arrayOfNulls(16))
                                                }
                                                if (node != null) {
                                                    stack.add(node)
                                                    node = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    // a single matching delegate is visited directly
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                // The next node to visit comes from the stack, and the inner loop
                                // ends when this yields null.
                                node = NodeUtils.pop(stack)
                            }
                        }
                        current = current.parent
                    }
                }
                Unit
            }
            8 -> {
                // Kind 8 runs the observer's pre-commit callback only when one is returned, and
                // passes it a new handle that wraps the lookahead state.
                val callback = (receiver as ModifierHolder).observer.onPreCommit()
                if (callback != null) {
                    val state = argument as LookaheadState
                    callback.invoke(ModifierHandle(state))
                }
                Unit
            }
            9 -> {
                val measurer = receiver as NodeMeasurer
                val layoutState = measurer.layoutState
                // Kind 9 is a placement pass over the children. Each child's last order is saved,
                // and Int.MAX_VALUE marks it as not yet placed in this pass. Children whose pass
                // was InLayoutBlock are reset to NotUsed before placing.
                layoutState.nextChildPlaceOrder = 0
                val queue = layoutState.layoutNode.childNodeQueue()
                val content = queue.content
                val count = queue.size
                for (index in 0 until count) {
                    val child = (content[index] as LayoutNode).measureHolder.measurer!!
                    child.previousPlaceOrder = child.placeOrder
                    child.placeOrder = Int.MAX_VALUE
                    if (child.pass == LayoutPass.InLayoutBlock) {
                        child.pass = LayoutPass.NotUsed
                    }
                }
                // The stage is set to Begin before placement and to Finish only after the dirty
                // check below, so both surround the whole pass.
                measurer.updateStage(LayoutStage.Begin)
                val lookahead = measurer.node().lookaheadState
                val state = measurer.layoutState
                // With a lookahead state, each child's lookahead delegate gets the parent's
                // needsRemeasure flag copied in just before placeChildren runs.
                if (lookahead != null) {
                    val needsRemeasure = lookahead.needsRemeasure
                    val collection = state.layoutNode.childNodeList()
                    val size = collection.size
                    for (index in 0 until size) {
                        val delegate = (((collection as NodeList<*>).get(index) as LayoutNode).nodes.innerCoordinator as NodeCoordinator).lookahead()
                        if (delegate != null) {
                            delegate.needsRemeasure = needsRemeasure
                        }
                    }
                }
                (argument as ResultOwner).measureResult().placeChildren()
                // After placement, the copied flags are cleared again, so they hold only while the
                // children are placed.
                if (measurer.node().lookaheadState != null) {
                    val collection = state.layoutNode.childNodeList()
                    val size = collection.size
                    for (index in 0 until size) {
                        val delegate = (((collection as NodeList<*>).get(index) as LayoutNode).nodes.innerCoordinator as NodeCoordinator).lookahead()
                        if (delegate != null) {
                            delegate.needsRemeasure = false
                        }
                    }
                }
                // Orders are compared only after placeChildren has assigned new orders to the
                // children it placed.
                val placedQueue = state.layoutNode.childNodeQueue()
                val placedContent = placedQueue.content
                val placedCount = placedQueue.size
                for (index in 0 until placedCount) {
                    val child = (placedContent[index] as LayoutNode).measureHolder.measurer!!
                    val previous = child.previousPlaceOrder
                    val current = child.placeOrder
                    // children that were placed before but not in this pass
                    if (previous != current && current == Int.MAX_VALUE) {
                        // Example: a child with last order 3 that is not placed now keeps
                        // Int.MAX_VALUE, and 3 differs from it, so the child is marked dirty. A
                        // child that was unplaced before as well has both orders equal to
                        // Int.MAX_VALUE and is left alone.
                        child.markDirty(true)
                    }
                }
                measurer.updateStage(LayoutStage.Finish)
                Unit
            }
            10 -> {
                // Kinds 10 and 25 resolve settings for the fragment's host activity, using the
                // mode read from the lazily resolved SessionSettings. requireActivity throws
                // IllegalStateException if the fragment is not attached to an activity.
                val activity: FragmentActivity = (receiver as SyncSessionFragment).requireActivity()
                ActivityHelper.resolveSettings(activity, ((argument as Lazy<*>).value as SessionSettings).options.mode)
            }
            11 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as SyncSessionFragment).defaultViewModelProviderFactory
            }
            12 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as DrivingPermissionRequestDialogFragment).defaultViewModelProviderFactory
            }
            // Kinds 13 and 14 pass key and motion events to the host's static handlers and return
            // their result unchanged.
            13 -> FocusableHost.handleKeyEvent(receiver as FocusableHost, argument as KeyEvent)
            14 -> FocusableHost.handleMotionEvent(receiver as FocusableHost, argument as MotionEvent)
            15 -> {
                // Kind 15 measures how far the start and end scroll values have moved since the
                // offsets stored on the previous call.
                val scrollState = receiver as ScrollState
                val start = scrollState.startHolder
                val end = scrollState.endHolder
                val startOffset: Float? = scrollState.startOffset
                val endOffset: Float? = scrollState.endOffset
                // Example: a stored start offset of 120 and a current start value of 150 give a
                // start delta of 30. If a holder or its stored offset is missing, the delta is 0,
                // so a first call only records offsets.
                val startDelta = if (start != null && startOffset != null) (start.provider.invoke() as Number).toFloat() - startOffset else 0.0f
                val endDelta = if (end != null && endOffset != null) (end.provider.invoke() as Number).toFloat() - endOffset else 0.0f
                if (startDelta != 0.0f || endDelta != 0.0f) {
                    // Only when something moved are the start and end node infos rebuilt, the host
                    // view invalidated, and the holders recorded under the node's virtual id.
                    val nodeId = scrollState.nodeId
                    val host = argument as AccessibilityHost
                    val virtualId = host.findVirtualId(nodeId)
                    val startNode = host.nodes().get(host.startNodeId) as VirtualNode?
                    if (startNode != null) {
                        try {
                            val startInfo: AccessibilityNodeInfoCompat? = host.startInfo
                            if (startInfo != null) {
                                startInfo.X(host.createNodeInfo(startNode))
                            }
                        } catch (e: IllegalStateException) {
                            // the node info is left as it was
                        }
                    }
                    val endNode = host.nodes().get(host.endNodeId) as VirtualNode?
                    if (endNode != null) {
                        try {
                            val endInfo: AccessibilityNodeInfoCompat? = host.endInfo
                            if (endInfo != null) {
                                endInfo.X(host.createNodeInfo(endNode))
                            }
                        } catch (e: IllegalStateException) {
                            // the node info is left as it was
                        }
                    }
                    host.view.invalidate()
                    val node = host.nodes().get(virtualId) as VirtualNode?
                    if (node != null) {
                        val info = node.info
                        if (info != null) {
                            val layoutNode = info.layoutNode
                            if (layoutNode != null) {
                                // Holders are stored, and the layout node invalidated, only when
                                // the virtual node exists and has both info and a layout node.
                                if (start != null) {
                                    host.startHolders.put(virtualId, start)
                                }
                                if (end != null) {
                                    host.endHolders.put(virtualId, end)
                                }
                                host.invalidateNode(layoutNode)
                            }
                        }
                    }
                }
                // Offsets are stored on every call, even without movement, so the next call
                // measures its delta from this value.
                if (start != null) {
                    scrollState.startOffset = start.provider.invoke() as Float?
                }
                if (end != null) {
                    scrollState.endOffset = end.provider.invoke() as Float?
                }
                Unit
            }
            // Kind 16 detaches the given listener from the host view.
            16 -> {
                (receiver as ComposeHostView2).removeOnAttachStateChangeListener(argument as AttachListener)
                Unit
            }
            17 -> {
                val observer = argument as LifecycleObserver
                (receiver as Lifecycle).c(observer)
                Unit
            }
            18 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as SplashFragment).defaultViewModelProviderFactory
            }
            19 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as ErrorNetworkUnrecoverableDialog).defaultViewModelProviderFactory
            }
            20 -> {
                // Kind 20 prefers bounds from the provider. Only when the provider is missing or
                // returns null does it build a rectangle at offset 0 with the coordinator's
                // converted size.
                val provider = receiver as LazyProvider?
                if (provider != null) {
                    val bounds = provider.invoke() as FocusParent?
                    if (bounds != null) {
                        return bounds
                    }
                }
                val node = argument as NodeCoordinator
                // a detached coordinator yields no bounds
                val coordinator: NodeCoordinator? = if (!node.modifierNode().isAttached) null else node
                var result: Any? = null
                if (coordinator != null) {
                    result = OffsetUtils.rectOf(0L, DensityUtils.toSize(coordinator.size))
                }
                result
            }
            21 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as NfcDataResultFragment).defaultViewModelProviderFactory
            }
            22 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as NfcReadFragment).defaultViewModelProviderFactory
            }
            23 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as NfcResultPagerFragment).defaultViewModelProviderFactory
            }
            24 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as NfcSecurityResultFragment).defaultViewModelProviderFactory
            }
            25 -> {
                val activity: FragmentActivity = (receiver as FaceScanInstructionsFragment).requireActivity()
                ActivityHelper.resolveSettings(activity, ((argument as Lazy<*>).value as SessionSettings).options.mode)
            }
            26 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as FaceScanInstructionsFragment).defaultViewModelProviderFactory
            }
            27 -> {
                // Kind 27 cancels the pending operation held in the ref, if there is one, and
                // clears landscapeShown even when nothing was cancelled.
                val cancellable = (receiver as Ref.ObjectRef<*>).element as Cancellable?
                if (cancellable != null) {
                    cancellable.cancel()
                }
                (argument as ScanViewController).landscapeShown = false
                Unit
            }
            28 -> {
                val owner = (argument as Lazy<*>).value as ViewModelStoreOwner
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                    ?: (receiver as ScreenFragment).defaultViewModelProviderFactory
            }
            else -> {
                // Every kind outside 0 to 28 ends here. It launches LaunchAction with the flow in
                // the view model's viewModelScope, so that coroutine is cancelled when the view
                // model is cleared.
                val flow = argument as Flow
                val viewModel = receiver as NfcReadViewModel
                viewModel.viewModelScope.launch(block = LaunchAction(null, flow, viewModel) as suspend CoroutineScope.() -> Unit)
                Unit
            }
        }
    }
}
