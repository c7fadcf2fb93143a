/*
 * Holds a button's style, click action and text resource. The secondary constructor wraps a bare
 * ButtonContentStyle in ButtonStyleParameters, so callers need not build that wrapper.
 */
package uk.gov.ui.components

import androidx.annotation.StringRes
import styles.ButtonContentStyle
import styles.ButtonStyleParameters

/**
 * A page's button: how it looks, what a tap does and its text.
 */
data class ButtonParameters(
    val style: ButtonStyleParameters,
    val onClick: () -> Unit,
    @StringRes val text: Int,
) {
    constructor(style: ButtonContentStyle, onClick: () -> Unit, @StringRes text: Int) :
        this(ButtonStyleParameters(style), onClick, text)
}
