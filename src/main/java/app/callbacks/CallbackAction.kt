/*
 * Packs many zero-argument callbacks into one function-reference class. invoke switches on
 * functionId, casts the stored receiver to the type that branch needs, and runs one step: focus
 * invalidation, instruction paging with analytics, error navigation, thread checks, or launching
 * coroutines in a view model scope. The companion tables supply the owner class, name and
 * signature given to the Kotlin reference base class. Behaviour comes from functionId alone, so
 * the tables and the branches in invoke have to be kept in step by hand. A caller picks an id and
 * passes a receiver of the matching type; a wrong pairing fails with ClassCastException only when
 * invoke runs.
 */
package app.callbacks

import analyticsevents.AnalyticsEvent
import analyticsparams.EventParameters
import analyticsparams.LinkEventParameters
import android.os.Build
import android.os.Looper
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import capture.ContentCaptureSessionWrapper
import compat.ContentCaptureCompat
import diagnostics.InlineErrors
import documents.DocumentKind
import facerouting.NetworkErrorDestination
import facerouting.OfflineErrorDestination
import facescan.FaceScanController
import intro.CaptureIntroViewModel
import intro.ContinueToNextScreenTask
import intro.IntroViewModel
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.text.z
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layout.FocusEventNode
import layout.LayoutTreeNode
import layout.NodeLookup
import layout.TailNode
import modifier.ChainNode
import mrzinstructions.MrzInstructionsEvent
import navigation.NavigationAction
import navigation.NavigationHost
import nfcinstructions.NfcInstructionsEvent
import nfcread.DownloadImagesTask
import nfcread.HandleSuccessfulReadTask
import app.categories.NfcReadViewModel
import platform.HostView
import screens.AnalyticsScreen
import snackbar.SnackbarActions
import snackbarui.SnackbarActionButton
import support.AnalyticsLogging
import support.MrzInstructionPages
import support.NfcInstructionPages
import app.helpers.SnackbarPresenter
import text.TextResolver
import threads.ThreadChecks
import threads.ThreadChecksHolder
import uk.gov.renriria.features.api.permissions.AnalyticsPermissions
import uk.gov.renriria.sdk.IdCheckSdkExitState
import uk.gov.renriria.sdk.brp.nfc.instructions.BrpNfcInstructionsFragment
import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment
import uk.gov.renriria.sdk.driving.back.confirmation.LicenceBackConfirmationFragment
import uk.gov.renriria.sdk.errors.ErrorNetworkDialogArgsModel
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.ui.presentation.errors.ErrorOfflineDialogArgsModel
import uk.gov.renriria.ui.presentation.permission.camera.errors.CameraPermissionErrorComposableFragment

/**
 * Side-effect branches return Unit, while branches 2, 8 to 12 and 14 return a value that callers
 * may read.
 */
class CallbackAction : FunctionReferenceImpl, Function0<Any?> {
    // Selects which referenced function invoke() runs.
    @JvmField
    val functionId: Int

    // References to the thread checks: 9 blocking, 10 not main, otherwise background.
    constructor(functionId: Int) : super(
        0,
        ThreadChecksHolder.instance,
        ThreadChecks::class.java,
        threadCheckName(functionId),
        threadCheckSignature(functionId),
        0
    ) {
        this.functionId = functionId
    }

    /**
     * Leaves all reference metadata to the caller, and functionId still alone picks the branch in
     * invoke.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        functionId: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.functionId = functionId
    }

    /**
     * Looks up owner, name and signature from the companion tables by functionId. Ids that are not
     * listed there, such as 3, get BrpNfcInstructionsFragment, onPrimary and onPrimary()V.
     */
    constructor(receiver: Any?, functionId: Int) : super(
        0,
        receiver,
        ownerOf(functionId),
        nameOf(functionId),
        signatureOf(functionId),
        0
    ) {
        this.functionId = functionId
    }

