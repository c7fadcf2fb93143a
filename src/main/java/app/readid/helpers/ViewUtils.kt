/*
 * Small Android view helpers for form input. They build localized validation messages, hide the
 * keyboard, report errors to accessibility services, and color fields and error labels from
 * UIResources. Each helper acts directly on the views passed in and keeps no state.
 */
package app.readid.helpers

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.pelmelin.core.R
import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources

import java.util.Arrays
import java.util.Locale

object ViewUtils {

    @JvmStatic
    fun getFormattedMessage(
        context: Context,
        resIdSubject: Int,
        resIdFormat: Int?,
        dateFormat: DateFormat,
        fallbackResId: Int
    ): String? {
        // A subject not written fully in upper case is lowercased to fit inside a sentence, while
        // an all-caps subject is kept. Example: "Date of birth" becomes "date of birth", and "MRZ"
        // stays as it is.
        var subject = context.getString(resIdSubject)
        if (subject.uppercase(Locale.getDefault()) != subject) {
            subject = subject.lowercase(Locale.getDefault())
        }
        // Only the three listed formats use the subject. A null or any other format falls back to
        // fallbackResId, and a fallback of 0 yields null. The !! is reached only after the id has
        // matched one of those formats.
        val message = when {
            resIdFormat == R.string.error_inputRequired ||
                    resIdFormat == R.string.error_invalidCharactersFormat -> context.getString(
                resIdFormat!!,
                subject
            )

            // The date format is passed as the second format argument, after the subject.
            resIdFormat == R.string.error_invalidDate -> context.getString(
                resIdFormat!!,
                subject,
                dateFormat
            )
            fallbackResId != 0 -> context.getString(fallbackResId)
            else -> null
        }

        // Capitalizes the first character of the final message, so a lowercased subject at the
        // start of a sentence reads correctly.
        return message?.replaceFirstChar { char ->
            char.uppercase(Locale.getDefault())
        }
    }

    @JvmStatic
    fun hideKeyboard(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    @JvmStatic
    fun setValidationError(viewInfo: AccessibilityNodeInfo, error: String?) {
        // A null error clears both the invalid flag and the message.
        viewInfo.isContentInvalid = error != null
        viewInfo.error = error
    }

    @JvmStatic
    fun setAllCaps(editText: EditText) {
        val currentFilters = editText.filters
        // AllCaps goes after the existing filters, and each call appends one more AllCaps.
        val newFilters = Arrays.copyOf(currentFilters, currentFilters.size + 1)
        newFilters[currentFilters.size] = InputFilter.AllCaps()
        editText.filters = newFilters
    }

    @JvmStatic
    fun setTextColors(
        editText: EditText,
        textColor: Int,
        hintTextColor: Int
    ) {
        editText.setTextColor(textColor)
        editText.setHintTextColor(hintTextColor)
    }

    @JvmStatic
    fun tintBorder(editText: EditText, uiResources: UIResources, isError: Boolean) {
        val color: Int = if (!isError) {
            uiResources.get(editText.context, UIResources.ReadIDColor.INPUT_FIELD_BORDER_COLOR)
        } else {
            uiResources.get(editText.context, UIResources.ReadIDColor.ERROR_COLOR)
        }
        val bgDrawable = editText.background
        // SRC_IN fills the drawable's shape with the chosen color, and the background drawable is
        // changed in place.
        bgDrawable.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
    }

    @JvmStatic
    fun showError(view: TextView, uiResources: UIResources, error: String?) {
        if (error != null) {
            view.text = error
            view.setTextColor(uiResources.get(view.context, UIResources.ReadIDColor.ERROR_COLOR))
        } else {
            // With no error, the label shows the no-error microcopy text in the microcopy color
            // instead of being cleared.
            view.setText(R.string.rid_microcopy_no_error)
            view.setTextColor(uiResources.get(view.context, UIResources.ReadIDColor.MICROCOPY_TEXT_COLOR))
        }
    }
}
