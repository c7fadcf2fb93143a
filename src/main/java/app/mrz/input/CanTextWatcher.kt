/*
 * After every edit of the CAN field, validates the field's text through the fragment's view model,
 * then reads the page state that results and speaks its formatted error message to accessibility
 * services. The two other TextWatcher callbacks do nothing, so all the work happens once the text
 * has changed.
 */
package app.mrz.input

import app.readid.helpers.ViewUtils
import app.ui.state.CanPageState

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.pelmelin.core.configuration.DateFormat

public class CanTextWatcher(
    public val fragment: ManualInputCanFragment
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val manualInputCanFragment = fragment
        // Uses binding!!, so this throws if an edit arrives after the fragment's onDestroyView has
        // cleared the binding.
        val editText = manualInputCanFragment.binding!!.etCan
        val viewModelLazy = manualInputCanFragment.viewModel
        val manualInputViewModel = viewModelLazy.value
        val text = manualInputCanFragment.binding!!.etCan.text.toString()
        // Both flags are true here, while the fragment's submitInput always passes false as the
        // last flag.
        manualInputViewModel.validateCardAccessNumber(text, true, true)
        // If no page state has been posted yet, the watcher returns without announcing anything.
        val pageState = viewModelLazy.value.canPageStateData.value as CanPageState? ?: return
        val context = editText.context
        val canError = pageState.canError
        val message = ViewUtils.getFormattedMessage(
            context,
            pageState.errorFieldNameId,
            canError,
            DateFormat.DDMMYY,
            0,
        )
        editText.announceForAccessibility(message)
    }
}