    /**
     * Branches that use receiver cast it before doing anything else, so a receiver of the wrong
     * type throws before any side effect happens.
     */
    override fun invoke(): Any? {
        // Typed as nullable so that branch 12 can yield null when the view has no capture session.
        val noSession: ContentCaptureSessionWrapper? = null
        return when (functionId) {
            0 -> {
                // Branch 0 hands pending focus event nodes to onFocusEvent, then empties both
                // pending sets and clears the scheduled flag.
                val invalidator = receiver as FocusInvalidator
                // A reference that yields null sends control to the whole-set scan below instead
                // of the ancestor walk.
                val target = invalidator.targetRef.get() as FocusTargetEntry?
                val targetNodes = invalidator.targetNodes
                val eventNodes = invalidator.eventNodes
                if (target == null) {
                    // Walks the occupied slots of the set's metadata words.
                    val elements = eventNodes.elements
                    val metadata = eventNodes.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var index = 0
                        while (true) {
                            var slot = metadata[index]
                            // A byte counts as free when its high bit is set and its low bit is
                            // clear. The masked result equals SLOT_HIGH_BITS only when all eight
                            // bytes are free, so a word made entirely of 0x80 bytes is skipped and
                            // any word holding an occupied slot is scanned.
                            if (((slot.inv() shl 7) and slot and SLOT_HIGH_BITS) != SLOT_HIGH_BITS) {
                                // Gives 8 for every word before lastIndex and 7 for the word at
                                // lastIndex. For example, with lastIndex 2 and index 2, the
                                // inverted difference is -1, shifting it right by 31 gives 1, and
                                // 8 - 1 = 7.
                                val slotCount = 8 - ((index - lastIndex).inv() ushr 31)
                                for (offset in 0 until slotCount) {
                                    // A byte below 128 has its high bit clear, which marks an
                                    // occupied slot.
                                    if ((slot and 0xffL) < 128L) {
                                        // Word index times eight plus offset gives the element
                                        // position; word 2 at offset 5 reads elements[21].
                                        val node = elements[(index shl 3) + offset] as FocusEventNode
                                        node.onFocusEvent()
                                        throw NullPointerException()
                                    }
                                    slot = slot shr 8
                                }
                                // Only the word at lastIndex yields a count other than 8, so this
                                // ends the scan after that word.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                } else if (target.isAttached) {
                    // invalidate runs only when the target was still queued in targetNodes; a
                    // target that is not queued is left as it is.
                    if (targetNodes.remove(target)) {
                        target.invalidate()
                    }
                    target.computeFocusState()
                    if (!target.node.isAttached) {
                        InlineErrors.reportError("visitAncestors called on an unattached node")
                    }
                    var node: ChainNode? = target.node
                    // The walk starts at the target's own chain node and climbs through each
                    // ancestor layout node.
                    var layoutNode: LayoutTreeNode? = NodeLookup.requireLayoutNode(target)
                    var focusTargetCount = 0
                    while (layoutNode != null) {
                        // When the chain head's childKindMask has neither bit 0x400 nor bit 0x1000
                        // set, the nodes of that layout node are not visited.
                        if (((layoutNode.nodes.head as ChainNode).childKindMask and 0x1400) != 0) {
                            while (node != null) {
                                val kindMask = node.kindMask
                                if ((kindMask and 0x1400) != 0) {
                                    if ((kindMask and 0x400) != 0) {
                                        // Counts the nodes with bit 0x400 passed so far, including
                                        // the target's own node when it carries that bit.
                                        focusTargetCount++
                                    }
                                    // remove succeeds only for a node still queued, so a node that
                                    // is not in eventNodes is passed over.
                                    if (node is FocusEventNode && eventNodes.remove(node)) {
                                        if (focusTargetCount <= 1) {
                                            node.onFocusEvent()
                                            throw NullPointerException()
                                        }
                                        node.onFocusEvent()
                                        throw NullPointerException()
                                    }
                                }
                                node = node.parent
                            }
                        }
                        // Moving up one layout node restarts the inner walk at that parent's chain
                        // tail, and a null parent ends the outer loop.
                        layoutNode = layoutNode.parentNode()
                        val chain = layoutNode?.nodes
                        node = if (chain != null) chain.tail as TailNode else null
                    }
                    // Nodes still left in eventNodes after the walk get the same slot scan as in
                    // the no-target case.
                    val elements = eventNodes.elements
                    val metadata = eventNodes.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var index = 0
                        while (true) {
                            var slot = metadata[index]
                            if (((slot.inv() shl 7) and slot and SLOT_HIGH_BITS) != SLOT_HIGH_BITS) {
                                val slotCount = 8 - ((index - lastIndex).inv() ushr 31)
                                for (offset in 0 until slotCount) {
                                    if ((slot and 0xffL) < 128L) {
                                        val eventNode = elements[(index shl 3) + offset] as FocusEventNode
                                        eventNode.onFocusEvent()
                                        throw NullPointerException()
                                    }
                                    slot = slot shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (index == lastIndex) {
                                break
                            }
                            index++
                        }
                    }
                }
                // onInvalidated runs before the sets are cleared, so anything it reads from
                // targetNodes or eventNodes still holds the pending entries.
                invalidator.onInvalidated.invoke()
                targetNodes.clear()
                eventNodes.clear()
                // The scheduled flag is reset last, only after both sets are empty.
                invalidator.isScheduled = false
                Unit
            }
            1 -> {
                val state = receiver as ErrorState
                // The || short-circuits, so computeFocusState is called only when activeFocus is
                // non-null.
                if (state.activeFocus == null || state.focusTarget.computeFocusState() == FocusStatus.Inactive) {
                    state.onFocusCleared.invoke()
                }
                Unit
            }
            // Returns whatever navigateBack returns.
            2 -> (receiver as NavigationHost).navigateBack()
            3 -> {
                val fragment = receiver as BrpNfcInstructionsFragment
                val analytics = fragment.analytics
                val documentConfig = fragment.documentConfig()
                val kind = DocumentKind.BRC
                // The event of the page being left is logged before pageIndex moves, so analytics
                // records the page the user pressed on.
                analytics.logEvent(
                    NfcInstructionPages.pagesFor(documentConfig.configFor(kind))[fragment.instructionsViewModel().pageIndex].primaryEvent
                )
                val viewModel = fragment.instructionsViewModel()
                NfcInstructionPages.pagesFor(fragment.documentConfig().configFor(kind))
                val nextIndex = viewModel.pageIndex + 1
                val events = viewModel.events
                // At pageIndex 3, nextIndex is 4, so pageIndex becomes 4 and NEXT_PAGE is sent. At
                // pageIndex 4, nextIndex is 5, so pageIndex stays 4 and LAST_PAGE_REACHED is sent.
                val event = if (nextIndex >= 5) {
                    NfcInstructionsEvent.LAST_PAGE_REACHED
                } else {
                    viewModel.pageIndex = nextIndex
                    NfcInstructionsEvent.NEXT_PAGE
                }
                events.k(event)
                Unit
            }
            4 -> {
                // Branch 4 logs the current page's secondary event and sends SECONDARY without
                // changing pageIndex.
                val fragment = receiver as BrpNfcInstructionsFragment
                val analytics = fragment.analytics
                analytics.logEvent(
                    NfcInstructionPages.pagesFor(fragment.documentConfig().configFor(DocumentKind.BRC))[fragment.instructionsViewModel().pageIndex].secondaryEvent
                )
                fragment.instructionsViewModel().events.k(NfcInstructionsEvent.SECONDARY)
                Unit
            }
            5 -> {
                val fragment = receiver as BrpMrzInstructionsFragment
                val documentConfig = fragment.documentConfig()
                val kind = DocumentKind.BRC
                val page = MrzInstructionPages.pagesFor(documentConfig.configFor(kind))[fragment.instructionsViewModel().pageIndex]
                val analytics = fragment.analytics
                // As in branch 3, the current page's event is logged before the index advances.
                analytics.logEvent(page.primaryEvent)
                val viewModel = fragment.instructionsViewModel()
                MrzInstructionPages.pagesFor(fragment.documentConfig().configFor(kind))
                val nextIndex = viewModel.pageIndex + 1
                val events = viewModel.events
                // The MRZ flow stops one page earlier than the NFC flow. At pageIndex 3, nextIndex
                // is 4, so LAST_PAGE_REACHED is sent and pageIndex stays 3. Unlike branch 3, the
                // event goes through events.i.
                val event = if (nextIndex >= 4) {
                    MrzInstructionsEvent.LAST_PAGE_REACHED
                } else {
                    viewModel.pageIndex = nextIndex
                    MrzInstructionsEvent.NEXT_PAGE
                }
                events.i(event)
                Unit
            }
            // Branch 6 sends SECONDARY without logging any analytics event, unlike branch 4.
            6 -> {
                (receiver as BrpMrzInstructionsFragment).instructionsViewModel().events.k(MrzInstructionsEvent.SECONDARY)
                Unit
            }
            7 -> {
                // Calls k on the parent fragment manager once for each dialog's buttonResult key,
                // offline first.
                val fragment: Fragment = receiver as LicenceBackConfirmationFragment
                fragment.parentFragmentManager.k("ErrorOfflineDialog.buttonResult")
                fragment.parentFragmentManager.k("ErrorNetworkRecoverableDialog.buttonResult")
                Unit
            }
            8 -> {
                // Branches 8 and 9 pass the current thread's name and a name prefix to z and
                // return its result; neither reads receiver.
                val threadName = Thread.currentThread().name
                threadName.z("Firebase Background Thread #")
            }
            9 -> {
                val threadName = Thread.currentThread().name
                threadName.z("Firebase Blocking Thread #")
            }
            // True on any thread other than the one running the main looper.
            10 -> !Looper.getMainLooper().isCurrentThread
            11 -> IdCheckSdkExitState.Companion.ExitStateTransformers.create()
            12 -> {
                val view = receiver as View
                // prepare is called only on API level 30 and above, and always before the session
                // is read.
                if (Build.VERSION.SDK_INT >= 30) {
                    ContentCaptureCompat.prepare(view)
                }
                val contentCaptureSession = view.contentCaptureSession
                // A missing session yields null instead of a wrapper, so callers of this branch
                // must handle a null result.
                if (contentCaptureSession != null) ContentCaptureSessionWrapper(contentCaptureSession, view) else noSession
            }
            13 -> {
                val view = receiver as HostView
                if (!view.isFocused && !view.hasFocus()) {
                    if (view.hasFocus()) {
                        view.findFocus()?.clearFocus()
                        view.clearFocus()
                    }
                } else {
                    // Reached when the view itself is focused or holds focus somewhere in its
                    // subtree.
                    view.clearFocus()
                }
                Unit
            }
            // Returns the view's own result.
            14 -> (receiver as HostView).onClearFocusRequested()
            15 -> {
                // The step runs as a coroutine in viewModelScope, so invoke returns before it
                // finishes and the work is cancelled when the view model is cleared.
                val viewModel = receiver as IntroViewModel
                @Suppress("UNCHECKED_CAST")
                viewModel.viewModelScope.launch(
                    block = ContinueToNextScreenTask(viewModel, null) as suspend CoroutineScope.() -> Unit
                )
                Unit
            }
            16 -> {
                (receiver as CaptureIntroViewModel).continueToNextScreen()
                Unit
            }
            17 -> {
                (receiver as CaptureIntroViewModel).prepareForCapture()
                Unit
            }
            18 -> {
                val fragment = receiver as CameraPermissionErrorComposableFragment
                val resources = fragment.resources
                val context = fragment.requireContext()
                val composableState = fragment.composableState
                // Throws NullPointerException if the state has no secondary button parameters.
                val secondaryButtonParameters = composableState.secondaryButtonParameters!!
                val text = TextResolver.resolve(resources, context, secondaryButtonParameters.text)
                val requiredParameters = fragment.requiredParameters
                val parameters = arrayOf<EventParameters>(
                    LinkEventParameters(text, "ERROR_SCREEN", linkType = "generic link", requiredParameters = requiredParameters)
                )
                // The single parameter set is copied into a fresh map. An eventName entry that is
                // missing or not a String falls back to screen_view.
                val map = LinkedHashMap<String, Any?>()
                map.putAll(parameters[0].asMap())
                val eventName = map["eventName"] as? String
                val event = AnalyticsEvent(eventName ?: "screen_view", map)
                val analyticsLogger = fragment.analyticsLogger
                // Logging happens before routing, so the event is sent before route changes the
                // screen.
                AnalyticsLogging.log(
                    analyticsLogger,
                    org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.s(
                        fragment.requireContext().getString(2131952094),
                        fragment.requireContext().getString(2131951834),
                        AnalyticsPermissions.Companion
                    ),
                    fragment.analyticsScreen(),
                    event
                )
                val router = fragment.confirmIdentityAnotherWayRouter
                // Routes with the fixed key ERROR_SCREEN_IDEN and the flow type taken from the
                // error arguments.
                router.route("ERROR_SCREEN_IDEN", fragment.errorArgs().flowType)
                Unit
            }
            19 -> {
                (receiver as FaceScannerFragment).clearListeners()
                Unit
            }
            20 -> {
                val fragment = receiver as FaceScannerFragment
                val router = fragment.router
                // Both error branches read the document type held at the moment of the call; 20
                // opens the offline dialog and 21 the network one.
                val type = fragment.viewModel().documentTypeState.current()
                val model = ErrorOfflineDialogArgsModel(type)
                router.navigate(OfflineErrorDestination(model))
                Unit
            }
            21 -> {
                val fragment = receiver as FaceScannerFragment
                val router = fragment.router
                val type = fragment.viewModel().documentTypeState.current()
                val model = ErrorNetworkDialogArgsModel(type)
                router.navigate(NetworkErrorDestination(model))
                Unit
            }
            22 -> {
                (receiver as FaceScanController).handleAction()
                Unit
            }
            // Branches 22 and 23 make the same call on the controller.
            23 -> {
                (receiver as FaceScanController).handleAction()
                Unit
            }
            24 -> {
                val fragment = receiver as FaceScannerFragment
                val analytics = fragment.analytics
                // Logs the holding-screen view before showing the snackbar.
                analytics.logScreen(AnalyticsScreen.FaceScannerHoldingScreen, fragment.screenParameters)
                val snackbarFactory = fragment.snackbarFactory
                // The binding must be non-null at this point, or the !! throws.
                val binding = fragment.binding!!
                val root: ConstraintLayout = binding.rootLayout
                val string = fragment.resources.getString(2131952540)
                // The action carries a CallbackAction with id 19 on this same fragment, which
                // calls clearListeners when invoked.
                val action = SnackbarActions.navigateTo(fragment, NavigationAction(2131361869), CallbackAction(fragment, 19))
                SnackbarPresenter.show(snackbarFactory, root, string, SnackbarActionButton(action))
                Unit
            }
            25 -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
                Unit
            }
            // Branches 25 and 26 both call updateEnabledCallbacks on the dispatcher.
            26 -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
                Unit
            }
            27 -> {
                val viewModel = receiver as NfcReadViewModel
                val repository = viewModel.readIDDataRepository
                val readIDSession = repository.readIDSession
                val flow = repository.flow
                // The image download starts only when the repository already holds a flow. With a
                // null flow nothing happens, and readIDSession is read now and handed to the task.
                if (flow != null) {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.viewModelScope.launch(
                        block = DownloadImagesTask(null, flow, viewModel, readIDSession) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }
            else -> {
                // Every functionId not matched above, 28 included, lands here and needs an
                // NfcReadViewModel receiver. Like branch 27, it does nothing when flow is null.
                val viewModel = receiver as NfcReadViewModel
                val flow = viewModel.readIDDataRepository.flow
                if (flow != null) {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.viewModelScope.launch(
                        block = HandleSuccessfulReadTask(null, flow, viewModel) as suspend CoroutineScope.() -> Unit
                    )
                }
                Unit
            }
        }
    }

    /**
     * These tables feed only the reference base class, and invoke never reads them.
     */
    companion object {
        // High bit of every byte in a metadata word.
        private const val SLOT_HIGH_BITS = -0x7f7f7f7f7f7f7f80L

        /**
         * Only ids 9 and 10 get their own names; every other id, including 8, maps to the
         * background check.
         */
        private fun threadCheckName(functionId: Int): String = when (functionId) {
            9 -> "isBlockingThread"
            10 -> "isNotMainThread"
            else -> "isBackgroundThread"
        }

        /**
         * Mirrors threadCheckName entry for entry. The trailing ()Z is the JVM descriptor of a
         * no-argument method that returns boolean.
         */
        private fun threadCheckSignature(functionId: Int): String = when (functionId) {
            9 -> "isBlockingThread()Z"
            10 -> "isNotMainThread()Z"
            else -> "isBackgroundThread()Z"
        }

        /**
         * Id 3 and every unlisted id share the default owner. The pairs 5 and 6, 16 and 17, and 27
         * and 28 each share an owner.
         */
        private fun ownerOf(functionId: Int): Class<*> = when (functionId) {
            4 -> BrpNfcInstructionsFragment::class.java
            5, 6 -> BrpMrzInstructionsFragment::class.java
            7 -> LicenceBackConfirmationFragment::class.java
            15 -> IntroViewModel::class.java
            16, 17 -> CaptureIntroViewModel::class.java
            18 -> CameraPermissionErrorComposableFragment::class.java
            19 -> FaceScannerFragment::class.java
            26 -> OnBackPressedDispatcher::class.java
            27, 28 -> NfcReadViewModel::class.java
            else -> BrpNfcInstructionsFragment::class.java
        }

        /**
         * Several ids reuse a name on different owners; for example, 4 and 6 both map to
         * onSecondary.
         */
        private fun nameOf(functionId: Int): String = when (functionId) {
            4 -> "onSecondary"
            5 -> "onPrimary"
            6 -> "onSecondary"
            7 -> "clearListeners"
            15 -> "continueToNextScreen"
            16 -> "continueToNextScreen"
            17 -> "prepareForCapture"
            18 -> "onSecondaryButtonClicked"
            19 -> "clearListeners"
            26 -> "updateEnabledCallbacks"
            27 -> "downloadImagesAndStoreResult"
            28 -> "handleSuccessfulRead"
            else -> "onPrimary"
        }

        /**
         * Each entry is the name followed by ()V, the JVM descriptor of a no-argument method
         * returning void; id 28 carries a suffixed name.
         */
        private fun signatureOf(functionId: Int): String = when (functionId) {
            4 -> "onSecondary()V"
            5 -> "onPrimary()V"
            6 -> "onSecondary()V"
            7 -> "clearListeners()V"
            15 -> "continueToNextScreen()V"
            16 -> "continueToNextScreen()V"
            17 -> "prepareForCapture()V"
            18 -> "onSecondaryButtonClicked()V"
            19 -> "clearListeners()V"
            26 -> "updateEnabledCallbacks()V"
            27 -> "downloadImagesAndStoreResult()V"
            28 -> "handleSuccessfulRead\$ui_nfc_release()V"
            else -> "onPrimary()V"
        }
    }
}
