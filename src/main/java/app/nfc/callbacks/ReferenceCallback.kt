/*
 * Runs one of 29 numbered one-argument behaviours, picked by an integer kind fixed when the
 * reference is built, plus a fallback for any other kind. The behaviours forward navigation
 * options to screen fragments, decode bitmaps from streams, rebuild document-selection buttons,
 * render scan and NFC read states, relaunch pending sessions and move focus. invoke casts the
 * receiver and the argument to the types that kind expects, so a mismatched pair fails with
 * ClassCastException. The owner, name and signature passed to the base class come from companion
 * lookups keyed by the same kind.
 */
package app.nfc.callbacks

import app.categories.AccessControlError
import app.categories.NfcInterruptedError
import app.categories.NfcReadStarter
import app.categories.NfcTimeoutLoop
import app.categories.NfcUiState
import app.categories.NoChipError
import app.categories.WrongDocumentTypeError
import app.activity2.CommitErrorReporter
import app.callbacks.FocusEvent
import app.callbacks.FocusUtils
import app.events2.ReadIdSessionItem
import app.idcheck.SdkIntentFactory
import app.mime.BitmapResponsePart
import app.mime.MimePart
import app.mrz.input.DocumentSelectionFragment
import app.mrz.input.VizCaptureFragment
import app.mrz.input.VizManualInputFragment
import app.readid.nfc.DialogClickListener
import app.readid.nfc.NfcReadFragment
import app.review.ReviewInfoListener
import app.sessions.NfcReadCoroutine
import app.sessions.NfcReadViewModel
import app.ui.OnClickHandler
import app.ui.state.DocumentSelectionState
import app.ui.state.LoadingButtonUiState
import app.ui.state.ProgressState
import app.ui.state.QualityProblemState
import app.ui.state.ScanIdle
import app.ui.state.ScanSuccess
import app.ui.state.UiState
import app.ui.state.ViewState
import app.views.FocusableHost
import facescan.FaceScannerViewModel
import graphics.RectConversions
import navigation.NavigationOption2
import navigation2.NavigationDestination
import progress.ProgressCallback
import routing.NavigationHelper
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.fragments.ScreenFragment
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import android.content.Context
import android.graphics.BitmapFactory
import android.view.FocusFinder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import java.io.InputStream
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch
import uk.gov.renriria.app.onboarding.session.sync.SyncSessionFragment
import uk.gov.renriria.sdk.brp.nfc.confirmation.BrpNfcConfirmationFragment
import uk.gov.renriria.sdk.brp.nfc.instructions.BrpNfcInstructionsFragment
import uk.gov.renriria.sdk.brp.nfc.scanner.BrpNfcScannerFragment
import uk.gov.renriria.sdk.brp.photo.instructions.BrpMrzInstructionsFragment
import uk.gov.renriria.sdk.brp.photo.scanner.BrpPhotoScannerFragment
import uk.gov.renriria.sdk.face.scanner.FaceScannerFragment
import uk.gov.renriria.ui.presentation.links.generic.GenericLink
import app.link.GenericLinkParameters

/**
 * Bound one-argument member reference; [kind] selects which member is invoked on the receiver.
 */
