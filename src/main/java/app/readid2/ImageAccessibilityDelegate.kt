package app.readid2

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.fragments.ImageFragment
import app.mrz.input.ManualInputCanFragment
import app.mrz.input.ManualMrzInputFragment
import app.ui.state.CanPageState
import app.ui.state.MrzPageState
import com.google.android.material.textfield.TextInputLayout
import app.readid.helpers.ViewUtils

/**
 * One delegate serves several kinds of target. The type picks the branch, and target must be of
 * that branch's class, or the cast throws.
 */
class ImageAccessibilityDelegate(val target: Any, val type: Int) : View.AccessibilityDelegate() {

        override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfo) {
            when (type) {
                0 -> {
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    // The node stops advertising a plain click. The click is offered only as the
                    // labelled action below, and that action is added only when a context exists.
                    info.isClickable = false
                    val imageView = target as ImageView
                    if (imageView.context != null) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, imageView.context.getString(2131952291)))
                }
                1 -> {
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    val fragment = target as ManualInputCanFragment
                    // Without a CAN page state the node keeps only the default info, and no error
                    // is set.
                    val canPageState = fragment.viewModel.value.canPageStateData.value as CanPageState? ?: return
                    val b = fragment.binding!!

                    // Errors are announced only for the CAN field and for the view with id
                    // 2131361949. Other views keep the default info.
                    val focused = view == b.etCan || view == fragment.activity?.findViewById<Button>(2131361949)
                    if (focused) {
                        val ctx = fragment.context
                        var errorMsg: String? = null
                        if (ctx != null) {
                            // 2131952289 is used when the field is still empty
                            errorMsg = ViewUtils.getFormattedMessage(
                                ctx,
                                canPageState.errorFieldNameId,
                                canPageState.canError,
                                DateFormat.DDMMYY,
                                if (b.etCan.text.isNullOrBlank()) 2131952289 else 0
                            )
                        }
                        // Without a context, null is passed as the message.
                        ViewUtils.setValidationError(info, errorMsg)
                    }
                }
                2 -> {
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    val ctx = view.context
                    val fragment = target as ManualMrzInputFragment

                    // Without an MRZ page state the node keeps only the default info.
                    val pageState = fragment.viewModel.mrzPageStateData.value as MrzPageState? ?: return
                    val b = fragment.binding!!

                    // Each field reports its own error. The last argument is 2131952289 only when
                    // that field's text is blank, and 0 otherwise.
                    when (view) {
                        b.etMRZ -> {
                            ViewUtils.setValidationError(info, ViewUtils.getFormattedMessage(
                                ctx!!,
                                2131952292,
                                pageState.mrzError, pageState.dateFormat,
                                if (b.etMRZ.text.isNullOrBlank()) 2131952289 else 0
                            ))
                        }
                        b.etDocumentNumber -> {
                            ViewUtils.setValidationError(info, ViewUtils.getFormattedMessage(
                                ctx!!,
                                2131952245,
                                pageState.documentNumberError, pageState.dateFormat,
                                if (b.etDocumentNumber.text.isNullOrBlank()) 2131952289 else 0
                            ))
                        }
                        b.etDateOfBirth -> {
                            ViewUtils.setValidationError(info, ViewUtils.getFormattedMessage(
                                ctx!!,
                                2131952236,
                                pageState.dateOfBirthError, pageState.dateFormat,
                                if (b.etDateOfBirth.text.isNullOrBlank()) 2131952289 else 0
                            ))
                        }
                        b.etDateOfExpiry -> {
                            ViewUtils.setValidationError(info, ViewUtils.getFormattedMessage(
                                ctx!!,
                                2131952238,
                                pageState.dateOfExpiryError, pageState.dateFormat,
                                if (b.etDateOfExpiry.text.isNullOrBlank()) 2131952289 else 0
                            ))
                        }
                        fragment.activity?.findViewById<Button>(2131361949) -> {
                            // The next button announces all field errors at once
                            val messages = listOf(
                                fragment.context?.let { ViewUtils.getFormattedMessage(it, 2131952292, pageState.mrzError, pageState.dateFormat, 0) },
                                fragment.context?.let { ViewUtils.getFormattedMessage(it, 2131952245, pageState.documentNumberError, pageState.dateFormat, 0) },
                                fragment.context?.let { ViewUtils.getFormattedMessage(it, 2131952236, pageState.dateOfBirthError, pageState.dateFormat, 0) },
                                fragment.context?.let { ViewUtils.getFormattedMessage(it, 2131952238, pageState.dateOfExpiryError, pageState.dateFormat, 0) }
                            ).filterNotNull()
                            // Entries drop out when the fragment has no context. With none left,
                            // null is passed rather than an empty string.
                            ViewUtils.setValidationError(info, if (messages.isNotEmpty()) messages.joinToString() else null)
                        }
                    }
                }
                3 -> {
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    // This is the same click handling as type 0, but for the full-screen image
                    // fragment.
                    info.isClickable = false
                    val imageFragment = target as ImageFragment
                    val context = imageFragment.context
                    if (context != null) info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(2131952221)))
                }
                else -> {
                    // Every other type only labels the node by the layout's edit text. It adds no
                    // label when the layout has none.
                    super.onInitializeAccessibilityNodeInfo(view, info)
                    val editText = (target as TextInputLayout).editText
                    if (editText != null) info.setLabeledBy(editText)
                }
            }
        }

        override fun performAccessibilityAction(view: View, action: Int, args: Bundle?): Boolean {
            when (type) {
                1 -> {
                    // Only accessibility focus triggers a submit. Other actions go straight to the
                    // default handling.
                    if ((action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)) {
                        val fragment = target as ManualInputCanFragment
                        val b = fragment.binding!!
                        // Focus on any view other than the enlarge icon and view 2131361949
                        // submits with false. Those two submit with true and also hide the
                        // keyboard.
                        if (view != b.tvCanLabel && view.id != 2131361949) {
                            fragment.submitInput(false)
                        } else {
                            fragment.submitInput(true)
                            ViewUtils.hideKeyboard(view)
                        }
                    }
                }
                2 -> {
                    if ((action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS)) {
                        val mrzInputFragment = target as ManualMrzInputFragment
                        // The field action is dispatched for every focused view, and only view
                        // 2131361949 also hides the keyboard.
                        mrzInputFragment.dispatchFieldAction(view, 5)
                        if (view.id == 2131361949) ViewUtils.hideKeyboard(view)
                    }
                }
            }
            // The default handling always runs afterwards, so these branches only add side
            // effects.
            return super.performAccessibilityAction(view, action, args)
        }
    }
