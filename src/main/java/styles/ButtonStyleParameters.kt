package styles

import app.icon.IconParameters

/**
 * A button's look: its style and an optional icon drawn after its text.
 */
data class ButtonStyleParameters(
    val style: ButtonContentStyle,
    val icon: IconParameters? = null,
)
