/*
 * MRZ tab display data: date settings used for date checks, whether MRZ fields show, and per-field
 * error string ids, 0 meaning none.
 */
package app.ui.state

import com.pelmelin.core.configuration.DateFormat
import com.pelmelin.core.configuration.UIResources

data class MrzPageState(
    val uiResources: UIResources,
    val dateFormat: DateFormat,
    val x: String,
    val showMrzFields: Boolean,
    val mrzError: Int,
    val documentNumberError: Int,
    val dateOfBirthError: Int,
    val dateOfExpiryError: Int
)
