package app.layout.callback

import app.dispatch2.Holder
import app.draw.DrawScope
import app.layout.measure.DocumentFoundResult
import app.layout.measure.NfcViewState
import app.layout.pass.LayoutPass
import app.layout.pass.Propagator
import app.measurement.MeasurementAdapter
import app.mrz.input.ManualInputCanFragment
import app.mrz.input.ManualMrzInputFragment
import app.mrz.input.NoChipOption
import app.mrz.input.VizConfirmationFragment
import app.mrz.input.VizDataResultFragment
import app.mrz.input.VizPerformanceResultFragment
import painter.Painter
import app.producer.ChannelGuard
import app.producer.CollectorSlot
import app.producer.ProducerHandle
import app.producer.ProducerHolder
import app.queue.RequestQueue
import app.reader.FailedState
import app.reader.ReaderSession
import app.readid.helpers.ViewUtils
import app.readid.nfc.NfcDataResultFragment
import app.render.CommitSessionContinuation
import app.render.SessionCallbacks
import app.request.Request
import app.resource.CloseableResource
import app.retry.RetryState
import app.state.MutableValueHolder
import app.state.NfcFlowLauncher
import app.time.ElapsedTime
import app.timing.TimeTracker
import app.tracking.BestFrameTracker
import app.tracking.NfcReadViewModel
import app.ui.actions.UiAction
import app.ui.state.CanPageState
import app.ui.state.LoadingUiState
import app.ui.state.MrzPageState
import app.util.CallbackList
import app.util.ViewModelScope
import app.value.ValueBox
import vectorpath.VectorNode
import app.vectorpath.VectorPathBuilder
import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.draw.ShadowGraphicsLayerElement
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.utils.ColorUtils
import kotlinx.coroutines.channels.Channel
import nl.galtatia.logging.android.RemoteLogger

/**
 * Single-argument callback that runs one of several unrelated actions on [target],
 * chosen by [caseIndex].
 */
