/*
 * Holds the error screen's views as late-initialised fields. Each field must be assigned before it
 * is read, or Kotlin throws UninitializedPropertyAccessException.
 */
package uk.gov.renriria.sdk.brp.errors

import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.button.MaterialButton

/**
 * The views of brp_incorrect_doc_error_screen that BrpIncorrectDocCodeErrorFragment looks up and
 * binds.
 */
class BrpIncorrectDocErrorScreenBinding {
    lateinit var titleView: AppCompatTextView
    lateinit var primaryButton: MaterialButton
    lateinit var secondaryButton: MaterialButton
    lateinit var descriptionView: AppCompatTextView
    lateinit var subtitleView: AppCompatTextView
    lateinit var errorCodeView: AppCompatTextView
}
