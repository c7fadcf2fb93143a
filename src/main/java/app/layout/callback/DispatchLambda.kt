/*
 * Routes one incoming value to one of several unrelated UI or logging actions, picked by a case
 * number fixed when the callback is built. Each instance holds a target and a caseIndex, and
 * invoke casts both to the types its branch expects. Three branches hand a list of BaseResult to a
 * result fragment. One toggles a progress display, two restyle and refill a manual-input form from
 * its page state, one passes a number to a RemoteLogger, and one compares two results by runtime
 * class. Nothing checks that target and caseIndex match beyond the casts themselves.
 */
package app.layout.callback

import app.mrz.input.ManualInputCanFragment
import app.mrz.input.ManualMrzInputFragment
import app.mrz.input.VizConfirmationFragment
import app.mrz.input.VizDataResultFragment
import app.mrz.input.VizPerformanceResultFragment
import app.readid.helpers.ViewUtils
import com.pelmelin.core.fragments.BaseResultPageFragment
import app.ui.state.CanPageState
import app.ui.state.LoadingUiState
import app.ui.state.MrzPageState
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.BaseResult
import com.pelmelin.core.utils.ColorUtils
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
     * arguments throws ClassCastException. The result depends on the branch: Unit, or
     * a Boolean for the class match.
     */
    override fun invoke(value: Any?): Any {
        // Cases match by exact value. Any index not listed, such as 0 or 14, falls into the else
        // branch, which expects a BaseResultPageFragment target.
        return when (caseIndex) {
            17 -> {
                // The element type is erased at runtime, so this cast only checks that value is a
                // List. A list holding other objects passes here and fails later, when an element
                // is used as BaseResult.
                val dataList = value as List<BaseResult>
                val t = target as VizPerformanceResultFragment

                t.setResultData(dataList)

                // invoke returns non-null Any and the when is its result, so every action branch
                // must yield an explicit Unit.
                Unit
            }
            16 -> {
                val dataList = value as List<BaseResult>
                val t = target as VizDataResultFragment

                t.setResultData(dataList)

                Unit
            }
            15 -> {
                // A null value throws at this cast, because the target type is non-nullable.
                val isLoading = (value as LoadingUiState).isLoading
                val t = target as VizConfirmationFragment

                t.showProgress(isLoading)

                Unit
            }
            13 -> {
                // The nullable cast accepts null, but the non-null assertion below throws on it,
                // after requireContext has already run.
                val state = value as MrzPageState?
                val t = target as ManualMrzInputFragment

                // requireContext throws if the fragment is not attached, so this branch only works
                // while the fragment is attached.
                val ctx = t.requireContext()

                state!!

                val uiResources = state.uiResources
                // The three colours are resolved once and reused for all four input fields below.
                val textColor = uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR)
                val placeholderColor =
                    uiResources.get(ctx, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
                val errorColor = uiResources.get(ctx, UIResources.ReadIDColor.ERROR_COLOR)
                // Throws if binding is null at the time the callback fires.
                val b = t.binding!!

                b.tvDocumentNumberLabel.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDocumentNumber, textColor, placeholderColor)
                // A field counts as failed when its error code is nonzero. For example,
                // documentNumberError 3 passes true and 0 passes false.
                ViewUtils.tintBorder(b.etDocumentNumber, uiResources, state.documentNumberError != 0)
                b.tvDocumentNumberError.setTextColor(errorColor)
                b.tvDateOfBirthLabel.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDateOfBirth, textColor, placeholderColor)
                ViewUtils.tintBorder(b.etDateOfBirth, uiResources, state.dateOfBirthError != 0)
                b.tvDateOfBirthError.setTextColor(errorColor)
                b.tvDateOfExpiryLabel.setTextColor(textColor)
                ViewUtils.setTextColors(b.etDateOfExpiry, textColor, placeholderColor)
                ViewUtils.tintBorder(
                    b.etDateOfExpiry,
                    uiResources,
                    state.dateOfExpiryError != 0,
                )
                b.tvDateOfExpiryError.setTextColor(errorColor)
                b.tvMrzLabel.setTextColor(textColor)
                ViewUtils.setTextColors(b.etMRZ, textColor, placeholderColor)
                ViewUtils.tintBorder(b.etMRZ, uiResources, state.mrzError != 0)
                b.tvMrzError.setTextColor(errorColor)

                // The background combines two colour state lists, fill and border. Each carries
                // normal, pressed and disabled entries.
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

                // Unlike requireContext above, t.context may yield null here. In that case the let
                // is skipped and showError receives a null message.
                ViewUtils.showError(
                    b.tvMrzError,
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
                    b.tvDocumentNumberError,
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
                // Label and hint come from the same string resource with the date format's name
                // inserted, so both show the same pattern.
                b.tvDateOfBirthLabel.text =
                    t.getString(2131952237, state.dateFormat.name)
                b.etDateOfBirth.hint = t.getString(2131952237, state.dateFormat.name)
                ViewUtils.showError(
                    b.tvDateOfBirthError,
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
                // Mirrors the date-of-birth handling with the expiry resources.
                b.tvDateOfExpiryLabel.text =
                    t.getString(2131952239, state.dateFormat.name)
                b.etDateOfExpiry.hint = t.getString(2131952239, state.dateFormat.name)
                ViewUtils.showError(
                    b.tvDateOfExpiryError,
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

                // Exactly one group is visible at a time. When true, the MRZ block shows and the
                // separate fields are GONE; when false, the reverse.
                val showMrz = state.showMrzFields
                b.rlInputFields.visibility = if (showMrz) View.GONE else View.VISIBLE
                b.rlMrzInput.visibility = if (showMrz) View.VISIBLE else View.GONE

                Unit
            }
            12 -> {
                // Same shape as the MRZ case. A null state passes the cast and then fails at the
                // assertion below.
                val state = value as CanPageState?
                val t = target as ManualInputCanFragment

                val ctx = t.requireContext()

                state!!

                val uiResources = state.uiResources
                val textColor = uiResources.get(ctx, UIResources.ReadIDColor.TEXT_COLOR)
                val placeholderColor = uiResources.get(ctx, UIResources.ReadIDColor.PLACEHOLDER_TEXT_COLOR)
                val errorColor = uiResources.get(ctx, UIResources.ReadIDColor.ERROR_COLOR)
                // As in the MRZ case, a null binding throws here.
                val b = t.binding!!

                (b.tvCanLabel as TextView).setTextColor(textColor)
                // The binding views are cast to EditText or TextView at each use. A view of
                // another type throws ClassCastException.
                ViewUtils.setTextColors(b.etCan as EditText, textColor, placeholderColor)
                // The border tint flags the CAN field whenever canError is nonzero.
                ViewUtils.tintBorder(b.etCan as EditText, uiResources, state.canError != 0)
                (b.tvCanError as TextView).setTextColor(errorColor)
                (b.tvCanAbout as TextView).setTextColor(textColor)

                (b.tvCanLabel as TextView).setText(state.canLabelTextId)
                (b.etCan as EditText).setHint(state.canLabelTextId)
                (b.tvCanAbout as TextView).setText(state.aboutTextId)
                // The field-name resource comes from the state rather than a fixed id. The date
                // format is always DDMMYY, whatever the state holds.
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
            7 -> {
                val remoteLogger = value as RemoteLogger
                // The target here is the number itself, possibly null, and it is passed to the
                // logger unchanged.
                val t = target as Int?

                remoteLogger.logNFCTimeouts(t)

                Unit
            }
            3 -> {
                val a = value as BaseResult
                val b = target as BaseResult

                // Compares exact runtime classes, so field values are ignored. Two instances of
                // different subclasses of the same parent give false, even if their contents are
                // equal.
                a.javaClass == b.javaClass
            }
            else -> {
                // Every unlisted caseIndex lands here. Like the 16 and 17 cases, it hands the list
                // to the fragment's setResultData, under the same unchecked list cast.
                val dataList = value as List<BaseResult>
                val t = target as BaseResultPageFragment

                t.setResultData(dataList)

                Unit
            }
        }
    }
}