class ReferenceCallback : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Set once in either constructor and read on every invoke. It is the only input that selects
     * the behaviour.
     */
    @JvmField
    val kind: Int

    /**
     * Passes every metadata value through to the base class unchanged and stores only kind. invoke
     * ignores name and signature and switches on kind alone.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        kind: Int,
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.kind = kind
    }

    /**
     * Shorthand for one-argument references. It fixes arity at 1 and flags at 0, and derives
     * owner, name and signature from kind, so callers supply only the receiver and kind.
     */
    constructor(
        receiver: Any?,
        kind: Int,
    ) : super(1, receiver, ownerOf(kind), nameOf(kind), signatureOf(kind), 0) {
        this.kind = kind
    }

    /**
     * Returns what the chosen branch yields. That is a Bitmap for the decoding kinds, a Boolean
     * for kind 20, an SdkIntentFactory for kind 17, and otherwise the called member's result or
     * Unit. Any kind outside 0 to 28 falls through to plain stream decoding, so p1 must then be an
     * InputStream.
     */
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> run { (receiver as BrpNfcConfirmationFragment).handleNavigation3(p1 as NavigationOption2) }
            1 -> run { (receiver as BrpNfcInstructionsFragment).handleNavigation4(p1 as NavigationOption2) }
            2 -> run { (receiver as BrpNfcScannerFragment).handleNavigation5(p1 as NavigationOption2) }
            3 -> run { (receiver as BrpMrzInstructionsFragment).handleOption(p1 as NavigationOption2) }
            4 -> run { (receiver as BrpPhotoScannerFragment).handleNavigation6(p1 as NavigationOption2) }
            // The argument is forwarded uncast, so any value, including null, reaches onSuccess.
            5 -> run { (receiver as ReviewInfoListener).onSuccess(p1) }
            // The decoder is chosen by the receiver part's content type. jp2 and jpeg2000,
            // compared case-insensitively, go to the JPEG 2000 decoder. Any other type goes to
            // BitmapFactory, and so does a null type, because equals against null is false.
            6 -> run {
                val inputStream = p1 as InputStream
                val contentType = MimePart.getContentType((receiver as BitmapResponsePart).part, false)
                when {
                    "image/jp2".equals(contentType, ignoreCase = true) -> BitmapResponsePart.decodeJpeg2000(inputStream)
                    "image/jpeg2000".equals(contentType, ignoreCase = true) -> BitmapResponsePart.decodeJpeg2000(inputStream)
                    else -> BitmapFactory.decodeStream(inputStream)
                }
            }
            // Always decodes with BitmapFactory, with no content-type check.
            7 -> run { BitmapFactory.decodeStream(p1 as InputStream) }
            // Always decodes as JPEG 2000, whatever the stream holds.
            8 -> run { BitmapResponsePart.decodeJpeg2000(p1 as InputStream) }
            9 -> run {
                // Rebuilds the button column from scratch. Existing children are removed first, so
                // applying a new state does not append duplicates. An empty buttonModels list
                // leaves the container empty.
                val state = p1 as DocumentSelectionState
                val fragment = receiver as DocumentSelectionFragment
                (fragment.binding.content as LinearLayout).removeAllViews()
                for (buttonModel in state.buttonModels) {
                    val linearLayout = fragment.binding.content as LinearLayout
                    val context = fragment.requireContext()
                    val inflater = fragment.layoutInflater
                    // Inflated with attachToRoot false, so the button is styled fully before
                    // addView attaches it at the end of the iteration.
                    val button =
                        inflater.inflate(2131558594, linearLayout, false) as Button
                    // View ids come from each model's minPages, so two models with equal minPages
                    // give buttons with the same id.
                    button.id = buttonModel.minPages
                    button.text = buttonModel.maxPages
                    button.setOnClickListener(OnClickHandler(3, fragment, buttonModel))
                    val colorUtils = ColorUtils
                    val primaryButtonColor = UIResources.ReadIDColor.PRIMARY_BUTTON_COLOR
                    // Fill, border and text colours are each resolved from the state's uiResources
                    // as a normal, pressed and disabled triple.
                    val colorStateList =
                        colorUtils.getColorStateList(
                            context,
                            state.uiResources,
                            primaryButtonColor,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_COLOR,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_COLOR,
                        )
                    val borderColorStateList =
                        colorUtils.getColorStateList(
                            context,
                            state.uiResources,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_BORDER_COLOR,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_BORDER_COLOR,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_BORDER_COLOR,
                        )
                    val uiResources = state.uiResources
                    // Combines the fill and border state lists into a single background drawable.
                    val resources = colorUtils.getButtonBackground(
                        context,
                        colorStateList,
                        borderColorStateList,
                    )
                    val textColorStateList =
                        colorUtils.getColorStateList(
                            context,
                            state.uiResources,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_TEXT_COLOR,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_PRESSED_TEXT_COLOR,
                            UIResources.ReadIDColor.PRIMARY_BUTTON_DISABLED_TEXT_COLOR,
                        )
                    button.background = resources
                    button.setTextColor(textColorStateList)
                    // Capitalisation follows the BUTTON_ALL_CAPS boolean resource instead of the
                    // inflated layout.
                    button.isAllCaps =
                        uiResources.get(
                            context,
                            UIResources.ReadIDBoolean.BUTTON_ALL_CAPS,
                        )
                    linearLayout.addView(button)
                }
            }
            10 -> run {
                // Delegates the whole UiState to the fragment's static applier.
                VizCaptureFragment.applyUiState(receiver as VizCaptureFragment, p1 as UiState)
            }
            11 -> run {
                val viewState = p1 as ViewState
                val fragment = receiver as VizCaptureFragment
                // Nothing is drawn when the fragment has no context or the view model has no flow.
                // run returns early and invoke yields Unit.
                val context = fragment.context ?: return@run
                val currentFlow = fragment.getViewModel4().flow ?: return@run
                // View states other than the four handled here change nothing.
                when (viewState) {
                    is ScanSuccess -> {
                        fragment.interruptAccessibilityServices()
                        fragment.binding.ptStatus.visibility = View.VISIBLE
                        fragment.binding.ptStatus.setProgressPercentage(100)
                        fragment.binding.ptStatus.setText(2131952247)
                        val progressTextView = fragment.binding.ptStatus
                        // The icon set below is tinted with STATUS_TEXT_COLOR using SRC_IN, which
                        // replaces the drawable's colours while keeping its alpha.
                        val colorFilter =
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                currentFlow.uiResources.get(context, UIResources.ReadIDColor.STATUS_TEXT_COLOR),
                                BlendModeCompat.SRC_IN,
                            )
                        // The drawable is set on the left slot only, so compoundDrawables index 0
                        // is that icon and the tint applies to it.
                        val binding = progressTextView.r
                        (binding.content as TextView).setCompoundDrawablesWithIntrinsicBounds(
                            2131231028,
                            0,
                            0,
                            0,
                        )
                        (binding.content as TextView).compoundDrawables[0].setColorFilter(colorFilter)
                    }
                    is ProgressState -> {
                        // Accessibility is interrupted only on the first progress update after a
                        // reset. For example, QualityProblemState sets 0, so a following
                        // ProgressState at 35 interrupts, while the next one at 60 does not.
                        if (fragment.binding.ptStatus.progressPercentage == 0) {
                            fragment.interruptAccessibilityServices()
                        }
                        fragment.binding.ptStatus.visibility = View.VISIBLE
                        fragment.binding.ptStatus.setProgressPercentage(viewState.percentage)
                        fragment.binding.ptStatus.setText(2131952489)
                        fragment.binding.ptStatus.m()
                    }
                    is ScanIdle -> {
                        // Hiding leaves the stored percentage untouched, so ScanIdle does not
                        // re-arm the interrupt above.
                        fragment.binding.ptStatus.visibility = View.GONE
                    }
                    is QualityProblemState -> {
                        fragment.binding.ptStatus.visibility = View.VISIBLE
                        // Resetting to 0 makes the next ProgressState interrupt accessibility
                        // again.
                        fragment.binding.ptStatus.setProgressPercentage(0)
                        fragment.binding.ptStatus.setText(viewState.messageRes)
                        fragment.binding.ptStatus.m()
                    }
                }
                // Every path of this branch ends in Unit, so invoke returns Unit for this kind.
                Unit
            }
            12 -> run {
                val loadingState = p1 as LoadingButtonUiState
                // Typed as ScreenFragment, so the progress and button calls resolve through that
                // base type.
                val fragment: ScreenFragment = receiver as VizManualInputFragment
                fragment.showProgress(loadingState.isLoading)
                fragment.setPrimaryButtonEnabled(loadingState.isButtonEnabled)
            }
            // Kinds 13 and 14 behave identically and share the same metadata.
            13 -> run { (receiver as GenericLink).onSupportLinkClicked(p1 as GenericLinkParameters) }
            14 -> run { (receiver as GenericLink).onSupportLinkClicked(p1 as GenericLinkParameters) }
            15 -> run { (receiver as CommitErrorReporter).report(p1 as Throwable) }
            16 -> run {
                // true re-enables reading via onEnabled. false relaunches every pending session
                // and then empties the set.
                if (p1 as Boolean) {
                    (receiver as NfcReadViewModel).onEnabled()
                } else {
                    val viewModel = receiver as NfcReadViewModel
                    val queue = viewModel.eventBus
                    val pending = viewModel.pendingSessions
                    // Sessions are relaunched only when an event bus exists. pending is cleared
                    // afterwards in either case, so with no bus they are dropped.
                    if (queue != null) {
                        val entries = pending.elements
                        val ctrl = pending.metadata
                        // Words 0 through ctrl.size - 2 are scanned. With fewer than two metadata
                        // words the loop never runs.
                        val last = ctrl.size - 2
                        if (last >= 0) {
                            var i = 0
                            while (true) {
                                // Each long packs eight metadata bytes, lowest byte first. When
                                // the mask test fails, the word's bytes are not inspected and the
                                // scan moves on.
                                var slots = ctrl[i]
                                // Each metadata byte below 0x80 marks an occupied slot of the hash set
                                if (((slots.inv() shl 7) and slots and -9187201950435737472L) != -9187201950435737472L) {
                                    // For i below last, (i - last) is negative, its inverse has a
                                    // clear sign bit, and slotCount is 8. At i == last the inverse
                                    // is -1, ushr 31 gives 1, and slotCount is 7. For example,
                                    // size 4 gives last 2 and scans 8, 8 and then 7 slots.
                                    val slotCount = 8 - ((i - last).inv() ushr 31)
                                    for (j in 0 until slotCount) {
                                        if ((slots and 0xffL) < 128L) {
                                            // Word i covers slots 8i to 8i+7, so slot 3 of word 2
                                            // is element 19.
                                            val index = (i shl 3) + j
                                            // Each occupied slot gets its own NfcReadCoroutine.
                                            // launch returns at once, so clear runs without
                                            // waiting for these coroutines.
                                            viewModel.scope().launch(
                                                block = NfcReadCoroutine(viewModel, entries[index] as ReadIdSessionItem, null),
                                            )
                                        }
                                        // Brings the next slot's byte into the low eight bits.
                                        slots = slots shr 8
                                    }
                                    // A partial word occurs only at i == last, so the scan stops
                                    // there.
                                    if (slotCount != 8) {
                                        break
                                    }
                                }
                                if (i == last) {
                                    break
                                }
                                i++
                            }
                        }
                    }
                    pending.clear()
                }
            }
            // Builds a new factory from the given context. The receiver is not used.
            17 -> run { SdkIntentFactory(p1 as Context) }
            18 -> run { (receiver as SyncSessionFragment).handleNavigation2(p1 as NavigationOption2) }
            19 -> run {
                val observer = p1 as () -> Unit
                val host = receiver as FocusableHost
                // Registers the observer only if no equal one is present, so adding the same
                // observer twice keeps a single entry.
                if (host.callbacks.indexOf(observer) < 0) {
                    host.callbacks.add(observer)
                }
            }
            20 -> run {
                val event = (p1 as FocusEvent).value
                val host = receiver as FocusableHost
                // Events 7 and 8 return false without any focus search.
                if (event == 7) {
                    return@run false
                } else if (event == 8) {
                    return@run false
                }
                // Any other event with no view direction throws IllegalStateException.
                val direction = FocusUtils.toViewDirection(event) ?: error("Invalid focus direction")
                val sdkParent = host.focusedBounds()
                // When the host reports focused bounds, the search starts from that rectangle.
                // Otherwise it starts from the view holding focus inside the host, which requires
                // the host to be a ViewGroup.
                val hostRect = if (sdkParent != null) RectConversions.toAndroidRect(sdkParent) else null
                val focusFinder = FocusFinder.getInstance()
                val nextFocus =
                    if (hostRect == null) {
                        focusFinder.findNextFocus(host as ViewGroup, host.findFocus(), direction)
                    } else {
                        focusFinder.findNextFocusFromRect(host as ViewGroup, hostRect, direction)
                    }
                // Returns whether the found view accepted focus, or false when no candidate lies
                // in that direction.
                if (nextFocus != null) {
                    return@run FocusUtils.requestFocusFromRect(
                        nextFocus,
                        direction,
                        hostRect,
                    )
                }
                false
            }
            // Hands the destination to the shared navigation helper using the receiver as the
            // source fragment.
            21 -> run { NavigationHelper.navigate(receiver as Fragment, p1 as NavigationDestination) }
            22 -> run { (receiver as NfcReadFragment).updateAnimations2(p1 as NFCAnimationViewData?) }
            23 -> run {
                // Applies one state snapshot in a fixed order: progress, displayed child and
                // process state first, then the three one-shot fields chipSupportError,
                // readRequest and nfcReadError.
                val state = p1 as NfcUiState
                val fragment = receiver as NfcReadFragment
                fragment.showProgress(state.isBusy)
                val target = state.nfcScreen.childIndex
                // showChild is called only when the target index differs from the current child.
                if (target != fragment.displayedChild) {
                    fragment.showChild(target, true)
                }
                fragment.updateUi2(state.processState)
                val chipSupportError = state.chipSupportError
                if (chipSupportError != null) {
                    // Clear the one-shot warning before showing it
                    fragment.getViewModel5().postViewState(fragment.getViewModel5().currentViewState().copy(chipSupportError = null))
                    // Animation and carousel are hidden before the warning dialog is shown.
                    fragment.setAnimationVisible(false)
                    fragment.setCarouselVisible(false)
                    val titleRes: Int
                    val messageRes: Int
                    // NoChipError gets its own title and message. Every other chip support error
                    // uses the not-supported texts.
                    if (chipSupportError is NoChipError) {
                        LogUtils.w("nfc_read", "No chip warning")
                        titleRes = 2131952328
                        messageRes = 2131952327
                    } else {
                        LogUtils.w("nfc_read", "Not supported document warning")
                        titleRes = 2131952340
                        messageRes = 2131952339
                    }
                    // retryAllowed picks both the negative label and its listener (8 or 9), so the
                    // two always match.
                    val negativeLabelRes =
                        if (chipSupportError.retryAllowed) {
                            2131952394
                        } else {
                            2131952195
                        }
                    val dialogClickListener =
                        if (chipSupportError.retryAllowed) {
                            DialogClickListener(fragment, 8)
                        } else {
                            DialogClickListener(fragment, 9)
                        }
                    fragment.showDialog(
                        title = fragment.getString(titleRes),
                        message = fragment.getString(messageRes),
                        positiveButtonText = 2131952406,
                        positiveButtonClickListener = DialogClickListener(fragment, 10),
                        negativeButtonText = negativeLabelRes,
                        negativeButtonClickListener = dialogClickListener,
                        cancelable = false,
                    )
                }
                // The request is cleared first, so a state delivered again does not start a second
                // read.
                if (state.readRequest != null) {
                    fragment.getViewModel5().postViewState(fragment.getViewModel5().currentViewState().copy(readRequest = null))
                    // Without an activity the request is still cleared, but no read starts.
                    val currentActivity = fragment.activity
                    currentActivity?.let { activity ->
                        val viewModel = fragment.getViewModel5()
                        // The !! holds because state is a local snapshot whose readRequest was
                        // just checked as non-null.
                        val readRequest = state.readRequest!!
                        // Attempts are counted before flow and session are checked, so a read that
                        // never launches is still counted.
                        viewModel.readAttempts++
                        val repository = viewModel.repository
                        val flow = repository.flow
                        if (flow != null) {
                            val readIDSession = repository.readIDSession
                            if (readIDSession != null) {
                                viewModel.readFinished = false
                                // Start the timeout watcher only once
                                if (viewModel.timeoutJob == null) {
                                    // Timeouts are logged only when the watcher is created, not on
                                    // later reads.
                                    viewModel.logger.logNFCTimeouts(viewModel.nfcTimeouts, false)
                                    viewModel.timeoutJob = viewModel.viewModelScope.launch(
                                        viewModel.timeoutDispatcher,
                                        block = NfcTimeoutLoop(viewModel, null),
                                    )
                                }
                                // The process state is refreshed from the current read progress
                                // before the read job starts.
                                viewModel.postViewState(
                                    viewModel.currentViewState().copy(
                                        processState = viewModel.toProcessState(viewModel.readProgress()),
                                    ),
                                )
                                // readJob is replaced on every read. The timeout loop runs on
                                // timeoutDispatcher and the read runs on readDispatcher.
                                viewModel.readJob = viewModel.viewModelScope.launch(
                                    viewModel.readDispatcher,
                                    block = NfcReadStarter(viewModel, activity, readRequest, flow, readIDSession, null),
                                )
                            }
                        }
                    }
                }
                val error = state.nfcReadError
                if (error != null) {
                    // Cleared first, like the other one-shot fields. Error types other than the
                    // three below are cleared without any dialog.
                    fragment.getViewModel5().postViewState(fragment.getViewModel5().currentViewState().copy(nfcReadError = null))
                    when {
                        error is WrongDocumentTypeError -> {
                            LogUtils.w("nfc_read", "Show wrong document type error")
                            fragment.showDialog(title = fragment.getString(2131952493), message = fragment.getString(2131952492), positiveButtonText = 2131952341, positiveButtonClickListener = DialogClickListener(fragment, 11), negativeButtonText = 2131952195, negativeButtonClickListener = DialogClickListener(fragment, 12), cancelable = false)
                        }
                        error is AccessControlError -> {
                            LogUtils.w("nfc_read", "Show access control error")
                            // Label id 0 is passed for the neutral button when retry is not
                            // allowed.
                            val positiveLabelRes = if (error.retryAllowed) 2131952394 else 0
                            val positiveListener = DialogClickListener(fragment, 6)
                            val negativeListener = DialogClickListener(fragment, 7)
                            fragment.showDialog(title = fragment.getString(2131952179), message = fragment.getString(2131952178), positiveButtonText = 2131952372, positiveButtonClickListener = DialogClickListener(fragment, 0), neutralButtonText = positiveLabelRes, neutralButtonClickListener = positiveListener, negativeButtonText = 2131952195, negativeButtonClickListener = negativeListener, cancelable = false)
                        }
                        error is NfcInterruptedError -> {
                            LogUtils.w("nfc_read", "Show NFC interrupted error")
                            // hasReadProgress picks the message and whether a neutral label is
                            // given. retryAllowed picks the negative label and listener 1 or 2.
                            val message = if (error.hasReadProgress) 2131952315 else 2131952314
                            val neutralLabelRes = if (error.hasReadProgress) 2131952459 else 0
                            val negativeLabelRes = if (error.retryAllowed) 2131952394 else 2131952195
                            val dialogClickListener = if (error.retryAllowed) DialogClickListener(fragment, 1) else DialogClickListener(fragment, 2)
                            // This is the only dialog in this branch that is created cancelable.
                            fragment.showDialog(title = fragment.getString(2131952316), message = fragment.getString(message), positiveButtonText = 2131952405, positiveButtonClickListener = DialogClickListener(fragment, 3), neutralButtonText = neutralLabelRes, neutralButtonClickListener = DialogClickListener(fragment, 4), negativeButtonText = negativeLabelRes, negativeButtonClickListener = dialogClickListener, cancelable = true)
                        }
                    }
                }
            }
            // Kinds 24 and 25 behave identically.
            24 -> run { (receiver as FaceScannerFragment).handleNavigation7(p1 as NavigationOption2) }
            25 -> run { (receiver as FaceScannerFragment).handleNavigation7(p1 as NavigationOption2) }
            26 -> run { (receiver as FaceScannerViewModel).onScanStateError(p1 as Throwable) }
            // The Number is narrowed with toInt before the callback is called, so a Long or Double
            // argument is truncated.
            27 -> run { (receiver as ProgressCallback).invoke((p1 as Number).toInt()) }
            28 -> run { (receiver as FaceScannerViewModel).onScanStateError(p1 as Throwable) }
            else -> run { BitmapFactory.decodeStream(p1 as InputStream) }
        }

    /**
     * Only kinds 13, 14, 27 and 28 have their own entries. Every other kind reports
     * ReviewInfoListener.onSuccess taking Object. These values go to the base class only and never
     * change what invoke does.
     */
    private companion object {
        // Owner, name and signature reported for the referenced member of each kind
        fun ownerOf(kind: Int): Class<*> =
            when (kind) {
                13 -> GenericLink::class.java
                14 -> GenericLink::class.java
                27 -> ProgressCallback::class.java
                28 -> FaceScannerViewModel::class.java
                else -> ReviewInfoListener::class.java
            }

        fun nameOf(kind: Int): String =
            when (kind) {
                13 -> "onSupportLinkClicked"
                14 -> "onSupportLinkClicked"
                27 -> "invoke"
                28 -> "onScanStateError"
                else -> "onSuccess"
            }

        fun signatureOf(kind: Int): String =
            when (kind) {
                13 -> "onSupportLinkClicked(Luk/gov/renriria/ui/presentation/links/generic/GenericLinkParameters;)V"
                14 -> "onSupportLinkClicked(Luk/gov/renriria/ui/presentation/links/generic/GenericLinkParameters;)V"
                27 -> "invoke(I)V"
                28 -> "onScanStateError(Ljava/lang/Throwable;)V"
                else -> "onSuccess(Ljava/lang/Object;)V"
            }
    }
}
