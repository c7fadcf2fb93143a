/*
 * Acts only once an edit has finished; the two earlier TextWatcher callbacks do nothing.
 */
package app.mrz.input

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Revalidates the manual MRZ input after every edit of [field], with every flag of that field set,
 * and announces the field's resulting error to accessibility services.
 */
class ManualInputTextWatcher(
    private val fragment: ManualMrzInputFragment,
    private val field: EditText,
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        // The 0 is handed on as given and its meaning lies in dispatchFieldAction.
        fragment.dispatchFieldAction(field, 0)
        // Runs after revalidation, so the error it announces is the one this edit left on the
        // field.
        fragment.announceFieldError(field)
    }
}