class DispatchLambda(
    val target: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    /**
     * Each branch casts value and target to its own types, so a caseIndex paired with the wrong
     * arguments throws ClassCastException. The result depends on the branch: mostly Unit, but also
     * a Boolean, a Float, a String or a new wrapper object.
     */
    override fun invoke(value: Any?): Any {
        return when (caseIndex) {
            28 -> {
                val e = value as Throwable?
                val t = target as ReaderSession

                // A null throwable means a normal end, and no failed state is posted.
                if (e != null) {
                    t.stateLiveData.value = FailedState(e)
                }

                // Checking isInitialized first means the controller is closed only if it was set
                // up, and is never created here just to be closed.
                if (t.controller.isInitialized()) {
                    (t.controller.value as CloseableResource).close()
                }

                Unit
            }
            27 -> {
                val drawScope = value as DrawScope
                val t = target as CollectorSlot

                val viewModel = drawScope.holder.policy
                val channel = drawScope.holder.holder as UiAction

                t.onCollect?.invoke(viewModel, channel)

                Unit
            }
            26 -> {
                val t = target as Channel<Unit>

                // The flag is shared by every instance, so only the first invocation ever sends.
                // trySend does not suspend, and if the channel cannot take the element it is
                // dropped.
                if (ChannelGuard.started.compareAndSet(false, true)) {
                    t.trySend(Unit)
                }

                Unit
            }
            25 -> {
                val flow = value as NfcFlowLauncher
                val t = target as ProducerHolder

                // Wraps the holder in a new handle on every call.
                ProducerHandle(t)
            }
            24 -> {
                val cfg = value as Configuration
                val t = target as MutableValueHolder

                // Stores a copy, so later changes to the Configuration passed in do not reach the
                // held value.
                val copy = Configuration(cfg)
                t.value = copy

                Unit
            }
            23 -> {
                val t = target as TimeTracker
                val elapsedTime = (value as ElapsedTime).value

                // Returns a new ElapsedTime and leaves the incoming one unchanged.
                ElapsedTime(
                    TimeTracker.advance(
                        t,
                        t.baseTime,
                        elapsedTime,
                        t.interval,
                    ),
                )
            }
            22 -> {
                val q = value as Request

                (target as RequestQueue).enqueue(q)

                // Always reports true once the request is queued.
                true
            }
            21 -> {
                val pass = value as LayoutPass
                val propagator = target as Propagator

                // Nothing is propagated until the pass is ready.
                if (pass.isReady()) {
                    if (pass.current().dirty) {
                        pass.resetFlags()
                    }

                    // Changes on the pass root are pushed first, so the ancestor loop below runs
                    // after the root is up to date.
                    pass.current().changes.forEach {
                        Propagator.propagate(
                            propagator,
                            it.key,
                            it.value,
                            pass.root(),
                        )
                    }

                    // Walks up from the parent of this pass's root and stops before the
                    // propagator's own root. The chain must reach that root, or a missing parent
                    // makes the !! throw a NullPointerException.
                    var n = pass.root().parent!!
                    while (n != (propagator.pass as LayoutPass).root()) {
                        (propagator.changesOf(n).keys).forEach { prop ->
                            val value = propagator.changeOf(n, prop)
                            Propagator.propagate(
                                propagator,
                                prop,
                                value,
                                n,
                            )
                        }
                        n = n.parent!!
                    }
                }

                Unit
            }
            20 -> {
                val c2 = (value as Number).toFloat()
                val t = target as BestFrameTracker

                val f2 = t.current.get() + c2
                val res = f2 + t.remainder
                val min = 0f
                val max = t.maxValue.get()
                val k = res.coerceIn(min, max)

                val b0 = res == k
                val delta = k - t.current.get()
                val r = Math.round(delta)

                t.current.set(t.current.get() + r)
                t.remainder = delta - r

                // When the sum was clamped, this returns the change that was actually allowed, not
                // the requested step.
                if (!b0) delta else c2
            }
            19 -> {
                val elapsedTime = (value as ElapsedTime).value
                val t = target as NfcReadViewModel

                // The timeout is acted on only while timeouts are enabled.
                if (t.timeoutEnabled) {
                    t.onTimeout()
                }

                Unit
            }
            18 -> {
                val dataList = value as List<BaseResult>
                val t = target as NoChipOption

                t.setResultData(dataList)

                Unit
            }
            17 -> {
                val dataList = value as List<BaseResult>
                val t = target as VizPerformanceResultFragment

                t.setResultData(dataList)

                Unit
            }
            16 -> {
                val dataList = value as List<BaseResult>
                val t = target as VizDataResultFragment

                t.setResultData(dataList)

                Unit
            }
            15 -> {
                val isLoading = (value as LoadingUiState).isLoading
                val t = target as VizConfirmationFragment

                t.showProgress(isLoading)

                Unit
            }
            14 -> {
                val results = value as List<BaseResult>
                val t = target as ResultPageAdapter

                t.setData(results)

                Unit
            }
            13 -> {
                val state = value as MrzPageState?
                val t = target as ManualMrzInputFragment

                val ctx = t.requireContext()

                // A null state throws here, before any view is touched. binding!! below throws in
                // the same way once the view binding is gone.
                state!!

                val uiResources = state.uiResources
                val textColor = uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR)
                val placeholderColor =
                    uiResources.get(ctx, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
                val errorColor = uiResources.get(ctx, UIResources.ReadIDColor.ERROR_COLOR)
                val b = t.binding!!

                b.labelDocumentNumber.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDocumentNumber, textColor, placeholderColor)
                // A border is tinted as an error for any non-zero error code. Zero means the field
                // is valid.
                ViewUtils.tintBorder(b.etDocumentNumber, uiResources, state.documentNumberError != 0)
                b.errorDocumentNumber.setTextColor(errorColor)
                b.labelDateOfBirth.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDateOfBirth, textColor, placeholderColor)
                ViewUtils.tintBorder(b.etDateOfBirth, uiResources, state.dateOfBirthError != 0)
                b.errorDateOfBirth.setTextColor(errorColor)
                b.labelDateOfExpiry.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDateOfExpiry, textColor, placeholderColor)
                ViewUtils.tintBorder(
                    b.etDateOfExpiry,
                    uiResources,
                    state.dateOfExpiryError != 0,
                )
                b.errorDateOfExpiry.setTextColor(errorColor)
                b.labelMrz.setTextColor(textColor)
                ViewUtils.setTextColors(b.etMrz, textColor, placeholderColor)
                ViewUtils.tintBorder(b.etMrz, uiResources, state.mrzError != 0)
                b.errorMrz.setTextColor(errorColor)

                val buttonBackground = ColorUtils.getButtonBackground(
                    ctx,
                    ColorUtils.getColorStateList(
                        ctx,
                        uiResources,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_COLOR,
                    ),
                    ColorUtils.getColorStateList(
                        ctx,
                        uiResources,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_BORDER_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_BORDER_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_BORDER_COLOR,
                    ),
                )

                b.button.background = buttonBackground
                b.button.setTextColor(
                    ColorUtils.getColorStateList(
                        ctx,
                        uiResources,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_TEXT_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_PRESSED_TEXT_COLOR,
                        UIResources.ReadIDColor.SECONDARY_BUTTON_DISABLED_TEXT_COLOR,
                    )
                )

                ViewUtils.showError(
                    b.errorMrz,
                    state.uiResources,
                    t.context?.let {
                        ViewUtils.getFormattedMessage(
                            it,
                            2131952292,
                            state.mrzError,
                            state.dateFormat,
                            0,
                        )
                    },
                )
                ViewUtils.showError(
                    b.errorDocumentNumber,
                    state.uiResources,
                    t.context?.let {
                        ViewUtils.getFormattedMessage(
                            it,
                            2131952245,
                            state.documentNumberError,
                            state.dateFormat,
                            0,
                        )
                    },
                )
                // The label and the hint both include the active date format name, so they change
                // whenever the format changes.
                b.labelDateOfBirth.text =
                    t.getString(2131952237, state.dateFormat.name)
                b.etDateOfBirth.hint = t.getString(2131952237, state.dateFormat.name)
                ViewUtils.showError(
                    b.errorDateOfBirth,
                    state.uiResources,
                    t.context?.let {
                        ViewUtils.getFormattedMessage(
                            it,
                            2131952236,
                            state.dateOfBirthError,
                            state.dateFormat,
                            0,
                        )
                    },
                )
                b.labelDateOfExpiry.text =
                    t.getString(2131952239, state.dateFormat.name)
                b.etDateOfExpiry.hint = t.getString(2131952239, state.dateFormat.name)
                ViewUtils.showError(
                    b.errorDateOfExpiry,
                    state.uiResources,
                    t.context?.let {
                        ViewUtils.getFormattedMessage(
                            it,
                            2131952238,
                            state.dateOfExpiryError,
                            state.dateFormat,
                            0,
                        )
                    },
                )

                val showMrz = state.showMrzFields
                // The BAC fields and the MRZ fields are never visible together.
                b.rlBacFields.visibility = if (showMrz) View.GONE else View.VISIBLE
                b.rlMrzFields.visibility = if (showMrz) View.VISIBLE else View.GONE

                Unit
            }
            12 -> {
                val state = value as CanPageState?
                val t = target as ManualInputCanFragment

                val ctx = t.requireContext()

                state!!

                val uiResources = state.uiResources
                val textColor = uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR)
                val placeholderColor = uiResources.get(ctx, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
                val errorColor = uiResources.get(ctx, UIResources.ReadIDColor.ERROR_COLOR)
                val b = t.binding!!

                (b.tvCanLabel as TextView).setTextColor(textColor)
                ViewUtils.setTextColors(b.etCan as EditText, textColor, placeholderColor)
                // The CAN field is tinted as an error for any non-zero canError.
                ViewUtils.tintBorder(b.etCan as EditText, uiResources, state.canError != 0)
                (b.tvCanError as TextView).setTextColor(errorColor)
                (b.tvCanAbout as TextView).setTextColor(textColor)

                (b.tvCanLabel as TextView).setText(state.canLabelTextId)
                (b.etCan as EditText).setHint(state.canLabelTextId)
                (b.tvCanAbout as TextView).setText(state.aboutTextId)
                ViewUtils.showError(
                    b.tvCanError as TextView,
                    state.uiResources,
                    t.context?.let {
                        ViewUtils.getFormattedMessage(
                            it,
                            state.errorFieldNameId,
                            state.canError,
                            DateFormat.DDMMYY,
                            0,
                        )
                    },
                )

                Unit
            }
            11 -> {
                val measuredSize = value as DocumentFoundResult
                val sizes = target as ArrayList<NfcViewState>

                val count = sizes.size
                for (i in 0 until count) {
                    // Every view state is placed at offset 0,0.
                    DocumentFoundResult.placeItem(measuredSize, sizes[i], 0, 0)
                }

                Unit
            }
            10 -> {
                // Prints "(this)" when the element is the container itself, so toString does not
                // recurse forever.
                if (value === target as ViewModelScope) "(this)" else value.toString()
            }
            9 -> {
                val t = target as CallbackList
                val invoke = value

                // This guards against self-reference the same way as the branch above.
                if (invoke === t) "(this)" else invoke.toString()
            }
            8 -> {
                val wrapper = value as Throwable?
                val t = target as RetryState

                val cont = t.continuation
                cont?.cancel(wrapper)
                // Clearing the continuation makes a second call a no-op, so it is never cancelled
                // twice.
                t.continuation = null

                Unit
            }
            7 -> {
                val remoteLogger = value as RemoteLogger
                val t = target as Int?

                remoteLogger.logNFCTimeouts(t)

                Unit
            }
            6 -> {
                val node = value as VectorNode
                val t = target as VectorPathBuilder

                // The node is added before the listener is told, so the listener already finds it
                // in the builder.
                t.addNode(node)
                t.listener?.invoke(node)

                Unit
            }
            5 -> {
                val scope = value as DrawScope
                val t = target as Painter

                t.onDraw(scope)

                Unit
            }
            4 -> {
                val scope = value as DrawScope
                val t = target as UiAction

                val pw = t.path
                // The cache is set up only when caching and writing are both enabled and a path
                // exists. Otherwise the action runs directly.
                if (t.cacheEnabled && t.writeEnabled && pw != null) {
                    val h2 = scope.holder
                    val savedCache = h2.duration
                    h2.policy.begin()
                    try {
                        val inner = (h2.value as ValueBox).inner as Holder
                        inner.policy.attach(pw)
                        t.perform(scope)
                    } finally {
                        h2.policy.end()
                        h2.duration = savedCache
                    }
                } else {
                    t.perform(scope)
                }

                Unit
            }
            3 -> {
                val a = value as BaseResult
                val b = target as BaseResult

                // Two results count as matching when they share a runtime class, whatever their
                // contents.
                a.javaClass == b.javaClass
            }
            2 -> {
                val next = value as CommitSessionContinuation
                val t = target as SessionCallbacks

                next.setScaleX(t.scaleX)
                next.setScaleY(t.scaleY)
                next.setAlpha(t.alpha)
                // Translation, elevation and rotations are always reset to zero. Only scale,
                // alpha, camera distance, origin, shape, clip and shadow colours are taken from
                // the callbacks.
                next.setTranslationX(0f)
                next.setTranslationY(0f)
                next.setShadowElevation(0f)
                next.setRotationX(0f)
                next.setRotationY(0f)
                next.setRotationZ(0f)
                val cameraDistance = t.cameraDistance
                // The change is written to flags only when the distance really differs, so an
                // unchanged value leaves flags as they were.
                if (next.cameraDistance != cameraDistance) {
                    next.flags = next.flags or 0x800
                    next.cameraDistance = cameraDistance
                }
                next.setTransformOrigin(t.transformOrigin)
                next.setShape(t.shape)
                val clip = t.clip
                // The clip flag follows the same rule: it is set only when the clip value changes.
                if (next.clip != clip) {
                    next.flags = next.flags or 0x4000
                    next.clip = clip
                }
                // The render effect is always null here, so its change flag is never set.
                val renderEffect: Any? = null
                if (renderEffect != null) {
                    next.flags = next.flags or 0x20000
                }
                next.setAmbientShadowColor(t.ambientShadowColor)
                next.setSpotShadowColor(t.spotShadowColor)

                Unit
            }
            1 -> {
                val context = value as Context
                val ctx = target as Context

                val manager = MeasurementManager.get(ctx)
                MeasurementAdapter(manager)
            }
            0 -> {
                val next = value as CommitSessionContinuation
                val t = target as ShadowGraphicsLayerElement

                // The elevation is scaled by the display density, so a of 4 at density 2.5 gives
                // 10.
                next.setShadowElevation(next.density.density * t.a)
                next.setShape(t.b)
                // Clipping is always switched off for a shadow layer.
                if (next.clip) {
                    next.flags = next.flags or 0x4000
                    next.clip = false
                }
                next.setAmbientShadowColor(t.c)
                next.setSpotShadowColor(t.d)

                Unit
            }
            else -> {
                val dataList = value as List<BaseResult>
                val t = target as NfcDataResultFragment

                t.setResultData(dataList)

                Unit
            }
        }
    }
}
