/*
 * Data class, so two styles with the same variant compare equal.
 */
package styles

/**
 * How a button is drawn: 0 is the filled primary button, any other value the outlined secondary
 * one.
 */
data class ButtonContentStyle(val variant: Int) {
    val isPrimary: Boolean get() = variant == 0
}
