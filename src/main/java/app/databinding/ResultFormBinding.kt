package app.databinding

import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

/** The manual MRZ input screen's views (result_form): the BAC fields and the driving licence MRZ field. */
class ResultFormBinding(
    val root: RelativeLayout,
    val button: Button,
    val etDateOfBirth: EditText,
    val etDateOfExpiry: EditText,
    val etDocumentNumber: EditText,
    val etMRZ: EditText,
    val rlInputFields: RelativeLayout,
    val rlMrzInput: RelativeLayout,
    val tvDateOfBirthError: TextView,
    val tvDateOfBirthLabel: TextView,
    val tvDateOfExpiryError: TextView,
    val tvDateOfExpiryLabel: TextView,
    val tvDocumentNumberError: TextView,
    val tvDocumentNumberLabel: TextView,
    val tvMrzError: TextView,
    val tvMrzLabel: TextView,
)
